/*
 * Three actions; openVerifyIdCard takes the Context to open it from.
 */
package com.nd.commplatform.mvp.ipresenter;

import android.content.Context;

public interface IVerifyIdCardAlterPresenter {
    void openVerifyIdCard(Context context);
    void onCancle();
    void getIdCard();
}

package com.nd.commplatform.mvp.iview;

import android.view.View;

/**
 * Phone login: the mobile number field and its frame.
 */
public interface IPhoneLoginView extends UniLoginView {
    String getMobileNo();
    View getEtMobileNo();
    View getLayoutPhone();
    void hideInput();
}

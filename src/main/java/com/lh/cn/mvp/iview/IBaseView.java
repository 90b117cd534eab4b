/*
 * Contract a view implements so callers can reach its context, toggle a loading indicator, and
 * obtain or close its dialog.
 */
package com.lh.cn.mvp.iview;

import android.app.Dialog;
import android.content.Context;

public interface IBaseView {

    Context getActivityContext();

    void showLoading();

    void hideLoading();

    Dialog getDialog();

    void closeDialog();
}

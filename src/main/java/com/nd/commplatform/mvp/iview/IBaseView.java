package com.nd.commplatform.mvp.iview;

import android.content.Context;

/**
 * What every screen of the account SDK offers its presenter: contexts, the loading overlay and
 * its place on the dialog stack.
 */
public interface IBaseView {
    Context getContext();
    Context getActivityContext();
    void showLoading();
    void showLoading(String msg);
    void hideLoading();
    void closeDialog();
    void onBack();
    void show();
    void hide();
}

/*
 * Submits a password change: the old and new passwords are read from IModifyPasswordView and
 * checked locally, then sent to the platform SDK. On success the presenter closes all dialogs,
 * logs the user out, reports -50 to the switch-account listener and exits the control view; on
 * failure it shows a toast for the response code.
 */
package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.mvp.iview.IModifyPasswordView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;

public class ModifyPasswordPresenter {

    private IModifyPasswordView mModifyPwdVew;

    public ModifyPasswordPresenter(IModifyPasswordView iModifyPwdVew) {
        mModifyPwdVew = iModifyPwdVew;
    }

    /**
     * Checks run in order: old password present, new password present, then new password format
     * via checkPass. The first failure toasts and returns, and the two passwords are never
     * compared.
     */
    public void doSubmit() {
        String oldpsw = mModifyPwdVew.getOldString();
        String newpsw = mModifyPwdVew.getNewString();

        if (oldpsw == null || oldpsw.length() == 0) {
            HttpToast.showToast(mModifyPwdVew.getContext(),
                    Res.string.nd_error_oldpsw_empty);
            return;
        }

        if (newpsw == null || newpsw.length() == 0) {
            HttpToast.showToast(mModifyPwdVew.getContext(),
                    Res.string.nd_error_newpsw_empty);
            return;
        }

        if (!ND2UIUtil.checkPass(newpsw)) {
            HttpToast.showToast(mModifyPwdVew.getContext(), Res.string.nd_error_newpsw_invalid);
            return;
        }

        mModifyPwdVew.showLoading();
        NdCallbackListener<Object> callbackListener = new NdCallbackListener<Object>() {
            @Override
            public void callback(int responseCode, Object t) {
                // Both branches hide the loading state first; on success the dialogs are cleared
                // before logout, so none stay open over the logged-out state.
                if (responseCode == 0) {
                    mModifyPwdVew.hideLoading();
                    HttpToast.showToast(mModifyPwdVew.getContext(), Res.string.nd_error_code_5000);
                    DialogManager.clear();
                    NdCommplatform.getInstance().ndLogout(1, mModifyPwdVew.getContext());
                    NdMiscCallbackListener.onSwitchAccount(-50); // 注销成功给予游戏回调
                    UtilControlView.exit();
                } else {
                    mModifyPwdVew.hideLoading();
                    HttpToast.showResponseToast(this, mModifyPwdVew.getContext(), responseCode);
                }
            }
        };
        NdCommplatformSdk.getInstance().changePassword(oldpsw, newpsw,
                mModifyPwdVew.getContext(), callbackListener);
    }
}

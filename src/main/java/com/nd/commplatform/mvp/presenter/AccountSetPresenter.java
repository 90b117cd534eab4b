/*
 * Drives the account-settings view. getAccountInfo fetches the current account from the SDK and
 * fills the view: it decides whether the change-password row shows and whether the phone row
 * offers binding or modifying. A bound number it receives is also stored in BindPhoneFlow, and
 * modifyOrBindPhone later reads that to choose the bind flow or a phone dialog without querying
 * again. modifyPassword hides this view and opens the password dialog. Every call goes back
 * through the IAccountSetView given to the constructor.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.AccountInfo;
import com.nd.commplatform.mvp.factory.BindPhoneFactory;
import com.nd.commplatform.mvp.ipresenter.IAccountSetPresenter;
import com.nd.commplatform.mvp.iview.IAccountSetView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.MobileSafeDialog;
import com.nd.commplatform.mvp.view.ModifyPasswordDialog;
import com.nd.commplatform.mvp.view.ModifyPhoneDialog;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;

/**
 * <pre>
 * 描述:账号设置界面的presenter实现类.
 * </pre>
 */
public class AccountSetPresenter implements IAccountSetPresenter {
    /** account set view的引用. */
    private IAccountSetView mAccountView;
    /** type id判断是否显示修改密码按钮. */
    private int mUserTypeId = -1;

    /**
     * 构造函数.
     * @param view view of IAccountSetView type
     */
    public AccountSetPresenter(IAccountSetView view) {
        this.mAccountView = view;
    }

    /**
     * 获取账号信息.
     * <br>public void getAccountInfo()
     */
    @Override
    public void getAccountInfo() {
        // The loading indicator stays up until the callback runs. On success it is hidden at once;
        // on failure it is hidden only when the delayed task below runs.
        mAccountView.showLoading();
        // The query is keyed by ConstantParam.userName, so that must already hold the logged-in
        // name. The result arrives asynchronously through the listener.
        NdCommplatformSdk.getInstance().getAccountInfo(mAccountView.getActivityContext(),
                ConstantParam.userName, new NdCallbackListener<AccountInfo>() {
                    @Override
                    public void callback(int code, AccountInfo info) {
                        // Success is judged only by a non-null info; the code argument is never
                        // inspected.
                        if (info != null) {
                            mAccountView.hideLoading();
                            String userType = info.getUserType();
                            String phoneNum = info.getBindPhone();
                            mUserTypeId = info.getUserTypeId();
                            // Only type id 0 shows the change-password row; any other id hides it.
                            if (mUserTypeId == 0) {
                                mAccountView.setModifyPwdLayoutVisibility(true);
                            } else {
                                mAccountView.setModifyPwdLayoutVisibility(false);
                            }
                            mAccountView.setUserType(userType);
                            // A null or empty number puts the row back to its bind label and
                            // default text. A non-empty one shows the number itself under the
                            // modify label.
                            if (TextUtils.isEmpty(phoneNum)) {
                                // 恢复默认
                                String bindText = mAccountView.getActivityContext().getResources().getString(Res.string.nd_account_set_bind_phone);
                                mAccountView.setBindPhoneMsg(Res.string.nd_account_set_bind_phone,
                                         bindText);
                            } else {
                                mAccountView.setBindPhoneMsg(Res.string.nd_account_set_modify_phone,
                                         phoneNum);
                                // Caching the number here is what later lets modifyOrBindPhone
                                // take the modify path. In the empty branch BindPhoneFlow is left
                                // as it was.
                                BindPhoneFlow.setBindPhone(phoneNum);
                            }
                        } else {
                            // On failure it waits 500 ms, then hides the spinner, shows the error
                            // toast and closes the dialog. The Handler is bound to the looper of
                            // whichever thread runs this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAccountView.hideLoading();
                                    HttpToast.showToast(mAccountView.getActivityContext(),
                                            Res.string.nd_get_account_info_failed);
                                    mAccountView.closeDialog();
                                }
                            }, 500);
                        }
                    }
                });

    }

    /**
     * 修改密码.
     * <br>public void modifyPassword()
     */
    @Override
    public void modifyPassword() {
        // The settings view is hidden before the password dialog opens, so the two are not shown
        // together.
        mAccountView.hide();
        DialogManager.showDialog(ModifyPasswordDialog.class, mAccountView.getActivityContext());
    }

    /**
     * 修改或绑定手机.
     * <br>public void modifyOrBindPhone()
     */
    @Override
    public void modifyOrBindPhone() {
        // Decides between modify and bind from BindPhoneFlow's stored number, without querying
        // again. DialogManager hides this view when it opens the next dialog.
        if (!TextUtils.isEmpty(BindPhoneFlow.getPhoneNo())) {
            // Config 0 opens the modify dialog and 1 opens the mobile-safe dialog. Any other value
            // opens nothing and leaves the view shown.
            if (ConstantParam.modifyHandPhoneConfig == 0) {
                DialogManager.showDialog(ModifyPhoneDialog.class,
                         mAccountView.getActivityContext());
            } else {
                if (ConstantParam.modifyHandPhoneConfig == 1) {
                    DialogManager.showDialog(MobileSafeDialog.class,
                             mAccountView.getActivityContext());
                }
            }
        } else {
            //未绑定手机则绑定
            BindPhoneFactory.show(mAccountView.getActivityContext());
        }
    }
}

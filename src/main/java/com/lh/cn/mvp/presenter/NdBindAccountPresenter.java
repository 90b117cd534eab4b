/*
 * Drives an account-binding form: it opens a session that may supply a verification-code image,
 * checks the entered fields, sends a registration request, and on success offers to save a
 * screenshot of the form before reporting the new account. initSession must run before
 * bindNdAccount, because only its response decides needVerCode, which decides whether the code
 * field is checked. The view supplies every field value, the context and the dialog; the callback
 * receives the account and account id once, after which the dialog is closed. A failed session
 * request is retried until the shared error counter reaches the limit.
 */
package com.lh.cn.mvp.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindAccountPresenter;
import com.lh.cn.mvp.iview.INdBindAccountView;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.request.RequestFromInit;
import com.lh.cn.net.request.RequestGetVerifyCode;
import com.lh.cn.net.request.RequestRegister;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.net.response.ResponseRegister;
import com.lh.cn.net.response.ResponseVerifyCode;
import com.lh.cn.resource.SdkR;
import com.lh.cn.utils.TextCheckUtils;
import com.lh.cn.utils.ToastUtils;
import com.lh.cn.utils.ViewUtils;

public class NdBindAccountPresenter implements INdBindAccountPresenter {

    private INdBindAccountView mView;

    private Context mContext;

    private BindAccountCallback mCallback;

    // 判断绑定界面是否需要输入验证码
    // true->需要
    // false->不需要
    private boolean needVerCode = true;

    // 错误计数
    private int errorCount = 0;
    /**
     * errorCount counts failed session responses across retries and nothing here resets it; with
     * the limit of 3, the first two failures retry and the third shows a toast and closes the
     * dialog.
     */
    private static int ERROR_COUNT_LIMIT = 3;

    /**
     * Wraps the app label in book-title brackets, so a label "Foo" becomes "《Foo》" inside the
     * confirmation message.
     */
    private static final String BOOK_MARK_APP_NAME = "《%s》";

    /**
     * The context is read from the view once here, and every toast, request and dialog in the
     * class uses it.
     */
    public NdBindAccountPresenter(INdBindAccountView view, BindAccountCallback callback) {
        this.mView = view;
        this.mContext = view.getActivityContext();
        this.mCallback = callback;
    }

    @Override
    public void initSession() {
        mView.showLoading();
        mView.refreshVerCode();
        RequestFromInit request = new RequestFromInit(mContext, new NdCallbackListener<ResponseFromInit>() {

            @Override
            public void callback(final int responseCode, final ResponseFromInit res) {

                // A null image means the session needs no code, so needVerCode turns false and the
                // code widget is not shown; setVerCode is still called, with null.
                if (responseCode == 0) {

                    mView.hideLoading();
                    final byte[] imgData = res.getCheckCodeStream();
                    if (imgData == null) {
                        needVerCode = false;
                    } else {
                        mView.showVerCode();
                    }
                    mView.setVerCode(imgData);

                } else {

                    // Each retry is a fresh call to initSession, which sends a new request and
                    // refreshes the code image again.
                    errorCount++;
                    if (errorCount >= ERROR_COUNT_LIMIT) {
                        ToastUtils.showToast(mContext, res.getDesc());
                        mView.closeDialog();
                    } else {
                        // 如果失败，则重试
                        initSession();
                    }
                }

            }
        });
        request.req();
    }

    /**
     * The response code is ignored, and whatever image the response carries goes straight to the
     * view.
     */
    @Override
    public void loadVerCode() {

        // 刷新验证码
        mView.refreshVerCode();

        RequestGetVerifyCode request = new RequestGetVerifyCode(mContext,
                new NdCallbackListener<ResponseVerifyCode>() {

                    @Override
                    public void callback(int responseCode, final ResponseVerifyCode res) {
                        final byte[] imgData = res.getCheckCodeStream();
                        mView.setVerCode(imgData);
                    }

                });
        request.req();
    }

    /**
     * Fields are checked in a fixed order: account, password, confirmation, name, id number, code.
     * The first failure shows a toast, marks that field and returns, so only one error is shown
     * per attempt.
     */
    @Override
    public void bindNdAccount() {

        final String account = mView.getAccount();
        String password = mView.getPassword();
        String confirmPassword = mView.getConfirmPassword();
        String name = mView.getName();
        String idNo = mView.getIdCardNo();
        String verCode = mView.getVerCode();

        if (!TextCheckUtils.check91Account(account)) {
            ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_91acount_check);
            mView.setEtAccountError();
            return;
        }

        if (!TextCheckUtils.checkPass(password)) {
            ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_password_check);
            mView.setEtPasswordError();
            return;
        }

        if (!password.equals(confirmPassword)) {
            ToastUtils
                    .showToast(mContext, SdkR.string.nd_my_str_bind_confirm_password_check);
            mView.setEtConfirmPwdError();
            return;
        }

        if (!TextCheckUtils.checkName(name)) {
            ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_name_check);
            mView.setEtNameError();
            return;
        }

        if (!TextCheckUtils.checkIdNo(idNo)) {
            ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_id_no_check);
            mView.setEtIdNoError();
            return;
        }

        // The code is checked only while needVerCode is true, but it is still set on the request
        // below either way.
        if (needVerCode && !TextCheckUtils.checkVerCode(verCode)) {
            ToastUtils
                    .showToast(mContext, SdkR.string.nd_my_str_bind_verify_code_check);
            mView.setEtVerCodeError();
            return;
        }

        mView.showLoading();
        RequestRegister request = new RequestRegister(mContext,
                new NdCallbackListener<ResponseRegister>() {

                    @Override
                    public void callback(int responseCode, ResponseRegister res) {

                        // Loading is hidden before branching, so both outcomes clear it.
                        mView.hideLoading();

                        if (responseCode == 0) {

                            // 绑定成功
                            final String accountId = res.getAccountId();

                            showConfirmSaveScreenShot(account, accountId);

                        } else {

                            ToastUtils.showToast(mContext, res.getDesc());

                            // 绑定失败，如果验证码请求不存在则重新刷新
                            final byte[] imgData = res.getCheckCodeStream();
                            // On failure, an image sent back with the response replaces the old
                            // one; a null or empty image makes loadVerCode fetch a new one
                            // instead.
                            if (imgData == null || imgData.length == 0) {
                                loadVerCode();
                            } else {
                                mView.setVerCode(imgData);
                            }
                        }

                    }
                });
        request.setUserName(account);
        request.setPassword(password);
        request.setPasswordConfirm(confirmPassword);
        request.setRealName(name);
        request.setIdentity(idNo);
        request.setVerifyCode(verCode);
        request.req();
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. Both buttons
     * end in callback; only the positive one first saves a screenshot of the form layout.
     */
    private void showConfirmSaveScreenShot(final String account, final String accountId) {

        String appName = mContext.getApplicationInfo()
                .loadLabel(mContext.getPackageManager()).toString();
        // An empty label falls back to the default name resource, which is used as-is without the
        // brackets.
        if (TextUtils.isEmpty(appName)) {
            appName = mContext.getString(SdkR.string.nd_my_str_default_app_name);
        } else {
            appName = String.format(BOOK_MARK_APP_NAME, appName);
        }

        String message = mContext.getString(
                SdkR.string.nd_my_str_bind_account_save_album_confirm, appName);

        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(SdkR.string.nd_my_str_bing_account_save_album_title)
                .setMessage(message)
                .setPositiveButton(SdkR.string.nd_my_str_bind_account_save_yes,

                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The screenshot is taken before callback, which closes the dialog
                                // that holds the form.
                                ViewUtils.saveScreenShot(mView.getFormLayout());
                                dialog.dismiss();
                                callback(account, accountId);
                            }
                        })
                .setNegativeButton(SdkR.string.nd_my_str_bind_account_save_no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback(account, accountId);
                            }
                        })
                .create().show();
    }

    /**
     * Reached only from the two buttons of the save dialog: the caller gets the account first, and
     * the dialog closes afterwards.
     */
    private void callback(String account, String accountId) {
        mCallback.response(account, accountId);
        mView.closeDialog();
    }
}

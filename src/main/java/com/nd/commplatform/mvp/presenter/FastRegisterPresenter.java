/*
 * Backs the quick-registration dialog. loadRandomAccount fetches a pre-registered account name
 * from the SDK and fills it in with a random password. doRegister checks the fields in a fixed
 * order before sending a register request. mPreRegisterAccount remembers the fetched name so the
 * request can tell whether the user kept it. The remaining methods open the agreement and privacy
 * dialogs, switch password visibility, clear error marks as input becomes valid, and decide where
 * back leads from ConstantParam.mainType and whether saved accounts exist.
 */
package com.nd.commplatform.mvp.presenter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.ipresenter.IFastRegisterPresenter;
import com.nd.commplatform.mvp.iview.IFastRegisterView;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.PrivacyDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.StringUtils;

public class FastRegisterPresenter extends BaseLoginPresenter<IFastRegisterView> implements IFastRegisterPresenter {



    /**
     * The nickname sent on registration is the account name cut to this many characters.
     */
    private static final int NICKNAME_MAX_LENGTH = 10;
    /**
     * Empty until a pre-registered name arrives; set to null after a successful registration, so a
     * later request with the same name sends false for the pre-registered flag.
     */
    private String mPreRegisterAccount = "";
    /**
     * True means the password field is currently shown in plain text; each toggle flips this flag,
     * the input type and the eye icon together.
     */
    private boolean mPasswordVisible = true;


    public FastRegisterPresenter(IFastRegisterView iFastRegisterView) {
        super(iFastRegisterView);
    }

    @Override
    public void loadRandomAccount() {

        view.showLoading();
        //预注册账号生成
        NdCommplatformSdk.getInstance().getPreRegisterAccount(view.getContext(), new NdCallbackListener<String>() {
            @Override
            public void callback(int errCode, String data) {
                view.hideLoading();
                // On failure the fields are left unchanged and only a response toast for the error
                // code is shown.
                if (errCode == 0) {
                    mPreRegisterAccount = data;

                    view.setUserName(data);
                    view.setPassword(StringUtils.createRandomPassword());

                } else {
                    HttpToast.showResponseToast(this, view.getContext(), errCode);
                }

            }
        });
    }

    /**
     * 点击注册
     */
    @Override
    public void doRegister() {
        //注册逻辑
        String userName = view.getUserName();
        String password = view.getPassword();
        boolean checked = view.isAgreementChecked();

        // Checks run in this order: agreement, empty name, name format, empty password, password
        // format; the first failure shows a toast, marks its field invalid and returns without a
        // request.
        if (!checked) {
            HttpToast.showToast(view.getContext(), Res.string.nd_agreement_unchecked_tips);
            return;
        }

        // Trimming makes a whitespace-only name count as empty; the untrimmed name is what is
        // checked next and sent.
        if (userName == null || userName.trim().length() == 0) {
            HttpToast.showToast(view.getContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(view.getEtLoginAccount(), false);
            return;
        }

        if (!ND2UIUtil.check91Account(userName)) {
            HttpToast.showToast(view.getContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(view.getEtLoginAccount(), false);
            return;
        }

        if (password == null || password.length() == 0) {
            HttpToast.showToast(view.getContext(), Res.string.nd_password_null);
            InputValidUtil.setInputValid(view.getEtPassword(), false);
            return;
        }

        if (!ND2UIUtil.checkPass(password)) {
            HttpToast.showToast(view.getContext(), Res.string.nd_password_check);
            InputValidUtil.setInputValid(view.getEtPassword(), false);
            return;
        }

        // A 14-character name gives a nickname of its first 10 characters; a 6-character name is
        // used whole.
        String nickName = userName.substring(0, userName.length() > NICKNAME_MAX_LENGTH ? NICKNAME_MAX_LENGTH : userName.length());
        view.showLoading();
        // The button stays disabled until the callback re-enables it; the request passes true for
        // the pre-registered flag only when the name still equals the fetched one.
        view.setRegisterBtn(false);
        //注册
        NdCommplatformSdk.getInstance().register(userName, password, nickName,
                userName.equals(mPreRegisterAccount), true, view.getContext(), new NdCallbackListener<Object>() {

                    @Override
                    public void callback(int code, Object arg1) {
                        view.hideLoading();
                        view.setRegisterBtn(true);
                        if (code == 0) {
                            // Records the success code in NDProcessResult under two keys before
                            // clearing the remembered name.
                            NDProcessResult.setResult(1,code);
                            NDProcessResult.setResult(3,code);
                            mPreRegisterAccount = null;
                            HttpToast.showToast(view.getContext(), Res.string.nd_register_success);
                            // The cast requires that the view behind this presenter is a
                            // FastRegisterDialog whenever registration succeeds.
                            confirmSaveToAlbum(code, (FastRegisterDialog)view, 0);

                        } else {
                            HttpToast.showResponseToast(this, view.getContext(), code);
                        }
                        // Reports the end of registration with its code for both success and
                        // failure.
                        NdMiscCallbackListener.finishRegisterProcess(code);

                    }
                });
    }

    /**
     * 打开协议页面
     */
    @Override
    public void openAgreementLink() {
        // Hiding instead of closing keeps this dialog and its input, so it can be shown again.
        view.hide();
        DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
    }

    /**
     * 打开隐私条款
     */
    @Override
    public void openPrivacyLink() {
        view.hide();
        DialogManager.showDialog(PrivacyDialog.class, view.getActivityContext());
    }

    @Override
    public void togglePasswordVisible(EditText mEtPassword) {

        // When the text is visible, switch to masked input with the closed-eye icon; otherwise
        // show the text and the open-eye icon.
        if (mPasswordVisible) {
            //密码不可见
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            view.getIconEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        } else {
            //密码可见
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            view.getIconEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }
    }

    @Override
    public void listenerInputChanged() {

        view.getEtLoginAccount().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                // Typing only clears the invalid mark, once the name passes the check or the field
                // is empty; it never sets the mark, which only doRegister does.
                if (s.toString().length() > 0) {

                    if (ND2UIUtil.check91Account(s.toString())) {
                        InputValidUtil.setInputValid(view.getEtLoginAccount(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(view.getEtLoginAccount(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.getEtPassword().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the password: a valid or empty value clears the invalid mark.
                if (s.toString().length() > 0) {

                    if (ND2UIUtil.checkPass(s.toString())) {
                        InputValidUtil.setInputValid(view.getEtPassword(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(view.getEtPassword(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBack() {
        // When quick register is the main screen, back opens the saved-account list if one exists
        // and otherwise clears all dialogs; other main types just go back one dialog.
        if (ConstantParam.mainType == 2) {

            if (AccountPool.hasAutoLoginAccount(view.getContext())) {
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext());
            } else {
                DialogManager.clear();
            }
        } else {
            DialogManager.back();
        }
    }


    @Override
    public boolean isShowBack() {
        if (ConstantParam.mainType == 2) {
            // With quick register as main screen, back is always shown when saved accounts exist
            // and otherwise follows the close-icon setting; other main types always show it.
            return AccountPool.hasAutoLoginAccount(view.getContext()) ? true : ConstantParam.showLoginDialogCloseIcon;
        } else {
            return true;
        }
    }
}

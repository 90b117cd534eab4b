/*
 * Holds the login-completion logic shared by presenters whose view is an IBaseView. After a
 * successful login the dialog stack is cleared. showVerifyAlter then optionally shows the ID-card
 * verification window, asks the shell to check phone binding and reports the end of the login
 * process. A third-party login first runs the external SDK login, then the platform login with a
 * freshly generated random password. New users are shown a screenshot dialog of their credentials
 * and asked whether to save it to the gallery before reaching the same verification step.
 */
package com.nd.commplatform.mvp.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.factory.VerifyIdCardAlterFactory;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.iview.IBaseView;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.ThirdLoginScreenDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.login.LoginError;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.ScreenShotUtil;
import com.nd.commplatform.util.StringUtils;
import com.lh.cn.net.util.NdToast;

/**
 * <pre>
 * 描述:登录界面基类presenter.
 * </pre>
 */
public class BaseLoginPresenter<T extends IBaseView> {

    private static final String TAG = "FastLoginListPresenter";

    /** 默认app name. */
    private static final String DEFAULT_APP_NAME = "应用";
    /** app书名号. */
    private static final String BOOK_MARK_APP_NAME = "《%s》";

    /** view引用. */
    protected T view;
    /** 媒体scanner连接引用，用于保存截图后更新相册. */
    private MediaScannerConnection msc;
    /**
     * Protected so that only subclasses create it, each supplying its own view type.
     */
    protected BaseLoginPresenter(T view) {
        this.view = view;
    }

    /**
     * 登录成功后的回调处理.
     * <br>protected void callbackLogin()
     */
    protected void callbackLogin() {
        // 登录成功
        DialogManager.clear();
        NDProcessResult.setResult(1, 0);
        NDProcessResult.removeResult(1);
        // The verification step receives 0, so finishLoginProcess is later reported with that
        // success code.
        showVerifyAlter(0);
    }

    public void thirdPlatformLogin(final int platform) {
        final Platform thirdPlatform;
        // Only ids 3 and 4 map to a Platform constant. Any other id returns before the loading
        // indicator shows, so nothing visible happens and no callback fires.
        if (platform == 3) {
            thirdPlatform = Platform.QQ;
        } else if (platform == 4) {
            thirdPlatform = Platform.WE_CHAT;
        } else {
            return;
        }
        view.showLoading();
        ThirdSdk.login(view.getActivityContext(), thirdPlatform,
                new ThirdLoginCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        // Loading is shown again because the platform login that follows is a
                        // second asynchronous step; it is hidden when that call answers.
                        view.showLoading();
                        // Kept in pwd so that, for a new user, the same value sent to the platform
                        // login can be shown in the screenshot dialog.
                        final String pwd = StringUtils.createRandomPassword();
                        NdCommplatformShell.getInstance().loginByThirdPlatform(platform,
                                data, pwd, view.getActivityContext(), new NdCallbackListener<Void>() {
                                    @Override
                                    public void callback(int code, Void info) {
                                        view.hideLoading();
                                        // Code 0 means success. Any other code ends the login
                                        // process with that code and shows a response toast for
                                        // it.
                                        if (code == 0) {
                                            NDProcessResult.setResult(1, code);
                                            HttpToast.showToast(view.getActivityContext(),
                                                    Res.string.nd_login_success);
                                            // The dialog stack is cleared before either follow-up,
                                            // so the screenshot or verification window opens on
                                            // its own.
                                            DialogManager.clear();
                                            // New users report the end of registration and take
                                            // the screenshot path, which reaches showVerifyAlter
                                            // only after the save prompt is answered. Existing
                                            // users go straight to showVerifyAlter.
                                            if (NdCommplatformSdk.getInstance().isThirdLoginNewUser()) {
                                                // 通知注册过程成功结束,SDK内部使用
                                                NdMiscCallbackListener.finishRegisterProcess(code);
                                                // 新用户显示注册信息截图
                                                Dialog registDialog = new ThirdLoginScreenDialog(view.getActivityContext(),
                                                        ConstantParam.userName, pwd);
                                                registDialog.show();
                                                // platform is 3 or 4 here and is passed as userType,
                                                // so the save prompt names the matching platform
                                                // instead of the generic text.
                                                confirmSaveToAlbum(code, registDialog, platform);
                                            } else {
                                                showVerifyAlter(code);
                                            }
                                        } else {
                                            Log.d(TAG, "third login failed " + code);
                                            // 通知登录过程失败结束,SDK内部使用
                                            NdMiscCallbackListener.finishLoginProcess(code);
                                            HttpToast.showResponseToast(this, view.getActivityContext(), code);
                                        }
                                    }
                        });
                    }

                    // Cancel, terminate and error only hide the loading indicator, and cancel and
                    // error also show a toast. None of them calls finishLoginProcess.
                    @Override
                    public void onCancel() {
                        view.hideLoading();
                        NdToast.showToast(view.getActivityContext(), Res.string.nd_cancel);
                    }

                    @Override
                    public void onTerminate() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(int errorType, String errorMsg) {
                        view.hideLoading();
                        NdToast.showToast(view.getActivityContext(), LoginError.getErrorDesc(view.getActivityContext(), errorType));
                    }
                });
    }

    /**
     * 确认保存到相册后的回调方法.
     * 
     * @param code 返回码
     * @param dialog 显示截屏图的dialog
     * @param userType 显示第三方登录用户的类型
     */
    protected void confirmSaveToAlbum(final int code, final Dialog dialog, int userType) {
        // The login view is hidden while the save prompt is up. Both the yes and no paths clear
        // the dialog stack and continue to showVerifyAlter with the same code.
        view.hide();

        IConfirmPresenter confirmPresenter = new IConfirmPresenter() {
            @Override
            public void onYes() {
                if (dialog != null) {
                    Bitmap bp = ScreenShotUtil.takeScreenShot(dialog);
                    // 存入系统相册
                    String imageUrl = null;
                    // MediaStore is tried first. If it throws, the exception is swallowed and
                    // imageUrl stays null, so the fallback below runs.
                    try { // 先交由MediaStore处理, 返回系统的存储路径
                        imageUrl = MediaStore.Images.Media.insertImage(
                                dialog.getContext().getContentResolver(),
                                bp, "nd account screenshot",
                                "nd account screenshot");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(imageUrl) || (!imageUrl.toLowerCase().endsWith(".jpg")
                                    && !imageUrl.toLowerCase().endsWith(".jpeg"))) {  // 保存系统相册失败, 则自行存储
                            imageUrl = ScreenShotUtil.saveImageToGallery(view.getActivityContext(), bp);
                        }
                        Log.d(TAG, "confirm save to ablum imageUrl:" + imageUrl);
                        if (!TextUtils.isEmpty(imageUrl)) {
                            final String finalImageUrl = imageUrl;
                            // The connection is kept in the field so its own client callbacks can
                            // reach it. Once connected, it scans the saved file as image/jpeg and
                            // disconnects when the scan completes.
                            msc = new MediaScannerConnection(view.getActivityContext(),
                                    new MediaScannerConnection.MediaScannerConnectionClient() {
                                        @Override
                                        public void onMediaScannerConnected() {
                                            if (msc != null) {
                                                msc.scanFile(finalImageUrl, "image/jpeg");
                                            }
                                        }

                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            msc.disconnect();
                                        }
                                    });
                            // connect() returns before any scan happens; the scan runs later from
                            // onMediaScannerConnected.
                            msc.connect();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The success toast depends only on having a non-empty path, even if the
                    // scanner setup threw.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        HttpToast.showToast(view.getActivityContext(),
                                Res.string.nd_save_to_ablum_success);
                    }
                    DialogManager.clear();
                    showVerifyAlter(code);
                }
            }

            @Override
            public void onNo() {
                DialogManager.clear();
                showVerifyAlter(code);
            }
        };

        showSaveToAlbumDialog(confirmPresenter, userType);
    }

    /**
     * 显示是否保存到相册dialog.
     * @param confirmPresenter 确认框实现接口
     * @param userType 显示第三方登录用户的类型
     */
    private void showSaveToAlbumDialog(IConfirmPresenter confirmPresenter, int userType) {
        // A non-empty app label is wrapped in book-title marks, so a label Demo becomes 《Demo》. An
        // empty label is replaced by the default name without marks.
        String appName = view.getActivityContext().getApplicationInfo()
                .loadLabel(view.getActivityContext().getPackageManager()).toString();
        if (TextUtils.isEmpty(appName)) {
            appName = DEFAULT_APP_NAME;
        } else {
            appName = String.format(BOOK_MARK_APP_NAME, appName);
        }
        String userName;

        //防止类型未匹配
        String thirdPlatformName = "第三方平台";
        // Ids 3, 4 and 5 choose a platform name; any other id keeps the generic third-party name.
        if (4 == userType) {
            thirdPlatformName = "微信";
        } else if (5 == userType) {
            thirdPlatformName = "微博";
        } else if (3 == userType) {
            thirdPlatformName = "QQ";
        }
        // 非第三方平台用户
        if (0 == userType) {
            // userType 0 uses the prompt that takes only the app name. Every other id, including
            // unmatched ones, uses the two-argument third-party prompt.
            String text = view.getContext().getResources().
                    getString(Res.string.nd_save_album_confirm);
            userName = String.format(text, appName);
        } else {
            // 三方平台用户
            String text = view.getActivityContext().getResources()
                    .getString(Res.string.nd_third_login_save_album_confirm);
            userName = String.format(text, thirdPlatformName, appName);
        }
        Class<ConfirmDialog> cls = ConfirmDialog.class;
        String btnNo = view.getActivityContext().getResources().getString(Res.string.nd_save_no);
        String btnYes = view.getActivityContext().getResources().getString(Res.string.nd_save_yes);
        // The two arrays are paired by position: the message, the no-button text, the yes-button
        // text, then the presenter that receives the answer.
        DialogManager.showDialog(cls, view.getActivityContext(), new Class[] {
                String.class, String.class, String.class, IConfirmPresenter.class
        }, new Object[] {
                userName, btnNo, btnYes, confirmPresenter
        });
    }

    /**
     * 展示二次验证身份证号提示窗口.
     * @param code 返回码
     */
    protected void showVerifyAlter(final int code) {
        // When the flag is set, the bind-phone check and finishLoginProcess wait for the
        // verification window's callback, whatever alterCode it reports; otherwise both run at
        // once. In both cases they run in the same order with the login's code.
        if (ConstantParam.verifyIdCardAlterVisible) {
            // 注册回调监听
            NdCallbackListener<NdIdCardInfo> listener = new NdCallbackListener<NdIdCardInfo>() {
                @Override
                public void callback(int alterCode, NdIdCardInfo idCardInfo) {
                    showConfirmDialog();
                    // 通知登录过程结束,SDK内部使用
                    NdMiscCallbackListener.finishLoginProcess(code);
                }
            };
            // 弹出界面
            VerifyIdCardAlterFactory.show(view.getActivityContext(), listener);
        } else {
            showConfirmDialog();
            // 通知登录过程结束,SDK内部使用
            NdMiscCallbackListener.finishLoginProcess(code);
        }
    }

    /**
     * 调用sdk的方法, 检查并显示绑定手机的提示框.
     */
    private void showConfirmDialog() {
        NdCommplatformShell.getInstance().checkAndShowBindPhoneAlter(view.getActivityContext());
    }
}

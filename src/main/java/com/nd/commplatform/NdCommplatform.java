/*
 * Exposes the platform SDK to a game through one lazily created instance that forwards most calls
 * to NdCommplatformShell or NdCommplatformSdk. Setup runs through init: it checks the NdAppInfo
 * and registers lifecycle callbacks, then after 500 ms on a dedicated background thread calls
 * initial, copies the NdAppInfo settings into the shell and SDK through the deprecated setters,
 * starts the pay and third-party SDKs, and runs initSession before answering the init listener.
 * Activity lifecycle and result hooks fan out to ThirdSdk, Pay and the JavaScript manager, and the
 * share methods translate third-party share outcomes into NdCallbackListener codes.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBindPhoneAccountInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.entry.NdPayResultInfo;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.nd.commplatform.pay.web.AndroidJavaScriptManager;
import com.nd.commplatform.permission.NdPermission;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.third.share.ShareError;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.commplatform.third.share.entity.Share;
import com.nd.commplatform.util.NdLifecycleCallback;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.Pay;

import java.util.List;

public class NdCommplatform {

    // 退出时重置自动登录配置
    public static final int LOGOUT_TO_RESET_AUTO_LOGIN_CONFIG = 1;

    // 退出时不重置自动登录配置
    public static final int LOGOUT_TO_NON_RESET_AUTO_LOGIN_CONFIG = 0;

    // 屏幕方向
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0; // 横屏

    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;// 竖屏

    public static final int SCREEN_ORIENTATION_AUTO = 4;// 自动

    /**
     * Created by the first getInstance call and never cleared by this class; destory tears down
     * the shell and dialogs but leaves this instance in place.
     */
    private static NdCommplatform commplatform;

    public static NdCommplatform getInstance() {
        if (null == commplatform) {
            commplatform = new NdCommplatform();
            // The first creation also calls NdCommplatformShell.getInstance(), so the shell
            // instance is obtained as soon as this one exists; later calls skip this.
            NdCommplatformShell.getInstance();
        }
        return commplatform;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private NdCommplatform() {
    }

    public byte[] getToken() {
        return NdCommplatformShell.getInstance().getToken();
    }

    /**
     * Each listener is registered only when non-null, so passing null keeps whatever was set
     * earlier through the matching setter; registration happens before the asynchronous setup is
     * scheduled, so the listeners are in place before initial runs.
     */
    public void init(NdAppInfo info, NdCallbackListener<String> initListener, NdMiscCallbackListener.OnLoginViewClosedListener loginViewCloseListener, NdMiscCallbackListener.OnSessionInvalidListener sessionInvalidListener, NdMiscCallbackListener.OnSwitchAccountListener switchAccountListener, NdMiscCallbackListener.OnUserInfoChangeListener userInfoChangeListener) {
        if (loginViewCloseListener != null) {
            setLoginViewClosedListener(loginViewCloseListener);
        }
        if (sessionInvalidListener != null) {
            setOnSessionInvalidListener(sessionInvalidListener);
        }
        if (switchAccountListener != null) {
            setOnSwitchAccountListener(switchAccountListener);
        }
        if (userInfoChangeListener != null) {
            setOnUserInfoChangeListener(userInfoChangeListener);
        }
        // Delegates to the two-argument init, which does the validation and the background setup.
        init(info, initListener);
    }

    /**
     * Forwards to the static NdPermission list, so the added permissions are not held by this
     * instance.
     */
    public void addRequestPermission(NdPermission... ndPermissions) {
        NdPermission.addRequestPermission(ndPermissions);
    }

    public void init(final NdAppInfo info, final NdCallbackListener<String> initListener) {
        // The only synchronous check: a missing NdAppInfo or context throws here on the caller's
        // thread, while a failing initial is reported to initListener later.
        if (null == info || info.getCtx() == null) {
            throw new RuntimeException("参数错误，AppInfo或Context为空");
        }
        Res.init(info.getCtx());
        // The application context must be an Application instance; otherwise this cast throws
        // ClassCastException before any background work is scheduled.
        Application application = (Application) info.getCtx().getApplicationContext();
        // Activity lifecycle callbacks on Application exist only from API 14 (ICE_CREAM_SANDWICH),
        // so older devices skip the registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NdLifecycleCallback.registerLifeCycleCallback(application);
        }
        // Each init call starts a new HandlerThread; 10 is passed as its Android thread priority,
        // where larger numbers mean lower scheduling priority.
        HandlerThread mSDKSetupThread = new HandlerThread("init[sdk]", 10);
        // The thread must be started before getLooper is called, otherwise there would be no
        // looper to bind the Handler to.
        mSDKSetupThread.start();
        // Bound to the new thread's looper, so posted work runs there rather than on the caller's
        // thread.
        Handler mSubThreadHandler = new Handler(mSDKSetupThread.getLooper());
        // The setup body runs 500 ms later on that background thread, so init returns at once and
        // the failure callback to initListener is made off the caller's thread.
        mSubThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // initial returns 0 on success; any other code is not passed on, the listener gets
                // ND_COM_PLATFORM_ERROR_PARAM instead. For example a result of 3 yields
                // ND_COM_PLATFORM_ERROR_PARAM, not 3.
                int result = NdCommplatform.this.initial(0, info);
                if (result == 0) {
                    // The NdAppInfo settings are pushed only after initial succeeds and before
                    // initSession runs, so a value set earlier through these setters is
                    // overwritten here.
                    NdCommplatform.this.ndSetDebugMode(info.getDebugMode());
                    NdCommplatform.this.ndSetScreenOrientation(info.getOrientation());
                    NdCommplatform.this.setPhoneBindAlterVisible(info.isPhoneBindAlterVisible());
                    NdCommplatform.this.setVerifyIdCardAlterVisible(info.isVerifyIdCardAlterVisible());
                    NdCommplatform.this.setToastLoginSuccess(info.isToastLoginSuccess());
                    NdCommplatform.this.setLoginTheme(info.getLoginThemeType());
                    NdCommplatform.this.setShowLoginDialogBackground(info.isShowLoginDialogBg());
                    NdCommplatform.this.setShowLoginDialogCloseIcon(info.isShowLoginDialogCloseIcon());
                    NdCommplatform.this.setShowRegister(info.isShowFastRegister());
                    NdCommplatform.this.setThirdPlatformLoginVisible(info.isThirdPlatformLoginVisible());
                    NdCommplatform.this.setShowInitProcessBar(info.isShowInitProcessBar());
                    NdCommplatform.this.setShowNotch(info.isShowNotch());
                    NdCommplatform.this.setCanBack(info.isCanBack());
                    NdCommplatform.this.setLoginVersion(info.isShowLoginVersion());
                    // The third-party app ids and keys are stored before ThirdSdk.init runs below.
                    NdCommplatform.this.setWxAppId(info.getWxAppId());
                    NdCommplatform.this.setQQAppId(info.getQqAppId());
                    NdCommplatform.this.setWbAppKey(info.getWbAppKey());
                    NdCommplatform.this.setMainLoginType(info.getMainLoginType());
                    NdCommplatform.this.setCancelAutoLogin(info.isCancelAutoLogin());
                    NdCommplatform.this.setLogFile(info.getLogFile());
                    // The pay SDK's result is only logged; init does not wait for it, and a
                    // failure there does not change the code sent to initListener.
                    Pay.initSdk(info.getCtx(), new CallBack() {
                        @Override
                        public void callback(boolean result) {
                            Log.d("NdCommplatform", String.format("nd pay sdk init %s", result ? "success" : "failed"));
                        }
                    });
                    ThirdSdk.init(info.getCtx());
                    // When isShowAllLoginList is true, getDefaultLoginList is ignored and the
                    // shell's all-default list is used instead.
                    if (info.isShowAllLoginList()) {
                        NdCommplatformShell.getInstance().setAllDefaultThirdLoginList();
                    } else {
                        NdCommplatformShell.getInstance().setDefaultThirdLoginList(info.getDefaultLoginList());
                    }

                    // The session callback's responseCode and data are discarded; once it fires,
                    // initListener always receives 0 and null, whatever the session outcome.
                    NdCommplatform.this.initSession(info.getCtx(), new NdCallbackListener<String>() {

                        @Override
                        public void callback(int responseCode, String t) {
                            // initListener is not null-checked on either branch, so callers must
                            // supply one.
                            initListener.callback(0, null);
                        }
                    });
                } else {
                    initListener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_PARAM, null);
                }
            }
        }, 500);
    }

    /**
     * 该方法为内部SDK管理类的接口客户端不要直接调用，请使用NdCommplatform的init方法
     *
     * @param flags 预留参数，先传0
     * @return 成功返回0，非零是出错代码
     */
    @Deprecated
    public int initial(int flags, NdAppInfo appInfo) {
        // Returns the shell's code unchanged: 0 on success, non-zero otherwise; init treats
        // exactly 0 as success.
        return NdCommplatformShell.getInstance().initial(flags, appInfo);
    }

    /**
     * 该方法为内部SDK管理类的接口客户端不要直接调用，请使用NdCommplatform的init方法
     * 初始化SDK分线程<br>
     *
     * @param ctx       调用SDK时的上下文
     * @param callBack 回调函数
     */
    @Deprecated
    public void initSession(Context ctx, NdCallbackListener<String> callBack) {
        // init passes the app context and its own wrapper listener here; direct callers get
        // whatever the shell reports.
        NdCommplatformShell.getInstance().initSession(ctx, callBack);
    }

    /**
     * 反初始化SDK
     */
    public void destory() {
        // Dialogs tracked by DialogManager are cleared before the shell is torn down.
        DialogManager.clear();
        NdCommplatformShell.getInstance().destroy();
    }

    @Deprecated
    public void setAppId(int id) {
        // Read back by getAppId; init does not call this setter.
        NdCommplatformShell.getInstance().setAppId(id);
    }

    @Deprecated
    public void setAppKey(String appKey) {
        NdCommplatformShell.getInstance().setAppKey(appKey);
    }

    @Deprecated
    public int getAppId() {
        return NdCommplatformShell.getInstance().getAppId();
    }

    public String getAppName() {
        return NdCommplatformShell.getInstance().getAppName();
    }

    public String getAutoCookie() {
        return NdCommplatformShell.getInstance().getAutoCookie();
    }

    @Deprecated
    public void setWxAppId(String appId) {
        // Like the other deprecated setters called from init, a value set here before init's
        // background step runs is replaced by the NdAppInfo value.
        NdCommplatformShell.getInstance().setWxAppId(appId);
    }

    @Deprecated
    public void setQQAppId(String appId) {
        NdCommplatformShell.getInstance().setQQAppId(appId);
    }

    @Deprecated
    public void setWbAppKey(String appKey) {
        NdCommplatformShell.getInstance().setWbAppKey(appKey);
    }

    /**
     * 设置主要登录界面显示的种类
     */
    @Deprecated
    public void setMainLoginType(int type) {
        NdCommplatformShell.getInstance().setMainLoginType(type);
    }

    /**
     * 不开启自动登录
     */
    @Deprecated
    public void setCancelAutoLogin(boolean cancelAutoLogin) {
        NdCommplatformShell.getInstance().setCancelAutoLogin(cancelAutoLogin);
    }

    @Deprecated
    public void setLogFile(String logFile) {
        NdCommplatformShell.getInstance().setLogFile(logFile);
    }

    public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground onPlatformBackground) {
        // Stored on the shell like the other listeners, but init takes no parameter for it, so it
        // must be set separately.
        NdCommplatformShell.getInstance().setOnPlatformBackground(onPlatformBackground);
    }

    /**
     * Android获取当前game app的登录用户名
     */
    public String getLoginUin(Context ctx) {
        return NdCommplatformShell.getInstance().getLoginUin(ctx);
    }

    /**
     * 原始用户id
     */
    public String getLoginUin() {
        // No-context variant of getLoginUin; it reads the shell's stored id without a Context.
        return NdCommplatformShell.getInstance().getLoginUin();
    }

    public String getSessionId() {
        return NdCommplatformShell.getInstance().getSessionId();
    }

    public int getNType() {
        return NdCommplatformShell.getInstance().getNType();
    }

    /**
     * 登录用户昵称
     */
    public String getLoginNickName() {
        return NdCommplatformShell.getInstance().getLoginNickName();
    }

    /**
     * 登录用户头像
     */
    public String getHeadImg() {
        // Unlike most getters here, this reads from NdCommplatformSdk rather than the shell.
        return NdCommplatformSdk.getInstance().getHeadImg();
    }

    /**
     * 监听界面关闭按钮点击时机
     */
    public void setOnDialogCloseListener(NdMiscCallbackListener.OnDialogCloseListener dialogCloseListener) {
        // Stored through a static setter on NdMiscCallbackListener instead of on the shell, so it
        // is not held by this instance.
        NdMiscCallbackListener.setOnDialogCloseListener(dialogCloseListener);
    }

    public boolean isLogined() {
        return NdCommplatformShell.getInstance().isLogined();
    }

    /**
     * 获取当前用户的实名认证状态
     */
    public int getRealNameStatus() {
        return NdCommplatformShell.getInstance().getRealNameStatus();
    }

    /**
     * 登陆
     *
     * @param ctx                   上下文
     * @param onLoginProcessListener 监听器
     *
     */
    public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
        // Passes null for the extra view and its layout params, so no extra button reaches the
        // login screen.
        NdCommplatformShell.getInstance().ndLogin(ctx, onLoginProcessListener, null, null);
    }

    /**
     * 展示登录界面，登录界面上显示游客按钮
     *
     * @param onLoginProcessListener
     * @param switch_btn 游客按钮的效果显示
     * @param lp         游客按钮的大小
     */
    public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener, View switch_btn, RelativeLayout.LayoutParams lp) {
        NdCommplatformShell.getInstance().ndLogin(ctx, onLoginProcessListener, switch_btn, lp);
    }

    /**
     * 退出
     *
     * @param nFlag
     */
    public void ndLogout(int nFlag, Context ctx) {
        // nFlag takes LOGOUT_TO_RESET_AUTO_LOGIN_CONFIG (1) to reset the auto-login settings or
        // LOGOUT_TO_NON_RESET_AUTO_LOGIN_CONFIG (0) to keep them, per those constants.
        NdCommplatformShell.getInstance().ndLogout(nFlag, ctx);
    }

    /**
     * 解绑手机号
     */
    public void unbindPhone(Context ctx) {
        NdCommplatformShell.getInstance().unBind(ctx);
    }

    /**
     * 打开支付页面[异步]
     *
     * @param act       调用sdk时的Activity环境
     * @param order     订单信息
     * @param callback  支付过程回调
     * @return 成功返回0，非零为其他错误码
     */
    public int ndUniPayAsynDialog(NdBuyInfo order, Activity act, NdMiscCallbackListener.OnPayProcessListener callback) {
        // The argument order changes, order then activity here, and the shell always gets true as
        // its last argument from this method; the shell's code is returned unchanged, 0 meaning
        // success.
        return NdCommplatformShell.getInstance().ndPayDialog(order, act, callback, true);
    }

    /**
     * 进入帐号管理
     *
     * @return 成功返回0，非零为其他错误码
     */
    public int ndEnterAccoutSet(Context ctx) {
        // The shell's code is returned unchanged: 0 on success, non-zero an error; ndEnterConsumes
        // below behaves the same.
        return NdCommplatformShell.getInstance().ndEnterAccoutSet(ctx);
    }

    /**
     * 进入消费记录
     *
     * @return 成功返回0，非零为其他错误码
     */
    public int ndEnterConsumes(Context ctx) {
        return NdCommplatformShell.getInstance().ndEnterConsumes(ctx);
    }

    /**
     * 设置Activity方向
     */
    @Deprecated
    public void ndSetScreenOrientation(int screenOrientation) {
        // The SCREEN_ORIENTATION_* constants above give the values: 0 landscape, 1 portrait, 4
        // automatic; init sets this from NdAppInfo.getOrientation.
        NdCommplatformShell.getInstance().ndSetScreenOrientation(screenOrientation);
    }

    /**
     * 查询支付结果信息<br>
     *
     * @param orderSerial 订单编号
     * @param context     调用sdk时的资源上下文
     */
    public void ndSearchPayResultInfo(String orderSerial, Context context, NdCallbackListener<NdPayResultInfo> callback) {
        // Nothing is returned here; the result arrives later through callback as NdPayResultInfo.
        NdCommplatformShell.getInstance().ndSearchPayResultInfo(orderSerial, context, callback);
    }

    /**
     * 设置sdk调试模式<br>
     *
     * @param nFlag 是否为调试模式
     */
    @Deprecated
    public void ndSetDebugMode(int nFlag) {
        // init calls this with NdAppInfo.getDebugMode after initial succeeds, replacing any
        // earlier value.
        NdCommplatformShell.getInstance().setDebugMode(nFlag);
    }

    /**
     * 是否绑定有手机号
     *
     * @param callback 返回是否已经绑定
     */
    public void ndHasBindPhoneNumber(Context context, NdCallbackListener<Boolean> callback) {
        // The answer comes back asynchronously through callback as a Boolean.
        NdCommplatformShell.getInstance().ndHasBindPhoneNumber(context, callback);
    }

    /**
     * 查询绑定信息
     */
    public void getBindInfo(Context context, NdCallbackListener<BindStatusInfo> callback) {
        // Bind info and security checks go through NdCommplatformSdk, not the shell.
        NdCommplatformSdk.getInstance().getBindInfo(context, callback);
    }

    /**
     * 查询账户安全状态
     */
    public void checkAccountSecurity(Context context, NdCallbackListener<String> callBack) {
        NdCommplatformSdk.getInstance().checkAccountSecurity(context, callBack);
    }

    /**
     * 进入绑定手机号页面
     */
    public int ndEnterBindPhoneNumber(int flags, String phoneNumber, Context ctx) {
        // The shell's code is returned unchanged: 0 on success, non-zero an error.
        return NdCommplatformShell.getInstance().ndBindPhoneNumber(flags, phoneNumber, ctx);
    }

    /**
     * 切换账户
     */
    public void ndSwitchAccount(Context context, NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
        NdCommplatformShell.getInstance().ndSwitchAccount(context, onLoginProcessListener);
    }

    /**
     * 切换账户回调
     *
     * @param listener
     */
    @Deprecated
    public void setOnSwitchAccountListener(NdMiscCallbackListener.OnSwitchAccountListener listener) {
        // init calls this only when its switch-account listener argument is non-null.
        NdCommplatformShell.getInstance().setOnSwitchAccountListener(listener);
    }

    /**
     * 切换账号后，是否重启game<br>
     *
     * @param restart 是否重启game
     */
    public void setRestartWhenSwitchAccount(boolean restart) {
        // Stored in the shell and read back by isRestartWhenSwitchAccount.
        NdCommplatformShell.getInstance().setRestartWhenSwitchAccount(restart);
    }

    /**
     * 是否在切换帐号后重启游戏
     */
    public boolean isRestartWhenSwitchAccount() {
        return NdCommplatformShell.getInstance().isRestartWhenSwitchAccount();
    }

    @Deprecated
    public void setLoginViewClosedListener(NdMiscCallbackListener.OnLoginViewClosedListener listener) {
        // init calls this and the two listener setters below only with a non-null argument.
        NdCommplatformShell.getInstance().setLoginViewClosedListener(listener);
    }

    @Deprecated
    public void setOnSessionInvalidListener(NdMiscCallbackListener.OnSessionInvalidListener listener) {
        NdCommplatformShell.getInstance().setOnSessionInvalidListener(listener);
    }

    @Deprecated
    public void setOnUserInfoChangeListener(NdMiscCallbackListener.OnUserInfoChangeListener listener) {
        NdCommplatformShell.getInstance().setOnUserInfoChangeListener(listener);
    }

    /**
     * 设置指向测试服务器的url<br>
     *
     * @param type 服务器类型
     */
    public void setTestUrl(int type) {
        NdCommplatformSdk.getInstance().setTestUrl(type);
    }

    /**
     * 是否开启绑定手机提示
     */
    @Deprecated
    public void setPhoneBindAlterVisible(boolean visible) {
        // init sets this from NdAppInfo.isPhoneBindAlterVisible; these visibility flags live in
        // NdCommplatformSdk rather than the shell.
        NdCommplatformSdk.getInstance().setPhoneBindAlterVisible(visible);
    }

    /**
     * 是否显示login页面底部的第三方登陆
     *
     * @param visible
     */
    @Deprecated
    public void setThirdPlatformLoginVisible(boolean visible) {
        NdCommplatformSdk.getInstance().setThirdPlatformLoginVisible(visible);
    }

    /**
     * 设置实名认证提示
     */
    @Deprecated
    public void setVerifyIdCardAlterVisible(boolean visible) {
        NdCommplatformSdk.getInstance().setVerifyIdCardAlterVisible(visible);
    }

    /**
     * 登陆成功后，是否吐司提示
     */
    @Deprecated
    public void setToastLoginSuccess(boolean show) {
        NdCommplatformSdk.getInstance().setToastLoginSuccess(show);
    }

    /**
     * 是否显示快速注册
     *
     * @param show
     * @deprecated 使用NdAppInfo里面的对应字段<br>
     */
    @Deprecated
    public void setShowRegister(boolean show) {
        NdCommplatformSdk.getInstance().setShowRegister(show);
    }

    /**
     * 平台回调activity 的 OnResume()方法<br>
     */
    public void onResume(Activity activity) {
        // Resume reaches ThirdSdk, Pay and AndroidJavaScriptManager, whereas onPause below
        // notifies only ThirdSdk.
        ThirdSdk.onResume(activity);
        Pay.onResume(activity);
        AndroidJavaScriptManager.onResume();
    }

    /**
     * 平台回调activity 的 OnPause()方法<br>
     */
    public void onPause(Activity activity) {
        ThirdSdk.onPause(activity);
    }

    /**
     * 回调activity的onActivityResult方法<br>
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to both Pay and ThirdSdk, in that order, with no request-code
        // filtering here.
        Pay.onActivityResult(activity, requestCode, resultCode, data);
        ThirdSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 激活第三方sdk
     */
    public void onStart(Activity activity) {
        // onStart and onStop are forwarded to ThirdSdk only.
        ThirdSdk.onStart(activity);
    }

    /**
     * 释放第三方sdk
     */
    public void onStop(Activity activity) {
        ThirdSdk.onStop(activity);
    }


    /**
     * 获取验证过了的身份证信息
     *
     * @param ctx
     * @param callback
     */
    public void getIdCardInfo(Context ctx, NdCallbackListener<NdIdCardInfo> callback) {
        NdCommplatformSdk.getInstance().getIdCardInfo(ctx, callback);
    }

    /**
     * 验证身份证信息
     *
     * @param ctx
     * @param callback
     */
    public void verifyIdCard(Context ctx, NdCallbackListener<NdIdCardInfo> callback) {
        // Opens VerifyIdCardDialog through DialogManager; the type array and the argument array
        // line up by position, so the single NdCallbackListener type matches the callback passed
        // in.
        DialogManager.showDialog(VerifyIdCardDialog.class, ctx, new Class[]{NdCallbackListener.class}, new Object[]{callback});
    }

    /**
     * 分享文字
     *
     * @param context
     * @param platform
     * @param comment
     * @param listener
     */
    public void shareText(final Context context, Share platform, String comment, final NdCallbackListener<String> listener) {
        // Outcomes map to listener codes: success gives 0 with null data, cancel
        // ND_COM_PLATFORM_ERROR_CANCEL, terminate ND_COM_PLATFORM_ERROR_TERMINATE, and any error
        // ND_COM_PLATFORM_ERROR_UNKNOWN; listener is called on every outcome, so it must be
        // non-null.
        ThirdSdk.shareText(context, platform, comment, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_CANCEL, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_TERMINATE, null);
            }

            @Override
            public void onError(int errorcode, String msg) {
                // The third-party errorcode is turned into a description by ShareError using the
                // captured context; the msg argument is dropped.
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN, ShareError.getErrorDesc(context, errorcode));
            }

        });
    }

    /**
     * 分享图片
     *
     * @param context
     * @param platform
     * @param image
     * @param listener
     */
    public void shareImage(final Context context, Share platform, Uri image, final NdCallbackListener<String> listener) {
        // Same callback mapping as shareText, with the image Uri passed through.
        ThirdSdk.shareImage(context, platform, image, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_CANCEL, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_TERMINATE, null);
            }

            @Override
            public void onError(int errorcode, String msg) {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN, ShareError.getErrorDesc(context, errorcode));
            }

        });
    }

    /**
     * 分享URL
     *
     * @param context
     * @param platform
     * @param title
     * @param desc
     * @param image
     * @param shareUrl
     * @param listener
     */
    public void shareURL(final Context context, Share platform, String title, String desc, Uri image, String shareUrl, final NdCallbackListener<String> listener) {
        // Same mapping again; title, desc, image and shareUrl are passed through unchanged.
        ThirdSdk.shareURL(context, platform, title, desc, image, shareUrl, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_CANCEL, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_TERMINATE, null);
            }

            @Override
            public void onError(int errorcode, String msg) {
                listener.callback(NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN, ShareError.getErrorDesc(context, errorcode));
            }

        });
    }

    /**
     * 设置登录弹窗的主题
     *
     * @param themeType
     */
    @Deprecated
    public void setLoginTheme(int themeType) {
        // init sets this from NdAppInfo.getLoginThemeType; getLoginTheme reads the same SDK value
        // back.
        NdCommplatformSdk.getInstance().setLoginTheme(themeType);
    }

    /**
     * 获取登录弹窗的主题
     */
    public int getLoginTheme() {
        return NdCommplatformSdk.getInstance().getLoginTheme();
    }

    /**
     * 隐藏登录弹窗
     */
    public void hideLoginDialog() {
        NdCommplatformShell.getInstance().hideLoginDialog();
    }

    /**
     * 是否显示登录弹窗的背景
     *
     * @param hide true,显示,false,隐藏
     * @deprecated 参照{@link NdAppInfo}
     */
    @Deprecated
    public void setShowLoginDialogBackground(boolean hide) {
        // Per the doc, true shows the background and false hides it, despite the parameter name;
        // the value goes to showLoginDialogBackground.
        NdCommplatformSdk.getInstance().showLoginDialogBackground(hide);
    }

    /**
     * 是否显示登录弹窗的关闭按钮
     *
     * @param hide true,显示,false,隐藏
     * @deprecated 参照{@link NdAppInfo}
     */
    @Deprecated
    public void setShowLoginDialogCloseIcon(boolean hide) {
        // Same naming as above: true shows the close icon, false hides it.
        NdCommplatformSdk.getInstance().showLoginDialogCloseIcon(hide);
    }

    /**
     * 设置是否显示 初始化进度条
     *
     * @param visible
     * @deprecated 参照{@link NdAppInfo}
     */
    @Deprecated
    public void setShowInitProcessBar(boolean visible) {
        NdCommplatformSdk.getInstance().setShowInitProcessBar(visible);
    }

    /**
     * 是否显示刘海屏
     *
     * @param visible
     * @deprecated 参照{@link NdAppInfo}
     */
    @Deprecated
    public void setShowNotch(boolean visible) {
        NdCommplatformSdk.getInstance().setShowNotch(visible);
    }

    /**
     *@param canBack
     */
    @Deprecated
    public void setCanBack(boolean canBack) {
        NdCommplatformSdk.getInstance().setCanBack(canBack);
    }

    /**
     * 设置是否显示登录底板上的版本号
     *
     * @param show
     * @deprecated
     * @see NdAppInfo
     */
    @Deprecated
    public void setLoginVersion(boolean show) {
        NdCommplatformSdk.getInstance().setLoginVersion(show);
    }

    /**
     * 设置实名认证界面要显示的网站
     *
     * @param siteFlag 网站标志
     */
    public void setVerifiedSiteFlag(int siteFlag) {
        // Stored in the shell and read back by getVerifiedSiteFlag; the mobile-safe flag below is
        // kept separately.
        NdCommplatformShell.getInstance().setVerifiedSiteFlag(siteFlag);
    }

    /**
     * 设置安全中心显示的网站
     *
     * @param siteFlag 网站标志
     */
    public void setMobileSafeSiteFlag(int siteFlag) {
        NdCommplatformShell.getInstance().setMobileSafeSiteFlag(siteFlag);
    }

    /**
     * 获取实名认证界面要显示的网站
     */
    public int getVerifiedSiteFlag() {
        return NdCommplatformShell.getInstance().getVerifiedSiteFlag();
    }

    /**
     * 获取安全中心显示的网站
     */
    public int getMobileSafeSiteFlag() {
        return NdCommplatformShell.getInstance().getMobileSafeSiteFlag();
    }
    public void openWebPage(Context context, String url) {
        NdCommplatformShell.getInstance().openWebPage(context, url);
    }

    /**
     * Static, so callable without getInstance; it reads the shell's static list directly.
     */
    public static List<Platform> supportThirdLoginList() {
        return NdCommplatformShell.supportThirdLoginList();
    }

    public void getBindPhoneAccount(Context context, String phoneNo, int totalDays, NdCallbackListener<NdBindPhoneAccountInfo> callback) {
        // The phone number and totalDays go to the SDK unchanged; the result comes back through
        // callback as NdBindPhoneAccountInfo.
        NdCommplatformSdk.getInstance().getBindPhoneAccount(context, phoneNo, totalDays, callback);
    }
}

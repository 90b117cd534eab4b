/*
 * Keeps one static listener slot for each kind of SDK event: user-info change, account switch,
 * session expiry, third-party OAuth, login, register, payment, bind, unbind and dialog close. Each
 * event has a setter that fills its slot and a dispatch method that forwards the event to that
 * listener. Because the slots are static, they are shared by the whole process. Setting a slot
 * replaces the previous listener, and passing null empties it. When a slot is empty, its dispatch
 * method does nothing, so a listener must be registered before the event fires or the event is
 * lost. Login and register codes go through ErrorCodeChange.getOutCode before delivery, while the
 * other events forward their values unchanged. The payment slot is emptied after one delivery.
 */
package com.nd.commplatform;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.util.ErrorCodeChange;

/**
 * 其他listener
 * <pre>
 * 包括：
 * 1、用户信息更改时回调的listener<br>
 * 2、session过期时回调的listener
 * 3、用户在支付时回调的listener
 * 4、用户切换账号时回调的listener
 * 5、OAUTH2授权结果监听
 * </pre>
 */
public class NdMiscCallbackListener {

    /**
     * 当用户信息变化时回调
     */
    private static OnUserInfoChangeListener sOnUserInfoChangeListener;

    /**
     * 当用户信息变化时回调
     */
    public static void setOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        // Only one user-info listener exists at a time. A second call replaces the first, and
        // passing null stops all delivery.
        sOnUserInfoChangeListener = listener;
    }

    /**
     * 当用户信息变化时回调
     *
     * @param enumReason
     */
    public static void onUserInfoChange(int enumReason) {
        if (sOnUserInfoChangeListener != null) {
            // enumReason is a bit mask made from the interface constants: USER_ICON is 1,
            // USER_INFO is 2, and USER_ALL is 3 (1|2). A listener should test bits, for example
            // (reason & USER_ICON) != 0, so that a value of 3 reports both kinds of change.
            sOnUserInfoChangeListener.onUserInfoChanged(enumReason);
        }
    }

    /**
     * <pre>
     * 用户信息更改时回调的listener
     * 当账户信息修改（此时玩家登录状态未变化）以及sessionId没有被销毁的情况下使用
     *
     * 包括：<br>
     * 1、昵称更改<br>
     * 2、绑定手机<br>
     * 3、真名验证<br>
     * 4、设置密码找回问题<br>
     * 5、修改头像<br>
     * </pre>
     */
    public interface OnUserInfoChangeListener {
        /**
         * 用户头像
         */
        int USER_ICON = 1;

        /**
         * 用户鉴权信息
         */
        int USER_INFO = 1 << 1;
        /**
         * 所有
         */
        int USER_ALL = 1 | 1 << 1;

        /**
         * 当用户信息变化时回调<br>
         * 当个人信息更改后，所有使用到用户信息对象的地方被自动更新了，可以通过设置此listener使用户对个人信息更改做出响应
         *
         * @param enumReason 信息类型，如用户鉴权信息等
         */
        void onUserInfoChanged(int enumReason);
    }


    private static OnSwitchAccountListener sSwitchAccountListener;

    public static void setOnSwitchAccountListener(OnSwitchAccountListener listener) {
        sSwitchAccountListener = listener;
    }

    /**
     * The uin argument is passed through unchanged, and nothing is sent when no listener is set.
     */
    public static void onSwitchAccount(int uin) {
        if (sSwitchAccountListener != null) {
            sSwitchAccountListener.onSwitchAccount(uin);
        }
    }

    /**
     * 用户切换账号时回调的listener
     */
    public interface OnSwitchAccountListener {
        void onSwitchAccount(int uin);
    }


    /**
     * session过期后回调的接口
     */
    public static OnSessionInvalidListener mOnSessionInvalidListener;

    /**
     * The field behind this setter is public, so code can assign it directly without calling this
     * method. Both ways store the same single listener.
     */
    public static void setOnSessionInvalidListener(
            OnSessionInvalidListener listener) {
        mOnSessionInvalidListener = listener;
    }

    public static void onSessionInvalid() {
        if (mOnSessionInvalidListener != null) {
            mOnSessionInvalidListener.onSessionInvalid();
        }
    }

    /**
     * session过期时的接口
     */
    public interface OnSessionInvalidListener {
        void onSessionInvalid();
    }

    /**
     * 平台切到后台时回调接口
     */
    public interface OnPlatformBackground {
        void onPlatformBackground();
    }

    /**
     * 三方账号登录监听接口
     */
    public static OnOAuthListener mOnOAuthListener;

    /**
     * 参见{@link NdMiscCallbackListener.OnOAuthListener}
     *
     * @param onOAuthListener
     */
    public static void setOnOAuthListener(OnOAuthListener onOAuthListener) {
        // The OAuth slot is public as well and holds one listener at a time. A later registration
        // replaces the earlier one.
        mOnOAuthListener = onOAuthListener;
    }

    /**
     * 三方账号登录监听回调
     *
     * @param resultCode 结果返回码
     * @param t          三方账号信息，详见{@link com.nd.commplatform.entry.NdThirdAccountTypeInfo}
     */
    public static void finishOAuthLoginProcess(int resultCode,
                                               NdThirdAccountTypeInfo t) {
        if (mOnOAuthListener != null) {
            // resultCode and the account info are passed through as received, with no code
            // translation. This differs from the login and register paths.
            mOnOAuthListener.onOAuth(resultCode, t);
        }
    }

    /**
     * 三方账号登录监听接口
     */
    public interface OnOAuthListener {
        /**
         * @param resultCode 结果返回码，详见：{@link NdErrorCode}
         * @param t          三方账号信息，详见{@link NdThirdAccountTypeInfo}
         */
        void onOAuth(int resultCode, NdThirdAccountTypeInfo t);
    }

    /**
     * 登录窗口销毁时回调接口
     */
    public interface OnLoginViewClosedListener {
        void onClosed();
    }

    /**
     * 登录结果回调接口
     */
    public static OnLoginProcessListener mOnLoginProcessListener;

    public static void setOnLoginProcessListener(
            OnLoginProcessListener onLoginProcessListener) {
        mOnLoginProcessListener = onLoginProcessListener;
    }

    public static void finishLoginProcess(int resultCode) {
        if (mOnLoginProcessListener != null) {
            // The raw code is first translated by ErrorCodeChange.getOutCode, so the listener may
            // receive a different value from the one passed in. The interface treats 0 as success
            // and any other value as failure.
            mOnLoginProcessListener
                    .finishLoginProcess(ErrorCodeChange.getOutCode(resultCode));
        }
    }

    /**
     * 登录结果回调接口
     */
    public interface OnLoginProcessListener {
        /**
         * 0成功、非0失败
         *
         * @param resultCode
         */
        public void finishLoginProcess(int resultCode);
    }

    /**
     * 注册结果回调
     */
    public static OnRegisterProcessListener mOnRegisterProcessListener;

    public static void setOnRegisterProcessListener(
            OnRegisterProcessListener onRegisterProcessListener) {
        mOnRegisterProcessListener = onRegisterProcessListener;
    }

    public static void finishRegisterProcess(int resultCode) {
        if (mOnRegisterProcessListener != null) {
            // As with login, the code goes through ErrorCodeChange.getOutCode before the listener
            // receives it.
            mOnRegisterProcessListener.finishRegisterProcess(ErrorCodeChange.getOutCode(resultCode));
        }
    }

    public interface OnRegisterProcessListener {
        public void finishRegisterProcess(int resultCode);
    }

    /**
     * 支付结果回调接口
     */
    private static OnPayProcessListener mOnPayProcessListener;

    public static void setOnPayProcessListener(OnPayProcessListener onPayProcessListener) {
        mOnPayProcessListener = onPayProcessListener;
    }

    public static void finishPayProcess(int resultCode) {
        if (mOnPayProcessListener != null) {
            mOnPayProcessListener.finishPayProcess(resultCode);
            // The slot is emptied after one delivery. A caller must register again before each
            // payment, or a later finishPayProcess call reaches no one.
            mOnPayProcessListener = null;
        }
    }

    public interface OnPayProcessListener {
        public void finishPayProcess(int resultCode);
    }

    /**
     * 绑定第三方结果回调接口
     */
    private static OnBindProcessListener mOnBindProcessListener;

    public static void setOnBindProcessListener(
            OnBindProcessListener onBindProcessListener) {
        mOnBindProcessListener = onBindProcessListener;
    }

    public static void finishBindProcess(int resultCOde) {
        if (mOnBindProcessListener != null) {
            // Bind results are forwarded without translation, and the listener stays registered
            // for later calls.
            mOnBindProcessListener.finishBindProcess(resultCOde);
        }
    }

    public interface OnBindProcessListener {
        public void finishBindProcess(int resultCode);
    }

    /**
     * 解绑第三方结果回调接口
     */
    private static OnUnBindProcessListener mOnUnBindProcessListener;

    public static void setOnUnBindProcessListener(
            OnUnBindProcessListener onUnBindProcessListener) {
        mOnUnBindProcessListener = onUnBindProcessListener;
    }

    public static void finishUnBindProcess(int resultCOde) {
        if (mOnUnBindProcessListener != null) {
            // OnUnBindProcessListener also names its method finishBindProcess, so an unbind result
            // is delivered through a method with that name.
            mOnUnBindProcessListener.finishBindProcess(resultCOde);
        }
    }

    public interface OnUnBindProcessListener {
        public void finishBindProcess(int resultCode);
    }

    /**
     * dialog 关闭监听回调
     */
    private static OnDialogCloseListener mOnDialogCloseListener;
    public interface OnDialogCloseListener {
        public void onDialogClose();
    }
    public static void setOnDialogCloseListener(OnDialogCloseListener dialogCloseListener) {
        mOnDialogCloseListener = dialogCloseListener;
    }
    /**
     * Forwards a dialog close to the single registered listener, and does nothing if none is set.
     * The listener is kept for later closes.
     */
    public static void onDialogClose(){
        if (mOnDialogCloseListener != null) {
            mOnDialogCloseListener.onDialogClose();
        }
    }
}

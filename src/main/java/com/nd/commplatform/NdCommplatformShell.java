/*
 * Acts as a single shared front end for the platform's public entry points. It checks arguments,
 * passes settings and queries to the NdCommplatformSdk singleton, and turns asynchronous SDK
 * replies into dialogs and listener callbacks. initSession first routes through PermissionActivity
 * when default permissions are missing, then runs the SDK and local setup before opening the
 * transport channel. The login paths share one post-login chain: an optional ID card alert, then
 * finishLoginProcess, then checkAndShowBindPhoneAlter. Payment and dialogs coordinate through
 * static state in NDProcessResult, ConstantParam and ND2UIConstant; result slot 2 carries the pay
 * outcome to finishPayProcess when the pay dialog closes.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.controlcenter.ContentCreator;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdPayResultInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.inner.entry.NdOrderStatusInfo;
import com.nd.commplatform.mvp.factory.BindPhoneAlterFactory;
import com.nd.commplatform.mvp.factory.BindPhoneFactory;
import com.nd.commplatform.mvp.factory.VerifyIdCardAlterFactory;
import com.nd.commplatform.mvp.view.AccountSetDialog;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.ConsumesDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.InitDialog;
import com.nd.commplatform.mvp.view.WebViewDialog;
import com.nd.commplatform.mvp.view.sanrio.SanrioLoginDialog;
import com.nd.commplatform.permission.NdPermission;
import com.nd.commplatform.permission.PermissionActivity;
import com.nd.commplatform.permission.PermissionHelper;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.login.entity.PlatformInfo;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.WebViewUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NdCommplatformShell {

    private static final String TAG = NdCommplatformShell.class.getSimpleName();

    /**
     * Created lazily by getInstance and then reused. The private constructor stops other code from
     * making more instances.
     */
    private static NdCommplatformShell commplatform = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static NdCommplatformShell getInstance() {
        if (commplatform == null) {
            commplatform = new NdCommplatformShell();
        }
        return commplatform;
    }

    private NdCommplatformShell() {
    }

    /**
     * 初始化
     *
     * @param nFlag
     * @param ndAppInfo
     * @return
     */
    public int initial(int nFlag, NdAppInfo ndAppInfo) {
        // Res is set up from the app context only when both the info and its context exist. With a
        // null info or context, init below still runs and returns -5.
        if (ndAppInfo != null && ndAppInfo.getCtx() != null) {
            Res.init(ndAppInfo.getCtx());
        }
        int initResult = init(nFlag, ndAppInfo);
        return initResult;
    }

    /**
     * 初始化SDK
     *
     * @param nFlag      用来标识调试模式
     * @param ndAppInfo  NdAppInfo
     * @return 返回初始化SDK的结果：0：成功，-5：参数错误
     *
     */
    private int init(int nFlag, NdAppInfo ndAppInfo) {
        int result;
        // Rejects the call with -5 before any SDK state changes when the info or context is null,
        // the app id is 0 or the key is null.
        if (ndAppInfo == null || ndAppInfo.getCtx() == null || ndAppInfo.getAppId() == 0 || ndAppInfo.getAppKey() == null) {
            result = -5;
        } else {
            // Applied in this order: id, key, app info from the context, then the debug flag. A
            // result of 0 means all four were applied.
            NdCommplatformSdk.getInstance().setAppId(ndAppInfo.getAppId());
            NdCommplatformSdk.getInstance().setAppKey(ndAppInfo.getAppKey());
            NdCommplatformSdk.getInstance().initAppInfo(ndAppInfo.getCtx());
            NdCommplatformSdk.getInstance().setDebugMode(nFlag);
            result = 0;
        }
        return result;
    }

    /**
     * 初始化session
     *
     * @param ctx      application的context，如：
     *                 Activity.getApplicationContext()
     * @param callBack 请求结果监听器
     */
    public void initSession(final Context ctx, final NdCallbackListener<String> callBack) {
        Log.d(TAG, "ND2UIConstant.screen_setting_orientation=" + ND2UIConstant.screen_setting_orientation);
        final long time1 = System.currentTimeMillis();
        // Collects each default permission the app does not yet hold. With an empty list the init
        // work runs at once on this thread; otherwise PermissionActivity is launched with the list
        // and the runnable.
        final ArrayList<NdPermission> requestPermission = new ArrayList<NdPermission>();
        for (NdPermission temp : NdPermission.defaultPermissions.values()) {
            if (!PermissionHelper.checkSelfPermission(ctx, temp.permission)) {
                requestPermission.add(temp);
            }
        }
        // The whole init sequence is wrapped in a Runnable so the same steps can run either
        // directly or after the permission screen.
        Runnable run = new Runnable() {
            public void run() {
                InitDialog dialog1;
                // The progress dialog is optional. dialog1 stays null when the flag is off, and
                // the callback below uses that to choose its path.
                if (ConstantParam.showInitProcessBar) {
                    dialog1 = DialogManager.showInitDialog(ctx);
                } else {
                    dialog1 = null;
                }
                // SDK-wide initialize runs before the local initialize, which can override service
                // URLs from debugUrl.xml. Both run before the transport channel is set up.
                NdCommplatformSdk.getInstance().initialize();
                initialize(ctx);
                // Copied to a final local so the anonymous callback can capture it.
                final InitDialog dialog = dialog1;
                NdCommplatformSdk.getInstance().initTransportAisle(ctx, new NdCallbackListener<String>() {
                    @Override
                    public void callback(final int responseCode, final String t) {
                        Log.d(TAG, "responseCode=" + responseCode + ";t=" + t);
                        // With a dialog, the code and error are handed to it first. If it is still
                        // showing, the caller's callback waits until the dialog's finish hook
                        // fires; if not, the callback runs now. Without a dialog, the callback
                        // runs directly.
                        if (dialog != null) {
                            dialog.setCode(responseCode);
                            dialog.setError(t);
                            if (dialog.isShowing()) {
                                dialog.setIUpdateProcess(new InitDialog.IUpdateProcess() {
                                    @Override
                                    public void finish() {
                                        callBack.callback(responseCode, t);
                                    }
                                });
                            } else {
                                callBack.callback(responseCode, t);
                            }
                        } else {
                            callBack.callback(responseCode, t);
                        }
                        // time1 was taken before the permission check, so the logged milliseconds
                        // include any time spent on the permission screen.
                        long time2 = System.currentTimeMillis();
                        Log.d(TAG, "times s=" + (time2 - time1));
                    }
                });
            }
        };
        if (requestPermission.isEmpty()) {
            run.run();
        } else {
            PermissionActivity.launch(ctx, requestPermission, run);
        }
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    public void setAppId(int appId) {
        // Stored directly in the SDK without the checks that init applies, so for example an id of
        // 0 is accepted here.
        NdCommplatformSdk.getInstance().setAppId(appId);
    }

    /**
     * 设置appKey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        NdCommplatformSdk.getInstance().setAppKey(appKey);
    }

    /**
     * 获取appId
     */
    public int getAppId() {
        return NdCommplatformSdk.getInstance().getAppId();
    }

    /**
     * 获取应用名
     *
     */
    public String getAppName() {
        return NdCommplatformSdk.getInstance().getAppName();
    }

    /**
     * 获取自动登录Cookie
     *
     * @return
     */
    public String getAutoCookie() {
        return NdCommplatformSdk.getInstance().getAutoCookie();
    }

    /**
     * 设置微信AppId
     *
     * @param appId
     */
    public void setWxAppId(String appId) {
        NdCommplatformSdk.getInstance().setWxAppId(appId);
    }

    /**
     * 设置QQ AppId
     *
     * @param appId
     */
    public void setQQAppId(String appId) {
        NdCommplatformSdk.getInstance().setQQAppId(appId);
    }

    /**
     * 设置微博AppKey
     *
     * @param appKey
     */
    public void setWbAppKey(String appKey) {
        NdCommplatformSdk.getInstance().setWbAppKey(appKey);
    }

    /**
     * 设置主页默认展示登录方式，未开启快速注册时类型2改为0
     *
     * @param type 登录方式
     */
    public void setMainLoginType(int type) {
        // Type 2 is kept only when fast registration is shown. For example, setMainLoginType(2)
        // with showFastRegister false stores 0.
        if (!ConstantParam.showFastRegister && type == 2) {
            type = 0;
        }
        NdCommplatformSdk.getInstance().setMainLoginType(type);
    }

    /**
     * 是否取消自动登录
     *
     * @param cancelAutoLogin
     */
    public void setCancelAutoLogin(boolean cancelAutoLogin) {
        NdCommplatformSdk.getInstance().setCancelAutoLogin(cancelAutoLogin);
    }

    /**
     * 设置Log路径
     *
     * @param logFile
     */
    public void setLogFile(String logFile) {
        NdCommplatformSdk.getInstance().setLogFile(logFile);
    }

    /**
     * 设置切换游戏应用到后台回调监听
     *
     */
    public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground onPlatformBackground) {
        // Kept in a static field, so a later call replaces the earlier listener.
        ND2UIConstant.onPlatformBackground = onPlatformBackground;
    }

    /**
     * 获取当前登录的账号
     *
     * @param ctx Context
     * @return UIN
     */
    public String getLoginUin(Context ctx) {
        // Guest login is checked first. A guest gets the numeric guest uin from GuestLoginUtil as
        // a string, a normal login gets the SDK uin, and otherwise the result is null.
        String uin = null;
        if (NdCommplatformSdk.getInstance().isGuestLogin()) {
            int guestUin = GuestLoginUtil.getGuestUin(ctx);
            uin = String.valueOf(guestUin);
        } else if (NdCommplatformSdk.getInstance().isLogined()) {
            uin = NdCommplatformSdk.getInstance().getLoginUin();
        }
        return uin;
    }

    /**
     * This overload has no guest branch. It returns the SDK uin when isLogined is true and null
     * otherwise.
     */
    public String getLoginUin() {
        String uin = null;
        if (NdCommplatformSdk.getInstance().isLogined()) {
            uin = NdCommplatformSdk.getInstance().getLoginUin();
        }
        return uin;
    }

    public String getSessionId() {
        // Unlike getLoginUin, returns the SDK value without checking login state.
        return NdCommplatformSdk.getInstance().getSessionId();
    }

    /**
     * 获取当前登录帐号的昵称
     *
     * @return
     */
    public String getLoginNickName() {
        // Returns null when not logged in instead of whatever nickname the SDK still holds.
        if (!NdCommplatformSdk.getInstance().isLogined()) {
            return null;
        }
        return NdCommplatformSdk.getInstance().getNickName();
    }


    /**
     * 判断是否登陆
     *
     * 在登陆回调成功后，调用确认是否登陆成功。
     *
     */
    public boolean isLogined() {
        return NdCommplatformSdk.getInstance().isLogined();
    }


    public int getRealNameStatus() {
        return NdCommplatformSdk.getInstance().getRealNameStatus();
    }

    /**
     * 编程调用登陆接口
     *
     * @param cfg
     * @param ctx
     * @param callback
     */
    public void ndLogin(final NdLoginConfig cfg, final Context ctx, final NdCallbackListener<Object> callback) {
        // The transport channel is set up again before each programmatic login. Only a 0 result
        // goes on to login; any other code goes to the caller with null data.
        NdCommplatformSdk.getInstance().initTransportAisle(ctx, new NdCallbackListener<Object>() {

            @Override
            public void callback(final int responseCode, Object t) {
                if (responseCode == 0) {
                    NdCommplatformSdk.getInstance().login(cfg, ctx, new NdCallbackListener<Object>() {
                        @Override
                        public void callback(final int responseCode, Object t) {
                            if (callback != null) {
                                // setData hands the caller this listener's raw response JSON and
                                // result text before the code, so the caller can read them inside
                                // its callback.
                                callback.setData(getRspJson(), getResult());
                                callback.callback(responseCode, t);
                            }
                            // On success the post-login chain runs. With the ID card alert
                            // enabled, finishing login and the bind-phone check wait for that
                            // alert's callback whatever code it returns, and they use the login
                            // code rather than the alert's. Without the alert they run at once. A
                            // failed login still ends the login process with its own code.
                            if (responseCode == 0) {
                                if (ConstantParam.verifyIdCardAlterVisible) {
                                    NdCallbackListener<NdIdCardInfo> callback1 = new NdCallbackListener<NdIdCardInfo>() {

                                        @Override
                                        public void callback(int alterResponseCode, NdIdCardInfo t) {
                                            NdMiscCallbackListener.finishLoginProcess(responseCode);
                                            NdCommplatformShell.getInstance().checkAndShowBindPhoneAlter(ctx);
                                        }
                                    };
                                    VerifyIdCardAlterFactory.show(ctx, callback1);
                                } else {
                                    NdMiscCallbackListener.finishLoginProcess(responseCode);
                                    NdCommplatformShell.getInstance().checkAndShowBindPhoneAlter(ctx);
                                }

                            } else {
                                NdMiscCallbackListener.finishLoginProcess(responseCode);
                            }
                        }
                    }, null);
                } else {
                    if (callback != null) {
                        callback.setData(getRspJson(), getResult());
                        callback.callback(responseCode, null);
                    }
                }
            }
        });
    }

    /**
     * 弹出登陆窗口，进入登陆主页。
     *
     * @param ctx
     */
    void ndLogin(final Context ctx, NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener, final View switchBtn, final RelativeLayout.LayoutParams lp) {
        // A null listener leaves any previously registered listener in place.
        if (onLoginProcessListener != null) {
            NdMiscCallbackListener.setOnLoginProcessListener(onLoginProcessListener);
        }
        // The auto-test login is tried first. The login dialog opens only when it reports a
        // nonzero code, such as -1 when the test file is absent.
        loginForAutoTest(ctx, new NdCallbackListener<Void>() {
            @Override
            public void callback(int responseCode, Void aVoid) {

                if (responseCode != 0) {
                    // Theme 0 stores the switch button and its layout params in static
                    // ConstantParam fields and then shows the fast login list. canCancel mirrors
                    // the saved auto-login preference and is passed as the dialog's single boolean
                    // constructor argument. Other themes show the Sanrio dialog.
                    if (ConstantParam.LoginThemeType == 0) {
                        ConstantParam.switchBtn = switchBtn;
                        ConstantParam.switchBtnLp = lp;
                        boolean canCancel = LoginAccountPreferences.getIsAutoLogin(ctx);
                        DialogManager.showDialog(FastLoginListDialog.class, ctx, new Class[]{boolean.class},
                                new Object[]{Boolean.valueOf(canCancel)});
                    } else {
                        DialogManager.showDialog(SanrioLoginDialog.class, ctx);
                    }
                }

            }
        });

    }


    /**
     * 读取外部存储中的自动测试账号并登录，失败时回调非0结果
     *
     */
    private void loginForAutoTest(final Context context, final NdCallbackListener<Void> callbackListener) {
        // Looks for autojson.txt in the ndcommplatform_ND folder on external storage. Only its
        // first line is read, and it is parsed as a JSON object with account and password keys.
        String path = Environment.getExternalStorageDirectory().getPath() + "/ndcommplatform_ND/" +
                "autojson.txt";
        File file = new File(path);
        // A missing file reports -1 at once, which makes ndLogin fall back to its login dialog.
        if (!file.exists()) {
            callbackListener.callback(-1, null);
            return;
        }
        BufferedReader br = null;
        String strline = null;
        try {
            br = new BufferedReader(new FileReader(file));
            strline = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(strline)) {
            callbackListener.callback(-1, null);
            return;
        }

        String account = null;
        String password = null;
        try {
            JSONObject jsonObj = new JSONObject(strline);
            // A missing key or a parse failure leaves the value empty or null, and the check below
            // turns either into -1.
            account = jsonObj.optString("account");
            password = jsonObj.optString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            callbackListener.callback(-1, null);
            return;
        }

        // The config turns off auto-login and password saving for this request and carries the
        // file's credentials.
        NdLoginConfig config = new NdLoginConfig();
        config.setAutoLogin(false);
        config.setSavePassword(false);
        config.setPassword(password);
        config.setUserName(account);
        // The loading dialog is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        DialogManager.showLoadingDialog(context);
        short loginReqType = NdCommplatformSdk.getInstance().getLoginReqType();

        NdCommplatformSdk.getInstance().loginReq(loginReqType, config, context, new NdCallbackListener() {

            @Override
            public void callback(final int responseCode, Object o) {
                DialogManager.hideLoadingDialog();
                // On success, the third-party platform list is refreshed when that feature is
                // visible. Slot 1 is set to 0 and then removed, and all dialogs are cleared before
                // the same ID card and bind-phone chain as ndLogin. The caller's listener is not
                // called on success, so ndLogin shows no dialog.
                if (responseCode == 0) {
                    if (ConstantParam.thirdPlatformLoginVisible) {
                        NdCommplatformSdk.getInstance().getThirdPartyPlatformList(context, null);
                    }
                    NDProcessResult.setResult(1, 0);
                    NDProcessResult.removeResult(1);
                    DialogManager.clear();
                    if (ConstantParam.verifyIdCardAlterVisible) {
                        NdCallbackListener<NdIdCardInfo> callback1 = new NdCallbackListener<NdIdCardInfo>() {

                            @Override
                            public void callback(int code, NdIdCardInfo t) {
                                NdMiscCallbackListener.finishLoginProcess(responseCode);
                                NdCommplatformShell.this.checkAndShowBindPhoneAlter(context);
                            }
                        };
                        VerifyIdCardAlterFactory.show(context, callback1);
                    } else {
                        NdMiscCallbackListener.finishLoginProcess(responseCode);
                        NdCommplatformShell.this.checkAndShowBindPhoneAlter(context);
                    }
                } else {
                    // A failed login passes the server code on, so ndLogin shows its login dialog.
                    callbackListener.callback(responseCode, null);
                }
            }
        });
    }

    /**
     * 注销账户
     *
     */
    void ndLogout(int nFlag, Context ctx) {
        // Flag 1 also clears the saved auto-login preference.
        if (1 == nFlag) {
            LoginAccountPreferences.setIsAutoLogin(ctx, false);
        }
        // When logged in, the server logout runs and local state is reset again in its callback.
        // The local reset on the next line runs at once in every case.
        if (isLogined())
            NdCommplatformSdk.getInstance().logout(ctx, new NdCallbackListener<Object>() {
                @Override
                public void callback(int responseCode, Object t) {
                    NdCommplatformShell.this.logout();
                }
            });
        logout();
    }

    public void logout() {
        // A local-only reset with no server call: all pending process results are dropped and the
        // SDK's state is reset.
        NDProcessResult.clear();
        NdCommplatformSdk.getInstance().reset();
        // 清除手机绑定标识
        BindPhoneFlow.reset();
    }

    /**
     * 程序退出调用接口
     */
    void destroy() {
        // Only AccountPool is released here; logout is not called.
        AccountPool.destroy();
    }

    /**
     * 弹出支付对话框
     *
     * @param order
     * @param ctx
     * @param onPayProcessListener
     * @return 0表示成功，-5表示参数错误
     *
     */

    int ndPayDialog(final NdBuyInfo order, final Activity ctx,
                    final NdMiscCallbackListener.OnPayProcessListener onPayProcessListener, final boolean isshowmsg) {
        int result;
        if (order == null) {
            return -5;
        }
        // A zero original price is filled from the current price, so a caller that sets only the
        // price passes the check below. For example, price 6.0 with original 0 becomes 6.0 and
        // 6.0.
        double productPrice = order.getProductPrice();
        if (order.getProductOrginalPrice() == 0) {
            order.setProductOrginalPrice(productPrice);
        }
        double productOrginalPrice = order.getProductOrginalPrice();
        int nCount = order.getCount();
        if (productPrice < 0.01f || productOrginalPrice < 0.01f || nCount < 1) {
            result = -5;
        } else {
            if (nCount * productPrice > 1000000f) {
                result = -5;
            } else {
                final NdBuyInfo ndOrderInfo = order;
                NdCallbackListener<Double> callback = new NdCallbackListener<Double>() {

                    @Override
                    public void callback(int responseCode, Double t) {
                        // After a good balance reply, the listener is registered and an Intent
                        // with the order and its serial is posted through UtilControlView. Any
                        // earlier uni-pay result for the serial is removed.
                        if (responseCode == 0 && t != null) {
                            NdMiscCallbackListener.setOnPayProcessListener(onPayProcessListener);
                            Intent intent = new Intent();
                            ContentMessage aMessage = new ContentMessage(
                                    16759807);
                            aMessage.put("KEY", intent);
                            UtilControlView.putMessage(aMessage);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("productInfo", ndOrderInfo);// 商品信息
                            intent.putExtra("nd_cooOrderSerial", ndOrderInfo.getSerial());// 订单号
                            NdCommplatformSdk.getInstance().removeUniPayResultBySerial(ndOrderInfo.getSerial());
                            // Slot 2 is preset to -18004 on both branches, so closing the dialog
                            // without a newer result reports that code. isshowmsg only decides
                            // whether the payAfterRecharge extra is present.
                            if (isshowmsg) {
                                NDProcessResult.setResult(
                                        2,
                                        -18004);
                                intent.putExtra("SNSBalanceNoEnoughView_payAfterRecharge", true);
                            } else {
                                NDProcessResult.setResult(
                                        2,
                                        -18004);
                                intent.removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
                            }
                            // Records -3 as the internal pay workflow result before the dialog for
                            // content 1500 opens.
                            InternalPayProcess
                                    .recordInternalPayWorkflowResult(-3);
                            ansyPayDialog(ctx, 1500);
                        } else {
                            // On a failed or empty balance reply, the pay process ends with -18003
                            // when a listener was given. A response toast for the code is shown in
                            // every failure case.
                            if (onPayProcessListener != null) {
                                onPayProcessListener
                                        .finishPayProcess(-18003);
                                LogDebug
                                        .d("bean91Balance", getResult(), ctx);
                            }
                            HttpToast.showResponseToast(this, ctx, responseCode);

                        }
                    }
                };
                // The dialog opens only after the balance query answers. This method returns 0 as
                // soon as the request is sent, and the payment outcome reaches
                // onPayProcessListener later.
                NdCommplatformSdk.getInstance().bean91Balance(ctx, callback);
                result = 0;
            }
        }
        return result;
    }

    /**
     * 弹出账号设置窗口，在当前已经登陆的状态才可以使用。
     * <p>
     * ctx 应用的上下文，如 Activity.getContext()
     *
     * @return 0表示成功，-11表示未登录
     */

    int ndEnterAccoutSet(Context ctx) {
        // Returns the not-logged-in error code without showing anything.
        if (!isLogined()) {
            return NdErrorCode.ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN;
        }
        DialogManager.showDialog(AccountSetDialog.class, ctx);
        return 0;
    }

    /**
     * 弹出消费记录，在当前已经登陆的状态才可以使用。
     * <p>
     * ctx 应用的上下文，如 Activity.getContext()
     *
     * @return 0表示成功，-11表示未登录
     */
    int ndEnterConsumes(Context ctx) {
        if (!isLogined()) {
            return NdErrorCode.ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN;
        }
        DialogManager.showDialog(ConsumesDialog.class, ctx);
        return 0;
    }

    /**
     * 统一管理横竖屏。
     *
     * @param screen_setting_orientation 横竖屏的参数
     */
    void ndSetScreenOrientation(int screen_setting_orientation) {
        // Stored in a static field, which initSession logs at its start.
        ND2UIConstant.screen_setting_orientation = screen_setting_orientation;
    }

    /**
     * 根据提交给支付中心的订单号向支付中心查询支付结果
     * <p>
     *
     * @param orderSerial 提交给支付中心的订单号
     * @param callback    请求结果监听器，返回转化的查询结果对象NdPayResultInfo
     */
    void ndSearchPayResultInfo(final String orderSerial, final Context ctx, final NdCallbackListener<NdPayResultInfo> callback) {
        NdCallbackListener<NdOrderStatusInfo> callback0 = new NdCallbackListener<NdOrderStatusInfo>() {

            @Override
            public void callback(int responseCode, NdOrderStatusInfo t) {
                // The serial is set on every path, and the callback is called once with the
                // original response code. Order statuses 3, 11 and 21 count as success. Any other
                // status, a nonzero code or a null reply counts as failure.
                NdPayResultInfo ndPayResultInfo = new NdPayResultInfo();
                ndPayResultInfo.setOrderSerial(orderSerial);
                if (responseCode == 0 && t != null) {
                    ndPayResultInfo.setGoodsCount(t.getGoodsCount());
                    ndPayResultInfo.setGoodsId(t.getGoodsId());
                    ndPayResultInfo.setGoodsName(t.getGoodsName());
                    ndPayResultInfo.setPayDescription(t.getPayDescription());
                    int resultCode = t.getOrderStatus();
                    switch (resultCode) {
                        case 3:
                            ndPayResultInfo.setSuccess(true);
                            callback.callback(responseCode, ndPayResultInfo);
                            break;
                        case 11:
                            ndPayResultInfo.setSuccess(true);
                            callback.callback(responseCode, ndPayResultInfo);
                            break;
                        case 21:
                            ndPayResultInfo.setSuccess(true);
                            callback.callback(responseCode, ndPayResultInfo);
                            break;
                        default:
                            ndPayResultInfo.setSuccess(false);
                            callback.callback(responseCode, ndPayResultInfo);
                    }

                } else {
                    ndPayResultInfo.setSuccess(false);
                    callback.callback(responseCode, ndPayResultInfo);

                }
            }

        };
        NdCommplatformSdk.getInstance().searchPayResultInfo(orderSerial, ctx,
                callback0);
    }

    /**
     * 设置调试模式
     *
     * @param nFlag 调试模式
     */
    void setDebugMode(int nFlag) {
        NdCommplatformSdk.getInstance().setDebugMode(nFlag);
    }

    private void initialize(Context ctx) {
        AddressActUtil.getInstance().initAddress(ctx);
        // Runs only when ConstantParam.isExternalNet is false and external storage is mounted.
        // /sdcard is used when the storage root path is null or empty.
        if (!ConstantParam.isExternalNet && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdCardRootPath = Environment.getExternalStorageDirectory()
                    .getPath();
            if ((sdCardRootPath == null) || sdCardRootPath.equals("")) {
                sdCardRootPath = "/sdcard";
            }

            StringBuilder debugUrlBuilder = new StringBuilder(sdCardRootPath);
            debugUrlBuilder.append(File.separator).append("debugUrl.xml");
            File url_file = new File(debugUrlBuilder.toString());
            InputStream is = null;
            try {
                // A missing debugUrl.xml leaves every URL and the inner-net flag unchanged.
                if (url_file.exists()) {
                    is = new FileInputStream(url_file);
                    XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                    parser.setInput(is, "UTF-8"); // 设置输入流
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // Tag names are matched without regard to case, and other tags are
                                // skipped. nextText moves the parser to the element's end tag, so
                                // next() carries on after it.
                                if (parser.getName().equalsIgnoreCase(
                                        "ActAppCenterUrl")) {
                                    ND2UIConstant.appCenterUrl = parser
                                            .nextText();
                                } else if (parser.getName().equalsIgnoreCase(
                                        "ActBBSUrl")) {
                                    ND2UIConstant.BBSUrl = parser.nextText();
                                } else if (parser.getName().equalsIgnoreCase(
                                        "ActSecretSetUrl")) {
                                    ND2UIConstant.secretSetUrl = parser
                                            .nextText();
                                } else if (parser.getName().equalsIgnoreCase(
                                        "ActSecretFindUrl")) {
                                    ND2UIConstant.secretFindUrl = parser
                                            .nextText();
                                }
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                    // The inner-net flag is set only when the whole file parses without an
                    // exception. URLs read before a parse error stay set.
                    AddressActUtil.getInstance().setInnerNet(true);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 是否绑定手机号
     *
     * @param ctx      activity
     * @param callback callback onError:返回错误码:成功返回;默认返回Boolean
     */
    void ndHasBindPhoneNumber(final Context ctx, final NdCallbackListener<Boolean> callback) {
        // Queries through BindPhoneFlow and then reads its cached phone number. A nonzero code is
        // passed on with null, a nonempty number gives true, and an empty one gives false. The
        // message is set first so the caller can read it with getResult, as unBind does.
        BindPhoneFlow.searchBindInfo(ctx, new BindPhoneFlow.SearchListener() {
            @Override
            public void onFinish(int code, String message) {
                String newPhone = BindPhoneFlow.getPhoneNo();
                callback.setData(null, message);
                if (code != 0) {
                    callback.callback(code, null);
                } else if (!TextUtils.isEmpty(newPhone)) {
                    if (callback != null) {
                        callback.callback(0, true);
                    }
                } else {
                    callback.callback(0, false);
                }
            }
        });
    }


    /**
     * 绑定手机号功能
     *
     * @param type
     * @param phoneNumber
     * @param ctx
     * @return 0
     */
    int ndBindPhoneNumber(int type, String phoneNumber, final Context ctx) {
        // Returns 0 at once. After the lookup finishes, the bind screen opens only if
        // BindPhoneFlow reports no binding; otherwise a toast says the account is already bound.
        BindPhoneFlow.searchBindInfo(ctx, new BindPhoneFlow.SearchListener() {
            @Override
            public void onFinish(int code, String message) {
                if (BindPhoneFlow.hasBind()) {
                    Toast.makeText(ctx, "帐号已经绑定手机", Toast.LENGTH_LONG).show();
                } else {
                    BindPhoneFactory.show(ctx);
                }
            }
        });
        return 0;
    }

    /**
     * 切换用户
     *
     * @param ctx
     * @param onLoginProcessListener
     */
    void ndSwitchAccount(final Context ctx, final NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
        // A loading dialog covers the SDK switch. On 0, the login dialog for the current theme
        // opens: theme 1 shows Sanrio, any other theme shows the fast login list without a
        // canCancel argument. On failure, the login process ends with that code.
        DialogManager.showLoadingDialog(ctx);
        NdCallbackListener switchCallback = new NdCallbackListener() {
            @Override
            public void callback(int responseCode, Object t) {
                DialogManager.hideLoadingDialog();
                if (responseCode == 0) {
                    if (NdCommplatform.getInstance().getLoginTheme() == 1) {
                        DialogManager.showDialog(SanrioLoginDialog.class, ctx);
                    } else {
                        DialogManager.showDialog(FastLoginListDialog.class, ctx);
                    }
                } else
                {
                    NdMiscCallbackListener.finishLoginProcess(responseCode);
                }
            }
        };
        NdCommplatformSdk.getInstance().ndSwitchAccount(ctx, onLoginProcessListener, switchCallback);
    }

    /**
     * 设置切换用户监听
     *
     * @param listener
     */
    void setOnSwitchAccountListener(NdMiscCallbackListener.OnSwitchAccountListener listener) {
        NdMiscCallbackListener.setOnSwitchAccountListener(listener);
    }

    /**
     * 设置切换用户后的状态
     *
     * @param flag
     */
    void setRestartWhenSwitchAccount(boolean flag) {
        NdCommplatformSdk.getInstance().setRestartWhenSwitchAccount(flag);
    }

    /**
     * 获取切换用户后的状态
     *
     * @return
     */
    boolean isRestartWhenSwitchAccount() {
        return NdCommplatformSdk.getInstance().isRestartWhenSwitchAccount();
    }

    /**
     * 设置登录窗口关闭的监听器，当前为空实现
     *
     * @param loginViewClosedListener 登录窗口关闭的监听器
     */
    void setLoginViewClosedListener(
            NdMiscCallbackListener.OnLoginViewClosedListener loginViewClosedListener) {
    }

    /**
     * 设置Session失效监听。 通知游戏应用当前Session失效
     *
     * @param mOnSessionInvalidListener Session失效的监听器
     */
    void setOnSessionInvalidListener(
            NdMiscCallbackListener.OnSessionInvalidListener mOnSessionInvalidListener) {
        // Assigned straight to a static field, so a later call replaces the earlier listener.
        NdMiscCallbackListener.mOnSessionInvalidListener = mOnSessionInvalidListener;
    }

    /**
     * 设置用户信息改变的监听器
     */
    void setOnUserInfoChangeListener(
            NdMiscCallbackListener.OnUserInfoChangeListener useInfoChangeListener) {
        NdMiscCallbackListener
                .setOnUserInfoChangeListener(useInfoChangeListener);
    }

    /**
     * @return Token
     */
    byte[] getToken() {
        return NdCommplatformSdk.getInstance().getToken();
    }

    /**
     * 获取登录帐号
     */
    public String getLoginAccount() {
        return NdCommplatformSdk.getInstance().getLoginAccount();
    }

    /**
     * 获取当前登录账号的类型
     *
     * @return
     */
    int getNType() {
        return NdCommplatformSdk.getInstance().getNType();

    }

    void unBind(final Context ctx) {
        DialogManager.showLoadingDialog(ctx);
        ndHasBindPhoneNumber(ctx, new NdCallbackListener<Boolean>() {

            @Override
            public void callback(int responseCode, Boolean t) {
                DialogManager.hideLoadingDialog();
                if (t != null && t) {
                    final NdFrameInnerContent view = ContentCreator.createContent((Activity) ctx, 4003);
                    BaseDialog dialog = new BaseDialog(ctx) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            setContentView(view);
                            setCancelable(true);
                        }
                    };
                    dialog.show();
                } else if (responseCode != 0) {
                    HttpToast.showResponseToast(this, ctx, responseCode);
                } else {
                    Toast.makeText(ctx, getResult(), Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Builds a cancelable dialog around content viewId. Closing through closeDialog, the second
     * content callback or cancel reports slot 2 to finishPayProcess when it is set and then clears
     * all results. The first content callback only dismisses.
     */
    void ansyPayDialog(Activity ctx, int viewId) {
        final NdFrameInnerContent view = ContentCreator.createContent(ctx, viewId);
        final BaseDialog dialog = new BaseDialog(ctx) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(Res.layout.nd_dialog_webview);
                // The same WebViewUtil height is applied to the container and to the layout params
                // of the added content.
                int height = WebViewUtil.getWebViewHeight(this);
                findViewById(Res.id.nd_dialog_container).getLayoutParams().height = height;
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                ((ViewGroup) findViewById(Res.id.nd_dialog_main)).addView(view, lp);
            }

            @Override
            protected boolean hideBackView() {
                return true;
            }

            @Override
            public void closeDialog() {
                super.closeDialog();
                if (NDProcessResult.hasResult(2)) {
                    int result = NDProcessResult.getResult(2);
                    NdMiscCallbackListener.finishPayProcess(result);
                }
                NDProcessResult.clear();
            }
        };

        view.setDialogCallback(new NdMiscCallbackListener.OnPlatformBackground() {

            @Override
            public void onPlatformBackground() {
                dialog.dismiss();
            }

        });
        view.setDialogCallback2(new NdMiscCallbackListener.OnPlatformBackground() {
            @Override
            public void onPlatformBackground() {
                if (NDProcessResult.hasResult(2)) {
                    int result = NDProcessResult.getResult(2);
                    NdMiscCallbackListener.finishPayProcess(result);
                }
                NDProcessResult.clear();
                dialog.dismiss();

            }
        });
        view.setParentView(dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (NDProcessResult.hasResult(2)) {
                    int result = NDProcessResult.getResult(2);
                    NdMiscCallbackListener.finishPayProcess(result);
                }
                NDProcessResult.clear();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed. All other keys, back included, go on to default
                // handling, which can cancel this cancelable dialog.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }

                return false;
            }
        });
        dialog.show();

    }

    /**
     * 第三方平台登录
     * @param thirdPlatformType 平台的type
     * @param oAuthParams 授权参数
     * @param pwd 接受签名用的密钥
     * @param ctx
     * @param callback
     */
    public void loginByThirdPlatform(int thirdPlatformType, String oAuthParams, String pwd,
                                     Context ctx, final NdCallbackListener<Void> callback) {
        Log.e("ThirdLoginPresenter", "thirdPlatformType=" + thirdPlatformType);
        // Wraps the caller's listener so a null callback is tolerated. The SDK code is logged and
        // passed on unchanged.
        NdCallbackListener<Void> loginCallbackListener = new NdCallbackListener<Void>() {

            @Override
            public void callback(int responseCode, Void t) {
                Log.d(TAG, "loginCallbackListener:" + responseCode);
                if (callback != null) {
                    callback.callback(responseCode, t);
                }
            }
        };
        Log.d(TAG, "loginByThirdPlatform");
        NdCommplatformSdk.getInstance().loginByThirdPlatform(thirdPlatformType, oAuthParams, pwd, ctx, loginCallbackListener);
    }

    /**
     * 第三方平台授权
     * @param ctx
     * @param thirdPlatformType 平台的type
     * @param oAuthParams 授权参数
     * @param callback
     */
    public void userAuthByThirdPlatform(Context ctx, int thirdPlatformType, String oAuthParams, final NdCallbackListener<Void> callback) {

        // Same wrapping as third-party login: the code is passed on only when a callback was
        // given.
        NdCallbackListener<Void> authCallbackListener = new NdCallbackListener<Void>() {

            @Override
            public void callback(int responseCode, Void t) {
                if (callback != null) {
                    callback.callback(responseCode, t);
                }
            }
        };
        NdCommplatformSdk.getInstance().userAuthByThirdPlatform(ctx, thirdPlatformType, oAuthParams, authCallbackListener);
    }

    /**
     * 检测是否该弹绑定手机提示 (主要用来登陆后，弹绑定手机提示界面）
     *
     * @param ctx
     */
    public void checkAndShowBindPhoneAlter(final Context ctx) {
        ndHasBindPhoneNumber(ctx, new NdCallbackListener<Boolean>() {

            @Override
            public void callback(int responseCode, Boolean hasBind) {
                // The alert shows only when all of these hold as the lookup returns: the user is
                // still logged in, the lookup said false, the alert flag is on and ctx is not
                // null. A failed lookup gives null and shows nothing.
                if (isLogined()) {
                    if (hasBind != null && !hasBind) {
                        if (ConstantParam.phoneBindAlterVisible && ctx != null) {
                            BindPhoneAlterFactory.show(ctx);
                        }
                    }
                }
            }
        });
    }

    void hideLoginDialog() {
        // Delegates to DialogManager.clear, the same call used after a successful auto-test login.
        DialogManager.clear();
    }

    void setVerifiedSiteFlag(int flag) {
        NdCommplatformSdk.getInstance().setVerifiedSiteFlag(flag);
    }

    void setMobileSafeSiteFlag(int flag) {
        NdCommplatformSdk.getInstance().setMobileSafeSiteFlag(flag);
    }

    int getVerifiedSiteFlag() {
        return NdCommplatformSdk.getInstance().getVerifiedSiteFlag();
    }

    int getMobileSafeSiteFlag() {
        return NdCommplatformSdk.getInstance().getMobileSafeSiteFlag();
    }

    void openWebPage(Context context, String url) {
        if (!NdCommplatform.getInstance().isLogined()) {
            Toast.makeText(context, Res.string.nd_sdk_error_un_login, Toast.LENGTH_SHORT).show();
        }else if (url.toLowerCase().indexOf("http://") == 0 || url.toLowerCase().indexOf("https://") == 0 ) {
            DialogManager.showDialog(WebViewDialog.class, context, new Class[] { String.class }, new Object[] { url });
        } else {
            Toast.makeText(context, Res.string.nd_sdk_error_url_invalid, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 获取支持展示给玩家看的三方登录的平台列表
     * @return 按照Platform.getCode()升序排列
     */
    /*default*/static List<Platform> supportThirdLoginList() {
    	// Maps each non-null PlatformInfo from ThirdSdk to its Platform and sorts the result by
    	// code, ascending; for example, codes 5, 2 and 9 become 2, 5 and 9. A null or empty set
    	// returns null rather than an empty list.
    	Set<PlatformInfo> allThirdLoginList = ThirdSdk.supportThirdLoginList();
    	List<Platform> supportThirdLoginList;
    	if (allThirdLoginList != null && !allThirdLoginList.isEmpty()) {
    		supportThirdLoginList = new ArrayList<Platform>();
    		for (PlatformInfo platformInfo : allThirdLoginList) {
    			if (platformInfo != null) {
    				supportThirdLoginList.add(platformInfo.getPlatform());
    			}
    		}
    		Collections.sort(supportThirdLoginList, new Comparator<Platform>() {
				@Override
				public int compare(Platform o1, Platform o2) {
					return o1.getCode() - o2.getCode();
				}
			});
    	} else {
    		supportThirdLoginList = null;
    	}
		return supportThirdLoginList;
    }
    
    /**
     * 设置 需要投放到玩家UI界面展示出来的第三方登录平台列表
     * @param defaultThirdLoginList
     */
    /*default*/void setDefaultThirdLoginList(List<Platform> defaultThirdLoginList) {
    	Set<PlatformInfo> allThirdLoginList = ThirdSdk.supportThirdLoginList();
    	// Does nothing when either list is null or empty.
    	if (allThirdLoginList == null || allThirdLoginList.isEmpty() || defaultThirdLoginList == null || defaultThirdLoginList.isEmpty()) {
    		return;
    	}
    	List<NdThirdPartyPlatform> ndThirdPartyPlatformList = new ArrayList<NdThirdPartyPlatform>(defaultThirdLoginList.size());
    	PlatformInfo platformInfo;
    	for (Platform platform: defaultThirdLoginList) {
    		platformInfo = null;
    		// The first supported entry with the same Platform instance, compared with ==,
    		// supplies the type. Requested platforms with no match are skipped, and a duplicate
    		// request yields a duplicate entry.
    		for (PlatformInfo info : allThirdLoginList) {
				if (info.getPlatform() == platform) {
					platformInfo = info;
					break;
				}
			}
    		if (platformInfo == null) {
    			continue;
    		}
    		NdThirdPartyPlatform ndThirdPartyPlatform = new NdThirdPartyPlatform();
    		// Each entry carries ConstantParam.appId, the platform name and the type, all as
    		// strings. If nothing matched, an empty list is still passed to the SDK.
    		ndThirdPartyPlatform.setAppId(String.valueOf(ConstantParam.appId));
    		ndThirdPartyPlatform.setPlatformName(platform.getName());
    		ndThirdPartyPlatform.setPlatformType(String.valueOf(platformInfo.getType()));
    		ndThirdPartyPlatformList.add(ndThirdPartyPlatform);
    	}
    	NdCommplatformSdk.getInstance().setDefaultThirdLoginList(ndThirdPartyPlatformList);
    }
    
    /**
     * 将所有支持的第三方登录平台都展示给玩家
     */
    /*default*/void setAllDefaultThirdLoginList() {
    	// When no platform is supported, this passes null, so setDefaultThirdLoginList returns
    	// without changes.
    	List<Platform> supportThirdLoginList = supportThirdLoginList();
    	setDefaultThirdLoginList(supportThirdLoginList);
    }
}

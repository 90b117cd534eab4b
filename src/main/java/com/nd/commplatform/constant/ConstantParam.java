/*
 * Holds the SDK's shared runtime state as public static fields that any class reads and writes
 * directly: login identity and session values, device identifiers, payment balances, third-party
 * login keys and switches for the login UI. Only getLoginUserContactPath() computes anything, and
 * reset() clears the per-user login fields while leaving app-level settings as they are.
 */
package com.nd.commplatform.constant;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.nd.commplatform.entry.NdThirdPartyPlatform;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ConstantParam {

    public static int mainType;
    /**
     * Login type codes; the value 2 is not among them.
     */
    public static final int LOGIN_PLATFORM_99ACCOUNT = 0;
    public static final int LOGIN_BY_PHONE = 1;
    public static final int THIRD_PLATFORM_QQ = 3;
    public static final int THIRD_PLATFORM_WX = 4;
    public static final int THIRD_PLATFORM_WB = 5;

    public static String serverTime;

    public static String autoLoginSign;

    /**
     * Builds the contact folder path under external storage with the platform separator, e.g. a
     * storage root of /sdcard yields /sdcard/ndcommplatform_ND/contact.
     */
    public static String getLoginUserContactPath() {
        String storagePath = Environment.getExternalStorageDirectory()
                .getPath();
        // Falls back to the /sdcard root when the storage path is null or empty, so the returned
        // path always has a non-empty root.
        if (storagePath == null || storagePath.equals("")) {
            storagePath = "/sdcard";
        }
        return new StringBuilder(storagePath).append(File.separator)
                .append("ndcommplatform_ND").append(File.separator).append(
                        "contact").toString();
    }

    public static final String contactFileKey = "platform.example";
    
    public static int hasPhoneNum;
    
    public static String smsServerPhoneNum;
    
    public static String phoneNum;
    
    public static String servicePhone;
    
    public static String lastUploadContactTime;
    //设备识别imsi
    public static String imsi = null;
    //原始imei
    public static String pureImei = null;
    //用后面几位补过0的imei
    public static String imei = null;
    //IMEI的translation后的des密钥
    public static byte[] desKey = null;

    public static String SiteFlag = null;
    //登陆成功后获取到的用户账号
    public static String uin = null;
    //登陆用户名
    public static String userName = null;
    // 用户昵称
    public static String nickName;
    //是否设置支付密码
    public static String isPayPassowrdSet;
    //是否需要检测支付密码
    public static String needCheckPayPassword;
    //登陆成功后获取到的Sesseion Id
    public static String sessionId = null;
    //临时session id
    public static String tempSessionId = null;
    //用于登陆的手机号码
    public static String telphoneNumber = null;
    //第三方登陆是否为新用户
    public static boolean isThirdLoginNewUser = false;
    //自动登陆所需的Cookie
    public static String autoCookie = null;

    public static String payUin;
    public static String payUserName;

    /**
     * Starts as the text 0.00; the numeric ratio and the unit name are kept in the separate fields
     * below.
     */
    public static String balance_virtual = "0.00";
    public static double balance_virtual_ratio;
    public static String balance_virtual_name;

    public static HashMap<String, String> payResult = null;
    
    public static String appKey = null;

    public static String checkSum =  null;

    public static boolean hasBind91 = false;
    public static boolean hasSetPassword = true;

    //是否是Debug模式
    public static boolean isDebug = false;

    public static int appId;

    public static boolean isExternalNet = false;

    //isVersionUpdateDebug用于测试库升级功能
    public static boolean isVersionUpdateDebug = false;

    public static boolean sRestartWhenSwitchAccount = true;

    public static boolean hasAttention = false;

    //是否开启游客模式
    public static boolean isGuestLogin = false;

    public static int maxUserCount;

    public static String appName;

    //检查验证码重试时间
    public static Timer bindTimerOut;
    public static Timer unBindTimerOut;
    public static int numBind = 60;
    public static int numUnBind = 60;

    public static boolean hasInit = false;

    //用于记录是否登录的状态
    public static boolean isLogin = false;

    //显示修改绑定手机的窗口，呼叫中心
    public static boolean phoneBindAlterVisible = true;

    //微信登陆的AppId
    public static String WX_APP_ID = "";

    //QQ登陆的AppId
    public static String QQ_APP_ID = "";

    //微博登陆的AppKey
    public static String WB_APP_KEY = "";

    //是否启用第三方登陆
    public static boolean thirdPlatformLoginVisible = false;

    //第三方账号类别
    public static int thirdPlatformType = 0;

    //第三方头像
    public static String headImg = "";

    //第三方账号ID
    public static String thirdPlatformId = "";

    public static int nType = 0;

    /**
     * Both lists stay null until something assigns them, so readers must handle the unassigned
     * case.
     */
    public static List<NdThirdPartyPlatform> defThirdLoginList;

    public static List<NdThirdPartyPlatform> thirdList;

    // 隐私协议地址
    public static String privacyUrl;

    // 是否验证身份证
    public static boolean verifyIdCardAlterVisible = false;

    // toast登录成功信息
    public static boolean toastLoginSuccess = true;

    public static int LoginThemeType = 0;

    //游客登录显示快速注册
    public static boolean showFastRegister = true;

    public static boolean showLoginDialogBackground = true;

    public static boolean showLoginDialogCloseIcon = true;

    //默认登录失败展现次数
    public static int loginFailedTimesConfig = 3;

    public static int modifyHandPhoneConfig = 0;

    public static boolean showInitProcessBar = true;

    public static boolean showNotch = false;

    public static boolean canBack = false;

    public static boolean showLoginVersion = true;


    public static boolean cancelAutoLogin = false;
    /**
     * widget处理
     */
    public static View switchBtn;
    public static ViewGroup.LayoutParams switchBtnLp;

    public static int screenHeight;
    public static int screenWidth;

    /**
     * Clears the logged-in user's identity, third-party login data and password and binding flags.
     * Session ids, device identifiers, payment fields, app keys and UI switches are not touched,
     * so code that needs those cleared must do it separately.
     */
    public static void reset() {
        isLogin = false;
        uin = null;
        userName = null;
        // The nickname becomes an empty string rather than null.
        nickName = "";
        needCheckPayPassword = "1";
        hasSetPassword = true;
        hasBind91 = true;
        isGuestLogin = false;
        autoCookie = null;
        thirdPlatformType = 0;
        thirdPlatformId = "";
        headImg = "";
        realNameStatus = 0;// 默认未验证实名身份证
        isThirdLoginNewUser = false;
    }

    /**
     * Declared after reset(), which Java allows for static fields; reset() sets it back to this
     * same initial 0.
     */
    public static int realNameStatus = 0;

}

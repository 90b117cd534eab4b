/*
 * Holds process-wide settings for the analytics SDK as public static fields that any code reads
 * and writes directly, with no accessors and no initialization order enforced here. It also has
 * three final endpoint constants, two of which hold the same address. Numeric fields start at
 * zero, most strings at null, and channel at an empty string.
 */
package nd.analytics.internal;

import android.content.Context;

/**
 *定义SDK的一些常量
 *
 */
public class Constant {

    /** 全局上下文  */
    public static Context appContext = null;

    /**
     * Nothing in this class assigns it, so it stays null until code elsewhere writes the public
     * field.
     */
    public static String model = null;
    // 用户uid
    public static long uid = 0;

    /**
     * Defaults to false and, like its neighbours, is shared by every caller in the process.
     */
    public static boolean isOut = false;

    // 用户登录的服务器id
    public static long serviceID = 0;


    /** 外部传入设置的帐号名 */
    public static String accountName = null;
    /** 外部传入设置的服务器名 */
    public static String serviceName = null;

    /** sim卡的Id */
    public static String iccid = null;

    /** 移动用户所属运营商的国际代码和移动用户识别码的总长度不超过15位 */
    public static String imsi = null;

    /** 外部传入设置的玩家等级 */
    public static int level = 0;


    /** 外部传入设置玩家角色Id */
    public static long playId = 0;
 // 应用的唯一id
    public static int appId = 0;

    /** 外部传入设置玩家所花虚拟币 */
    public static Double VirtualCurrencyAmount = 0.0;

    /** 外部传入设置玩家获取虚拟币的原因 */
    public static String Reason = null;

    /** 外部传入设置玩家获取虚拟币的类型 */
    public static String VirtualCurrencyType = null;

    /** 外部传入设置玩家获取虚拟币的时间 */
    public static long GetTime = 0;
    // 应用程序的Key
    public static String appKey;

    // 默认的session上下文参数,即默认参数30秒内session被中断都认为是同一个session
    public static long continueSessionMills = 30000L;
    // 统计服务器地址(如 http://127.0.0.1:8080), 为空时使用各协议自带的地址
    public static String serverHost = null;
    // 渠道
    public static  String channel="";

    // 每天只上报一次启动
    public static boolean reportStartupOnlyOnceADay = false;

	// 上报游戏启动 StartupEvent
    public static final String Startup_Url = "http://stats.analytics.example/api2.ashx";
    // 分析Account和Role 相关事件
    public static final String appuser_Url = "http://users.analytics.example/api2.ashx";
    // 将上报的数据 全部变成Buffer的形势上报
     public static final String ReportBufferData_Url = "http://stats.analytics.example/api2.ashx";
}

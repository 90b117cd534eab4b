/*
 * Defines the platform's result codes as int constants, with no methods and no state, so callers
 * compare a returned code against them with ==. Zero means success and every other value is
 * negative. The values fall into numeric bands by area: -1 to -17 for general client, network and
 * session problems, the -100s for account and password checks, -3000 and -4000 for payment, -7000
 * for recharge cards, -19000 for leaderboards and third-party binding, and -25000 for phone
 * binding and rewards. A negative value does not always mean failure: -6004 marks an SMS payment
 * that was submitted asynchronously, and -60005 marks a WeChat friend-pay request that was sent,
 * so these need their own branches rather than a generic error path. The constants are not
 * declared in numeric order, and each value appears only once, so a switch over them has no
 * clashing case labels.
 */
package com.nd.commplatform;

/**
 * 错误码定义
 *
 */
public class NdErrorCode {

    /**
     * 成功
     */
    public static final int ND_COM_PLATFORM_SUCCESS = 0;

    /**
     * 未知错误
     */
    public static final int ND_COM_PLATFORM_ERROR_UNKNOWN = -1;

    /**
     * 网络通信出错
     */
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_FAIL = -2;

    /**
     * APP关联的包名不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_PACKAGE_INVALID = -3;

    /**
     * 内部请求的参数有误
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAM = -5;

    /**
     * 没有指定相应的app或者在reged映射中没有，请检查开发配置
     */
    public static final int ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID = -6;

    /**
     * app密钥pay.ini有误或无法正常访问
     */
    public static final int ND_COM_PLATFORM_ERROR_APP_KEY_INVALID = -8;

    /**
     * 无法与服务器正常通信
     */
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_ERROR = -7;

    /**
     * 服务器返回了错误的数据
     */
    public static final int ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR = -10;

    /**
     * 非法的sessionId
     */
    public static final int ND_COM_PLATFORM_ERROR_SESSIONID_INVALID = -4;

    /**
     * 当前用户尚未登录
     */
    public static final int ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN = -11;


    /**
     * SDK验证失败错误
     */
    public static final int ND_COM_PLATFORM_ERROR_SDK_VALID = -14;

    /**
     * 用户取消游戏登录事件
     */
    public static final int ND_COM_PLATFORM_ERROR_CANCEL = -12;

    /**
     * 用户签名：玩家登陆后，生成玩家表同时同步生成的签名带给sdk的字段
     */
    public static final int ND_COM_PLATFORM_ERROR_GAME_SIGN_INVALID = -17;

    /**
     * 屏蔽, 当前流程被异常中断
     */
    public static final int ND_COM_PLATFORM_ERROR_TERMINATE = -16;

    /**
     * 检查被未受控异常中断
     */
    public static final int ND_COM_PLATFORM_ERROR_UNCHECK = -13;

    /**
     * 当前没有插入SIM卡
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_SIM = -9;

    /**
     * -50 and -51 form their own small band, apart from the general codes -1 to -17, so a range
     * test such as code >= -17 leaves them out. No shown code links this value to the
     * switch-account callback in NdMiscCallbackListener, which receives an account number rather
     * than this code.
     */
    public static final int ND_COM_PLATFORM_ERROR_USER_SWITCH_ACCOUNT = -50;

    /**
     * 服务器提示用户必须重启应用生效
     */
    public static final int ND_COM_PLATFORM_ERROR_USER_RESTART = -51;

    /**
     * -54003 and -54002 are the only constants in the -54000 band, and they are declared in
     * descending order. A handler that tests for that band will therefore match only these two.
     */
    public static final int ND_COM_PLATFORM_ERROR_THIRD_LOGIN_FAILD = -54003;
    /**
     * This value is separate from ND_COM_UNBIND_PHONE (-25004), even though both concern an
     * unbound phone. A check against one constant will not catch the other.
     */
    public static final int ND_COM_PLATFORM_ERROR_UN_BIND_PHONE_ERROR = -54002;

    /**
     * 不支持发送短信，需进行图片验证或更换手机号
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_SUPPORT_SEND_CODE = -70002;

    /**
     * 短信验证码发送错误,在限定时间内发送过多
     */
    public static final int ND_COM_PLATFORM_ERROR_SEND_VERIFY_CODE = -70001;


    /**
     * 图片验证码错误
     */
    public static final int ND_COM_PLATFORM_ERROR_IMAGE_VERIFYCODE_ERROR = -115;

    /**
     * TOKEN 错误
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAMETER_TOKEN_INVALID = -114;

    /**
     * USERNAME 错误
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAMETER_INVALID_ACCOUNT = -113;

    /**
     * 非法的参数（手机硬件号）
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAMETER_INVALID = -109;

    /**
     * 太频繁上传，可忽略
     */
    public static final int ND_COM_PLATFORM_ERROR_IGNORE_UPLOAD = -110;

    /**
     * 验证账号密码失败
     */
    public static final int ND_COM_PLATFORM_ERROR_VERIFY_ACCOUNT_FAIL = -108;

    /**
     * 注册用户过多
     */
    public static final int ND_COM_PLATFORM_ERROR_TOO_MUCH_ACCOUNT_REGISTED = -105;

    /**
     * 用户登陆失败
     */
    public static final int ND_COM_PLATFORM_ERROR_LOGIN_FAIL = -102;

    /**
     * 用户注册失败
     */
    public static final int ND_COM_PLATFORM_ERROR_REGIST_FAIL = -106;

    /**
     * 账户已存在
     */
    public static final int ND_COM_PLATFORM_ERROR_ACCOUNT_HAS_EXIST = -107;

    /**
     * 账户非法（需要满足一定格式（手机号为0x,邮箱为 xx@xx.xx 样式,其他任意账号））
     */
    public static final int ND_COM_PLATFORM_ERROR_ACCOUNT_INVALID = -100;

    /**
     * 密码非法（长度不够等）
     */
    public static final int ND_COM_PLATFORM_ERROR_PASSWORD_INVALID = -101;

    /**
     * 账户不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_ACCOUNT_NOT_EXIST = -103;

    /**
     * 密码错误
     */
    public static final int ND_COM_PLATFORM_ERROR_ACCOUNT_PASSWORD_ERROR = -104;

    /**
     * 自定义图片未进行修改
     */
    public static final int ND_COM_PLATFORM_ERROR_PHOTO_NOT_CHANGED = -1001;
    /**
     * 自定义图片不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_CUSTOM_PHOTO = -1002;
    /**
     * 图标未进行修改
     */
    public static final int ND_COM_PLATFORM_ERROR_ICON_NOT_CHANGED = -2002;
    /**
     * app icon 不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_ICON_NO_EXIST = -2004;

    /**
     * 自定义 app icon 不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_CUSTOM_APP_ICON = -2003;


    /**
     * App不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_APP_NOT_EXIST = -2001;

    /**
     * 　非法昵称
     */
    public static final int ND_COM_PLATFORM_ERROR_NICKNAME_INVALID = -201;

    /**
     * 支付密码错误
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_PASSWORD_ERROR = -3001;

    /**
     * 支付帐号还未激活
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_ACCOUNT_NOT_ACTIVED = -3002;
    /**
     * 尚未设置支付密码
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_PASSWORD_NOT_SET = -3003;

    /**
     * 支付密码还未验证
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_PASSWORD_NOT_VERIFY = -4001;

    /**
     * 余额不足
     */
    public static final int ND_COM_PLATFORM_ERROR_BALANCE_NOT_ENOUGH = -4002;

    /**
     * 订单流水号重复
     */
    public static final int ND_COM_PLATFORM_ERROR_ORDER_SERIAL_DUPLICATE = -4003;

    /**
     * 该请求已经提交
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -4004;

    /**
     * 非法的真实姓名
     */
    public static final int ND_COM_PLATFORM_ERROR_TRUE_NAME_INVALID = -501;

    /**
     * 权限不足
     */
    public static final int ND_COM_PLATFORM_ERROR_PERMISSION_NOT_ENOUGH = -701;

    /**
     * 新密码非法
     */
    public static final int ND_COM_PLATFORM_ERROR_NEW_PASSWORD_INVALID = -301;

    /**
     * 旧密码非法
     */
    public static final int ND_COM_PLATFORM_ERROR_OLD_PASSWORD_INVALID = -302;

    /**
     * 旧密码错误
     */
    public static final int ND_COM_PLATFORM_ERROR_OLD_PASSWORD_ERROR = -303;

    /**
     * 已经设置过手机号码
     */
    public static final int ND_COM_PLATFORM_ERROR_HAS_SET_PHONE_NUM = -401;

    /**
     * 手机号码已经被注册过
     */
    public static final int ND_COM_PLATFORM_ERROR_PHONE_HAS_REGISTED = -402;

    /**
     * 重复发送同一验证码
     */
    public static final int ND_COM_PLATFORM_ERROR_PHONE_SEND_REPEATED = -403;

    /**
     * 非法的手机验证码
     */
    public static final int ND_COM_PLATFORM_ERROR_PHONE_VERIFY_CODE_INVALID = -404;

    /**
     * HTTP请求超时
     */
    public static final int COM_PLATFORM_ERROR_REQUEST_TIME_OUT = -408;

    /**
     * 充值卡号码非法
     */
    public static final int ND_COM_PLATFORM_ERROR_RECHARGE_CARD_NUMBER_ERROR = -7001;

    /**
     * 充值卡的充值密码非法
     */
    public static final int ND_COM_PLATFORM_ERROR_RECHARGE_CARD_PASSWORD_ERROR = -7002;

    /**
     * 不支持该地区充值卡
     */
    public static final int ND_COM_PLATFORM_ERROR_RECHARGE_CARD_TYPE_NOT_SUPPORT = -7003;

    /**
     * 异步短信提交成功
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_ASYN_SMS_SENT = -6004;

    /**
     * 无手机号
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_PHONE_NUM = -6003;

    /**
     * SMS充值帐号不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_SMS_RECHARGE_ACCOUNT_INVALID = -6002;

    /**
     * 充值错误
     */
    public static final int ND_COM_PLATFORM_ERROR_RECHARGE_MONEY_INVALID = -6001;

    /**
     * 页码挑错
     */
    public static final int ND_COM_PLATFORM_ERROR_PAGE_REQUIRED_NOT_VALID = -5001;

    /**
     * 留言长度非法
     */
    public static final int ND_COM_PLATFORM_ERROR_NOTE_LENGTH_INVALID = -11003;

    /**
     * 找不到指定ID的好友
     */
    public static final int ND_COM_PLATFORM_ERROR_FRIEND_NOT_EXIST = -10012;

    /**
     * 达到好友数上限
     */
    public static final int ND_COM_PLATFORM_ERROR_ARRIVE_MAX_FRIEND_NUM = -11004;

    /**
     * 已经是好友了
     */
    public static final int ND_COM_PLATFORM_ERROR_ALREADY_BE_YOUR_FRIEND = -11002;

    /**
     * 找不到指定ID的用户
     */
    public static final int ND_COM_PLATFORM_ERROR_USER_NOT_EXIST = -10011;


    /**
     * 禁止发送消息给自己
     */
    public static final int ND_COM_PLATFORM_ERROR_CAN_NOT_SEND_MSG_TO_SELF = -15003;

    /**
     * 不允许给该用户发送消息
     */
    public static final int ND_COM_PLATFORM_ERROR_NOT_ALLOWED_TO_SEND_MSG = -15002;

    /**
     * 消息内容过长、过短或非法
     */
    public static final int ND_COM_PLATFORM_ERROR_CONTENT_LENGTH_INVALID = -15001;

    /**
     * 消息不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_MSG_NOT_EXIST = -14001;

    /**
     * 客户端上传的 tag 与应用配置不一致
     */
    public static final int ND_COM_PLATFORM_ERROR_CLIENT_TAG = -16001;

    /**
     * 活动ID不符合规范
     */
    public static final int ND_COM_PLATFORM_ERROR_ACTIVITY_TYPE_INVALID = -13002;


    /**
     * 应用ID不符合规范
     */
    public static final int ND_COM_PLATFORM_ERROR_APP_ID_INVALID = -13001;

    /**
     * 商品ID不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_GOODS_ID_INVALID = -23004;

    /**
     * 渠道限制不允许使用该功能
     */
    public static final int ND_COM_PLATFORM_ERROR_USE_INVIALD = -23003;

    /**
     * 超时
     */
    public static final int ND_COM_PLATFORM_ERROR_TIME_OUT = -23002;

    /**
     * 一分钟内不通知发送
     */
    public static final int ND_COM_PLATFORM_ERROR_RESEND = -23001;

    /**
     * 不允许解除绑定
     */
    public static final int ND_COM_PLATFORM_ERROR_CAN_NOT_UNBIND = -22002;
    /**
     *  需要两种账号或以上才能解绑
     */
    public static final int ND_COM_PLATFORM_ERROR_INFO_UNEXISTS = -22001;

    /**
     * 账号不匹配
     */
    public static final int ND_COM_PLATFORM_ERROR_NOT_MATCH_ACCOUNT = -22003;

    /**
     * 找不到指定应用关联的反馈ID
     */
    public static final int ND_COM_PLATFORM_ERROR_FEEDBACK_ID_INVALID = -17001;

    /**
     * 帐号数在设定时间内超过限制
     */
    public static final int ND_COM_PLATFORM_ERROR_TOO_MUCH_ACCOUNT_LOGINED = -17002;

    /**
     * 不能正确获取计费类别
     */
    public static final int ND_COM_PLATFORM_ERROR_INVALID_PRODUCT_CATE = -21001;

    /**
     * 不能正确获取计费类型
     */
    public static final int ND_COM_PLATFORM_ERROR_INVALID_FEE_TYPE = -21002;

    /**
     * 第三方session过期
     */
    public static final int ND_COM_PLATFORM_ERROR_INVALID_THIRDSESSIONID = -20001;


    /**
     * 无切磋好友
     */
    public static final int ND_COM_PLATFORM_ERROR_NO_PLAYING_FRIEND = -19003;

    /**
     * 用户的 LEADER BOARD 不存在
     */
    public static final int ND_COM_PLATFORM_ERROR_USER_LEADER_BOARD_NO_EXIST = -19002;

    /**
     * LEADER BOARD 没有存在
     */
    public static final int ND_COM_PLATFORM_ERROR_LEADER_BOARD_NO_EXIST = -19001;

    /**
     * ACHIEVEMENT没有登记
     */
    public static final int ND_COM_PLATFORM_ERROR_ACHIEVEMENT_NO_EXIST = -19004;

    /**
     * 不存在未完成订单
     */
    public static final int ND_COM_PLATFORM_ERROR_UNEXIST_ORDER = -19032;

    /**
     * 不能给非本人充值
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_FOR_ANOTHER_NOT_CURRENT_USER = -19033;

    /**
     * 用户未绑定第三方平台账户
     */
    public static final int ND_COM_PLATFORM_ERROR_USER_NO_BIND_3RD_ACCOUNT = -19030;

    /**
     * 好友尚未跟自己玩过游戏
     */
    public static final int ND_COM_PLATFORM_ERROR_NOT_FRIEND = -19034;

    /**
     * 第三方账号不允许再次关联用户中心
     */
    public static final int ND_COM_PLATFORM_ERROR_ALREADY_BIND_3RD_ACCOUNT = -19041;

    /**
     * 第三方账号没有玩过
     */
    public static final int ND_COM_PLATFORM_ERROR_3RD_ACCOUNT_NO_FRIEND = -19040;

    /**
     * 用户没有过这个第三方绑定,无法解绑
     */
    public static final int ND_COM_PLATFORM_ERROR_ALREADY_BIND_91ACCOUNT = -19043;

    /**
     * 第三方账号 无登录信息
     */
    public static final int ND_COM_PLATFORM_ERROR_3RD_ACCOUNT_LOGIN_INFO_LOSED = -19044;

    /**
     * 第三方账号已经被关联过用户中心
     */
    public static final int ND_COM_PLATFORM_ERROR_3RD_ACCOUNT_HAS_BIND_91ACCOUNT = -19042;

    /**
     *用户中心账号已通过其他第三方账号绑定
     */
    public static final int ND_COM_PLATFORM_ERROR_3RD_ACCOUNT_BIND_91ACCOUNT_EXECEPTION = -19046;

    /**
     * 第三方关联ID关联，用户中心账号不能确定!(91 账号是否需要验证密码)
     */
    public static final int ND_COM_PLATFORM_ERROR_CANNOT_VERIFY_3RD_ACCOUNT_PASSWORD = -19045;

    /**
     * 支付失败
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_FAILURE = -18003;

    /**
     * 支付取消
     */
    public static final int ND_COM_PLATFORM_ERROR_PAY_CANCEL = -18004;

    /**
     * 模板ID 非法
     */
    public static final int ND_COM_PLATFORM_ERROR_TEMPLATE_ID_INVALID = -18001;

    /**
     * 模板参数错误
     */
    public static final int ND_COM_PLATFORM_ERROR_TEMPLATE_PARAMLIST_ERROR = -18002;

    /**
     * 一条分享内容不能分享多次
     */
    public static final int ND_COM_PLATFORM_ERROR_CONTENT_SHARE_REPEATED = -19031;

    /**
     * 客户端上传的自定义 tag 与应用配置不一致
     */
    public static final int ND_COM_PLATFORM_ERROR_CUSTOM_TAG_ARG_NOT_INVALID = -16005;

    /**
     * 输入的参数个数不足
     */
    public static final int ND_COM_PLATFORM_ERROR_CUSTOM_TAG_ARG_NOT_ENOUGH = -16004;

    /**
     * 输入了无效的命令
     */
    public static final int ND_COM_PLATFORM_ERROR_INVALID_COMMAND_TAG = -16002;

    /**
     * 输入了无效的播放内容
     */
    public static final int ND_COM_PLATFORM_ERROR_INVALID_CONTENT_TAG = -16003;

    /**
     * 获取身份证信息失败
     */
    public static final int ND_COM_PLATFORM_ERROR_GET_IDCARD_FAILED = -49001;

    /**
     * 表情长度非法
     */
    public static final int ND_COM_PLATFORM_ERROR_EMOTION_LENGTH_TOO_LONG = -601;

    /**
     * 非法的表情内容
     */
    public static final int ND_COM_PLATFORM_ERROR_EMOTION_CONTENT_INVALID = -602;

    /**
     * 图片大小过大
     */
    public static final int ND_COM_PLATFORM_ERROR_IMAGE_SIZE_TOO_LARGE = -801;

    /**
     * 非法的图片数据
     */
    public static final int ND_COM_PLATFORM_ERROR_IMAGE_DATA_INVALID = -802;

    /**
     * 需要修改密码
     */
    public static final int ND_COM_PLATFORM_ERROR_NEED_MODIFY_PASSWORD = -60006;

    /**
     * 微信好友代付请求已发送
     */
    public static final int ND_COM_PLATFORM_ERROR_WX_FRIEND_PAY_SEND = -60005;

    /**
     * 短信验证码错误
     */
    public static final int ND_COM_SMSCODE_ERROR = -25006;
    /**
     * 手机号码不一致
     */
    public static final int ND_COM_PHONENO_INCONSISTENT = -25005;
    /**
     * 验证码过期
     */
    public static final int ND_COM_SMSCODE_EXPIRED = -25007;

    /**
     * 手机号码非法
     */
    public static final int ND_COM_PHONENO_INVALID = -25001;

    /**
     * 已经绑定
     */
    public static final int ND_COM_HAS_BIND = -25003;

    /**
     * 本机未绑定手机
     */
    public static final int ND_COM_UNBIND_PHONE = -25004;

    /**
     * 重复绑定
     */
    public static final int ND_COM_REBIND = -25002;

    /**
     * 与之前绑定的信息不一致
     */
    public static final int ND_COM_INCONSISTENT_BRFORE = -25013;

    /**
     * 尚未验证
     */
    public static final int ND_COM_NOT_VERIFIED = -25008;

    /**
     * 条件不足
     */
    public static final int ND_COM_UN_CONDITION = -25009;

    /**
     * 本机已经领奖
     */
    public static final int ND_COM_LOTTREYED = -25010;

    /**
     * 发送次数过多
     */
    public static final int ND_COM_SEND_TOO_MORE = -25011;

    /**
     * 没有获取VIP领奖资格
     */
    public static final int ND_COM_VIP_CANT_FIND = -25012;

    /**
     * 图片验证码错误
     */
    public static final int ND_COM_IMG_VERIFY_INVALID = -74011;

    /**
     * 游客与登陆用户不一致
     */
    public static final int ND_COM_INCONSISTENT_CONTLOGINBYGUEST = -26001;

    /**
     * 游客与第三方账号绑定不一致
     */
    public static final int ND_COM_INCONSISTENT_UNNEET_OFFICIAL = -26002;

    /**
     * 游客与最后登入官方账号不一致-表示该手机对应的官方账号  已经在使用  而且 与该设备关联的官方账号不是该游客关联的
     */
    public static final int ND_COM_INCONSISTENT_UIN_UNVALID = -26003;
}

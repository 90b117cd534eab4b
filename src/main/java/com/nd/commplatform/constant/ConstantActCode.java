package com.nd.commplatform.constant;

/**
 * 业务代码
 */
public class ConstantActCode {
	
	//91豆充值ACT号
	public static final short ACT_91BEAN_RECHARGE = -1;

	// 获取用户虚拟币余额信息
	public static final short ACT_GET_VIRTUAL_BALANCE = 621;
	
	/**
	 * 普通注册
	 * ACTCODE:3
	 */
	public static final short ACT_REGISTER = 3;
	
	
	/**
	 * 验证登陆，返回具体用户信息(userId、现金余额、点卷余额、注单余额、sessionKey、等)
	 */
	public static final short ACT_GET_USER_INFO = 11;
	
	/**
	 * 获取第三方平台登录帐号信息（ACT Code: 46）
	 */
	
	public static final short ACT_THIRD_LOGIN_PLATFORM_LIST = 46;

	/**
	 * 第三方平台信息自动登录（ACT Code: 48）
	 */
	public static final short ACT_AUTO_LOGIN_BY_THIRD_PLATFORM = 48;
	
	/**
	 *第三方平台信息登录（ACT Code: 47）
	 */
	
	public static final short ACT_LOGIN_BY_THIRD_PLATFORM = 47;
	
	/**
	 * 登出
	 * */
	public static final short ACT_LOGOUT = 100;
	
	
	
	
	
	
	/**
	 * 初始化	返回Ukey与Skey
	 */
	public static final short ACT_INIT_SESSION = 1;

	
	/**
	 * 登陆	返回Ukey
	 */
	public static final short ACT_LOGIN_OLD = 2;
	
	/**
	 * 修改密码
	 */
	public static final short ACT_MODIFY_PASSWORD = 5;
	
	/**
	 * 设置手机号码
	 */
	public static final short ACT_SET_PHONE_NUMBER = 6;
	
	/**
	 * 取注册帐号〔WAP注册时的用户名〕
	 */
	public static final short ACT_GET_REGISTER_ACCOUNT = 7;
	
	
	/**
	 * 根据手机唯一号获取绑定的账号信息
	 */
	public static final short ACT_GET_BIND_PHONE_ACCOUNT = 63;
	
	
	/**
	 * 普通账户注册
	 */
	public static final short ACT_62 = 17;
	

	/**
	 * 绑定手机号
	 */
	public static final short ACT_BIND_PHONE = 59;
	
	/**
	 * 解绑手机号
	 */
	public static final short ACT_UNBIND_PHONE = 60;
	
	/**
	 * 发送绑定手机的短信验证码
	 */
	public static final short ACT_SEND_BIND_SMS = 56;
	
	/**
	 * 获取绑定状态
	 */
	public static final short ACT_GET_BIND_INFO = 55;
	
	/**
	 * 发送解绑手机的短信验证码
	 */
	public static final short ACT_SEND_UNBIND_SMS = 57;
	
	/**
	 * 获取身份证号码、真实姓名
	 */
	public static final short ACT_GET_ID_CARD_INFO = 49;
	
	/**
	 * 获取手机绑定情况
	 */
	public static final short ACT_GET_BIND_PHONE_STATE_CODE = 79;
	
	/**
	 * 发送取消手机验证短信请求
	 */
	public static final short ACT_CANCEL_MODIFY_PHONE_SEND_VERIFY_CODE = 80;
	
	/**
	 * 验证取消手机验证码
	 */
	public static final short ACT_CANCEL_MODIFY_PHONE_CHECK_VERIFY_CODE = 81;
	
	/**
	 * 获取子账号列表
	 */
	public static final short ACT_GET_ACCOUNT_LIST = 92;
	
	/**
	 * 子账号切换
	 */
	public static final short ACT_GET_ACCOUNT_INFO = 82;

	/**
	 * 验证找回密码短信验证码
	 * */
	public static final short ACT_CONFIRM_FIND_PASSWORD_VERIFY_CODE = 72;
	
	/**
	 * 手机号注册(手机号处理后存储在登录名中)
	 * */
	public static final short ACT_PHONE_REGISTER = 71;
	
	/**
	 * 验证找回密码图片验证码
	 * */
	public static final short ACT_CONFIRM_FIND_PASSWORD_IMG_VERIFY_CODE = 74;
	
	/**
	 * 验证注册短信验证码
	 * */
	public static final short ACT_CONFIRM_REGISTER_VERIFY_CODE = 73;
	
	/**
	 * 发送注册验证码短信
	 * */
	public static final short ACT_SEND_REGISTER_VERIFY_CODE = 70;
	
	/**
	 * 新登录接口
	 * */
	public static final short ACT_LOGIN_NEW = 65;

	/**
	 * 手机登录，注册界面-验证图片验证码
	 * */
	public static final short ACT_PHONE_LOGIN_REGISTER_VERIFY_CODE = 66;

	/**
	 * 手机登录，注册界面-获取验证码接口
	 * */
	public static final short ACT_PHONE_LOGIN_REGISTER_ACTION = 67;

	/**
	 * 发送找回密码验证码短信
	 * */
	public static final short ACT_SEND_FIND_PASSWORD_VERIFY_CODE = 68;
	
	/**
	 * 修改帐号密码(手机直接登陆用)
	 * */
	public static final short ACT_MODIFY_PHONE_PASSWORD = 69;

	/**
	 * 修改安全手机号-发送验证码短信
	 * */
	public static final short ACT_MODIFY_PHONE_OLD_SEND_VERIFY_CODE = 75;
	
	/**
	 * 修改安全手机号-验证短信验证码
	 * */
	public static final short ACT_MODIFY_PHONE_OLD_CHECK_VERIFY_CODE = 76;
	
	/**
	 * 解绑原手机后，绑定新安全手机号-发送验证码短信
	 * */
	public static final short ACT_MODIFY_PHONE_NEW_SEND_VERIFY_CODE = 77;
	
	/**
	 * 解绑原手机后，绑定新安全手机号-验证短信验证码
	 * */
	public static final short ACT_MODIFY_PHONE_NEW_CHECK_VERIFY_CODE = 78;

	/**
     * 账户安全接口号ACT
     */
    public static final short ACT_ACCOUNT_SECURITY = (short)64;
    
    /**
     * <pre>用户购物，登陆取余额 请求（一卡通）</pre>
     */
    public static final short ACT_GET_BALANCE = 103;
       
    /**
     * 用户购物 发奖
     */
    public static final short ACT_GET_ORDER_STATUS = 108;
    
	/**
	 * 查询余额交易记录(第三方支付)
	 */
	public static final short ACT_QUERY_CONSUME_RECORD = 105;
	
	
	/**
	 * 验证支付密码-发送验证码
	 */
	public static final short ACT_MODIFY_PAY_PASSWORD_VERIFY_CODE = 101;
	

	/**
	 * 修改支付密码
	 */
	public static final short ACT_MODIFY_PAY_PWD_WITH_PHONE = 102;
	
	/**
	 * 修改支付密码
	 */
	public static final short ACT_MODIFY_PAY_PWD_BIND_PHONE = 103;
	
	
	/**
	 * 用户登陆状态验证
	 */
	public static final short ACT_USER_AUTH_BY_THIRD_PLATFORM = 104;
	
}

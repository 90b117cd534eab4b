package nd.analytics.internal.entity;

public class LoginInfor {
	public long Uid;				// 用户Id
	public long PlayerId;			// 角色Id
	public int UserLevel;			// 用户等级
	public String ServerName;		// 分区名
	public String IMEI;				// IMEI
	public String MAC;				// MAC
	public String AppVersion;		// AppVersion
	public String MobileModel;		// 手机型号
	public double ScreenX;			// 屏幕X
	public double ScreenY;			// 屏幕Y
	public String MobileOsVersion;	// Android版本
	public int NetMode;				// 所用网络
	public String ICCID;				// SIM卡序列号
	public String IMSI;				// IMSI
	public int Jailbroken;			// 是否被破解
	public String Lan;				// 本地语言
	public String Channel;			// 渠道ID
	public long SendTime;			// 发送请求时间
	public long CalcDate;			// 计算日期
}

package nd.analytics.internal.entity;

public class OutExInfor {
	public long Uid;				// 用户Id
	public long AppId;
	public String IMEI;				// IMEI
	public String MAC;				// MAC
	public int Platform;			// 移动设备平台类型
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
	public long CalcDate;			// 计算日期
	public long OutTime;			// 退出时间
	public String Ip;				// 登陆 IP
}

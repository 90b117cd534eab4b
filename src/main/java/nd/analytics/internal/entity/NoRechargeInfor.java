package nd.analytics.internal.entity;

public class NoRechargeInfor {
	public long Uid;				// 用户Id
	public String ServerName;		// 服务器名
	public long PlayerId;			// 角色Id
	public Double VirtualCurrencyAmount;	// 获取数量
	public String Reason;			// 获取原因
	public long VirtualCurrencyType;		// 虚拟币类型
	public long GetTime;			// 获取时间
}

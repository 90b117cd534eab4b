package nd.analytics.internal.entity;

public class Consumeinfor {
	public long ItemId;		// 道具Id
	public long Uid;		//用户名
	public long PlayerId;	//角色ID
	public String ServerName;	//分区
	public int PriceType;		//消费类型
	public Double Price;		//消费价格
	public int Number;			//购买的数量
	public long PriceTime;		//消费时间
}

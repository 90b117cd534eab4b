package nd.analytics.internal.entity;

public class AccountInfor {
	public long Uin;				// 帐号ID
	public String AccountName;		//帐号名
	public int age;					//帐号年龄
	public String sex;				//帐号性别
	public long UpdateTime;			//上报时间
}

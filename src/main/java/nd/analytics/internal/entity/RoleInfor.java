package nd.analytics.internal.entity;

public class RoleInfor {
	public String appid;    		 //游戏的应用 ID
	public long Uin;				// 帐号ID
	public long UserPlayerId;			// 角色Id
	public String AccountName;		//帐号名
	public long ServerID;           //区 ID
	public String ServerName;       //区服名
	public int  Level;              //角色程度
	public long UpdateTime;			//上报时间
}

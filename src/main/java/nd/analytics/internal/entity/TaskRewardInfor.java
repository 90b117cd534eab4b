/*
 * Holds one task reward record whose equality uses only Uid, PlayerId, MissionId and ServerName;
 * item, count, date and price are ignored.
 */
package nd.analytics.internal.entity;

public class TaskRewardInfor {
	public long MissionId;	
	public long Uid;		//用户名
	public long PlayerId;	//角色ID
	public String ServerName;	//分区
	public long ItemId;		// 道具Id
	public long Count;		// 数量
	public long StatDate;		//消费时间
	public Double Price;		//消费价格

	@Override
	public boolean equals(Object o) {
        if (o instanceof TaskRewardInfor) {
        	TaskRewardInfor r = (TaskRewardInfor) o;
            // A null ServerName matches only another null ServerName.
            if(r.Uid == this.Uid && (r.ServerName == null ? this.ServerName == null : r.ServerName.equals(this.ServerName)) && r.PlayerId == this.PlayerId && r.MissionId == this.MissionId)
            	return true;
        }
        return false;
    }
	
	@Override
	public int hashCode() {
		// Uid is truncated to int; records that are equal share a Uid, so they always share a
		// hash.
		return (int)Uid;
	}

}

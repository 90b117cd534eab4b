/*
 * Plain holder for one task progress record, with no behaviour.
 */
package nd.analytics.internal.entity;

public class TaskInfor {
	public long MissionId;	
	public long PlayerId;
	public long Uid;
	public long Level;
	public long StatDate;
	public long Process;
	public String ServerName;

}

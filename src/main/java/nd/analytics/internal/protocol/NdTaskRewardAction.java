/*
 * Sends buffered task-reward records grouped per reward and removes them after the server replies.
 * Records are grouped using TaskRewardInfor's equality as a HashMap key. Each group becomes one
 * object holding Uid, ServerName, PlayerId and MissionId taken from the group's key record, plus
 * an AwardInfo array with every record's ItemId, Count, Price and StatDate. The highest id read is
 * kept for deletion when the reply arrives.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.TaskRewardInfor;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdTaskRewardAction extends NdProtocol {
	private static final int ACTION_ID = 	11;
	private static String MAC = null;
	private Context mContext;
	private long mTaskRewardInforMid = -1;
	public NdTaskRewardAction(Context context) {
		super(context);
		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://funcstatic.stats.example/api2.ashx";
		mContext = context.getApplicationContext();
	}

	@Override
	protected String buildUploadPayload() {
			JSONObject json = new JSONObject();
			try {
				DbList<TaskRewardInfor> TaskRewardinforList = NdBufferData.getTaskRewardInforAscend();
				List<TaskRewardInfor> TaskRewardinfors = TaskRewardinforList.list;
				// Keyed by the record itself; the first record of each group becomes the key, so
				// its fields head the group in the output.
				HashMap<TaskRewardInfor, ArrayList<TaskRewardInfor>> solt = new HashMap<TaskRewardInfor, ArrayList<TaskRewardInfor>>();
				if (TaskRewardinfors != null && TaskRewardinfors.size() > 0) {
					mTaskRewardInforMid = TaskRewardinforList.MaxId;

					for(TaskRewardInfor rewardInfor:TaskRewardinfors){	//分组
						// A record equal to an existing key joins that key's list; otherwise it
						// starts a new group with itself as the key.
						if(!solt .containsKey(rewardInfor)){
							ArrayList<TaskRewardInfor> list = new ArrayList<>();
							solt.put(rewardInfor,list);
						}
						ArrayList<TaskRewardInfor> hashItem = solt.get(rewardInfor);
						hashItem.add(rewardInfor);
					}

					JSONArray mainArray = new JSONArray();
					// HashMap iteration does not follow insertion order, so groups in
					// AwardInfoList need not match the order of the buffered list.
					Iterator<Map.Entry<TaskRewardInfor, ArrayList<TaskRewardInfor>>> iterator = solt.entrySet().iterator();
					while (iterator.hasNext())		//遍历map
					{
						Map.Entry<TaskRewardInfor, ArrayList<TaskRewardInfor>> entry = iterator.next();
						TaskRewardInfor reward = entry.getKey();	//第一层json
						JSONObject parentItem = new JSONObject();
						// A null record in the list becomes a null key, which yields an empty
						// object in AwardInfoList.
						if(reward!=null)
						{
							parentItem.put("Uid", reward.Uid);
							parentItem.put("ServerName", reward.ServerName);
							parentItem.put("PlayerId", reward.PlayerId);
							parentItem.put("MissionId", reward.MissionId);
							JSONArray midArray = new JSONArray();
							ArrayList<TaskRewardInfor> items = entry.getValue();
							for(TaskRewardInfor infor:items)	//遍历列表list
							{
								JSONObject subItem = new JSONObject();
								subItem.put("ItemId", infor.ItemId);
								subItem.put("Count", infor.Count);
								subItem.put("Price", infor.Price);
								subItem.put("StatDate", infor.StatDate);
								midArray.put(subItem);
							}
							parentItem.put("AwardInfo",midArray);
						}
						mainArray.put(parentItem);
					}
					// AwardInfoList is put only after every group is built, so an exception
					// part-way leaves the returned object without it.
					json.put("AwardInfoList", mainArray);

				}
			}
			catch (Exception e){
				e.printStackTrace();

			}
		return  json.toString();
	}

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		if (mTaskRewardInforMid >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteTaskRewardLessEqual(mTaskRewardInforMid);
		}
	}
}

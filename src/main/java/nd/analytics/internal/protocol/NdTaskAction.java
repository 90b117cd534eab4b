/*
 * Sends buffered task-step records and removes them once the server replies. buildUploadPayload
 * writes each record into a TaskStepLogInfo array and keeps the highest id it read.
 * consumeDownloadPayload deletes records up to that id. With no records the payload is an empty
 * object, "{}", and the id stays -1, so nothing is deleted.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.TaskInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdTaskAction extends NdProtocol {
	private static final int ACTION_ID = 10;
	private static String MAC = null;
	private Context mContext;
	/**
	 * Highest task record id sent; -1 until a build finds records.
	 */
	private long mTaskInforMid = -1;
	public NdTaskAction(Context context) {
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
			DbList<TaskInfor> TaskinforList = NdBufferData.getTaskInforAscend();
			List<TaskInfor> Taskinfors = TaskinforList.list;
			if (Taskinfors != null && Taskinfors.size() > 0) {
				// Set before the JSON is written, so the id is recorded even if a later put
				// throws.
				mTaskInforMid = TaskinforList.MaxId;
				JSONArray array = new JSONArray();
				for (TaskInfor taskInfor : Taskinfors) {
					JSONObject jaccount = new JSONObject();
					jaccount.put("Uid", taskInfor.Uid);
					jaccount.put("ServerName", taskInfor.ServerName);
					jaccount.put("PlayerId", taskInfor.PlayerId);
					jaccount.put("Level", taskInfor.Level);
					jaccount.put("Process",taskInfor.Process);
					jaccount.put("MissionId",taskInfor.MissionId);
					jaccount.put("StatDate",taskInfor.StatDate);
					array.put(jaccount);
				}
				json.put("TaskStepLogInfo", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  json.toString();
	}

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		if (mTaskInforMid >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteTaskLessEqual(mTaskInforMid);
		}
	}
}

/*
 * Uploads buffered game-exit records as a GameLoginOutInfo JSON array and removes them after the
 * reply. buildUploadPayload reads the records in ascending order, keeps the batch's MaxId in
 * mOutInforMid, and writes each record's fields, including OutTime. After the base class handles
 * the reply, consumeDownloadPayload deletes buffered records with an id up to that MaxId, so each
 * build must come before its consume.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.OutInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdExitAction extends NdProtocol {

	private static final int ACTION_ID = 2;
	
	/**
	 * Stays -1 until a non-empty batch is built, and only then does consume delete anything.
	 */
	private long mOutInforMid = -1;
    private Context mContext;
    private static String MAC;

	
	public NdExitAction(Context context) {
		super(context);

		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://stats.example/api2.ashx";
		// Keeps the application context rather than the one passed in, so no Activity is retained.
		mContext = context.getApplicationContext();

	}
	
    @Override
    protected synchronized String buildUploadPayload() {
		JSONObject json = new JSONObject();
		try {
			DbList<OutInfor> accountinforList = NdBufferData.getOutInforAscend();
			List<OutInfor> accountinfors = accountinforList.list;
			// An empty buffer reports MaxId -1, and the method returns null instead of JSON.
			if(accountinforList.MaxId == -1)
				return null;
			if (accountinfors != null && accountinfors.size() > 0) {
				mOutInforMid = accountinforList.MaxId;
				JSONArray array = new JSONArray();
				for(OutInfor info : accountinfors) {
					JSONObject jaccount = new JSONObject();

					jaccount.put("Uid", info.Uid);
					jaccount.put("PlayerId", info.PlayerId);
					jaccount.put("UserLevel", info.UserLevel);
					jaccount.put("ServerName", info.ServerName);
					jaccount.put("IMEI", info.IMEI);
					jaccount.put("MAC", info.MAC);
					jaccount.put("AppVersion", info.AppVersion);
					jaccount.put("MobileModel", info.MobileModel);
					jaccount.put("ScreenX", info.ScreenX);
					jaccount.put("ScreenY", info.ScreenY);
					jaccount.put("MobileOsVersion", info.MobileOsVersion);
					jaccount.put("NetMode", info.NetMode);
					jaccount.put("ICCID", info.ICCID);
					jaccount.put("IMSI", info.IMSI);
					// Only a stored 1 is sent as true; any other int is sent as false.
					if(info.Jailbroken==1) {
						jaccount.put("Jailbroken", true);
					}
					else {
						jaccount.put("Jailbroken", false);
					}
					jaccount.put("Lan", info.Lan);
					jaccount.put("Channel", info.Channel);
					// Exit records send their own OutTime and carry no CalcDate key.
					jaccount.put("OutTime", info.OutTime);
					
					array.put(jaccount);
				}
				json.put("GameLoginOutInfo", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		// Removes every buffered exit record with an id up to the MaxId of the last built batch.
		if (mOutInforMid >= 0) {
			NdBufferData.deleteOutinforLessEqual(mOutInforMid);
		}
	}
}

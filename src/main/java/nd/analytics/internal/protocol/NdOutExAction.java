/*
 * Uploads buffered account-exit records as an AccountLoginOutInfo JSON array and removes them
 * after the reply. The fields match the account-login upload, except that OutTime replaces
 * SendTime. buildUploadPayload reads the records in ascending order and keeps the batch's MaxId.
 * After the base class handles the reply, consumeDownloadPayload deletes buffered records with an
 * id up to that MaxId, so each build must precede its consume.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.OutExInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdOutExAction extends NdProtocol {

	private static final int ACTION_ID = 13;
	
	/**
	 * Holds the MaxId of the last non-empty exit batch; while it is -1, nothing is deleted.
	 */
	private long mLoginInforMid = -1;
    private Context mContext;

	
	public NdOutExAction(Context context) {
		super(context);

		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://stats.example/api2.ashx";
		// Keeps the application context rather than the passed one, so no Activity is retained.
		mContext = context.getApplicationContext();

	}
	
    @Override
    protected String buildUploadPayload() {
		JSONObject json = new JSONObject();
		try {
			DbList<OutExInfor> Logininforlist = NdBufferData.getOutExInforAscend();
			List<OutExInfor> LoginInfors = Logininforlist.list;
			// An empty buffer reports MaxId -1, and null is returned instead of JSON.
			if(Logininforlist.MaxId == -1)
				return null;
			if (LoginInfors != null && LoginInfors.size() > 0) {
				mLoginInforMid = Logininforlist.MaxId;
				JSONArray array = new JSONArray();
				long start = System.currentTimeMillis();
				for(OutExInfor info : LoginInfors) {
					JSONObject jaccount = new JSONObject();
					String s = info.AppVersion;
					jaccount.put("Uid", info.Uid);
					jaccount.put("AppId", info.AppId);
					jaccount.put("IMEI", info.IMEI);
					jaccount.put("MAC", info.MAC);
					jaccount.put("Platform", info.Platform);
					jaccount.put("AppVersion", s);
					jaccount.put("MobileModel", info.MobileModel);
					jaccount.put("ScreenX", info.ScreenX);
					jaccount.put("ScreenY", info.ScreenY);
					jaccount.put("MobileOsVersion", info.MobileOsVersion);
					jaccount.put("NetMode", info.NetMode);
					jaccount.put("ICCID", info.ICCID);
					jaccount.put("IMSI", info.IMSI);
					// Only a stored 1 is sent as true; 0 or any other int is sent as false.
					if(info.Jailbroken==1) {
						jaccount.put("Jailbroken", true);
					}
					else {
						jaccount.put("Jailbroken", false);
					}
					jaccount.put("Lan", info.Lan);
					jaccount.put("Channel", info.Channel);
					jaccount.put("OutTime", info.OutTime);
					// CalcDate is stamped with the current time for each record, not copied from
					// the record's own CalcDate field.
					long time = System.currentTimeMillis();
					jaccount.put("CalcDate", time);
					
					array.put(jaccount);
				}
				json.put("AccountLoginOutInfo", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		// After the base class handles the reply, removes buffered records with an id up to the
		// last batch's MaxId.
		if (mLoginInforMid >= 0) {
			NdBufferData.deleteOutExInforLessEqual(mLoginInforMid);
		}
	}
}

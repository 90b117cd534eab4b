/*
 * Uploads buffered game-login records as a GameLoginInInfo JSON array and applies upload settings
 * found in the server's reply. buildUploadPayload reads the records in ascending order and stores
 * the batch's MaxId in mLoginInforMid. consumeDownloadPayload lets the base class handle the
 * reply, deletes buffered records with an id up to that MaxId, and then writes any settings
 * through NdPreferenceFile.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.NdPreferenceFile;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.LoginInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdEnterAction extends NdProtocol {

	/**
	 * Stored in the inherited mActionId; each action class here sets its own value.
	 */
	private static final int ACTION_ID = 1;
	
	/**
	 * Holds the highest buffer id of the last non-empty batch; while it is -1, nothing is deleted.
	 */
	private long mLoginInforMid = -1;
    private Context mContext;

	
	public NdEnterAction(Context context) {
		super(context);

		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://stats.example/api2.ashx";
		mContext = context.getApplicationContext();

	}
	
    @Override
    protected String buildUploadPayload() {
		JSONObject json = new JSONObject();
		try {
			DbList<LoginInfor> Logininforlist = NdBufferData.getLoginInforAscend();
			List<LoginInfor> LoginInfors = Logininforlist.list;
			// A MaxId of -1 marks an empty buffer, and null is returned instead of JSON.
			if(Logininforlist.MaxId == -1)
				return null;
			if (LoginInfors != null && LoginInfors.size() > 0) {
				mLoginInforMid = Logininforlist.MaxId;
				JSONArray array = new JSONArray();
				long start = System.currentTimeMillis();
				for(LoginInfor info : LoginInfors) {
					JSONObject jaccount = new JSONObject();
					String s = info.AppVersion;
					jaccount.put("Uid", info.Uid);
					jaccount.put("PlayerId", info.PlayerId);
					jaccount.put("UserLevel", info.UserLevel);
					jaccount.put("ServerName", info.ServerName);
					jaccount.put("IMEI", info.IMEI);
					jaccount.put("MAC", info.MAC);
					jaccount.put("AppVersion", s);
					jaccount.put("MobileModel", info.MobileModel);
					jaccount.put("ScreenX", info.ScreenX);
					jaccount.put("ScreenY", info.ScreenY);
					jaccount.put("MobileOsVersion", info.MobileOsVersion);
					jaccount.put("NetMode", info.NetMode);
					jaccount.put("ICCID", info.ICCID);
					jaccount.put("IMSI", info.IMSI);
					// The field is stored as an int; only 1 is sent as true, and 0 or any other
					// value is sent as false.
					if(info.Jailbroken==1) {
						jaccount.put("Jailbroken", true);
					}
					else {
						jaccount.put("Jailbroken", false);
					}
					jaccount.put("Lan", info.Lan);
					jaccount.put("Channel", info.Channel);
					jaccount.put("SendTime", info.SendTime);
					// CalcDate holds the moment of building, not the record's own CalcDate field.
					long time = System.currentTimeMillis();
					jaccount.put("CalcDate", time);
					
					array.put(jaccount);
				}
				json.put("GameLoginInInfo", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		if (mLoginInforMid >= 0) {
			NdBufferData.deleteLoginInforLessEqual(mLoginInforMid);
		}
		// The deletion above runs even when the reply is empty or is not valid JSON.
		if (!TextUtils.isEmpty(payload)) {
        	try {
				JSONObject json = new JSONObject(payload);
				
				int revision = json.optInt("Revision", 0);
				// Revision defaults to 0, so a reply without a positive Revision leaves every
				// preference unchanged.
				if (revision > 0) {
					NdPreferenceFile.setRevision(revision);

					// Any non-zero SendNetwork value, such as 1, turns on Wi-Fi-only reporting; a
					// value of 0 or a missing key turns it off.
					boolean reportOnlyWifi = json.optInt("SendNetwork", 0) != 0;
					NdPreferenceFile.setReportOnlyWifi(reportOnlyWifi);
					
					// A SendPolicy of 0, or a missing one, means upload at startup.
					boolean uploadStartup = json.optInt("SendPolicy", 0) == 0;
					NdPreferenceFile.setUploadStartup(uploadStartup);
					
					// The interval is stored only when SendPolicy is non-zero; if SendInterval is
					// missing, 1440 is used.
					if (!uploadStartup) {
						int interval = json.optInt("SendInterval", 1440);
						NdPreferenceFile.setUploadInterval(interval);
					}

					int reportSwitch = json.optInt("CollectSwitch", 0);
					NdPreferenceFile.setReportSwitch(reportSwitch);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

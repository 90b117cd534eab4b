/*
 * Builds the startup report for the server and applies the server's reply to stored settings.
 * buildUploadPayload gathers device fields and buffered login records into one JSON object and
 * remembers the highest login id it read. consumeDownloadPayload passes the reply to the base
 * class, deletes logins up to that id, then stores any returned policy. A reply handled without a
 * prior build deletes nothing, because the id stays -1.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import nd.analytics.internal.Constant;
import nd.analytics.internal.LogUtil;
import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.NdPreferenceFile;
import nd.analytics.internal.PhoneProperty;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.Login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdStartupAction extends NdProtocol {
	private static final int ACTION_ID = 5;
	/**
	 * Static, so the MAC lookup runs once per process and every instance reuses the result; an
	 * empty string records that no Wi-Fi service or connection info was available, and later
	 * builds skip the lookup too.
	 */
	private static String MAC = null;
	private Context mContext;
	/**
	 * Highest login row id put into the last payload; -1 means no logins were read, so the reply
	 * handler deletes none.
	 */
	private long mLoginMId = -1;
	SimpleDateFormat        dateFormat           = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public NdStartupAction(Context context) {
		super(context);
		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://appuser.stats.example/api2.ashx";
		mContext = context.getApplicationContext();
	}

	@Override
	public String buildUploadPayload() {
		JSONObject json = new JSONObject();
		try {
			json.put("IMEI", PhoneProperty.getIMEI());
			json.put("AppVersion", PhoneProperty.getAppVersion());
			json.put("Revision", NdPreferenceFile.getRevision());
			appendSimInfo(json);
			json.put("OsVersion", PhoneProperty.getOsVersion());
			json.put("RomVersion", PhoneProperty.getRomVersion());
			// A model set in Constant takes precedence over the one read from the device.
			if (!TextUtils.isEmpty(Constant.model)) {
				json.put("Model", Constant.model);
			} else {
				json.put("Model", PhoneProperty.getModel());
			}
			json.put("Jailbroken", NdPreferenceFile.isRoot()?1:0);
			String channel = Constant.channel;
			if (!TextUtils.isEmpty(channel)){
				json.put("Channel",channel);
				LogUtil.log("91Analytics","Channel:"+channel);
			}
			long uid = Constant.uid;
			if(uid != 0){
				json.put("Uid",uid);
			}
			if (MAC == null) {
				WifiManager wifi = (WifiManager)
						Constant.appContext.getSystemService(Context.WIFI_SERVICE);
				if(wifi == null){
					MAC = "";
				} else {
					WifiInfo info = wifi.getConnectionInfo();
					if(info == null){
						MAC = "";
					} else {
						MAC = info.getMacAddress();
					}
				}
			}
			if (!TextUtils.isEmpty(MAC)) {
				json.put("MAC", MAC);
			}

			json.put("Language", PhoneProperty.getLanguage());

			json.put("SendTime", System.currentTimeMillis());

			json.put("TimeZone", PhoneProperty.getTimeZone());
			DbList<Login> loginList = NdBufferData.getLoginAscend();
			List<Login> logins = loginList.list;
			if (logins != null && logins.size() > 0) {
				mLoginMId = loginList.MaxId;
				JSONArray array = new JSONArray();
				Map<Long, Boolean> dayFlag = new HashMap<Long, Boolean>(logins.size());
				// Start of the current local day, used to hold back today's logins when once-a-day
				// reporting is on.
				long today = dayMillisecond(System.currentTimeMillis());
				for (Login e : logins) {
					// With once-a-day reporting, logins from today are skipped and only the first
					// login of each earlier day, in list order, is sent. Example: logins at 09:00
					// and 18:00 yesterday plus 08:00 today send only yesterday's 09:00 entry.
					if(Constant.reportStartupOnlyOnceADay) {
						// The absolute value of the stored time picks the day key, while the raw
						// e.time is what gets sent.
						long millis = Math.abs(e.time);
						long day = dayMillisecond(millis);
						if(day == today){
							continue;
						}
						Boolean flag = dayFlag.get(day);
						if(flag != null){
							continue;
						}
						dayFlag.put(day, true);
					}

					JSONObject loginJson = new JSONObject();
					loginJson.put("Time",e.time);
					if(e.uid != 0) {
						loginJson.put("Uid",e.uid);
					}
					loginJson.put("NetMode", e.netType);
					array.put(loginJson);
				}
				json.put("Logins", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        Log.i("91Analytics",mUrl);
        Log.i("91Analytics", dateFormat.format(new Date()));
		Log.i("91Analytics",json.toString());
		return json.toString();
	}

	// Truncates a timestamp to the start of its day in the local time zone
	private static long dayMillisecond(long millis){
		try {
			Date date=new Date(millis);
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getDefault());
			String dateStr=format.format(date);
			millis=format.parse(dateStr).getTime();
		}catch (Exception e){
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * ICCID and IMSI are added only when non-empty; with no telephony service nothing is added.
	 */
	private void appendSimInfo(JSONObject json) throws JSONException{
		TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(telManager != null){
			String iccid = telManager.getSimSerialNumber();
			String imsi = telManager.getSubscriberId();
			if(!TextUtils.isEmpty(iccid)){
				json.put("ICCID", iccid);
			}
			if(!TextUtils.isEmpty(imsi)){
				json.put("IMSI", imsi);
			}
		}
	}
	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		// Deletion runs before the reply is parsed, so an empty or malformed reply still clears
		// the sent logins.
		if (mLoginMId >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteLoginLessEqual(mLoginMId);
		}

		if (!TextUtils.isEmpty(payload)) {
			JSONObject json;
			try {
				json = new JSONObject(payload);
				int revision = json.optInt("Revision",0);
				// Settings are applied only for a positive Revision; a missing Revision defaults
				// to 0 and the other fields are ignored.
				if(revision > 0){
					NdPreferenceFile.setRevision(revision);
					// Any non-zero SendNetwork switches reporting to Wi-Fi only.
					NdPreferenceFile.setReportOnlyWifi(json.optInt("SendNetwork", 0) == 0? false:true);
					boolean isUploadStartup = true;
					// SendPolicy 0 keeps startup uploads on; any other value turns them off and
					// stores SendInterval instead, defaulting to 24*60 = 1440.
					if(json.optInt("SendPolicy", 0) == 0){
						isUploadStartup = true;
					} else
					{
						isUploadStartup = false;
					}
					NdPreferenceFile.setUploadStartup(isUploadStartup);
					if(!isUploadStartup) {
						NdPreferenceFile.setUploadInterval(json.optInt("SendInterval", 24*60));
					}
					// A missing CollectSwitch stores 0.
					NdPreferenceFile.setReportSwitch(json.optInt("CollectSwitch",0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}

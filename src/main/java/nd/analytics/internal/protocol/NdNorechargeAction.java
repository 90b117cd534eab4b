/*
 * Uploads buffered virtual-currency records as a GetVirtualCurrencyInformation JSON array and
 * removes them after the reply. buildUploadPayload reads the records in ascending order and
 * records the batch's MaxId. After the base class handles the reply, consumeDownloadPayload
 * deletes buffered records with an id up to that MaxId. Unlike the other actions, every build
 * rewrites the marker, even when the buffer is empty.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.NoRechargeInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdNorechargeAction extends NdProtocol {

	private static final int ACTION_ID = 8;
	
	/**
	 * Rewritten on every build; a value of -1 stops consume from deleting anything.
	 */
	private long mNoRecharInforMid = -1;
    private Context mContext;

	
	public NdNorechargeAction(Context context) {
		super(context);

		mActionId = ACTION_ID;
		mEncryptType = 2;
		mUrl = "http://stats.example/api2.ashx";
		// Keeps the application context, so no Activity passed in is retained.
		mContext = context.getApplicationContext();

	}
	
    @Override
    protected String buildUploadPayload() {
		JSONObject json = new JSONObject();
		try {
			DbList<NoRechargeInfor> NoRechargeinforList = NdBufferData.getNoRechargeInforAscend();
			List<NoRechargeInfor> NoRechargeinfors = NoRechargeinforList.list;
			// This is set before the -1 check, so an empty buffer resets the marker to -1 and the
			// next consume deletes nothing.
			mNoRecharInforMid = NoRechargeinforList.MaxId;
			if(NoRechargeinforList.MaxId == -1)
				return null;
			if (NoRechargeinfors != null && NoRechargeinfors.size() > 0) {
				mNoRecharInforMid = NoRechargeinforList.MaxId;
				JSONArray array = new JSONArray();
				for(NoRechargeInfor info : NoRechargeinfors) {
					JSONObject jaccount = new JSONObject();

					jaccount.put("Uid", info.Uid);
					jaccount.put("ServerName", info.ServerName);
					jaccount.put("PlayerId", info.PlayerId);
					// VirtualCurrencyAmount is a boxed Double; if it is null, org.json's put
					// removes the key, so that record has no amount entry.
					jaccount.put("VirtualCurrencyAmount", info.VirtualCurrencyAmount);
					jaccount.put("Reason", info.Reason);
					jaccount.put("VirtualCurrencyType", info.VirtualCurrencyType);
					jaccount.put("GetTime", info.GetTime);
					
					array.put(jaccount);
				}
				json.put("GetVirtualCurrencyInformation", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		if (mNoRecharInforMid >= 0) {
			// Deletes only when the last build found records, and only the ids up to that batch's
			// MaxId.
			NdBufferData.deleteNorechargeinforLessEqual(mNoRecharInforMid);
		}
	}
}

/*
 * Uploads buffered account records as JSON, then drops them from the buffer once a reply has been
 * handled. buildUploadPayload reads the records in ascending order, remembers the batch's MaxId
 * and builds an AccountInformation array. After the base class handles the reply,
 * consumeDownloadPayload deletes buffered records with an id up to that remembered MaxId. Each
 * build must therefore come before its matching consume.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.AccountInfor;
import nd.analytics.internal.entity.DbList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdAccountAction extends NdProtocol {

	private static final int ACTION_ID = 3;
	
	/**
	 * Holds the MaxId of the last non-empty batch; while it is still -1, consume deletes nothing.
	 */
	private long mAccountInforMId = -1;
    private Context mContext;

	
	public NdAccountAction(Context context) {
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
			DbList<AccountInfor> accountinforList = NdBufferData.getAccountInforAscend();
			List<AccountInfor> accountinfors = accountinforList.list;
			// A MaxId of -1 marks an empty buffer, and the method then returns null instead of a
			// JSON string.
			if(accountinforList.MaxId == -1)
				return null;
			if (accountinfors != null && accountinfors.size() > 0) {
				mAccountInforMId = accountinforList.MaxId;
				JSONArray array = new JSONArray();
				for(AccountInfor info : accountinfors) {
					JSONObject jaccount = new JSONObject();

					jaccount.put("AccountName", info.AccountName);
					jaccount.put("Age", info.age);
					jaccount.put("Sex", info.sex);
					// The JSON key is Uid, but its value comes from the Uin field.
					jaccount.put("Uid", info.Uin);
					jaccount.put("UpdateTime", info.UpdateTime);
					
					array.put(jaccount);
				}
				json.put("AccountInformation", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);
		// Runs after the base class has handled the reply, so the delete happens only after that
		// step.
		if (mAccountInforMId >= 0) {
			NdBufferData.deleteAccountinforLessEqual(mAccountInforMId);
		}
	}
}

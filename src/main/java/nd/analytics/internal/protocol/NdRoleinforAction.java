/*
 * Builds the player-role upload for action 4 from buffered role records, sends it 3DES-encrypted,
 * and deletes the sent records once the server accepts it.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.RoleInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdRoleinforAction extends NdProtocol {

	private static final int ACTION_ID = 4;

	private Context mContext;
	private long mRoleInforMid = -1;


	public NdRoleinforAction(Context context) {
		super(context);
		mActionId = ACTION_ID;
		mEncryptType = NdRequestEncoder.ENCRYPT_3DES;
		mUrl = "http://stats.example/api2.ashx";
		mContext = context.getApplicationContext();
		
	}
	
	/**
	 * Runs only after decode sees response code 0; records with ids up to the kept MaxId are
	 * removed, and -1 means this instance has not read any records.
	 */
	protected void consumeDownloadPayload(String payload) {
		 super.consumeDownloadPayload(payload);
		 if (mRoleInforMid >= 0) {
			 NdBufferData.deleteRoleInforLessEqual(mRoleInforMid);
		 }
	}

	protected String buildUploadPayload() {
		JSONObject json = new JSONObject();

		try {
			DbList<RoleInfor> accountinforList = NdBufferData
					.getRoleInforAscend();
			List<RoleInfor> accountinfors = accountinforList.list;
			// A MaxId of -1 returns null, so nothing is sent; a JSONException is printed and the
			// object built so far is sent.
			if (accountinforList.MaxId == -1) {
				return null;
			}
			if (accountinfors != null && accountinfors.size() > 0) {
				mRoleInforMid = accountinforList.MaxId;
				JSONArray array = new JSONArray();
				for (RoleInfor roleInfor : accountinfors) {
					JSONObject jaccount = new JSONObject();
					
					// Each record becomes one object in the PlayerInformation array; the Uin field
					// is sent under the key Uid.
					jaccount.put("AppID",roleInfor.appid);
					jaccount.put("AccountName",
							roleInfor.AccountName);
					jaccount.put("UserLevel", roleInfor.Level);
					jaccount.put("ServerName", roleInfor.ServerName);
					jaccount.put("ServerId", roleInfor.ServerID);
					jaccount.put("Uid", roleInfor.Uin);
					jaccount.put("UpdateTime",
							roleInfor.UpdateTime);
					jaccount.put("PlayerId",
							roleInfor.UserPlayerId);
					array.put(jaccount);
				}
				json.put("PlayerInformation", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}
}

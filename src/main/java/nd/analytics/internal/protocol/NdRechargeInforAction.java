/*
 * Builds the recharge upload for action 7 from buffered payment records, sends it 3DES-encrypted,
 * and deletes the sent records once the server accepts the upload.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.PayInfor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdRechargeInforAction extends NdProtocol {

	private static final int ACTION_ID = 7;

	private Context mContext;
	private static String MAC = null;
	private long mPayInforMid = -1;

	public NdRechargeInforAction(Context context) {
		super(context);
		mActionId = ACTION_ID;
		mEncryptType = NdRequestEncoder.ENCRYPT_3DES;
		mUrl = "http://stats.example/api2.ashx";
		mContext = context.getApplicationContext();

	}

	protected String buildUploadPayload() {
		JSONObject json = new JSONObject();

		try {
			DbList<PayInfor> PayinforList = NdBufferData.getPayInforAscend();
			List<PayInfor> Payinfors = PayinforList.list;
			// A MaxId of -1 returns null, so encode produces nothing to send; a JSONException is
			// printed and the object built so far is sent.
			if (PayinforList.MaxId == -1) {
				return null;
			}
			if (Payinfors != null && Payinfors.size() > 0) {
				// The MaxId of this read is kept because deletion after a successful response
				// removes records with ids up to it; a non-empty result with an empty list sends
				// an empty JSON object and keeps no id.
				mPayInforMid = PayinforList.MaxId;
				JSONArray array = new JSONArray();
				for (PayInfor payInfor : Payinfors) {
					JSONObject jaccount = new JSONObject();
					
					jaccount.put("PayUid", payInfor.PayUid);
					jaccount.put("OrderId", payInfor.OrderId);
					jaccount.put("Uid", payInfor.Uid);
					jaccount.put("ServerName", payInfor.ServerName);
					jaccount.put("PayTime", payInfor.PayTime);
					jaccount.put("IapId", payInfor.IapId);
					jaccount.put("CurrencyAmount", payInfor.CurrencyAmount);
					jaccount.put("VirtualCurrencyAmount",
							payInfor.VirtualCurrencyAmount);
					jaccount.put("PaymentType", payInfor.PaymentType);
					jaccount.put("CurrencyType", payInfor.CurrencyType);

					array.put(jaccount);
				}
				json.put("RechargeInformation", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	 protected void consumeDownloadPayload(String payload) {
		 super.consumeDownloadPayload(payload);
		 // Runs only after decode sees response code 0, so a failed upload keeps its records; -1
		 // means this instance has not read any records.
		 if (mPayInforMid >= 0) {
			 NdBufferData.deletePayInforLessEqual(mPayInforMid);
		 }
	 }
}

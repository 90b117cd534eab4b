/*
 * Fetches the user's virtual-currency balance with one network request for act 621 and hands it
 * back through the inherited callBack. req stores the context and listener, builds a
 * MessageHandler, then posts. The request id that comes back is kept in reqData and is the key for
 * the response buffer in hashMap. Completion, connect and error events are matched against that
 * id, so only the latest request is answered. A successful body updates shared values in
 * ConstantParam before the balance object is passed back; failures report -2 for network errors,
 * -3 for empty or invalid data, or else the server's own code.
 */
package com.nd.commplatform.virtualstore.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdVirtualCurrency;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class VirtualBalanceAct extends BaseAct{
	
	private int reqData;

	private HttpResponse response;

	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	private MessageHandler messageHandler;

	private final short ACT = (short) 621;

	/**
	 * netListener has to run before reqData, because the transfer call is given the handler it
	 * creates. Returns the request id.
	 */
	public int req(Context context,NdCallbackListener<NdVirtualCurrencyBalance> callbackListener) {
		this.ctx=context;
		this.callbackListener=callbackListener;
		
		netListener();
	    LogDebug.d(TAG, "begin request data!", ctx);
		
		return reqData();
	}
	
	private void netListener() {
		messageHandler = new MessageHandler();

		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int msgId, int msgIndex) {

				if (msgId == reqData){
					responseHttp(msgId);
				}
				
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

			@Override
			public void onBuildConnect(int msgId, int netId) {
				// A nonzero netId on connect is reported as a network failure (-2).
				if (netId != 0 && msgId == reqData) {
					callBack(response, -2,null);
				}
				
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int msgId, int nErrorType, Exception e) {
				if (msgId == reqData && nErrorType != 0) {
					callBack(response, -2, null);
				}
				
			}
		});
	}
	
	private void responseHttp(int msgId) {
		// The buffer is fetched before closeHTTP cancels the transfer and drops its map entry, so
		// parsing still has the bytes.
		BufferData bufferData = (BufferData) hashMap.get(msgId);
		closeHTTP();
		int code;
		if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
			callBack(response,-3,null);
			return;
		}
		
		response = new HttpResponse(bufferData.getByteBuffer());
		// A false isInvalidFlag() result is treated as invalid data and reported as -3.
		if (!response.isInvalidFlag()) {
			LogDebug.e(TAG, "Invalid data!", ctx);
			callBack(response,-3,null);
			return;
		}
		code = response.getErrorCode();
		
		switch (code) {
		case 0:
			LogDebug.d(TAG, "success request data!", ctx);
			saveResponse(code);
			break;
		case 2:
			LogDebug.e(TAG, "this error code is " + code, ctx);
			// Code 2 goes to rspSessionInvalid instead of the plain callback.
			rspSessionInvalid(response,code);
			break;
		default:
			LogDebug.e(TAG, "this error code is " + code, ctx);
			callBack(response, code, null);
		}
	}
	
	private void saveResponse(int code) {
		ConstantParam.needCheckPayPassword = response.getValueByParam("NeedCheckPayPassword");
		String hasPassword = response.getValueByParam("HasPassword");
		// A missing HasPassword counts as set; otherwise only the value "1", after trimming, does.
		ConstantParam.hasSetPassword = hasPassword == null ? true : hasPassword.trim().equals("1");
		NdVirtualCurrencyBalance ndVirtualCurrencyBalance = new NdVirtualCurrencyBalance();
		String name = response.getValueByParam("Name");
		String ratio = response.getValueByParam("Ratio");
		String unit = response.getValueByParam("Unit");
		String money = response.getValueByParam("Money");
		// Money selects the currency type: "1" gives CUSTOM, while null, blank, "0" or any other
		// value keeps BEAN91.
		NdVirtualCurrency.NdVirtualCurrencyType type = NdVirtualCurrency.NdVirtualCurrencyType.BEAN91;
		if (money == null || money.trim().equals("")) {
			type = NdVirtualCurrency.NdVirtualCurrencyType.BEAN91;
		}
		else
		if (money.equals("0")) {
			type = NdVirtualCurrency.NdVirtualCurrencyType.BEAN91;
		}
		else
		if (money.equals("1")) {
			type = NdVirtualCurrency.NdVirtualCurrencyType.CUSTOM;
		}
		
		NdVirtualCurrency ndVirtualCurrency = new NdVirtualCurrency();
		ndVirtualCurrency.setType(type);
		ndVirtualCurrency.setName(name);
		ndVirtualCurrency.setRatio(Integer.parseInt(ratio));
		ndVirtualCurrency.setUnit(unit);
		ndVirtualCurrencyBalance.setCurrency(ndVirtualCurrency);
		String balance = response.getValueByParam("Balance");
		if (balance != null && !balance.trim().equals(""))
		{
			// Example: "5" becomes "5.00" and "3.14159" becomes "3.14". Locale.US keeps the dot as
			// the decimal separator, so the later parseDouble reads the value back.
			double d = Double.parseDouble(balance);
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		
			balance = df.format(d);
		}
		
		// Stored even when null or blank; only a non-empty value sets the balance on the result.
		ConstantParam.balance_virtual = balance;
			
		if (balance != null && balance.length() > 0) {
			ndVirtualCurrencyBalance.setBalance(Double.parseDouble(balance));
		}
		
		callBack(response,code,ndVirtualCurrencyBalance);
	}
	
	private void closeHTTP() {
		try {
			// Cancels the transfer for the current id and drops its buffer; any exception is
			// printed and ignored.
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData,
					messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int reqData() {
		BufferData bufferData = new BufferData();
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(ACT,Constant.shopUrl), setReqData(),
				bufferData, null, messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}
	
	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest((byte) 0, ACT,ctx);
		return httpRequestHead.getHttpRequestData();
	}
}

/*
 * Sends one user-info request for a given uin over the net engine and turns the reply into an
 * NdUserInfo delivered through the inherited callBack. req stores the parameters, builds a
 * MessageHandler, then posts; the handler's listeners act only when the event's request id matches
 * reqData. A completed reply is looked up in hashMap by id, the transfer is closed, and the parsed
 * HttpResponse is routed by error code: 0 builds the info, 2 goes to session handling, anything
 * else is passed back as is. Connection and process failures report -2, and empty or rejected data
 * reports -3.
 */
package com.nd.commplatform.term2.accountact;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class UserInfoAct extends BaseAct{
	@SuppressWarnings({ "rawtypes" })
	private HashMap hashMap = new HashMap();
	private MessageHandler messageHandler;
	private int reqData;
	private HttpResponse response;
	private String uin;
	// action code of the get-user-info request
	private final short ACT = 11;
	/**
	 * Request flags sent as GetBaseInfo, GetPoint and GetEmotion; each defaults to "1".
	 */
	private String getBaseInfo = "1";
	private String getPoint = "1";
	private String getEmotion = "1";
	
	@SuppressWarnings({ "unchecked" })
    public int req(String uin, String getBaseInfo,
			String getPoint, String getEmotion, Context context,
			NdCallbackListener<NdUserInfo> listener) {
    	this.uin = uin;
    	// A null argument keeps the field's current value, which is the default on first use or
    	// whatever an earlier req call on this object set.
    	if(!(getBaseInfo==null)) this.getBaseInfo = getBaseInfo;
    	if(!(getPoint==null)) this.getPoint = getPoint;
    	if(!(getEmotion==null)) this.getEmotion = getEmotion;
    	
        ctx = context;
        callbackListener = (NdCallbackListener) listener;
        // Must run before reqData, since the post hands this messageHandler to the engine.
        netListener();
        LogDebug.d(TAG, "begin request data!", context);
        return reqData();
    }
	
    private void netListener() {

        messageHandler = new MessageHandler();
        messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int requestType, int returnState) {
                if (requestType == reqData) {
                    responseHttp(requestType);
                }
            }
        });
        messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int requestType, int returnState) {
                if (returnState != 0 && requestType == reqData) {
                    // The response passed here is the last one parsed by this object, or null if
                    // none has been parsed yet.
                    callBack(response, -2, null);//请求过程中断
                }
            }
        });
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            @Override
            public void onProcessError(int requestType, int returnState, Exception e) {
                if (requestType == reqData && returnState != 0) {
                    callBack(response, -2, null);//请求过程中断
                }
            }
        });
    }
    private void responseHttp(int requestType) {
        BufferData data = (BufferData) hashMap.get(requestType);
        // The buffer is fetched before closeHTTP because closeHTTP removes it from hashMap.
        closeHTTP();
        if (data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
            callBack(response, -3, null);//无效数据
        } else {
            response = new HttpResponse(data.getByteBuffer());
            // A false isInvalidFlag is the rejected case here and reports -3.
            if (!response.isInvalidFlag()) {
                LogDebug.e(TAG, "Invalid data!", ctx);
                callBack(response, -3, null);//无效数据
            } else {
                int code = response.getErrorCode();
                switch (code) {
                case 2://会话过期或无效
                    LogDebug.e(TAG, "this error code is " + code, ctx);
                    rspSessionInvalid(response, code);
                    break;
                case 0://成功
                    LogDebug.d(TAG, "success request data!", ctx);
                    saveResponse(code);
                    break;
                default:
                    LogDebug.e(TAG, "this error code is " + code, ctx);
                    callBack(response, code, null);
                    break;
                }
            }
        }
    }
    private void saveResponse(int resultCode) {
    	NdUserInfo info = new NdUserInfo();
    	info.setUin(response.getValueByParam("Uin"));
    	info.setNickName(response.getValueByParam("NickName"));
    	info.setBornYear(response.getValueByParam("BornYear"));
    	info.setBornMonth(response.getValueByParam("BornMonth"));
    	info.setBornDay(response.getValueByParam("BornDay"));
    	String sex = response.getValueByParam("Sex");
    	// Sex "1" maps to Male, "2" to Female, and null or any other value to NdSex.NULL.
    	NdSex ndSex = NdSex.NULL;
    	if(sex!=null) {
    		if(sex.equals("1")) { ndSex = NdSex.Male;}
    		else if(sex.equals("2")) { ndSex =NdSex.Female; }
    	}
    	info.setSex(ndSex);
    	info.setProvince(response.getValueByParam("Province"));
    	info.setCity(response.getValueByParam("City"));
    	info.setTrueName(response.getValueByParam("TrueName"));
    	info.setPoint(response.getValueByParam("Point"));
    	info.setEmotion(response.getValueByParam("Emotion"));
    	info.setCheckSum(response.getValueByParam("CheckSum"));
        callBack(response, resultCode, info);
    }

    private void closeHTTP() {
        try {
            CNetHttpTransfer.getInstance().netCancelTransfer(
                    reqData, messageHandler);
            // Any exception from cancelling or removing is only printed, so a failed close never
            // stops the reply from being handled.
            hashMap.remove(reqData);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @SuppressWarnings({ "unchecked" })
    private int reqData() {
    	BufferData recvData = new BufferData();
    	// The engine returns an id for the posted request; it is kept in reqData so the listeners
    	// can ignore events for other ids.
    	reqData = CNetHttpTransfer.getInstance().netPostGetData(AddressActUtil.getInstance().getUrlByAct(ACT,Constant.url), setReqData(),recvData, null, messageHandler, ctx);
        // Stored under that id so responseHttp can find the received bytes when the request
        // completes.
        hashMap.put(reqData, recvData);
        return reqData;
    }

    private byte[] setReqData() {
        HttpRequest httpRequestHead = new HttpRequest((byte) 0, ACT,ctx);
        return httpRequestHead.getHttpRequestData(setReqParam());
    }

    private HashMap<String, String> setReqParam() {
        LogDebug.d("TAG", "Set request parameters!", ctx);
        HashParam<String, String> hashParam = new HashParam<String, String>();
        hashParam.putParam("Uin", uin);
        hashParam.putParam("GetBaseInfo", getBaseInfo);
        hashParam.putParam("GetPoint", getPoint);
        hashParam.putParam("GetEmotion", getEmotion);
        return hashParam;
    }
}

/*
 * Registers an account by sending act 3 through BaseLoginAct, with the user name, password,
 * nickname, pre-register flag and channel id as parameters.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class RegistAct extends BaseLoginAct{
	
	private String userName;
	private String password;
	private String nickName;
	private boolean isPreRegister;
	
	public RegistAct(Context context, NdCallbackListener callBack) {
		super(context, callBack, (short) 3);
	}
	
	public int req(String userName, String password, String nickName, boolean isPreRegister) {
		// If isAuthorize(5) fails, 0 is returned and no request is sent.
		if(!isAuthorize(5)){
			return 0;
		}
		
		this.userName = userName;
		this.password = password;
		// A null or blank nickname falls back to the user name, so ("user1", pw, " ", false) sends
		// NickName user1.
		if((nickName == null)||(nickName.trim().equals("".trim()))){
			this.nickName = userName;
		}else{
			this.nickName = nickName;
		}
		this.isPreRegister = isPreRegister;
		
		LogDebug.d(TAG, "begin request data!", ctx);
		return req();
	}


	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		
    	HashParam<String, String> param = new HashParam<String, String>();
    	param.putParam("UserName", userName);
    	param.putParam("Password", password);
    	param.putParam("NickName", nickName);
    	// The flag goes out as text: true becomes "1", false becomes "0".
    	param.putParam("IsPreRegister", (isPreRegister?"1":"0"));
    	param.putParam("ChannelId", UtilChannelId.readXMLs(ctx));
    	
        return param;
	}


	@Override
	protected int getLoginPlatform() {
		return 0;
	}


	@Override
	protected String getAccountName() {
		// The account name reported to BaseLoginAct is the user name passed to req.
		return userName;
	}

}

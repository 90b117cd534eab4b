/*
 * Builds and posts the three phone-binding requests: send an SMS code, verify that code to bind
 * the number, and check whether an account is already bound. Each request is a flat list of
 * alternating names and values, posted over HTTPS to a path on Constant.API_HOST, and the reply
 * goes to the caller's CallBack. The account identity comes from ConstantParam, so NdlhUi must
 * fill those fields before any of these run.
 */
package com.lh.cn.mvp.model;

import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.util.NdlhAPIHttpUtil;

import java.util.ArrayList;

public final class NdBindPhoneBO {
    public static void sendVeryfyCode(String mobileNo,NdlhAPIHttpUtil.CallBack callBack) {
        // Even positions hold parameter names and odd positions hold their values, so each name
        // and value must be added together to keep the list aligned.
        ArrayList<String> params = new ArrayList<>();
        params.add("PlatformId");
        params.add(ConstantParam.platformId);
        params.add("AccountId");
        params.add(ConstantParam.accountId);
        params.add("Mobile");
        params.add(mobileNo);
        params.add("AppId");
        params.add(ConstantParam.appId);
        params.add("SessionId");
        params.add(ConstantParam.sessionId);
        params.add("AccountName");
        params.add(ConstantParam.accountName);

        // The host is read on each call, so setServerApiHost affects later requests without
        // rebuilding anything.
        String apiUrl = "https://"+Constant.API_HOST +"/NDUserInfo/SendSMS.html";
        NdlhAPIHttpUtil ndlhAPIHttpUtil = new NdlhAPIHttpUtil();
        // The final 1 is handed back to the callback's onNet as userData.
        ndlhAPIHttpUtil.post(apiUrl, params, callBack, 1);
    }
    public static void submitBindPhone(String mobileNo,String verifyCode,NdlhAPIHttpUtil.CallBack callBack)
    {
        ArrayList<String> params = new ArrayList<>();
        params.add("PlatformId");
        params.add(ConstantParam.platformId);
        params.add("AccountId");
        params.add(ConstantParam.accountId);
        params.add("Mobile");
        params.add(mobileNo);
        params.add("SMSCode");
        // This is the code the user received from the SMS that sendVeryfyCode triggered, and it is
        // sent with the same mobile number.
        params.add(verifyCode);
        params.add("AppId");
        params.add(ConstantParam.appId);
        params.add("SessionId");
        params.add(ConstantParam.sessionId);
        params.add("AccountName");
        params.add(ConstantParam.accountName);

        String apiUrl = "https://"+Constant.API_HOST+"/NDUserInfo/SmsVerify.html";
        NdlhAPIHttpUtil ndlhAPIHttpUtil = new NdlhAPIHttpUtil();
        ndlhAPIHttpUtil.post(apiUrl, params, callBack, 1);
    }
    /**
     * PlatformId and AccountId are taken from ConstantParam, while AppId, SessionId and
     * AccountName come from the arguments.
     */
    public static void checkBindPhone(String platformId,String accountId,String appId,String sessionId,String accountName,
                                      NdlhAPIHttpUtil.CallBack callBack) {
        ArrayList<String> params = new ArrayList<>();
        params.add("PlatformId");
        params.add(ConstantParam.platformId);
        params.add("AccountId");
        params.add(ConstantParam.accountId);
        params.add("AppId");
        params.add(appId);
        params.add("SessionId");
        params.add(sessionId);
        params.add("AccountName");
        params.add(accountName);

        String apiUrl = "https://"+Constant.API_HOST+"/NDUserInfo/CheckUserBind.html";
        NdlhAPIHttpUtil ndlhAPIHttpUtil = new NdlhAPIHttpUtil();
        ndlhAPIHttpUtil.post(apiUrl, params, callBack, 1);
    }
}

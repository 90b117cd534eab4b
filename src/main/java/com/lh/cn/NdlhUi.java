/*
 * Static entry point that wires the SDK's account-binding and sharing features into a host app.
 * init loads resources and creates the push and promoter plugins, and it must run before the
 * promoter calls, which do nothing while promoterPlugin is null. The phone-binding calls store the
 * account identity in ConstantParam's shared static fields, where NdBindPhoneBO later reads it to
 * build requests. Results come back to the caller's Handler through onExtraData, and the remaining
 * methods forward Activity lifecycle events to ShareSdk or switch server settings.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lh.cn.mvp.model.NdBindPhoneBO;
import com.lh.cn.mvp.view.NdBindAccountDialog;
import com.lh.cn.mvp.view.NdBindPhoneDialog;
import com.lh.cn.mvp.view.NdBindXGAccountDialog;
import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.plugin.JpushSdkPlugin;
import com.lh.cn.plugin.NdPromoterPlugin;
import com.lh.cn.resource.SdkR;
import com.nd.share.core.manager.ShareSdk;

import org.json.JSONObject;

public class NdlhUi {

    /**
     * Every message sent by onExtraData uses this what value; the caller tells events apart by the
     * code stored in the bundle, such as 110 below.
     */
    public static final int ND_LH_API_MSG_ON_EXTRA_DATA = 6;
    public static final String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
    public static final String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";
    public static final int MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT = 110;
    public static final int MSG_ON_OPEN_MOBILE_THIRD_PLATFORM_BIND_RESULT = 111;

    private static boolean mIsDebug = false;
    protected static final String TAG = NdlhUi.class.getSimpleName();
    /**
     * Set only by initPlugin, so it stays null until init runs.
     */
    private static NdPromoterPlugin promoterPlugin=null;

    public static void init(Context context)
    {
        SdkR.init(context);
        initPlugin(context);
    }

    private static void initPlugin(Context context)
    {
        (new JpushSdkPlugin()).initPlugin(context);
        promoterPlugin=new NdPromoterPlugin();
        promoterPlugin.initPlugin(context);
    }

    public static void showBindDialog(Context context, BindAccountCallback callback) {
        NdBindAccountDialog dialog = NdBindAccountDialog.instance(context, callback);
        dialog.show();
    }

    public static void showBindXGDialog(Context context, String regChannel, String appId, String accountId, String channel, BindAccountCallback callback) {
        NdBindXGAccountDialog dialog = NdBindXGAccountDialog.instance(context, regChannel, appId, accountId, channel, callback);
        dialog.show();
    }

    public static void hideBindDialog() {
        NdBindAccountDialog.closeInstance();
    }

    /**
     * The result is delivered later on the Handler's own thread; with a null handler the result is
     * dropped after logging.
     */
    public static void onExtraData(Handler handler, int code, String msg) {
        if (handler == null) {
            Log.d("NdlhUi","handler ==null");
            return;
        }

        Message message = handler.obtainMessage();
        message.what = ND_LH_API_MSG_ON_EXTRA_DATA;

        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    public static void openBindMobileThirdPlatform
            ( final Context context, final Handler handlerCallBack, String platformId ,String accountId , String appId , String sessionId , String accountName )
    {
        Log.d("NdlhUi","openBindMobileThirdPlatform->platformId="+platformId+",accountId="+accountId+",appId="+appId+",accountName="+accountName);
        // These shared fields must be set before the dialog opens, because the verification-code
        // and submit requests read the identity from ConstantParam instead of taking it as
        // arguments.
        ConstantParam.platformId=platformId;
        ConstantParam.accountId=accountId;
        ConstantParam.appId=appId;
        ConstantParam.sessionId=sessionId;
        ConstantParam.accountName=accountName;

        NdBindPhoneDialog ndBindPhoneDialog=NdBindPhoneDialog.instance(context,handlerCallBack);
        ndBindPhoneDialog.show();
    }

    public static void checkBindMobileThirdPlatform( final Context context, final Handler handlerCallBack,String platformId ,String accountId , String appId , String sessionId , String accountName )
    {
        Log.d("NdlhUi","checkBindMobileThirdPlatform->platformId="+platformId+",accountId="+accountId+",appId="+appId+",accountName="+accountName);
        // Setting these first matters here too: checkBindPhone takes PlatformId and AccountId from
        // ConstantParam, and its arguments supply only the other three fields.
        ConstantParam.platformId=platformId;
        ConstantParam.accountId=accountId;
        ConstantParam.appId=appId;
        ConstantParam.sessionId=sessionId;
        ConstantParam.accountName=accountName;
        NdBindPhoneBO.checkBindPhone(platformId, accountId, appId, sessionId, accountName, new NdlhAPIHttpUtil.CallBack() {
            @Override
            public void onNet(int userData, String data) {
                Log.d("NdlhUi", "userData=" + userData + ",data=" + data);
                JSONObject jsonCallback = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject != null) {
                        int result = jsonObject.optInt("result", -1);
                        String msg = jsonObject.optString("msg", "");
                        String bindData = jsonObject.optString("data", "");
                        String bindDate = jsonObject.optString("BindDate", "0");

                        // Worked example: result 1 gives code "1" and isbind "1"; result 2 or 3
                        // gives code "1" and isbind "0", and both pass data through as the number.
                        // Any other result, including the default -1 when the field is missing,
                        // gives code "0" with number "0".
                        if (result == 1 || result == 2 || result == 3) {
                            jsonCallback.put("code", "1");
                            jsonCallback.put("isbind", result == 1 ? "1" : "0");
                            jsonCallback.put("number", bindData);
                            jsonCallback.put("bindDate", bindDate);
                        } else {
                            jsonCallback.put("code", "0");
                            jsonCallback.put("isbind", "0");
                            jsonCallback.put("number", "0");
                            jsonCallback.put("bindDate", bindDate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // A reply that is not valid JSON ends up here and is reported as code "0"
                        // with every other field "0", so the handler still receives the same four
                        // keys.
                        jsonCallback.put("code", "0");
                        jsonCallback.put("isbind", "0");
                        jsonCallback.put("number", "0");
                        jsonCallback.put("bindDate", "0");
                    } catch (Exception ex) {

                    }
                }
                Log.d("NdlhUi", "jsonCallback="+jsonCallback.toString());
                // The bundle carries code 110, and its message is the JSON text, for example
                // {"code":"1","isbind":"1",...}.
                onExtraData(handlerCallBack, MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT, jsonCallback.toString());
            }
        });
    }
    public static void openBindExtensionAccount(final Context context , final Handler handlerCallBack ,  String gameUid , String accountId  ,String appId , String platformId, String appkey)
    {
        // Before init the promoter plugin does not exist, and the request is dropped without any
        // callback to the handler.
        if(promoterPlugin!=null)
        {
            promoterPlugin.openBindExtensionAccount(context,handlerCallBack,gameUid,accountId,appId,platformId,appkey);
        }
    }
    public static void isBindAccount(final Context context ,final Handler handlerCallBack ,   String gameUid ,String accountId  ,String appId , String platformId, String appkey)
    {
        if(promoterPlugin!=null)
        {
            promoterPlugin.isBindAccount(context,handlerCallBack,gameUid,accountId,appId,platformId,appkey);
        }
    }
    public static void openExtensionDialog(final Context ctx,String accountId, String gameUid,
                                           String token,String roleName,String roleId,String platformId,String appId,String zoneName
            ,String zoneId,String serverName,String serverId,String appKey)
    {
        if(promoterPlugin!=null)
        {
            promoterPlugin.openExtensionDialog(ctx
                    ,accountId,  gameUid, token, roleName, roleId,platformId,appId
                    ,zoneName,zoneId,serverName,serverId,appKey);
        }
    }

    // 分享调用
    public static void onActivityResult(Activity parentActivity,int requestCode, int resultCode, Intent data)
    {
        // These five methods only forward to ShareSdk; the host Activity should call each one from
        // its matching lifecycle callback so that sharing results reach the SDK.
        ShareSdk.onActivityResult(parentActivity,requestCode,resultCode,data);
    }
    public static void onStart(Activity parentActivity)
    {
        ShareSdk.onStart(parentActivity);
    }
    public static void onStop(Activity parentActivity)
    {
        ShareSdk.onStop(parentActivity);
    }
    public static void onResume(Activity parentActivity)
    {
        ShareSdk.onResume(parentActivity);
    }
    public static void onPause(Activity parentActivity)
    {
        ShareSdk.onPause(parentActivity);
    }

    public static void setServerApiHost(String host) {
        Constant.API_HOST = host;
    }

    public static void setDebug() {
        mIsDebug = true;
        Log.d("NdlhUi", "setDebug");
        // Switches the API to the test endpoint and sets the flag read by isDebug.
        Constant.API_URL ="https://testreg.sdkvendor.example/simple/interface/packet/default.ashx";
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. After 2000 ms the promoter plugin is switched to
        // debug only if init has created it by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(promoterPlugin!=null)
                promoterPlugin.setDebug();
            }
        },2000);
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

}

/*
 * Bridges the NdlhAPI SDK and the native game. InitAPI registers a callback that turns SDK init,
 * login, logout, recharge and extra-data events into native calls, while myLogin, myCharge and
 * sendMessage send requests the other way. State lives in static fields: the init code and
 * auto-login message are stored before the game library loads and replayed by initResult, and the
 * parsed channel and app id feed later logins. Login, logout, recharge and most extra-data events
 * are dropped with an error log while m_bLoadGameSoOK is false.
 */
package com.tq.my;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.lh.cn.NdlhAPI;
import com.lh.cn.mvp.view.NdAlertDialog;
import com.tq.base.MyLog;

public class MyNdlhAPI {

    /**
     * Default product values set by InitProductInfo; myCharge uses the coin name, name and
     * description, and falls back to the id.
     */
    public static String strProductId="";
    public static String strCoinName="";
    public static String strProductName="";
    public static String strProductDesc="";
    public static String strCustomData="";

    public static int nInitCode=0;
    /**
     * Filled from a msg of the form "channel app" by OnInitResult or OnLogin; nChannel stays 0 and
     * idApp stays empty until one of them parses.
     */
    public static int nChannel=0;
    public static final int PRIVILEGE_SUBSCRIBE_CODE=4;
    public static final int YYB_AUTO_LOGIN_MSG_CODE=10000;
    public static String idApp="";
    public static String strXGChannelID="";
    /**
     * Holds the last extra-data message sent with YYB_AUTO_LOGIN_MSG_CODE, defaulting to "0",
     * until initExtraData passes it to native.
     */
    public static String strYYB_AUTO_LOGIN_MSG="0";

    public static void InitProductInfo(String ProductId,String CoinName,String ProductName,String ProductDesc,String CustomData){
        strProductId=ProductId;
        strCoinName=CoinName;
        strProductName=ProductName;
        strProductDesc=ProductDesc;
        strCustomData=CustomData;
    }

    public static void InitAPI(Context context){
        NdlhAPI.InitAPI(context, new NdlhAPI.CallBack() {
            @Override
            public void OnRecharge(int code,String msg) {

                // Recharge results that arrive before the game library is loaded are logged and
                // lost; nothing queues them.
                if (!MainActivity.m_bLoadGameSoOK) {
                    Log.e("sjmy","sjmy OnRecharge before Load Game So OK!");
                    return;
                }

                MyLog.Logout("sjmy","sjmy OnRecharge!");

                nativeOnRecharge(code);
            }

            @Override
            public void OnLogout(int code,String msg) {

                if (!MainActivity.m_bLoadGameSoOK) {
                    Log.e("sjmy","sjmy OnLogout before Load Game So OK!");
                    return;
                }

                MyLog.Logout("sjmy","sjmy OnLogout! code="+code+" msg="+msg);

                // Code 1 notifies native and immediately asks the SDK to log in again, code 2 only
                // notifies native, and any other code is ignored.
                if(1 == code){
                    nativeOnLogout(code);
                    NdlhAPI.Login();
                }else if(2 == code){
                    nativeOnLogout(code);
                }
            }

            @Override
            public void OnLogin(int code,final String msg,String accountId,String accountName,String accessToken,String accessTokenSecret) {
                if (!MainActivity.m_bLoadGameSoOK) {
                    Log.e("sjmy","sjmy OnLogin before Load Game So OK!");
                    return;
                }

                try {
                    MyLog.Logout("sjmy","OnLogin!");
                    MyLog.Logout("sjmy","code:"+code);
                    MyLog.Logout("sjmy","msg = "+msg);
                    MyLog.Logout("sjmy","accountId:"+accountId);
                    MyLog.Logout("sjmy","accountName:"+accountName);
                    MyLog.Logout("sjmy","accessToken:"+(accessToken==null?"null":"<hidden>"));
                    MyLog.Logout("sjmy","accessTokenSecret:"+(accessTokenSecret==null?"null":"<hidden>"));

                    // A 999 is treated like 1 only when msg splits into exactly two
                    // space-separated parts; for example "12 345" gives nChannel 12 and idApp
                    // "345". Any other part count returns with no native call and no new login. A
                    // non-numeric channel is logged, with idApp already updated and nChannel left
                    // at its old value.
                    if(999 == code){
                        code=1;    //加此意思是code==999和code==1都是走进游戏
                        try {
                            //msg格式: "渠道ID 应用ID"
                            String[] array = msg.split(" ");
                            if (array.length != 2) {
                                return;
                            }
                            String idChannel = array[0];
                            idApp = array[1];
                            nChannel = Integer.parseInt(idChannel);
                        }catch(Exception eException){
                            MyLog.Logout("sjmy", "OnLogin: error" + eException.getMessage());
                        }
                    }

                    // Any code other than 1 at this point triggers another login request instead
                    // of reaching native.
                    if(code != 1){
                        NdlhAPI.Login();
                    }else{
                        nativeOnLogin(code,nChannel,accountId,accountName,accessToken,accessTokenSecret,idApp);
                    }

                }catch(Exception eException){
                    MyLog.Logout("sjmy", "OnLogin: error" + eException.getMessage());
                }
            }

            @Override
            public void OnInitResult(int code,String msg) {
                MyLog.Logout("sjmy","sjmy OnInitResult! code="+code+"; msg="+msg);

                // This parse accepts two or more parts and ignores the extras, but fewer than two
                // returns before nInitCode is stored and GameAction(0) runs; a null msg throws
                // inside the try, is logged, and falls through.
                try {
                    //msg格式: "渠道ID 应用ID"
                    String[] array = msg.split(" ");
                    if (array.length < 2) {
                        return;
                    }
                    String idChannel = array[0];
                    idApp = array[1];
                    nChannel = Integer.parseInt(idChannel);
                }catch(Exception eException){
                    MyLog.Logout("sjmy", "OnInitResult: error" + eException.getMessage());
                }

                // The code is stored rather than sent, because this callback does not check
                // m_bLoadGameSoOK; initResult passes it to native later.
                nInitCode=code;

                MainActivity.mInstance.GameAction(0);
            }

            @Override
            public void OnExtraData(int code,String msg) {

                MyLog.Logout("sjmy","sjmy OnExtraData! code="+code+"; msg="+msg);

                // The auto-login message is saved even before the library loads, so initExtraData
                // can send it. Other codes need the library loaded: 3000 is only sent as an error
                // log, 3001 is also shown in a dialog, and the rest are forwarded to native.
                if(YYB_AUTO_LOGIN_MSG_CODE==code){
                    strYYB_AUTO_LOGIN_MSG=msg;
                }else{
                    if (!MainActivity.m_bLoadGameSoOK) {
                        Log.e("sjmy","sjmy OnExtraData before Load Game So OK!");
                        return;
                    }
                    if(3000==code){
                        MainActivityBase.sendErrorLogToHttp(msg);
                    }else if(3001==code){
                        MainActivityBase.sendErrorLogToHttp(msg);

                        NdAlertDialog.instance(MainActivity.mInstance,msg).show();

                    }else{
                        nativeOnExtraData(code,msg);
                    }

                }
            }

            @Override
            public void OnExit(int code,String msg) {

                MyLog.Logout("sjmy","sjmy OnExit!");

                // Exit is handled even before the library loads, since no m_bLoadGameSoOK check
                // guards it.
                MainActivity.exitGame();
            }
        });
    }
    public static void initExtraData(){
        if (!MainActivity.m_bLoadGameSoOK) {
            Log.e("sjmy","sjmy OnExtraData before Load Game So OK!");
            return;
        }

        MyLog.Logout("sjmy","sjmy OnExtraData! code="+YYB_AUTO_LOGIN_MSG_CODE+"; msg="+strYYB_AUTO_LOGIN_MSG);
        nativeOnExtraData(YYB_AUTO_LOGIN_MSG_CODE,strYYB_AUTO_LOGIN_MSG);
    }
    /**
     * Must run after the game library is loaded, since nativeOnInitResult is unguarded. It sends
     * the stored init code, then the stored auto-login message.
     */
    public static void initResult(){
        nativeOnInitResult(nInitCode);

        initExtraData();
    }
    public static void onStart() {
        NdlhAPI.onStart();
    }

    public static void onRestart() {
        NdlhAPI.onRestart();
    }

    public static void onResume() {
        NdlhAPI.onResume();
    }

    public static void onPause() {
        NdlhAPI.onPause();
    }

    public static void onStop() {
        NdlhAPI.onStop();
    }

    public static void onDestroy() {
        NdlhAPI.onDestroy();
    }

    public static void Exit(){
        NdlhAPI.Exit();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NdlhAPI.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        NdlhAPI.onNewIntent(intent);

    }

    public static void OnCreateParam(Message msg) {
    }

    public static void onResume(Context context){
    }

    public static void QuitDlg(){
    }

    public static void onPause(Context context){
    }

    public static void myLogin(int nType)
    {
        MyLog.Logout("sjmy","myLogin called!"+"nType="+nType);

        // The login type is set on the SDK's static field before Login is requested.
        NdlhAPI.LoginType=nType;

        NdlhAPI.Login();
    }
    public static void myCharge(int nType,int nProductPrice,int nCount,int nGameServerid,String strMyCustomData,String strRoleId,String strProductId,String strProductName){

        // Price is multiplied by count and by 100; for example, price 6 and count 2 give 1200.
        int totalRmbCent=nProductPrice*nCount*100;
        // Subscriptions pass the caller's id and name with the fixed coin name "card" and the
        // description "PrivilegeSubscribe"; other charges use the stored coin name and
        // description.
        if(nType==PRIVILEGE_SUBSCRIBE_CODE){

			String strRealProductId=strProductId;
			
            String strRealProductName=strProductName;
            MyLog.Logout("sjmy","subscribe"+" totalRmbCent="+totalRmbCent+" nCount="+nCount+" strRealProductId="+strRealProductId+"nGameServerid="+nGameServerid+" strMyCustomData="+strMyCustomData+"strProductName="+strRealProductName);
			NdlhAPI.Charge(totalRmbCent,
			"card",
			nCount,
			strRealProductId,
			strRealProductName,
			"PrivilegeSubscribe",
			nGameServerid,
			strRoleId,
			strMyCustomData);
    
        }
        else{
            // The name is price times count times 27 followed by the stored name; for example,
            // price 6, count 2 and name "X" give "324X".
            String strRealProductName=nProductPrice*nCount*27+MyNdlhAPI.strProductName;
			MyLog.Logout("sjmy","myCharge strProductId="+strProductId+" MyNdlhAPI.strProductId="+MyNdlhAPI.strProductId);
            
            // The stored id replaces the argument only when the caller passes an empty id and the
            // stored id is not "-1"; otherwise the caller's id is charged.
            if(!MyNdlhAPI.strProductId.equals("-1") && strProductId.equals("")){
				strProductId=MyNdlhAPI.strProductId;
			}else{
				MyLog.Logout("sjmy","myCharge use native!");
			}

            MyLog.Logout("sjmy",
                    "myCharge totalRmbCent="+totalRmbCent+
                    " strCoinName="+strCoinName+
                    " nCount="+nCount+
                    " strRealProductId="+strProductId+
                    " strProductDesc="+strProductDesc+
                    "nGameServerid="+nGameServerid+
                    " strMyCustomData="+strMyCustomData);
            NdlhAPI.Charge(totalRmbCent,
                    strCoinName,
                    nCount,
                    strProductId,
                    strRealProductName,
                    strProductDesc,
                    nGameServerid,
                    strRoleId,
                    strMyCustomData);
        }

    }
    
    public static void sendMessage(String msgId,String msgJsonBody){
        MyLog.Logout("sjmy","SendMessage msgId="+msgId+" msgJsonBody="+msgJsonBody);
        NdlhAPI.SendMessage(msgId,msgJsonBody);
    }

    /**
     * These are implemented in the native game library, and calling one before it is loaded fails;
     * the callbacks above check m_bLoadGameSoOK before most of these calls.
     */
    public static native void nativeOnInitResult(int code);
    public static native void nativeOnExtraData(int code,String msg);
    public static native void nativeOnLogin(int code,int channel,String accountId,String accountName,String accessToken,String accessTokenSecret,String idApp);
    public static native void nativeOnLogout(int result);
    public static native void nativeOnRecharge(int result);
}

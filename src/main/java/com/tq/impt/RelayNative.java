/*
 * Declares the static native entry points through which the Java side drives the native engine.
 * GameRender calls SetDeviceInfo, InitSystemInfo and InitEngine in that order when the GL surface
 * is created, then Render once per frame. Input, keyboard, network and lifecycle events reach the
 * engine through the remaining methods.
 */
package com.tq.impt;

import com.tq.my.MainActivity;

public class RelayNative 
{
	private static MainActivity mActivityMain=null;
    /**
     * Stores the activity in a static field shared by every caller; a later call replaces it.
     */
    public static void setActivityMain(MainActivity mainActivity)
    {
       mActivityMain=mainActivity;
    }
    //初始化系统信息
	public static native void InitSystemInfo(String packageName, String macAddress, String buildmodel, String buildversionrelease, String buildid, String localIpAddress, String deviceImei, String deviceImsi, String deviceMode, String deviceIccid);
	public static native void SetDeviceInfo(String strGpuName);
    
    //初始化引擎
	public static native int InitEngine(int nScreenWidth, int nScreenHeight, int nOsType, boolean boolIsRetina
            , String strSDCardResPath, String strAppResPath, String strEngineParam);
    //渲染
    public static native void Render();
    public static native void SetFullResPackage(int pPackPageType);
    public static native void TrySendMsgUserPercentCoversion(int nNotifyType);
    
   
    //*****************控制类********************//    
    //转到引擎内部执行
    public static native boolean OnTouchBegin(float fPosX, float fPosY, long time);
	/**
	 * Like OnTouchBegin, the move and end phases pass the position and a time value, and the
	 * boolean they return is decided by the native side.
	 */
	public static native boolean OnTouchMove(float fPosX, float fPosY, long time);
	public static native boolean OnTouchEnd(float fPosX, float fPosY, long time);
	public static native boolean OnFling(float x1,float y1,float x2,float y2,float fVelocityX,float fVelocityY);
	public static native boolean OnSingleTap(float fPosX,float fPosY);
	public static native boolean OnDoubleTap(float fPosX,float fPosY);
	public static native void OnLongPress(float fPosX,float fPosY);
	public static native void OnScale(float fPosX,float fPosY,float fScale);//点缩放
	
    //引擎置空
    public static native void DestroyEngine();
	
    /**
     * GameRender forwards configuration changes, inserted text, the back key and keyboard height
     * through these methods.
     */
    public static native void onConfigurationChanged();
    public static native void nativeInsertText(String text,int nFinish);
    public static native void nativeOnKeyBack();
    public static native void nativeOnNetWorkChange(int nNetworkType);
    public static native void KeyboardHeightChangeTo(int nHeight);
    public static native void OnInputString(String inputStr);

	public static native void OnPlayVideoEvent(int nStatus);
	//*****************控制类********************//
}

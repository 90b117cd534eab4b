/*
 * Implements the C3SurfaceView renderer that starts and drives the native engine.
 * setScreenWidthAndHeight must run before the surface is created, because onSurfaceCreated reports
 * the GPU name, gathers device details, passes them to InitSystemInfo and then starts InitEngine
 * with the stored landscape size. After that, onDrawFrame calls Render on each frame.
 */
package com.tq.my;

import android.content.Context;
import android.util.Log;

import com.tq.base.C3SurfaceView;
import com.tq.base.DeviceInfo;
import com.tq.impt.RelayNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRender implements C3SurfaceView.Renderer {

	public GameRender(Context context){
	}
	
	public void SetDeviceInfo(String strGpuName){
		RelayNative.SetDeviceInfo(strGpuName);
	}
	
	public void onDrawFrame(GL10 gl) {
		RelayNative.Render();
	}

	private int mScreenWidth=0;
	private int mScreenHeight=0;
	/**
	 * Normalizes the size to landscape by taking the larger side as the width, so 1080x1920 and
	 * 1920x1080 both store width 1920 and height 1080; until this runs, both stay 0.
	 */
	public void setScreenWidthAndHeight(int pSurfaceWidth,int pSurfaceHeight){
		
		//这里得到屏幕真实宽和高（1920*1080等）
		
		if(pSurfaceWidth < pSurfaceHeight){
        	mScreenWidth=pSurfaceHeight;
        	mScreenHeight=pSurfaceWidth;
        }else{
        	mScreenWidth=pSurfaceWidth;
        	mScreenHeight=pSurfaceHeight;
        }
	}
	
	//当GL接受窗口大小的变化通知使用
	public void onSurfaceChanged(GL10 gl,int width,int height){
		
	}

	public void onSurfaceCreated(GL10 gl,EGLConfig config){
		
		// glGetString needs a current GL context, which this callback has, so the GPU name is
		// reported here before the engine starts.
		String strGpuName=gl.glGetString(GL10.GL_RENDERER);
		SetDeviceInfo(strGpuName);
		
		String strVersionName=MainActivity.getVersionName();
		String  strLocalMacAddress=DeviceInfo.getLocalMacAddress();
		String strOsBuildModel=DeviceInfo.getOsBuildModel();
		String strOsBuildVersionRelease=DeviceInfo.getOsBuildVersionRelease();
		String strDeviceID=DeviceInfo.getDeviceID();
		String strDeviceIP=DeviceInfo.getDeviceIP();
		String strDeviceImei=DeviceInfo.getDeviceImei();
		String strDeviceImsi=DeviceInfo.getDeviceImsi();
		String strDeviceNetMode=DeviceInfo.getDeviceNetMode();
		String strDeviceIccid=DeviceInfo.getDeviceIccid();
		
		
		// The device id becomes the Bugly user id before the engine starts, so crashes during init
		// carry it.
		MainActivity.setBuglyUserId(strDeviceID);
		RelayNative.InitSystemInfo(strVersionName,
				strLocalMacAddress,
				strOsBuildModel,
				strOsBuildVersionRelease,
				strDeviceID,
				strDeviceIP,
				strDeviceImei,
				strDeviceImsi,
				strDeviceNetMode,
				strDeviceIccid);
		
		Log.d("sjmy", "onSurfaceCreated InitEngine 1");
		
		int ret=RelayNative.InitEngine(mScreenWidth,mScreenHeight,32820,true,MainActivity.mStrSDCardResPath,MainActivity.mStrAppResPath,"");
		
		// InitEngine returns 1 on success; any other value is only logged, and in that case
		// GameAction(4) never runs and mbIsNeedReportJavaCrash is never cleared.
		if(1!=ret){
			Log.e("sjmy", "InitEngine failed!");
		}else{
			
			MainActivity.mInstance.GameAction(4);
			
			MainActivity.mbIsNeedReportJavaCrash=false;
			Log.d("sjmy", "onSurfaceCreated InitEngine 2");
		}
		
		
	}
	public void handleInsertText(String text, int nFinish){
		RelayNative.nativeInsertText(text,nFinish);
	}
	public void handleOnKeyBack(){
		RelayNative.nativeOnKeyBack();
	}
	public void handleOnConfigurationChanged(){
		RelayNative.onConfigurationChanged();
	}
	public void KeyboardHeightChangeTo(int keyboardHeight){
		RelayNative.KeyboardHeightChangeTo(keyboardHeight);
	}
	
}

/*
 * Shows a splash layout and, after 2000 ms in the foreground, starts MainActivity and finishes
 * itself.
 */
package com.tq.my;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class LoadActivity extends Activity {

	private static final int LOAD_DISPLAY_TIME = 2000;

	private Handler mHandler;
	private Runnable mStartMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("sjmy", "LoadActivity");

		getWindow().setFormat(PixelFormat.RGBA_8888);//设置图片效果为RGBA_8888
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置窗口为全屏模式FLAG_FULLSCREEN
		// Android requires requestWindowFeature to come before setContentView, so this call
		// precedes the layout step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = getResources();
		if(res!=null){
			int nID = res.getIdentifier("activity_load","layout",getPackageName());
			if(nID>0){
				setContentView(nID);
			}
		}
		
		mHandler = new Handler();
		mHandler.postDelayed(mStartMain = new Runnable(){

			@Override
			public void run() {
				Intent mainIntent = new Intent(LoadActivity.this, MainActivity.class);
				LoadActivity.this.startActivity(mainIntent);
				LoadActivity.this.finish();
			}

		}, LOAD_DISPLAY_TIME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the callback before reposting cancels the one queued in onCreate, so only one
		// launch is pending and the 2 s delay restarts on each resume; onPause cancels it, so a
		// paused splash never switches.
		mHandler.removeCallbacks(mStartMain);
		mHandler.postDelayed(mStartMain, LOAD_DISPLAY_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mStartMain);
	}

}

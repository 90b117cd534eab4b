/*
 * A progress dialog whose layout and views are looked up by resource name when it is built. Any
 * lookup that fails leaves that view null, and the matching setter then does nothing. It holds a
 * bar that starts at 0 of 100, a message line and a version line. setTaskMsg fills a list with the
 * given message plus up to ten named string resources, then starts a Handler runnable that shows
 * one entry every five seconds in a cycle. endTaskMsgLoop removes the pending runnable.
 */
package com.tq.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tq.base.ResourceCopy;
import com.tq.my.MainActivityBase;

import java.util.ArrayList;
import java.util.List;

public class MyCustomProgressDialog extends Dialog{
	/**
	 * Count of indexed resource names tried, my_task_msg0 through my_task_msg9.
	 */
	private static final int TASK_MSG_AMOUNT        = 10;
	private static final int CHANGE_MSG_DISPLAY_TIME = 5000;//显示下一条提示消息的时间间隔
	private SaundProgressBar mPbar = null;
	private TextView mtvMsg = null;
	private TextView mtvApkVersion = null;
	private Handler mHandler = null;
	private Runnable mRunnable = null;
    private List<String> mTaskMsgList = null;
    /**
     * Index of the next entry to show, wrapped back to 0 by the modulo in the runnable.
     */
    private int mCurTaskMsgPos = 0;

	
	public MyCustomProgressDialog(Context context, int theme) {
		super(context, theme);

		int nID = MainActivityBase.getLayoutResID("mycustomprogressdialog");
		if(nID > 0){
			setContentView(nID);
		}

		nID = MainActivityBase.getIDResID("id_tv_loadingmsg");
		if(nID > 0){
			mtvMsg = (TextView) findViewById(nID);
		}
		
		nID = MainActivityBase.getIDResID("regularprogressbar");
		if(nID > 0){
			mPbar = (SaundProgressBar) findViewById(nID);
			mPbar.setMax(100);
			mPbar.setProgress(0);
			mPbar.setVisibility(View.VISIBLE);
		}

		nID = MainActivityBase.getIDResID("apk_version");
		if(nID > 0){
			mtvApkVersion = (TextView) findViewById(nID);
		}
		
        mTaskMsgList = new ArrayList<String>();
        // The Handler uses the looper of the constructing thread, so the runnable and its text
        // updates run there.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if((mtvMsg != null)&&(mTaskMsgList != null)){
                	int nListSize = mTaskMsgList.size();
                	// An empty list fails this check, so nothing is rescheduled and the loop ends.
                	if((mCurTaskMsgPos >=0 )&&(mCurTaskMsgPos < nListSize)){
                        mtvMsg.setText(mTaskMsgList.get(mCurTaskMsgPos));
                        // With three entries the positions go 0, 1, 2, 0; a single entry is shown
                        // again at every tick.
                        mCurTaskMsgPos = (mCurTaskMsgPos + 1)%nListSize;
                        mHandler.postDelayed(mRunnable, CHANGE_MSG_DISPLAY_TIME);
                	}
                }
            }
        };

	}
	
    private void loadTaskMsg(String strMessage) {
        if(mTaskMsgList != null){
            // Reset so a restarted loop begins with the caller's message.
            mCurTaskMsgPos = 0;
            
            mTaskMsgList.clear();
            mTaskMsgList.add(strMessage);
            
            for(int i = 0; i < TASK_MSG_AMOUNT; i++){
                String strKey = "my_task_msg" + i;
                int nID = MainActivityBase.getStringResID(strKey);
                // Names with no resource are skipped, so with only my_task_msg0 and my_task_msg2
                // defined the list is [message, msg0, msg2].
                if(nID > 0){
                    String strMsg = MainActivityBase.GetInstance().getString(nID);

                    mTaskMsgList.add(strMsg);
                }
            }
        }
    }
	
	public void setMax(int nMax){
		if((mPbar != null)){
			mPbar.setMax(nMax);
		}
	}
	
	public void setProgress(int nProgress){
		if((mPbar != null)){
			mPbar.setProgress(nProgress);
		}
	}

	public void endTaskMsgLoop(){
       if((mHandler != null)&&(mRunnable != null)){
            mHandler.removeCallbacks(mRunnable);
        }
	}
	
	public void setTaskMsg(String strMessage){
		loadTaskMsg(strMessage);
		
        if((mHandler != null)&&(mRunnable != null)){
            // Removing first keeps repeat calls from stacking several runnables, which would
            // change messages faster than the interval.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 0);
        }
	}

	/**
	 * While the loop runs, the next tick overwrites this text.
	 */
	public void setMessage(String strMessage) {
		if(mtvMsg != null){
			mtvMsg.setText(strMessage);
		}
	}
	public void initApkVersion(Context context){
		if(mtvApkVersion != null){
			String strPackageName = context.getPackageName();
			String strBinVersion = MainActivityBase.getVersionName();
			String strResourceVersion = ResourceCopy.GetDstVersion(MainActivityBase.getSDCardResPath());
			String strLibVersion = ResourceCopy.GetLibVersion(MainActivityBase.getSDCardResPath());
			// Joins package name, app version, resource version and library version with spaces;
			// the last two are read from the SD card resource path.
			String strText = strPackageName + " " + strBinVersion + " " + strResourceVersion + " " + strLibVersion;

			mtvApkVersion.setText(strText);
			// Alpha 0x55 is 85 of 255, so the text is white at about one-third opacity.
			mtvApkVersion.setTextColor(0x55ffffff);
		}
	}
}

/*
 * Shows a dialog whose message is redrawn with a cycling run of dots by a runnable that reposts
 * itself on a Handler. setMessage must come before show, since show does nothing while the message
 * is null; an interval of 0 draws the text once without repeating, and dismiss stops the
 * reposting.
 */
package com.lh.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.example.ndlhapi.R;

public class MySDKProgressDialog extends Dialog {
    private TextView mtvMsg = null;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = null;
    private int currentPosistion = 0;
    private String message = null;
    private int timeInterval = 0;

    public MySDKProgressDialog(Context context) {
        super(context, R.style.NdlhProgressDialog);
        setContentView(R.layout.ndlh_progressdialog);
        mtvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // Animates the message with 1 to 6 trailing dots, repeating every timeInterval ms
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != mtvMsg && null != message) {
                    StringBuilder sBuilder = new StringBuilder(message);
                    for (int i = 0; i <= currentPosistion; i++) {
                        sBuilder.append("。");
                    }
                    mtvMsg.setText(sBuilder.toString());
                    currentPosistion++;
                    // Keeps the position in 0..5: after the pass that appended six dots it wraps
                    // to 0, so the next pass appends one dot again.
                    currentPosistion = currentPosistion % 6;
                    if (timeInterval != 0) {
                        mHandler.postDelayed(mRunnable, timeInterval);
                    }
                }
            }
        };
    }

    public void setMessage(String msg, int timeInterval) {
        this.message = msg;
        this.timeInterval = timeInterval;
    }

    @Override
    public void show() {
        if (null != message) {
            super.show();
            // Removing first means a repeated show restarts one chain instead of adding a second
            // that would redraw twice as often.
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mRunnable);
        super.dismiss();
    }

}

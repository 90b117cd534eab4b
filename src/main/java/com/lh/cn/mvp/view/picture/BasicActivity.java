/*
 * Hides the window title and requests fullscreen in onCreate, so every subclass gets a titleless
 * fullscreen window before it sets any content.
 */
package com.lh.cn.mvp.view.picture;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BasicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set fullwin
        setFullWin();
    }

    private void setFullWin(){
        // requestWindowFeature only takes effect before content is set, so subclasses must call
        // setContentView after super.onCreate, as ScannerActivity does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass, so configuration changes get default handling with no
        // extra work here.
        super.onConfigurationChanged(newConfig);
    }
}

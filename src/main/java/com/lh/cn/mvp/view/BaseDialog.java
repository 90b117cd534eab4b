/*
 * Base class for full-screen SDK dialogs that also act as MVP views. Every setContentView variant
 * stretches the window to fill the screen and then calls the subclass's initView, so subclasses
 * bind their widgets there. When the dialog is built from an Activity, the constructor reads that
 * Activity's system UI flags, and onCreate copies its full-screen and hidden-navigation state onto
 * the dialog window. Loading requests go through a Handler that shows, hides or removes a progress
 * overlay laid over the content view. dismiss tears that overlay down and closes the soft
 * keyboard.
 */
package com.lh.cn.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lh.cn.mvp.iview.IBaseView;
import com.lh.cn.resource.SdkR;

public abstract class BaseDialog extends Dialog implements IBaseView, View.OnClickListener {
    public static final String TAG = "BaseDialog";
    private Context mContext;
    /**
     * Message codes handled by mHanlder; each one maps to a single overlay operation in the
     * callback below.
     */
    private final static int MSG_SHOW_LOADING = 9001;
    private final static int MSG_HIDE_LOADING = 9002;
    private final static int MSG_REMOVE_LOADING = 9003;
    /**
     * Built lazily. It is null until the first show request and null again after removal, so the
     * next show rebuilds it.
     */
    private LinearLayout mLoadingLayout = null;
    /**
     * True while the overlay is visible. onBackPressed reads it to decide whether Back hides the
     * loading or closes the dialog.
     */
    private boolean loadShowind = false;
    private int activityUiOptions = 0;//Activity状态栏、导航栏可见性的标志集
    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the dialog. The overlay changes from showLoading and hideLoading therefore happen
     * there, not on the caller's thread.
     */
    private Handler mHanlder = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showProgressBar();
                    break;
                case MSG_HIDE_LOADING:
                    hideProgressBar();
                    break;
                case MSG_REMOVE_LOADING:
                    removeProgressBar();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage see the message as well; the default
            // implementation does nothing with it.
            return false;
        }

    });

    public BaseDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        // Only an Activity has a window whose flags can be copied. For any other context
        // activityUiOptions stays 0, and hideSystemUi then leaves the window untouched.
        if (context instanceof Activity) {
            initActivityUiOptions((Activity) context);
        }
    }
    
    public BaseDialog(Context context) {
        this(context, SdkR.style.nd_my_style_dialog_full);//加载主题样式
        mContext = context;
        if (context instanceof Activity) {
            initActivityUiOptions((Activity) context);
        }
        setCancelable(true);//true可以dismiss，false不能自动dismiss
        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Relies on activityUiOptions having been captured by the constructor; the dialog window
        // already exists here, so its decor flags can be set before the base onCreate.
        hideSystemUi();//一定要先于 onCreate之前，setContentView之后再依赖
        super.onCreate(savedInstanceState);
    }
    

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after the content is set. FILL gravity with MATCH_PARENT in both directions
        // makes the dialog cover the whole screen, whatever size the theme gives it.
        Window window = getWindow();
        if(window != null) {//设置dialog占满全屏
            window.setGravity(Gravity.FILL);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Runs once per setContentView call, after the content exists, so subclasses can find
        // their views inside it.
        initView();
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        if(window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        initView();
    }
    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        Window window = getWindow();
        if(window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        initView();
    }
    
    @Override
    public Context getActivityContext() {
        return mContext;
    }
    
    @Override
    public void closeDialog() {
        dismiss();
    }
    
    @Override
    public void showLoading() {
        // Posted rather than run directly, so the overlay appears only when the handler's looper
        // processes the message.
        mHanlder.sendEmptyMessage(MSG_SHOW_LOADING);
    }
    @Override
    public void hideLoading() {
        mHanlder.sendEmptyMessage(MSG_HIDE_LOADING);
    }
    private void removeLoading() {
        mHanlder.sendEmptyMessage(MSG_REMOVE_LOADING);
    }
    
    /**
     * Builds a centred, large, indeterminate spinner and stacks it over the dialog content. It is
     * added to the android.R.id.content FrameLayout with MATCH_PARENT, so it covers the whole
     * content area. If the content view is not a FrameLayout, the overlay is created but never
     * attached, and toggling its visibility shows nothing.
     */
    private void initProgressBar(Context context) {
        Log.d(TAG, "initProgressBar()->mProgressBar=" + mLoadingLayout);
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setGravity(Gravity.CENTER);
        
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(progressBar.getContext().getResources()
                                             .getDrawable(SdkR.drawable.nd_my_drawable_dialog_progress_large));  
        mLoadingLayout.addView(progressBar, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        View layout = findViewById(android.R.id.content);
        if (layout instanceof FrameLayout) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((FrameLayout)layout).addView(mLoadingLayout, param);
        }
    }
    
    private void showProgressBar() {
        if (mLoadingLayout == null) {
            initProgressBar(getContext());
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        loadShowind = true;
    }
    
    private void hideProgressBar() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        loadShowind = false;
    }
    /**
     * Detaches the overlay from its parent and drops the reference, so a later showLoading builds
     * a fresh one. An exception while detaching is printed, and in that case the reference is
     * kept.
     */
    private void removeProgressBar() {
        if (mLoadingLayout != null) {
            try {
                if (mLoadingLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mLoadingLayout.getParent()).removeView(mLoadingLayout);
                }
                mLoadingLayout.removeAllViews();
                mLoadingLayout = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void hideInputKey() {
        // Uses the decor view's window token. If the service or the window is null, the keyboard
        // is left alone.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (imm != null && window != null) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }  
    }
    
    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss");
        // Queued on the handler, so the overlay is actually removed after this method returns.
        removeLoading();
        hideInputKey();
        // Dialog.dismiss is reached only for a showing dialog. Otherwise only the overlay and
        // keyboard cleanup take place.
        if(isShowing()) {
            super.dismiss();
        }
    }
    
    @Override
    public void onBackPressed() {
        // While the overlay is visible, the first Back only hides it and leaves the dialog open.
        // The next Back goes to the default handling.
        if (loadShowind) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 获取原来Activity的状态栏、导航栏可见性的标志集
     */
    private void initActivityUiOptions(final Activity context) {
        if (Build.VERSION.SDK_INT >= 11) {
            // The bits are copied first. If LAYOUT_STABLE is set, a task clears that bit both in
            // activityUiOptions and on the Activity's decor view. runOnUiThread runs the task at
            // once when already on the UI thread and later otherwise, so hideSystemUi may still
            // see the bit.
            activityUiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
            if((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
                context.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            activityUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            context.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                        }
                        
                    }
                });
                
            }
        }
    }
    
    /**
     * 隐藏状态栏、底部显示Activity的SystemUi?
     */
    private void hideSystemUi() {
        // Example: if the Activity had only SYSTEM_UI_FLAG_FULLSCREEN, then hideStatusBar is true
        // and hasNavBar is false. uiOptions becomes FULLSCREEN | LAYOUT_FULLSCREEN, plus both
        // immersive flags on API 19+, with no navigation flags.
        if (Build.VERSION.SDK_INT >= 16 && activityUiOptions != 0) {//activity的View可见性及系统UI标志集不为空
            boolean hideStatusBar = false;//是否隐藏状态栏
            if((activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0 
                    || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) {
                hideStatusBar = true;
            }
            boolean hasNavBar = false;//是否有底下导航栏
            if((activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0 
                    || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0) {
                hasNavBar = true;
            }
            int uiOptions = 0;
            if (hideStatusBar) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;//将系统UI可见性设置为整个View层次的全屏
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//用于标准UI可见性的稳定布局的标志，全屏
            }
            if(hasNavBar) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//将系统UI可见性设置为整个View层次隐藏系统
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;//用于标准UI可见性的稳定布局的标志，隐藏导航
            }
            if (hideStatusBar || hasNavBar) {
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;//沉浸模式
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;//沉浸模式
                }
                uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            final Window window = this.getWindow();
            if (window != null) {
                //如果窗口有底部导航且是横屏，并且API>=19
                if (hasNavBar  && Build.VERSION.SDK_INT >= 19
                        && this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏，底部
                }
                
                //设置窗口装饰的系统UI可见性标志集
                window.getDecorView().setSystemUiVisibility(uiOptions);
                final int finalOptions = uiOptions;
                // Whenever system UI visibility changes, the same flags are re-applied, so bars
                // the system reveals are hidden again. finalOptions exists because the anonymous
                // listener needs a final copy.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        window.getDecorView().setSystemUiVisibility(finalOptions);
                        
                    }
                });
            }
        }
    }
    
    
    

    /**
     * Called from each setContentView override once the content is in place; subclasses find their
     * views and wire listeners here.
     */
    protected abstract void initView();
}

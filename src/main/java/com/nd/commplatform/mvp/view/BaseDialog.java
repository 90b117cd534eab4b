/*
 * An abstract base for full-screen dialogs. Each one starts non-cancelable and is registered with
 * DialogManager, and it captures the host activity's system UI flags so it can copy their
 * fullscreen and hidden-navigation state onto its own window. Setting content binds the shared
 * title bar and back button. A loading overlay is created, hidden and removed inside the content
 * FrameLayout through handler messages. closeDialog drops pending messages, dismisses,
 * unregisters, notifies NdMiscCallbackListener and writes the captured flags back to the host.
 */
package com.nd.commplatform.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.IBaseView;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.NotchUtil;

public abstract class BaseDialog extends Dialog implements IBaseView {
	public static final String TAG = "BaseDialog";

	/**
	 * setCancelable and the cancelable field are kept in step; onKeyDown reads the field. Host UI
	 * flags are captured only when the context is an Activity, which leaves activityUiOptions at 0
	 * otherwise.
	 */
	public BaseDialog(Context context, int style) {
		super(context, style);
		this.mContext = context;

		setCancelable(false);
		cancelable = false;
		// Registered on construction and removed again in closeDialog or onStop.
		DialogManager.add(this);

		if (context instanceof Activity)
			initActivityUiOptions((Activity) context);
	}

	public BaseDialog(Context context) {
		this(context, Res.style.nd_dialog_full);
	}

	public Context getActivityContext() {
		return mContext;
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		// The window's system UI flags are set before super.onCreate and before any subclass calls
		// setContentView.
		hideSystemUi();

		super.onCreate(savedInstanceState);
		if (ConstantParam.showNotch) {
			NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
		}
	}

	/**
	 * Both setContentView overloads stretch the window to full screen and then call initTitle, so
	 * the title and back button are bound whatever form the content takes.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER | Gravity.FILL);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		initTitle();
	}

	public void setContentView(View view) {
		super.setContentView(view);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER | Gravity.FILL);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		initTitle();
	}

	private void initTitle() {
		mTitleTv = (TextView) findViewById(Res.id.nd_tv_dialog_title);
		int titleId = getTitleId();
		// Both 0, the default from getTitleId, and -1 leave the title text as the layout defines
		// it.
		if (mTitleTv != null && titleId != -1 && titleId != 0) {
			mTitleTv.setText(titleId);
		}

		mBackView = findViewById(Res.id.nd_btn_dialog_title_back);
		if (mBackView != null) {
			// When the back view is shown it always calls onBack. ConstantParam.canBack decides
			// whether the hardware back key does the same, by way of cancelable.
			if (hideBackView()) {
				mBackView.setVisibility(View.GONE);
			} else {
				mBackView.setVisibility(View.VISIBLE);
				mBackView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBack();
					}
				});

				if (ConstantParam.canBack) {
					setCancelable(true);
					cancelable = true;
				} else {
					setCancelable(false);
					cancelable = false;
				}
			}
		}
	}

	protected boolean hideBackView() {
		return false;
	}

	/**
	 * Subclasses may override this; by default the back action is delegated to DialogManager.back.
	 */
	public void onBack() {
		DialogManager.back();
	}

	public void dismiss() {
		Log.d(TAG, "dismiss->" + toString());
		// Both calls are made before super.dismiss. removeLoading only posts a message, so the
		// overlay is actually detached after dismiss has returned.
		removeLoading();
		hideInputKey();
		super.dismiss();
	}

	protected void onStart() {
		super.onStart();
		// This re-attaches the keyboard listener that onStop removed. It is removed first because
		// initKeyboardListener has already added it during onCreate, and adding it twice would run
		// it twice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && layoutListener != null) {
			ViewTreeObserver observer = findViewById(Window.ID_ANDROID_CONTENT).getViewTreeObserver();
			observer.removeOnGlobalLayoutListener(layoutListener);
			observer.addOnGlobalLayoutListener(layoutListener);
		}
	}

	protected void onStop() {
		Log.d(TAG, "onStop->" + toString());
		super.onStop();
		DialogManager.remove(this);
		// The listener is added by initKeyboardListener and onStart, so it must be removed from the
		// same content view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && layoutListener != null) {
			View contentView = findViewById(Window.ID_ANDROID_CONTENT);
			contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}

	private void hideInputKey() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
		Window window = getWindow();
		if ((imm != null) && (window != null))
			imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
	}

	/**
	 * While the loading overlay is visible, every key is consumed with true and nothing happens,
	 * so back during loading does nothing. Otherwise back calls onBack when cancelable is true,
	 * and any other key goes to the Dialog default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if ((mLoadingLayout == null) || (mLoadingLayout.getVisibility() != View.VISIBLE)) {
			if ((cancelable) && (keyCode == KeyEvent.KEYCODE_BACK)) {
				onBack();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	/**
	 * Overlay work is posted to mHandler, so the views are always touched on the handler's thread.
	 */
	public void showLoading() {
		if (enableLoading)
			mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
	}
	
	/**
	 * The text travels in msg.obj. The no-argument showLoading leaves it null, which gives a text
	 * view with no text.
	 */
	public void showLoading(String loadingText) {
		if (enableLoading) {
			Message msg = mHandler.obtainMessage(MSG_SHOW_LOADING);
			msg.obj = loadingText;
			mHandler.sendMessage(msg);
		}
	}

	public void hideLoading() {
		mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	}

	public void removeLoading() {
		mHandler.sendEmptyMessage(MSG_REMOVE_LOADING);
	}

	private LinearLayout mLoadingLayout = null;
	private TextView mLoadingTextView;
	protected TextView mTitleTv;
	protected View mBackView;
	protected Context mContext;
	/**
	 * A copy of the last value passed to setCancelable, read by onKeyDown.
	 */
	private boolean cancelable;
	private boolean enableLoading = true;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * The host decor's system UI flags captured at construction. A value of 0 turns off both
	 * hideSystemUi and resetActivityUiOptions.
	 */
	private int activityUiOptions = 0;

	private static final int MSG_SHOW_LOADING = 9001;
	private static final int MSG_HIDE_LOADING = 9002;
	private static final int MSG_REMOVE_LOADING = 9003;

	/**
	 * Created on the constructing thread's looper, so all overlay creation, hiding and removal
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				showProgressBar((String) msg.obj);
				break;
			case MSG_HIDE_LOADING:
				hideProgressBar();
				break;
			case MSG_REMOVE_LOADING:
				removeProgressBar();
				break;
			}
			return false;
		}
	});

	/**
	 * Builds a full-size layout that holds a centred spinner, plus a separate full-size TextView
	 * on top of it for the text, and adds both to the content FrameLayout. If the content view is
	 * not a FrameLayout, the layout is built but never attached and mLoadingTextView stays null.
	 */
	private void initProgressBar(Context context,String loadingText) {
		Log.d(TAG, "initProgressBar()->mProgressBar=" + mLoadingLayout);
		mLoadingLayout = new LinearLayout(context);
		mLoadingLayout.setGravity(Gravity.CENTER);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(progressBar.getContext().getResources()
				.getDrawable(Res.drawable.nd_progress_large));

		mLoadingLayout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Returning true consumes every touch, so controls under the overlay cannot be pressed
		// while it is visible.
		mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		View decorView = findViewById(Window.ID_ANDROID_CONTENT);
		if ((decorView instanceof FrameLayout)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
			((FrameLayout) decorView).addView(mLoadingLayout, params);
			TextView textView = new TextView(getActivityContext());
			textView.setText(loadingText);
			textView.setGravity(Gravity.CENTER);
			
			((FrameLayout) decorView).addView(textView, params);
			mLoadingTextView = textView;
		}
	}

	/**
	 * The text is set only when the overlay is built. A later showLoading(text) while the overlay
	 * still exists shows it again with the earlier text.
	 */
	private void showProgressBar(String loadingText) {
		if (mLoadingLayout == null)
			initProgressBar(getContext(),loadingText);
		mLoadingLayout.setVisibility(View.VISIBLE);
		if (mLoadingTextView != null)
			mLoadingTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding keeps both views attached for reuse; only removeProgressBar detaches them and clears
	 * the fields so the next show rebuilds them.
	 */
	private void hideProgressBar() {
		if (mLoadingLayout != null)
			mLoadingLayout.setVisibility(View.GONE);
		if (mLoadingTextView != null)
			mLoadingTextView.setVisibility(View.GONE);
	}

	private void removeProgressBar() {
		if (mLoadingLayout != null) {
			View decorView = findViewById(Window.ID_ANDROID_CONTENT);
			if ((decorView instanceof FrameLayout)) {
				((FrameLayout) decorView).removeView(mLoadingLayout);
				((FrameLayout) decorView).removeView(mLoadingTextView);
			}
			mLoadingLayout = null;
			mLoadingTextView = null;
		}
	}

	protected int getTitleId() {
		return 0;
	}

	@Override
	public void show() {

		// The dialog is shown only for a non-null context that is either not an Activity or an
		// Activity that is not finishing. In every other case closeDialog runs the full teardown
		// instead.
		if ((mContext != null) && (!(mContext instanceof Activity) || (!((Activity) mContext).isFinishing()))) {
			super.show();
		} else {
			closeDialog();
		}
	}

	/**
	 * Order: drop any pending loading messages, dismiss (which queues the overlay removal), notify
	 * the listener, then restore the host's flags.
	 */
	public void closeDialog() {
		mHandler.removeCallbacksAndMessages(null);
		dismiss();
		DialogManager.remove(this);
		NdMiscCallbackListener.onDialogClose();
		resetActivityUiOptions();
	}

	private void resetActivityUiOptions() {
		// Returns early when there is no Activity or no captured flags to write back.
		if (!(mContext instanceof Activity) || (activityUiOptions == 0)) {
			return;
		}
		Runnable r = new Runnable() {

			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
				}
			}
		};
		// The decor view is updated directly on the main thread, and from any other thread it is
		// posted with runOnUiThread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			r.run();
		} else {
			((Activity) mContext).runOnUiThread(r);
		}
	}

	/**
	 * Captures the host flags. If SYSTEM_UI_FLAG_LAYOUT_STABLE is set, it is cleared both in the
	 * stored value and on the host, on the UI thread and on API 16 and above only, so the value
	 * resetActivityUiOptions later writes back has it cleared.
	 */
	private void initActivityUiOptions(final Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activityUiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
			if ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							activityUiOptions = activityUiOptions & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
							context.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
						}
					}
				});
			}
		}
	}

	private void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && activityUiOptions != 0) {
			boolean hideStatusBar;
			boolean hideNavigationBar;
			// A host with FULLSCREEN or LAYOUT_FULLSCREEN counts as having its status bar hidden,
			// and one with HIDE_NAVIGATION or LAYOUT_HIDE_NAVIGATION counts as having its
			// navigation hidden. For a host with only HIDE_NAVIGATION, uiOptions becomes
			// HIDE_NAVIGATION | LAYOUT_HIDE_NAVIGATION, plus IMMERSIVE | IMMERSIVE_STICKY on
			// KitKat and above.
			if (((activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) <= 0)
					&& ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) <= 0)) {
				hideStatusBar = false;
			} else {
				hideStatusBar = true;
			}

			if (((activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) <= 0)
					&& ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) <= 0)) {
				hideNavigationBar = false;
			} else {
				hideNavigationBar = true;
			}

			int uiOptions = 0;
			if (hideStatusBar) {
				uiOptions = uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			if (hideNavigationBar) {
				uiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
			if (hideStatusBar || hideNavigationBar) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				uiOptions = uiOptions & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				// The keyboard padding listener is installed only when at least one bar is hidden.
				initKeyboardListener();
			}

			final Window window = getWindow();
			if (window != null) {
				// The navigation bar is made translucent only when navigation is hidden, on KitKat
				// and above, and in landscape.
				if (hideNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				}

				window.getDecorView().setSystemUiVisibility(uiOptions);
				final int finalOptions = uiOptions;
				// Whenever the system changes visibility, the same computed flags are written
				// back, so bars the system reveals are hidden again.
				window.getDecorView().setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								window.getDecorView().setSystemUiVisibility(finalOptions);
							}
						});
			}
		}
	}

	/**
	 * Pads the first ScrollView by the soft keyboard's height while the keyboard is shown.
	 */
	private void initKeyboardListener() {
		// The listener is created once and kept in layoutListener; onStart and onStop add and
		// remove this same instance.
		if (layoutListener == null) {
			final View rootView = findViewById(Window.ID_ANDROID_CONTENT);
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					Rect rect = new Rect();
					rootView.getWindowVisibleDisplayFrame(rect);
					int visibleHeight = rect.bottom - rect.top;
					int rootViewHeight = rootView.getHeight();
					// The cast to double avoids integer division. With a root of 2000 and a
					// visible height of 1400, the ratio is 0.7, which is under 0.8, so while the
					// IME is active the ScrollView gets 600 px of bottom padding. Otherwise its
					// padding goes back to 0.
					boolean isOpen = (double) visibleHeight / rootViewHeight < 0.8;
					InputMethodManager imeManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					isOpen = isOpen && imeManager.isActive();
					if (isOpen) {
						resetScrollViewPadding(rootView, rootViewHeight - visibleHeight);
					} else {
						resetScrollViewPadding(rootView, 0);
					}
				}
			};
		}
		final View contentView = findViewById(Window.ID_ANDROID_CONTENT);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Searches depth-first in child order and returns true at the first ScrollView, so only that
	 * one is padded. setPadding also sets its left, top and right padding to 0.
	 */
	private boolean resetScrollViewPadding(View view, int bottom) {
		boolean result;
		if (view instanceof ScrollView) {
			view.setPadding(0, 0, 0, bottom);
			result = true;
		} else {
			if (view instanceof ViewGroup) {
				int childCounts = ((ViewGroup) view).getChildCount();
				if (childCounts > 0)
					for (int i = 0; i < childCounts; i++)
						if (resetScrollViewPadding(((ViewGroup) view).getChildAt(i), bottom))
							return true;
			}
			result = false;
		}
		return result;
	}

}

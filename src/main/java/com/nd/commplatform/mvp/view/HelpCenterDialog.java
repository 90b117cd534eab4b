/*
 * Shows the help center page in the base web view dialog with a lighter frame: the title bar is
 * hidden, padding comes from the nd_10 dimension, the main view's margins are zeroed and a close
 * button is shown. A JavaScript bridge named "ndpaysdk" is added to the web view on create and
 * cleared on close. Both the close button and the Back key lead out of the dialog.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.commplatform.mvp.iview.IHelpCenterView;
import com.nd.commplatform.mvp.presenter.HelpCenterPresenter;
import com.nd.commplatform.pay.web.AndroidJavaScriptManager;
import com.nd.commplatform.r.Res;

public class HelpCenterDialog extends BaseWebViewDialog implements IHelpCenterView{
	private HelpCenterPresenter mPresenter;
	
	public HelpCenterDialog(Context context, String url) {
		super(context);
		// The URL is stored before onCreate so the base dialog has it when the page is set up.
		setParams(url,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(Res.id.nd_dialog_title).setVisibility(View.GONE);
		RelativeLayout layout = (RelativeLayout) findViewById(Res.id.nd_dialog_container);
		int pad = getContext().getResources().getDimensionPixelSize(Res.dimen.nd_10);
		layout.setPadding(pad,pad,pad,pad);
		View v = findViewById(Res.id.nd_dialog_main);
		// The cast requires the main view's parent to be a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams layLayout = (RelativeLayout.LayoutParams)v.getLayoutParams();
		layLayout.setMargins(0,0,0,0);
		
		mWebView.addJavascriptInterface(AndroidJavaScriptManager.createAndroidJavaScript(mWebView),"ndpaysdk");
		
		ImageView closeView = (ImageView) findViewById(Res.id.nd_dialog_close);
		closeView.setVisibility(View.VISIBLE);
		//关闭按钮
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing steps back one dialog through DialogManager instead of dismissing this
				// one directly.
				DialogManager.back();
			}
		});
	}
	@Override
	public void closeDialog() {
		super.closeDialog();
		// The base close runs first, then the JavaScript bridge created in onCreate is cleared.
		AndroidJavaScriptManager.clearAndroidJavaScript();
	}
	@Override
	protected HelpCenterPresenter getPresenter() {
		// Created on first request, so every later call returns the same presenter.
		if(mPresenter==null){
		    mPresenter = new HelpCenterPresenter(this);
		}
		return mPresenter;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean ret = false;
		  // Back is always consumed and routed to onBack; every other key falls through to the
		  // base handling.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  this.onBack();
			  ret = true;
		  }else{
			  ret = super.onKeyDown(keyCode, event);
		  }
		  return ret;
	}
}

/*
 * Fetches the list of third-party login platforms from the SDK and shows or hides the matching
 * login entries on the view. Both load methods first show a loading state and hide the content,
 * then settle the view inside the asynchronous callback. The result map is keyed by platform id
 * written as a string. The login-form variant switches to one combined entry when more than two
 * platforms exist, while the standalone variant toasts and may close the dialog after a short
 * delay when nothing can be shown.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.mvp.iview.IThirdLoginView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.lh.cn.net.util.NdToast;

import java.util.Map;

public class ThirdLoginPresenter extends BaseLoginPresenter<IThirdLoginView> {
	
	/**
	 * Above this count the login form shows the combined third-party entry instead of separate QQ
	 * and WeChat buttons; e.g. 3 platforms gives displayThirdLogin(true), 2 platforms gives the
	 * individual buttons.
	 */
	private static final int showThirdLoginMax = 2;
	
	public ThirdLoginPresenter(IThirdLoginView view) {
		super(view);
		
	}
	
	/**
	 * @方法说明         加载登陆框页面第三方登陆平台
	 */
	public void initThirdLoginPlatformInLoginForm() {
		view.showLoading();
		view.hideContentView();
		NdCommplatformSdk.getInstance().getThirdPartyPlatformList(view.getContext(), new NdCallbackListener<Map<String, NdThirdPartyPlatform>>() {
			
			@Override
			public void callback(int responseCode, Map<String, NdThirdPartyPlatform> t) {
				view.hideLoading();
				if(responseCode == 0){
					// A successful but null or empty list leaves the content view hidden with no
					// message, unlike initThirdLoginPlatform, which reports it.
					if(t != null && t.size() > 0) {
						view.showContentView();
						if(t.size() > showThirdLoginMax) {
							view.displayThirdLogin(true);
						}
						else {
							view.displayThirdLogin(false);
							// 3: QQ, 4: WeChat
							view.displayQQLogin(t.containsKey(String.valueOf(3)));
							view.displayWXLogin(t.containsKey(String.valueOf(4)));
						}
					}
				}
				else {
					// Non-zero codes toast only when HttpToast maps the code to a message; the
					// content view stays hidden.
					String tip = HttpToast.getErrorMsg(view.getContext(), responseCode);
					if(!TextUtils.isEmpty(tip)) { 
						NdToast.showToast(view.getContext(), tip);
					}
				}
			}
		});
	}
	
	/**
	 * @方法说明           加载第三方登陆平台
	 */
	public void initThirdLoginPlatform() {
		view.showLoading();
		view.hideContentView();
		NdCommplatformSdk.getInstance().getThirdPartyPlatformList(view.getContext(), new NdCallbackListener<Map<String, NdThirdPartyPlatform>>() {
			
			@Override
			public void callback(int responseCode, Map<String, NdThirdPartyPlatform> t) {
				view.hideLoading();
				if (responseCode == 0) {
					if (t != null && t.size() > 0) {
						view.showContentView();
						// 3: QQ, 4: WeChat
						view.displayQQLogin(t.containsKey(String.valueOf(3)));
						view.displayWXLogin(t.containsKey(String.valueOf(4)));
					}
					else {
						// Success with no platforms is treated like a failure and reported through
						// delayClose with its own message.
						delayClose(Res.string.nd_account_no_third_login);
					}
				}
				else {
					delayClose(Res.string.nd_account_third_login_load_failed);
				}
			}
		});
	}
	
	/**
	 * new Handler() binds to the looper of the thread running the callback, and the 500 ms wait
	 * runs there before the toast; the dialog is popped only when the view asks for it.
	 */
	private void delayClose(final int msgId) {
		new Handler().postDelayed(new Runnable() {

            public void run() {
            	view.hideLoading();
    			HttpToast.showToast(view.getContext(), msgId);
    			if(view.isCloseDialogAfterLoadPlatformFailed()) {
    				DialogManager.back();
    			}
            }

        }, 500);
	}
	

}

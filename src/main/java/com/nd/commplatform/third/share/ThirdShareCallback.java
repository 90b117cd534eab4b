/*
 * Share result callback; it adds onSuccess to the ThirdCallback contract it extends.
 */
package com.nd.commplatform.third.share;

import com.nd.commplatform.third.manager.ThirdCallback;

/**
 * 第三方分享回调
 * 
 */
public interface ThirdShareCallback extends ThirdCallback {
	
	public void onSuccess();
}

package com.nd.commplatform.widget;

import com.nd.commplatform.NdCallbackListener;

/**
 * A listener kept under an id.
 */
public class CallbackItem {
	public int mId;
	public NdCallbackListener<?> mListener;

	public CallbackItem(int id, NdCallbackListener<?> listener) {
		mId = id;
		mListener = listener;
	}
}

/*
 * Pairs a view id with one content page and flag bits that NDControlCenter checks when the same id
 * is shown again; every instance starts with FLAG_Multi_instance until setFlag changes it.
 */
package com.nd.commplatform.controlcenter;

import com.nd.commplatform.widget.NdFrameInnerContent;

class ControlCenterView {

	public static final int FLAG_None 				= 0;
	public static final int FLAG_Multi_instance 	= 1;
	public static final int FLAG_new 				= 1<<1;

	protected int mId;
	protected NdFrameInnerContent mContent;
	protected int mFlag;

	public ControlCenterView(int aId, NdFrameInnerContent aContent) {
		mId = aId;
		mContent = aContent;
		mFlag = FLAG_Multi_instance;
	}

	public int getId() {
		return mId;
	}

	public NdFrameInnerContent getContent() {
		return mContent;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int aFlag) {
		mFlag = aFlag;
	}
}

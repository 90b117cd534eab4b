/*
 * Holds whether a phone bind is needed, the phone number, and an activity flag with its text; the
 * fields are independent, so activityInfo can be set while hasActivity is false.
 */
package com.nd.commplatform.inner.entry;

/**
 * Phone-bind state of the account (act 55, act 74).
 */
public class BindStatusInfo {
	/**
	 * False when never set.
	 */
	private boolean needBind;
	private String phoneNo;
	private boolean hasActivity;
	private String activityInfo;

	public boolean isNeedBind() {
		return needBind;
	}

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public boolean isHasActivity() {
		return hasActivity;
	}

	public void setHasActivity(boolean hasActivity) {
		this.hasActivity = hasActivity;
	}

	public String getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(String activityInfo) {
		this.activityInfo = activityInfo;
	}
}

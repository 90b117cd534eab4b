/*
 * Holds the bound phone and two pending times as strings, exactly as given; nothing here parses or
 * checks the times, so any conversion to numbers is left to the code that reads them.
 */
package com.nd.commplatform.inner.entry;

/**
 * Bound phone and pending change times, in epoch seconds (acts 76, 78, 79, 81).
 */
public class BindPhoneStateInfo {
	private String mobileFormat;
	private String delayAddTime;
	private String delayApplyTime;

	public String getMobileFormat() {
		return mobileFormat;
	}

	public void setMobileFormat(String mobileFormat) {
		this.mobileFormat = mobileFormat;
	}

	public String getDelayAddTime() {
		return delayAddTime;
	}

	public void setDelayAddTime(String delayAddTime) {
		this.delayAddTime = delayAddTime;
	}

	public String getDelayApplyTime() {
		return delayApplyTime;
	}

	public void setDelayApplyTime(String delayApplyTime) {
		this.delayApplyTime = delayApplyTime;
	}
}

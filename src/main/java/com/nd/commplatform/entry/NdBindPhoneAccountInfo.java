/*
 * Holds the reply of a bound-accounts lookup for one phone: how many accounts are bound, and
 * whether any binding exists.
 */
package com.nd.commplatform.entry;

/**
 * Accounts bound to one phone (act 63).
 */
public class NdBindPhoneAccountInfo {
	private int count;
	private boolean hasBind;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasBind() {
		return hasBind;
	}

	public void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
	}
}

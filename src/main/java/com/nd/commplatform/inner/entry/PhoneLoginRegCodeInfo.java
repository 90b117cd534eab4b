package com.nd.commplatform.inner.entry;

/**
 * Reply of the phone login code request (act 66). Mobile type 1 means the phone has no account yet.
 */
public class PhoneLoginRegCodeInfo {
	private String verifyCodeMessage;
	private int messageLeft;
	private int mobileType;

	public String getVerifyCodeMessage() {
		return verifyCodeMessage;
	}

	public void setVerifyCodeMessage(String verifyCodeMessage) {
		this.verifyCodeMessage = verifyCodeMessage;
	}

	public int getMessageLeft() {
		return messageLeft;
	}

	public void setMessageLeft(int messageLeft) {
		this.messageLeft = messageLeft;
	}

	public int getMobileType() {
		return mobileType;
	}

	public void setMobileType(int mobileType) {
		this.mobileType = mobileType;
	}

	public boolean isRegisterUser() {
		return mobileType == 1;
	}
}

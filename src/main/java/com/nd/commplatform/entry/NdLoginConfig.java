/*
 * Holds the input for one login attempt: credentials, save-password and auto-login flags, a
 * verification code and third-party platform details. The user name and verification code are
 * trimmed as they are set, while the password is kept exactly as typed.
 */
package com.nd.commplatform.entry;

import android.text.TextUtils;

public class NdLoginConfig {
	private String mUserName;
	private String mPassword;
	private boolean mSavePassword = false;
	private boolean mAutoLogin = false;
	private String mVerifyCode;
	private int mThirdPlatformType;
	private String mThirdPlatformId;

	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		// Trimming here means a name made only of spaces becomes an empty string and then fails
		// isValid.
		this.mUserName = null == userName ? null : userName.trim();
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	public boolean isSavePassword() {
		return mSavePassword;
	}
	public void setSavePassword(boolean savePassword) {
		this.mSavePassword = savePassword;
	}
	public boolean isAutoLogin() {
		return mAutoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.mAutoLogin = autoLogin;
	}

	/**
	 * Passes only when both fields are non-null and non-empty; because the password is not
	 * trimmed, a password of a single space counts as valid.
	 */
	public boolean isValid() {
		return null != mUserName && null != mPassword
				&& !mUserName.equals("") && !mPassword.equals("");
	}
	public void setVerifyCode(String verifyCode){
		// TextUtils.isEmpty is true for null and "", so those are stored unchanged and only
		// non-empty codes are trimmed, e.g. " 1234 " becomes "1234".
		this.mVerifyCode = TextUtils.isEmpty(verifyCode) ? verifyCode : verifyCode.trim();
	}
	public String getVerifyCode(){
		return mVerifyCode;
	}

	public int getThirdPlatformType() {
		return mThirdPlatformType;
	}
	public void setThirdPlatformType(int thirdPlatformType) {
		this.mThirdPlatformType = thirdPlatformType;
	}

	public String getThirdPlatformId() {
		return mThirdPlatformId;
	}
	public void setThirdPlatformId(String thirdPlatformId) {
		this.mThirdPlatformId = thirdPlatformId;
	}
}

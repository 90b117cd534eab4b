/*
 * Holds an account's type both as text and as a numeric id, plus the bound phone, with plain
 * accessors; the two type fields are set separately and nothing keeps them in line.
 */
package com.nd.commplatform.inner.entry;

/**
 * Account type and bound phone (act 82).
 */
public class AccountInfo {
	private String userType;
	private String bindPhone;
	private int userTypeId;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}
}

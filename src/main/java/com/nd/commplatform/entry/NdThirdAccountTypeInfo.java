package com.nd.commplatform.entry;

/**
 * Account type of a third-party account.
 */
public class NdThirdAccountTypeInfo {
	private int accountType;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
}

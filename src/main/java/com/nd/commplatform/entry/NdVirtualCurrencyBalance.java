/*
 * Pairs a currency with a double balance; the NdVirtualCurrency object is kept as the reference
 * given, so later changes to it show through here.
 */
package com.nd.commplatform.entry;

/**
 * Virtual currency and its balance (act 621).
 */
public class NdVirtualCurrencyBalance {
	private NdVirtualCurrency currency;
	private double balance;

	public NdVirtualCurrency getCurrency() {
		return currency;
	}

	public void setCurrency(NdVirtualCurrency currency) {
		this.currency = currency;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}

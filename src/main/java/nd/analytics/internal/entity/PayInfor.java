/*
 * Plain holder for one payment; Uid is a String, PayUid a long, and both amounts are boxed
 * Doubles.
 */
package nd.analytics.internal.entity;

public class PayInfor {
	public String OrderId;
	public String IapId;
	public String Uid;
	public long PayUid;
	public String ServerName;
	public Double CurrencyAmount;
	public String CurrencyType;
	public Double VirtualCurrencyAmount;
	public String PaymentType;
	public long PayTime;

}

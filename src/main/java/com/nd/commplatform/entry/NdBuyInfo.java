/*
 * Carries one purchase across components as a Parcel. A Parcel stores no field names, so the
 * Parcel constructor and writeToParcel must read and write the same fields in the same order with
 * the same types. A new field must be added at the same position in both.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A purchase handed to the pay dialog. Parcel order: the seven texts, the two prices, the count,
 * the description.
 */
public class NdBuyInfo implements Parcelable {
	private String serial;
	private String productId;
	private String productName;
	private String serverId;
	private String roleId;
	private String customData;
	private String notifyUrl;
	private double productPrice;
	private double productOrginalPrice;
	private int count;
	private String description;

	public NdBuyInfo() {
	}

	/**
	 * Reads in the order writeToParcel wrote; one field out of place shifts every field after it.
	 */
	protected NdBuyInfo(Parcel in) {
		serial = in.readString();
		productId = in.readString();
		productName = in.readString();
		serverId = in.readString();
		roleId = in.readString();
		customData = in.readString();
		notifyUrl = in.readString();
		// readDouble must pair with writeDouble; reading a double as an int or string would
		// misalign everything that follows.
		productPrice = in.readDouble();
		productOrginalPrice = in.readDouble();
		// The count is an int, written and read as 4 bytes, unlike the two doubles before it.
		count = in.readInt();
		// Last in both methods; a new field appended at the end must also come after it in
		// writeToParcel.
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serial);
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(serverId);
		dest.writeString(roleId);
		dest.writeString(customData);
		dest.writeString(notifyUrl);
		dest.writeDouble(productPrice);
		dest.writeDouble(productOrginalPrice);
		dest.writeInt(count);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written here is a file descriptor.
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild instances, so it must
	 * keep this name.
	 */
	public static final Creator<NdBuyInfo> CREATOR = new Creator<NdBuyInfo>() {
		@Override
		public NdBuyInfo createFromParcel(Parcel in) {
			return new NdBuyInfo(in);
		}

		@Override
		public NdBuyInfo[] newArray(int size) {
			// Used when an array of purchases is unparcelled; it only allocates the slots.
			return new NdBuyInfo[size];
		}
	};

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDesription(String description) {
		this.description = description;
	}
}

/*
 * Carries a user's real-name verification result, made up of a status code, two pattern strings
 * that describe valid name and ID-card input, and an age group, and moves it between Android
 * components as a Parcelable.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is an int status, then the real-name pattern, then the ID-card pattern, then an int age group.
 * writeToParcel and createFromParcel must keep this same order.
 */
public class NdIdCardInfo implements Parcelable{


	public int getRealNameStatus() {
		return realNameStatus;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public String getRealNameFormat() {
		return realNameFormat;
	}

	public void setRealNameFormat(String realNameFormat) {
		this.realNameFormat = realNameFormat;
	}

	public String getiDCardFormat() {
		return iDCardFormat;
	}

	public void setiDCardFormat(String iDCardFormat) {
		this.iDCardFormat = iDCardFormat;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(realNameStatus);
		dest.writeString(realNameFormat);
		dest.writeString(iDCardFormat);
		dest.writeInt(ageGroup);

	}
	/**
	 * Rebuilds the object by reading fields in exactly the order writeToParcel wrote them;
	 * swapping any two reads, such as the two strings, would silently put values into the wrong
	 * fields.
	 */
	public static final Parcelable.Creator<NdIdCardInfo> CREATOR = new Parcelable.Creator<NdIdCardInfo>() {

		@Override
		public NdIdCardInfo createFromParcel(Parcel source) {
			NdIdCardInfo entry = new NdIdCardInfo();
			entry.realNameStatus = source.readInt();
			entry.realNameFormat = source.readString();
			entry.iDCardFormat = source.readString();
			entry.ageGroup = source.readInt();
			return entry;
		}

		@Override
		public NdIdCardInfo[] newArray(int size) {
			return null;
		}
	};

    private int realNameStatus; //实名认证状态  0：未认证，1:认证成功、认证过期、认证失败
    private String realNameFormat; //正则说明实名
    private String iDCardFormat;  //正则说明身份证

    /**
     * A plain int with no range check; it is 0 until set or read from a parcel.
     */
    private int ageGroup;//当前用户年龄分组

	public int getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(int ageGroup) {
		this.ageGroup = ageGroup;
	}
}

/*
 * Holds a user's profile fields and records in a bit mask which of some of them were changed: a
 * nickname that is accepted raises MASK_BASE_INFO, and non-null point or emotion values raise
 * MASK_POINT and MASK_EMOTION. The other setters store values without touching the mask. Province
 * and city codes can be turned into names through AreaCsv, and the whole object, mask included,
 * passes between components as a Parcelable.
 */
package com.nd.commplatform.entry;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.commplatform.widget.AreaCsv;

/**
 * 用户定制信息对象
 */
public class NdUserInfo implements Parcelable {

	/// <summary>
	/// 修改昵称
	/// </summary>
	public static final int MASK_BASE_INFO = 0x01;

	/// <summary>
	/// 修改积分排名历史
	/// </summary>
	public static final int MASK_POINT = 0x02;

	/// <summary>
	/// 修改情感状态
	/// </summary>
	public static final int MASK_EMOTION = 0x04;

	private String uin;
	private String nickName; // 昵称
	private String bornYear; // 出生年
	private String bornMonth; // 出生月
	private String bornDay; // 出生日
	private NdSex sex; // 性别
	private String trueName; // 真实姓名
	private String province; // 省
	private String city; // 市
	private String checkSum; // 校验串
	private String point; // 积分历史
	private String emotion; // 情感状态
	/**
	 * Starts at 0 and gains bits only through setMask; no setter here clears a bit.
	 */
	private int mask = 0;

	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public String getCheckSum() {
		return checkSum;
	}
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
	public int getMask() {
		return mask;
	}
	public void setMask(int mask) {
		// ORs the bits in rather than replacing the mask, so setMask(0x02) after MASK_BASE_INFO
		// gives 0x03, and passing 0 leaves it unchanged.
		this.mask |= mask;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		// A null name, or one outside 1 to 20 chars, is ignored without error: the previous
		// nickname stays and the mask is not raised, so a 21-character name changes nothing.
		if (null != nickName) {
			final int MIN_NICK_NAME_LENGTH = 1;
			final int MAX_NICK_NAME_LENGTH = 20;
			if (nickName.length() >= MIN_NICK_NAME_LENGTH) {
				if (nickName.length() <= MAX_NICK_NAME_LENGTH) {
					this.nickName = nickName;
					setMask(MASK_BASE_INFO);
				}
			}
		}
	}

	public String getBornYear() {
		return bornYear;
	}
	public void setBornYear(String bornYear) {
		this.bornYear = bornYear;
	}

	public String getBornMonth() {
		return bornMonth;
	}
	public void setBornMonth(String bornMonth) {
		this.bornMonth = bornMonth;
	}

	public String getBornDay() {
		return bornDay;
	}
	public void setBornDay(String bornDay) {
		this.bornDay = bornDay;
	}

	public NdSex getSex() {
		return sex;
	}
	public void setSex(NdSex sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}
	public String getProvinceName(Context ctx) {
		// Passes the stored province code to AreaCsv; that code comes from setProvince or from the
		// parcel.
		return AreaCsv.getInstance(ctx).getArea(province);
	}
	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}
	public String getCityName(Context ctx) {
		// Needs the province as well as the city, so both must be set before the city name is
		// looked up.
		return AreaCsv.getInstance(ctx).getArea(province, city);
	}
	public void setCity(String city) {
		this.city = city;
	}

	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		// Null becomes an empty string, so after this setter runs getTrueName does not return
		// null; a value read from a parcel can still be null.
		this.trueName = (null == trueName) ? "" : trueName;
	}

	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
		// A null point still overwrites the field but does not clear MASK_POINT if it was raised
		// earlier.
		if (null != point) {
			setMask(MASK_POINT);
		}
	}

	public String getEmotion() {
		return emotion;
	}
	public void setEmotion(String emotion) {
		this.emotion = emotion;
		// Same rule as setPoint: null clears the value but leaves MASK_EMOTION as it was.
		if (null != emotion) {
			setMask(MASK_EMOTION);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mask);
		dest.writeString(uin);
		dest.writeString(nickName);
		dest.writeString(bornYear);
		dest.writeString(bornMonth);
		dest.writeString(bornDay);
		// The sex value goes through writeSerializable, matching the readSerializable cast in
		// createFromParcel.
		dest.writeSerializable(sex);
		dest.writeString(trueName);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(checkSum);
		dest.writeString(point);
		dest.writeString(emotion);
	}
	public static final Parcelable.Creator<NdUserInfo> CREATOR = new Parcelable.Creator<NdUserInfo>() {

		@Override
		public NdUserInfo createFromParcel(Parcel source) {
			NdUserInfo entry = new NdUserInfo();
			// Assigns the mask directly instead of going through setMask, so the copy carries
			// exactly the sender's bits; the reads below follow the same order as writeToParcel.
			entry.mask = source.readInt();
			entry.uin = source.readString();
			entry.nickName = source.readString();
			entry.bornYear = source.readString();
			entry.bornMonth = source.readString();
			entry.bornDay = source.readString();
			entry.sex = (NdSex)source.readSerializable();
			entry.trueName = source.readString();
			entry.province = source.readString();
			entry.city = source.readString();
			entry.checkSum = source.readString();
			entry.point = source.readString();
			entry.emotion = source.readString();
			return entry;
		}

		@Override
		public NdUserInfo[] newArray(int size) {
			return null;
		}
	};
}

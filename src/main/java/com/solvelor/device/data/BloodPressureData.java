/*
 * Holds one blood pressure record and carries it through Android Parcels. BloodPreDataHandle fills
 * the three int readings from frame bytes 3 to 5, and the strings and updateTime are set only
 * through the setters. writeToParcel flattens the fields and CREATOR builds a fresh instance,
 * assigning the same values back directly rather than through the setters.
 */
package com.solvelor.device.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BloodPressureData implements Parcelable {

	private String CHID;

	private String userName; // 用户姓名 

	private String userCode; // *用户id*

	private String checkTime; // *创建检查的时间*

	private String collectTime; // *数据采集时间*

	private String equCode; // *设备id*

	/**
	 * BloodPreDataHandle stores an unsigned byte here, so values it sets fall in 0 to 255; nothing
	 * in this class limits the range.
	 */
	private int highPressure; // *收缩压*

	private int lowPressure; // *舒张压*

	private int beatFrequency; // *搏频*

	private String memo; // 具体描述

	/**
	 * A long, unlike the string times, so it must stay paired with writeLong and readLong.
	 */
	private long updateTime; // 修改时间

	@Override
	public String toString() {
		return "BloodPressureData [CHID=" + CHID + ", userCode=" + userCode
				+ ", checkTime=" + checkTime + ", collectTime=" + collectTime
				+ ", equCode=" + equCode + ", highPressure=" + highPressure
				+ ", lowPressure=" + lowPressure + ", beatFrequency="
				+ beatFrequency + ", memo=" + memo + ", userName=" + userName
				+ ", updateTime=" + updateTime + "]";
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCHID() {
		return CHID;
	}

	public void setCHID(String cHID) {
		CHID = cHID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getEquCode() {
		return equCode;
	}

	public void setEquCode(String equCode) {
		this.equCode = equCode;
	}

	public int getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(int highPressure) {
		this.highPressure = highPressure;
	}

	public int getLowPressure() {
		return lowPressure;
	}

	public void setLowPressure(int lowPressure) {
		this.lowPressure = lowPressure;
	}

	public int getBeatFrequency() {
		return beatFrequency;
	}

	public void setBeatFrequency(int beatFrequency) {
		this.beatFrequency = beatFrequency;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Leaves strings null and numbers zero; createFromParcel starts from this before filling every
	 * field.
	 */
	public BloodPressureData() {
	}

	@Override
	public int describeContents() {
		// Zero because only strings and primitives are written, with no file descriptors.
		return 0;
	}

	/**
	 * The write order must match createFromParcel field for field, and updateTime goes before
	 * memo, unlike the declaration order. userName comes last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written as a null marker and reads back as null, so unset fields
		// survive a round trip.
		dest.writeString(CHID);
		dest.writeString(userCode);
		dest.writeString(checkTime);
		dest.writeString(collectTime);
		dest.writeString(equCode);
		dest.writeInt(highPressure);
		dest.writeInt(lowPressure);
		dest.writeInt(beatFrequency);
		dest.writeLong(updateTime);
		dest.writeString(memo);
		dest.writeString(userName);
	}

	public static final Parcelable.Creator<BloodPressureData> CREATOR = new Creator<BloodPressureData>() {
		// Each read must consume the next value in write order; a mismatch shifts every later
		// field, for example reading updateTime's long as memo's string.
		public BloodPressureData createFromParcel(Parcel source) {
			BloodPressureData  bd = new BloodPressureData();
			bd.CHID = source.readString();
			bd.userCode = source.readString();
			bd.checkTime = source.readString();
			bd.collectTime = source.readString();
			bd.equCode = source.readString();
			bd.highPressure = source.readInt();
			bd.lowPressure = source.readInt();
			bd.beatFrequency = source.readInt();
			bd.updateTime = source.readLong();
			bd.memo = source.readString();;
			bd.userName = source.readString();
			return bd;
		};
		public BloodPressureData[] newArray(int size) {
			// Entries start null; the framework fills them when unparcelling a list.
			return new BloodPressureData[size];
		};
	};
}

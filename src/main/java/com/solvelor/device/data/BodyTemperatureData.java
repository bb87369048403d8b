/*
 * Holds one body temperature record and moves it through Android Parcels. TemperatureDataHandle
 * keeps a single instance, writes the parsed reading as a float and flips isTestingData, while the
 * identifying strings and times are set through the setters. writeToParcel and CREATOR mirror each
 * other, so a parcelled copy keeps every field, including the flag.
 */
package com.solvelor.device.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyTemperatureData implements Parcelable {

	private String CHID;

	private String userCode; // *用户id*

	private String checkTime; // *创建检查的时间*

	private String collectTime; // *数据采集时间*

	private String equCode; // *设备id*

	/**
	 * Holds the raw value divided by ten by TemperatureDataHandle, so a raw 365 is stored as 36.5;
	 * it is zero on a new instance and after a connect.
	 */
	private float bodyTemperature; // *体温*

	private long updateTime; // 修改时间

	private String memo; // 具体描述

	private String userName; // 用户姓名
	
	/**
	 * This starts true for every new instance; a parcel round trip keeps its value.
	 * TemperatureDataHandle sets it false once a measurement arrives.
	 */
	private boolean isTestingData = true; // 是否为测试数据（收到测量结果后为false）
	
	public boolean isTestingData() {
		return isTestingData;
	}

	public void setTestingData(boolean isTestingData) {
		this.isTestingData = isTestingData;
	}
	
	/**
	 * Leaves bodyTemperature at 0.0 and isTestingData at true; createFromParcel then overwrites
	 * both from the parcel.
	 */
	public BodyTemperatureData() {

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

	public float getBodyTemperature() {
		return bodyTemperature;
	}

	public void setBodyTemperature(float bodyTemperature) {
		this.bodyTemperature = bodyTemperature;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public String toString() {
		// isTestingData is left out of this text, so two logged records may print alike while
		// differing in that flag.
		return "BodyTemperatureData [CHID=" + CHID + ", userCode=" + userCode
				+ ", checkTime=" + checkTime + ", collectTime=" + collectTime
				+ ", equCode=" + equCode + ", bodyTemperature="
				+ bodyTemperature + ", updateTime=" + updateTime + ", memo="
				+ memo + ", userName=" + userName + "]";
	}

	/**
	 * The order must match createFromParcel: five strings, the float temperature, updateTime, then
	 * memo, userName and isTestingData.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CHID);
		dest.writeString(userCode);
		dest.writeString(checkTime);
		dest.writeString(collectTime);
		dest.writeString(equCode);
		dest.writeFloat(bodyTemperature);
		dest.writeLong(updateTime);
		dest.writeString(memo);
		dest.writeString(userName);
		// The flag goes into the parcel as an int, 1 for true and 0 for false.
		dest.writeInt(isTestingData ? 1 : 0);
	}

	public static final Parcelable.Creator<BodyTemperatureData> CREATOR = new Creator<BodyTemperatureData>() {
		public BodyTemperatureData createFromParcel(Parcel source) {
			BodyTemperatureData bd = new BodyTemperatureData();
			bd.CHID = source.readString();
			bd.userCode = source.readString();
			bd.checkTime = source.readString();
			bd.collectTime = source.readString();
			bd.equCode = source.readString();
			bd.bodyTemperature = source.readFloat();
			bd.updateTime = source.readLong();
			bd.memo = source.readString();
			bd.userName = source.readString();
			// Any non-zero int reads back as true, so only 0 gives false.
			bd.isTestingData = source.readInt() != 0;
			return bd;
		};

		public BodyTemperatureData[] newArray(int size) {
			// Array entries start null; the framework fills them when unparcelling a list.
			return new BodyTemperatureData[size];
		};
	};
}

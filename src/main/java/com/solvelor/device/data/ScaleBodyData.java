/*
 * Mutable holder for one scale result in which every value is kept as a String, including check
 * time and level. Getters and setters store and return values unchanged, with no parsing, units or
 * validation, and every field starts null.
 */
package com.solvelor.device.data;

public class ScaleBodyData {
	/**
	 * Because values are strings, their formatting and units are whatever the writer supplied.
	 * Callers must parse them before doing any arithmetic.
	 */
	private String weight;
	private String BMI;
	private String bodyFat;
	private String bodyWater;
	private String muscle;
	private String BMR;
	private String bone;
	private String visceralFat;
	private String checkTime;
	private String level;

	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getBMI() { return BMI; }
	public void setBMI(String BMI) { this.BMI = BMI; }
	public String getBodyFat() { return bodyFat; }
	public void setBodyFat(String bodyFat) { this.bodyFat = bodyFat; }
	public String getBodyWater() { return bodyWater; }
	public void setBodyWater(String bodyWater) { this.bodyWater = bodyWater; }
	public String getMuscle() { return muscle; }
	public void setMuscle(String muscle) { this.muscle = muscle; }
	public String getBMR() { return BMR; }
	public void setBMR(String BMR) { this.BMR = BMR; }
	public String getBone() { return bone; }
	public void setBone(String bone) { this.bone = bone; }
	public String getVisceralFat() { return visceralFat; }
	public void setVisceralFat(String visceralFat) { this.visceralFat = visceralFat; }
	public String getCheckTime() { return checkTime; }
	public void setCheckTime(String checkTime) { this.checkTime = checkTime; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
}

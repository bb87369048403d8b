/*
 * Plain mutable holder for one recording's analysis: each setter stores its value as given, and
 * nothing is derived, checked or copied here, so arrays are shared with whoever set or read them.
 */
package com.pelrerex.sdk.sleepdot.domain;

/**
 * The analysis of one recording (see AnalysisUtil). Times are minutes, percentages 0..100,
 * time stamps unix seconds; md_* compare the night with earlier ones.
 */
public class Analysis {
	private int algorithmVer; // version of the analysis
	private int sleepScore; // 0..100
	private int duration; // monitored minutes less the time to fall asleep and the time awake before getting up
	private int sleepEfficient;
	private int motionfreqLevel;
	private float[] sleepCurveArray; // one value a minute, 0 awake .. 3 deep
	/**
	 * A minute can carry both bits at once, e.g. 0x03; test each one with &.
	 */
	private short[] sleepCurveStatusArray; // one value a minute; bit 0x01 marks falling asleep, 0x02 getting up
	private int[] motionIntensityArray;
	private byte[] sleepStateArray; // one sleep stage a minute
	private int wakeTimes;
	private int wakeAllTime;
	private int deepSleepPerc;
	private int inSleepPerc;
	private int lightSleepPerc;
	private int wakeSleepPerc;
	private int fallAlseepAllTime;
	private int deepSleepAllTime;
	private int lightSleepAllTime;
	private int inSleepAllTime;
	private int wakeAndLeaveBedBeforeAllTime;
	private short md_sleep_time_increase_scale;
	private short md_sleep_time_decrease_scale;
	private short md_fall_asleep_time_decrease_scale;
	private short md_wake_cnt_decrease_scale;
	private short md_sleep_efficiency_decrease_scale;
	private short md_perc_effective_sleep_decrease_scale;
	private short md_body_move_decrease_scale;
	private short md_start_time_decrease_scale;
	private int reportFlag;
	private int fallsleepTimeStamp;
	private int wakeupTimeStamp;

	public int getAlgorithmVer() {
		return algorithmVer;
	}

	public void setAlgorithmVer(int algorithmVer) {
		this.algorithmVer = algorithmVer;
	}

	public int getSleepScore() {
		return sleepScore;
	}

	/**
	 * Not clamped; keeping the score within 0..100 is up to the caller.
	 */
	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Stored as given, not recomputed: 480 monitored minutes with 20 to fall asleep and 10 awake
	 * before getting up give 450.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSleepEfficient(int sleepEfficient) {
		this.sleepEfficient = sleepEfficient;
	}

	public void setMotionfreqLevel(int motionfreqLevel) {
		this.motionfreqLevel = motionfreqLevel;
	}

	/**
	 * Returns the stored array itself, so a caller's edits change this object.
	 */
	public float[] getSleepCurveArray() {
		return sleepCurveArray;
	}

	/**
	 * Keeps the passed array, not a copy; later changes by the caller show here.
	 */
	public void setSleepCurveArray(float[] sleepCurveArray) {
		this.sleepCurveArray = sleepCurveArray;
	}

	/**
	 * Returns the stored array itself, so a caller's edits change this object.
	 */
	public short[] getSleepCurveStatusArray() {
		return sleepCurveStatusArray;
	}

	/**
	 * Keeps the passed array, not a copy.
	 */
	public void setSleepCurveStatusArray(short[] sleepCurveStatusArray) {
		this.sleepCurveStatusArray = sleepCurveStatusArray;
	}

	/**
	 * Keeps the passed array, not a copy.
	 */
	public void setMotionIntensityArray(int[] motionIntensityArray) {
		this.motionIntensityArray = motionIntensityArray;
	}

	/**
	 * Keeps the passed array, not a copy.
	 */
	public void setSleepStateArray(byte[] sleepStateArray) {
		this.sleepStateArray = sleepStateArray;
	}

	public void setWakeTimes(int wakeTimes) {
		this.wakeTimes = wakeTimes;
	}

	public void setWakeAllTime(int wakeAllTime) {
		this.wakeAllTime = wakeAllTime;
	}

	public int getDeepSleepPerc() {
		return deepSleepPerc;
	}

	public void setDeepSleepPerc(int deepSleepPerc) {
		this.deepSleepPerc = deepSleepPerc;
	}

	public int getInSleepPerc() {
		return inSleepPerc;
	}

	public void setInSleepPerc(int inSleepPerc) {
		this.inSleepPerc = inSleepPerc;
	}

	public int getLightSleepPerc() {
		return lightSleepPerc;
	}

	public void setLightSleepPerc(int lightSleepPerc) {
		this.lightSleepPerc = lightSleepPerc;
	}

	public void setWakeSleepPerc(int wakeSleepPerc) {
		this.wakeSleepPerc = wakeSleepPerc;
	}

	public int getFallAlseepAllTime() {
		return fallAlseepAllTime;
	}

	public void setFallAlseepAllTime(int fallAlseepAllTime) {
		this.fallAlseepAllTime = fallAlseepAllTime;
	}

	public void setDeepSleepAllTime(int deepSleepAllTime) {
		this.deepSleepAllTime = deepSleepAllTime;
	}

	public void setLightSleepAllTime(int lightSleepAllTime) {
		this.lightSleepAllTime = lightSleepAllTime;
	}

	public void setInSleepAllTime(int inSleepAllTime) {
		this.inSleepAllTime = inSleepAllTime;
	}

	public int getWakeAndLeaveBedBeforeAllTime() {
		return wakeAndLeaveBedBeforeAllTime;
	}

	public void setWakeAndLeaveBedBeforeAllTime(int wakeAndLeaveBedBeforeAllTime) {
		this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
	}

	/**
	 * Each md_* value is a short, so it holds -32768..32767.
	 */
	public void setMd_sleep_time_increase_scale(short md_sleep_time_increase_scale) {
		this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
	}

	public void setMd_sleep_time_decrease_scale(short md_sleep_time_decrease_scale) {
		this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
	}

	public void setMd_fall_asleep_time_decrease_scale(short md_fall_asleep_time_decrease_scale) {
		this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
	}

	public void setMd_wake_cnt_decrease_scale(short md_wake_cnt_decrease_scale) {
		this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
	}

	public void setMd_sleep_efficiency_decrease_scale(short md_sleep_efficiency_decrease_scale) {
		this.md_sleep_efficiency_decrease_scale = md_sleep_efficiency_decrease_scale;
	}

	public void setMd_perc_effective_sleep_decrease_scale(short md_perc_effective_sleep_decrease_scale) {
		this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
	}

	public void setMd_body_move_decrease_scale(short md_body_move_decrease_scale) {
		this.md_body_move_decrease_scale = md_body_move_decrease_scale;
	}

	public void setMd_start_time_decrease_scale(short md_start_time_decrease_scale) {
		this.md_start_time_decrease_scale = md_start_time_decrease_scale;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}

	public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
		this.fallsleepTimeStamp = fallsleepTimeStamp;
	}

	public void setWakeupTimeStamp(int wakeupTimeStamp) {
		this.wakeupTimeStamp = wakeupTimeStamp;
	}
}

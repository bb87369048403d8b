/*
 * Holds the raw sleep and wakeup status bytes exactly as set; there are no getters, so toString is
 * the only way they are read back.
 */
package com.pelrerex.sdk.sleepdot.domain;

/**
 * The live sleep state the device reports.
 */
public class SleepStatus {
	private byte sleepStatus;
	private byte wakeupStatus;

	public void setSleepStatus(byte sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setWakeupStatus(byte wakeupStatus) {
		this.wakeupStatus = wakeupStatus;
	}

	@Override
	public String toString() {
		return "SleepStatus{sleepStatus=" + sleepStatus + ", wakeupStatus=" + wakeupStatus + "}";
	}
}

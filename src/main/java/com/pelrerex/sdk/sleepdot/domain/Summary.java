package com.pelrerex.sdk.sleepdot.domain;

/**
 * One stored recording: its start (unix seconds), its number of one-minute records and how it
 * was stopped.
 */
public class Summary {
	private int startTime;
	private int recordCount;
	private byte stopMode;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setStopMode(byte stopMode) {
		this.stopMode = stopMode;
	}
}

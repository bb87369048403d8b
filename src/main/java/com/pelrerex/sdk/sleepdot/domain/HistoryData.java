package com.pelrerex.sdk.sleepdot.domain;

/**
 * One downloaded recording and its analysis. dataStatus: 0 analysed, 1 analysis doubtful but
 * shown, -1 no valid analysis.
 */
public class HistoryData {
	private Summary summary;
	private Detail detail;
	private Analysis analy;
	private int dataStatus;

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public Analysis getAnaly() {
		return analy;
	}

	public void setAnaly(Analysis analy) {
		this.analy = analy;
	}

	public int getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(int dataStatus) {
		this.dataStatus = dataStatus;
	}
}

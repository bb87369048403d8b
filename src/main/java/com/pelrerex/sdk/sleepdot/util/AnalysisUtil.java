/*
 * Runs the native sleep-analysis algorithm over one night's recorded history and turns its output
 * into an Analysis. It also writes a data status back onto the HistoryData and rewrites the
 * summary's start time and record count in place. analysData rejects missing or short records
 * before calling the algorithm. It then uses the algorithm's invalid flags together with the
 * record count to decide whether the night is shown, shown as failed, or dropped. Callers should
 * read both the returned value and the status, since a null return always comes with status -1.
 */
package com.pelrerex.sdk.sleepdot.util;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;
import com.pelrerex.sdk.sleepdot.domain.Analysis;
import com.pelrerex.sdk.sleepdot.domain.Detail;
import com.pelrerex.sdk.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.sleepdot.domain.Summary;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.SdkLog;
import com.pelrerex.sdk.util.TimeUtil;

public class AnalysisUtil {
	private static final String TAG = "AnalysisUtil";

	/**
	 * 分析数据
	 * @param historyData
	 * @return null 表示数据分析失败 或者 数据不正确;
	 */
	public static Analysis analysData(HistoryData historyData) {
		Summary summary = historyData.getSummary();
		Detail detail = historyData.getDetail();
		if (summary == null || detail == null) {
			historyData.setDataStatus(-1);
			return null;
		}

		// The record count is compared against 180 minutes (three hours, as the report flag below
		// states), and anything shorter is rejected before the native call.
		int historySize = summary.getRecordCount();
		if (historySize < 180) {
			historyData.setDataStatus(-1);
			return null;
		}

		// The three detail series are converted to char arrays because that is the form the native
		// sleepdot call takes, along with the summary start time and the time zone offset in
		// seconds.
		char[] feature1 = ByteUtil.int2CharArray(detail
				.getFeature1());
		char[] feature2 = ByteUtil.int2CharArray(detail
				.getFeature2());
		char[] status = ByteUtil.int2CharArray(detail
				.getStatusFlag());

		SleepDotAlgorithmOut out = AlgorithmUtils.sleepdot(summary.getStartTime(), feature1,
				feature2, status, 0, TimeUtil.getTimeZoneSecond());

		SdkLog.log(TAG + " analysData :" + out);

		if (out == null) {
			historyData.setDataStatus(-1);
			return null;
		} else {
			// A non-zero invalid flag is tolerated only from 270 records up, and the next check
			// rejects output with either bit of 0x300 set at any length.
			if (out.getFlaginvalid() != 0 && historySize < 270) {
				// 数据无效且不足4.5小时
				historyData.setDataStatus(-1);
				return null;
			} else if ((out.getFlaginvalid() & 0x300) != 0) {
				// 0x300 位有标记 说明是错的数据，不做显示
				historyData.setDataStatus(-1);
				return null;
			}

			Analysis analysis = new Analysis();

			// At this point the record count is at least 180 and the flags are either zero or
			// tolerated, so a flagged night of 300 records gets status 1 and an unflagged night of
			// 200 records gets status 0.
			if (out.getFlaginvalid() != 0 && historySize >= 270) {
				historyData.setDataStatus(1);// 数据失败 但数据能展示
			} else if (out.getFlaginvalid() == 0 && historySize >= 180) {
				historyData.setDataStatus(0);// 表明 数据成功
			} else {
				historyData.setDataStatus(-1);// 其他数据异常情况
			}

			analysis.setAlgorithmVer(out.getAnalysVer());
			// 调整记录的起始时间
			summary.setStartTime(summary.getStartTime()
					+ out.getOffsetMS() * 60);

			// 入睡用时
			analysis.setFallAlseepAllTime(out.getLatencymins());

			// When the algorithm reports monitored minutes, they replace the summary record count,
			// so the report flag and wake-up time below are computed from the algorithm's length
			// rather than the device's.
			if(out.getMonitormins()!=0){
				summary.setRecordCount(out.getMonitormins());
			}
			analysis.setSleepScore(out.getSleepscore());
			// Time asleep is monitored minutes minus minutes awake before getting up minus minutes
			// to fall asleep, e.g. 480 - 10 - 20 = 450.
			analysis.setDuration(out.getMonitormins()
					- out.getGetupwakemins()
					- out.getLatencymins());
			analysis.setSleepEfficient(out.getSleepefficient());
			analysis.setMotionfreqLevel(out.getMotionfreq());

			// Per-minute series are copied for monitormins entries, so each algorithm array must
			// hold at least that many values, and sleep stages are narrowed to byte.
			int[] motionArray = new int[out.getMonitormins()];
			byte[] stateArray = new byte[out.getMonitormins()];
			float[] sleepcurveArray = new float[out.getMonitormins()];
			short[] sleepcurve_statusArray = new short[out.getMonitormins()];

			for (int i = 0; i < out.getMonitormins(); i++) {
				motionArray[i] = out.getMotion_intensity()[i];
				stateArray[i] = (byte) out.getSleep_stage()[i];
				sleepcurveArray[i] = out.getSleep_curve()[i];
				sleepcurve_statusArray[i] = out.getSleep_event()[i];

			}

			// 以下是结果
			analysis.setSleepCurveArray(sleepcurveArray);
			analysis.setSleepCurveStatusArray(sleepcurve_statusArray);
			analysis.setMotionIntensityArray(motionArray);
			analysis.setSleepStateArray(stateArray);

			analysis.setWakeTimes(out.getWaketimesdurs());
			analysis.setWakeAllTime(out.getWakeminsdurs());

			analysis.setDeepSleepPerc(out.getDeeppercent());
			analysis.setInSleepPerc(out.getTranspercent());
			analysis.setLightSleepPerc(out.getLightpercent());
			analysis.setWakeSleepPerc(out.getWakepercent());

			analysis.setDeepSleepAllTime(out.getDeepmins());
			analysis.setWakeAndLeaveBedBeforeAllTime(out.getGetupwakemins());
			analysis.setWakeAllTime(out.getWakemins());
			analysis.setLightSleepAllTime(out.getLightmins());
			analysis.setInSleepAllTime(out.getTransmins());
			analysis.setDeepSleepAllTime(out.getDeepmins());

			// The signed first mark item is split by sign: a positive value goes to the increase
			// scale, a negative one goes to the decrease scale as its magnitude, and zero sets
			// neither.
			if (out.getMarkitem01() > 0) {
				analysis.setMd_sleep_time_increase_scale(out.getMarkitem01());

			} else if (out.getMarkitem01() < 0) {
				analysis.setMd_sleep_time_decrease_scale((short) Math
						.abs(out.getMarkitem01()));
			}
			analysis.setMd_fall_asleep_time_decrease_scale(out
					.getMarkitem02());
			analysis.setMd_wake_cnt_decrease_scale(out.getMarkitem03());
			analysis.setMd_sleep_efficiency_decrease_scale(out
					.getMarkitem04());
			analysis.setMd_perc_effective_sleep_decrease_scale(out
					.getMarkitem05());
			analysis.setMd_body_move_decrease_scale(out.getMarkitem06());
			analysis.setMd_start_time_decrease_scale(out.getMarkitem07());
			if (summary.getRecordCount() >= 180) {
				analysis.setReportFlag(1);// 数据足3小时 正式报告
			} else {
				analysis.setReportFlag(2);// 数据不足3小时
			}

			// Both timestamps count from the shifted start time in seconds: with start T, 20
			// minutes to fall asleep and 480 records of which 10 are awake before getting up,
			// sleep begins at T + 1200 and wake-up is T + 470 * 60.
			int fallsleepTime = summary.getStartTime()
					+ analysis.getFallAlseepAllTime() * 60;
			int wakeupTime = summary.getStartTime()
					+ (summary.getRecordCount() - analysis
							.getWakeAndLeaveBedBeforeAllTime()) * 60;

			analysis.setFallsleepTimeStamp(fallsleepTime);
			analysis.setWakeupTimeStamp(wakeupTime);

			// A negative status discards the built analysis, even though the summary has already
			// been modified by then.
			if (historyData.getDataStatus() >= 0) {
				return analysis;
			} else {
				return null;
			}
		}

	}

}

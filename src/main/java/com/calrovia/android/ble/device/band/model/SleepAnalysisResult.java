/*
 * Turns a SLEEP_ANALYSIS_RESULT packet into fields by reading a big-endian ByteBuffer strictly in
 * order, so each read depends on every earlier one having consumed its exact width. decode fills
 * the summary fields, sets the inherited utc, then builds one SleepStatus per stage. The getters
 * only return what the last decode stored, so nothing is meaningful before decode has run.
 * SleepStatus has no setters; only the outer decode writes its private fields.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One night's sleep analysis (SLEEP_ANALYSIS_RESULT). The layout is inferred (not known from the
 * callers), big-endian after the head: sleep time (utc, 4), get-up time (4), score (1), deep,
 * light and awake minutes (2 each), REM count (2), a count (2), then per stage: start (4),
 * end (4), depth (1). Times are epoch seconds; a stage's duration is in seconds.
 */
public class SleepAnalysisResult extends AbstractMeasureData {

    private int sleepTime;
    private int getUpTime;
    private int sleepScore;
    private int deepDuration;
    private int lightDuration;
    private int awakeDuration;
    private int remTimes;
    private List<SleepStatus> sleepStatuses = new ArrayList<>();

    @Override
    public void decode(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(3);
        sleepTime = byteBuffer.getInt();
        // The record is dated by when sleep began, not by the get-up time.
        utc = sleepTime;
        getUpTime = byteBuffer.getInt();
        sleepScore = UnsignedByteUtils.toInt(byteBuffer.get());
        // The mask reads the short as unsigned, so the bytes FF FF give 65535 minutes rather than
        // -1; the next three reads do the same.
        deepDuration = byteBuffer.getShort() & 0xFFFF;
        lightDuration = byteBuffer.getShort() & 0xFFFF;
        awakeDuration = byteBuffer.getShort() & 0xFFFF;
        remTimes = byteBuffer.getShort() & 0xFFFF;
        // The fixed part is 3+4+4+1+2*5 = 22 bytes and each stage adds 9, so a count of 2 needs 40
        // bytes; if data is shorter, ByteBuffer throws BufferUnderflowException partway through.
        int count = byteBuffer.getShort() & 0xFFFF;
        // A fresh list on each decode keeps a second decode from appending to the stages of the
        // first.
        sleepStatuses = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SleepStatus status = new SleepStatus();
            status.startTime = byteBuffer.getInt();
            status.endTime = byteBuffer.getInt();
            status.depth = UnsignedByteUtils.toInt(byteBuffer.get());
            sleepStatuses.add(status);
        }
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getGetUpTime() {
        return getUpTime;
    }

    public int getSleepScore() {
        return sleepScore;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public int getRemTimes() {
        return remTimes;
    }

    public List<SleepStatus> getSleepStatuses() {
        return sleepStatuses;
    }

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.SLEEP_ANALYSIS_RESULT);
    }

    @Override
    public String toString() {
        return "SleepAnalysisResult(" + super.toString() + ", sleepTime=" + sleepTime + ", getUpTime=" + getUpTime + ", sleepScore=" + sleepScore + ", deepDuration=" + deepDuration + ", lightDuration=" + lightDuration + ", awakeDuration=" + awakeDuration + ", remTimes=" + remTimes + ", sleepStatuses=" + sleepStatuses + ")";
    }

    /**
     * One stage of the night, created and filled only inside decode.
     */
    public static class SleepStatus {
        private int startTime;
        private int endTime;
        private int depth;

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getDepth() {
            return depth;
        }

        /**
         * Seconds between the two epoch times: start 1000 and end 2800 give 1800. Both are ints,
         * so an end before the start gives a negative value.
         */
        public int getDuration() {
            return endTime - startTime;
        }

        @Override
        public String toString() {
            return "SleepStatus(startTime=" + startTime + ", endTime=" + endTime + ", depth=" + depth + ")";
        }
    }
}

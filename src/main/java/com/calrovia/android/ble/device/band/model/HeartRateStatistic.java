/*
 * Decodes a heart-rate statistics frame into a timestamp and three section times. Reading starts
 * at index 3 with a 4-byte big-endian UTC, followed by three signed two-byte counts, one per
 * section.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class HeartRateStatistic extends AbstractMeasureData {
    private int sectionITime;
    private int sectionIITime;
    private int sectionIIITime;

    @Override
    public String toString() {
        return "HeartRateStatistic(sectionITime=" + this.getSectionITime() + ", sectionIITime=" + this.getSectionIITime() + ", sectionIIITime=" + this.getSectionIIITime() + ")";
    }


    public int getSectionITime() {
        return this.sectionITime;
    }

    public int getSectionIITime() {
        return this.sectionIITime;
    }

    public int getSectionIIITime() {
        return this.sectionIIITime;
    }


    @Override
    public void decode(byte[] data) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(3);
        utc = byteBuffer.getInt();
        // Each stored time is twice the raw value, so a raw 45 becomes 90.
        sectionITime = byteBuffer.getShort() * 2;
        sectionIITime = byteBuffer.getShort() * 2;
        sectionIIITime = byteBuffer.getShort() * 2;
        ((Buffer) byteBuffer).clear();
    }

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.HEART_RATE_STATISTICS);
    }
}

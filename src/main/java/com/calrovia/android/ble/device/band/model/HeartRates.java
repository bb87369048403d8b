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
 * A series of heart rates (bpm). Type STANDARD_MEASUREMENT is one reading of the standard 0x2A37
 * characteristic: a flags byte, then the rate as one byte, or as two little-endian bytes when
 * flag bit 0 is set; its time is the receive time. Band packets carry the command as type. Their
 * layout is inferred, in the form of Calories (not known from the callers): after the head, the
 * sports series (SPORTS_HEART_RATE_DATA) have mode and sub-mode bytes, then utc (4), the sample
 * interval in steps of 5 seconds (1), a count (2) and one unsigned byte per rate.
 */
public class HeartRates extends AbstractMeasureData {

    public static final int STANDARD_MEASUREMENT = 6;

    private int type;
    private int interval;
    private List<Integer> heartRates = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    @Override
    public void decode(byte[] data) {
        heartRates = new ArrayList<>();
        if (type == STANDARD_MEASUREMENT) {
            utc = (int) (System.currentTimeMillis() / 1000);
            boolean wide = (data[0] & 0x1) == 1;
            heartRates.add(wide ? (data[1] & 0xFF) | (data[2] & 0xFF) << 8 : data[1] & 0xFF);
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(2);
        type = UnsignedByteUtils.toInt(byteBuffer.get());
        if (type == BandCommand.SPORTS_HEART_RATE_DATA.getCommandValue()) {
            ((Buffer) byteBuffer).position(5);
        }
        utc = byteBuffer.getInt();
        interval = UnsignedByteUtils.toInt(byteBuffer.get()) * 5;
        int count = byteBuffer.getShort() & 0xFFFF;
        for (int i = 0; i < count; i++) {
            heartRates.add(UnsignedByteUtils.toInt(byteBuffer.get()));
        }
    }

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.HEART_RATE_DATA, BandCommand.RUNNING_HEART_RATE_DATA,
                BandCommand.SPORTS_HEART_RATE_DATA, BandCommand.HEARTRATE_TODAY, BandCommand.HEART_RATE_ALL);
    }

    @Override
    public String toString() {
        return "HeartRates(" + super.toString() + ", type=" + type + ", interval=" + interval + ", heartRates=" + heartRates + ")";
    }
}

/*
 * Decodes three kinds of sport-summary packets into one set of fields. decode reads the command
 * byte first, and that byte decides whether mode bytes follow; from then on the two layouts match
 * and are read in order from a big-endian ByteBuffer. Every field is overwritten on each decode,
 * so a reused instance keeps nothing from an earlier packet. The getters only expose the last
 * decoded values.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.model.enums.SportMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Summary of one sport session. As in Calories, a RUNNING_STATUS_DATA packet has no mode bytes
 * (the mode is running) and the others carry mode and sub-mode bytes after the head. The rest of
 * the layout is inferred (not known from the callers), big-endian: utc (4), sport seconds (4),
 * steps (4), kcal, metres, top and mean speed (float, 4 each), top and mean step frequency (2
 * each), top and mean heart rate (1 each).
 */
public class SportReport extends AbstractMeasureData {

    private SportMode sportMode;
    private int subMode;
    private int sportTime;
    private int step;
    private float calories;
    private float distance;
    private float maxSpeed;
    private float avgSpeed;
    private int maxStepFreq;
    private int avgStepFreq;
    private int maxHr;
    private int avgHr;

    @Override
    public void decode(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(2);
        // That get consumes the command byte in both branches. A running packet then starts utc at
        // index 3 and needs 37 bytes in all; the other packets read two more bytes first and need
        // 39.
        if (UnsignedByteUtils.toInt(byteBuffer.get()) == BandCommand.RUNNING_STATUS_DATA.getCommandValue()) {
            sportMode = SportMode.RUNNING;
            // Running packets carry no sub-mode, so 1 is set in its place.
            subMode = 1;
        } else {
            // fromType never returns null; an unknown code gives a SportMode holding that code.
            sportMode = SportMode.fromType(UnsignedByteUtils.toInt(byteBuffer.get()));
            subMode = UnsignedByteUtils.toInt(byteBuffer.get());
        }
        utc = byteBuffer.getInt();
        sportTime = byteBuffer.getInt();
        step = byteBuffer.getInt();
        // Each getFloat reads four bytes as a big-endian IEEE 754 float, not as a scaled integer.
        calories = byteBuffer.getFloat();
        distance = byteBuffer.getFloat();
        maxSpeed = byteBuffer.getFloat();
        avgSpeed = byteBuffer.getFloat();
        // Masking reads both step frequencies as unsigned 0..65535.
        maxStepFreq = byteBuffer.getShort() & 0xFFFF;
        avgStepFreq = byteBuffer.getShort() & 0xFFFF;
        // Heart rates are single unsigned bytes, so they range from 0 to 255.
        maxHr = UnsignedByteUtils.toInt(byteBuffer.get());
        avgHr = UnsignedByteUtils.toInt(byteBuffer.get());
    }

    public SportMode getSportMode() {
        return sportMode;
    }

    public int getSubMode() {
        return subMode;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStep() {
        return step;
    }

    public float getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getMaxStepFreq() {
        return maxStepFreq;
    }

    public int getAvgStepFreq() {
        return avgStepFreq;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public int getAvgHr() {
        return avgHr;
    }

    @Override
    public List<MeasureCommand> getCommand() {
        // All three commands decode into this type, and the command byte read in decode tells them
        // apart.
        return ListUtils.newArrayList(BandCommand.RUNNING_STATUS_DATA, BandCommand.SPORTS_STATUS_DATA, BandCommand.SPORT_REPORT_NEW);
    }

    @Override
    public String toString() {
        return "SportReport(" + super.toString() + ", sportMode=" + sportMode + ", subMode=" + subMode + ", sportTime=" + sportTime + ", step=" + step + ", calories=" + calories + ", distance=" + distance + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", maxStepFreq=" + maxStepFreq + ", avgStepFreq=" + avgStepFreq + ", maxHr=" + maxHr + ", avgHr=" + avgHr + ")";
    }
}

/*
 * Decodes daily and hourly activity summaries from the band into one or more DailyMeasureData
 * records per frame. Byte 2 names the command. The new format carries a type byte, a record count
 * and a per-record flag word. The two older formats carry exactly one record whose type is fixed
 * by the command. Each record holds steps, a timestamp, calories, exercise time, distance, a
 * status byte, a battery voltage and, when flagged, a resting heart rate.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.IntUtils;
import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.AbstractMutiMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DailyMeasureData extends AbstractMutiMeasureData {

    /**
     * Values stored in type: DAILY_MEASUREMENT_DATA frames get 1 and PER_HOUR_MEASUREMENT_DATA
     * frames get 2. New-format frames store the type byte from index 3 as sent, so other values
     * can appear.
     */
    public static final int PER_HOUR_DATA = 2;
    public static final int AMOUNT_DATA = 1;

    private int type = PER_HOUR_DATA;
    private int step;
    private double exerciseAmount;
    private double calories = 0;
    private int exerciseTime;
    private int distance;
    private float voltage;
    private int status;
    private int restHeartRate;

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExerciseAmount(double exerciseAmount) {
        this.exerciseAmount = exerciseAmount;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setRestHeartRate(int restHeartRate) {
        this.restHeartRate = restHeartRate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "DailyMeasureData(super=" + super.toString() + ", type=" + this.getType() + ", step=" + this.getStep() + ", exerciseAmount=" + this.getExerciseAmount() + ", calories=" + this.getCalories() + ", exerciseTime=" + this.getExerciseTime() + ", distance=" + this.getDistance() + ", voltage=" + this.getVoltage() + ", status=" + this.getStatus() + ", restHeartRate=" + this.getRestHeartRate() + ")";
    }

    public int getType() {
        return this.type;
    }

    public int getStep() {
        return this.step;
    }

    public double getExerciseAmount() {
        return this.exerciseAmount;
    }

    public double getCalories() {
        return this.calories;
    }

    public int getExerciseTime() {
        return this.exerciseTime;
    }

    public int getDistance() {
        return this.distance;
    }

    public float getVoltage() {
        return this.voltage;
    }

    public int getStatus() {
        return this.status;
    }

    public int getRestHeartRate() {
        return this.restHeartRate;
    }

    @Override
    public List<AbstractMeasureData> decodeList(byte[] data) {
        List<AbstractMeasureData> objects = new ArrayList<>();
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(2);

        // Old formats decode one record; the new format overwrites this with the unsigned count at
        // index 4, and a count of 0 returns an empty list.
        int times = 1;

        int value = 0;
        // Read as a signed byte and compared with each command value; any id other than the daily
        // or new command is decoded as a per-hour record.
        int id = byteBuffer.get();
        if (id == BandCommand.NEW_DAILY_MEASURE_DATA.getCommandValue()) {
            value = UnsignedByteUtils.toInt(byteBuffer.get());
            times = UnsignedByteUtils.toInt(byteBuffer.get());
        }
        while (times > 0) {
            DailyMeasureData dailyMeasureData = new DailyMeasureData();
            if (id == BandCommand.NEW_DAILY_MEASURE_DATA.getCommandValue()) {
                dailyMeasureData.type = value;
            } else {
                if (id == BandCommand.DAILY_MEASUREMENT_DATA.getCommandValue()) {
                    dailyMeasureData.type = AMOUNT_DATA;
                } else {
                    dailyMeasureData.type = PER_HOUR_DATA;
                }
            }
            // Only the new format has a flag word; old formats keep 0 here, so they never read a
            // resting heart rate.
            short flag = 0b0;
            if (id == BandCommand.NEW_DAILY_MEASURE_DATA.getCommandValue()) {
                flag = byteBuffer.getShort();
            }

            // Steps are built from three bytes with a zero leading byte, giving a non-negative
            // value of at most 24 bits.
            dailyMeasureData.step = IntUtils.fromBytes((byte) 0x0, byteBuffer.get(), byteBuffer.get(), byteBuffer.get());
            dailyMeasureData.utc = byteBuffer.getInt();
            ((Buffer) byteBuffer).position(byteBuffer.position() + 2);
            // Signed decimal exponent applied to the calorie mantissa that follows.
            int quaternary = byteBuffer.get();
            // Calories = 3-byte mantissa × 10^exponent; for example, mantissa 1234 with exponent
            // -1 gives about 123.4 as a double.
            dailyMeasureData.calories = IntUtils.fromByteArray(new byte[]{0, byteBuffer.get(), byteBuffer.get(), byteBuffer.get()})
                    * Math.pow(10, (quaternary));
            // Exercise time and distance are signed two-byte values.
            dailyMeasureData.exerciseTime = byteBuffer.getShort();
            dailyMeasureData.distance = byteBuffer.getShort();
            dailyMeasureData.status = UnsignedByteUtils.toInt(byteBuffer.get());
            // The byte is an offset in hundredths above 1.6 V, so a byte of 200 gives 3.6 V.
            dailyMeasureData.voltage = 1.6f + (UnsignedByteUtils.toInt(byteBuffer.get()) / 100f);
            // Bit 0 of the flag adds one byte for the resting heart rate. A new-format record is
            // 21 bytes without it and 22 with it, and records are read back to back, so every flag
            // must be honoured for later records to line up.
            if ((flag & 0x1) == 1) {
                dailyMeasureData.restHeartRate = UnsignedByteUtils.toInt(byteBuffer.get());
                Logger.i(LogTag.NOR, flag + " " + dailyMeasureData.restHeartRate + " " + byteBuffer.position() + " " + data.length);
            }

            objects.add(dailyMeasureData);
            times--;
        }
        return objects;
    }

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.DAILY_MEASUREMENT_DATA,
                BandCommand.PER_HOUR_MEASUREMENT_DATA,
                BandCommand.NEW_DAILY_MEASURE_DATA);
    }
}

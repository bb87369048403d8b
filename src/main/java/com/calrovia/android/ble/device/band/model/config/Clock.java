/*
 * Models one alarm slot on the band and serializes it into the payload for the alarm push command.
 * Alarms are told apart by index alone, so two Clock objects for the same slot are equal whatever
 * their time or vibration settings. No alarm exists by default.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.DataType;
import com.calrovia.android.ble.device.band.model.enums.Day;
import com.calrovia.android.ble.device.band.model.enums.VibrationMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

@DataType(1)
public class Clock extends AbstractConfig {
    /**
     * 闹钟索引
     */
    private short index;
    /**
     * 是否开启
     * 1：开启0：不开启
     */
    private boolean enable;
    /**
     * 小时 0~23
     */
    private short hour;
    /**
     * 分钟 0~59
     */
    private short min;
    /**
     * Packed for the wire by Day.dayByte rather than written day by day.
     */
    private List<Day> repeatDays;
    /**
     * 震动模式
     */
    private VibrationMode vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
    /**
     * 震动时长
     */
    private short vibrationDuration;
    /**
     * 震动等级
     */
    private short vibrationLevel;
    /**
     * Sent as the last byte, right after vibrationLevel.
     */
    private short vibrationLevel1;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHour(short hour) {
        this.hour = hour;
    }

    public void setIndex(short index) {
        this.index = index;
    }

    public void setMin(short min) {
        this.min = min;
    }

    public void setRepeatDays(List<Day> repeatDays) {
        this.repeatDays = repeatDays;
    }

    public void setVibrationDuration(short vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public void setVibrationLevel(short vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    public void setVibrationLevel1(short vibrationLevel1) {
        this.vibrationLevel1 = vibrationLevel1;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    protected boolean canEqual(Object o) {
        return o instanceof Clock;
    }

    // Clocks are identified by their index only
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Clock)) return false;
        Clock other = (Clock) o;
        if (!other.canEqual(this)) return false;
        return getIndex() == other.getIndex();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Matches equals by hashing only the index; index 2 gives 1 * 59 + 2 = 61.
        result = result * 59 + getIndex();
        return result;
    }

    public boolean isEnable() {
        return enable;
    }

    public short getIndex() {
        return index;
    }

    public short getHour() {
        return hour;
    }

    public short getMin() {
        return min;
    }

    public List<Day> getRepeatDays() {
        return repeatDays;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public short getVibrationDuration() {
        return vibrationDuration;
    }

    public short getVibrationLevel() {
        return vibrationLevel;
    }

    public short getVibrationLevel1() {
        return vibrationLevel1;
    }

    @Override
    public ByteBuffer createBuffer() {
        // Two leading bytes of 1 precede the index, and each short field is cast to one byte,
        // keeping its low 8 bits. The chained puts return the buffer with its position after the
        // last byte.
        return ByteBuffer.allocate(12).order(ByteOrder.BIG_ENDIAN)
                .put((byte) 1)
                .put((byte) 1)
                .put((byte) index)
                .put((byte) (enable ? 1 : 0))
                .put((byte) hour)
                .put((byte) min)
                .put(Day.dayByte(repeatDays))
                .put((byte) vibrationMode.getValue())
                .put((byte) vibrationDuration)
                .put((byte) vibrationLevel)
                .put((byte) vibrationLevel1);
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // An empty list, not null, so callers get nothing to push for alarms by default.
        return Collections.emptyList();
    }

    @Override
    public Command getCommand() {
        return BandCommand.PUSH_ALARM_CLOCK_TO_PEDOMETER;
    }
}

/*
 * Holds the drink-water reminder window and its vibration settings and serializes them into a
 * fixed 15-byte payload for the drink water command. The fields are filled through setters before
 * createBuffer runs, and equality goes by command only.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.model.enums.VibrationMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.util.List;

public class DrinkWaterReminder extends AbstractConfig {
    //0x01
    private int type = 1;
    //1-Enabled,0-Disabled,
    private boolean enable;
    // Range from 0 to 23
    private int startHour;
    // Range from 0 to 59
    private int startMins;
    // Range from 0 to 23
    private int endHour;
    // Range from 0 to 59
    private int endMins;
    /**
     * Sent as a 2-byte short, unlike the one-byte time fields.
     */
    private int durationMins;
    //vibration mode
    private VibrationMode vibrationMode;
    //Vibration duration
    private int vibrationDuration;
    //vibration level
    private int vibrationLevel;
    private int vibrationLevel1;

    public void setDurationMins(int durationMins) {
        this.durationMins = durationMins;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMins(int endMins) {
        this.endMins = endMins;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMins(int startMins) {
        this.startMins = startMins;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public void setVibrationLevel(int vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    public void setVibrationLevel1(int vibrationLevel1) {
        this.vibrationLevel1 = vibrationLevel1;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMins() {
        return startMins;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMins() {
        return endMins;
    }

    public int getDurationMins() {
        return durationMins;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public int getVibrationDuration() {
        return vibrationDuration;
    }

    public int getVibrationLevel() {
        return vibrationLevel;
    }

    public int getVibrationLevel1() {
        return vibrationLevel1;
    }

    @Override
    public ByteBuffer createBuffer() {
        // Layout is type (1 byte), enable as a 4-byte int, start and end hour and minute (4
        // bytes), duration (2 bytes) and four vibration bytes, 15 in total. The default big-endian
        // order makes enabled 00 00 00 01 and a duration of 90 00 5A. vibrationMode has no default
        // and must be set first.
        return ByteBuffer.allocate(15)
                .put((byte) type)
                .putInt((byte) (enable ? 1 : 0))
                .put((byte) startHour)
                .put((byte) startMins)
                .put((byte) endHour)
                .put((byte) endMins)
                .putShort((short) durationMins)
                .put((byte) vibrationMode.getValue())
                .put((byte) vibrationDuration)
                .put((byte) vibrationLevel)
                .put((byte) vibrationLevel1);
    }

    @Override
    public Command getCommand() {
        return BandCommand.DRINK_WATER_REMINDER;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DrinkWaterReminder reminder = (DrinkWaterReminder) o;
        // Any two reminders are equal because only the command is compared.
        return getCommand() != null ? getCommand().equals(reminder.getCommand()) : reminder.getCommand() == null;
    }

    @Override
    public int hashCode() {
        return getCommand() != null ? getCommand().hashCode() : 0;
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // No default reminder is supplied; the result is null, not an empty list.
        return null;
    }
}

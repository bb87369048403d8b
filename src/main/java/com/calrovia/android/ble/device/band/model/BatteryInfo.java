/*
 * Holds the band's battery reading decoded from a raw frame: a state byte at index 6 and a
 * two-byte value at indexes 7–8, divided by 1000 into volts. After decoding, it stamps the current
 * time in seconds and converts the voltage to a percentage. The voltage window used for that is
 * chosen from the model number and software version in deviceInfo.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ShortUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;

import java.util.List;

public class BatteryInfo extends AbstractMeasureData {

    private int state;
    /**
     * -1 means not decoded; if decode never sets the voltage, -1 is at or below every window
     * minimum and gives 0 percent.
     */
    private float voltage = -1;
    private int batteryPercent = -1;

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "BatteryInfo(state=" + this.getState() + ", voltage=" + this.getVoltage() + ", batteryPercent=" + this.getBatteryPercent() + ")";
    }

    public int getState() {
        return this.state;
    }

    public float getVoltage() {
        return this.voltage;
    }

    public int getBatteryPercent() {
        return this.batteryPercent;
    }


    @Override
    public void decode(byte[] data) {
        try {
            // A frame of 7 or 8 bytes passes this check but throws on data[7] or data[8]; the
            // catch then keeps the state already read and the previous voltage.
            if (data.length > 6) {
                state = data[6] & 0xff;
                // For example, a raw value of 3900 becomes 3.9 V.
                voltage = ((float) ShortUtils.toShort(new byte[]{data[7], data[8]})) / 1000;
            }
        } catch (Exception ignore) {

        }

        this.utc = (int) (System.currentTimeMillis() / 1000);
        // Needs deviceInfo to be set on this object before decode, with a non-null model number
        // and software version, since both are used for string calls.
        decodeBatteryPercent(deviceInfo.getModelNumber(), deviceInfo.getSoftwareVersion());
    }

    /**
     * 根据型号和软件版本解析电量百分比
     *
     * @param modelNumber 型号
     * @param version     软件版本
     */
    public void decodeBatteryPercent(String modelNumber, String version) {
        float max;
        float min;
        if (modelNumber.contains("407") || modelNumber.contains("410")) {
            max = 3.0f;
            min = 2.1f;
        } else if (modelNumber.contains("405") && version.length() >= 2) {
            String deviceVer = version.substring(1);
            // A numeric version is compared as a number: "V60" gives 60 and "V100" gives 100, both newer
            // than 59. Any other version is compared as a string.
            if (deviceVer.matches("\\d{1,9}") ? Integer.parseInt(deviceVer) > 59 : deviceVer.compareTo("59") > 0) {
                max = 4.1f;
                min = 3.55f;
            } else {
                max = 4.1f;
                min = 3.64f;
            }
        } else {
            max = 4.1f;
            min = 3.6f;
        }
        batteryPercent = calculateBatteryPercent(voltage, max, min);
    }

    /**
     * Maps voltage linearly onto 0–100: at or below min gives 0, at or above max gives 100, and
     * Math.ceil rounds any fraction up. With the default 3.6–4.1 window, 3.85 V gives about 50,
     * and a voltage just above min gives 1, not 0.
     */
    private int calculateBatteryPercent(float voltage, float max, float min) {
        if (voltage <= min) {
            return 0;
        }

        if (voltage < max) {
            return (int) Math.ceil((voltage - min) / (max - min) * 100);
        } else {
            return 100;
        }
    }


    @Override
    public List<MeasureCommand> getCommand() {
        return null;
    }
}

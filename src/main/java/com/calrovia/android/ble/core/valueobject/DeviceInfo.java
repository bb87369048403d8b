package com.calrovia.android.ble.core.valueobject;

import com.calrovia.android.ble.core.application.model.Battery;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What is known about one device: from the advertisement (mac, name), the device class (protocol
 * and device type), the device-information characteristics and the bind session.
 */
public class DeviceInfo {

    /**
     * Bind code sent in the login reply while binding: the band then confirms the pairing by
     * itself, without asking the user for its random number.
     */
    public static final int AUTO_CONFIRM_BIND_CODE = 5;

    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private String mac;
    private String deviceName;
    private String deviceType;
    private String protocolType;
    private String deviceId;
    private String modelNumber;
    private String softwareVersion;
    private int bindCode = AUTO_CONFIRM_BIND_CODE;
    private String randomNumber;
    private Battery battery;
    private String ctei;

    public DeviceInfo(String mac, String deviceName, String protocolType, String deviceType) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.protocolType = protocolType;
        this.deviceType = deviceType;
    }

    /**
     * Service UUIDs listed in an advertisement: AD types 0x02/0x03 (16-bit) and 0x06/0x07
     * (128-bit, little-endian). A null record gives an empty list.
     */
    public static List<UUID> parseGattServicesUuid(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<>();
        if (scanRecord == null) {
            return uuids;
        }
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int type = buffer.get() & 0xFF;
            length--;
            if (type == 0x02 || type == 0x03) {
                for (; length >= 2; length -= 2) {
                    uuids.add(UUID.fromString(String.format("%08x", buffer.getShort() & 0xFFFF) + BASE_UUID_SUFFIX));
                }
            } else if (type == 0x06 || type == 0x07) {
                for (; length >= 16; length -= 16) {
                    long least = buffer.getLong();
                    uuids.add(new UUID(buffer.getLong(), least));
                }
            }
            ((Buffer) buffer).position(buffer.position() + length);
        }
        return uuids;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getBindCode() {
        return bindCode;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public Battery getBattery() {
        return battery;
    }

    public void setBattery(Battery battery) {
        this.battery = battery;
    }

    public String getCtei() {
        return ctei;
    }

    public void setCtei(String ctei) {
        this.ctei = ctei;
    }

    @Override
    public String toString() {
        return "DeviceInfo(mac=" + mac + ", deviceName=" + deviceName + ", deviceType=" + deviceType + ", protocolType=" + protocolType + ", deviceId=" + deviceId + ", modelNumber=" + modelNumber + ", softwareVersion=" + softwareVersion + ")";
    }
}

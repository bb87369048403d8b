package com.calrovia.android.ble.core.serializer;

import com.calrovia.android.ble.core.valueobject.DeviceInfo;

import java.util.List;

/**
 * A reading decoded from a device packet. Decoders get the whole packet, head included
 * ([AA][01][command] for the band), and set utc (epoch seconds).
 */
public abstract class AbstractMeasureData {

    private String id;

    protected int utc;

    protected DeviceInfo deviceInfo;

    public abstract void decode(byte[] data);

    /**
     * The commands whose packets this class decodes.
     */
    public abstract List<MeasureCommand> getCommand();

    public void setId(String id) {
        this.id = id;
    }

    public int getUtc() {
        return utc;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String toString() {
        return "AbstractMeasureData(id=" + id + ", utc=" + utc + ", mac=" + (deviceInfo == null ? null : deviceInfo.getMac()) + ")";
    }
}

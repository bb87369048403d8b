package com.calrovia.android.ble.device.band.ancs.model;

/**
 * 可序列化的
 */
public interface ByteSerializable {

    /**
     * @return 字节数组
     */
    byte[] serialize();

}

/*
 * Describes the GATT services the band uses. Each constant gives a service UUID and overrides only
 * the characteristic lookups it needs, while the enum-level methods supply the defaults. Those
 * defaults return the device-information read list, and null for notifications, the no-response
 * write and the write characteristic, so callers must handle null for a service that lacks a
 * channel. DFU is the only constant that adds a write-without-response characteristic.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.GattProfile;
import com.calrovia.android.ble.device.band.uuid.BandUuid;

import java.util.List;
import java.util.UUID;

/**
 * <b>功能描述：</b>手环用到的GATT服务与特征 <br>
 */
public enum GattService implements GattProfile {
    PROTOCOL {
        /**
         * 手环数据交互通道，需要写权限
         *
         * @return 协议数据的传输通道UUID
         */
        @Override
        public UUID getUuid() {
            return UUID.fromString("0000A500-0000-1000-8000-00805f9b34fb");
        }

        /**
         * 需要打开的通知通道
         *
         * @return 通知通道集合
         */
        @Override
        public List<String> getEnableCharacteristic() {
            // A new list is built on each call; its last entry is the same characteristic that DFU
            // enables.
            return ListUtils.newArrayList(
                    // 数据传输Notify
                    "0000fcc7-0000-1000-8000-00805f9b34fb",
                    // ANCS
                    "0000A503-0000-1000-8000-00805f9b34fb",
                    // 新协议 一键单测 数据回复 Notify
                    "0000A501-0000-1000-8000-00805f9b34fb",
                    // 新协议 一键单测 数据回传 Notify
                    "0000A701-0000-1000-8000-00805f9b34fb");
        }

        /**
         * 写通道：可写可回复
         *
         * @return 写通道
         */
        @Override
        public String getWriteCharacteristic() {
            return "0000A502-0000-1000-8000-00805f9b34fb";
        }
    },

    /**
     * OTA 相关服务 以及特征
     */
    DFU {
        /**
         * DFU服务
         *
         * @return DFU服务对应的UUID
         */
        @Override
        public UUID getUuid() {
            return UUID.fromString("0000A700-0000-1000-8000-00805f9b34fb");
        }

        /**
         * 通知特征
         */
        @Override
        public List<String> getEnableCharacteristic() {
            return ListUtils.newArrayList(
                    // OTA通道 notification
                    "0000A701-0000-1000-8000-00805f9b34fb"
            );
        }

        /**
         * 回复写特征：发送数据，并期待到期回调
         */
        @Override
        public String getWriteCharacteristic() {
            return "0000A702-0000-1000-8000-00805f9b34fb";
        }

        /**
         * 写特征：不需要回调，写操作快，用于大量发送数据，比如表盘
         */
        @Override
        public String getWriteNoResponseCharacteristic() {
            return "0000A703-0000-1000-8000-00805f9b34fb";
        }
    },

    /**
     * Apple Notification Center Service
     */
    ANCS {
        @Override
        public UUID getUuid() {
            return UUID.fromString("0000fcc0-0000-1000-8000-00805f9b34fb");
        }
        // Replaces the default read list with a single characteristic, the same one the default
        // list ends with.
        @Override
        public List<String> getReadCharacteristic() {
            return ListUtils.newArrayList(
                    "0000fcc8-0000-1000-8000-00805f9b34fb"
            );
        }

        @Override
        public String getWriteCharacteristic() {
            return "0000fcc6-0000-1000-8000-00805f9b34fb";
        }
    },

    /**
     * Only the UUID is given, so reads use the default list and the other lookups return null.
     */
    REALTIME_HR {
        @Override
        public UUID getUuid() {
            return UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        }
    },

    // 基础服务的读特征由枚举的默认实现提供

    ALICE {
        @Override
        public UUID getUuid() {
            return UUID.fromString("0000AC00-0000-1000-8000-00805F9B34FB");
        }
        // The write characteristic comes from BandUuid rather than a literal; notifications and
        // no-response writes keep their null defaults.
        @Override
        public String getWriteCharacteristic() {
            return BandUuid.DEVICE_ALICE_WRITE_DATA_UUID.getUuid().toString();
        }
    };

    /**
     * 读特征：设备信息数据
     *
     * @return 读取的特征集合
     */
    @Override
    public List<String> getReadCharacteristic() {
        // Used by every constant except ANCS, which overrides it.
        return ListUtils.newArrayList(
                // 厂商ID
                "00002a29-0000-1000-8000-00805f9b34fb",
                // 硬件版本
                "00002a24-0000-1000-8000-00805f9b34fb",
                // 序列号
                "00002a27-0000-1000-8000-00805f9b34fb",
                // 型号
                "00002a26-0000-1000-8000-00805f9b34fb",
                // 固件版本
                "00002a23-0000-1000-8000-00805f9b34fb",
                // mac地址
                "0000fcc8-0000-1000-8000-00805f9b34fb"
        );
    }

    /**
     * 需要打开的通知通道
     *
     * @return 通知通道集合
     */
    @Override
    public List<String> getEnableCharacteristic() {
        // Null means there are no notifications to enable; PROTOCOL and DFU override this.
        return null;
    }

    /**
     * 不需要写回调的写通道
     *
     * @return 写通道
     */
    @Override
    public String getWriteNoResponseCharacteristic() {
        // Only DFU overrides this.
        return null;
    }

    /**
     * 枚举自身对应的服务uuid
     */
    @Override
    public UUID getUuid() {
        // All five constants override getUuid, so none of them reaches this null default.
        return null;
    }

    /**
     * 需要写回调的写通道
     *
     * @return 写通道
     */
    @Override
    public String getWriteCharacteristic() {
        // Reached only by REALTIME_HR, since every other constant overrides it.
        return null;
    }


}

package com.calrovia.android.ble.core.serializer;

/**
 * A ServiceProfile given as a set of GATT constants (see the band's GattService).
 */
public interface GattProfile extends ServiceProfile {
}

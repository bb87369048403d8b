/*
 * Declares the connect call, which takes a variable argument list, and the disconnect-by-address
 * call.
 */
package com.ralrabex.devices.BleInterface;

public interface BleInterface {
    void connectBle(Object... object);
    void disconnectBle(String mac);
}

/*
 * Callback that hands its implementer a raw command byte array to send.
 */
package com.hx.health.activity.check.checkme;

public interface CallBackDataWork {
    void sendCmd(byte[] bytes);
}

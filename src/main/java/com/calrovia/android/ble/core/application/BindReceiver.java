package com.calrovia.android.ble.core.application;

import com.calrovia.android.ble.core.application.model.enums.BindState;

/**
 * Callbacks of one bind session, given to BleDeviceManager.bind.
 */
public interface BindReceiver {

    void onReceiveBindState(BindState bindState);

    /**
     * The band shows a random number that the user must enter (Band.inputRandomNumber).
     */
    void onReceiveRandomNumberRequest();

    /**
     * No device id is stored for the band yet; answer with BleDeviceManager.inputDeviceId.
     */
    void onReceiveDeviceIdRequest();
}

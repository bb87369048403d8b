package com.calrovia.android.ble.core.serializer.action;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.serializer.frame.Response;

/**
 * What a command does with a response (null when it is started without one).
 */
public interface Action<P extends Peripheral> {
    void doAction(Response response, P device);
}

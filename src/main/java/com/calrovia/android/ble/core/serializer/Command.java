package com.calrovia.android.ble.core.serializer;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.serializer.action.Action;
import com.calrovia.android.ble.core.serializer.frame.Response;

/**
 * A command of one device's protocol.
 */
public interface Command<P extends Peripheral, R extends Response> extends BasicCommand<P, R> {

    int getCommandId();

    Command getWaitCommand(P device);

    @Override
    Command nextCommand(P device);

    @Override
    Action<P> getAction();
}

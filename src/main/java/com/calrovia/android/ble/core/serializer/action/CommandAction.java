package com.calrovia.android.ble.core.serializer.action;

import com.calrovia.android.ble.core.aggregate.Peripheral;

/**
 * The action of a protocol command.
 */
public interface CommandAction<P extends Peripheral> extends Action<P> {
}

package com.calrovia.android.ble.core.serializer;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A setting written to the device: the command it goes under and its body.
 */
public abstract class AbstractConfig {

    /**
     * The body after the command byte; its whole backing array is sent.
     */
    public abstract ByteBuffer createBuffer();

    public abstract Command getCommand();

    /**
     * Default settings of this kind, or null when there are none.
     */
    public List<? extends AbstractConfig> defaultValue() {
        return null;
    }
}

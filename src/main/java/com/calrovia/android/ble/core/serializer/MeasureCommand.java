package com.calrovia.android.ble.core.serializer;

/**
 * A command that carries measurement data, known by its one-byte opcode.
 */
public interface MeasureCommand {
    int getCommandValue();
}

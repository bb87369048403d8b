/*
 * Sends a single control action to the band, such as disconnect, reboot or find, as a fixed 5-byte
 * payload. Equality goes by command only, so all Control instances count as the same config, and
 * there is no default value.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.util.List;

public class Control extends AbstractConfig {
    private State state;

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public ByteBuffer createBuffer() {
        // Four zero bytes and then the state's ordinal, so REBOOT is sent as 00 00 00 00 03; state
        // must not be null.
        return ByteBuffer.allocate(5)
                .putInt(0)
                .put((byte) state.ordinal());
    }

    @Override
    public Command getCommand() {
        return BandCommand.PUSH_CONTROL_STATUS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Control control = (Control) o;
        return getCommand() != null ? getCommand().equals(control.getCommand()) : control.getCommand() == null;
    }

    @Override
    public int hashCode() {
        return getCommand() != null ? getCommand().hashCode() : 0;
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // Returns null rather than an empty list.
        return null;
    }

    /**
     * Wire values are the ordinals, so inserting or reordering constants changes what each action
     * sends.
     */
    public enum State {
        LOGIN,
        DISCONNECT,
        UNBIND,
        REBOOT,
        RECOVERY,
        SHUTDOWN,
        DISCOVER,
        STOP_DISCOVER,
        STOP_DISCOVER_MOBILE,
        FIND
    }
}

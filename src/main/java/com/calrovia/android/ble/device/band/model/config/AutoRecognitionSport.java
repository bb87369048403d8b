/*
 * Holds the list of sport modes the band may recognize on its own, each paired with an on/off
 * flag, and packs it into the payload for the auto-recognition push command. defaultValue fills
 * the list with three modes, all enabled, and createBuffer writes two bytes per entry in list
 * order.
 */
package com.calrovia.android.ble.device.band.model.config;

import android.util.Pair;

import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.helper.ListHelper;
import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.DataType;
import com.calrovia.android.ble.device.band.model.enums.SportMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

@DataType
public class AutoRecognitionSport extends AbstractConfig {
    /**
     * pair的说明：
     *     First : 是否开启
     *     Second : 类型
     */
    List<Pair<Boolean, SportMode>> sportModes;

    public void setSportModes(List<Pair<Boolean, SportMode>> sportModes) {
        this.sportModes = sportModes;
    }

    public List<Pair<Boolean, SportMode>> getSportModes() {
        return sportModes;
    }

    @Override
    public ByteBuffer createBuffer() {
        // Two bytes per pair, so the three default modes give a 6-byte buffer. sportModes must be
        // set, or defaultValue called, before this runs; a null list throws at size().
        ByteBuffer buffer = ByteBuffer.allocate(2 * sportModes.size()).order(ByteOrder.BIG_ENDIAN);
        Stream.of(sportModes)
                .forEach(pair -> {
                    // The wire order is the mode type first and then the flag, the reverse of the
                    // Pair order. RUNNING enabled is written as its type byte followed by 1.
                    buffer.put((byte) pair.second.getType())
                            .put((byte) (pair.first ? 1 : 0));
                });
        // The buffer is returned with its position just past the last byte written.
        return buffer;
    }

    @Override
    public Command getCommand() {
        return BandCommand.PUSH_AUTO_RECOGNITION;
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // Replaces this instance's list and returns the instance itself as the only default.
        sportModes = ListHelper.newArrayList(
                new Pair<>(true, SportMode.RUNNING),
                new Pair<>(true, SportMode.NEW_RUNNING),
                new Pair<>(true, SportMode.HEALTH_WALKING)
        );
        return ListHelper.newArrayList(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AutoRecognitionSport sport = (AutoRecognitionSport) o;
        // Equality looks only at the command, so any two instances of this class are equal and
        // share one hash code.
        return getCommand() != null ? getCommand().equals(sport.getCommand()) : sport.getCommand() == null;
    }

    @Override
    public int hashCode() {
        return getCommand() != null ? getCommand().hashCode() : 0;
    }
}

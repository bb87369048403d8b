/*
 * Ties the MEDITATION band command to this record; decoding is inherited, so the payload after the
 * three-byte head stays as raw bytes.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.util.List;

/**
 * Meditation record; kept undecoded (see PacketMeasureData).
 */
public class Meditation extends PacketMeasureData {

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.MEDITATION);
    }
}

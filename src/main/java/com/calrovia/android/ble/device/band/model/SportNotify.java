/*
 * Accepts SPORTS_MODE_NOTIFY alone; the mode change is not parsed, and only the bytes after the
 * three-byte head are stored by the inherited decode.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.util.List;

/**
 * Sport mode change record; kept undecoded (see PacketMeasureData).
 */
public class SportNotify extends PacketMeasureData {

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.SPORTS_MODE_NOTIFY);
    }
}

/*
 * Claims SPORTS_PACE_DATA packets for this type; the inherited decode keeps everything after the
 * three-byte head unparsed, readable through getData.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.util.List;

/**
 * Sport pace record; kept undecoded (see PacketMeasureData).
 */
public class Pace extends PacketMeasureData {

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.SPORTS_PACE_DATA);
    }
}

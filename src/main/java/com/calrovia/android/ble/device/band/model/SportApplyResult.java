/*
 * Takes PEDOMETER_REPORT_APPLY_SPORT_STATUS packets; no result field is read here, and the
 * inherited decode just keeps the bytes after the head for getData.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.util.List;

/**
 * Sport start request result record; kept undecoded (see PacketMeasureData).
 */
public class SportApplyResult extends PacketMeasureData {

    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.PEDOMETER_REPORT_APPLY_SPORT_STATUS);
    }
}

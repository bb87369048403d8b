package com.calrovia.android.ble.core.serializer;

import java.util.List;

/**
 * A packet that holds several readings; decodeList takes the place of decode.
 */
public abstract class AbstractMutiMeasureData extends AbstractMeasureData {

    public abstract List<AbstractMeasureData> decodeList(byte[] data);

    @Override
    public void decode(byte[] data) {
    }
}

/*
 * Decodes a batch of blood-oxygen readings from a big-endian frame and appends them as
 * BloodOxygenStatus entries. Each entry has a timestamp, an oxygen value and a heart rate. The
 * frame is tied to BandCommand.BLOOD_OXYGEN.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import io.reactivex.Observable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BloodOxygen extends AbstractMeasureData {

    /**
     * decode appends to this list rather than replacing it, so decoding twice into the same object
     * keeps both batches.
     */
    List<BloodOxygenStatus> bloodOxygenStatuses = new ArrayList<>();

    public void setBloodOxygenStatuses(List<BloodOxygenStatus> bloodOxygenStatuses) {
        this.bloodOxygenStatuses = bloodOxygenStatuses;
    }

    @Override
    public String toString() {
        return "BloodOxygen(bloodOxygenStatuses=" + this.getBloodOxygenStatuses() + ")";
    }

    public List<BloodOxygenStatus> getBloodOxygenStatuses() {
        return this.bloodOxygenStatuses;
    }


    @Override
    public void decode(byte[] data) {


        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(7);
        // Record count, a signed two-byte value at indexes 7–8; records start at index 9, and
        // Observable.range rejects a negative count.
        short count = byteBuffer.getShort();
        // Each record is 6 bytes: a 4-byte UTC, then one unsigned byte for oxygen and one for
        // heart rate. With count 2 the records span indexes 9–20, read in order from the shared
        // buffer position.
        Observable.range(0, count).subscribe(o -> {
            BloodOxygenStatus bloodOxygenStatus = new BloodOxygenStatus();
            bloodOxygenStatus.utc = byteBuffer.getInt();
            bloodOxygenStatus.bloodOxygenValue = UnsignedByteUtils.toInt(byteBuffer.get());
            bloodOxygenStatus.heartRate = UnsignedByteUtils.toInt(byteBuffer.get());
            bloodOxygenStatuses.add(bloodOxygenStatus);
        });


    }

    @Override
    public List<MeasureCommand> getCommand() {
        return Collections.singletonList(BandCommand.BLOOD_OXYGEN);
    }


    public static class BloodOxygenStatus {
        /**
         * Never set by decode; stays 0 unless setStatus is called.
         */
        private int status;
        private int utc;
        private int bloodOxygenValue;
        private int heartRate;

        public void setBloodOxygenValue(int bloodOxygenValue) {
            this.bloodOxygenValue = bloodOxygenValue;
        }

        public void setHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUtc(int utc) {
            this.utc = utc;
        }

        public int getUtc() {
            return this.utc;
        }

        public int getStatus() {
            return this.status;
        }

        public int getBloodOxygenValue() {
            return this.bloodOxygenValue;
        }

        public int getHeartRate() {
            return this.heartRate;
        }

    }
}

/*
 * Decodes a calorie series for a running or other sport session from a big-endian frame whose byte
 * 2 names the command. Running frames carry no mode bytes and are fixed to SportMode.RUNNING with
 * sub-mode 1. Sports frames carry a mode byte and a sub-mode byte. Both then share a timestamp, an
 * offset, a reside value and a counted list of two-byte calorie values.
 */
package com.calrovia.android.ble.device.band.model;

import com.calrovia.android.ble.core.helper.ListUtils;
import com.calrovia.android.ble.core.helper.UnsignedByteUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.MeasureCommand;
import com.calrovia.android.ble.device.band.model.enums.SportMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import io.reactivex.Observable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Calories extends AbstractMeasureData {

    private SportMode sportMode;
    private int subMode;
    private int utcOffset;
    private int quantity;
    private int reside;
    private List<Short> calories;

    public void setCalories(List<Short> calories) {
        this.calories = calories;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReside(int reside) {
        this.reside = reside;
    }

    public void setSportMode(SportMode sportMode) {
        this.sportMode = sportMode;
    }

    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }

    public void setUtcOffset(int utcOffset) {
        this.utcOffset = utcOffset;
    }

    @Override
    public String toString() {
        return "Calories(sportMode=" + this.getSportMode() + ", subMode=" + this.getSubMode() + ", utcOffset=" + this.getUtcOffset() + ", quantity=" + this.getQuantity() + ", reside=" + this.getReside() + ", calories=" + this.getCalories() + ")";
    }

    public SportMode getSportMode() {
        return this.sportMode;
    }

    public int getSubMode() {
        return this.subMode;
    }

    public int getUtcOffset() {
        return this.utcOffset;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public int getReside() {
        return this.reside;
    }

    public List<Short> getCalories() {
        return this.calories;
    }


    @Override
    public void decode(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(2);
        // If this byte matches neither command, sportMode stays null, subMode stays 0, and parsing
        // continues from index 3 as for running.
        int value = UnsignedByteUtils.toInt(byteBuffer.get());
        if (value == BandCommand.RUNNING_CALORIE_DATA.getCommandValue()) {
            sportMode = SportMode.RUNNING;
            subMode = 1;
        }
        if (value == BandCommand.SPORTS_CALORIE_DATA.getCommandValue()) {
            sportMode = SportMode.fromType(UnsignedByteUtils.toInt(byteBuffer.get()));
            subMode = UnsignedByteUtils.toInt(byteBuffer.get());

        }
        // Read from index 3 for running frames and from index 5 for sports frames, because sports
        // frames carry two extra mode bytes.
        utc = byteBuffer.getInt();
        // The raw byte counts steps of 5, so a byte of 3 stores 15.
        utcOffset = UnsignedByteUtils.toInt(byteBuffer.get()) * 5;
        reside = byteBuffer.getShort();
        // Signed count of the two-byte entries that follow; in a running frame with count 4, the
        // entries occupy indexes 12–19.
        short num = byteBuffer.getShort();
        // A new list on every decode, so a second decode replaces the previous series instead of
        // appending to it.
        calories = new ArrayList<>();
        Observable.range(0, num)
                .subscribe(integer -> calories.add(byteBuffer.getShort()));

        // Equals the decoded count here, but setQuantity or setCalories can later make it disagree
        // with the list.
        quantity = calories.size();

    }


    @Override
    public List<MeasureCommand> getCommand() {
        return ListUtils.newArrayList(BandCommand.RUNNING_CALORIE_DATA, BandCommand.SPORTS_CALORIE_DATA);
    }


}

package com.ralrabex.devices.peripheral;

/** A body-temperature reading in °C. */
public class TwjEvent {

    private final float temp;

    public TwjEvent(float temp) {
        this.temp = temp;
    }

    public float getTemp() {
        return temp;
    }
}

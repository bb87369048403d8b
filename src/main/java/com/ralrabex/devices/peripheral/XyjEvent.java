/*
 * Immutable blood-pressure reading. The constructor takes systolic, diastolic and pulse in that
 * order. Nothing checks that the values are positive or that systolic exceeds diastolic.
 */
package com.ralrabex.devices.peripheral;

/** A blood-pressure reading: systolic, diastolic (mmHg) and pulse. */
public class XyjEvent {

    private final int sbp;
    private final int dbp;
    private final int pulse;

    public XyjEvent(int sbp, int dbp, int pulse) {
        this.sbp = sbp;
        this.dbp = dbp;
        this.pulse = pulse;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public int getPulse() {
        return pulse;
    }
}

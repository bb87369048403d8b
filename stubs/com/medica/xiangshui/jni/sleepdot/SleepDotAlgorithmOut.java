// Stand-in for the Medica sleep algorithm's SleepDotAlgorithmOut: the per-night results the native algorithm fills in (minutes, percentages, per-minute curves).
package com.medica.xiangshui.jni.sleepdot;

public class SleepDotAlgorithmOut {
    private short flaginvalid;
    private short analysVer;
    private short offsetMS;
    private short latencymins;
    private short monitormins;
    private short sleepscore;
    private short getupwakemins;
    private short sleepefficient;
    private short motionfreq;
    private short waketimesdurs;
    private short wakeminsdurs;
    private short deeppercent;
    private short transpercent;
    private short lightpercent;
    private short wakepercent;
    private short deepmins;
    private short wakemins;
    private short lightmins;
    private short transmins;
    private short markitem01;
    private short markitem02;
    private short markitem03;
    private short markitem04;
    private short markitem05;
    private short markitem06;
    private short markitem07;
    private int[] motion_intensity = new int[0];
    private byte[] sleep_stage = new byte[0];
    private float[] sleep_curve = new float[0];
    private short[] sleep_event = new short[0];

    public short getFlaginvalid() {
        return flaginvalid;
    }

    public short getAnalysVer() {
        return analysVer;
    }

    public short getOffsetMS() {
        return offsetMS;
    }

    public short getLatencymins() {
        return latencymins;
    }

    public short getMonitormins() {
        return monitormins;
    }

    public short getSleepscore() {
        return sleepscore;
    }

    public short getGetupwakemins() {
        return getupwakemins;
    }

    public short getSleepefficient() {
        return sleepefficient;
    }

    public short getMotionfreq() {
        return motionfreq;
    }

    public short getWaketimesdurs() {
        return waketimesdurs;
    }

    public short getWakeminsdurs() {
        return wakeminsdurs;
    }

    public short getDeeppercent() {
        return deeppercent;
    }

    public short getTranspercent() {
        return transpercent;
    }

    public short getLightpercent() {
        return lightpercent;
    }

    public short getWakepercent() {
        return wakepercent;
    }

    public short getDeepmins() {
        return deepmins;
    }

    public short getWakemins() {
        return wakemins;
    }

    public short getLightmins() {
        return lightmins;
    }

    public short getTransmins() {
        return transmins;
    }

    public short getMarkitem01() {
        return markitem01;
    }

    public short getMarkitem02() {
        return markitem02;
    }

    public short getMarkitem03() {
        return markitem03;
    }

    public short getMarkitem04() {
        return markitem04;
    }

    public short getMarkitem05() {
        return markitem05;
    }

    public short getMarkitem06() {
        return markitem06;
    }

    public short getMarkitem07() {
        return markitem07;
    }

    public int[] getMotion_intensity() {
        return motion_intensity;
    }

    public byte[] getSleep_stage() {
        return sleep_stage;
    }

    public float[] getSleep_curve() {
        return sleep_curve;
    }

    public short[] getSleep_event() {
        return sleep_event;
    }
}

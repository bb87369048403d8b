// Stand-in for the result of the closed native sleep-analysis library: stages, score and times worked out here from the minute records.
package com.medica.xiangshui.jni.sleepdot;

/**
 * Reads each minute as: feature1 = amount of movement, feature2 = breathing rate (0 = none
 * detected), status flag non-zero = minute marked by the device (nobody measured).
 * <p>
 * Stage of a minute (0 awake, 1 light, 2 mid, 3 deep), from its movement averaged over 5 minutes
 * against the night's mean movement m: not measured or at least 2m = awake; at least m = light;
 * below m/2 with a steady breath (range at most 2 over 5 minutes) = deep; else mid. Sleep starts
 * at the first 5 minutes in a row asleep and ends at the last minute asleep. Percentages are of
 * that sleep period; efficiency = minutes asleep in it / monitored minutes; score = 60% efficiency
 * + 25% mid and deep share + 15% sleep length against 8 h. No earlier nights are known, so the
 * comparison items are 0. flaginvalid: 0x01 no sleep found, 0x100 nothing measured, 0x200 the
 * arrays differ in length.
 */
public class SleepDotAlgorithmOut {
    private static final int VERSION = 1;
    private int flaginvalid;
    private int monitormins, latencymins, getupwakemins, sleepscore, sleepefficient, motionfreq;
    private int waketimesdurs, wakeminsdurs, wakemins, deepmins, transmins, lightmins;
    private int deeppercent, transpercent, lightpercent, wakepercent;
    private int[] motionIntensity = new int[0];
    private int[] sleepStage = new int[0];
    private float[] sleepCurve = new float[0];
    private short[] sleepEvent = new short[0];

    public SleepDotAlgorithmOut(char[] feature1, char[] feature2, char[] statusFlag) {
        int n = feature1.length;
        monitormins = n;
        if (n == 0 || feature2.length != n || statusFlag.length != n) {
            flaginvalid = 0x200;
            return;
        }
        boolean[] measured = new boolean[n];
        long motionSum = 0;
        int measuredCount = 0;
        for (int i = 0; i < n; i++) {
            measured[i] = statusFlag[i] == 0 && feature2[i] > 0;
            if (measured[i]) {
                motionSum += feature1[i];
                measuredCount++;
            }
        }
        motionIntensity = new int[n];
        sleepStage = new int[n];
        sleepCurve = new float[n];
        sleepEvent = new short[n];
        for (int i = 0; i < n; i++) {
            motionIntensity[i] = feature1[i];
        }
        if (measuredCount == 0) {
            flaginvalid = 0x100;
            latencymins = n;
            return;
        }
        float mean = Math.max(1f, (float) motionSum / measuredCount);
        int moving = 0;
        for (int i = 0; i < n; i++) {
            float motion = 0;
            int breathMin = Integer.MAX_VALUE, breathMax = 0, count = 0;
            for (int k = Math.max(0, i - 2); k <= Math.min(n - 1, i + 2); k++) {
                motion += feature1[k];
                count++;
                if (measured[k]) {
                    breathMin = Math.min(breathMin, feature2[k]);
                    breathMax = Math.max(breathMax, feature2[k]);
                }
            }
            motion /= count;
            if (measured[i] && feature1[i] >= 2 * mean) {
                moving++;
            }
            if (!measured[i] || motion >= 2 * mean) {
                sleepStage[i] = 0;
            } else if (motion >= mean) {
                sleepStage[i] = 1;
            } else if (motion < mean / 2 && breathMax - breathMin <= 2) {
                sleepStage[i] = 3;
            } else {
                sleepStage[i] = 2;
            }
        }
        for (int i = 0; i < n; i++) {
            float sum = 0;
            int count = 0;
            for (int k = Math.max(0, i - 2); k <= Math.min(n - 1, i + 2); k++) {
                sum += sleepStage[k];
                count++;
            }
            sleepCurve[i] = sum / count;
            if (sleepStage[i] == 0) {
                wakemins++;
            }
        }
        motionfreq = moving * 60 / n;
        int start = n;
        for (int i = 0, run = 0; i < n; i++) {
            run = sleepStage[i] > 0 ? run + 1 : 0;
            if (run == 5) {
                start = i - 4;
                break;
            }
        }
        latencymins = start;
        if (start == n) {
            flaginvalid = 0x01;
            return;
        }
        int end = n - 1;
        while (sleepStage[end] == 0) {
            end--;
        }
        getupwakemins = n - 1 - end;
        for (int i = start; i <= end; i++) {
            switch (sleepStage[i]) {
                case 0:
                    wakeminsdurs++;
                    if (sleepStage[i - 1] != 0) {
                        waketimesdurs++;
                    }
                    break;
                case 1:
                    lightmins++;
                    break;
                case 2:
                    transmins++;
                    break;
                default:
                    deepmins++;
            }
        }
        int period = end - start + 1;
        int asleep = period - wakeminsdurs;
        deeppercent = Math.round(deepmins * 100f / period);
        transpercent = Math.round(transmins * 100f / period);
        lightpercent = Math.round(lightmins * 100f / period);
        wakepercent = Math.round(wakeminsdurs * 100f / period);
        sleepefficient = asleep * 100 / n;
        float score = 0.6f * sleepefficient + 0.25f * (deepmins + transmins) * 100f / asleep
                + 0.15f * Math.min(100f, asleep * 100f / 480);
        sleepscore = Math.max(0, Math.min(100, Math.round(score)));
        sleepEvent[start] |= 0x01;
        if (end + 1 < n) {
            sleepEvent[end + 1] |= 0x02;
        }
    }

    public int getFlaginvalid() { return flaginvalid; }
    public int getAnalysVer() { return VERSION; }
    /** Minutes to move the start by; this analysis keeps the recording's start. */
    public int getOffsetMS() { return 0; }
    public int getLatencymins() { return latencymins; }
    public int getMonitormins() { return monitormins; }
    public int getSleepscore() { return sleepscore; }
    public int getGetupwakemins() { return getupwakemins; }
    public int getSleepefficient() { return sleepefficient; }
    /** Minutes with strong movement per hour. */
    public int getMotionfreq() { return motionfreq; }
    public int[] getMotion_intensity() { return motionIntensity; }
    public int[] getSleep_stage() { return sleepStage; }
    public float[] getSleep_curve() { return sleepCurve; }
    /** Bit 0x01 at the minute sleep starts, 0x02 at the minute after it ends. */
    public short[] getSleep_event() { return sleepEvent; }
    /** Wake spells inside the sleep period. */
    public int getWaketimesdurs() { return waketimesdurs; }
    /** Wake minutes inside the sleep period. */
    public int getWakeminsdurs() { return wakeminsdurs; }
    public int getDeeppercent() { return deeppercent; }
    public int getTranspercent() { return transpercent; }
    public int getLightpercent() { return lightpercent; }
    public int getWakepercent() { return wakepercent; }
    public int getDeepmins() { return deepmins; }
    /** Wake minutes over the whole recording. */
    public int getWakemins() { return wakemins; }
    public int getLightmins() { return lightmins; }
    public int getTransmins() { return transmins; }
    public short getMarkitem01() { return 0; }
    public short getMarkitem02() { return 0; }
    public short getMarkitem03() { return 0; }
    public short getMarkitem04() { return 0; }
    public short getMarkitem05() { return 0; }
    public short getMarkitem06() { return 0; }
    public short getMarkitem07() { return 0; }

    @Override
    public String toString() {
        return "SleepDotAlgorithmOut{flag=" + flaginvalid + ", mins=" + monitormins + ", latency=" + latencymins
                + ", getup=" + getupwakemins + ", score=" + sleepscore + ", deep/mid/light/wake%=" + deeppercent + "/"
                + transpercent + "/" + lightpercent + "/" + wakepercent + "}";
    }
}

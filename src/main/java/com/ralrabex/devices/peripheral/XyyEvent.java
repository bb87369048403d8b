/*
 * Event holding an spo2 reading and an xinlv value. The constructor takes spo2 as an int and
 * widens it to float.
 */
package com.ralrabex.devices.peripheral;

public class XyyEvent {

    private float spo2;
    private int xinlv;

    public XyyEvent(int spo2,int xinlv) {
        this.spo2 =spo2;
        this.xinlv =xinlv;
    }

    public float getSpo2() {
        return spo2;
    }

    public int getXinlv() {
        return xinlv;
    }

    public void setXinlv(int xinlv) {
        this.xinlv = xinlv;
    }

    public void setSpo2(float spo2) {
        this.spo2 = spo2;
    }

    /**
     * Only spo2 is printed, and xinlv does not appear in the result.
     */
    @Override
    public String toString() {
        return "XyyEvent{" +
                "spo2=" + spo2 +
                '}';
    }


}

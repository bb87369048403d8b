/*
 * Carries the fields of one refund request as plain strings, with no checks or conversion; callers
 * fill it through the setters.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class TuiKuanRequestBean implements Serializable {

    /**
     * id : dsfsdf
     * refundtype : 1
     * refundreason : dfsdds
     * refundimages : xxx,ooo,www
     */

    private String id;
    private String refundtype;
    private String refundreason;
    /**
     * A single string holding several image entries joined by commas, as the sample above shows;
     * nothing here splits or counts them.
     */
    private String refundimages;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    public String getRefundreason() {
        return refundreason;
    }

    public void setRefundreason(String refundreason) {
        this.refundreason = refundreason;
    }

    public String getRefundimages() {
        return refundimages;
    }

    public void setRefundimages(String refundimages) {
        this.refundimages = refundimages;
    }
}

package com.hx.health.bean;

import java.util.List;

/**
 * One device block of a measurement upload: its items (QuotaItem) and an optional appendix (JSON text).
 */
public class AppDevice {
    private String name;
    private String kind;
    private List<QuotaItem> items;
    private String appendix;

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setItems(List<QuotaItem> items) {
        this.items = items;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }
}

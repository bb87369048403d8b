package com.hx.health.bean;

import java.util.List;

/**
 * Order count of one order state (state [0] = "new", "paied", ...).
 */
public class GoodsStateBean {
    private List<String> state;
    private String count;

    public List<String> getState() {
        return state;
    }

    public String getCount() {
        return count;
    }
}

package com.hx.health.bean;

import java.util.List;

/**
 * Answer of the cookbook type API: code (200 = ok), message and the type names.
 */
public class CookBookBean {
    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}

package com.hx.health.bean;

/**
 * Emotion recommendation answer; data is JSON text.
 */
public class EmotionalDataBean {
    private String data;

    public String getData() {
        return data;
    }
}

package com.hx.health.bean;

/**
 * Preset question (name) with its answer (content) of the health counselling card.
 */
public class AiMsgBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}

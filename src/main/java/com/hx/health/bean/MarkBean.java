package com.hx.health.bean;

import java.util.List;

/**
 * Grading of a body index (the appendix of an item): level, level names, tick values, description and advice.
 */
public class MarkBean {
    private String level;
    private List<String> levels;
    private List<String> ticks;
    private String description;
    private String advice;

    public String getLevel() {
        return level;
    }

    public List<String> getLevels() {
        return levels;
    }

    public List<String> getTicks() {
        return ticks;
    }

    public String getDescription() {
        return description;
    }

    public String getAdvice() {
        return advice;
    }
}

/*
 * Holds one choice in an icon list: a drawable or resource id, a label, and a selection flag that
 * the list flips as the user taps.
 */
package com.hx.health.bean;

/**
 * Selectable option with an icon (course wizard).
 */
public class PartBean {
    private int icon;
    private String name;
    private boolean select;

public PartBean(int icon, String name, boolean select) {
    this.icon = icon;
    this.name = name;
    this.select = select;
}

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The selection flag is the only mutable field; icon and name keep their constructor values.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}

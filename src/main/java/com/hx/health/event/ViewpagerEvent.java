package com.hx.health.event;

/**
 * EventBus message telling the post pages which page of the pager is now shown.
 */
public class ViewpagerEvent {
    private int type;
    private int position;

    public ViewpagerEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

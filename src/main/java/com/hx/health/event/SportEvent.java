package com.hx.health.event;

/**
 * EventBus message with the result of a sport band operation.
 */
public class SportEvent {
    private boolean success;
    private int type;
    private String msg;

    public SportEvent(boolean success, int type, String msg) {
        this.success = success;
        this.type = type;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}

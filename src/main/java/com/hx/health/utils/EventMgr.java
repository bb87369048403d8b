package com.hx.health.utils;

/**
 * Event callback of the scale screens.
 */
public class EventMgr {
    public interface Event {
        void onCallBack(Object message);
    }
}

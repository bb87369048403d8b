package com.calrovia.android.ble.core.application;

import android.content.Context;

/**
 * The application context, set by BleDeviceManager.init.
 */
public class ApplicationContext {
    public static Context context;
}

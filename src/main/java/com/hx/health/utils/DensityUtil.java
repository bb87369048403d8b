package com.hx.health.utils;

import android.content.Context;

/**
 * Unit conversion, and the text for a sleep-dot SDK result status.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Status values of the SDK's CallbackData: 0 ok, -1 not connected, -2 timeout, -3 failed or
     * refused by the device, -4 Bluetooth (or network) off, -5 invalid parameter.
     */
    public static String getErrMsg(int status) {
        switch (status) {
            case 0:
                return "操作成功";
            case -1:
                return "设备未连接";
            case -2:
                return "操作超时";
            case -3:
                return "操作失败";
            case -4:
                return "蓝牙未开启";
            case -5:
                return "参数错误";
            default:
                return "未知错误(" + status + ")";
        }
    }
}

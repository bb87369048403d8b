/*
 * Logs error text under tag OkHttp, only while debug is true.
 */
package com.hx.health.okhttp.utils;

import android.util.Log;

/**
 * 错误信息日志打印
 */
public class L {
    private static boolean debug;
    public static void e(String msg){
        if (debug){
            Log.e("OkHttp",msg);
        }
    }
}

package com.hx.health.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hx.health.application.HxHealthApp;

/**
 * Short toasts on the application context; callable from any thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void s(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(HxHealthApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HxHealthApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

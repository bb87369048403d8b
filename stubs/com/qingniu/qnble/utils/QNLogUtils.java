// Stand-in for the QN SDK's log utility: Logcat plus the external log listener.
package com.qingniu.qnble.utils;

import android.util.Log;

public final class QNLogUtils {
    private QNLogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        QNExternalLogManager.QNExternalLogListener listener = QNExternalLogManager.getInstance().getListener();
        if (listener != null) {
            listener.onLog(tag + ": " + msg);
        }
    }
}

// Stand-in for the QN SDK's logger: writes through QNLogUtils, which also feeds the app's log listener.
package sdk.core.util;

import com.qingniu.qnble.utils.QNLogUtils;

public final class SdkLogger {
    private static final String TAG = "QNSdk";

    private SdkLogger() {
    }

    public static void debug(String tag, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        QNLogUtils.log(tag, text.toString());
    }

    public static void info(String tag, String msg) {
        QNLogUtils.log(tag, msg);
    }

    public static void info(String msg) {
        QNLogUtils.log(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        QNLogUtils.log(tag, msg);
    }

    public static void error(String tag, String msg) {
        QNLogUtils.log(tag, msg);
    }

    public static void log(String tag, String msg) {
        QNLogUtils.log(tag, msg);
    }
}

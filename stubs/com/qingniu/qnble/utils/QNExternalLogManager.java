// Stand-in for the QN SDK's external log hook: holds the one listener that receives the SDK's log lines.
package com.qingniu.qnble.utils;

public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener listener;

    public interface QNExternalLogListener {
        void onLog(String log);
    }

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.listener = listener;
    }

    QNExternalLogListener getListener() {
        return listener;
    }
}

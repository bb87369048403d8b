/*
 * Runs tasks on the main thread, on a fresh thread, or on one thread per ThreadUtil instance that
 * refuses new work while its previous task still runs.
 */
package com.ralrabex.devices.ble;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public static void runOnMain(Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The task is always posted, so it runs later even when called from the main thread.
        mainHandler.post(runnable);
    }

    public static void runOnNew(Runnable runnable) {
        new Thread(runnable).start();
    }

    private SingleThread singleThread;

    public void runOnSingleNew(Runnable runnable) {
        // A runnable passed while the earlier one is still running is dropped, not queued.
        if (this.singleThread != null && !this.singleThread.isStop()){
            return;
        }
        singleThread = new SingleThread(runnable);
        this.singleThread.start();
    }
    private class SingleThread extends Thread{

        private volatile boolean isStop = false;
        private Runnable runnable;
        public SingleThread(Runnable runnable){
            this.runnable = runnable;
        }
        @Override
        public void run() {
            try {
                if (!isStop){
                    this.runnable.run();
                }
            } finally {
                // Set in finally, so a task that throws still frees the slot; the volatile field
                // makes the change visible to runOnSingleNew.
                setStop(true);
            }
        }
        public void setStop(boolean stop){
            this.isStop = stop;
        }

        public boolean isStop() {
            return this.isStop;
        }
    }
}

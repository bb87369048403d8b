// Stand-in for the QN SDK's async task: runs doInBackground on a worker thread and the other steps on the main thread, holding the target weakly.
package sdk.core.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTaskBase<Params, Progress, Result, Target> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final WeakReference<Target> targetRef;

    protected AsyncTaskBase(Target target) {
        targetRef = new WeakReference<>(target);
    }

    protected abstract void onPreExecute(Target target);

    protected abstract Result doInBackground(Target target, Params... params);

    protected abstract void onPostExecute(Target target, Result result);

    /** Nothing runs once the target has been collected. */
    @SafeVarargs
    public final void execute(Params... params) {
        Target target = targetRef.get();
        if (target == null) {
            return;
        }
        onPreExecute(target);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Target worker = targetRef.get();
            if (worker == null) {
                return;
            }
            Result result = doInBackground(worker, params);
            main.post(() -> {
                Target last = targetRef.get();
                if (last != null) {
                    onPostExecute(last, result);
                }
            });
        });
    }
}

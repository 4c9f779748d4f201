package task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs AdTaskBase steps: onStart on the calling thread, doInBackground on one background thread,
 * then onResult and onFinish on the main thread.
 */
public class AdTask {
    private volatile boolean cancelled;

    public void execute(final AdTaskBase[] tasks) {
        for (AdTaskBase task : tasks) {
            task.onStart();
        }
        new Thread(() -> {
            final boolean[] results = new boolean[tasks.length];
            for (int i = 0; i < tasks.length; i++) {
                try {
                    tasks[i].doInBackground();
                    results[i] = true;
                } catch (RuntimeException e) {
                    Log.e("AdTask", "background step failed", e);
                    cancelled = true;
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (int i = 0; i < tasks.length; i++) {
                    tasks[i].onResult(results[i]);
                    tasks[i].onFinish();
                }
            });
        }).start();
    }

    /** True when a background step threw and was cut short. */
    public boolean isCancelled() {
        return cancelled;
    }
}

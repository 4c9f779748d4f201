package task;

/**
 * One step of an AdTask; subclasses override the steps they need.
 */
public class AdTaskBase {

    public AdTaskBase(Object arg) {
    }

    /** Runs on the thread that called AdTask.execute, before the background work. */
    public void onStart() {
    }

    /** Runs off the main thread. */
    public void doInBackground() {
    }

    /** Runs on the main thread; false when doInBackground threw. */
    public void onResult(boolean result) {
    }

    /** Runs on the main thread after onResult. */
    public void onFinish() {
    }
}

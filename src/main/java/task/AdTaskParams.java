package task;

/**
 * A caller's job for BaseActivity.runAsyncTask: background work, then its completion on the main
 * thread.
 */
public interface AdTaskParams {
    void doInBackground();

    void onComplete(boolean cancelled);
}

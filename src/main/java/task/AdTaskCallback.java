package task;

/**
 * A piece of work handed to the main thread (see BaseActivity.postAction).
 */
public interface AdTaskCallback {
    void run();
}

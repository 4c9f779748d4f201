package com.telvivo.colorsplash.photoeditor;

import task.AdTask;
import task.AdTaskBase;

class AdTaskListener extends AdTaskBase {
    final AsyncTaskStarter starter;
    // The AdTask that runs this listener, which the starter has just put in the activity.
    final AdTask task;

    AdTaskListener(AsyncTaskStarter asyncTaskStarter, Object arg) {
        super(arg);
        this.starter = asyncTaskStarter;
        this.task = asyncTaskStarter.activity.asyncTask;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResult(boolean result) {
        super.onResult(result);
    }

    @Override
    public void doInBackground() {
        super.doInBackground();
        // The caller's background work runs after the base class step.
        this.starter.params.doInBackground();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The flag comes from this listener's own AdTask, even if a newer one has since started.
        this.starter.params.onComplete(this.task.isCancelled());
    }
}

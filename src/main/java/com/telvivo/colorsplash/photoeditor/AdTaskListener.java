package com.telvivo.colorsplash.photoeditor;

import task.AdTaskBase;

class AdTaskListener extends AdTaskBase {
    final AsyncTaskStarter starter;

    AdTaskListener(AsyncTaskStarter asyncTaskStarter, Object arg) {
        super(arg);
        this.starter = asyncTaskStarter;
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
        // The flag comes from whichever AdTask the activity holds when this finishes.
        this.starter.params.onComplete(this.starter.activity.asyncTask.isCancelled());
    }
}

package com.telvivo.colorsplash.photoeditor;

import task.AdTask;
import task.AdTaskBase;
import task.AdTaskCallback;
import task.AdTaskParams;

class AsyncTaskStarter implements AdTaskCallback {
    final AdTaskParams params;
    final BaseActivity activity;

    AsyncTaskStarter(BaseActivity baseActivity, AdTaskParams adTaskParams) {
        this.activity = baseActivity;
        this.params = adTaskParams;
    }

    @Override
    public void run() {
        // Each run replaces activity.asyncTask with a fresh AdTask, which AdTaskListener keeps for
        // the cancelled flag.
        this.activity.asyncTask = new AdTask();
        this.activity.asyncTask.execute(new AdTaskBase[]{new AdTaskListener(this, null)});
    }
}

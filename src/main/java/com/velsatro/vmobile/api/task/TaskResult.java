/*
 * Callback an ApiTask invokes on the UI thread with itself and its result.
 */
package com.velsatro.vmobile.api.task;

import android.os.AsyncTask;

public interface TaskResult {
    void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse);
}

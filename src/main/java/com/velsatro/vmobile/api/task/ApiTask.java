/*
 * Base of the background API calls. execute passes string params to doInBackground, which runs the
 * subclass's call off the UI thread, and onPostExecute hands the wrapped result to the TaskResult
 * given at construction. Any exception becomes a TaskResponse holding null, so a receiver cannot
 * tell a failure from a call that returned null.
 */
package com.velsatro.vmobile.api.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velsatro.vmobile.api.to.auth.UserCredentials;

/**
 * Calls an API in the background and hands its result to the TaskResult on the UI thread.
 */
public abstract class ApiTask extends AsyncTask<String, Void, TaskResponse> {

    private final TaskResult taskResult;

    protected ApiTask(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    protected abstract Object call(String... params) throws Exception;

    /**
     * Subclasses receive credentials as the JSON that UserCredentials.toString writes.
     */
    protected static UserCredentials readCredentials(String json) {
        return new Gson().fromJson(json, UserCredentials.class);
    }

    @Override
    protected TaskResponse doInBackground(String... params) {
        try {
            return new TaskResponse(call(params));
        } catch (Exception e) {
            e.printStackTrace();
            return new TaskResponse(null);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse taskResponse) {
        taskResult.onTaskResult(this, taskResponse);
    }
}

/*
 * Signs in through AuthenticationTimelineApi in the background, after readCredentials rebuilds the
 * user from the first param. A non-200 answer or an exception both reach the receiver as null.
 */
package com.velsatro.vmobile.api.task.auth;

import com.velsatro.vmobile.api.AuthenticationTimelineApi;
import com.velsatro.vmobile.api.task.ApiTask;
import com.velsatro.vmobile.api.task.TaskResult;

/**
 * Params: the credentials' JSON.
 */
public class DoAuthenticateTimelineTask extends ApiTask {

    public DoAuthenticateTimelineTask(TaskResult taskResult) {
        super(taskResult);
    }

    @Override
    protected Object call(String... params) throws Exception {
        return AuthenticationTimelineApi.authenticate(readCredentials(params[0]));
    }
}

/*
 * Gets an authenticated library address in the background, after readCredentials rebuilds the user
 * from the first param. A missing param makes call throw, and ApiTask then reports null.
 */
package com.velsatro.vmobile.api.task.auth;

import com.velsatro.vmobile.api.AuthenticationMinhaBibliotecaApi;
import com.velsatro.vmobile.api.task.ApiTask;
import com.velsatro.vmobile.api.task.TaskResult;

/**
 * Params: the credentials' JSON, the url to redirect to.
 */
public class DoAuthenticateMinhaBibliotecaTask extends ApiTask {

    public DoAuthenticateMinhaBibliotecaTask(TaskResult taskResult) {
        super(taskResult);
    }

    @Override
    protected Object call(String... params) throws Exception {
        return AuthenticationMinhaBibliotecaApi.authenticate(readCredentials(params[0]), params[1]);
    }
}

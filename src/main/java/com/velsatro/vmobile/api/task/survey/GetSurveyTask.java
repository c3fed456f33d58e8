/*
 * Fetches a survey in the background through SurveyApi.getSurvey, and ApiTask wraps whatever it
 * returns or turns an exception into null.
 */
package com.velsatro.vmobile.api.task.survey;

import com.velsatro.vmobile.api.SurveyApi;
import com.velsatro.vmobile.api.task.ApiTask;
import com.velsatro.vmobile.api.task.TaskResult;

/**
 * Params: survey id, survey host.
 */
public class GetSurveyTask extends ApiTask {

    public GetSurveyTask(TaskResult taskResult) {
        super(taskResult);
    }

    @Override
    protected Object call(String... params) {
        return SurveyApi.getSurvey(params[0], params[1]);
    }
}

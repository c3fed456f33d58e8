package com.velsatro.vmobile.api.task.survey;

import com.velsatro.vmobile.api.SurveyApi;
import com.velsatro.vmobile.api.task.ApiTask;
import com.velsatro.vmobile.api.task.TaskResult;
import com.velsatro.vmobile.api.to.survey.SetSurveyAnswerRequest;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;

/**
 * Params: the request's JSON, the url to post it to, whether it is the last page.
 */
public class SetSurveyTask extends ApiTask {

    public SetSurveyTask(TaskResult taskResult) {
        super(taskResult);
    }

    @Override
    protected Object call(String... params) {
        // Parsed with SurveyResponse.GSON, the same upper-camel-case naming toString writes, so
        // the request round-trips.
        SetSurveyAnswerRequest request = SurveyResponse.GSON.fromJson(params[0], SetSurveyAnswerRequest.class);
        // Only "true", in any case, marks the last page; a missing third param throws and gives
        // null.
        return SurveyApi.setSurvey(request, params[1], Boolean.parseBoolean(params[2]));
    }
}

/*
 * Loads a questionnaire as JSON and posts the user's answers back, both through HttpHelper.
 * getSurvey appends the questionnaire code to a base URL and wraps the returned object in a
 * SurveyResponse. setSurvey walks the questions of the request's questionnaire, builds one answer
 * object per question, and posts them together with the anonymity and last-page flags. Both
 * methods catch every exception and report it through the result's error field instead of
 * throwing.
 */
package com.velsatro.vmobile.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velsatro.vmobile.api.to.BaseApiResponse;
import com.velsatro.vmobile.api.to.survey.SetSurveyAnswerRequest;
import com.velsatro.vmobile.api.to.survey.SetSurveyResponse;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.helper.HttpHelper;

import java.util.Hashtable;

import org.json.JSONObject;

public final class SurveyApi {

    /**
     * The result starts as a fresh SetSurveyResponse, and success is set only on a 200 or 204
     * status.
     */
    public static SetSurveyResponse setSurvey(SetSurveyAnswerRequest request, String url, boolean isLastPage) {
        SetSurveyResponse result = new SetSurveyResponse();
        Hashtable<String, String> headers = new Hashtable<>();

        String json;
        try {
            JsonArray answerJsonArray = new JsonArray();
            for (SurveyResponse.Questao questao : request.getQuestionario().getQuestoes()) {
                JsonObject questaoJsonAnswer = new JsonObject();
                questaoJsonAnswer.addProperty("IdQuestao", questao.getIdQuestao());
                // IdInscricao is added only when the evaluated subject has an enrolment id, and
                // CodObjetoAvaliado additionally needs its own non-null value.
                if (request.getAvaliado() != null && request.getAvaliado().getIdInscricao() != null){
                    questaoJsonAnswer.addProperty("IdInscricao", request.getAvaliado().getIdInscricao());
                    if (request.getAvaliado().getCodObjetoAvaliado() != null){
                        questaoJsonAnswer.addProperty("CodObjetoAvaliado", request.getAvaliado().getCodObjetoAvaliado());
                    }
                }
                // Types V and U are closed questions: each option with a non-null answer adds its
                // IdOpcao, so marking options 5 and 7 gives RespostaFechada [5,7], and no key is
                // added when none is marked. Type A sends its free-text answer, and any other type
                // sends only the ids.
                if ((questao.getTipo().equals("V") || questao.getTipo().equals("U")) && questao.getOpcaos() != null) {
                    JsonArray opcoesJsonArray = new JsonArray();
                    for (SurveyResponse.OpcaoQuestao opcaoQuestao : questao.getOpcaos()) {
                        if (opcaoQuestao.getResposta() != null){
                            opcoesJsonArray.add(new JsonPrimitive(opcaoQuestao.getIdOpcao()));
                        }
                    }
                    if( opcoesJsonArray.size() > 0){
                        questaoJsonAnswer.add("RespostaFechada", opcoesJsonArray);
                    }
                } else if (questao.getTipo().equals("A") && questao.getResposta() != null) {
                    questaoJsonAnswer.addProperty("RespostaAberta", questao.getResposta());
                }
                // Every question is appended even without an answer, so the server receives one
                // entry per question.
                answerJsonArray.add(questaoJsonAnswer);
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("answers", answerJsonArray);
            jsonObject.addProperty("anonimo", request.getAnonimo());
            jsonObject.addProperty("isLastPage", isLastPage);
            json = jsonObject.toString();
            headers.put("content-type", "application/json; charset=utf-8");
            HttpHelper.Response response = HttpHelper.request(url, HttpHelper.RequestMethod.POST, headers, json);

            // For any other status the body is parsed as a JSON SetSurveyResponse; an absent body
            // throws and is reported through the catch.
            if (!(response.getCode() == 200 || response.getCode() == 204 /* no content */)){
                result = SetSurveyResponse.createByJson(new String(response.getData()), SetSurveyResponse.class);
            } else {
                result.setSuccess(true);
            }
        } catch (Exception e) {
            result.setError(e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    public static SurveyResponse getSurvey(String cdQuestionario, String baseUrl) {
        SurveyResponse result = new SurveyResponse();

        final Hashtable<String, String> headers = new Hashtable<>();
        // For example, base "base" and code "42" give "base/42?json=true".
        String url = String.format("%s/%s?json=true", baseUrl, cdQuestionario);
        try {
            headers.put("content-type", "application/json");
            HttpHelper.Response response = HttpHelper.request(url, HttpHelper.RequestMethod.GET, headers, null);

            if (response.getCode() == 200) {
                String strContent = new String(response.getData(), "UTF-8");
                Gson gson = new Gson();

                // Pega qualquer objeto, seja array ou objeto json.
                JsonElement jsonElement = gson.fromJson(strContent, JsonElement.class);
                // getAsJsonObject throws IllegalStateException when the body is a JSON array
                // rather than an object, and that error ends up in the catch.
                JsonObject element = jsonElement.getAsJsonObject();

                result = new SurveyResponse(element);
            } else {
                // A body with any status other than 200 is expected to be JSON whose error message
                // BaseApiResponse can read.
                result.setError(new BaseApiResponse(new JSONObject(new String(response.getData(), "UTF-8"))).getError());
            }
        } catch (Exception e) {
            result.setError(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }
}

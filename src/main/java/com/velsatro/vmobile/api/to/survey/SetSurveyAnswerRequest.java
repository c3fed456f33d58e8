/*
 * Holds the body for saving one page of answers. SetSurveyTask parses it with SurveyResponse.GSON
 * and toString writes it with the same instance, so the JSON names are "Questionario", "Avaliado"
 * and "Anonimo" both ways.
 */
package com.velsatro.vmobile.api.to.survey;

/**
 * One page of answers: a questionario for one evaluated person.
 */
public class SetSurveyAnswerRequest {

    private SurveyResponse.Questionario questionario;
    private SurveyResponse.Inscricao avaliado;
    /**
     * A Boolean, so it can stay null, and Gson's default then leaves the field out of the JSON.
     */
    private Boolean anonimo;

    public SurveyResponse.Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(SurveyResponse.Questionario questionario) {
        this.questionario = questionario;
    }

    public SurveyResponse.Inscricao getAvaliado() {
        return avaliado;
    }

    public void setAvaliado(SurveyResponse.Inscricao avaliado) {
        this.avaliado = avaliado;
    }

    public Boolean getAnonimo() {
        return anonimo;
    }

    public void setAnonimo(Boolean anonimo) {
        this.anonimo = anonimo;
    }

    @Override
    public String toString() {
        return SurveyResponse.GSON.toJson(this);
    }
}

package com.velsatro.vmobile.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.ui.fragment.SurveyAnswers;
import com.velsatro.vmobile.ui.fragment.SurveyStart;

import java.util.List;

/**
 * A survey: its intro, then a page of answers per questionario.
 */
public class Survey extends ActivityBase implements SurveyStart.SurveyStartListener, SurveyAnswers.SurveyAnswersListener {

    private String surveyUrl;
    private SurveyResponse.Pesquisa pesquisa;
    private int questionarioIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The survey starts again from its intro, so the screens that the system kept are not
        // restored: SurveyAnswers holds its questionario only in fields.
        super.onCreate(null);
        setContentView(R.layout.survey);
        String surveyId = getIntent().getStringExtra(SurveyStart.PARAM_SURVEY_ID);
        String surveyHost = getIntent().getStringExtra(SurveyStart.PARAM_SURVEY_HOST);
        // The answers are posted to the address the survey was read from.
        surveyUrl = surveyHost + "/" + surveyId;
        show(SurveyStart.newInstance(this, surveyId, surveyHost, this));
    }

    private void show(Fragment screen) {
        getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    private void showQuestionario() {
        List<SurveyResponse.Questionario> questionarios = pesquisa.getQuestionarios();
        // Only the last page gets isLast: with 3 questionarios, only index 2.
        boolean isLast = questionarioIndex == questionarios.size() - 1;
        show(SurveyAnswers.newInstance(this, questionarios.get(questionarioIndex), surveyUrl, this, isLast));
    }

    @Override
    public void setSelectedPesquisa(SurveyResponse.Pesquisa selectedPesquisa) {
        pesquisa = selectedPesquisa;
    }

    @Override
    public void onEnterClick(SurveyResponse.Pesquisa pesquisa) {
        this.pesquisa = pesquisa;
        // Entering always starts again at the first questionario.
        questionarioIndex = 0;
        showQuestionario();
    }

    @Override
    public Boolean isSurveyAnon() {
        // Needs pesquisa set before, by setSelectedPesquisa or onEnterClick.
        return pesquisa.getAnonimo();
    }

    @Override
    public void onDone(List<JsonObject> respostas) {
        // With 3 questionarios, done on index 2 makes it 3, which equals the size, so the activity
        // finishes.
        questionarioIndex++;
        if (questionarioIndex < pesquisa.getQuestionarios().size()) {
            showQuestionario();
        } else {
            finish();
        }
    }
}

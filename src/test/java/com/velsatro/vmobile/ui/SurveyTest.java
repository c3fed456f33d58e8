/*
 * Drives the Survey activity under Robolectric, started from Home's menu or from a direct intent,
 * against the survey backend. It answers by clicking rendered option rows and checks the screens,
 * the dialogs and what the backend stores. Every UI step is followed by TestSession.awaitTasks, so
 * background loads and saves finish before the next assertion. holdTasks latches keep a task
 * pending so that recreation can be tested mid-load or mid-save. setUp clears stored answers, so
 * each test starts with no saved responses, and the helpers all read the survey field that start
 * sets.
 */
package com.velsatro.vmobile.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.TestSession;
import com.velsatro.vmobile.api.SurveyApi;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.helper.HttpHelper;
import com.velsatro.vmobile.ui.fragment.SurveyAnswers;
import com.velsatro.vmobile.ui.fragment.SurveyStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Base URL of the survey service; a single survey's endpoint is HOST plus "/" and its id.
     */
    private static final String HOST = "http://localhost:8765/survey";

    /**
     * The activity under test. start assigns it, every view helper reads from it, and a recreate
     * replaces it.
     */
    private Survey survey;

    @Before
    public void setUp() {
        TestSession.startBackend();
        // Answers posted by earlier tests would otherwise come back as preselected options.
        BackendStub.clearAnswers();
    }

    /**
     * Opens the survey as Home's menu entry starts it.
     */
    private void start() throws Exception {
        // Home's survey click only records an activity start; the recorded intent is taken from
        // the shadow and built here, so Home's real extras are used.
        Home home = TestSession.launchHome(TestSession.read());
        home.onSurveyClick();
        start(shadowOf(home).getNextStartedActivity());
    }

    private void start(Intent intent) throws Exception {
        // setup runs create, start and resume; awaitTasks then lets the survey load finish before
        // any view is read.
        survey = Robolectric.buildActivity(Survey.class, intent).setup().get();
        TestSession.awaitTasks();
    }

    private String text(int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    private void tap(int id) throws Exception {
        survey.findViewById(id).performClick();
        TestSession.awaitTasks();
    }

    /**
     * Clicks one button of the latest dialog, e.g. DialogInterface.BUTTON_POSITIVE, and waits for
     * whatever that click starts.
     */
    private static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestSession.awaitTasks();
    }

    /**
     * Builds the row for the question at that list position straight from the adapter and returns
     * the option child at the given index. For an open question, child 0 is its EditText.
     */
    private View option(int question, int option) {
        ListView list = (ListView) survey.findViewById(R.id.survey_answers_list);
        View row = list.getAdapter().getView(question, null, list);
        return ((ViewGroup) row.findViewById(R.id.survey_question_options)).getChildAt(option);
    }

    private void choose(int question, int option) {
        option(question, option).performClick();
    }

    /**
     * Reads back, as JSON, the WSSavedRespostas the server attached to one question, picked by
     * questionnaire index and question index.
     */
    private static JsonArray saved(SurveyResponse survey, int questionario, int questao) {
        return SurveyResponse.GSON.toJsonTree(survey.getPesquisa().getQuestionarios().get(questionario).getQuestoes().get(questao).getWSSavedRespostas()).getAsJsonArray();
    }

    @Test
    public void surveyIsAnsweredPageByPageForEachEvaluatedPersonAndSent() throws Exception {
        start();
        assertEquals("Avaliação institucional 2026", text(R.id.survey_subtitle));
        tap(R.id.survey_btn_enter);

        assertEquals("Prof. Ana Souza", text(R.id.survey_answer_avaliado_name));
        // The first questionnaire evaluates two people, so the first page reads "1 de 2".
        assertEquals("1 de 2", text(R.id.avaliados_count_description));
        // For the first person: option 0 of question 0, option 1 of question 1, and typed text in
        // the open question 2.
        choose(0, 0);
        choose(1, 1);
        ((EditText) option(2, 0)).setText("Aulas muito claras");
        tap(R.id.survey_btn_next);

        assertEquals("Prof. Bruno Lima", text(R.id.survey_answer_avaliado_name));
        // On the last evaluated person the next button reads Concluir.
        assertEquals("Concluir", text(R.id.survey_btn_next));
        choose(0, 2);
        tap(R.id.survey_btn_next);
        // Finishing the first questionnaire saves it and shows a confirmation; pressing OK moves
        // on to the second questionnaire.
        assertEquals("Pesquisa salva.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Avaliação da infraestrutura", text(R.id.survey_answers_title));
        choose(0, 1);
        tap(R.id.survey_btn_next);
        // After the last questionnaire is saved, the confirmation closes the activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(survey.isFinishing());

        // Fetching survey 1 again shows what was posted, per evaluated person. Position 0 for P1
        // and position 2 for P2 on question 0 come back as IdOpcao 11 and 13.
        SurveyResponse sent = SurveyApi.getSurvey("1", HOST);
        assertEquals("[{\"CodObjetoAvaliado\":\"P1\",\"IdOpcao\":11},{\"CodObjetoAvaliado\":\"P2\",\"IdOpcao\":13}]", saved(sent, 0, 0).toString());
        assertEquals("[{\"CodObjetoAvaliado\":\"P1\",\"IdOpcao\":22}]", saved(sent, 0, 1).toString());
        assertEquals("[{\"CodObjetoAvaliado\":\"P1\",\"RespostaAberta\":\"Aulas muito claras\"}]", saved(sent, 0, 2).toString());
        // The second questionnaire evaluates nobody, so its answer carries no person code.
        assertEquals("[{\"IdOpcao\":42}]", saved(sent, 1, 0).toString());
    }

    @Test
    public void doneGivesOneRowPerChosenOptionAndOpenAnswer() throws Exception {
        start();
        final List<JsonObject> rows = new ArrayList<>();
        SurveyResponse.Questionario questionario = SurveyApi.getSurvey("1", HOST).getPesquisa().getQuestionarios().get(1);
        // Places a SurveyAnswers fragment for questionnaire 1 straight into the container,
        // skipping the intro, with a listener that collects whatever onDone receives.
        survey.getFragmentManager().beginTransaction().replace(R.id.container, SurveyAnswers.newInstance(survey, questionario, HOST + "/1", new SurveyAnswers.SurveyAnswersListener() {
            @Override
            public void onDone(List<JsonObject> respostas) {
                rows.addAll(respostas);
            }

            @Override
            public Boolean isSurveyAnon() {
                return false;
            }
        }, true)).commit();
        TestSession.awaitTasks();

        choose(0, 0);
        ((EditText) option(1, 0)).setText("Biblioteca ampla");
        tap(R.id.survey_btn_next);
        press(DialogInterface.BUTTON_POSITIVE);
        // Each answered question gives one row: a chosen option carries Opcao, an open answer
        // carries RespostaAberta, and both point to their question by $ref ids written by
        // SurveyResponse.GSON.
        assertEquals("[{\"IdQuestao\":4,\"Questao\":{\"$ref\":\"13\"},\"Opcao\":{\"$ref\":\"14\"}},"
                + "{\"IdQuestao\":5,\"RespostaAberta\":\"Biblioteca ampla\",\"Questao\":{\"$ref\":\"16\"}}]",
                SurveyResponse.GSON.toJson(rows));
    }

    @Test
    public void requiredQuestionLeftEmptyStopsNext() throws Exception {
        start();
        tap(R.id.survey_btn_enter);
        // Pressing next with nothing chosen is refused with a dialog, and the page stays on the
        // first person.
        tap(R.id.survey_btn_next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Existem questões obrigatórias não respondidas.", shadowOf(dialog).getMessage().toString());
        assertEquals("Prof. Ana Souza", text(R.id.survey_answer_avaliado_name));
    }

    @Test
    public void requiredQuestionLeftEmptyOnTheLastPageIsSentWhenConfirmed() throws Exception {
        // The static mock with CALLS_REAL_METHODS overrides only getVapAllowProcessRequired; every
        // other ConfigHelper method keeps its real code, and closing the try block ends the mock.
        try (MockedStatic<ConfigHelper> config = Mockito.mockStatic(ConfigHelper.class, Mockito.CALLS_REAL_METHODS)) {
            config.when(ConfigHelper::getVapAllowProcessRequired).thenReturn(true);
            start();
            tap(R.id.survey_btn_enter);
            choose(0, 0);
            // The first person's page is filled; the second, last page is left empty, and next
            // there asks for confirmation, which saves the survey when accepted.
            tap(R.id.survey_btn_next);
            tap(R.id.survey_btn_next);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Pesquisa salva.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void anonymousSurveyUncheckedIsAnsweredByName() throws Exception {
        // Survey 2 opens with the anonymous box checked. Unchecking it goes to the answers without
        // any prompt, and the activity then reports a named survey.
        start(new Intent().putExtra(SurveyStart.PARAM_SURVEY_ID, "2").putExtra(SurveyStart.PARAM_SURVEY_HOST, HOST));
        CheckBox anonymous = (CheckBox) survey.findViewById(R.id.checkBox_anon);
        assertTrue(anonymous.isChecked());
        anonymous.setChecked(false);
        tap(R.id.survey_btn_enter);
        assertTrue(survey.getFragmentManager().findFragmentById(R.id.container) instanceof SurveyAnswers);
        assertFalse(survey.isSurveyAnon());
    }

    @Test
    public void startScreenRecreatedByTheSystemEntersTheSurvey() throws Exception {
        start();
        // Fragment.instantiate uses only the class name and a Bundle, as the system does when it
        // recreates a fragment, so the start screen has to work from its arguments alone.
        Bundle args = new Bundle();
        args.putString(SurveyStart.PARAM_SURVEY_ID, "1");
        args.putString(SurveyStart.PARAM_SURVEY_HOST, HOST);
        survey.getFragmentManager().beginTransaction().replace(R.id.container, Fragment.instantiate(survey, SurveyStart.class.getName(), args)).commit();
        TestSession.awaitTasks();
        tap(R.id.survey_btn_enter);
        assertTrue(survey.getFragmentManager().findFragmentById(R.id.container) instanceof SurveyAnswers);
    }

    @Test
    public void surveyRotatedWhileLoadingOrAnsweringStartsAgainFromItsIntro() throws Exception {
        Intent intent = new Intent().putExtra(SurveyStart.PARAM_SURVEY_ID, "1").putExtra(SurveyStart.PARAM_SURVEY_HOST, HOST);
        // holdTasks keeps the survey load pending across the recreate, so the load started by the
        // first instance finishes only after the rotation.
        CountDownLatch loading = TestSession.holdTasks();
        ActivityController<Survey> controller = Robolectric.buildActivity(Survey.class, intent).setup().recreate();
        loading.countDown();
        survey = controller.get();
        TestSession.awaitTasks();
        assertEquals("Avaliação institucional 2026", text(R.id.survey_subtitle));

        tap(R.id.survey_btn_enter);
        choose(0, 0);
        tap(R.id.survey_btn_next);
        choose(0, 2);
        CountDownLatch saving = TestSession.holdTasks();
        // Clicked without awaitTasks, so the save is still held while the activity is recreated;
        // once released, the new instance shows the intro again.
        survey.findViewById(R.id.survey_btn_next).performClick();
        survey = controller.recreate().get();
        saving.countDown();
        TestSession.awaitTasks();
        assertTrue(survey.getFragmentManager().findFragmentById(R.id.container) instanceof SurveyStart);
    }

    @Test
    public void anonymousNeedsConfirming() throws Exception {
        start();
        ((CheckBox) survey.findViewById(R.id.checkBox_anon)).setChecked(true);
        // Checking anonymous and entering first asks for confirmation; here BUTTON_NEGATIVE is the
        // button that goes on to the answers with the survey anonymous.
        tap(R.id.survey_btn_enter);
        assertTrue(survey.getFragmentManager().findFragmentById(R.id.container) instanceof SurveyStart);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(survey.getFragmentManager().findFragmentById(R.id.container) instanceof SurveyAnswers);
        assertTrue(survey.isSurveyAnon());
    }

    @Test
    public void savedAnswersComeBackAndAnonymousIsRefused() throws Exception {
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("content-type", "application/json");
        // Posts a named answer, option 12 for P1 on question 1, before opening. Because the survey
        // then has saved named answers, checking anonymous is undone and a toast explains why.
        HttpHelper.request(HOST + "/1", HttpHelper.RequestMethod.POST, headers,
                "{\"answers\": [{\"IdQuestao\": 1, \"IdInscricao\": 101, \"CodObjetoAvaliado\": \"P1\", \"RespostaFechada\": [12]}], \"anonimo\": false, \"isLastPage\": false}");
        start();

        CompoundButton anonymous = (CompoundButton) survey.findViewById(R.id.checkBox_anon);
        anonymous.setChecked(true);
        assertFalse(anonymous.isChecked());
        assertEquals(survey.getString(R.string.survey_valid_anonymous_change), ShadowToast.getTextOfLatestToast());

        tap(R.id.survey_btn_enter);
        // The saved option 12 shows as the first question's second option, checked.
        assertFalse(((CompoundButton) option(0, 0)).isChecked());
        assertTrue(((CompoundButton) option(0, 1)).isChecked());
    }

    @Test
    public void failedLoadShowsTheError() throws Exception {
        // No survey 99 is known, so the load fails: the error text is shown and the enter button
        // is hidden.
        start(new Intent().putExtra(SurveyStart.PARAM_SURVEY_ID, "99").putExtra(SurveyStart.PARAM_SURVEY_HOST, HOST));
        assertEquals(View.VISIBLE, survey.findViewById(R.id.survey_error_description).getVisibility());
        assertEquals(View.INVISIBLE, survey.findViewById(R.id.survey_btn_enter).getVisibility());
    }
}

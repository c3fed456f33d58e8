/*
 * Runs the report, survey and HTML-download API calls against the local backend on port 8765 and
 * checks both the success result and the error each call returns. setUp starts the backend and
 * signs in before every test, so UserSession holds the credentials and context that the report
 * call reuses.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.TestSession;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.api.to.survey.SetSurveyAnswerRequest;
import com.velsatro.vmobile.api.to.survey.SetSurveyResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() throws Exception {
        TestSession.startBackend();
        TestSession.signIn();
    }

    @Test
    public void reportIsSavedAsPdfOrItsErrorReturned() throws Exception {
        UserSession session = UserSession.getInstance();
        // The last argument is the report title, and the asserted file name traces it: "Boletim
        // 2026/1" is saved as Boletim_2026_1.pdf, with the space and the slash both turned into
        // underscores.
        String path = BuildReportApi.buildReport(session.getUserCredentials(), session.getCurrentContext(), "boletim", "2026-1", "{}", "Boletim 2026/1");
        assertTrue(path, path.endsWith("/Boletim_2026_1.pdf"));
        // ISO-8859-1 maps each byte to exactly one char, so the PDF's binary bytes survive as text
        // for the startsWith and contains checks.
        String pdf = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("boletim") && pdf.contains("2026-1"));

        // An entity the server does not serve gives its error text back as the returned string, in
        // place of a file path.
        assertEquals("Relatório não disponível: frequencia",
                BuildReportApi.buildReport(session.getUserCredentials(), session.getCurrentContext(), "frequencia", "2026-1", "{}", "Frequencia"));
    }

    @Test
    public void surveyAnswersRefusedByTheServerGiveItsError() {
        SetSurveyAnswerRequest request = new SetSurveyAnswerRequest();
        // Survey 1's second questionnaire is posted to survey 99, which the server does not know,
        // so it refuses the answers and its error names that id.
        request.setQuestionario(SurveyApi.getSurvey("1", "http://localhost:8765/survey").getPesquisa().getQuestionarios().get(1));
        SetSurveyResponse response = SurveyApi.setSurvey(request, "http://localhost:8765/survey/99", true);
        assertFalse(response.isSuccess());
        assertTrue(response.getError(), response.getError().contains("99"));
    }

    @Test
    public void htmlPageIsDownloadedOrNullWhenMissing() throws Exception {
        String html = DownloadHtmlApi.downloadHtmlFromUrl("http://localhost:8765/ava/login");
        assertTrue(html, html.contains("name=\"logintoken\""));
        // A path with no page gives null rather than an error page or an exception.
        assertNull(DownloadHtmlApi.downloadHtmlFromUrl("http://localhost:8765/nada"));
    }
}

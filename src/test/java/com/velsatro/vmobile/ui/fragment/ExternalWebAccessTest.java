/*
 * Opens each kind of web page Home offers and checks, through a shadowed WebView, which address is
 * loaded or posted to, with what body, and under what title. Each test edits the session JSON read
 * in setUp (its credentials or sysParameters) before calling open, which launches a fresh Home
 * with that JSON, so the edits apply to that launch. Sign-on variants are switched on by
 * statically mocking single ConfigHelper flags. Failures are checked through the latest toast and
 * the fragment left in the container.
 */
package com.velsatro.vmobile.ui.fragment;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.TestSession;
import com.velsatro.vmobile.helper.HttpHelper;
import com.velsatro.vmobile.ui.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config annotation makes every WebView in these tests use PostRecordingWebView as its shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalWebAccessTest.PostRecordingWebView.class)
public class ExternalWebAccessTest {

    /**
     * ShadowWebView records loadUrl and loadData; this one records postUrl too.
     */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called, so a null postedUrl means the page was loaded
         * rather than posted.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is kept as UTF-8 text so that tests can compare form or token fields as
            // strings.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private static final String PAYLOAD = "Vm-MnuExternalWebAccess-Payload1";

    /**
     * Read once per test and edited in place; each later open launches Home with its current
     * contents.
     */
    private JsonObject session;
    private Home home;

    @Before
    public void setUp() throws Exception {
        session = TestSession.read();
    }

    private JsonObject sysParameters() {
        return session.getAsJsonObject("sysParameters");
    }

    /**
     * Launches a new Home on every call, runs the click, waits for background work, and returns
     * the WebView's shadow. It returns null when no WebView is on screen, as after a failed
     * sign-on.
     */
    private PostRecordingWebView open(Runnable click) throws Exception {
        home = TestSession.launchHome(session);
        click.run();
        TestSession.awaitTasks();
        WebView webView = home.findViewById(R.id.webView);
        return webView == null ? null : Shadow.extract(webView);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.search_title)).getText().toString();
    }

    @Test
    public void eachPageTypeLoadsItsAddressUnderItsTitle() throws Exception {
        PostRecordingWebView web = open(() -> home.onLibraryPearsonClick());
        assertEquals("http://localhost:8765/pages/pearson", web.getLastLoadedUrl());
        assertEquals("Biblioteca Pearson", title());

        web = open(() -> home.onContactUsClick());
        assertEquals("http://localhost:8765/pages/faleconosco", web.getLastLoadedUrl());
        assertEquals("Fale Conosco", title());

        web = open(() -> home.onUnifaaCareersWebClick());
        assertEquals("http://localhost:8765/pages/carreiras", web.getLastLoadedUrl());

        web = open(() -> home.onUnifaaEventsWebClick());
        assertEquals("http://localhost:8765/pages/eventos", web.getLastLoadedUrl());

        web = open(() -> home.onUnifaaCoursesWebAccessClick());
        assertEquals("http://localhost:8765/pages/cursos", web.getLastLoadedUrl());
        assertEquals("Cursos", title());
    }

    @Test
    public void pagesGetNoFileAccessAcrossOriginsNorPlainHttpInsideHttps() throws Exception {
        open(() -> home.onContactUsClick());
        WebSettings settings = ((WebView) home.findViewById(R.id.webView)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void lmsPostsTheTokenToTheUrlTheSessionPicks() throws Exception {
        PostRecordingWebView web = open(() -> home.onWebAccessClick());
        assertEquals("http://localhost:8765/ava/login", web.postedUrl);
        // The default LMS entry posts a single token field to the LMS login URL instead of loading
        // it.
        assertEquals("token=Verga tk-aluno01", web.postedData);
        assertEquals("AVA", title());

        // Vm-UrlLmsId picks the LMS URL: id 2 sends the post to /ava/login2 instead of /ava/login.
        sysParameters().addProperty("Vm-UrlLmsId", "2");
        web = open(() -> home.onWebAccessClick());
        assertEquals("http://localhost:8765/ava/login2", web.postedUrl);
    }

    private PostRecordingWebView openPayload(String payload) throws Exception {
        // Each call overwrites the same payload entry, so the launched session holds only the last
        // one set.
        sysParameters().addProperty(PAYLOAD, payload);
        return open(() -> home.onExternalWebAccessPayloadClick(PAYLOAD));
    }

    @Test
    public void payloadKindsPostTheTokenFormatTheAddressOrLogIn() throws Exception {
        // A Moodle payload posts the token to its Url just as the default LMS entry does.
        PostRecordingWebView web = openPayload("{\"WebViewTitle\": \"Moodle\", \"Url\": \"http://localhost:8765/moodle\", \"ApplicationName\": \"Moodle\"}");
        assertEquals("http://localhost:8765/moodle", web.postedUrl);
        assertEquals("token=Verga tk-aluno01", web.postedData);
        assertEquals("Moodle", title());

        // PortalTotvs_Login fills the {0} to {4} placeholders, as the assertion traces: the login
        // aluno01, then 1, 2 and 3, then today's date as dd/MM/yyyy. The result is loaded, not
        // posted.
        web = openPayload("{\"Url\": \"http://localhost:8765/portal?u={0}&c={1}&f={2}&t={3}&d={4}\", \"ApplicationName\": \"PortalTotvs_Login\"}");
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("http://localhost:8765/portal?u=aluno01&c=1&f=2&t=3&d=" + today, web.getLastLoadedUrl());

        // A password holding & and = shows that the auto-login form body is URL-encoded:
        // seg&redo=01 becomes seg%26redo%3D01.
        session.getAsJsonObject("credentials").addProperty("password", "seg&redo=01");
        web = openPayload("{\"Url\": \"http://localhost:8765/portal\", \"ApplicationName\": \"Portal\", \"AutoLogin\": {\"Enabled\": \"1\", \"FormKeyName_Usr\": \"usuario\", \"FormKeyName_Pwd\": \"senha\"}}");
        assertEquals("http://localhost:8765/portal", web.postedUrl);
        assertEquals("usuario=aluno01&senha=seg%26redo%3D01", web.postedData);

        // Without AutoLogin the payload's Url is simply loaded and nothing is posted.
        web = openPayload("{\"Url\": \"http://localhost:8765/portal\", \"ApplicationName\": \"Portal\"}");
        assertEquals("http://localhost:8765/portal", web.getLastLoadedUrl());
        assertNull(web.postedUrl);
    }

    @Test
    public void digitalLibrarySignOnLoadsTheAuthenticatedUrlOrLeaves() throws Exception {
        PostRecordingWebView web = open(() -> home.onLibraryWebAccessClick());
        // The library sign-on loads the URL the server returns, which here carries the login and
        // the encoded address of the library page.
        assertEquals("http://localhost:8765/minhabiblioteca/read/aluno01?to=http%3A%2F%2Flocalhost%3A8765%2Fpages%2Fbiblioteca", web.getLastLoadedUrl());
        assertEquals("Biblioteca Digital", title());

        // A wrong API key makes the sign-on fail: a toast is shown and Home goes back to the
        // MoreItems menu.
        sysParameters().addProperty("Unipac-DigitalLibrary-Api-Key", "chave-errada");
        open(() -> home.onLibraryWebAccessClick());
        assertEquals("Não foi possível autenticar.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof MoreItems);
    }

    @Test
    public void signOnFailingAfterTheScreenWasLeftShowsTheMenu() throws Exception {
        sysParameters().addProperty("Unipac-DigitalLibrary-Api-Key", "chave-errada");
        home = TestSession.launchHome(session);
        // holdTasks keeps the failing sign-on pending while back is pressed. Idling the main
        // looper first lets the click's UI work run, so the back press leaves the screen it
        // opened.
        CountDownLatch leaving = TestSession.holdTasks();
        home.onLibraryWebAccessClick();
        shadowOf(getMainLooper()).idle();
        home.onBackPressed();
        leaving.countDown();
        TestSession.awaitTasks();
        // Even when the failure arrives after the screen was left, Home ends on MoreItems.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof MoreItems);
    }

    @Test
    public void blackboardSignOnLoadsTheReturnedUrlOrLeaves() throws Exception {
        try (MockedStatic<ConfigHelper> config = Mockito.mockStatic(ConfigHelper.class, Mockito.CALLS_REAL_METHODS)) {
            config.when(ConfigHelper::isOpenBlackboard).thenReturn(true);
            PostRecordingWebView web = open(() -> home.onWebAccessClick());
            assertEquals("http://localhost:8765/blackboard/sso/aluno01?filial=1", web.getLastLoadedUrl());

            // An empty login makes the Blackboard sign-on request fail.
            session.getAsJsonObject("credentials").addProperty("login", "");
            open(() -> home.onWebAccessClick());
            assertEquals("Não foi possível autenticar.", ShadowToast.getTextOfLatestToast());
            assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof MoreItems);
        }
    }

    @Test
    public void studeoSignOnAddsTheTokenToTheLmsUrl() throws Exception {
        try (MockedStatic<ConfigHelper> config = Mockito.mockStatic(ConfigHelper.class, Mockito.CALLS_REAL_METHODS)) {
            config.when(ConfigHelper::externalWebAccessIsStudeo).thenReturn(true);
            PostRecordingWebView web = open(() -> home.onWebAccessClick());
            // The Studeo token ends in a counter that changes on every call, so only its prefix is
            // checked.
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://localhost:8765/ava/loginstudeo-aluno01-"));

            session.getAsJsonObject("credentials").addProperty("password", "errada");
            web = open(() -> home.onWebAccessClick());
            // With a wrong password the Studeo sign-on fails, and the plain LMS URL is loaded
            // instead.
            assertEquals("http://localhost:8765/ava/login", web.getLastLoadedUrl());
        }
    }

    @Test
    public void timelineSignOnPostsTheIdTokenFromAPage() throws Exception {
        try (MockedStatic<ConfigHelper> config = Mockito.mockStatic(ConfigHelper.class, Mockito.CALLS_REAL_METHODS)) {
            config.when(ConfigHelper::externalWebAccessIsTimeline).thenReturn(true);
            PostRecordingWebView web = open(() -> home.onWebAccessClick());
            // The timeline sign-on loads HTML data holding a form that posts the id_token to the
            // timeline URL.
            String page = web.getLastLoadData().data;
            assertTrue(page.contains("action='http://localhost:8765/timeline/web'"));
            assertTrue(page.contains("name='id_token' value='timeline-aluno01-"));

            session.getAsJsonObject("credentials").addProperty("password", "errada");
            open(() -> home.onWebAccessClick());
            assertEquals("Não foi possível autenticar.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void avaFormLoginPostsThePagesInputsWithTheUsersLogin() throws Exception {
        sysParameters().addProperty("Vm-LmsAuthRequired", "1");
        PostRecordingWebView web = open(() -> home.onWebAccessClick());
        assertEquals("http://localhost:8765/ava/login", web.postedUrl);
        // With Vm-LmsAuthRequired set, the app fetches the AVA login page, keeps its hidden inputs
        // such as logintoken, and appends username and password.
        assertTrue(web.postedData, web.postedData.matches(".*logintoken=[^&]+.*") && web.postedData.endsWith("&username=aluno01&password=segredo01"));

        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Replaying the captured post gives 200, so the server accepts the login, including the
        // logintoken taken from the page.
        assertEquals(200, HttpHelper.request(web.postedUrl, HttpHelper.RequestMethod.POST, headers, web.postedData).getCode());

        // Special characters in the password are percent-encoded: & becomes %26, = becomes %3D, +
        // becomes %2B and % becomes %25.
        session.getAsJsonObject("credentials").addProperty("password", "seg&redo=01+%");
        web = open(() -> home.onWebAccessClick());
        assertTrue(web.postedData, web.postedData.endsWith("&username=aluno01&password=seg%26redo%3D01%2B%25"));
    }
}

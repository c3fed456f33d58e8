package com.velsatro.vmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.TestSession;
import com.velsatro.vmobile.api.BuildReportApi;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.push.PushHelper;
import com.velsatro.vmobile.ui.fragment.ExternalWebAccess1;
import com.velsatro.vmobile.ui.fragment.MoreItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private JsonObject session;

    @Before
    public void setUp() throws Exception {
        // The session JSON is read fresh before each test, so edits to credentials or
        // sysParameters affect only that test's launch.
        session = TestSession.read();
    }

    private Home launch() throws Exception {
        return TestSession.launchHome(session);
    }

    private static boolean shown(Home home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Object screen(Home home) {
        return home.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The click posts work to the main looper, and idle runs it before anything is asserted.
     */
    private static void tap(Home home, int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void studentMenuShowsStudentEntriesAndPayloadRowAboveProfileAndLogoff() throws Exception {
        // The unread count is stored before launch, so the badge shows 3 on the first draw.
        RuntimeEnvironment.getApplication().getSharedPreferences(PushHelper.PREFERENCES, 0).edit().putInt(PushHelper.UNREAD_COUNT, 3).commit();
        Home home = launch();
        assertTrue(screen(home) instanceof MoreItems);
        assertTrue(shown(home, R.id.push_notification_item_count));
        assertEquals("3", ((TextView) home.findViewById(R.id.push_notification_item_count)).getText().toString());
        assertTrue(shown(home, R.id.more_items_lib_container));
        assertTrue(shown(home, R.id.more_items_coaching_container));
        assertTrue(shown(home, R.id.more_items_ia_container));
        assertTrue(shown(home, R.id.more_items_web_access_container));
        assertFalse(shown(home, R.id.more_items_school_approval_container));
        assertFalse(shown(home, R.id.more_items_teacher_tracking_record_container));
        assertFalse(shown(home, R.id.more_items_school_class_notification_container));

        ViewGroup menu = (ViewGroup) home.findViewById(R.id.more_items_menu_container);
        int count = menu.getChildCount();
        // Counting from the end keeps this check independent of how many entries come earlier. The
        // payload row is third from last, just above profile and logoff.
        TextView payloadTitle = (TextView) menu.getChildAt(count - 3).findViewById(R.id.more_items_external_web_access_payload_customtextview_template);
        assertEquals("Portal", payloadTitle.getText().toString());
        assertEquals(R.id.more_items_profile_container, menu.getChildAt(count - 2).getId());
        assertEquals(R.id.more_items_logoff_container, menu.getChildAt(count - 1).getId());
    }

    @Test
    public void menuOpenedBeforeTheSysParametersLoadShowsTheirDefaultsAndOpensTheLms() throws Exception {
        // The user signs in, then sysParams is set to null before Home is built. The menu must
        // then fall back to defaults that show the LMS entry and hide coaching.
        TestSession.signIn(session);
        UserSession.getInstance().setSysParams(null);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(home, R.id.more_items_web_access_container));
        assertFalse(shown(home, R.id.more_items_coaching_container));

        tap(home, R.id.more_items_web_access_container);
        assertTrue(screen(home) instanceof ExternalWebAccess1);
    }

    @Test
    public void teacherMenuShowsTeacherEntriesOnly() throws Exception {
        // personType "3" switches the menu to the teacher entries and hides the student ones.
        session.getAsJsonObject("credentials").addProperty("personType", "3");
        Home home = launch();
        assertTrue(shown(home, R.id.more_items_school_approval_container));
        assertTrue(shown(home, R.id.more_items_teacher_tracking_record_container));
        assertTrue(shown(home, R.id.more_items_school_class_notification_container));
        assertFalse(shown(home, R.id.more_items_lib_container));
        assertFalse(shown(home, R.id.more_items_coaching_container));
        assertFalse(shown(home, R.id.more_items_ia_container));
    }

    @Test
    public void entryOpensItsScreenAndBackReturnsToMenu() throws Exception {
        Home home = launch();
        tap(home, R.id.more_items_contact_us_container);
        assertTrue(screen(home) instanceof ExternalWebAccess1);

        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen(home) instanceof MoreItems);
        // Back from an entry's screen returns to the menu and does not finish the activity.
        assertFalse(home.isFinishing());
    }

    @Test
    public void lmsAuthDialogRunsWebAccessOnlyForTheRightPassword() throws Exception {
        // "1" makes the LMS entry ask for a login and password first. A wrong password gives a
        // toast and stays on the menu.
        session.getAsJsonObject("sysParameters").addProperty("Vm-LmsAuthRequired", "1");
        Home home = launch();

        tap(home, R.id.more_items_web_access_container);
        answerLmsAuth("aluno01", "errada");
        assertEquals(home.getString(R.string.lms_auth_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof MoreItems);

        tap(home, R.id.more_items_web_access_container);
        answerLmsAuth("aluno01", "segredo01");
        assertTrue(screen(home) instanceof ExternalWebAccess1);
    }

    private static void answerLmsAuth(String login, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.lms_auth_login)).setText(login);
        ((EditText) dialog.findViewById(R.id.lms_auth_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void expiredTokenOnAReportFinishesHome() throws Exception {
        // With an expired token the report call returns null and posts a session-expired dialog.
        // Confirming the dialog finishes Home.
        session.getAsJsonObject("credentials").addProperty("token", "tk-expirado");
        Home home = launch();

        assertNull(BuildReportApi.buildReport(home.getCredentials(), home.getCurrentContext(), "boletim", "2026", "{}", "boletim"));
        // The dialog is posted to the main looper, so the looper must idle before the dialog can
        // be read.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.session_expired), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOffEmptiesTheSessionAndFinishes() throws Exception {
        Home home = launch();
        tap(home, R.id.more_items_logoff_container);
        // Log off clears the credentials as well as finishing the activity.
        assertNull(UserSession.getInstance().getUserCredentials());
        assertTrue(home.isFinishing());
    }
}

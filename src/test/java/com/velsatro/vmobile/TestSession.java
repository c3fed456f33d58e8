package com.velsatro.vmobile;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.velsatro.vmobile.api.to.auth.ContextResponse;
import com.velsatro.vmobile.api.to.auth.SelectedUnity;
import com.velsatro.vmobile.api.to.auth.SysParamsResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.Home;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.BackendStub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the sign-in from stubs/session.json, the backend stand-in, Picasso's reset.
 */
public final class TestSession {

    /**
     * VMApplicationTest expects the app's hosts on this port.
     */
    public static final int PORT = 8765;

    public static JsonObject read() throws Exception {
        // Relative to the working directory, the project root under Maven.
        try (Reader reader = new FileReader("stubs/session.json")) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /**
     * Fills UserSession as the sign-in would, with the given sys parameters.
     */
    public static void signIn(JsonObject session) throws Exception {
        Gson gson = new Gson();
        UserSession user = UserSession.getInstance();
        user.setUserCredentials(gson.fromJson(session.get("credentials"), UserCredentials.class));
        user.setUnity(gson.fromJson(session.get("unity"), SelectedUnity.class));
        // SysParamsResponse takes an org.json object, so the Gson tree is turned into text and
        // parsed again.
        user.setSysParams(new SysParamsResponse(new JSONObject(session.get("sysParameters").toString())));
        user.setCurrentContext(gson.fromJson(session.get("context"), ContextResponse.EducationalContext.class));
    }

    public static void signIn() throws Exception {
        signIn(read());
    }

    /**
     * Signs in with the given session and launches Home as Android would.
     */
    public static Home launchHome(JsonObject session) throws Exception {
        // Started first, so whatever the launch requests finds it running.
        startBackend();
        // Filled before the activity is built, so its screens find a signed-in user.
        signIn(session);
        // setup() takes the activity through create, start and resume, as a launch would.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // commit() only posts the fragment transaction; running the main looper puts the More
        // menu's views in place for the caller.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    public static void startBackend() {
        BackendStub.start(PORT);
    }

    /**
     * Robolectric makes a new VMApplication per test while Picasso's singleton is static.
     */
    public static void resetPicasso() throws Exception {
        // The field is private, so it is set through reflection; with it null, Picasso.with builds
        // a new instance on its next call.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Runs what the main looper holds, waits for the tasks it started (AsyncTask runs them one
     * after another), then runs their results on the main looper.
     */
    public static void awaitTasks() throws Exception {
        shadowOf(getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so this countDown runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Waits at most 10 seconds.
        done.await(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Holds the tasks started after this call until the latch is counted down.
     */
    public static CountDownLatch holdTasks() {
        CountDownLatch release = new CountDownLatch(1);
        // Queued first, this blocks the serial executor, so every task started after it waits.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Runnable cannot throw checked exceptions, so the interruption is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        return release;
    }
}

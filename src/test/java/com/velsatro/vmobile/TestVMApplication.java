package com.velsatro.vmobile;

/**
 * VMApplication as Robolectric runs it: Picasso's static singleton, left by the previous test's
 * application, is cleared first.
 */
public class TestVMApplication extends VMApplication {

    @Override
    public void onCreate() {
        try {
            // Cleared before super.onCreate, so the application's setup finds no singleton left
            // from a previous test.
            TestSession.resetPicasso();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}

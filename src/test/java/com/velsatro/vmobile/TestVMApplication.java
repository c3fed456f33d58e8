package com.velsatro.vmobile;

import android.app.ActivityManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * VMApplication as Robolectric runs it: the host reports no free memory, which VMApplication
 * sizes Picasso's cache from, so a device's is given first; and Picasso's static singleton,
 * left by the previous test's application, is cleared.
 */
public class TestVMApplication extends VMApplication {

    @Override
    public void onCreate() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        try {
            TestSession.resetPicasso();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}

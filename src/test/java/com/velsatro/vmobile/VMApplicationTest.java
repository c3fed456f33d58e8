package com.velsatro.vmobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VMApplicationTest {

    @Test
    public void appStartsAndPicksTheUnitsHosts() throws Exception {
        VMApplication app = (VMApplication) RuntimeEnvironment.getApplication();
        assertSame(app, VMApplication.getInstance());
        assertNotNull(app.getGlobalObserver());
        assertTrue(app.getUserAgent(), app.getUserAgent().startsWith("com.velsatro.vmobile/1.0 "));

        TestSession.signIn();
        assertEquals("http://localhost:8765", app.getLoadBalanceHost());
        assertEquals("http://localhost:8765", app.getApiHost());
    }
}

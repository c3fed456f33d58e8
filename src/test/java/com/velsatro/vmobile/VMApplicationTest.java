/*
 * Robolectric tests of VMApplication: its start-up state and the hosts it picks after sign-in, how
 * its image cache is sized, and whether its platform-trust OkHttp client fetches only from servers
 * whose certificate is trusted and names the host asked for. The TLS test makes its own key pair
 * and local HTTPS server, and restores the trust-store system properties afterwards.
 */
package com.velsatro.vmobile;

import android.app.ActivityManager;
import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void imageCacheTakesItsShareOfTheHeapNotOfTheDevicesFreeMemory() {
        VMApplication app = (VMApplication) RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Free memory is set far above the memory class, so the two possible bases give clearly
        // different sizes.
        memoryInfo.availMem = 6L * 1024 * 1024 * 1024;
        shadowOf(manager).setMemoryInfo(memoryInfo);
        shadowOf(manager).setMemoryClass(256);
        // onCreate runs again after the shadow holds these figures, so the cache size checked next
        // is computed from them.
        app.onCreate();
        // 12% of the 256 MB memory class: 268,435,456 × 12 / 100 = 32,212,254 bytes after long
        // division, against about 773 MB had the 6 GB of free memory been the base.
        assertEquals(256L * 1024 * 1024 * 12 / 100, Picasso.with(app).getSnapshot().maxSize);
    }

    private static boolean fetches(OkHttpClient client, String url) {
        try {
            // True only for an HTTP 200 answer; any IOException, such as a failed TLS handshake,
            // counts as false.
            return client.newCall(new Request.Builder().url(url).build()).execute().code() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void imagesComeOnlyFromServersWithATrustedCertificateForTheirHost() throws Exception {
        File keystore = new File(Files.createTempDirectory("tls").toFile(), "localhost.p12");
        // The running JDK's keytool makes a self-signed RSA key whose certificate names only
        // localhost, as subject and as DNS alternative name.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "senha01").start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "senha01".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "senha01".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free loopback port, read back below.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // Length -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        VMApplication app = (VMApplication) RuntimeEnvironment.getApplication();
        try {
            // The certificate is not yet in any trust store, so the handshake is expected to fail.
            assertFalse(fetches(app.getPlatformTrustOkHttpClient(), "https://localhost:" + port + "/ico.png"));

            // The system trust-store properties now point at the keystore; the next call is
            // expected to build its trust from them.
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "senha01");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            assertTrue(fetches(app.getPlatformTrustOkHttpClient(), "https://localhost:" + port + "/ico.png"));
            assertFalse(fetches(app.getPlatformTrustOkHttpClient(), "https://127.0.0.1:" + port + "/ico.png"));
        } finally {
            // The properties are cleared even when an assertion fails, so later tests in this JVM
            // keep the default trust store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
            server.stop(0);
        }
    }
}

/*
 * Runs MainActivity against a real HTTPS server on the test machine and checks its update prompt.
 * setUp makes a key pair with keytool and uses it both as the server's identity and as the only
 * trusted certificate. That setup is installed as the JVM-wide default socket factory for
 * HttpsURLConnection, so the app's update request succeeds; tearDown puts the old factory back.
 * Each request path is served from the root folder, and served counts finished responses so a test
 * can wait for the app's requests.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves a folder as the update server does, over HTTPS on 127.0.0.1:443, where the hosts file
 * sends its name. Its certificate is made by keytool for the run, and only the run trusts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private HttpsServer server;
    private SSLSocketFactory systemFactory;
    /**
     * Not final, so a test can point it at another folder before starting the activity; the
     * handler reads it on each request.
     */
    private File root = new File("stubs/update-server");
    /**
     * Atomic because server threads increment it while the test thread reads it.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppHost.freshDevice();
        AppHost.setWifi(true);
        File keys = new File(temp.getRoot(), "server.p12");
        // The subject alternative name must match the host the app connects to, or hostname
        // checking would reject the certificate.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storepass", "changeit", "-keyalg", "RSA", "-alias", "server",
                "-dname", "CN=www.updates.example", "-ext", "SAN=dns:www.updates.example").inheritIO().start();
        // Waiting for exit code 0 makes sure the keystore file is complete before it is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store also serves as trust material, so the certificate made for this run is
        // the one trusted.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // Kept for tearDown: the default factory is global to the JVM and would otherwise stay set
        // for later tests.
        systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // 443 is the default https port, so URLs with no port land here; backlog 0 means the
        // system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // The request path is resolved inside root, so a request for /version/a.txt reads
            // root/version/a.txt.
            byte[] body = Files.readAllBytes(new File(root, exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted only after the body is written and the stream closed.
            served.incrementAndGet();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // 0 stops without waiting for exchanges still in progress.
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
    }

    /** The alert dialogs shown, less the app list's spinner. */
    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof LoadingDialog)) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void aNewerPublishedVersionIsOfferedAndItsButtonOpensTheUrl() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The check runs off the main thread, so the test idles until exactly one update dialog is
        // showing.
        AppHost.idleUntil(() -> updateDialogs().size() == 1);
        AlertDialog dialog = updateDialogs().get(0);
        assertEquals("Version 2 is out. Update now?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // In this dialog the negative button is the one that opens the download link.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.updates.example/appscds.apk", view.getDataString());
    }

    @Test
    public void theAppsOwnVersionPublishedOffersNothing() throws Exception {
        // A fresh folder publishes version 1, the app's own, plus a URL file.
        root = Files.createTempDirectory("update-server").toFile();
        new File(root, "version").mkdirs();
        Files.write(new File(root, "version/ver_com.hima.android.google.txt").toPath(), "1".getBytes("UTF-8"));
        Files.write(new File(root, "version/url_com.hima.android.google.txt").toPath(), "http://x".getBytes("UTF-8"));
        Robolectric.setupActivity(MainActivity.class);
        // Waits for two served requests, one per published file.
        AppHost.idleUntil(() -> served.get() == 2);
        // The sleep and the idle give the check time to post any dialog before the test asserts
        // that none appeared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updateDialogs().isEmpty());
    }
}

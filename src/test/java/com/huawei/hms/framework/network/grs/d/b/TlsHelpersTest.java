/*
 * Runs a TLS server on loopback with the "server" key from the shared test keystore, then connects
 * through PinningSocketFactory using trust managers built from single certificates. The server
 * accepts clients one after another on a background thread, completes the handshake and writes one
 * byte, so each client's read proves the connection worked. The session's certificate then drives
 * TlsHelpers' hostname verifier through exact, case, wildcard and IP-address cases. Only JDK TLS
 * classes are used, so no Robolectric runner is needed.
 */
package com.huawei.hms.framework.network.grs.d.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.PinningSocketFactory;

/**
 * TLS on loopback with the test keystore: "server" (names grs.test, *.cdn.test, 127.0.0.1) signed by "root".
 */
public class TlsHelpersTest {
    /**
     * Password for the loaded keystore and for the key entry copied from it.
     */
    private static final char[] PASS = "testpass".toCharArray();

    private KeyStore store;
    private SSLServerSocket server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        store = KeyStore.getInstance("PKCS12");
        // The leading slash makes the path absolute on the classpath, so the keystore used by the
        // certificate tests is shared.
        try (InputStream in = getClass().getResourceAsStream("/com/huawei/hms/device/certs.p12")) {
            store.load(in, PASS);
        }
        // Copies only the server key and its chain into a fresh in-memory keystore, so the server
        // presents just that identity.
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        serverKeys.load(null, null);
        serverKeys.setKeyEntry("server", store.getKey("server", PASS), PASS, store.getCertificateChain("server"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, PASS);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the JDK defaults.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port, and a backlog of 1 is enough because clients connect one at a
        // time.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        executor.submit(() -> {
            while (true) {
                // try-with-resources closes each client connection after its byte is written.
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    s.startHandshake();
                    s.getOutputStream().write(1);
                } catch (IOException e) {
                    if (server.isClosed()) {
                        return null;
                    }
                }
            }
        });
    }

    @After
    public void stopServer() throws IOException {
        // Closing the socket first makes the blocked accept fail so the loop returns; shutdownNow
        // then interrupts whatever is left.
        server.close();
        executor.shutdownNow();
    }

    /**
     * Builds a trust manager that trusts exactly one keystore certificate, taking the first
     * manager the default factory returns.
     */
    private X509TrustManager trusting(String alias) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(alias, store.getCertificate(alias));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    private SSLSession handshake(X509TrustManager trustManager) throws Exception {
        // The factory gets only this trust manager; the handshake must finish and the server's
        // byte must arrive before the session is returned.
        try (SSLSocket socket = (SSLSocket) new PinningSocketFactory(trustManager)
                .createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            socket.startHandshake();
            assertEquals(1, socket.getInputStream().read());
            return socket.getSession();
        }
    }

    @Test
    public void socketFactoryTrustsOnlyItsTrustManager() throws Exception {
        // Trusting root accepts the server chain, but trusting only leaf, which did not sign the
        // server certificate, fails the handshake with SSLException.
        handshake(trusting("root"));
        try {
            handshake(trusting("leaf"));
            fail();
        } catch (SSLException expected) {
        }
    }

    @Test
    public void hostnameMustMatchCertificateNames() throws Exception {
        SSLSession session = handshake(trusting("root"));
        HostnameVerifier verifier = TlsHelpers.getHostnameVerifier();
        assertTrue(verifier.verify("grs.test", session));
        assertTrue(verifier.verify("GRS.test", session));
        assertTrue(verifier.verify("eu.cdn.test", session));
        assertFalse(verifier.verify("a.eu.cdn.test", session));
        assertFalse(verifier.verify("cdn.test", session));
        assertFalse(verifier.verify("evil.test", session));
        assertTrue(verifier.verify("127.0.0.1", session));
        assertFalse(verifier.verify("127.0.0.2", session));
    }
}

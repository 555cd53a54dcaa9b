package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the app's backend ({@code https://backend.example/},
 * {@code http://tracks.example/api/...}, {@code https://gateway.example/prod/MLX}), which can't be
 * reached here: two servers on 127.0.0.1 answering from the catalogue in
 * {@code stubs/backend/data} (see {@link Backend}), reached through the JVM's proxy settings, so
 * the app's fixed URLs and its OkHttp client stay as they are.
 * <ul>
 * <li>a plain server, set as {@code http.proxyHost/Port}: it gets {@code http://tracks.example/...}
 * requests with the whole URL in the request line;</li>
 * <li>a TLS server, set as {@code https.proxyHost/Port}: it answers the client's
 * {@code CONNECT host:443}, then serves HTTP/2 or HTTP/1.1 inside the tunnel with one certificate
 * for backend.example, tracks.example and gateway.example, which the trust store named by
 * {@code javax.net.ssl.trustStore} holds.</li>
 * </ul>
 * A Robolectric sandbox loads this class anew, so what must outlive one loading is JVM-wide: the
 * ports, the trust store (the JVM reads its default trust once, so one certificate serves the
 * whole JVM) and the down flag are system properties, and a thread named backend-stub holds the
 * servers, so that any sandbox can stop them.
 * The data folder is {@code stubs/backend/data} under the project folder ({@code basedir}, else
 * the working directory), or the folder named by {@code -Dbackend.stub.data}.
 */
public final class BackendStub {

    private static final String HTTP_PORT = "backend.stub.httpPort";
    private static final String HTTPS_PORT = "backend.stub.httpsPort";
    private static final String CLOSED_PORT = "backend.stub.closedPort";
    private static final String DOWN = "backend.stub.down";
    private static final String KEEPER = "backend-stub";
    private static final String DATA = "backend.stub.data";
    private static final String TRUST_STORE = "backend.stub.trustStore";
    private static final String PASSWORD = "backend-stub";
    private static final String LOOPBACK = "127.0.0.1";

    private BackendStub() {
    }

    /**
     * Starts the servers unless this JVM already runs them, and points the proxy settings at
     * them (so it also ends {@link #setDown(boolean) down}).
     */
    public static synchronized void start() {
        if (System.getProperty(HTTP_PORT) == null) {
            try {
                File data = System.getProperty(DATA) != null ? new File(System.getProperty(DATA))
                        : new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/backend/data");
                InetAddress loopback = InetAddress.getByName(LOOPBACK);

                MockWebServer plain = new MockWebServer();
                // MockWebServer logs each request, and each connection dropped while down; a
                // failure of the stand-in itself comes back as a 500 with its cause (Backend).
                // Its class holds the logger from here on, so the level stays.
                Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.OFF);
                plain.setDispatcher(new Backend(data, false));
                plain.start(loopback, 0);
                MockWebServer tls = new MockWebServer();
                tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate()).build()
                        .sslSocketFactory(), true);
                // The JDK's TLS (this server's) sets up its named curves once per JVM, from the
                // providers in place then; Conscrypt, which Robolectric puts first, fails on some
                // of them, which would break every handshake here: set them up without it.
                Provider conscrypt = Security.getProvider("Conscrypt");
                Security.removeProvider("Conscrypt");
                SSLContext jdkTls = SSLContext.getInstance("TLS", "SunJSSE");
                jdkTls.init(null, null, null);
                jdkTls.createSSLEngine();
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, 1);
                }
                tls.setDispatcher(new Backend(data, true));
                tls.start(loopback, 0);

                int closedPort;
                try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
                    closedPort = socket.getLocalPort();
                }
                // Another sandbox's stop() can't reach these objects: it interrupts this thread.
                Thread keeper = new Thread(() -> {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        try {
                            plain.shutdown();
                            tls.shutdown();
                        } catch (IOException ignored) {
                        }
                    }
                }, KEEPER);
                keeper.setDaemon(true);
                keeper.start();
                System.setProperty(CLOSED_PORT, String.valueOf(closedPort));
                System.setProperty(HTTPS_PORT, String.valueOf(tls.getPort()));
                System.setProperty(HTTP_PORT, String.valueOf(plain.getPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        setDown(false);
    }

    /**
     * Down: the app's calls fail as with no connection (new connections are refused, a kept-alive
     * one is dropped at its next request). Up again with false or {@link #start()}.
     */
    public static void setDown(boolean down) {
        if (System.getProperty(HTTP_PORT) == null) {
            throw new IllegalStateException("BackendStub.start() first");
        }
        System.setProperty(DOWN, String.valueOf(down));
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("https.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", System.getProperty(down ? CLOSED_PORT : HTTP_PORT));
        System.setProperty("https.proxyPort", System.getProperty(down ? CLOSED_PORT : HTTPS_PORT));
    }

    static boolean isDown() {
        return Boolean.getBoolean(DOWN);
    }

    /**
     * Stops the servers (their threads would keep a JVM from ending) and drops the proxy
     * settings; the trust store stays, and a later {@link #start()} serves the same certificate.
     */
    public static synchronized void stop() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(KEEPER)) {
                thread.interrupt();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        for (String key : new String[]{HTTP_PORT, HTTPS_PORT, CLOSED_PORT, DOWN,
                "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The servers' certificate: the one this JVM made before, else a new one, kept with its key
     * in a PKCS12 file that becomes the JVM's trust store.
     */
    private static HeldCertificate certificate() throws IOException, GeneralSecurityException {
        // The JDK's own PKCS12, which marks a certificate entry as trusted; another provider's
        // file may not be read as trust.
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        String path = System.getProperty(TRUST_STORE);
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, PASSWORD.toCharArray());
            }
            X509Certificate certificate = (X509Certificate) store.getCertificate("server");
            PrivateKey key = (PrivateKey) store.getKey("server", PASSWORD.toCharArray());
            return new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
        }
        HeldCertificate held = new HeldCertificate.Builder()
                .commonName("backend.example")
                .addSubjectAlternativeName("backend.example")
                .addSubjectAlternativeName("tracks.example")
                .addSubjectAlternativeName("gateway.example")
                .build();
        store.load(null, null);
        store.setCertificateEntry("trusted", held.certificate());
        store.setKeyEntry("server", held.keyPair().getPrivate(), PASSWORD.toCharArray(),
                new X509Certificate[]{held.certificate()});
        File file = File.createTempFile("backend-stub-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(TRUST_STORE, file.getPath());
        return held;
    }
}

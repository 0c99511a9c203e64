/*
 * Builds an SSLSocketFactory whose TLS context uses one caller-given trust manager and no client
 * keys, then forwards every cipher suite query and socket creation to that context's factory.
 * getInstance lazily makes one shared instance whose trust manager is a CompositeTrustManager
 * built from a keystore asset in the app.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory that trusts only what the given trust manager accepts.
 */
public class PinningSocketFactory extends SSLSocketFactory {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built factory to
     * other threads.
     */
    private static volatile PinningSocketFactory instance;

    private final SSLSocketFactory delegate;

    public PinningSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null random source makes the
        // context use the platform's default SecureRandom.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * @return the factory over the keystore bundled in the app's assets
     */
    public static PinningSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, CertificateException, IllegalAccessException {
        // The first check skips the lock once the factory is built; the second, inside the lock,
        // stops two threads that both saw null from building twice. Failures propagate and leave
        // instance null, so a later call tries again. The context of later calls is ignored.
        if (instance == null) {
            synchronized (PinningSocketFactory.class) {
                if (instance == null) {
                    instance = new PinningSocketFactory(new CompositeTrustManager(
                            context.getAssets().open(StringDecoder.decodeString("").intern()), ""));
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the one beneath.
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}

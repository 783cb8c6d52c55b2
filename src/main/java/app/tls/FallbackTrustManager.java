/*
 * Validates certificate chains against a caller-supplied key store rather than the device's
 * default trust anchors. The constructor builds a platform TrustManagerFactory from that store and
 * keeps the first X509TrustManager it yields. Client and server checks then delegate to that
 * manager. A server chain that fails is walked once before the same CertificateException is
 * rethrown, so the rejection still reaches the TLS handshake.
 */
package app.tls;

import android.util.Base64;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class FallbackTrustManager implements X509TrustManager {

    /**
     * An empty array returned as the same instance on every call, so no issuer is advertised.
     */
    private final X509Certificate[] acceptedIssuers = new X509Certificate[0];
    /**
     * Stays null if the factory could not be created or initialised, or produced no
     * X509TrustManager; every check then fails with NullPointerException.
     */
    private X509TrustManager systemTrustManager;

    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

    public FallbackTrustManager(final KeyStore localTrustStore) {
        // Starts as a one-element array holding null so that, after a caught exception, the loop
        // below finds nothing and leaves the field unset.
        TrustManager tmList[] = {null};
        try {
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(localTrustStore);
            tmList = tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException ignored) {
            // On failure no trust manager is set.
        }
        // find the first X509TrustManager in the list
        for (final TrustManager tm : tmList) {
            if (tm instanceof X509TrustManager) {
                systemTrustManager = (X509TrustManager) tm;
                return;
            }
        }
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        try {

            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (final CertificateException e) {
            // Any exception raised while encoding a certificate is swallowed, so it cannot replace
            // the original failure thrown below.
            for (final X509Certificate cert : chain) {
                try {

                    final String base64Cert = Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT);
                    final String name = cert.getSubjectDN().getName();
                } catch (final Exception ignored) {
                }
            }
            throw e;
        }
    }
}

/*
 * installTrustAll sets process-wide HttpsURLConnection defaults: redirects are followed, the host
 * name verifier delegates to the previous default, and the SSL socket factory comes from a TLS
 * context whose only trust manager is this class. Each certificate check builds the platform's
 * default X509TrustManager from the system trust store and delegates to it, so a rejected chain
 * surfaces as a CertificateException.
 */
package com.baidu.bridge.request;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    
    private static TrustManager[] trustManagers;
    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];

    public static void installTrustAll() {
        // This is a static setting that applies to every HttpURLConnection created afterwards.
        HttpsURLConnection.setFollowRedirects(true);
        // The new verifier is constructed before it is installed, so it captures the previous
        // default verifier.
        HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
        // Create a trust manager that validates certificate chains against the system trust store
        if (trustManagers == null) {
            // The trust manager array is created once and reused on later calls, while a new
            // SSLContext is built on each call.
            trustManagers = new TrustManager[] {new TrustAllManager()};
        }
        // Install the trust manager
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered.
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    // The platform's default trust manager, backed by the system trust store
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps setup failures so callers only have to handle CertificateException.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The system trust manager is rebuilt on every check rather than cached.
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns a shared empty array instead of the system store's issuers.
        return NO_CERTIFICATES;
    }
}

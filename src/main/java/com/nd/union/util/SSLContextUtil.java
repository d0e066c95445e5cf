/*
 * Provides TLS helpers that defer to platform defaults. One is a hostname verifier that forwards
 * to HttpsURLConnection's default verifier. The other is a trust manager that forwards certificate
 * checks to the system X509TrustManager. useDefaultTrust puts that trust manager into a fresh TLS
 * context and installs the context's socket factory on a single connection.
 */
package com.nd.union.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContextUtil {

    // verify the host with the platform's default hostname verifier
    public static final HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {
        // Fetches the default verifier on each call, so a later change made with
        // setDefaultHostnameVerifier takes effect here as well.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Check certificates against the platform's default trust store
     */
    private final static TrustManager[] trustDefaultCerts = new TrustManager[] { new X509TrustManager() {
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[] {};
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        // Looks up the system trust manager on every check; a failed lookup comes out as
        // CertificateException, which rejects the handshake.
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        public void checkClientTrusted(javax.security.cert.X509Certificate[] certs, String arg1) throws javax.security.cert.CertificateException {

        }

        public void checkServerTrusted(javax.security.cert.X509Certificate[] certs, String arg1) throws javax.security.cert.CertificateException {

        }

    } };

    /**
     * Initializing with a null KeyStore loads the platform's default trust store. The first
     * X509TrustManager the factory returns is used, and if none is found a CertificateException is
     * raised.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * Returns the connection's previous factory so that the caller can restore it. If building the
     * context fails, the error is printed and the connection keeps its previous factory. Each call
     * builds a new SSLContext.
     */
    public static SSLSocketFactory useDefaultTrust(HttpsURLConnection connection) {
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustDefaultCerts, new SecureRandom());
            SSLSocketFactory newFactory = sc.getSocketFactory();
            connection.setSSLSocketFactory(newFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldFactory;
    }
}

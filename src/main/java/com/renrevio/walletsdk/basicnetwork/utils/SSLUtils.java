/*
 * Builds one TLS SSLContext from a trust source and an optional client key store. It returns the
 * context's socket factory together with the trust manager it uses, the pair that OkHttp's
 * sslSocketFactory takes. A trust manager passed in wins; otherwise the given certificates form a
 * trust store, or the system's store is used when there are none. Any failure becomes an
 * IllegalStateException. sBaseUrl is only stored and read here.
 */
package com.renrevio.walletsdk.basicnetwork.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the wallet's clients: the servers' certificates to trust (or a given trust
 * manager, or the system's) and the client certificate (a BKS key store) for mutual TLS.
 */
public class SSLUtils {
    private static String sBaseUrl;

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /** The wallet server that the certificates are for. */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        try {
            // The certificates are ignored whenever a trust manager is passed.
            X509TrustManager manager = trustManager != null ? trustManager : trustManagerOf(certificates);
            KeyManager[] keyManagers = keyManagersOf(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate, and the null SecureRandom lets the
            // platform pick its own.
            sslContext.init(keyManagers, new TrustManager[]{manager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = manager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException("SSL setup failed", e);
        }
    }

    private static X509TrustManager trustManagerOf(InputStream... certificates) throws Exception {
        KeyStore keyStore = null;
        if (certificates != null) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int index = 0;
            for (InputStream in : certificates) {
                if (in == null) {
                    continue;
                }
                // The store is made only for the first non-null stream, so all-null streams or no
                // streams leave it null.
                if (keyStore == null) {
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null);
                }
                Certificate certificate = factory.generateCertificate(in);
                // Aliases count only stored certificates: the streams null, A, B give cert0 and
                // cert1.
                keyStore.setCertificateEntry("cert" + index++, certificate);
                in.close();
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        tmf.init(keyStore);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static KeyManager[] keyManagersOf(InputStream bksFile, String password) throws Exception {
        // Both the file and the password are needed; if either is missing, no client certificate
        // is used.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens the store and the private keys in it.
        kmf.init(clientKeyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }
}

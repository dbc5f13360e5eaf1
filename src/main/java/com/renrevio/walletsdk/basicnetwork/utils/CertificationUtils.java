/*
 * Passing no trust manager, no key store and no certificates gives the platform's default trust
 * and no client certificate.
 */
package com.renrevio.walletsdk.basicnetwork.utils;

import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the log client: the system's trusted certificates.
 */
public class CertificationUtils {

    public static SSLSocketFactory createSSLSocketFactory() {
        return SSLUtils.getSslSocketFactory(null, null, null).sSLSocketFactory;
    }
}

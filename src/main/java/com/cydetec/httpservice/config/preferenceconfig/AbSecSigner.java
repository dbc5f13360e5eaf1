/*
 * Only holds the string key under which the request-signing feature is registered and later looked
 * up.
 */
package com.cydetec.httpservice.config.preferenceconfig;

/**
 * The key of the request-signing feature, which {@link com.cydetec.httpservice.RetrofitClient}
 * applies after all other settings.
 */
public class AbSecSigner {

    public static final String TAG = "AbSecSigner";
}

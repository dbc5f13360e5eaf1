/*
 * Hashes text for request signatures; TrainingOAuthTokenUtils uses it for the token request's
 * sign.
 */
package com.ke.training.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits; null if the platform has no MD5.
 */
public class MD5Util {

    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here, and it is not caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0–255, so byte -1 prints as ff rather than a
                // negative number, and %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

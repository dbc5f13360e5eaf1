/*
 * appEncrypt decodes the key on every call and encrypts with RSA PKCS#1 v1.5 padding. It returns
 * an empty string for a null key, a null text or any failure, so callers cannot tell these cases
 * apart.
 */
package com.renrevio.walletsdk.collectforlog;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Signs log uploads: the text encrypted with the log server's RSA public key (Base64). The key is
 * not part of this build, so uploads go out with an empty sign until one is set.
 */
public class RSAUtils {
    /** The log server's public key (X.509, Base64), or null. */
    public static String publicKey = null;

    public static String appEncrypt(String text) {
        if (publicKey == null || text == null) {
            return "";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key takes at most 245 UTF-8 bytes of
            // text; longer text fails and gives an empty string.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

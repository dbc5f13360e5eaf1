/*
 * Computes an HMAC-SHA256 digest of a message encoded as UTF-8 and wraps it in a Result. The key
 * comes from the string's bytes in the platform default charset; when the algorithm or the key is
 * rejected, the Result is built without a digest, so getDigest returns null.
 */
package com.cydetec.zhidao.common.util;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hmac {

    public static class Result {

        /**
         * Names the outcome passed to the constructors.
         */
        public enum Status {
            OK,
            NoSuchAlgorithmException,
            InvalidKeyException
        }
        private byte[] digest;

        public byte[] getDigest() {
            return digest;
        }

        public Result(Status status) {

        }

        public Result(Status status, byte[] digest) {
            this.digest = digest;
        }

    }

    public static Result hmacSha256(String key, String message) {
        // The same name selects both the Mac algorithm and the algorithm of the key spec.
        String hmacSha256 = "HmacSHA256";
        try {
            Mac mac = Mac.getInstance(hmacSha256);
            byte[] keybytes = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keybytes, hmacSha256);
            mac.init(secretKey);

            byte[] buffer = message.getBytes(Charset.forName("UTF-8"));
            return new Result(Result.Status.OK, mac.doFinal(buffer));

        } catch (NoSuchAlgorithmException e) {
            return new Result(Result.Status.NoSuchAlgorithmException);
        } catch (InvalidKeyException e) {
            return new Result(Result.Status.InvalidKeyException);
        }
    }
}

/*
 * Static helpers: one builds an uppercase hex MD5 digest of a string joined to a timestamp, and
 * two rethrow a caught Throwable so that unchecked types and a chosen checked type keep their own
 * type.
 */
package com.ke.trafficstats.core;

import android.text.TextUtils;

import java.security.MessageDigest;

public class LJTrafficUtils {
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private LJTrafficUtils() {
        throw new AssertionError("No instance");
    }

    /**
     * 对字符串进行md5编码
     */
    public static String md5Encode(String str, long time) {
        String result = TextUtils.isEmpty(str) ? "" : str;
        // The time is always appended, so null or empty input becomes just "_" followed by the
        // time.
        result += "_" + time;
        try {
            byte[] strTemp = result.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str1 = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte gives two hex characters, high nibble first; the 0xf mask drops
                // sign-extended bits, so byte 0xA7 yields "A7".
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
        }
        // If MD5 hashing throws, the unhashed string with its time suffix is returned instead.
        return result;
    }

    /**
     * An Error or RuntimeException is rethrown unchanged and any other throwable is wrapped in a
     * RuntimeException, so this method never returns normally.
     */
    static void propagate(Throwable throwable) {
        LJTrafficUtils.propagateIfInstanceOf(throwable, Error.class);
        LJTrafficUtils.propagateIfInstanceOf(throwable, RuntimeException.class);
        throw new RuntimeException(throwable);
    }

    static <T extends Throwable> void propagateIfInstanceOf(Throwable throwable, Class<T> cls) throws T {
        if (cls.isInstance(throwable)) {
            throw (T) throwable;
        }
    }
}

/*
 * String helpers: locale-independent formatting, blank checks, hex encoding of bytes and masking
 * of phone numbers.
 */
package com.cydetec.common.utils.base;

import java.util.Locale;

public final class StringUtil {
    /**
     * Lower-case hex digits indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    /** String.format with a fixed locale (digits and decimals read the same everywhere). */
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlanks(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Trimmed, or "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** Lower-case hex of the bytes ("" for null). */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shifting by 4 and masking takes the high nibble and strips sign extension, so byte
            // -1 (0xff) gives indices 15 and 15, that is "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /** A phone number with its middle four digits hidden: 13800000001 gives 138****0001. */
    public static String dealPhone(String phone) {
        // Shorter strings come back unchanged; longer ones keep the first three characters and
        // everything from index 7, so a 12-character input keeps five trailing characters.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

/*
 * Independent checks built on String.matches, which must match the whole string. A null input
 * never passes, and isValidPassword checks only length, leaving the letter and digit rules to
 * hasNoLetter and hasNoDigit.
 */
package app.share;

import android.text.TextUtils;

/**
 * Checks of what the user types on the account screens: phone numbers (11 digits starting with 1),
 * SMS codes (6 digits) and passwords (6 to 20 characters, with a letter and a digit).
 */
public class ValidateUtil {

    private ValidateUtil() {
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean hasNoLetter(String text) {
        // A null text counts as having no letter, and in hasNoDigit as having no digit, so the
        // caller's rule rejects it.
        return text == null || !text.matches(".*[A-Za-z].*");
    }

    public static boolean hasNoDigit(String text) {
        return text == null || !text.matches(".*\\d.*");
    }

    /** 13800000001 becomes 138****0001; anything that is no phone number stays as it is. */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        // Only the length is tested, so any 11-character text keeps its first three and last four
        // characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

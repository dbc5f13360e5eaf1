/*
 * Forwards the login form's phone, password and code checks to ValidateUtil unchanged.
 */
package com.cydetec.zhidao.common.util;

import app.share.ValidateUtil;

/**
 * The checks that enable the login button: a phone number, a password long enough, an SMS code.
 * They are the account screens' rules (ValidateUtil).
 */
public class RegularUtils {

    /**
     * Private constructor, because the class has only static helpers.
     */
    private RegularUtils() {
    }

    public static boolean checkPhoneRegex(String phone) {
        return ValidateUtil.isValidPhone(phone);
    }

    public static boolean checkPwdLen(String password) {
        return ValidateUtil.isValidPassword(password);
    }

    public static boolean checkVerifyCodeRegex(String code) {
        return ValidateUtil.isValidCode(code);
    }
}

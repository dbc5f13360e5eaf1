// Backend stand-in: the LoginInfo answer and the user record checks shared by the account handlers.
package stubs.backend.account;

import com.google.gson.JsonObject;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Request;

/**
 * LoginInfo: {"user": LoginUserInfo, "tokenInfo": {"token", "sessionToken", "tgt",
 * "extension": {"ljBinding", "ljCode", "ljName"}}}. "token" is what the app sends back as
 * X-Login-Token.
 */
final class Logins {

    /** Wrong phone or password. */
    static final int WRONG_PASSWORD = 12010;
    /** A phone number that is not 11 digits starting with 1. */
    static final int BAD_MOBILE = 10030;
    /** A wrong or used-up SMS verification code. */
    static final int WRONG_SMS_CODE = 11041;
    /** A wrong picture captcha. */
    static final int WRONG_CAPTCHA = 11020;
    /** A sign-in service token (third-party or one-tap login) that the stand-in does not know. */
    static final int SIGN_IN_REFUSED = 11001;

    private Logins() {
    }

    /** The user record as the app's LoginUserInfo (without its password and fixed token). */
    static JsonObject userView(JsonObject user) {
        JsonObject view = Json.copy(user);
        view.remove("password");
        view.remove("token");
        return view;
    }

    static JsonObject extension(JsonObject user) {
        return Json.obj("ljBinding", Json.bool(user, "ljBinding"),
                "ljCode", Json.str(user, "ljCode"),
                "ljName", Json.str(user, "ljName"));
    }

    /** Signs the user in: new login token, TGT and session token. */
    static JsonObject signIn(Request req, JsonObject user) {
        JsonObject tokenInfo = Json.obj(
                "token", req.auth().login(user),
                "sessionToken", req.auth().issue("session", user),
                "tgt", req.auth().issue("tgt", user),
                "extension", extension(user));
        return Json.obj("user", userView(user), "tokenInfo", tokenInfo);
    }

    static String requireMobile(Request req) {
        String mobile = req.firstParam("mobile", "phone");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw ApiError.bad(BAD_MOBILE, "请输入正确的手机号");
        }
        return mobile;
    }

    /** Checks a picture captcha when the request names one (captchaKey + captchaCode). */
    static void checkCaptcha(Request req) {
        String key = req.param("captchaKey");
        if (key == null || key.isEmpty()) {
            return;
        }
        JsonObject captcha = req.store().find("captchas", "key", key);
        String input = req.param("captchaCode", "");
        boolean ok = captcha != null && !Json.bool(captcha, "used")
                && (Json.bool(captcha, "caseSensitive") ? input.equals(Json.str(captcha, "code"))
                : input.equalsIgnoreCase(Json.str(captcha, "code")));
        if (captcha != null) {
            captcha.addProperty("used", true);
        }
        if (!ok) {
            throw ApiError.bad(WRONG_CAPTCHA, "图形验证码错误");
        }
    }
}

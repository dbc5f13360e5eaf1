// Backend stand-in: answers AccountApiService (com.cydetec.zhidao.api.account): password, SMS-code
// and one-tap login, picture captcha, logout, organizations, password change and account cancel, and
// the account pages' analytics points (dataAnalyse, posted to the gather server's root).
package stubs.backend.account;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

/**
 * An SMS code is not sent anywhere: it is kept in the collection "smsCodes" ({key, mobile, code,
 * usage, used}), where a test reads it (backend.store().find("smsCodes", "key", key)).
 */
public class AccountApiHandler implements ApiHandler {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Routes r) {
        r.post("/v3/login/password", this::passwordLogin);
        r.post("/v1/login/password", this::passwordLogin);
        r.post("/v2/login/verificationCode", req -> Json.result(loginVerificationCode(req)));
        r.post("/v1/login/verificationCode", this::loginVerificationCode);
        r.post("/v3/login/quick", this::quickLogin);
        r.post("/v1/login/quick", this::quickLogin);
        r.post("/v1/login/oneLogin", this::oneLogin);
        r.get("/v1/captcha", this::getCaptcha);
        r.post("/v2/logout", this::logoutV2);
        r.get("/v1/user/organizations", this::getUserOrgsInfo);
        r.post("/v1/user/verificationCode", this::userVerificationCode);
        r.post("/v1/user/password/modify", this::passwordModify);
        r.post("/v1/user/password/setting", this::passwordSetting);
        r.get("/v1/account/cancel/verificationCode", this::accountCancelVerifyCode);
        r.post("/v2/account/cancel", this::accountCancelV2);
        r.post("/v1/user/binding", this::bindEmployeeNumber);
        r.post("/v1/user/mobile/verificationCode", this::mobileVerificationCode);
        r.post("/v1/user/mobile/modify", this::modifyMobile);
        r.post("/", this::dataAnalyse);
    }

    /** Phone and password must match a user with a password set; else 400 code 12010. */
    Object passwordLogin(Request req) {
        Logins.checkCaptcha(req);
        String mobile = Logins.requireMobile(req);
        String password = req.param("password", "");
        JsonObject user = req.store().find("users", "mobile", mobile);
        String stored = user == null ? null : Json.str(user, "password");
        if (stored == null || stored.isEmpty() || !stored.equals(password)) {
            throw ApiError.bad(Logins.WRONG_PASSWORD, "手机号或密码错误");
        }
        return Logins.signIn(req, user);
    }

    /** Makes and keeps a 6-digit code for the phone; answers its key. */
    private JsonObject sendSmsCode(Request req, String mobile, String usage) {
        String key = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        req.store().insert("smsCodes", Json.obj("key", key, "mobile", mobile, "code", code,
                "usage", usage, "used", false, "time", System.currentTimeMillis()));
        return Json.obj("key", key);
    }

    /** Uses up the code of the key if it matches (same usage, and the phone if one is given); else 400. */
    private JsonObject useSmsCode(Request req, String key, String code, String usage, String mobile) {
        JsonObject sms = key == null ? null : req.store().find("smsCodes", "key", key);
        boolean ok = sms != null && !Json.bool(sms, "used") && usage.equals(Json.str(sms, "usage"))
                && (mobile == null || mobile.equals(Json.str(sms, "mobile")))
                && code != null && code.equals(Json.str(sms, "code"));
        if (!ok) {
            throw ApiError.bad(Logins.WRONG_SMS_CODE, "验证码错误或已失效");
        }
        sms.addProperty("used", true);
        return sms;
    }

    Object loginVerificationCode(Request req) {
        Logins.checkCaptcha(req);
        return sendSmsCode(req, Logins.requireMobile(req), "login");
    }

    /** The SMS code signs in; a phone number without a user registers a new one. */
    Object quickLogin(Request req) {
        String mobile = Logins.requireMobile(req);
        useSmsCode(req, req.param("key"), req.param("code"), "login", mobile);
        JsonObject user = req.store().find("users", "mobile", mobile);
        if (user == null) {
            user = req.store().insert("users", Json.obj("mobile", mobile, "password", "",
                    "showName", "用户" + mobile.substring(7), "name", "", "avatar", "", "avatarFrame", "",
                    "level", 1, "cityCode", "", "cityName", "", "ljBinding", false, "ljCode", 0, "ljName", "",
                    "passwordSetted", false, "balance", 0.0, "organizations", Json.arr(java.util.List.of())));
        }
        return Logins.signIn(req, user);
    }

    /** One-tap login is a sign-in service: only a token that it issued (signInTokens) signs in. */
    Object oneLogin(Request req) {
        String token = req.param("token");
        JsonObject grant = token == null || token.isEmpty() ? null : req.store().find("signInTokens", "token", token);
        JsonObject user = grant == null ? null : req.store().byId("users", Json.text(grant.get("userId")));
        if (user == null) {
            throw ApiError.bad(Logins.SIGN_IN_REFUSED, "一键登录失败，请使用其他方式登录");
        }
        return Json.result(Logins.signIn(req, user));
    }

    /** A picture captcha of digits: {key, base64Data (PNG)}; the code is kept in "captchas". */
    Object getCaptcha(Request req) throws IOException {
        int length = Math.max(1, Math.min(8, req.intParam("length", 4)));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        String key = UUID.randomUUID().toString();
        req.store().insert("captchas", Json.obj("key", key, "code", code.toString(),
                "caseSensitive", Boolean.parseBoolean(req.param("caseSensitive", "false")), "used", false));
        return Json.obj("key", key, "base64Data", Base64.getEncoder().encodeToString(png(code.toString())));
    }

    /** 3x5 pixel glyphs of the digits, one row a string. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static byte[] png(String code) throws IOException {
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (1 + i * 4 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int y = y0; y < y0 + scale; y++) {
                        for (int x = x0; x < x0 + scale; x++) {
                            img.setRGB(x, y, 0x1F3A93);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Ends the sessions of the user whom the TGT (or the login token) names. */
    Object logoutV2(Request req) {
        JsonObject user = req.auth().ticketUser("tgt", req.param("tgt"));
        if (user == null) {
            user = req.requireUser();
        }
        req.auth().logout(user);
        return "success";
    }

    Object getUserOrgsInfo(Request req) {
        JsonElement orgs = req.requireUser().get("organizations");
        return orgs == null || orgs.isJsonNull() ? Json.arr(java.util.List.of()) : orgs;
    }

    /** An SMS code to the signed-in user's phone, for the usage named (e.g. password_modify). */
    Object userVerificationCode(Request req) {
        Logins.checkCaptcha(req);
        JsonObject user = req.requireUser();
        return Json.result(sendSmsCode(req, Json.str(user, "mobile"), req.param("usage", "password_modify")));
    }

    /** The old password must match; else 400 code 12010. */
    Object passwordModify(Request req) {
        JsonObject user = req.requireUser();
        String stored = Json.str(user, "password");
        if (stored == null || stored.isEmpty() || !stored.equals(req.param("oldPassword"))) {
            throw ApiError.bad(Logins.WRONG_PASSWORD, "原密码错误");
        }
        user.addProperty("password", requirePassword(req, "newPassword"));
        return new JsonObject();
    }

    /** Sets the password with an SMS code sent for password_modify to the user's phone. */
    Object passwordSetting(Request req) {
        JsonObject user = req.requireUser();
        useSmsCode(req, req.param("key"), req.param("code"), "password_modify", Json.str(user, "mobile"));
        user.addProperty("password", requirePassword(req, "password"));
        user.addProperty("passwordSetted", true);
        return new JsonObject();
    }

    /** Letters and digits both (the app's PasswordEditView asks for the same). */
    private static String requirePassword(Request req, String name) {
        String p = req.param(name, "");
        if (!p.matches(".*[A-Za-z].*") || !p.matches(".*\\d.*")) {
            throw ApiError.bad(12011, "密码需包含字母和数字");
        }
        return p;
    }

    Object accountCancelVerifyCode(Request req) {
        JsonObject user = req.requireUser();
        return Json.result(sendSmsCode(req, Json.str(user, "mobile"), "account_cancel"));
    }

    /** With the SMS code, removes the user record and ends its sessions; answers 1. */
    Object accountCancelV2(Request req) {
        JsonObject user = req.requireUser();
        useSmsCode(req, req.param("key"), req.param("code"), "account_cancel", Json.str(user, "mobile"));
        req.auth().logout(user);
        String id = Json.text(user.get("id"));
        req.store().remove("users", u -> id.equals(Json.text(u.get("id"))));
        return 1;
    }

    /**
     * Binds the signed-in user to an employee of "homeEmployees" whose number and name match
     * (else 400 code 12020); answers the binding {ljBinding, ljCode, ljName}.
     */
    Object bindEmployeeNumber(Request req) {
        JsonObject user = req.requireUser();
        String code = req.param("ljCode", "");
        String name = req.param("ljName", "");
        JsonObject employee = req.store().find("homeEmployees", "ljCode", code);
        if (employee == null || !name.equals(Json.str(employee, "ljName"))) {
            throw ApiError.bad(12020, "员工号与姓名不匹配");
        }
        user.addProperty("ljBinding", true);
        user.add("ljCode", employee.get("ljCode"));
        user.addProperty("ljName", name);
        return Logins.extension(user);
    }

    /** An SMS code to a new phone number that no other user has. */
    Object mobileVerificationCode(Request req) {
        JsonObject user = req.requireUser();
        String mobile = Logins.requireMobile(req);
        JsonObject owner = req.store().find("users", "mobile", mobile);
        if (owner != null && owner != user) {
            throw ApiError.bad(10031, "该手机号已被注册");
        }
        return Json.result(sendSmsCode(req, mobile, "mobile_modify"));
    }

    /** With the code sent to the new number, the user's phone number becomes that number. */
    Object modifyMobile(Request req) {
        JsonObject user = req.requireUser();
        String mobile = Logins.requireMobile(req);
        useSmsCode(req, req.param("key"), req.param("code"), "mobile_modify", mobile);
        user.addProperty("mobile", mobile);
        return "success";
    }

    /**
     * An analytics point of the account pages (a code asked for, a login, a password set): kept in
     * "accountDataPoints" with the fields that it was posted with; the answer is true.
     */
    Object dataAnalyse(Request req) {
        req.store().insert("accountDataPoints", Json.obj("userId", req.longParam("userId", 0),
                "content", req.param("content"), "sceneType", Integer.parseInt(req.requireParam("sceneType")),
                "contentType", Integer.parseInt(req.requireParam("contentType")), "platform", req.param("platform"),
                "device", req.param("device"), "version", req.param("version"), "app", req.param("app")));
        return true;
    }
}

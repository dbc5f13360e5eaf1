// Backend stand-in: the pay calls of ConfigApiService (com.cydetec.zhidao.api) that the wallet part
// makes, routed here by ConfigApiHandler: the wallet gateway's token for the user of a session token,
// and the pay center's signature over a payment's data (HMAC-SHA256 with paySettings.signKey; each
// signature issued is kept in "paySigns" so that the pay center page can check the one it gets).
package stubs.backend.wallet;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;

public final class WalletPay {

    private WalletPay() {
    }

    /** Result {errno, error, data: {access_token, expires_in}}: a wallet token for the session's user. */
    public static Object walletToken(Request req) {
        String session = req.header("sessionToken");
        JsonObject user = session == null || session.isEmpty() ? null : req.auth().ticketUser("session", session);
        if (user == null) {
            return Json.obj("errno", 401, "error", "会话已失效，请重新登录", "data", null);
        }
        return Json.obj("errno", 0, "error", "", "data",
                Json.obj("access_token", req.auth().issue("wallet", user), "expires_in", 7200));
    }

    /** The signature (plain text) of "appId=..&merchantNo=..&payUuid=..&timeStamp=..", for an order that exists. */
    public static Object paySign(Request req) {
        req.requireUser();
        String data = req.requireParam("data");
        String payUuid = field(data, "payUuid");
        if (payUuid == null || Orders.byPayUuid(req.store(), payUuid) == null) {
            throw ApiError.bad(400, "支付单不存在");
        }
        String sign = sign(Json.str(req.store().single("paySettings"), "signKey"), data);
        req.store().insert("paySigns", Json.obj("payUuid", payUuid, "timeStamp", field(data, "timeStamp"), "sign", sign));
        return Reply.text(sign);
    }

    static String field(String data, String name) {
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

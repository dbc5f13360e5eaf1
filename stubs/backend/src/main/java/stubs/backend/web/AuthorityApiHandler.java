// Backend stand-in: answers AuthorityApi (com.cydetec.common.browser.service): which JS bridge
// functions a web page's authority code may call.
package stubs.backend.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

/**
 * The request is signed by the app (ToolsUtils.createAuthorizationStr): header
 * "LJ-HMAC-SHA256 accessKeyId=..; nonce=..; timestamp=..; signature=..;" where the signature is the
 * Base64 HMAC-SHA256, with the key's secret, of
 * "accessKeyId=..&host=<gateway host>&method=GET&nonce=..&path=/platform/authority/webview/list&query=authority_code=<code>&timestamp=..".
 * Keys are "webAccessKeys" records (accessKeyId, accessKeySecret), the host is "webGateway".host.
 * A bad signature answers 401 (code Auth.TOKEN_INVALID_CODE); an unknown or expired authority code answers code 1 with
 * no data; a known one its functions ("webAuthorities": authorityCode, functions, expiresIn seconds,
 * expired).
 */
public class AuthorityApiHandler implements ApiHandler {
    static final String PATH = "/platform/authority/webview/list";

    @Override
    public void register(Routes r) {
        r.get(PATH, this::getFuncList);
    }

    Object getFuncList(Request req) {
        String code = req.param("authority_code", "");
        checkSignature(req, "GET", PATH, "authority_code=" + code);
        JsonObject authority = req.store().find("webAuthorities", "authorityCode", code);
        if (authority == null || Json.bool(authority, "expired")) {
            return Json.obj("code", 1, "message", "authority code not valid", "data", null);
        }
        List<String> functions = new ArrayList<>();
        for (JsonElement e : authority.getAsJsonArray("functions")) {
            functions.add(e.getAsString());
        }
        return Json.obj("code", 0, "message", "success",
                "data", Json.obj("list", functions, "expires_in", Json.num(authority, "expiresIn", 3600)));
    }

    static void checkSignature(Request req, String method, String path, String query) {
        String header = req.header("Authorization");
        if (header == null || !header.startsWith("LJ-HMAC-SHA256 ")) {
            throw ApiError.unauthorized("missing signature");
        }
        Map<String, String> fields = new HashMap<>();
        for (String part : header.substring("LJ-HMAC-SHA256 ".length()).split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        String keyId = fields.get("accessKeyId");
        JsonObject key = keyId == null ? null : req.store().find("webAccessKeys", "accessKeyId", keyId);
        if (key == null) {
            throw ApiError.unauthorized("unknown access key");
        }
        JsonObject gateway = req.store().single("webGateway");
        String host = gateway == null ? "" : Json.str(gateway, "host");
        String toSign = "accessKeyId=" + keyId + "&host=" + host + "&method=" + method + "&nonce=" + fields.get("nonce")
                + "&path=" + path + "&query=" + query + "&timestamp=" + fields.get("timestamp");
        String expected = hmac(Json.str(key, "accessKeySecret"), toSign);
        if (!expected.equals(fields.get("signature"))) {
            throw ApiError.unauthorized("bad signature");
        }
    }

    static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

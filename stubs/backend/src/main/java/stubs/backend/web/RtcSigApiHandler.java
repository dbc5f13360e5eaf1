// Backend stand-in: answers SigApi (com.cydetec.common.vr.rtc.net.api): the TRTC user and signature
// for entering a VR voice room.
package stubs.backend.web;

import com.google.gson.JsonObject;
import com.tencent.imsdk.ImCloud;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

/**
 * The form carries token, voice_channel and voice_id; the header Authorization must be
 * "RTC " + md5(token:voice_id:voice_channel) (RtcSignUtils), else code 40001. The token must be a
 * "vrAccessTokens" record's token (token, userId) or the session token of a signed-in user (the access
 * token that the app hands the VR viewer), else code 40101. The answer's signature is the user
 * signature that the RTC service checks when the identifier enters a room; the app id is
 * "vrRtcSettings".appId. The path may carry the release that the SDK configuration named
 * ("/{core}/rtc/sign").
 */
public class RtcSigApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/rtc/sign", this::sign);
        r.post("/{core}/rtc/sign", this::sign);
    }

    Object sign(Request req) {
        String token = req.param("token", "");
        String roomId = req.param("voice_id", "");
        String channel = req.param("voice_channel", "");
        String expected = "RTC " + md5(token + ":" + roomId + ":" + channel);
        if (!expected.equals(req.header("Authorization"))) {
            return Json.obj("code", 40001, "status", "authorization refused", "data", null);
        }
        JsonObject access = req.store().find("vrAccessTokens", "token", token);
        JsonObject user = access == null ? req.auth().ticketUser("session", token) : null;
        if (access == null && user == null) {
            return Json.obj("code", 40101, "status", "token not valid", "data", null);
        }
        String identifier = "vr_" + (access != null ? Json.num(access, "userId", 0) : Json.num(user, "id", 0));
        JsonObject settings = req.store().single("vrRtcSettings");
        String appId = settings == null ? "" : Json.str(settings, "appId");
        return Json.obj("code", 0, "status", "ok", "data", Json.obj(
                "identifier", identifier,
                "user_sig", ImCloud.userSigOf(identifier),
                "config", Json.obj("app_id", appId)));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Backend stand-in: the speech service's cloud side that the speech SDK (speech.auth.SpeechRequestFactory) calls:
// its sign-in (client credentials: a token kept in memory, speechTokens) and the voice print registration of
// RegisterVPRActivity (the recording, a WAV file in Base64, with the text read, the action and the user). A
// registration is refused without a valid token, for a recording that is not WAV, shorter than 3 seconds or
// silent; else the user's voice print is kept (trainingVoicePrints, one a user), which the CalneLio training's
// voice print status then reports. Answers: {code, message} (code 0 = done).
package stubs.backend.training;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.UUID;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class SpeechHandler implements ApiHandler {

    private static final long TOKEN_LIFE_MS = 2 * 3600 * 1000L;

    @Override
    public void register(Routes r) {
        r.post("/speech/oauth/token", this::token);
        r.post("/speech/vpr/register", this::registerVoicePrint);
    }

    private static JsonObject answer(int code, String message) {
        return Json.obj("code", code, "message", message);
    }

    Object token(Request req) {
        String clientId = req.param("client_id", "");
        if (!"client_credentials".equals(req.param("grant_type", "")) || clientId.isEmpty()) {
            return answer(40001, "invalid_client");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        req.store().insert("speechTokens", Json.obj("token", token, "clientId", clientId,
                "expiresAt", System.currentTimeMillis() + TOKEN_LIFE_MS));
        JsonObject result = answer(0, "success");
        result.addProperty("token_type", "Bearer");
        result.addProperty("access_token", token);
        result.addProperty("expires_in", TOKEN_LIFE_MS / 1000);
        return result;
    }

    Object registerVoicePrint(Request req) {
        String authorization = req.header("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        JsonObject issued = req.store().find("speechTokens", "token", token);
        if (issued == null || Json.num(issued, "expiresAt", 0) < System.currentTimeMillis()) {
            return answer(40101, "令牌无效");
        }
        JsonObject body = req.bodyObject();
        String userId = Json.str(body, "userId");
        if (userId == null || userId.isEmpty()) {
            return answer(40002, "缺少用户");
        }
        byte[] wav;
        try {
            wav = Base64.getDecoder().decode(String.valueOf(Json.str(body, "voice")));
        } catch (IllegalArgumentException e) {
            return answer(40003, "录音格式不对");
        }
        if (wav.length < 44 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            return answer(40003, "录音格式不对");
        }
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = header.getInt(28);
        int dataSize = Math.min(header.getInt(40), wav.length - 44);
        long durationMs = byteRate <= 0 ? 0 : 1000L * dataSize / byteRate;
        if (durationMs < 3000) {
            return answer(40004, "录音太短，请重新朗读");
        }
        double sum = 0;
        int samples = dataSize / 2;
        for (int i = 0; i < samples; i++) {
            short s = header.getShort(44 + 2 * i);
            sum += (double) s * s;
        }
        if (samples == 0 || Math.sqrt(sum / samples) < 1) {
            return answer(40005, "没有听到声音，请重新朗读");
        }
        Object user = userId.matches("\\d+") ? (Object) Long.parseLong(userId) : userId;
        req.store().remove("trainingVoicePrints", v -> userId.equals(Json.text(v.get("userId"))));
        req.store().insert("trainingVoicePrints", Json.obj("userId", user, "action", Json.str(body, "action"),
                "text", Json.str(body, "text"), "durationMs", durationMs));
        return answer(0, "声纹注册成功");
    }
}

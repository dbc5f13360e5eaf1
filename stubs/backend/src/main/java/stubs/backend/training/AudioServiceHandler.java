// Backend stand-in: answers AudioService (com.ke.training.intellect.audio.service): the speech upload of the training
// rooms. A session is opened for a signed-in user's answer (trainingSpeechSessions, in memory) with an upload token
// and address; slices must carry the session and token and arrive numbered from 1: a slice past a gap is kept and
// answered "resend" from the first missing number; the end closes the session, which then holds the answer's
// length (the slices' times) and the numbers up to the last one named that never arrived (the recorder stops
// sending when it is told to stop, before it sends the end; a slice still on its way is kept when it comes).
// There is no speech recognizer:
// the recognised text of an answer is the trainingSpeech records.
package stubs.backend.training;

import static stubs.backend.training.IntellectTrainingHandler.fail;
import static stubs.backend.training.IntellectTrainingHandler.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.TreeSet;
import java.util.UUID;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class AudioServiceHandler implements ApiHandler {

    static final String SLICE_PATH = "/training/api/v1/speech/slice";

    @Override
    public void register(Routes r) {
        r.post("/training/api/v1/speech/start", this::start);
        r.post(SLICE_PATH, this::slice);
        r.post("/training/api/v1/speech/end", this::end);
    }

    Object start(Request req) {
        req.requireUser();
        JsonObject body = req.bodyObject();
        if (Json.str(body, "trainId") == null) {
            return fail(40001, "缺少训练");
        }
        String sessionId = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        req.store().insert("trainingSpeechSessions", Json.obj("sessionId", sessionId, "token", token,
                "userId", req.userId(), "trainId", Json.str(body, "trainId"), "entityId", Json.str(body, "entityId"),
                "questionOrder", Json.num(body, "questionOrder", 0), "trainPattern", Json.str(body, "trainPattern"),
                "slices", new JsonArray(), "bytes", 0, "durationMs", 0, "ended", false));
        return ok(Json.obj("sessionId", sessionId, "uploadToken", token, "uploadUrl", "${backend}" + SLICE_PATH,
                "sliceIntervalMs", 300));
    }

    private static JsonObject session(Request req) {
        return req.store().find("trainingSpeechSessions", "sessionId", req.header("sessionId"));
    }

    private static TreeSet<Integer> received(JsonObject session) {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (JsonElement e : session.getAsJsonArray("slices")) {
            numbers.add(e.getAsInt());
        }
        return numbers;
    }

    /** The first number from 1 on that has not arrived. */
    private static int firstMissing(TreeSet<Integer> numbers) {
        int n = 1;
        while (numbers.contains(n)) {
            n++;
        }
        return n;
    }

    Object slice(Request req) {
        JsonObject session = session(req);
        JsonObject body = req.bodyObject();
        if (session == null) {
            return fail(40402, "会话不存在");
        }
        if (!Json.str(session, "token").equals(Json.str(body, "token"))) {
            return fail(40101, "上传凭证不对");
        }
        int number = (int) Json.num(body, "sequenceId", 0);
        byte[] speech;
        try {
            speech = Base64.getDecoder().decode(String.valueOf(Json.str(body, "speech")));
        } catch (IllegalArgumentException e) {
            return fail(40002, "音频数据不对");
        }
        if (number < 1 || speech.length == 0) {
            return fail(40002, "音频数据不对");
        }
        TreeSet<Integer> numbers = received(session);
        if (numbers.add(number)) {
            // A slice still on its way when the end came is kept, and is no longer missing.
            if (session.has("missing")) {
                session.getAsJsonArray("missing").remove(new com.google.gson.JsonPrimitive(number));
            }
            session.addProperty("format", Json.str(body, "format"));
            session.getAsJsonArray("slices").add(number);
            session.addProperty("bytes", Json.num(session, "bytes", 0) + speech.length);
            session.addProperty("durationMs", Json.num(session, "durationMs", 0)
                    + Math.max(0, Json.num(body, "endTime", 0) - Json.num(body, "startTime", 0)));
        }
        int missing = firstMissing(numbers);
        if (missing < numbers.last()) {
            return ok(Json.obj("status", "resend", "lostSequenceId", missing, "sessionId", Json.str(session, "sessionId")));
        }
        return ok(Json.obj("status", "ok", "sessionId", Json.str(session, "sessionId")));
    }

    Object end(Request req) {
        JsonObject session = session(req);
        if (session == null) {
            return fail(40402, "会话不存在");
        }
        int last = (int) Json.num(req.bodyObject(), "sequenceId", 0);
        TreeSet<Integer> numbers = received(session);
        JsonArray missing = new JsonArray();
        for (int n = 1; n <= last; n++) {
            if (!numbers.contains(n)) {
                missing.add(n);
            }
        }
        session.add("missing", missing);
        session.addProperty("ended", true);
        return ok(Json.obj("sessionId", Json.str(session, "sessionId"), "durationMs", Json.num(session, "durationMs", 0),
                "missing", missing));
    }
}

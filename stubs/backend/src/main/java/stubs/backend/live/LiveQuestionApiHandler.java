// Backend stand-in: answers LiveQuestionAPI (com.cydetec.zhidao.live.classroom.api), the live service's
// questions of a classroom: the questions of given ask events, the question the room is asked now
// (as the user sees it: the option chosen, the time left), and the user's answer, stored once and
// scored against the question's right option. The questions (liveQuestions: askEventId, roomId,
// questionDes, duration in seconds, optionList of option and content, answer) are asked by the teacher
// (askQuestion: the room gets a startAskQuestion notice).
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class LiveQuestionApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/question/detail", this::getQuestionDetailInfo);
        r.post("/question/detailByUser", this::getQuestionDetailInfoByUser);
        r.post("/question/answer", this::submitUserAnswer);
    }

    /**
     * The teacher asks the room's question askEventId: it starts now (earlier answers cleared), its
     * answer unpublished, and the room gets the startAskQuestion notice (ext: askEventId). Returns the
     * notice.
     */
    public static JsonObject askQuestion(Store store, long roomId, long askEventId) {
        JsonObject question = question(store, roomId, askEventId);
        store.remove("liveQuestionAnswers", a -> Json.num(a, "roomId", 0) == roomId && Json.num(a, "askEventId", 0) == askEventId);
        question.addProperty("startQuestionTime", System.currentTimeMillis());
        question.addProperty("publishAnswer", 0);
        JsonObject room = LiveRooms.room(store, roomId);
        return LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, Json.str(room, "anchorId"),
                "startAskQuestion", "", Json.obj("askEventId", askEventId)));
    }

    private static JsonObject question(Store store, long roomId, long askEventId) {
        for (JsonObject q : store.where("liveQuestions", "askEventId", askEventId)) {
            if (Json.num(q, "roomId", 0) == roomId) {
                return q;
            }
        }
        return null;
    }

    private static String answerKey(long roomId, long askEventId, String userId) {
        return roomId + ":" + askEventId + ":" + userId;
    }

    /** LiveQuestionInfo of the question as the user sees it (userId may be null: no choice shown). */
    private static JsonObject info(Store store, JsonObject q, String userId) {
        long roomId = Json.num(q, "roomId", 0);
        long askEventId = Json.num(q, "askEventId", 0);
        int duration = (int) Json.num(q, "duration", 0);
        long start = Json.num(q, "startQuestionTime", 0);
        int elapsed = (int) ((System.currentTimeMillis() - start) / 1000);
        boolean published = Json.num(q, "publishAnswer", 0) == 1;
        JsonObject mine = userId == null ? null : store.find("liveQuestionAnswers", "key", answerKey(roomId, askEventId, userId));
        List<JsonObject> answers = store.where("liveQuestionAnswers", "askEventId", askEventId);
        int right = 0;
        for (JsonObject a : answers) {
            if (Json.bool(a, "correct")) {
                right++;
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("optionList")) {
            JsonObject o = e.getAsJsonObject();
            String option = Json.str(o, "option");
            options.add(Json.obj("option", option, "content", Json.str(o, "content"),
                    "isAnswer", published && option.equals(Json.str(q, "answer")) ? 1 : 0,
                    "isChoice", mine != null && option.equals(Json.str(mine, "askResult")) ? 1 : 0));
        }
        return Json.obj("askEventId", askEventId, "questionDes", Json.str(q, "questionDes"), "optionList", options,
                "duration", duration, "remainDuration", start == 0 ? 0 : Math.max(0, Math.min(duration, duration - elapsed)),
                "startQuestionTime", start, "publishAnswer", published ? 1 : 0,
                "correctRate", answers.isEmpty() ? 0 : right * 100 / answers.size());
    }

    /** The questions of the ask events (body: roomId, askEventIdList, userId when the user's choice is wanted). */
    Object getQuestionDetailInfo(Request req) {
        if (LiveRooms.liveUser(req) == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject body = req.bodyObject();
        long roomId = Json.num(body, "roomId", 0);
        String userId = Json.str(body, "userId");
        JsonArray list = new JsonArray();
        JsonArray ids = body.has("askEventIdList") ? body.getAsJsonArray("askEventIdList") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject q = question(req.store(), roomId, id.getAsLong());
            if (q != null) {
                list.add(info(req.store(), q, userId));
            }
        }
        return LiveRooms.ok(Json.obj("askEventId", ids.size() == 0 ? 0 : ids.get(0).getAsLong(), "questionInfoList", list));
    }

    /** The question that the room is asked now (the last one asked), as the user sees it; none: no list. */
    Object getQuestionDetailInfoByUser(Request req) {
        String userId = LiveRooms.liveUser(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        long roomId = Json.num(req.bodyObject(), "roomId", 0);
        JsonObject current = null;
        for (JsonObject q : req.store().where("liveQuestions", "roomId", roomId)) {
            long start = Json.num(q, "startQuestionTime", 0);
            if (start > 0 && (current == null || start >= Json.num(current, "startQuestionTime", 0))) {
                current = q;
            }
        }
        if (current == null) {
            return LiveRooms.ok(Json.obj("askEventId", 0, "questionInfoList", null));
        }
        JsonArray list = new JsonArray();
        list.add(info(req.store(), current, userId));
        return LiveRooms.ok(Json.obj("askEventId", Json.num(current, "askEventId", 0), "questionInfoList", list));
    }

    /** The user's answer (body: roomId, askEventId, askResult): once per question, while its time runs; scored. */
    Object submitUserAnswer(Request req) {
        String userId = LiveRooms.liveUser(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject body = req.bodyObject();
        long roomId = Json.num(body, "roomId", 0);
        long askEventId = Json.num(body, "askEventId", 0);
        String askResult = Json.str(body, "askResult");
        Store store = req.store();
        JsonObject q = question(store, roomId, askEventId);
        if (q == null || Json.num(q, "startQuestionTime", 0) == 0) {
            return LiveRooms.fail(404, "题目不存在");
        }
        if (Json.num(info(store, q, null), "remainDuration", 0) <= 0 || Json.num(q, "publishAnswer", 0) == 1) {
            return LiveRooms.fail(1, "答题已结束");
        }
        String key = answerKey(roomId, askEventId, userId);
        if (store.find("liveQuestionAnswers", "key", key) != null) {
            return LiveRooms.fail(1, "已作答");
        }
        boolean correct = askResult != null && askResult.equals(Json.str(q, "answer"));
        store.insert("liveQuestionAnswers", Json.obj("key", key, "roomId", roomId, "askEventId", askEventId,
                "userId", userId, "askResult", askResult, "correct", correct, "score", correct ? 1 : 0));
        return LiveRooms.ok(null);
    }
}

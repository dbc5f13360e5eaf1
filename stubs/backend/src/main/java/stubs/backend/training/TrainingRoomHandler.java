// Backend stand-in: answers TrainingRoomApi (com.ke.training.api): the training room's live sign-in, a room of
// data/training.json (trainingLiveRooms: a resblock's practice room, type 1, or breakthrough room, type 2, with its
// questions; each is also a room of the live service, liveRooms, whose video room and IM group it uses) and its
// current question for the signed-in user, a breakthrough started from a room, and the
// question actions. Each user's place in a room (trainingLiveSessions: roomId, userId, linkOrder, action) is kept
// in memory. There is no speech recognizer: the answer's text (stop_one) is what the speech service stored for the
// room (trainingSpeech: roomId, questionIndex = linkOrder, text). Answers are flat beans with the live envelope's
// errno / error (0 = success) and the room's code / message. The robot talks in the room's IM group (custom
// messages): once it has put a question (next_one; no speech synthesis here, a short pause stands for its reading)
// it sends "ttsEnd", and after an answer (stop_one) "topicEval" with the answer's score: the share of the
// question's keyPoints that the answer's text names.
package stubs.backend.training;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.live.LiveRooms;

import java.util.Timer;
import java.util.TimerTask;

public class TrainingRoomHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/training/api/v1/room/live/token", this::getLiveToken);
        r.get("/training/api/v1/room/info", this::getRoomInfo);
        r.post("/training/api/v1/room/breakthrough/start", this::startBreakThrough);
        r.post("/training/api/v1/room/question/action", this::questionAction);
    }

    private static JsonObject fail(int code, String message) {
        return Json.obj("errno", code, "error", message, "code", code, "message", message);
    }

    /** The room runs on the live service (its video room and IM group): the user's live sign-in. */
    Object getLiveToken(Request req) {
        JsonObject token = LiveRooms.tokenOf(req.store(), req.requireUser());
        return Json.obj("errno", 0, "error", "", "keUserId", Json.str(token, "userId"),
                "appKey", Json.str(token, "appKey"), "liveToken", Json.str(token, "userToken"));
    }

    /** The user's place in the room, made at linkOrder 1 on the first visit. */
    private static JsonObject session(Request req, JsonObject room) {
        long userId = req.userId();
        for (JsonObject s : req.store().where("trainingLiveSessions", "roomId", Json.num(room, "roomId", 0))) {
            if (Json.num(s, "userId", 0) == userId) {
                return s;
            }
        }
        return req.store().insert("trainingLiveSessions",
                Json.obj("roomId", Json.num(room, "roomId", 0), "userId", userId, "linkOrder", 1, "action", null));
    }

    /** The room's question at linkOrder (1-based) as the Question bean, or null. */
    private static JsonObject question(Request req, JsonObject room, long linkOrder) {
        JsonArray questions = room.getAsJsonArray("questions");
        if (linkOrder < 1 || linkOrder > questions.size()) {
            return null;
        }
        JsonObject q = Json.copy(questions.get((int) linkOrder - 1).getAsJsonObject());
        q.remove("keyPoints");
        q.addProperty("errno", 0);
        q.addProperty("error", "");
        q.addProperty("code", 0);
        q.addProperty("message", "success");
        q.addProperty("linkOrder", linkOrder);
        q.addProperty("totalQuestNum", questions.size());
        if (linkOrder > 1) {
            q.remove("welcomeMsg");
        }
        return q;
    }

    private static JsonObject roomInfo(Request req, JsonObject room) {
        JsonObject session = session(req, room);
        JsonObject info = Json.pick(room, "roomId", "roomType", "resblockName", "infoButtonName",
                "resblockKnowledgeUrl");
        return Json.obj("errno", 0, "error", "", "code", 0, "message", "success", "trainingRoomInfo", info,
                "question", question(req, room, Json.num(session, "linkOrder", 1)));
    }

    Object getRoomInfo(Request req) {
        req.requireUser();
        JsonObject room = req.store().find("trainingLiveRooms", "roomId", req.intParam("roomId", 0));
        return room == null ? fail(40402, "房间不存在") : roomInfo(req, room);
    }

    /** A breakthrough from a practice room: the resblock's breakthrough room, from its first question. */
    Object startBreakThrough(Request req) {
        req.requireUser();
        JsonObject room = req.store().find("trainingLiveRooms", "roomId", req.intParam("roomId", 0));
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject target = req.store().find("trainingLiveRooms", "roomId", Json.num(room, "breakthroughRoomId", 0));
        if (target == null) {
            return fail(40403, "该房间没有闯关");
        }
        JsonObject session = session(req, target);
        session.addProperty("linkOrder", 1);
        session.add("action", null);
        req.store().remove("trainingSpeech", s -> Json.num(target, "roomId", 0) == Json.num(s, "roomId", -1));
        return roomInfo(req, target);
    }

    Object questionAction(Request req) {
        req.requireUser();
        String action = req.param("action", "");
        JsonObject room = req.store().find("trainingLiveRooms", "roomId", req.intParam("roomId", 0));
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject session = session(req, room);
        long linkOrder = "reload_all".equals(action) ? 1 : req.longParam("linkOrder", 1);
        JsonObject q = question(req, room, linkOrder);
        if (q == null) {
            return fail(40404, "题目不存在");
        }
        String last = Json.str(session, "action");
        switch (action) {
            case "next_one":
            case "reload_one":
            case "reload_all":
                break;
            case "start_one":
                // Only a question that is shown and not being answered can be started.
                if (Json.num(session, "linkOrder", 0) != linkOrder || "start_one".equals(last)) {
                    return fail(40901, "题目状态不对");
                }
                break;
            case "stop_one":
                if (Json.num(session, "linkOrder", 0) != linkOrder || !"start_one".equals(last)) {
                    return fail(40901, "题目状态不对");
                }
                StringBuilder said = new StringBuilder();
                for (JsonObject s : req.store().where("trainingSpeech", "roomId", Json.num(room, "roomId", 0))) {
                    if (Json.num(s, "questionIndex", 0) == linkOrder) {
                        said.append(Json.str(s, "text"));
                    }
                }
                q.addProperty("answerText", said.toString());
                JsonArray keyPoints = room.getAsJsonArray("questions").get((int) linkOrder - 1).getAsJsonObject()
                        .getAsJsonArray("keyPoints");
                int named = 0;
                for (int i = 0; keyPoints != null && i < keyPoints.size(); i++) {
                    named += said.indexOf(keyPoints.get(i).getAsString()) >= 0 ? 1 : 0;
                }
                int score = keyPoints == null || keyPoints.size() == 0 ? 0 : Math.round(100f * named / keyPoints.size());
                robotSays(req, room, "topicEval", Json.obj("linkOrder", linkOrder, "score", score));
                break;
            default:
                return fail(40001, "未知操作");
        }
        session.addProperty("linkOrder", linkOrder);
        session.addProperty("action", action);
        if ("next_one".equals(action)) {
            robotSays(req, room, "ttsEnd", Json.obj("linkOrder", linkOrder));
        }
        return q;
    }

    private static final Timer ROBOT = new Timer("training-room-robot", true);

    /** A custom message of the room's robot (command and its data) to the room's IM group, a moment later. */
    private static void robotSays(Request req, JsonObject room, String command, JsonObject data) {
        long roomId = Json.num(room, "roomId", 0);
        JsonObject payload = Json.obj("msgType", "custom", "content",
                Json.obj("command", command, "data", Json.GSON.toJson(data)));
        JsonArray payloads = new JsonArray();
        payloads.add(payload);
        JsonObject message = Json.obj("roomId", roomId, "fromUserId", "robot",
                "payload", payloads);
        ROBOT.schedule(new TimerTask() {
            @Override
            public void run() {
                LiveRooms.pushMessage(req.store(), roomId, message);
            }
        }, 300);
    }
}

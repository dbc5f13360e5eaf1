// Backend stand-in: answers SkilledTrainingService (com.ke.training.intellect.service): the skilled training rooms
// (created for an area of an exercise of data/training.json, initialised, then the robot's opening, the user's
// turns of speaking and the end), the area's information, the questions of the area (the robot announces them in the
// room's live room) and the scores of the user's turns. There is no speech recognizer here: what the user said in a
// turn is what the speech service stored for the room (trainingSpeech: roomId, questionIndex from 1, -1 for the self-statement, text); a turn is scored by the share of the question's key
// points (the self-statement's, index -1) that the text names. The robot's words also come as text in the room's
// IM group (a custom "audio_text" message, as the pages' live listeners read it): its lines and each question it asks.
// The V2 routes are the CalneLio (project) training's on the same interface: the state of the projects of an
// exercise of kind "calnelio", rooms for a project (numbered as their live rooms; an exam left unfinished can be continued from
// its next question), the robot's opening, entering and leaving, the questions, the scores of the answers (with
// the labels of an error correction, and an alert when nothing was heard), error corrections (trainingCorrections)
// and the user's voice print (trainingVoicePrints).
package stubs.backend.training;

import static stubs.backend.training.IntellectTrainingHandler.fail;
import static stubs.backend.training.IntellectTrainingHandler.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.trtc.RtcCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.live.LiveRooms;
import stubs.backend.Request;
import stubs.backend.Routes;

public class SkilledTrainingHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        // getLiveToken (training/api/v1/live/token) is IntellectTrainingHandler's.
        r.post("/training/api/v1/skilled/room/create", this::createRoom);
        r.post("/training/api/v1/skilled/room/init", this::initRoom);
        r.post("/training/api/v1/skilled/room/end", this::endRoom);
        r.post("/training/api/v1/skilled/area/info", this::getAreaInformation);
        r.post("/training/api/v1/skilled/shell/readme", this::startShellReadme);
        r.post("/training/api/v1/skilled/user/speak/start", this::userStartSpeak);
        r.post("/training/api/v1/skilled/user/speak/stop", this::userStopSpeak);
        r.post("/training/api/v1/skilled/question/total", this::getTotalQuestion);
        r.post("/training/api/v1/skilled/question", this::getIndexQuestion);
        r.post("/training/api/v1/skilled/performance/readme", this::readmePerformance);
        r.post("/training/api/v1/skilled/performance/answer", this::answerPerformance);
        r.post("/training/api/v2/calnelio/state", this::calneLioState);
        r.post("/training/api/v2/calnelio/room/init", this::calneLioInit);
        r.post("/training/api/v2/calnelio/welcome", this::calneLioWelcome);
        r.post("/training/api/v2/calnelio/shell/enter", req -> calneLioShell(req, "shell"));
        r.post("/training/api/v2/calnelio/shell/quit", req -> calneLioShell(req, "left"));
        r.post("/training/api/v2/calnelio/user/speak/start", this::calneLioStartSpeak);
        r.post("/training/api/v2/calnelio/user/speak/stop", this::calneLioStopSpeak);
        r.post("/training/api/v2/calnelio/question/total", this::calneLioTotal);
        r.post("/training/api/v2/calnelio/question", this::calneLioQuestion);
        r.post("/training/api/v2/calnelio/performance", this::calneLioPerformance);
        r.post("/training/api/v2/calnelio/correction", this::calneLioCorrection);
        r.get("/training/api/v2/voiceprint/switch", this::voicePrintSwitch);
        r.get("/training/api/v2/voiceprint/status", this::voicePrintStatus);
    }

    /** The area of an exercise, or null. */
    static JsonObject area(JsonObject exercise, String areaId) {
        if (exercise == null || !exercise.has("areas")) {
            return null;
        }
        for (JsonElement e : exercise.getAsJsonArray("areas")) {
            if (e.getAsJsonObject().get("areaId").getAsString().equals(areaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Object createRoom(Request req) {
        long userId = req.userId();
        JsonObject body = req.bodyObject();
        JsonObject exercise = req.store().byId("trainingExercises", Json.str(body, "exerciseId"));
        JsonObject area = area(exercise, Json.str(body, "areaId"));
        if (area == null) {
            return fail(40401, "练习不存在");
        }
        long id = req.store().nextId("trainingRooms");
        // The room's number is its live room's: the page enters it through the live SDK, which takes a number.
        String roomId = String.valueOf(LiveRooms.openLiveRoom(req.store(), Json.str(exercise, "name"), String.valueOf(userId)));
        req.store().insert("trainingRooms", Json.obj("id", id, "roomId", roomId, "kind", "skilled",
                "userId", userId, "exerciseId", exercise.get("id"), "areaId", area.get("areaId"),
                "type", Json.str(body, "type"), "taskId", Json.str(body, "taskId"), "state", "created",
                "speaking", null, "turns", new JsonArray()));
        return ok(Json.obj("roomId", roomId, "audioUrl", Json.str(exercise, "welcomeAudioUrl"),
                "audioText", Json.str(exercise, "welcomeText")));
    }

    /** The user's skilled room named in the body, or null. */
    private static JsonObject room(Request req) {
        JsonObject room = req.store().find("trainingRooms", "roomId", Json.str(req.bodyObject(), "roomId"));
        return room != null && "skilled".equals(Json.str(room, "kind"))
                && Json.num(room, "userId", 0) == req.userId() ? room : null;
    }

    private static JsonObject areaOf(Request req, JsonObject room) {
        return area(req.store().byId("trainingExercises", room.get("exerciseId")), Json.str(room, "areaId"));
    }

    Object initRoom(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        // The exam's page initialises on its countdown, the practice's on entering: once, or again while ready.
        if (!"created".equals(Json.str(room, "state")) && !"ready".equals(Json.str(room, "state"))) {
            return fail(40901, "房间状态不对");
        }
        room.addProperty("state", "ready");
        return ok(Json.obj("roomId", Json.str(room, "roomId"), "state", "ready"));
    }

    Object endRoom(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        room.addProperty("state", "ended");
        return ok(null);
    }

    Object getAreaInformation(Request req) {
        JsonObject body = req.bodyObject();
        JsonObject area = area(req.store().byId("trainingExercises", Json.str(body, "exerciseId")),
                Json.str(body, "areaId"));
        if (area == null) {
            return fail(40401, "区域不存在");
        }
        return ok(Json.obj("data", area.get("information")));
    }

    /** A room that is initialised and not ended, or a refusal (as the answer). */
    private static Object openRoom(Request req, JsonObject room) {
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        if (!"ready".equals(Json.str(room, "state"))) {
            return fail(40901, "房间状态不对");
        }
        return null;
    }

    Object startShellReadme(Request req) {
        JsonObject room = room(req);
        Object refused = openRoom(req, room);
        if (refused != null) {
            return refused;
        }
        room.addProperty("speaking", "shell");
        return ok(null);
    }

    Object userStartSpeak(Request req) {
        JsonObject room = room(req);
        Object refused = openRoom(req, room);
        if (refused != null) {
            return refused;
        }
        room.addProperty("speaking", "user");
        room.addProperty("turn", Json.str(req.bodyObject(), "questionIndex"));
        return ok(null);
    }

    Object userStopSpeak(Request req) {
        JsonObject room = room(req);
        Object refused = openRoom(req, room);
        if (refused != null) {
            return refused;
        }
        String index = Json.str(req.bodyObject(), "questionIndex");
        if (!"user".equals(Json.str(room, "speaking")) || !String.valueOf(index).equals(Json.str(room, "turn"))) {
            return fail(40902, "用户没有在说话");
        }
        room.addProperty("speaking", (String) null);
        room.getAsJsonArray("turns").add(index);
        return ok(null);
    }

    Object getTotalQuestion(Request req) {
        JsonObject room = room(req);
        Object refused = openRoom(req, room);
        if (refused != null) {
            return refused;
        }
        int count = areaOf(req, room).getAsJsonArray("questions").size();
        robotSays(req, room, "下面是情景问答，一共" + count + "道题。");
        return ok(Json.obj("count", count));
    }

    /**
     * The robot (the publisher of the room's live room) says a line in the room: its voice is heard for as long as
     * the line takes, a quarter of a second a character, and its text comes in the room's IM group.
     */
    private static void robotSays(Request req, JsonObject room, String line) {
        String roomId = Json.str(room, "roomId");
        JsonObject live = LiveRooms.room(req.store(), Long.parseLong(roomId));
        if (live != null) {
            RtcCloud.speak(roomId, Json.str(live, "anchorId"), line.length() * 250L);
        }
        robotText(req, room, "text", line);
    }

    /**
     * The text of the robot's words to the room's IM group: a custom message (requestMsgType 3) of the room's
     * publisher, command "audio_text", its data a JSON array of one {field: words}. The skilled (area) page reads
     * the field "text", the CalneLio pages "msg".
     */
    private static void robotText(Request req, JsonObject room, String field, String words) {
        long roomId = Long.parseLong(Json.str(room, "roomId"));
        JsonObject live = LiveRooms.room(req.store(), roomId);
        if (live == null) {
            return;
        }
        JsonObject content = Json.obj("command", "audio_text",
                "data", Json.GSON.toJson(Json.arr(Collections.singletonList(Json.obj(field, words)))));
        LiveRooms.pushMessage(req.store(), roomId, Json.obj("fromUserId", Json.str(live, "anchorId"),
                "requestMsgType", 3, "payload", Json.arr(Collections.singletonList(
                        Json.obj("msgType", "custom", "content", content)))));
    }

    Object getIndexQuestion(Request req) {
        JsonObject room = room(req);
        Object refused = openRoom(req, room);
        if (refused != null) {
            return refused;
        }
        JsonArray questions = areaOf(req, room).getAsJsonArray("questions");
        // Questions are numbered from 1 (the page asks for the count answered + 1); -1 is the self-statement.
        int index = (int) Json.num(req.bodyObject(), "questionIndex", -1);
        if (index < 1 || index > questions.size()) {
            return fail(40403, "没有这道题");
        }
        JsonObject q = questions.get(index - 1).getAsJsonObject();
        // the robot asks it
        robotText(req, room, "text", Json.str(q, "title"));
        return ok(Json.obj("count", questions.size(), "questionIndex", index, "questionId", Json.str(q, "questionId"),
                "title", Json.str(q, "title"), "audioUrl", "", "tips", Json.str(q, "tips"),
                "answer", Json.str(q, "answer"), "countdown", Json.num(q, "countdown", 60)));
    }

    Object readmePerformance(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        return score(req, room, "-1", areaOf(req, room).getAsJsonArray("readmeKeyPoints"));
    }

    Object answerPerformance(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        // The page asks with the question's number (from 1) and its id.
        String questionId = Json.str(req.bodyObject(), "questionId");
        int index = (int) Json.num(req.bodyObject(), "questionIndex", -1);
        JsonArray questions = areaOf(req, room).getAsJsonArray("questions");
        if (index < 1 || index > questions.size()
                || !Json.str(questions.get(index - 1).getAsJsonObject(), "questionId").equals(questionId)) {
            return fail(40403, "没有这道题");
        }
        return score(req, room, String.valueOf(index), questions.get(index - 1).getAsJsonObject().getAsJsonArray("keyPoints"));
    }

    /** Scores a finished turn: the share of the key points that what the user said names. */
    private static Object score(Request req, JsonObject room, String index, JsonArray keyPoints) {
        if (!finished(room, index)) {
            return fail(40904, "这一轮还没有说完");
        }
        List<String> named = new ArrayList<>();
        List<String> missed = new ArrayList<>();
        int score = score(req, room, index, keyPoints, named, missed);
        JsonObject evaluation = Json.obj("score", String.valueOf(score),
                "goodContent", named.isEmpty() ? "无" : "讲到了" + String.join("、", named),
                "badContent", missed.isEmpty() ? "无" : "没有讲到" + String.join("、", missed));
        JsonArray list = new JsonArray();
        list.add(evaluation);
        return ok(Json.obj("passExerciseEvaluationList", list));
    }

    private static boolean finished(JsonObject room, String index) {
        boolean finished = false;
        for (JsonElement t : room.getAsJsonArray("turns")) {
            finished |= index.equals(Json.text(t));
        }
        return finished;
    }

    /** The score (0-100) of what the speech service heard in a turn, and the key points it named and missed. */
    private static int score(Request req, JsonObject room, String index, JsonArray keyPoints, List<String> named,
            List<String> missed) {
        StringBuilder said = new StringBuilder();
        for (JsonObject s : req.store().where("trainingSpeech", "roomId", Json.str(room, "roomId"))) {
            if (index.equals(Json.text(s.get("questionIndex")))) {
                said.append(Json.str(s, "text"));
            }
        }
        for (JsonElement k : keyPoints) {
            (said.indexOf(k.getAsString()) >= 0 ? named : missed).add(k.getAsString());
        }
        return keyPoints.size() == 0 ? 0 : Math.round(100f * named.size() / keyPoints.size());
    }

    // ---- V2: the CalneLio (project) training ----

    /** The project of an exercise of kind "calnelio", or null. */
    private static JsonObject project(Request req, Object exerciseId, String resblockId) {
        JsonObject exercise = req.store().byId("trainingExercises", exerciseId);
        if (exercise == null || !exercise.has("projects")) {
            return null;
        }
        for (JsonElement e : exercise.getAsJsonArray("projects")) {
            if (e.getAsJsonObject().get("resblockId").getAsString().equals(resblockId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String first(JsonObject body, String field) {
        JsonElement e = body.get(field);
        if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) {
            return Json.text(e.getAsJsonArray().get(0));
        }
        return e == null || e.isJsonNull() || e.isJsonArray() ? null : Json.text(e);
    }

    /** The state of projects: 1 (on line) or 0 (off line, or no such project); this answer's success code is 200. */
    Object calneLioState(Request req) {
        JsonArray states = new JsonArray();
        JsonElement ids = req.bodyObject().get("resblockList");
        for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            int status = 0;
            for (JsonObject e : req.store().where("trainingExercises", "kind", "calnelio")) {
                JsonObject p = project(req, e.get("id"), Json.text(id));
                status = Math.max(status, p == null ? 0 : (int) Json.num(p, "status", 0));
            }
            states.add(Json.obj("resblockId", Json.text(id), "status", status));
        }
        return Json.obj("code", 200, "message", "success", "data", states);
    }

    Object calneLioInit(Request req) {
        JsonObject user = req.requireUser();
        JsonObject body = req.bodyObject();
        String exerciseId = Json.str(body, "exerciseId");
        String resblockId = first(body, "resblockId");
        JsonObject project = project(req, exerciseId, resblockId);
        if (project == null || Json.num(project, "status", 0) != 1) {
            return fail(40401, "楼盘不可练习");
        }
        String mode = Json.str(body, "mode");
        // An exam of this project left unfinished is continued from its next question.
        JsonObject unfinished = null;
        if (Json.bool(body, "trainContinueCheck") && "exam".equals(mode)) {
            for (JsonObject r : req.store().where("trainingRooms", "kind", "calnelio")) {
                if (Json.num(r, "userId", 0) == req.userId() && String.valueOf(exerciseId).equals(Json.str(r, "exerciseId"))
                        && resblockId.equals(Json.str(r, "resblockId")) && "exam".equals(Json.str(r, "mode"))
                        && !"left".equals(Json.str(r, "speaking")) && r.getAsJsonArray("turns").size() > 0
                        && r.getAsJsonArray("turns").size() < project.getAsJsonArray("questions").size()) {
                    unfinished = r;
                }
            }
        }
        JsonObject room = unfinished;
        if (room == null) {
            long id = req.store().nextId("trainingRooms");
            // The room's number is its live room's: the pages enter it through the live SDK, which takes a number.
            String roomId = String.valueOf(LiveRooms.openLiveRoom(req.store(),
                    Json.str(req.store().byId("trainingExercises", exerciseId), "name"), String.valueOf(req.userId())));
            room = req.store().insert("trainingRooms", Json.obj("id", id, "roomId", roomId,
                    "kind", "calnelio", "userId", req.userId(), "exerciseId", exerciseId, "resblockId", resblockId,
                    "mode", mode, "taskId", Json.str(body, "taskId"), "state", "ready", "speaking", null,
                    "turns", new JsonArray()));
        }
        JsonObject data = Json.obj("roomId", Json.str(room, "roomId"), "needContinue", unfinished != null,
                "questionIndex", unfinished == null ? -1 : unfinished.getAsJsonArray("turns").size() + 1);
        if (Json.bool(body, "needToken")) {
            // the live service's sign-in data (its handlers check userId + userToken against liveTokens)
            JsonObject live = LiveRooms.tokenOf(req.store(), "ke" + req.userId());
            data.addProperty("appKey", Json.str(live, "appKey"));
            data.addProperty("token", Json.str(live, "userToken"));
            data.addProperty("keUserId", Json.str(live, "userId"));
        }
        return ok(data);
    }

    /** The user's CalneLio room named in the body, or null. */
    private static JsonObject calneLioRoom(Request req) {
        JsonObject room = req.store().find("trainingRooms", "roomId", Json.str(req.bodyObject(), "roomId"));
        return room != null && "calnelio".equals(Json.str(room, "kind"))
                && Json.num(room, "userId", 0) == req.userId() ? room : null;
    }

    private static JsonObject projectOf(Request req, JsonObject room) {
        return project(req, Json.str(room, "exerciseId"), Json.str(room, "resblockId"));
    }

    Object calneLioWelcome(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject exercise = req.store().byId("trainingExercises", Json.str(room, "exerciseId"));
        return ok(Json.obj("roomId", Json.str(room, "roomId"), "audioUrl", Json.str(exercise, "welcomeAudioUrl"),
                "audioText", Json.str(exercise, "welcomeText")));
    }

    /** The robot enters ("shell") or leaves ("left") the room. */
    Object calneLioShell(Request req, String speaking) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        room.addProperty("speaking", speaking);
        return ok(null);
    }

    Object calneLioStartSpeak(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null || "left".equals(Json.str(room, "speaking"))) {
            return fail(40402, "房间不存在");
        }
        room.addProperty("speaking", "user");
        room.addProperty("turn", Json.str(req.bodyObject(), "questionIndex"));
        return ok(null);
    }

    Object calneLioStopSpeak(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        String index = Json.str(req.bodyObject(), "questionIndex");
        if (!"user".equals(Json.str(room, "speaking")) || !String.valueOf(index).equals(Json.str(room, "turn"))) {
            return fail(40902, "用户没有在说话");
        }
        room.addProperty("speaking", (String) null);
        if (!finished(room, index)) {
            room.getAsJsonArray("turns").add(index);
        }
        return ok(null);
    }

    Object calneLioTotal(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        return ok(Json.obj("count", projectOf(req, room).getAsJsonArray("questions").size()));
    }

    /** A question of the room's project, numbered from 1. */
    Object calneLioQuestion(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonArray questions = projectOf(req, room).getAsJsonArray("questions");
        int index = (int) Json.num(req.bodyObject(), "questionIndex", -1);
        if (index < 1 || index > questions.size()) {
            return fail(40403, "没有这道题");
        }
        JsonObject q = questions.get(index - 1).getAsJsonObject();
        // the robot asks it
        robotText(req, room, "msg", Json.str(q, "title"));
        return ok(Json.obj("count", questions.size(), "questionIndex", index, "questionId", Json.str(q, "questionId"),
                "title", Json.str(q, "title"), "audioUrl", "", "tips", Json.str(q, "tips"),
                "answer", Json.str(q, "answer"), "countdown", Json.num(q, "countdown", 180)));
    }

    /**
     * The score of an answered question, with the labels of an error correction; when nothing of the answer was
     * heard, an alert asks to answer again or go on.
     */
    Object calneLioPerformance(Request req) {
        JsonObject room = calneLioRoom(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject body = req.bodyObject();
        String index = Json.str(body, "questionIndex");
        JsonArray questions = projectOf(req, room).getAsJsonArray("questions");
        int i = (int) Json.num(body, "questionIndex", -1);
        if (i < 1 || i > questions.size()
                || !Json.str(questions.get(i - 1).getAsJsonObject(), "questionId").equals(Json.str(body, "questionId"))) {
            return fail(40403, "没有这道题");
        }
        if (!finished(room, index)) {
            return fail(40904, "这道题还没有答完");
        }
        List<String> named = new ArrayList<>();
        List<String> missed = new ArrayList<>();
        int score = score(req, room, index, questions.get(i - 1).getAsJsonObject().getAsJsonArray("keyPoints"),
                named, missed);
        JsonObject alert = Json.obj("popUp", named.isEmpty(), "msg", named.isEmpty() ? "没有听到你的回答" : "",
                "buttons", Json.arr(java.util.Arrays.asList(Json.obj("text", "重新作答", "type", 1),
                        Json.obj("text", "下一题", "type", 2))));
        return ok(Json.obj("score", String.valueOf(score),
                "feedbackLabel", req.store().single("trainingSettings").get("feedbackLabel"), "alert", alert));
    }

    /** Stores an error correction of an answered question's score (at least one label ticked). */
    Object calneLioCorrection(Request req) {
        JsonObject body = req.bodyObject();
        JsonObject room = req.store().find("trainingRooms", "roomId", Json.str(body, "liveId"));
        if (room == null || !"calnelio".equals(Json.str(room, "kind")) || Json.num(room, "userId", 0) != req.userId()) {
            return fail(40402, "房间不存在");
        }
        if (!finished(room, Json.str(body, "questionIndex"))) {
            return fail(40904, "这道题还没有答完");
        }
        JsonObject label = body.has("selectLabel") && body.get("selectLabel").isJsonObject()
                ? body.getAsJsonObject("selectLabel") : null;
        if (label == null || !label.has("options") || label.getAsJsonArray("options").size() == 0) {
            return fail(40001, "请选择反馈项");
        }
        req.store().insert("trainingCorrections", Json.obj("userId", req.userId(), "roomId", Json.str(room, "roomId"),
                "questionId", Json.str(body, "questionId"), "questionIndex", Json.num(body, "questionIndex", 0),
                "labelGroup", Json.str(label, "labelGroup"), "options", label.get("options"),
                "feedbackText", Json.str(body, "feedbackText"), "trainType", Json.str(body, "trainType")));
        return ok(null);
    }

    /** Whether the scene asks for a voice print (trainingSettings.voicePrintScenes), and the page about it. */
    Object voicePrintSwitch(Request req) {
        JsonObject settings = req.store().single("trainingSettings");
        boolean on = false;
        for (JsonElement scene : settings.getAsJsonArray("voicePrintScenes")) {
            on |= scene.getAsString().equals(req.param("scene"));
        }
        return ok(Json.obj("registerSwitch", on, "previewUrl", Json.str(settings, "voicePrintPreviewUrl")));
    }

    Object voicePrintStatus(Request req) {
        req.requireUser();
        return ok(Json.obj("isRegister", req.store().find("trainingVoicePrints", "userId", req.userId()) != null));
    }
}

// Backend stand-in: answers IntellectTrainingService (com.ke.training.intellect.service): the live sign-in of a
// training user, the intellect training rooms (created for an exercise of data/training.json, then initialised,
// started and stopped, in that order, by the user who created them), the houses the room's robot recommends
// (by the name the user says) and the exam's result, scored from what the user did in the room.
package stubs.backend.training;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.live.LiveRooms;
import stubs.backend.Request;
import stubs.backend.Routes;

public class IntellectTrainingHandler implements ApiHandler {

    /** The exam is passed from this score on. */
    static final int PASS_SCORE = 80;

    @Override
    public void register(Routes r) {
        r.get("/training/api/v1/live/token", this::getLiveToken);
        r.post("/training/api/v1/intellect/room/create", this::createRoom);
        r.post("/training/api/v1/intellect/room/init", this::initRoom);
        r.post("/training/api/v1/intellect/room/start", this::startRoom);
        r.post("/training/api/v1/room/stop", this::stopRoom);
        r.post("/training/api/v1/intellect/house", this::getHouseInfo);
        r.post("/training/api/v1/intellect/result", this::loadTrainingResult);
    }

    static JsonObject ok(Object data) {
        return Json.obj("code", 0, "message", "success", "data", data);
    }

    static JsonObject fail(int code, String message) {
        return Json.obj("code", code, "message", message, "data", null);
    }

    Object getLiveToken(Request req) {
        req.requireUser();
        // the live service's sign-in data (its handlers check userId + userToken against liveTokens)
        JsonObject live = LiveRooms.tokenOf(req.store(), "ke" + req.userId());
        return ok(Json.obj("keUserId", Json.str(live, "userId"), "appKey", Json.str(live, "appKey"),
                "liveToken", Json.str(live, "userToken")));
    }

    Object createRoom(Request req) {
        long userId = req.userId();
        JsonObject body = req.bodyObject();
        JsonObject exercise = req.store().byId("trainingExercises", Json.str(body, "exerciseId"));
        if (exercise == null) {
            return fail(40401, "练习不存在");
        }
        long id = req.store().nextId("trainingRooms");
        // The room's number is its live room's: the page enters it through the live SDK, which takes a number.
        String roomId = String.valueOf(LiveRooms.openLiveRoom(req.store(), Json.str(exercise, "name"), String.valueOf(userId)));
        req.store().insert("trainingRooms", Json.obj("id", id, "roomId", roomId,
                "userId", userId, "exerciseId", exercise.get("id"), "type", Json.str(body, "type"),
                "state", "created", "houses", new JsonArray()));
        return ok(Json.obj("roomId", roomId, "cityShortName", Json.str(exercise, "cityShortName"),
                "audioUrl", Json.str(exercise, "welcomeAudioUrl"), "audioText", Json.str(exercise, "welcomeText")));
    }

    /** The user's room named in the body, or null. */
    private static JsonObject room(Request req) {
        JsonObject room = req.store().find("trainingRooms", "roomId", Json.str(req.bodyObject(), "roomId"));
        return room != null && Json.num(room, "userId", 0) == req.userId() ? room : null;
    }

    /** Moves the room from one state to the next, or refuses. */
    private static Object step(Request req, String from, String to) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        if (!from.equals(Json.str(room, "state"))) {
            return fail(40901, "房间状态不对");
        }
        room.addProperty("state", to);
        return ok(Json.obj("roomId", Json.str(room, "roomId"), "state", to));
    }

    Object initRoom(Request req) {
        return step(req, "created", "ready");
    }

    Object startRoom(Request req) {
        return step(req, "ready", "started");
    }

    Object stopRoom(Request req) {
        return step(req, "started", "stopped");
    }

    Object getHouseInfo(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        String name = Json.str(req.bodyObject(), "projectName");
        JsonObject exercise = req.store().require("trainingExercises", room.get("exerciseId"));
        for (JsonElement e : exercise.getAsJsonArray("houses")) {
            JsonObject house = e.getAsJsonObject();
            if (house.get("projectName").getAsString().equals(name)) {
                room.getAsJsonArray("houses").add(name);
                return ok(house);
            }
        }
        return fail(40403, "没有找到这个房源");
    }

    /** The score of a stopped exam room: 60, and 10 for each house the user had the robot recommend, up to 100. */
    Object loadTrainingResult(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        if (!"stopped".equals(Json.str(room, "state"))) {
            return fail(40901, "训练还没有结束");
        }
        int score = Math.min(100, 60 + 10 * room.getAsJsonArray("houses").size());
        return ok(Json.obj("score", score, "isPass", score >= PASS_SCORE ? 1 : 0));
    }
}

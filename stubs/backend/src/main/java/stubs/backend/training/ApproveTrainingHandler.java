// Backend stand-in: answers ApproveTrainingService (com.ke.training.intellect.service): the approve training rooms
// (an agent shows the client, the robot, a house's views; an exercise of data/training.json of kind "approve",
// named by its id or else by business and level), the views the agent switched to, the client's answer to the
// agent's invitation to delegate (accepted once every view the client wants to see was shown) and the end.
package stubs.backend.training;

import static stubs.backend.training.IntellectTrainingHandler.fail;
import static stubs.backend.training.IntellectTrainingHandler.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.live.LiveRooms;

public class ApproveTrainingHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/training/api/v1/approve/room/init", this::initRoom);
        r.post("/training/api/v1/approve/tab", this::receiveTabMessage);
        r.post("/training/api/v1/approve/delegate", this::userDelegate);
        r.post("/training/api/v1/approve/end", this::end);
    }

    private static JsonObject exercise(Request req, JsonObject body) {
        String exerciseId = Json.str(body, "exerciseId");
        if (exerciseId != null) {
            JsonObject e = req.store().byId("trainingExercises", exerciseId);
            return e != null && "approve".equals(Json.str(e, "kind")) ? e : null;
        }
        for (JsonObject e : req.store().where("trainingExercises", "kind", "approve")) {
            if (String.valueOf(Json.str(body, "business")).equals(Json.str(e, "business"))
                    && String.valueOf(Json.str(body, "level")).equals(Json.str(e, "level"))) {
                return e;
            }
        }
        return null;
    }

    Object initRoom(Request req) {
        JsonObject user = req.requireUser();
        JsonObject body = req.bodyObject();
        JsonObject exercise = exercise(req, body);
        if (exercise == null) {
            return fail(40401, "练习不存在");
        }
        long id = req.store().nextId("trainingRooms");
        // the agent's guided visit is a live room: its id is numeric (LiveRoomManager parses it as an int)
        JsonElement housedel = body.get("housedelId");   // the house ids of the exercise (an array): the first is shown
        if (housedel != null && housedel.isJsonArray()) {
            housedel = housedel.getAsJsonArray().size() > 0 ? housedel.getAsJsonArray().get(0) : null;
        }
        JsonObject house = req.store().find("guideHouses", "housedelCode", Json.text(housedel));
        String pId = house != null ? Json.str(house, "pId") : "9001";
        String roomId = String.valueOf(LiveRooms.openGuideRoom(req.store(), Json.str(exercise, "name"),
                "client-" + id, pId));
        req.store().insert("trainingRooms", Json.obj("id", id, "roomId", roomId, "kind", "approve",
                "userId", req.userId(), "exerciseId", exercise.get("id"), "cityId", Json.str(body, "cityId"),
                "housedelId", body.get("housedelId"), "state", "ready", "tabs", new JsonArray(), "delegated", false));
        JsonObject data = Json.obj("roomId", roomId, "audioUrl", Json.str(exercise, "welcomeAudioUrl"),
                "audioText", Json.str(exercise, "welcomeText"), "skipUrl", Json.str(exercise, "skipUrl"),
                "pid", pId, "questionIndex", -1);
        if (Json.bool(body, "needToken")) {
            // the live service's sign-in data (its handlers check userId + userToken against liveTokens)
            JsonObject live = LiveRooms.tokenOf(req.store(), "ke" + req.userId());
            data.addProperty("appKey", Json.str(live, "appKey"));
            data.addProperty("token", Json.str(live, "userToken"));
            data.addProperty("keUserId", Json.str(live, "userId"));
        }
        return ok(data);
    }

    /** The user's approve room named in the body that is not ended, or null. */
    private static JsonObject room(Request req) {
        JsonObject room = req.store().find("trainingRooms", "roomId", Json.str(req.bodyObject(), "roomId"));
        return room != null && "approve".equals(Json.str(room, "kind")) && "ready".equals(Json.str(room, "state"))
                && Json.num(room, "userId", 0) == req.userId() ? room : null;
    }

    Object receiveTabMessage(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject body = req.bodyObject();
        if (!"sop_switch".equals(Json.str(body, "messageType")) || Json.str(body, "type") == null) {
            return fail(40001, "消息不对");
        }
        JsonObject info = body.has("typeInfo") && body.get("typeInfo").isJsonObject()
                ? body.getAsJsonObject("typeInfo") : null;
        room.getAsJsonArray("tabs").add(Json.obj("type", Json.str(body, "type"), "frameId", Json.str(info, "frameId")));
        return ok(null);
    }

    /** The client accepts once the agent has shown every view that the exercise's client wants to see. */
    Object userDelegate(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        JsonObject exercise = req.store().require("trainingExercises", room.get("exerciseId"));
        boolean accepted = true;
        for (JsonElement wanted : exercise.getAsJsonArray("wantedTabs")) {
            boolean shown = false;
            for (JsonElement tab : room.getAsJsonArray("tabs")) {
                shown |= wanted.getAsString().equals(Json.str(tab.getAsJsonObject(), "type"));
            }
            accepted &= shown;
        }
        room.addProperty("delegated", accepted);
        return ok(Json.obj("invite_cust", accepted));
    }

    Object end(Request req) {
        JsonObject room = room(req);
        if (room == null) {
            return fail(40402, "房间不存在");
        }
        room.addProperty("state", "ended");
        return ok(null);
    }
}

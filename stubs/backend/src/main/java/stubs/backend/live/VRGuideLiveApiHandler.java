// Backend stand-in: answers VRGuideLiveApi (com.ke.live.presenter.repository.network.api), the live
// guide's server: a guide room's current state (records "guideRooms"), the top tabs of a house
// (records "guideHouses"), the room's survey and its answers, the brush requests and the reports.
// Answers come in the live envelope {"errno", "error", "data"} (LiveRooms.ok / fail).
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class VRGuideLiveApiHandler implements ApiHandler {

    /** errno of a room or house that the guide's server does not know. */
    static final int NOT_FOUND = 404;

    @Override
    public void register(Routes r) {
        r.get("/guide/live/state/current", this::getCurrentState);
        r.get("/guide/live/nav/tab", this::getTopTab);
        r.get("/guide/live/replay/nav/tab", this::getTopTab);
        r.get("/guide/live/survey", this::getLiveSurvey);
        r.post("/guide/live/survey/submit", this::submitSurveyResult);
        r.post("/guide/live/paintBrush", this::requestPaintBrush);
        r.post("/guide/live/permission/exception", this::reportPermissionException);
        r.post("/guide/live/toast", this::sendToastMsg);
    }

    /**
     * The room's state: the house shown (as the room's last state message names it), main control,
     * brush. A room that the guide server has not seen yet starts here, with nothing shown.
     */
    Object getCurrentState(Request req) {
        String roomId = req.requireParam("roomId");
        JsonObject room = req.store().find("guideRooms", "roomId", roomId);
        if (room == null) {
            room = req.store().insert("guideRooms", Json.obj("roomId", roomId));
        }
        JsonObject state = Json.pick(room, "mainControlState", "brushState", "syncStateInterval", "refreshTime", "onlineUserCount");
        JsonObject house = req.store().find("guideHouses", "pId", Json.str(room, "currentPId"));
        if (house != null) {
            JsonObject currentHouse = Json.pick(house, "projectId", "pId", "housedelCode");
            state.add("currentHouse", currentHouse);
            JsonObject content = Json.obj("eventType", "actionSampleCtl", "data", currentHouse.toString());
            JsonObject payload = Json.obj("msgType", "guide", "content", content);
            JsonArray payloads = new JsonArray();
            payloads.add(payload);
            state.add("actionSample", Json.obj("payload", payloads));
        }
        return LiveRooms.ok(state);
    }

    /** The top tabs of the house that pId, projectId or housedelCode names (the first one given). */
    Object getTopTab(Request req) {
        JsonObject house = null;
        for (String field : new String[]{"pId", "projectId", "housedelCode"}) {
            String value = req.param(field);
            if (house == null && value != null && !value.isEmpty()) {
                house = req.store().find("guideHouses", field, value);
            }
        }
        if (house == null) {
            return LiveRooms.fail(NOT_FOUND, "房源不存在");
        }
        return LiveRooms.ok(Json.pick(house, "navList", "jumpMap"));
    }

    /** The room's survey, unless this user answered it already. */
    Object getLiveSurvey(Request req) {
        String roomId = req.requireParam("roomId");
        String userId = req.param("userId", "");
        JsonObject room = req.store().find("guideRooms", "roomId", roomId);
        if (room == null) {
            return LiveRooms.fail(NOT_FOUND, "直播间不存在");
        }
        boolean answered = !req.store().filter("guideSurveyResults",
                r -> roomId.equals(Json.str(r, "roomId")) && userId.equals(Json.str(r, "userId"))).isEmpty();
        JsonElement survey = answered ? new JsonArray() : room.get("survey");
        return LiveRooms.ok(Json.obj("survey", survey == null ? new JsonArray() : survey));
    }

    /** Keeps a user's answers to the room's survey. */
    Object submitSurveyResult(Request req) {
        JsonObject body = req.bodyObject();
        if (req.store().find("guideRooms", "roomId", Json.str(body, "roomId")) == null) {
            return LiveRooms.fail(NOT_FOUND, "直播间不存在");
        }
        req.store().insert("guideSurveyResults", Json.copy(body));
        return LiveRooms.ok(null);
    }

    /**
     * Turns the room's brush on or off for a user: refused (success 0) while another user holds the
     * main control; otherwise the room's brush state becomes the user's.
     */
    Object requestPaintBrush(Request req) {
        JsonObject body = req.bodyObject();
        Store store = req.store();
        JsonObject room = store.find("guideRooms", "roomId", Json.str(body, "roomId"));
        if (room == null) {
            return LiveRooms.fail(NOT_FOUND, "直播间不存在");
        }
        String userId = Json.str(body, "userId");
        JsonObject control = room.getAsJsonObject("mainControlState");
        if (control != null && Json.num(control, "enabled", 0) == 1 && !String.valueOf(userId).equals(Json.str(control, "operatorId"))) {
            return LiveRooms.ok(Json.obj("success", 0, "message", "主讲人正在操作，暂不能使用画笔"));
        }
        long enabled = Json.num(body, "enabled", 0);
        synchronized (store) {
            room.add("brushState", Json.obj("enabled", enabled, "operatorId", userId, "userId", userId));
        }
        return LiveRooms.ok(Json.obj("success", 1, "message", ""));
    }

    /** Keeps a permission exception report of a room. */
    Object reportPermissionException(Request req) {
        req.store().insert("guideReports", Json.copy(req.bodyObject()));
        return LiveRooms.ok(null);
    }

    /** A toast for the users that the body lists (nothing to keep: the room's IM carries it). */
    Object sendToastMsg(Request req) {
        JsonElement users = req.body();
        return LiveRooms.ok(Json.obj("users", users == null || users.isJsonNull() ? 0 : users.getAsJsonArray().size()));
    }
}

// Backend stand-in: answers VRGuideLiveApi (com.ke.live.presenter.repository.network.api), the live
// guide's server: a guide room's current state (records "guideRooms"), the top tabs of a house
// (records "guideHouses"), its house types ("frames"), the components that a tab lists (the house's
// "components"), the room's survey and its answers, the agent's prompter notes (records
// "guidePrompters"), the brush requests and the reports.
// The facilities around a house's community for its map page (records "guideFacilityTypes" and
// "guideFacilities"; distances computed from the points).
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
        r.post("/guide/live/components", this::getComponents);
        r.post("/guide/live/replay/components", this::getComponents);
        r.post("/guide/live/prompter", this::getPrompterInfo);
        r.get("/guide/live/houseType/component", this::getHouseTypeComponent);
        r.post("/guide/live/facility/map", this::getFacilityMap);
        r.post("/guide/live/facility/poi", this::getFacilityPoi);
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

    /**
     * The components of a house (its records' "components") that the body's componentList asks for,
     * in its order, each {componentType, subHouseBizType, name, component}; those of a house type
     * when the body names a frameId (other than 0), else those of no house type. An empty
     * componentList asks for all. A component's id is "componentType_subHouseBizType".
     */
    Object getComponents(Request req) {
        JsonObject body = req.bodyObject();
        JsonObject house = null;
        for (String field : new String[]{"pId", "projectId", "housedelCode"}) {
            String value = Json.str(body, field);
            if (house == null && value != null && !value.isEmpty()) {
                house = req.store().find("guideHouses", field, value);
            }
        }
        if (house == null) {
            return LiveRooms.fail(NOT_FOUND, "房源不存在");
        }
        long frameId = Json.num(body, "frameId", 0);
        JsonArray all = house.has("components") ? house.getAsJsonArray("components") : new JsonArray();
        JsonArray asked = body.has("componentList") && body.get("componentList").isJsonArray()
                ? body.getAsJsonArray("componentList") : new JsonArray();
        JsonArray out = new JsonArray();
        if (asked.size() == 0) {
            for (JsonElement e : all) {
                if (Json.num(e.getAsJsonObject(), "frameId", 0) == frameId) {
                    out.add(componentOf(e.getAsJsonObject()));
                }
            }
        }
        for (JsonElement a : asked) {
            JsonObject want = a.getAsJsonObject();
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject();
                if (Json.num(c, "frameId", 0) == frameId
                        && Json.num(c, "componentType", -1) == Json.num(want, "componentType", -2)
                        && Json.num(c, "subHouseBizType", -1) == Json.num(want, "subHouseBizType", -2)) {
                    out.add(componentOf(c));
                }
            }
        }
        return LiveRooms.ok(out);
    }

    /**
     * The agent's prompter notes (records "guidePrompters": collectionType, frameId, dataList) of a tab
     * (the body's collectionType) and house type (bizParams.frameId, "" for the house itself).
     */
    Object getPrompterInfo(Request req) {
        JsonObject body = req.bodyObject();
        String collectionType = String.valueOf(Json.str(body, "collectionType"));
        JsonObject biz = body.has("bizParams") && body.get("bizParams").isJsonObject() ? body.getAsJsonObject("bizParams") : null;
        String frameId = biz == null || Json.str(biz, "frameId") == null ? "" : Json.str(biz, "frameId");
        JsonArray dataList = new JsonArray();
        for (JsonObject p : req.store().filter("guidePrompters", r -> collectionType.equals(Json.str(r, "collectionType"))
                && frameId.equals(Json.str(r, "frameId") == null ? "" : Json.str(r, "frameId")))) {
            if (p.has("dataList")) {
                dataList.addAll(p.getAsJsonArray("dataList").deepCopy());
            }
        }
        return LiveRooms.ok(Json.obj("dataList", dataList));
    }

    /** A component record as the app reads it, its id filled in. */
    private static JsonObject componentOf(JsonObject record) {
        JsonObject c = Json.pick(record, "componentType", "subHouseBizType", "name", "component");
        JsonObject component = c.has("component") ? c.getAsJsonObject("component") : new JsonObject();
        if (!component.has("componentId")) {
            component.addProperty("componentId", Json.num(record, "componentType", 0) + "_" + Json.num(record, "subHouseBizType", 0));
        }
        c.add("component", component);
        return c;
    }

    /** The house types ("frames") of the house that pId, projectId or housedelCode names (the first one given). */
    Object getHouseTypeComponent(Request req) {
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
        JsonElement frames = house.get("frames");
        return LiveRooms.ok(Json.obj("frameList", frames == null || !frames.isJsonArray() ? new JsonArray() : frames.deepCopy()));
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

    /** How far around a community the guide's map looks for facilities (metres). */
    static final double FACILITY_RADIUS = 3000;

    /**
     * The facilities around a community (the body's cityId, pointLat, pointLng): one group a facility
     * type (records "guideFacilityTypes", in their order) that has facilities (records
     * "guideFacilities") of the city within FACILITY_RADIUS, each line a facility with its distance,
     * nearest first. The app fills in the community itself (resblock).
     */
    Object getFacilityMap(Request req) {
        JsonObject body = req.bodyObject();
        JsonArray host = new JsonArray();
        for (JsonObject type : req.store().all("guideFacilityTypes")) {
            JsonArray list = new JsonArray();
            for (JsonObject f : facilitiesAround(req.store(), body, Json.str(type, "type"))) {
                String text = Json.str(f, "subTitle") + " · " + Math.round(f.get("distance").getAsDouble()) + "米";
                list.add(Json.obj("title", Json.str(f, "title"), "content", Json.obj("text", text, "keywords", new JsonArray()),
                        "fbExpoId", Json.str(f, "id")));
            }
            if (list.size() > 0) {
                host.add(Json.obj("type", Json.str(type, "type"), "name", Json.str(type, "name"), "list", list));
            }
        }
        return LiveRooms.ok(Json.obj("host", host));
    }

    /**
     * The pois of one facility type (the body's type) around a community, nearest first, with the
     * widest longitude distance from the community among them; a tip instead when there are none.
     */
    Object getFacilityPoi(Request req) {
        JsonObject body = req.bodyObject();
        String type = Json.str(body, "type");
        double lng = dbl(body, "pointLng");
        JsonArray poiList = new JsonArray();
        double maxLngRange = 0;
        for (JsonObject f : facilitiesAround(req.store(), body, type)) {
            poiList.add(Json.obj("markId", Json.str(f, "id"), "type", type, "title", Json.str(f, "title"),
                    "subTitle", Json.str(f, "subTitle"), "pointLat", String.valueOf(dbl(f, "pointLat")),
                    "pointLng", String.valueOf(dbl(f, "pointLng")), "distanceDescTpl", "步行{distance}{duration}"));
            maxLngRange = Math.max(maxLngRange, Math.abs(dbl(f, "pointLng") - lng));
        }
        if (poiList.size() == 0) {
            JsonObject kind = req.store().find("guideFacilityTypes", "type", type);
            return LiveRooms.ok(Json.obj("tips", "附近" + (int) (FACILITY_RADIUS / 1000) + "公里内暂无" + (kind == null ? "相关" : Json.str(kind, "name")) + "设施",
                    "poiList", poiList, "maxLngRange", 0));
        }
        return LiveRooms.ok(Json.obj("poiList", poiList, "maxLngRange", maxLngRange));
    }

    /** The facilities of a type in the body's city within FACILITY_RADIUS of its point, nearest first (with "distance"). */
    private static java.util.List<JsonObject> facilitiesAround(Store store, JsonObject body, String type) {
        String cityId = Json.str(body, "cityId");
        double lat = dbl(body, "pointLat"), lng = dbl(body, "pointLng");
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject f : store.filter("guideFacilities", r -> String.valueOf(type).equals(Json.str(r, "type"))
                && (cityId == null || cityId.equals(Json.str(r, "cityId"))))) {
            double distance = metres(lat, lng, dbl(f, "pointLat"), dbl(f, "pointLng"));
            if (distance <= FACILITY_RADIUS) {
                JsonObject c = Json.copy(f);
                c.addProperty("distance", distance);
                out.add(c);
            }
        }
        out.sort(java.util.Comparator.comparingDouble(c -> c.get("distance").getAsDouble()));
        return out;
    }

    private static double dbl(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** The distance on the earth between two points (haversine, metres). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

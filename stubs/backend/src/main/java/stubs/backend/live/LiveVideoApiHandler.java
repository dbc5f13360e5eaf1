// Backend stand-in: answers LiveVideoAPI (com.ke.live.video.core), the first version of the live
// service that the pass-task live room and the training rooms use: entering a room (its config with the
// user's permission: 1 publishes, 2 watches), starting and stopping the live, leaving, heartbeats,
// mixing the two parties' streams.
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class LiveVideoApiHandler implements ApiHandler {

    private final LiveApiHandler v2 = new LiveApiHandler();

    @Override
    public void register(Routes r) {
        r.post("/room/enterRoom", this::enterRoom);
        r.get("/live/startLive", this::startLive);
        r.get("/live/stopLive", this::stopLive);
        r.get("/live/leaveRoom", v2::leaveRoom);
        r.get("/live/heartbeat", v2::heartBeat);
        r.get("/permission/getUserPermission", v2::getUserPermission);
        r.post("/stream/mixVideoStream", this::mixVideoStream);
        r.post("/stream/mixStream", this::mixVideoStream);
    }

    /** Whether the user publishes in the room: its anchor, or one of its publishers (a pass task's two parties). */
    static boolean publisher(JsonObject room, String userId) {
        if (userId == null) {
            return false;
        }
        if (userId.equals(Json.str(room, "anchorId"))) {
            return true;
        }
        JsonArray publishers = LiveRooms.array(room, "publishers");
        for (int i = 0; i < publishers.size(); i++) {
            if (userId.equals(publishers.get(i).getAsString())) {
                return true;
            }
        }
        return false;
    }

    Object enterRoom(Request req) {
        Object answer = v2.enterRoom(req);
        if (answer instanceof JsonObject && ((JsonObject) answer).get("data") instanceof JsonObject) {
            JsonObject data = ((JsonObject) answer).getAsJsonObject("data");
            JsonObject room = LiveRooms.room(req.store(), Json.num(req.bodyObject(), "roomId", 0));
            data.addProperty("userPermission", publisher(room, LiveRooms.liveUser(req)) ? 1 : 2);
        }
        return answer;
    }

    Object startLive(Request req) {
        String userId = LiveRooms.liveUser(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        long roomId = Long.parseLong(req.param("roomId", "0"));
        JsonObject room = LiveRooms.room(req.store(), roomId);
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        if (!publisher(room, userId)) {
            return LiveRooms.fail(403, "没有开播权限");
        }
        room.addProperty("liveStatus", 1);
        // On the air: the room's teacher (the examiner's device) publishes in it.
        LiveRooms.openRoom(room);
        return LiveRooms.ok(Json.obj("roomId", roomId, "liveId", roomId, "streamId", "stream-" + roomId + "-" + userId,
                "liveStatus", 1));
    }

    Object stopLive(Request req) {
        String userId = LiveRooms.liveUser(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        long roomId = Long.parseLong(req.param("roomId", "0"));
        JsonObject room = LiveRooms.room(req.store(), roomId);
        if (room == null || !publisher(room, userId)) {
            return LiveRooms.fail(403, "没有权限");
        }
        room.addProperty("liveStatus", 2);
        return LiveRooms.ok(Json.obj("roomId", roomId, "liveId", roomId, "liveStatus", 2));
    }

    Object mixVideoStream(Request req) {
        if (LiveRooms.liveUser(req) == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject body = req.bodyObject();
        req.store().insert("liveMixedStreams", Json.obj("roomId", Json.num(body, "roomId", 0),
                "userIds", body.get("userIds") == null ? new JsonArray() : body.get("userIds")));
        return LiveRooms.ok(null);
    }
}

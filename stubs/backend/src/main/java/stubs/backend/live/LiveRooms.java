// Backend stand-in: the live service's records and rules shared by the live handlers: rooms
// (liveRooms), the users' live sign-in data (liveTokens), the room messages (liveMessages) and the
// answer envelope of the live service ({"errno", "error", "data"}). It also plays the live service's
// side of the cloud services: it issues the IM and TRTC user signatures, creates the rooms' IM groups,
// puts the teacher's device into a live TRTC room, and sends the room notices to the IM group.
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.ImCloud;
import com.tencent.trtc.RtcCloud;

import java.util.UUID;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Store;

public final class LiveRooms {
    /** errno of a live sign-in that the service does not know (the app asks for a new one). */
    public static final int TOKEN_EXPIRED = -10005;
    /** errno of a message with a banned word. */
    public static final int TEXT_REFUSED = 80001;
    /** errno of a message from a muted user. */
    public static final int USER_MUTED = 10016;

    private LiveRooms() {
    }

    public static JsonObject ok(Object data) {
        return Json.obj("errno", 0, "error", "", "data", data);
    }

    public static JsonObject fail(int errno, String error) {
        return Json.obj("errno", errno, "error", error, "data", null);
    }

    /** The live settings: appKey and sdkAppId of the cloud services. */
    static JsonObject settings(Store store) {
        JsonObject s = store.single("liveSettings");
        return s != null ? s : Json.obj("appKey", "zhidao-live", "sdkAppId", 1400000001);
    }

    /** The live sign-in data of an app user, made on first use. */
    public static JsonObject tokenOf(Store store, JsonObject user) {
        return tokenOf(store, Json.text(user.get("id")));
    }

    /** The live sign-in data of a live user id (e.g. a training room's "ke" + user id), made on first use. */
    public static JsonObject tokenOf(Store store, String userId) {
        JsonObject token = store.find("liveTokens", "userId", userId);
        if (token == null) {
            token = store.insert("liveTokens", Json.obj("userId", userId, "userToken", UUID.randomUUID().toString(),
                    "appKey", Json.str(settings(store), "appKey")));
        }
        return token;
    }

    /** The live user of a live API request (headers userId and userToken), or null. */
    static String liveUser(Request req) {
        String userId = req.header("userId");
        String token = req.header("userToken");
        if (userId == null || token == null) {
            return null;
        }
        JsonObject record = req.store().find("liveTokens", "userId", userId);
        return record != null && token.equals(Json.str(record, "userToken")) ? userId : null;
    }

    public static JsonObject room(Store store, long roomId) {
        return store.find("liveRooms", "roomId", roomId);
    }

    static JsonObject requireRoom(Store store, long roomId) {
        JsonObject room = room(store, roomId);
        if (room == null) {
            throw ApiError.notFound("直播间不存在");
        }
        return room;
    }

    /**
     * Opens the room on the cloud services: its IM group, and for a live TRTC room the teacher's
     * device publishing video and audio.
     */
    public static void openRoom(JsonObject room) {
        String roomId = Json.text(room.get("roomId"));
        String anchorId = Json.str(room, "anchorId");
        ImCloud.createGroup(roomId, "AVChatRoom", anchorId);
        if (Json.num(room, "liveStatus", 0) == 1 && Json.num(room, "roomType", 0) == 1 && !RtcCloud.isPublishing(roomId, anchorId)) {
            RtcCloud.publish(roomId, anchorId, true, true);
        }
    }

    /**
     * A new live room on the air whose anchor is anchorId, with a numeric room id (the live SDK's
     * LiveCoreParams.roomId is an int). Returns the room id.
     */
    public static long openLiveRoom(Store store, String title, String anchorId) {
        long roomId = store.nextId("liveRooms");
        store.insert("liveRooms", Json.obj("id", roomId, "roomId", roomId, "title", title, "notice", "",
                "anchorId", anchorId, "anchorName", anchorId, "roomType", 1, "liveStatus", 1, "whiteBoardStatus", 0,
                "bannedWords", new JsonArray(), "forbidAll", false, "forbiddenUserIds", new JsonArray()));
        return roomId;
    }

    /**
     * A new live room for a guided house visit (the approve training's room): a numeric room id (the
     * live SDK's LiveCoreParams.roomId is an int), a TRTC room on the air where the client (clientId)
     * speaks, and the guide's room state showing the house pId (the guide room 7701's control and
     * survey settings). Returns the room id.
     */
    public static long openGuideRoom(Store store, String title, String clientId, String pId) {
        long roomId = openLiveRoom(store, title, clientId);
        JsonObject template = store.find("guideRooms", "roomId", "7701");
        JsonObject guide = template == null ? new JsonObject() : template.deepCopy();
        guide.remove("id");
        guide.addProperty("roomId", String.valueOf(roomId));
        guide.addProperty("currentPId", pId);
        store.insert("guideRooms", guide);
        return roomId;
    }

    static boolean contains(JsonObject o, String field, String value) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (value.equals(Json.text(x))) {
                return true;
            }
        }
        return false;
    }

    static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(field, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** Keeps the message in the room's history and sends it to the room's IM group. */
    public static JsonObject pushMessage(Store store, long roomId, JsonObject message) {
        message.addProperty("roomId", roomId);
        if (!message.has("timestamp")) {
            message.addProperty("timestamp", System.currentTimeMillis() / 1000);
        }
        JsonObject stored = store.insert("liveMessages", Json.obj("roomId", roomId, "message", message));
        message.addProperty("msgId", Json.num(stored, "id", 0));
        ImCloud.sendGroupSystemMessage(String.valueOf(roomId), Json.GSON.toJson(message));
        return message;
    }

    /** A control notice of the room (requestMsgType 2): command, its text and its ext (JSON text). */
    public static JsonObject control(long roomId, String fromUserId, String command, String text, Object ext) {
        JsonObject payload = Json.obj("msgType", "control", "content",
                Json.obj("command", command, "text", text, "ext", ext == null ? "" : Json.GSON.toJson(ext)));
        JsonArray payloads = new JsonArray();
        payloads.add(payload);
        return Json.obj("roomId", roomId, "fromUserId", fromUserId, "requestMsgType", 2, "payload", payloads);
    }
}

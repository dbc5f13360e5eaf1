// Backend stand-in: answers LiveApi (com.ke.live.controller.api), the live service of the live room
// controllers: entering a room (its IM group, video room, CDN stream and whiteboard, with the user's
// signatures), the user's permission in the room, chat (checked for muted users and banned words,
// then sent to the room's IM group), applying to speak and cancelling, heartbeats, likes and leaving.
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.ImCloud;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class LiveApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/v2/room/enterRoom", this::enterRoom);
        r.get("/v2/room/leaveRoom", this::leaveRoom);
        r.get("/v2/room/leaveForWhile", this::leaveRoom);
        r.get("/v2/permission/getUserPermission", this::getUserPermission);
        r.get("/v2/live/heartbeat", this::heartBeat);
        r.post("/v2/im/sendMessage", this::sendMessage);
        r.get("/v2/im/forbiddenState", this::getForbiddenState);
        r.get("/v2/microphone/submit", this::connectMic);
        r.get("/v2/microphone/cancel", this::cancelConnectMic);
        r.get("/v2/microphone/list", this::getMicUserList);
        r.get("/v2/like/count", this::getLikeCounts);
        r.get("/v2/like/add", this::addLikeCounts);
    }

    /** The live user of the request, or the token error that makes the app sign in again. */
    private static String user(Request req) {
        return LiveRooms.liveUser(req);
    }

    Object enterRoom(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject body = req.bodyObject();
        long roomId = Json.num(body, "roomId", 0);
        Store store = req.store();
        JsonObject room = LiveRooms.room(store, roomId);
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        LiveRooms.openRoom(room);
        JsonObject settings = LiveRooms.settings(store);
        long sdkAppId = Json.num(settings, "sdkAppId", 0);
        String sig = ImCloud.userSigOf(userId);
        JsonObject members = store.find("liveRoomMembers", "key", roomId + ":" + userId);
        if (members == null) {
            JsonElement ext = body.get("extInfo");
            store.insert("liveRoomMembers", Json.obj("key", roomId + ":" + userId, "roomId", roomId, "userId", userId,
                    "extInfo", ext == null ? new JsonObject() : ext, "online", true));
        } else {
            members.addProperty("online", true);
        }
        JsonObject cdnMap = Json.obj("flv", Json.str(room, "streamUrl"));
        JsonObject videoInfo = Json.obj("sdkAppId", sdkAppId, "roomId", roomId, "userSig", sig,
                "businessScene", 1, "roomType", Json.num(room, "roomType", 0), "bypassStatus", 1,
                "roomLiveStatus", Json.num(room, "liveStatus", 0), "liveId", roomId,
                "streamId", "stream-" + roomId, "playUrlCodecType", 0, "cdnMap", cdnMap,
                "videoConfig", Json.obj("videoResolution", 108, "videoFps", 15, "videoBitrate", 900, "audioSampleRate", 48000,
                        "audioVolumeEvaluationInternalMs", 2000));
        return LiveRooms.ok(Json.obj(
                "userId", userId,
                "whiteBoardStatus", Json.num(room, "whiteBoardStatus", 0),
                "whiteBoardInfo", Json.obj("sdkAppId", sdkAppId, "roomId", roomId, "userSig", sig),
                "videoInfo", videoInfo,
                "anchorInfo", Json.obj("anchorId", Json.str(room, "anchorId"), "anchorName", Json.str(room, "anchorName"),
                        "anchorChatHead", Json.str(room, "anchorAvatar")),
                "roomInfo", Json.obj("roomId", roomId, "roomTitle", Json.str(room, "title"),
                        "roomNotice", Json.str(room, "notice"), "cityCode", 0),
                "imInfo", Json.obj("sdkAppId", sdkAppId, "userSig", sig, "groupId", String.valueOf(roomId)),
                "abTestInfo", ""));
    }

    Object leaveRoom(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject member = req.store().find("liveRoomMembers", "key", req.param("roomId") + ":" + userId);
        if (member != null) {
            member.addProperty("online", false);
        }
        return LiveRooms.ok(null);
    }

    /**
     * The anchor may start and end the live and decide on the mic; everyone else may apply to speak,
     * like and report heartbeats (every 5 s).
     */
    Object getUserPermission(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject room = LiveRooms.room(req.store(), Long.parseLong(req.param("roomId", "0")));
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        boolean anchor = userId.equals(Json.str(room, "anchorId"));
        JsonArray ops = new JsonArray();
        String[] ids = anchor
                ? new String[]{"START_LIVE", "END_LIVE", "PUSH_VOICE_STREAM", "PUSH_VIDEO_STREAM", "AUDIT_MICROPHONE", "END_MICROPHONE", "DISMISS_ROOM"}
                : new String[]{"MICROPHONE", "VIDEO_MICROPHONE", "CANCEL_MICROPHONE", "USER_LIKE"};
        for (String id : ids) {
            ops.add(Json.obj("operateId", id, "operateName", id, "ext", ""));
        }
        ops.add(Json.obj("operateId", "REPORT_HEARTBEAT", "operateName", "REPORT_HEARTBEAT", "ext", "{\"heartBeatTime\":5}"));
        return LiveRooms.ok(Json.obj("userPermission", anchor ? 1 : 2, "operateList", ops));
    }

    Object heartBeat(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject member = req.store().find("liveRoomMembers", "key", req.param("roomId") + ":" + userId);
        if (member != null) {
            member.addProperty("lastHeartBeatTime", System.currentTimeMillis());
            member.addProperty("online", true);
        }
        return LiveRooms.ok(null);
    }

    private static boolean muted(JsonObject room, String userId) {
        return Json.bool(room, "forbidAll") || LiveRooms.contains(room, "forbiddenUserIds", userId);
    }

    Object getForbiddenState(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject room = LiveRooms.room(req.store(), req.longParam("roomId", 0));
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        return LiveRooms.ok(Json.obj("forbiddenState", muted(room, userId) ? 1 : 0));
    }

    /** Refuses a muted user (10016) and a text with a banned word (80001); else sends it to the room. */
    Object sendMessage(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject message = req.bodyObject();
        long roomId = Json.num(message, "roomId", 0);
        Store store = req.store();
        JsonObject room = LiveRooms.room(store, roomId);
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        if (!userId.equals(Json.str(message, "fromUserId"))) {
            return LiveRooms.fail(403, "发送者与登录用户不符");
        }
        if (muted(room, userId)) {
            return LiveRooms.fail(LiveRooms.USER_MUTED, "您已被禁言");
        }
        String text = textOf(message);
        JsonElement banned = room.get("bannedWords");
        if (banned != null && banned.isJsonArray()) {
            for (JsonElement word : banned.getAsJsonArray()) {
                if (text.contains(Json.text(word))) {
                    return LiveRooms.fail(LiveRooms.TEXT_REFUSED, "内容不合规");
                }
            }
        }
        return LiveRooms.ok(LiveRooms.pushMessage(store, roomId, message));
    }

    /** The texts of the message's payloads (text, question data, notice text), joined. */
    static String textOf(JsonObject message) {
        StringBuilder sb = new StringBuilder();
        JsonElement payloads = message.get("payload");
        if (payloads != null && payloads.isJsonArray()) {
            for (JsonElement p : payloads.getAsJsonArray()) {
                JsonElement content = p.getAsJsonObject().get("content");
                if (content != null && content.isJsonObject()) {
                    sb.append(Json.str(content.getAsJsonObject(), "text")).append(' ')
                            .append(Json.str(content.getAsJsonObject(), "data")).append(' ');
                }
            }
        }
        return sb.toString();
    }

    /** Applies to speak (micType 1 voice, 2 camera); the anchor is told by a raiseHand notice. */
    Object connectMic(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        long roomId = req.longParam("roomId", 0);
        Store store = req.store();
        JsonObject room = LiveRooms.room(store, roomId);
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        if (Json.num(room, "liveStatus", 0) != 1) {
            return LiveRooms.fail(4001, "直播未开始，不能申请连麦");
        }
        String key = roomId + ":" + userId;
        if (store.find("liveMicApplications", "key", key) != null) {
            return LiveRooms.fail(4002, "已申请连麦，请等待讲师处理");
        }
        int micType = req.intParam("micType", 1);
        JsonObject application = store.insert("liveMicApplications", Json.obj("key", key, "roomId", roomId,
                "userId", userId, "micType", micType, "time", System.currentTimeMillis()));
        LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, userId, "raiseHand", "申请连麦",
                Json.obj("userId", userId, "micType", micType, "raise", 1)));
        return LiveRooms.ok(Json.obj("applyId", Json.num(application, "id", 0), "micType", micType,
                "queueSize", store.where("liveMicApplications", "roomId", roomId).size()));
    }

    /** Withdraws the user's application (only its own, or the anchor's decision on any). */
    Object cancelConnectMic(Request req) {
        String userId = user(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        long roomId = req.longParam("roomId", 0);
        String target = req.param("userId", userId);
        Store store = req.store();
        JsonObject room = LiveRooms.room(store, roomId);
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        if (!target.equals(userId) && !userId.equals(Json.str(room, "anchorId"))) {
            return LiveRooms.fail(403, "无权取消他人的申请");
        }
        String key = roomId + ":" + target;
        if (store.remove("liveMicApplications", r -> key.equals(Json.str(r, "key"))) == 0) {
            return LiveRooms.fail(4003, "没有待处理的连麦申请");
        }
        LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, target, "raiseHand", "取消连麦申请",
                Json.obj("userId", target, "raise", 0)));
        return LiveRooms.ok(null);
    }

    Object getMicUserList(Request req) {
        long roomId = req.longParam("roomId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject a : req.store().where("liveMicApplications", "roomId", roomId)) {
            list.add(Json.obj("userId", Json.str(a, "userId"), "micType", Json.num(a, "micType", 1)));
        }
        return LiveRooms.ok(Json.obj("micUserList", list));
    }

    Object getLikeCounts(Request req) {
        JsonObject room = LiveRooms.room(req.store(), req.longParam("roomId", 0));
        return room == null ? LiveRooms.fail(404, "直播间不存在") : LiveRooms.ok(Json.obj("likeCount", Json.num(room, "likeCount", 0)));
    }

    Object addLikeCounts(Request req) {
        if (user(req) == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject room = LiveRooms.room(req.store(), req.longParam("roomId", 0));
        if (room == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        int add = Math.max(0, req.intParam("likeCount", 0));
        room.addProperty("likeCount", Json.num(room, "likeCount", 0) + add);
        return LiveRooms.ok(null);
    }
}

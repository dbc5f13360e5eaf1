// Backend stand-in: answers LiveIMApi (com.ke.live.im): sending a message to a room (checked as in
// LiveApi, then sent to the room's IM group), a room's message history (newest first, paged by a
// token or by page number), a room's users, muting users, and signing on to a sign-on ask of the
// teacher (liveSignOnAsks: askId, roomId, expiredTime in seconds; startSignOn sends the room its
// startSignOn notice).
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class LiveIMApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/im/message/send", this::sendMessage);
        r.get("/im/message/history", this::getMessageHistory);
        r.get("/mooc/server/api/v1/liveRoom/messageHistory", this::getMsgHistory);
        r.get("/im/room/users", this::queryRoomUsers);
        r.post("/im/forbid/users", this::postForbidUsers);
        r.post("/im/room/signOn", this::signOn);
    }

    Object sendMessage(Request req) {
        return new LiveApiHandler().sendMessage(req);
    }

    /** The room's messages, newest first. */
    private static List<JsonObject> messages(Store store, long roomId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : store.where("liveMessages", "roomId", roomId)) {
            out.add(record.getAsJsonObject("message"));
        }
        out.sort((a, b) -> Long.compare(Json.num(b, "msgId", 0), Json.num(a, "msgId", 0)));
        return out;
    }

    /** MessageHistory: msgList (each message as JSON text), pageNum and pageSize (default 20). */
    Object getMessageHistory(Request req) {
        long roomId = req.longParam("roomId", 0);
        if (LiveRooms.room(req.store(), roomId) == null) {
            return LiveRooms.fail(404, "直播间不存在");
        }
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        int type = req.intParam("requestMsgType", 0);
        List<JsonObject> all = messages(req.store(), roomId);
        List<String> page = new ArrayList<>();
        int skipped = 0;
        for (JsonObject m : all) {
            if (type != 0 && Json.num(m, "requestMsgType", 0) != type) {
                continue;
            }
            if (skipped++ < (pageNum - 1) * pageSize) {
                continue;
            }
            if (page.size() == pageSize) {
                break;
            }
            page.add(Json.GSON.toJson(m));
        }
        return LiveRooms.ok(Json.obj("msgList", Json.arr(page), "hasMore", skipped > pageNum * pageSize));
    }

    /** LiveHistoryMessage: list (newest first) and token for the next page ("" when none). */
    Object getMsgHistory(Request req) {
        long roomId = Long.parseLong(req.param("roomId", "0"));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        int start = Integer.parseInt(req.param("token", "0").isEmpty() ? "0" : req.param("token", "0"));
        List<JsonObject> all = messages(req.store(), roomId);
        JsonArray list = new JsonArray();
        for (int i = start; i < all.size() && list.size() < pageSize; i++) {
            list.add(all.get(i));
        }
        int next = start + list.size();
        return Json.obj("list", list, "token", next < all.size() ? String.valueOf(next) : "");
    }

    Object queryRoomUsers(Request req) {
        long roomId = req.longParam("roomId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : req.store().where("liveRoomMembers", "roomId", roomId)) {
            JsonElement ext = m.get("extInfo");
            JsonObject e = ext != null && ext.isJsonObject() ? ext.getAsJsonObject() : new JsonObject();
            list.add(Json.obj("userId", Json.str(m, "userId"), "nickname", Json.str(e, "nickname"),
                    "avatar", Json.str(e, "avatar"), "label", Json.num(e, "label", 0),
                    "onlineStatus", Json.bool(m, "online") ? 0 : 1));
        }
        return LiveRooms.ok(Json.obj("list", list, "total", list.size()));
    }

    /**
     * The anchor mutes (forbid 0) or unmutes (1) users of the room, or all of it (2, 3); the room is
     * told with a forbiddenWords notice.
     */
    Object postForbidUsers(Request req) {
        String userId = LiveRooms.liveUser(req);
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
        if (!userId.equals(Json.str(room, "anchorId"))) {
            return LiveRooms.fail(403, "只有讲师可以禁言");
        }
        int forbid = Integer.parseInt(Json.text(body.get("forbid")));
        JsonArray userIds = body.has("userIds") && body.get("userIds").isJsonArray() ? body.getAsJsonArray("userIds") : new JsonArray();
        JsonArray forbidden = LiveRooms.array(room, "forbiddenUserIds");
        if (forbid == 2 || forbid == 3) {
            room.addProperty("forbidAll", forbid == 2);
        } else {
            for (JsonElement u : userIds) {
                String id = Json.text(u);
                if (forbid == 0 && !LiveRooms.contains(room, "forbiddenUserIds", id)) {
                    forbidden.add(id);
                } else if (forbid == 1) {
                    for (int i = forbidden.size() - 1; i >= 0; i--) {
                        if (id.equals(Json.text(forbidden.get(i)))) {
                            forbidden.remove(i);
                        }
                    }
                }
            }
        }
        String text = forbid == 0 || forbid == 2 ? "已被禁言" : "已解除禁言";
        LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, userId, "forbiddenWords", text,
                Json.obj("forbid", forbid, "userIds", userIds)));
        return LiveRooms.ok(null);
    }

    /**
     * The teacher asks the room to sign on (ask askId) from now on; the room gets the startSignOn
     * notice (ext: askId, expiredTime). Returns the notice.
     */
    public static JsonObject startSignOn(Store store, long roomId, long askId) {
        JsonObject ask = signOnAsk(store, roomId, askId);
        ask.addProperty("startTime", System.currentTimeMillis());
        return LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, Json.str(LiveRooms.room(store, roomId), "anchorId"),
                "startSignOn", "", Json.obj("askId", askId, "expiredTime", Json.num(ask, "expiredTime", 0))));
    }

    private static JsonObject signOnAsk(Store store, long roomId, long askId) {
        for (JsonObject ask : store.where("liveSignOnAsks", "askId", askId)) {
            if (Json.num(ask, "roomId", 0) == roomId) {
                return ask;
            }
        }
        return null;
    }

    /**
     * A sign-on answer (body: roomId, userId, askId) while the ask runs: stored once per ask and user
     * (a second answer is also a success, errno 200).
     */
    Object signOn(Request req) {
        String userId = LiveRooms.liveUser(req);
        if (userId == null) {
            return LiveRooms.fail(LiveRooms.TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject body = req.bodyObject();
        long roomId = Json.num(body, "roomId", 0);
        long askId = Json.num(body, "askId", 0);
        JsonObject ask = signOnAsk(req.store(), roomId, askId);
        long start = ask == null ? 0 : Json.num(ask, "startTime", 0);
        if (start == 0 || System.currentTimeMillis() - start > Json.num(ask, "expiredTime", 0) * 1000) {
            return LiveRooms.fail(1, "签到已结束");
        }
        String key = roomId + ":" + askId + ":" + userId;
        if (req.store().find("liveSignOns", "key", key) != null) {
            return LiveRooms.fail(200, "已签到");
        }
        req.store().insert("liveSignOns", Json.obj("key", key, "roomId", roomId, "askId", askId, "userId", userId,
                "time", System.currentTimeMillis()));
        return LiveRooms.ok(null);
    }
}

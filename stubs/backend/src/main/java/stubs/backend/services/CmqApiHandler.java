// Backend stand-in: answers CmqApi (com.cydetec.sdk.cmq.net.api), the message queue's HTTP API:
// the messages of a topic (a discussion) are listed, sent, and images uploaded for them.
package stubs.backend.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class CmqApiHandler implements ApiHandler {
    /** CmqNetErrorCode.NOT_LOGIN */
    static final int NOT_LOGIN = 41201;

    @Override
    public void register(Routes r) {
        r.get("/msg/list", this::fetchCmqMsgs);
        r.post("/msg/send", this::sendCmqMsg);
        r.post("/msg/image/upload", this::uploadCmqImage);
    }

    /**
     * The topic's messages in msg_id order: the latest limit ones for msg_id -1, else up to limit
     * ones after msg_id.
     */
    Object fetchCmqMsgs(Request req) {
        long topicId = req.longParam("topic_id", 0);
        long fromId = req.longParam("msg_id", -1);
        int limit = Math.max(0, req.intParam("limit", 20));
        List<JsonObject> messages = req.store().where("cmqMessages", "topic_id", topicId);
        messages.sort((a, b) -> Long.compare(Json.num(a, "msg_id", 0), Json.num(b, "msg_id", 0)));
        JsonArray page = new JsonArray();
        if (fromId < 0) {
            for (JsonObject m : messages.subList(Math.max(0, messages.size() - limit), messages.size())) {
                page.add(Json.copy(m));
            }
        } else {
            for (JsonObject m : messages) {
                if (Json.num(m, "msg_id", 0) > fromId && page.size() < limit) {
                    page.add(Json.copy(m));
                }
            }
        }
        return ok(Json.obj("msg_list", page, "count", page.size()));
    }

    /** Stores the message with the next msg_id of its topic and the send time. */
    Object sendCmqMsg(Request req) {
        String token = req.header("Cydetec-Access-Token");
        JsonObject user = req.auth().user(token);
        if (user == null) {
            return Json.obj("errno", NOT_LOGIN, "error", "not signed in");
        }
        long topicId = req.longParam("topic_id", 0);
        long msgId = 1;
        for (JsonObject m : req.store().where("cmqMessages", "topic_id", topicId)) {
            msgId = Math.max(msgId, Json.num(m, "msg_id", 0) + 1);
        }
        long now = System.currentTimeMillis();
        req.store().insert("cmqMessages", Json.obj("msg_id", msgId, "topic_id", topicId,
                "msg_local_id", req.longParam("msg_local_id", 0), "msg_type", req.intParam("msg_type", -1),
                "msg_payload", req.param("msg_payload"), "msg_attr", req.param("msg_attr"),
                "from_ucid", Json.text(user.get("id")), "send_time", now));
        return ok(Json.obj("topic_id", topicId, "msg_id", msgId, "send_time", now));
    }

    /** Keeps the image in "cmqImages" and answers its urls. */
    Object uploadCmqImage(Request req) {
        byte[] image = req.file("image");
        if (image == null || image.length == 0) {
            return Json.obj("errno", 400, "error", "no image");
        }
        JsonObject record = req.store().insert("cmqImages", Json.obj("size", image.length));
        String url = "${backend}/msg/image/" + Json.text(record.get("id"));
        return ok(Json.obj("thumbnail", url, "original", url, "bizId", Json.text(record.get("id"))));
    }

    private static JsonObject ok(JsonObject data) {
        return Json.obj("errno", 0, "error", "", "data", data);
    }
}

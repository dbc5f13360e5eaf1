// Backend stand-in: the push calls of ConfigApiService (com.cydetec.zhidao.api), answered for
// ConfigApiHandler: the user's push messages (records "pushMessages" of services.json), marking them
// read, the push statistics and the app's device registration.
package stubs.backend.services;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;

public final class ConfigPush {

    private ConfigPush() {
    }

    /** The signed-in user's messages, newest first: Pagination of {title, content, ctime, linkUrl}. */
    public static Object getPushList(Request req) {
        Object userId = req.requireUser().get("id");
        List<JsonObject> messages = req.store().where("pushMessages", "userId", userId).stream()
                .sorted(Comparator.comparingLong((JsonObject m) -> Json.num(m, "ctime", 0)).reversed())
                .map(m -> Json.pick(m, "id", "title", "content", "ctime", "linkUrl"))
                .collect(Collectors.toList());
        return Paging.page(req, messages);
    }

    /** Marks the user's messages read up to now (record "pushReads"). */
    public static Object setMessageRead(Request req) {
        Object userId = req.requireUser().get("id");
        req.store().insert("pushReads", Json.obj("userId", userId, "time", System.currentTimeMillis()));
        return ok();
    }

    /** A push shown or opened ("pushStats": statisKey, action). */
    public static Object pushStatisticsCollect(Request req) {
        req.store().insert("pushStats", Json.obj("statisKey", req.requireParam("statisKey"),
                "action", req.intParam("action", 0), "time", System.currentTimeMillis()));
        return ok();
    }

    /** The device that receives the user's pushes ("appPushDevices", one record a device id). */
    public static Object registerDevice(Request req) {
        String deviceId = req.requireParam("deviceId");
        JsonObject user = req.user();
        req.store().remove("appPushDevices", d -> deviceId.equals(Json.str(d, "deviceId")));
        req.store().insert("appPushDevices", Json.obj("deviceId", deviceId, "platform", req.intParam("platform", 0),
                "appVersion", req.param("appVersion", ""), "userId", user == null ? null : user.get("id")));
        return ok();
    }

    public static Object unRegisterDevice(Request req) {
        String deviceId = req.requireParam("deviceId");
        req.store().remove("appPushDevices", d -> deviceId.equals(Json.str(d, "deviceId")));
        return ok();
    }

    private static JsonObject ok() {
        return Json.obj("code", 0, "message", "success");
    }
}

// Backend stand-in: the sampling answer of the traffic statistics (com.ke.httpserver.sample, LJTSSampleApi:
// POST netstat/neteye/sample/api), routed from SalvageApiHandler (the same "netstat/neteye" gateway). The
// rule of the device's app (record "netstatsSample" of services.json, by packageName, "*" for any) says
// which share of devices (rate, in percent, by the device's udid) has its calls monitored and uploaded.
package stubs.backend.services;

import com.google.gson.JsonObject;

import stubs.backend.Json;
import stubs.backend.Request;

public final class NetstatsSample {

    private NetstatsSample() {
    }

    /** {code, message, expire, netstats: {isHit, instruction: {monitor, urlList, urlListType}}}. */
    public static Object sample(Request req) {
        JsonObject body = req.bodyObject();
        String pkg = body == null ? null : Json.str(body, "packageName");
        String udid = body == null || Json.str(body, "udid") == null ? "" : Json.str(body, "udid");
        JsonObject rule = null;
        for (JsonObject r : req.store().all("netstatsSample")) {
            String target = Json.str(r, "packageName");
            if (target != null && target.equals(pkg)) {
                rule = r;
                break;
            }
            if ("*".equals(target) && rule == null) {
                rule = r;
            }
        }
        if (rule == null) {
            return Json.obj("code", 0, "message", "", "expire", 1800, "netstats", Json.obj("isHit", false));
        }
        long rate = Json.num(rule, "rate", 0);
        boolean hit = rate >= 100 || Math.floorMod(udid.hashCode(), 100) < rate;
        JsonObject instruction = Json.obj("monitor", Json.bool(rule, "monitor"),
                "urlListType", Json.str(rule, "urlListType") == null ? "" : Json.str(rule, "urlListType"));
        if (rule.has("urlList")) {
            instruction.add("urlList", rule.get("urlList"));
        }
        return Json.obj("code", 0, "message", "", "expire", Json.num(rule, "expire", 1800),
                "netstats", Json.obj("isHit", hit, "instruction", instruction));
    }
}

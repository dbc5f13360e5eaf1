// Backend stand-in: answers PushApi (com.cydetec.sdk.push.net.api), the push server where a
// device subscribes to the pushes of a user.
package stubs.backend.services;

import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class PushApiHandler implements ApiHandler {
    @Override
    public void register(Routes r) {
        r.post("/push/v1/device/register", this::register);
        r.post("/push/v1/device/unregister", this::unregister);
    }

    /** Stores (or replaces) the device's subscription for this push channel in "pushDevices". */
    Object register(Request req) {
        String ucid = req.param("ucid");
        String deviceId = req.param("device_id");
        String pushMethod = req.param("push_method");
        if (isEmpty(ucid) || isEmpty(deviceId) || isEmpty(pushMethod) || isEmpty(req.param("register_param"))) {
            return Json.obj("errno", 400, "error", "ucid, device_id, push_method and register_param are required");
        }
        remove(req, deviceId, pushMethod);
        JsonObject device = Json.obj("ucid", ucid, "bizType", req.param("biz_type"), "appKey", req.param("app_key"),
                "deviceId", deviceId, "pushMethod", pushMethod, "registerParam", req.param("register_param"),
                "userAgent", req.param("user_agent"));
        req.store().insert("pushDevices", device);
        return Json.obj("errno", 0, "error", "");
    }

    Object unregister(Request req) {
        String deviceId = req.param("device_id");
        int removed = remove(req, deviceId, req.param("push_method"));
        return removed > 0 ? Json.obj("errno", 0, "error", "") : Json.obj("errno", 404, "error", "device not subscribed");
    }

    private static int remove(Request req, String deviceId, String pushMethod) {
        return req.store().remove("pushDevices", d -> deviceId != null && deviceId.equals(Json.str(d, "deviceId"))
                && (pushMethod == null || pushMethod.equals(Json.str(d, "pushMethod"))));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

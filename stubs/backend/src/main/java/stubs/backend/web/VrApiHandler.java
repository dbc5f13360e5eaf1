// Backend stand-in: answers VRApi (com.cydetec.common.vr.net.api): the VR SDK configuration and
// the live state of an agent's VR tour, and the grab-order invitations of a tour room.
package stubs.backend.web;

import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

/**
 * Records: "vrSdkConfigs" (appId, minVersion, core, websocket) — the first whose appId matches and
 * whose minVersion is not above the SDK version (code 1 when none); "vrLiveRooms" (fromUserId,
 * roomId, content); "vrGrabOrders" (invitationId, roomId, fromUserId, taken). The VR business
 * answers are {"errno", "error", "data"}, errno 0 for success.
 */
public class VrApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/sdk/v1/config", this::getSdkConfig);
        r.get("/vr/v1/live_status", this::queryVRLiveStatus);
        r.get("/vr/v1/grab_order/live_status", this::queryGrabOrderLiveStatus);
        r.get("/vr/v1/grab_order/confirm", this::makeSureGrabOrder);
    }

    Object getSdkConfig(Request req) {
        String appId = req.param("app_id", "");
        int version = req.intParam("version", 0);
        JsonObject config = req.store().filter("vrSdkConfigs",
                c -> appId.equals(Json.str(c, "appId")) && Json.num(c, "minVersion", 0) <= version)
                .stream().findFirst().orElse(null);
        if (config == null) {
            return Json.obj("code", 1, "message", "no configuration for app " + appId, "data", null);
        }
        return Json.obj("code", 0, "message", "success", "data", Json.obj(
                "http", Json.obj("core", Json.str(config, "core")),
                "websocket", Json.obj("endpoint", Json.str(config, "websocket"))));
    }

    Object queryVRLiveStatus(Request req) {
        JsonObject room = req.store().find("vrLiveRooms", "fromUserId", req.param("from_user_id", ""));
        return ok(Json.obj("content", room == null ? "" : Json.str(room, "content")));
    }

    Object queryGrabOrderLiveStatus(Request req) {
        String roomId = req.param("room_id", "");
        String fromUserId = req.param("from_user_id", "");
        boolean live = !req.store().filter("vrLiveRooms",
                r -> roomId.equals(Json.str(r, "roomId")) && fromUserId.equals(Json.str(r, "fromUserId"))).isEmpty();
        return ok(Json.obj("success", live));
    }

    /** The first confirm of an open invitation takes it (success true); later ones get false. */
    Object makeSureGrabOrder(Request req) {
        JsonObject invitation = req.store().find("vrGrabOrders", "invitationId", req.param("invitation_id", ""));
        if (invitation == null) {
            return Json.obj("errno", 404, "error", "no such invitation", "data", null);
        }
        synchronized (invitation) {
            boolean got = !Json.bool(invitation, "taken");
            invitation.addProperty("taken", true);
            return ok(Json.obj("success", got));
        }
    }

    private static JsonObject ok(Object data) {
        return Json.obj("errno", 0, "error", "", "data", data);
    }
}

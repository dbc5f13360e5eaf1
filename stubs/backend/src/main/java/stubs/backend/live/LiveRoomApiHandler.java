// Backend stand-in: answers LiveRoomApi (com.cydetec.zhidao.live.taskpass.api): the signed-in user's
// live sign-in data, a live clearance (pass task) by its room, and ending a clearance with a reason.
package stubs.backend.live;

import com.google.gson.JsonObject;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Reply;
import stubs.backend.Routes;

public class LiveRoomApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v1/live/token", this::getLiveToken);
        r.get("/mooc/server/api/v1/clearance/live/{roomId}", this::getLivePassTask);
        r.post("/mooc/server/api/v1/clearance/live/endUp", this::endUpLivePass);
    }

    /** LiveToken: the live service's key, the user there and its token, the name shown in rooms. */
    Object getLiveToken(Request req) {
        JsonObject user = req.requireUser();
        JsonObject token = LiveRooms.tokenOf(req.store(), user);
        String userId = Json.str(token, "userId");
        return Json.obj("appKey", Json.str(token, "appKey"), "userId", userId, "keUserId", userId,
                "userToken", Json.str(token, "userToken"), "liveToken", Json.str(token, "userToken"),
                "showname", Json.str(user, "showName"));
    }

    /** The clearance of the room, as the user's role sees it (student, examiner or audience). */
    Object getLivePassTask(Request req) {
        JsonObject user = req.requireUser();
        long roomId = req.longVar("roomId");
        JsonObject task = req.store().find("livePassTasks", "roomId", roomId);
        if (task == null) {
            throw ApiError.notFound("通关任务不存在");
        }
        JsonObject out = Json.copy(task);
        long userId = Json.num(user, "id", 0);
        int role = userId == Json.num(task, "studentUserId", -1) ? 1 : userId == Json.num(task, "examinerUserId", -1) ? 2 : 3;
        out.addProperty("role", role);
        return out;
    }

    /**
     * Ends the clearance early with the user's reason: the task is ended (passTaskStatus 2) and the
     * reason kept with it under the party's own field (studentEndUpReason or examinerEndUpReason).
     */
    Object endUpLivePass(Request req) {
        JsonObject user = req.requireUser();
        long roomId = Long.parseLong(req.requireParam("roomId"));
        String reason = req.requireParam("reason");
        JsonObject task = req.store().find("livePassTasks", "roomId", roomId);
        if (task == null) {
            throw ApiError.notFound("通关任务不存在");
        }
        long userId = Json.num(user, "id", 0);
        String field = userId == Json.num(task, "studentUserId", -1) ? "studentEndUpReason"
                : userId == Json.num(task, "examinerUserId", -1) ? "examinerEndUpReason" : null;
        if (field == null) {
            throw ApiError.bad(403, "只有通关双方可以结束通关");
        }
        // the reason given is kept apart from the choices (studentEndReason, examinerEndReason) that the end dialog offers
        task.addProperty(field, reason);
        task.addProperty("passTaskStatus", 2);
        return Reply.text("ok");
    }
}

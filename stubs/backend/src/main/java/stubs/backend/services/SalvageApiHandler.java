// Backend stand-in: answers SalvageApi (com.ke.crashly.salvage), the log salvage server that asks a
// device for its logs of a time range and takes the report of what was uploaded.
package stubs.backend.services;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class SalvageApiHandler implements ApiHandler {
    @Override
    public void register(Routes r) {
        r.get("/netstat/neteye/salvage/task", this::tasks);
        r.post("/netstat/neteye/salvage/report", this::report);
    }

    /**
     * The tasks of "salvageTasks" set for this device (udid, or "*" for every device) that the device
     * has not reported yet.
     */
    Object tasks(Request req) {
        String udid = req.param("udid", "");
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject task : req.store().all("salvageTasks")) {
            String target = Json.str(task, "udid");
            String recordId = Json.str(task, "recordId");
            boolean forDevice = "*".equals(target) || udid.equals(target);
            boolean reported = !req.store().filter("salvageReports", r -> recordId.equals(Json.str(r, "recordId"))
                    && udid.equals(Json.str(r, "udid"))).isEmpty();
            if (forDevice && !reported) {
                open.add(Json.pick(task, "recordId", "infoType", "startTime", "endTime", "expireTime", "realPeriod"));
            }
        }
        return Json.obj("errno", 0, "data", Json.arr(open));
    }

    /** Stores the report ({recordId, status, msg, logPaths}) in "salvageReports", for a known task only. */
    Object report(Request req) {
        JsonObject body = req.bodyObject();
        String recordId = body == null ? null : Json.str(body, "recordId");
        if (recordId == null || req.store().find("salvageTasks", "recordId", recordId) == null) {
            throw ApiError.bad(404, "no such salvage task");
        }
        JsonObject record = Json.copy(body);
        record.addProperty("udid", req.param("udid", ""));
        req.store().insert("salvageReports", record);
        return Json.obj("errno", 0, "error", "");
    }
}

// Backend stand-in: answers SalvageApi (com.ke.crashly.salvage), the log salvage server that asks a
// device for its logs of a time range and takes the report of what was uploaded; LjLogApi
// (com.ke.crashly.uploadView.network), the record of an upload that the user starts; and LJS3Api's
// upload path (com.ke.httpserver.s3file), where the log files themselves go.
package stubs.backend.services;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

public class SalvageApiHandler implements ApiHandler {
    private static final AtomicLong FILE_NUMBER = new AtomicLong();

    @Override
    public void register(Routes r) {
        r.get("/netstat/neteye/salvage/task", this::tasks);
        r.post("/netstat/neteye/salvage/report", this::report);
        r.post("/netstat/neteye/salvage/record", this::record);
        r.get("/netstat/neteye/salvage/getUploadPath", this::uploadPath);
        r.put("/netstat/neteye/salvage/file/{key}", this::storeFile);
        r.get("/netstat/neteye/salvage/file/{key}", this::file);
        r.post("/netstat/neteye/sample/api", NetstatsSample::sample);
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
            boolean forDevice = ("*".equals(target) || udid.equals(target)) && !Json.bool(task, "byDevice");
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

    /**
     * Opens a record for logs that the device uploads on its own ({udid, packageName, startTime,
     * endTime, expireTime, platform}): a system-log task (infoType 2) that is not handed out as a task.
     */
    synchronized Object record(Request req) {
        JsonObject body = req.bodyObject();
        if (body == null || Json.str(body, "udid") == null) {
            throw ApiError.bad(400, "udid missing");
        }
        String recordId = "log-" + req.store().nextId("salvageTasks");
        req.store().insert("salvageTasks", Json.obj("recordId", recordId, "udid", Json.str(body, "udid"),
                "package", Json.str(body, "packageName"), "infoType", 2,
                "startTime", Json.num(body, "startTime", 0), "endTime", Json.num(body, "endTime", 0),
                "expireTime", Json.num(body, "expireTime", 0), "byDevice", true));
        return Json.obj("errno", 0, "data", Json.obj("recordId", recordId));
    }

    /** Where to put a file (LJS3PreUploadRespBean): a path of this server, named after the file. */
    Object uploadPath(Request req) {
        String fileName = req.requireParam("fileName");
        String key = FILE_NUMBER.incrementAndGet() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "${backend}/netstat/neteye/salvage/file/" + key;
        return Json.obj("code", 0, "msg", "success",
                "data", Json.obj("uploadPath", path, "downloadPath", path, "header", Json.obj()));
    }

    /** Stores the uploaded file in "salvageFiles" (key, size, and the bytes as base64 in data). */
    Object storeFile(Request req) {
        byte[] data = req.rawBody();
        if (data == null || data.length == 0) {
            throw ApiError.bad(400, "empty file");
        }
        req.store().remove("salvageFiles", f -> req.var("key").equals(Json.str(f, "key")));
        req.store().insert("salvageFiles", Json.obj("key", req.var("key"), "size", data.length,
                "data", Base64.getEncoder().encodeToString(data)));
        return null;
    }

    Object file(Request req) {
        JsonObject record = req.store().find("salvageFiles", "key", req.var("key"));
        if (record == null) {
            throw ApiError.notFound("no such file");
        }
        return Reply.bytes("application/octet-stream", Base64.getDecoder().decode(Json.str(record, "data")));
    }
}

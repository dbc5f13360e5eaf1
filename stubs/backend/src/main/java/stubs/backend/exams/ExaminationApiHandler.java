// Backend stand-in: answers ExaminationApiService (com.cydetec.zhidao.api.fight): the user's fights
// (带看通关), starting one, submitting the recorded answers, the reviewed result, and the four upload
// steps of a recording (signature, apply, the file itself, commit); an uploaded recording is stored
// (in memory) and can be downloaded again, as can the sample answers of fightAudios (downloadFile's
// /audio/<name>). Records: data/exams.json.
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

public class ExaminationApiHandler implements ApiHandler {

    static final String APP_ID = "1250000000";
    static final String BUCKET = "zhidao-rec";

    @Override
    public void register(Routes r) {
        r.get("/wisdom/server/v1/fight/unread", this::getUnReadInfoCount);
        r.get("/wisdom/server/v1/fight/list", this::getExamList);
        r.get("/wisdom/server/v1/fight/{id}/detail", this::getFightDetailInfo);
        r.get("/wisdom/server/v1/growth/sign", this::getGrowthSignInfo);
        r.get("/wisdom/server/v1/fight/{id}/start", this::startFight);
        r.post("/wisdom/server/v1/fight/{id}/answer", this::userFight);
        r.get("/wisdom/server/v1/vod/signature", this::getAudioSignature);
        r.post("/vod/v3/upload/apply", this::getUploadInfo);
        r.post("/storage/{appId}/{bucket}/{file}", this::getUploadResult);
        r.post("/vod/v3/upload/commit", this::uploadFinish);
        r.get("/storage/{appId}/{bucket}/{file}", this::downloadFile);
        r.get("/audio/{name}", this::downloadAudio);
    }

    private JsonObject fight(Request req) {
        return req.store().require("fights", req.var("id"));
    }

    private List<JsonObject> records(Request req, Object fightId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : req.store().where("fightRecords", "fightId", fightId)) {
            if (Exams.num(r, "userId") == req.userId()) {
                out.add(r);
            }
        }
        return Exams.newest(out, "time");
    }

    /** The best reviewed attempt, or null. */
    private JsonObject best(List<JsonObject> records) {
        JsonObject best = null;
        for (JsonObject r : records) {
            if (r.has("review") && (best == null
                    || r.getAsJsonObject("review").get("score").getAsDouble() > best.getAsJsonObject("review").get("score").getAsDouble())) {
                best = r;
            }
        }
        return best;
    }

    private JsonObject fightInfo(Request req, JsonObject fight) {
        List<JsonObject> records = records(req, fight.get("id"));
        boolean inReview = !records.isEmpty() && !records.get(0).has("review");
        int limit = (int) Exams.num(fight, "maxFightCount");
        JsonObject o = Json.pick(fight, "id", "name", "theme", "courseName", "questionCount");
        o.addProperty("questionCount", Exams.objects(fight.get("questions")).size());
        o.addProperty("userFightCount", records.size());
        o.addProperty("status", best(records) != null && !inReview ? 1 : 0);
        o.addProperty("inReview", inReview);
        o.addProperty("canFight", limit <= 0 || records.size() < limit);
        o.addProperty("userFightAvailableCount", limit);
        return o;
    }

    private JsonObject roleInfo(JsonObject fight) {
        JsonObject o = Json.copy(fight.getAsJsonObject("role"));
        o.add("fightId", fight.get("id"));
        return o;
    }

    Object getUnReadInfoCount(Request req) {
        int unread = 0;
        for (JsonObject fight : req.store().all("fights")) {
            JsonObject best = best(records(req, fight.get("id")));
            if (best != null && !Json.bool(best, "readed")) {
                unread++;
            }
        }
        return Json.result(Json.obj("mailboxCount", unread));
    }

    Object getExamList(Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject fight : req.store().all("fights")) {
            List<JsonObject> records = records(req, fight.get("id"));
            JsonObject best = best(records);
            boolean reviewed = best != null && (records.isEmpty() || records.get(0).has("review"));
            list.add(Json.obj("id", fight.get("id"), "fightName", fight.get("name"),
                    "score", best == null ? 0 : best.getAsJsonObject("review").get("score"),
                    "courseCoverUrl", fight.get("courseCoverUrl"),
                    "ctime", records.isEmpty() ? fight.get("ctime") : records.get(0).get("time"),
                    "status", reviewed ? 1 : 0, "readed", best != null && Json.bool(best, "readed") ? 1 : 0));
        }
        return Paging.page(req, list);
    }

    Object getFightDetailInfo(Request req) {
        JsonObject fight = fight(req);
        List<JsonObject> records = records(req, fight.get("id"));
        JsonObject shown = best(records);
        if (shown == null && !records.isEmpty()) {
            shown = records.get(0);
        }
        if (shown == null) {
            throw ApiError.notFound("还没有参加这次通关");
        }
        if ("true".equals(req.param("announced")) && shown.has("review")) {
            shown.addProperty("readed", true);
        }
        JsonArray questions = new JsonArray();
        for (JsonObject q : Exams.objects(fight.get("questions"))) {
            JsonObject o = Json.pick(q, "id", "content", "duration");
            for (JsonObject a : Exams.objects(shown.get("answers"))) {
                if (Exams.num(a, "questionId") == Exams.num(q, "id")) {
                    JsonObject upload = req.store().find("fightUploads", "fileId", Json.str(a, "fileId"));
                    o.add("fileId", a.get("fileId"));
                    o.add("audioDuration", a.get("duration"));
                    o.addProperty("url", upload == null ? null : url(upload));
                }
            }
            if (shown.has("review")) {
                for (JsonObject s : Exams.objects(shown.getAsJsonObject("review").get("suggestions"))) {
                    if (Exams.num(s, "questionId") == Exams.num(q, "id")) {
                        o.add("suggestion", s.get("text"));
                    }
                }
            }
            questions.add(o);
        }
        JsonObject out = Json.obj("fightInfo", fightInfo(req, fight), "roleInfo", roleInfo(fight), "questions", questions);
        if (shown.has("review")) {
            JsonObject review = shown.getAsJsonObject("review");
            JsonObject user = req.requireUser();
            double score = review.get("score").getAsDouble();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject r : req.store().where("fightRecords", "fightId", fight.get("id"))) {
                if (r.has("review") && Exams.num(r, "userId") != req.userId()) {
                    all.add(r);
                }
            }
            long below = all.stream().filter(r -> r.getAsJsonObject("review").get("score").getAsDouble() < score).count();
            out.add("fightBestResultInfo", Json.obj("name", user.get("showName"), "photoUrl", user.get("avatar"),
                    "score", score, "comment", review.get("comment"), "phrase", review.get("phrase"),
                    "percent", all.isEmpty() ? 100 : below * 100 / all.size()));
        }
        return out;
    }

    Object getGrowthSignInfo(Request req) {
        req.requireUser();
        return new JsonObject();
    }

    Object startFight(Request req) {
        JsonObject fight = fight(req);
        JsonObject info = fightInfo(req, fight);
        if (Json.bool(info, "inReview")) {
            throw ApiError.bad(417, "上次回答正在点评中");
        }
        if (!Json.bool(info, "canFight")) {
            throw ApiError.bad(417, "闯关次数已用完");
        }
        JsonArray questions = new JsonArray();
        Exams.objects(fight.get("questions")).forEach(q -> questions.add(Json.pick(q, "id", "content", "duration")));
        return Json.obj("fightInfo", info, "roleInfo", roleInfo(fight), "questions", questions);
    }

    /** answers: "questionId&fileId&duration#..." — every question answered once, each file uploaded by this user. */
    Object userFight(Request req) {
        JsonObject fight = fight(req);
        if (Json.bool(fightInfo(req, fight), "inReview")) {
            throw ApiError.bad(417, "上次回答正在点评中");
        }
        if (req.intParam("roleId", 0) != Exams.num(fight.getAsJsonObject("role"), "id")) {
            throw ApiError.bad(400, "角色不匹配");
        }
        Set<Long> questionIds = new java.util.LinkedHashSet<>();
        Exams.objects(fight.get("questions")).forEach(q -> questionIds.add(Exams.num(q, "id")));
        JsonArray answers = new JsonArray();
        Set<Long> answered = new java.util.LinkedHashSet<>();
        for (String part : req.requireParam("answers").split("#")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] f = part.split("&");
            if (f.length != 3) {
                throw ApiError.bad(400, "answers 格式错误");
            }
            long qid = Long.parseLong(f[0]);
            JsonObject upload = req.store().find("fightUploads", "fileId", f[1]);
            if (!questionIds.contains(qid) || upload == null || Exams.num(upload, "userId") != req.userId()) {
                throw ApiError.bad(400, "回答 " + part + " 无效");
            }
            answered.add(qid);
            answers.add(Json.obj("questionId", qid, "fileId", f[1], "duration", Integer.parseInt(f[2])));
        }
        if (!answered.equals(questionIds)) {
            throw ApiError.bad(400, "还有题目没有回答");
        }
        JsonObject rec = req.store().insert("fightRecords", Json.obj("userId", req.userId(), "fightId", fight.get("id"),
                "answers", answers, "time", Exams.now()));
        return Json.obj("id", rec.get("id"));
    }

    Object getAudioSignature(Request req) {
        String signature = UUID.randomUUID().toString();
        req.store().insert("fightSignatures", Json.obj("userId", req.userId(), "signature", signature));
        return Json.obj("signature", signature);
    }

    private JsonObject upload(Request req, String field, String value) {
        JsonObject u = req.store().find("fightUploads", field, value);
        if (u == null) {
            throw ApiError.bad(400, field + " 无效");
        }
        return u;
    }

    Object getUploadInfo(Request req) {
        JsonObject body = req.bodyObject();
        JsonObject sig = req.store().find("fightSignatures", "signature", Json.str(body, "signature"));
        if (sig == null) {
            throw ApiError.bad(400, "signature 无效");
        }
        long id = req.store().nextId("fightUploads");
        String type = Json.str(body, "videoType");
        String path = "/rec-" + id + (type == null || type.isEmpty() ? "" : "." + type);
        JsonObject u = req.store().insert("fightUploads", Json.obj("id", id, "userId", sig.get("userId"),
                "signature", sig.get("signature"), "vodSessionKey", UUID.randomUUID().toString(),
                "storageSignature", UUID.randomUUID().toString(), "name", body.get("videoName"),
                "size", body.get("videoSize"), "storagePath", path));
        return Json.obj("data", Json.obj("vodSessionKey", u.get("vodSessionKey"), "storageAppId", APP_ID,
                "storageBucket", BUCKET, "video", Json.obj("storagePath", path, "storageSignature", u.get("storageSignature"))));
    }

    Object getUploadResult(Request req) {
        String path = "/" + req.var("file");
        if (!APP_ID.equals(req.var("appId")) || !BUCKET.equals(req.var("bucket"))) {
            throw ApiError.notFound("no such bucket");
        }
        JsonObject u = upload(req, "storagePath", path);
        // the app's AuthInterceptor sends the storage signature (its ThirdAuthorization) as Authorization
        String auth = req.header("Authorization") != null ? req.header("Authorization") : req.header("ThirdAuthorization");
        if (!Json.str(u, "storageSignature").equals(auth)) {
            throw ApiError.unauthorized("storage signature mismatch");
        }
        byte[] bytes = req.file("filecontent");
        if (bytes == null || !"upload".equals(req.param("op"))) {
            throw ApiError.bad(400, "filecontent is required");
        }
        u.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        return Json.obj("resourcePath", APP_ID + "/" + BUCKET + path);
    }

    static String url(JsonObject upload) {
        return "${backend}/storage/" + APP_ID + "/" + BUCKET + Json.str(upload, "storagePath");
    }

    Object uploadFinish(Request req) {
        JsonObject body = req.bodyObject();
        JsonObject u = upload(req, "vodSessionKey", Json.str(body, "vodSessionKey"));
        if (!Json.str(u, "signature").equals(Json.str(body, "signature"))) {
            return Json.obj("code", 1, "message", "signature 不匹配", "data", null);
        }
        if (!u.has("bytes")) {
            return Json.obj("code", 2, "message", "文件未上传", "data", null);
        }
        if (!u.has("fileId")) {
            u.addProperty("fileId", "f" + u.get("id").getAsLong());
        }
        return Json.obj("code", 0, "message", "", "data", Json.obj("fileId", u.get("fileId"),
                "video", Json.obj("url", url(u))));
    }

    Object downloadFile(Request req) {
        JsonObject u = req.store().find("fightUploads", "storagePath", "/" + req.var("file"));
        if (u == null || !u.has("bytes")) {
            throw ApiError.notFound("no such file");
        }
        return Reply.bytes("audio/mp4", Base64.getDecoder().decode(Json.str(u, "bytes")));
    }

    /** downloadFile of a sample answer (the fight module's download task names /audio/sample.aac). */
    Object downloadAudio(Request req) {
        JsonObject a = req.store().find("fightAudios", "name", req.var("name"));
        if (a == null) {
            throw ApiError.notFound("no such file");
        }
        return Reply.bytes(Json.str(a, "contentType"), Base64.getDecoder().decode(Json.str(a, "bytes")));
    }
}

// Backend stand-in: answers VideoApiService (com.cydetec.zhidao.api.video): the play addresses of videos,
// audio, lives and replays (media the stand-in serves as WAVE files), and the study progress, live
// breakpoints and play events that the players report.
package stubs.backend.courses;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;
import stubs.backend.books.BookApiHandler;

public class VideoApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v1/video/{videoId}/url", this::requestUrlById);
        r.get("/mooc/server/api/v1/lecturer/video/{lessonId}/url", this::requestUrlById);
        r.get("/mooc/server/api/v1/live/{liveId}/url", this::requestLiveUrl);
        r.get("/mooc/server/api/v1/live/{liveId}/review", this::requestLiveReviewUrl);
        r.post("/mooc/server/api/v1/study/resource/done", this::setResourceDone);
        r.post("/mooc/server/api/v1/study/resource/latest", this::updateLatestResource);
        r.post("/mooc/server/api/v1/live/breakpoint", this::updateLiveBreakpoint);
        r.post("/mooc/server/api/v1/study/time", this::putUserLearnTime);
        r.post("/mooc/server/api/v1/video/track/load", this::track);
        r.post("/mooc/server/api/v1/video/track/{type}", this::track);
        r.post("/mooc/server/api/v1/video/track/file", this::uploadVideoEventFile);
        r.post("/mooc/server/api/v1/video/track/file/test", this::uploadVideoEventFile);
        r.post("/v1/gather/stream/android", this::gather);
    }

    /**
     * The definitions of a media record (the same file for each), and with audio=true its audio track.
     * The player of an audio course asks by the lesson's id (its songs' ids are the lessons' ids): that
     * lesson's media.
     */
    private static JsonObject videoList(Store store, long fileId, boolean audio) {
        JsonObject lesson = store.byId("courseMedia", fileId) == null ? store.byId("courseAudioLessons", fileId) : null;
        if (lesson != null) {
            fileId = Json.num(lesson, "fileId", 0);
        }
        JsonObject m = store.require("courseMedia", fileId);
        long duration = Json.num(m, "duration", 0);
        String url = Courses.mediaUrl(fileId);
        JsonArray list = new JsonArray();
        for (String definition : new String[]{"SD", "HD"}) {
            list.add(Json.obj("url", url, "definition", definition, "bitrate", "SD".equals(definition) ? 500 : 1000,
                    "duration", duration));
        }
        JsonArray voice = new JsonArray();
        if (audio) {
            voice.add(Json.obj("url", url, "definition", "voice", "bitrate", 64, "duration", duration));
        }
        return Json.obj("list", list, "voiceList", voice);
    }

    Object requestUrlById(Request req) {
        String id = req.var("videoId") != null ? req.var("videoId") : req.var("lessonId");
        return videoList(req.store(), Long.parseLong(id), Boolean.parseBoolean(req.param("audio", "false")));
    }

    /** A live under way: its stream (one address per definition) and when it began; not live yet: 404. */
    Object requestLiveUrl(Request req) {
        JsonObject live = req.store().require("courseLives", req.var("liveId"));
        if (Json.num(live, "liveStatus", 0) != 1) {
            throw ApiError.notFound("直播未开始");
        }
        String url = Courses.mediaUrl(Json.num(live, "resourceId", 0));
        JsonArray list = new JsonArray();
        list.add(Json.obj("definition", "HD", "url", url));
        return Json.obj("list", list, "actualBegin", Json.num(live, "actualBegin", 0));
    }

    /** The replay of a live that has ended (status 3); others have none (404). */
    Object requestLiveReviewUrl(Request req) {
        JsonObject live = req.store().require("courseLives", req.var("liveId"));
        if (Json.num(live, "liveStatus", 0) != 3) {
            throw ApiError.notFound("暂无回放");
        }
        return videoList(req.store(), Json.num(live, "resourceId", 0), Boolean.parseBoolean(req.param("audio", "false")));
    }

    /** Marks a lesson done; answers the course's progress in percent. */
    Object setResourceDone(Request req) {
        long userId = req.userId();
        long resourceId = req.longParam("resourceId", 0);
        JsonObject study = study(req, userId, resourceId);
        study.addProperty("done", true);
        return progress(req.store(), userId, Json.num(study, "courseId", 0));
    }

    /**
     * Stores where the user stopped in a lesson (seconds); answers the course's progress in percent. A book's
     * reader (order 20) sends the book as the resource and the chapter as the course: the books' read record.
     */
    Object updateLatestResource(Request req) {
        if (req.intParam("order", 0) == BookApiHandler.READ_ORDER) {
            return BookApiHandler.saveReadRecord(req);
        }
        long userId = req.userId();
        long resourceId = req.longParam("resourceId", 0);
        JsonObject study = study(req, userId, resourceId);
        study.addProperty("progress", req.intParam("progress", 0));
        study.addProperty("time", System.currentTimeMillis());
        return progress(req.store(), userId, Json.num(study, "courseId", 0));
    }

    private static JsonObject study(Request req, long userId, long resourceId) {
        Store store = req.store();
        JsonObject lesson = store.byId("courseLessons", resourceId);
        if (lesson == null) {
            lesson = store.byId("courseAudioLessons", resourceId);
        }
        if (lesson == null) {
            throw ApiError.notFound("resource " + resourceId + " not found");
        }
        JsonObject found = store.filter("courseStudies", s -> Json.num(s, "userId", 0) == userId
                && Json.num(s, "resourceId", 0) == resourceId).stream().findFirst().orElse(null);
        if (found == null) {
            found = store.insert("courseStudies", Json.obj("userId", userId, "courseId", lesson.get("courseId"),
                    "resourceId", resourceId, "progress", 0, "done", false));
        }
        return found;
    }

    private static int progress(Store store, long userId, long courseId) {
        int lessons = store.where("courseLessons", "courseId", courseId).size()
                + store.where("courseAudioLessons", "courseId", courseId).size();
        long done = store.filter("courseStudies", s -> Json.num(s, "userId", 0) == userId
                && Json.num(s, "courseId", 0) == courseId && Json.bool(s, "done")).size();
        return lessons == 0 ? 0 : (int) (done * 100 / lessons);
    }

    Object updateLiveBreakpoint(Request req) {
        long userId = req.userId();
        long liveId = req.longParam("liveId", 0);
        req.store().require("courseLives", liveId);
        req.store().remove("courseLiveBreakpoints", b -> Json.num(b, "userId", 0) == userId && Json.num(b, "liveId", 0) == liveId);
        req.store().insert("courseLiveBreakpoints", Json.obj("userId", userId, "liveId", liveId,
                "breakpoint", req.longParam("breakpoint", 0)));
        return Json.obj("code", 0, "message", "success");
    }

    /** Adds seconds of study; answers the user's total. */
    Object putUserLearnTime(Request req) {
        long userId = req.userId();
        int time = req.intParam("time", 0);
        if (time < 0) {
            throw ApiError.bad(400, "invalid time");
        }
        req.store().insert("courseLearnTimes", Json.obj("userId", userId, "time", time));
        long total = 0;
        for (JsonObject t : req.store().where("courseLearnTimes", "userId", userId)) {
            total += Json.num(t, "time", 0);
        }
        return total;
    }

    Object track(Request req) {
        req.store().insert("courseVideoTracks", Json.obj("type", req.var("type") == null ? "load" : req.var("type"),
                "body", req.param("body", req.param("data", ""))));
        return Reply.text("success");
    }

    /**
     * VideoApiService.uploadVideoEventFile (and its test path): the trackers' event file (the multipart part
     * "dataFile", one event a line), stored with its lines; true once stored, false without a file.
     */
    Object uploadVideoEventFile(Request req) {
        byte[] file = req.file("dataFile");
        if (file == null) {
            return false;
        }
        String text = new String(file, java.nio.charset.StandardCharsets.UTF_8);
        JsonArray lines = new JsonArray();
        for (String line : text.split("\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        req.store().insert("videoTrackFiles", Json.obj("path", req.path(), "size", file.length, "lines", lines));
        return true;
    }

    /** VideoApiService.uploadEvent: one plain-text line of play or study events, kept as sent. */
    Object gather(Request req) {
        req.store().insert("gatherEvents", Json.obj("body", req.bodyText()));
        return Reply.text("success");
    }
}

// Backend stand-in: answers CourseApiService (com.cydetec.zhidao.api.course): categories, channel pages,
// course / audio / live / offline course details with their sections and lessons, lecturers, search,
// comments, favourites, purchases and the user's course lists. getCommentOrderItemData's path is answered
// by stubs.backend.home.DiscoveryApiHandler (same path in DiscocveryApiService).
package stubs.backend.courses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class CourseApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v1/course/category", this::courseCategory);
        r.get("/mooc/server/api/v1/course/page", this::getCoursePageInfo);
        r.get("/mooc/server/api/v1/course/category/{pid}/sub", this::getCouseSubListByPid);
        r.get("/mooc/server/api/v1/course/{courseId}", this::getCourseDetailInfo);
        r.get("/mooc/server/api/v1/course/recommend", this::getRecommendCourse);
        r.post("/mooc/server/api/v1/course/favourite", this::setFavouriteCourse);
        r.post("/mooc/server/api/v1/course/favourite/cancel", this::unSetFavouriteCourse);
        r.get("/mooc/server/api/v1/channel/category", this::getChannelPageFirstCategory);
        r.get("/mooc/server/api/v1/channel/category/{sid}", this::getChannelPageSecondCategory);
        r.get("/mooc/server/api/v1/channel/list", this::getChannelPageListData);
        r.get("/mooc/server/api/v2/channel/list", this::getChannelPageListData);
        r.get("/mooc/server/api/v4/channel/list", this::getChannelPageListData);
        r.get("/mooc/server/api/v1/channel/audio/hot", this::getChannelPageAudioHotData);
        r.get("/mooc/server/api/v1/channel/audio/list", this::getChannelPageAudioData);
        r.get("/mooc/server/api/v1/channel/live", this::getChannelPageLiveListData);
        r.get("/mooc/server/api/v1/channel/live/history", this::getChannelPageLiveListMoreData);
        r.get("/mooc/server/api/v1/study/live", this::getChannelPageLiveListData);
        r.get("/mooc/server/api/v1/study/live/history", this::getChannelPageLiveListMoreData);
        r.get("/mooc/server/api/v1/voice/course/{courseId}", this::getAudioCourseDetailInfo);
        r.get("/mooc/server/api/v1/course/buy/check", this::checkCourseBuy);
        r.get("/mooc/server/api/v1/course/media", this::getCourseMeidaList);
        r.get("/mooc/server/api/v1/courseLive/{courseId}", this::getLiveCourseDetailInfo);
        r.get("/mooc/server/api/v1/courseLive/recommend", this::getRecommendLiveCourse);
        r.get("/mooc/server/api/v1/courseLive/{courseId}/online", this::getPeopleOnline);
        r.post("/mooc/server/api/v1/courseLive/join", this::joinLive);
        r.get("/mooc/server/api/v1/courseLive/{courseId}/like", this::getLiveCourseLikePeoples);
        r.post("/mooc/server/api/v1/courseLive/{courseId}/like", this::doLiveCourseLike);
        r.post("/mooc/server/api/v1/courseLive/reward", this::liveCourseReward);
        r.get("/mooc/server/api/v1/courseLive/{courseId}/reward/fans", this::getLiveRewardFans);
        r.post("/mooc/server/api/v1/course/buy", this::buyCourse);
        r.post("/mooc/server/api/v1/courseLive/buy", this::buyCourse);
        r.get("/mooc/server/api/v1/courseOffline/{courseId}", this::getOfflineCourseDetailInfo);
        r.get("/mooc/server/api/v1/courseOffline/series/{seriesId}", this::getSeriesCourseInfo);
        r.get("/mooc/server/api/v1/courseOffline/series", this::getSeriesWithBanner);
        r.post("/mooc/server/api/v1/courseOffline/remind", this::offlineCourseRemind);
        r.get("/mooc/server/api/v1/lecturer/{lecturerId}", this::getLecturerBaseInfo);
        r.get("/mooc/server/api/v1/lecturer/{lecturerId}/courses", this::getLecturerCourseInfo);
        r.get("/mooc/server/api/v1/search/defaultKeyword", this::defaultKeyword);
        r.get("/mooc/server/api/v1/search/hot", this::getSearchHotCourses);
        r.get("/mooc/server/api/v1/search/keyword", this::searchKeyword);
        r.get("/mooc/server/api/v1/search/result", this::searchResult);
        r.get("/mooc/server/api/v4/search/result", this::searchResult);
        r.get("/mooc/server/api/v1/search/lecturer", this::searchLectureResult);
        r.get("/mooc/server/api/v1/search/series", this::searchSeriesResult);
        r.post("/mooc/server/api/v1/search/track", this::courseSearchTrack);
        r.get("/mooc/server/api/v1/comment/items", this::getCommentItemData);
        r.get("/mooc/server/api/v1/comment/check", this::checkOtherComment);
        r.post("/mooc/server/api/v1/comment/course", this::submitComment);
        r.post("/mooc/server/api/v1/comment/common", this::submitComment);
        r.get("/mooc/server/api/v1/course/recommend/exam", this::getRecommendCourse);
        r.get("/mooc/server/api/v2/my/course/history", this::myHistory);
        r.get("/mooc/server/api/v1/my/course/favourite", this::myFavouriteVideos);
        r.get("/mooc/server/api/v1/my/course/paid", this::myPaidVideos);
        r.get("/mooc/server/api/v1/my/courseLive/favourite", this::myFavouriteLives);
        r.get("/mooc/server/api/v1/my/courseLive/paid", this::myPaidLives);
        r.get("/mooc/server/api/v1/my/courseOffline/paid", this::myPaidOfflines);
        r.get("/mooc/server/api/v1/my/voice/paid", this::myPaidVoices);
        r.get("/mooc/server/api/v1/my/exercise/plan", req -> new JsonArray());
        r.get("/mooc/server/api/v1/growth/danmu/first", this::growthDanmuFirst);
        r.get("/mooc/server/media/{name}", this::media);
        r.get("/confucius-image/media/{name}", this::media);
    }

    // ---- categories and channel pages ----

    /** The first-level categories, each with its second level (l2Cates) and its number of courses. */
    Object courseCategory(Request req) {
        Store store = req.store();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sorted(store.where("courseCategories", "pid", 0))) {
            JsonObject first = category(store, c);
            JsonArray children = new JsonArray();
            int count = 0;
            for (JsonObject s : sorted(store.where("courseCategories", "pid", c.get("sid")))) {
                JsonObject second = category(store, s);
                count += second.get("courseCount").getAsInt();
                children.add(second);
            }
            first.addProperty("courseCount", count);
            first.add("l2Cates", children);
            out.add(first);
        }
        return Json.arr(out);
    }

    private static JsonObject category(Store store, JsonObject c) {
        int count = store.where("courses", "sid", c.get("sid")).size();
        return Json.obj("sid", c.get("sid"), "pid", c.get("pid"), "name", Json.str(c, "name"), "courseCount", count);
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        List<JsonObject> l = new ArrayList<>(list);
        l.sort(Comparator.comparingLong(c -> Json.num(c, "sort", 0)));
        return l;
    }

    Object getCoursePageInfo(Request req) {
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonObject c : sorted(req.store().where("courseCategories", "pid", 0))) {
            tabs.add(Json.obj("sid", c.get("sid"), "name", Json.str(c, "name")));
        }
        return Json.obj("categoryL1List", Json.arr(tabs));
    }

    /** The second-level categories of a first one, each with the first page of its courses. */
    Object getCouseSubListByPid(Request req) {
        Store store = req.store();
        long pid = Long.parseLong(req.var("pid"));
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject s : sorted(store.where("courseCategories", "pid", pid))) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : store.where("courses", "sid", s.get("sid"))) {
                // CourseSingleInfo numbers its kinds 0 video, 1 live (the other lists: 1 video, 2 live).
                JsonObject item = Courses.item(req, c);
                item.addProperty("type", 0);
                items.add(item);
            }
            JsonObject paginate = Json.obj("pageNo", 1, "totalCount", items.size(), "lastPage", true, "pageList", Json.arr(items));
            subs.add(Json.obj("name", Json.str(s, "name"), "description", "", "coursePaginate", paginate));
        }
        return Json.obj("categoryL2Pagination", Json.obj("pageNo", 1, "pageSize", subs.size(), "totalCount", subs.size(),
                "totalPage", 1, "firstPage", true, "lastPage", true, "pageList", Json.arr(subs)));
    }

    Object getChannelPageFirstCategory(Request req) {
        return Json.arr(channelCategories(req.store(), 0));
    }

    Object getChannelPageSecondCategory(Request req) {
        return Json.arr(channelCategories(req.store(), Long.parseLong(req.var("sid"))));
    }

    private static List<JsonObject> channelCategories(Store store, long pid) {
        JsonObject parent = store.find("courseChannelCategories", "sid", pid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("courseChannelCategories", "pid", pid)) {
            out.add(Json.obj("sid", c.get("sid"), "pid", c.get("pid"), "name", Json.str(c, "name"),
                    "parentName", parent == null ? "" : Json.str(parent, "name")));
        }
        return out;
    }

    /**
     * One page of a channel's courses: those of the category (firstCid / secondCid / channelId, any when
     * absent or -1), of the type (0 all), free ones only with free=1, sorted (201 most learned, 204 newest).
     */
    Object getChannelPageListData(Request req) {
        long first = req.longParam("firstCid", req.longParam("channelId", -1));
        long second = req.longParam("secondCid", -1);
        int type = req.intParam("type", 0);
        boolean freeOnly = req.intParam("free", 0) == 1;
        int sort = req.intParam("sort", 200);
        Store store = req.store();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : Courses.listable(store)) {
            long sid = Json.num(c, "sid", -2);
            JsonObject cat = store.find("courseCategories", "sid", sid);
            long parent = cat == null ? -2 : Json.num(cat, "pid", -2);
            if (second > 0 && sid != second) {
                continue;
            }
            if (first > 0 && second <= 0 && sid != first && parent != first) {
                continue;
            }
            if (type != 0 && Json.num(c, "__type", 0) != type) {
                continue;
            }
            if (freeOnly && Json.num(c, "price", 0) > 0) {
                continue;
            }
            items.add(c);
        }
        sort(items, sort);
        return Paging.page(req, items.stream().map(c -> Courses.item(req, c)).collect(Collectors.toList()));
    }

    /** Sorts course records: 201 and 203 most learned, 204 newest, 202 best scored; others keep their order. */
    private static void sort(List<JsonObject> items, int sort) {
        if (sort == 201 || sort == 203) {
            items.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "learnCount", Json.num(c, "learningCount", 0))).reversed());
        } else if (sort == 204) {
            items.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "ctime", 0)).reversed());
        } else if (sort == 202) {
            items.sort(Comparator.comparingDouble((JsonObject c) -> c.has("score") ? c.get("score").getAsDouble() : 0).reversed());
        }
    }

    private static List<JsonObject> audios(Request req) {
        return req.store().all("courseAudios").stream().map(c -> {
            JsonObject k = Json.copy(c);
            k.addProperty("__type", Courses.AUDIO);
            return Courses.item(req, k);
        }).collect(Collectors.toList());
    }

    /** The most learned audio courses. */
    Object getChannelPageAudioHotData(Request req) {
        List<JsonObject> list = audios(req);
        list.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "learnCount", 0)).reversed());
        return Json.arr(list.subList(0, Math.min(3, list.size())));
    }

    Object getChannelPageAudioData(Request req) {
        // the channel page's audio tab sends its free filter as -1 (all) or 0 (free only)
        boolean freeOnly = req.intParam("free", -1) == 0;
        List<JsonObject> list = audios(req).stream().filter(c -> !freeOnly || Json.num(c, "price", 0) == 0)
                .collect(Collectors.toList());
        return Paging.page(req, list);
    }

    private static List<JsonObject> lives(Request req, int... statuses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : req.store().all("courseLives")) {
            long status = Json.num(c, "liveStatus", 0);
            for (int s : statuses) {
                if (s == status) {
                    JsonObject k = Json.copy(c);
                    k.addProperty("__type", Courses.LIVE);
                    JsonObject item = Courses.item(req, k);
                    // the live lists' items (ChannelPageItemInfo) read their lecturers as LecturerBaseInfo objects
                    item.add("lecturers", Json.arr(List.of(Json.obj("name", Courses.lecturerName(req.store(), c)))));
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** The live page: lives now (hot), to come (future) and the first page of the past ones (history). */
    Object getChannelPageLiveListData(Request req) {
        return Json.obj("hot", Json.arr(lives(req, 1)), "future", Json.arr(lives(req, 0)),
                "history", Paging.page(req, lives(req, 2, 3)));
    }

    Object getChannelPageLiveListMoreData(Request req) {
        return Paging.page(req, lives(req, 2, 3));
    }

    // ---- video course detail ----

    /** A video course with its sections and lessons, the user's progress on them, and whether it is theirs. */
    Object getCourseDetailInfo(Request req) {
        Store store = req.store();
        JsonObject c = store.require("courses", req.var("courseId"));
        long id = Json.num(c, "id", 0);
        long userId = Courses.userOrZero(req);
        boolean bought = Courses.bought(store, userId, id);
        boolean free = Json.num(c, "price", 0) == 0;
        JsonObject lecturer = Courses.lecturer(store, c);
        JsonArray sections = new JsonArray();
        int lessons = 0;
        for (JsonObject s : Courses.sections(store, id)) {
            JsonArray resources = new JsonArray();
            for (JsonObject l : store.where("courseLessons", "sectionId", s.get("id"))) {
                JsonObject study = store.filter("courseStudies", st -> Json.num(st, "userId", 0) == userId
                        && Json.num(st, "resourceId", 0) == Json.num(l, "id", 0)).stream().findFirst().orElse(null);
                resources.add(Json.obj("id", l.get("id"), "sectionId", s.get("id"), "name", Json.str(l, "name"),
                        "type", Json.num(l, "type", 0), "time", Json.num(l, "time", 0), "free", Json.num(l, "free", 0),
                        "fileId", Json.num(l, "fileId", 0), "beCalled", 0,
                        "realPlay", study == null ? 0 : Json.num(study, "progress", 0),
                        "learningCount", Json.num(c, "learnCount", 0)));
                lessons++;
            }
            sections.add(Json.obj("id", s.get("id"), "name", Json.str(s, "name"), "type", 0, "resourceList", resources));
        }
        JsonArray categories = new JsonArray();
        JsonObject cat = store.find("courseCategories", "sid", c.get("sid"));
        if (cat != null) {
            categories.add(Json.obj("id", cat.get("sid"), "name", Json.str(cat, "name")));
        }
        JsonObject appCourse = Json.obj(
                "id", id, "name", Json.str(c, "title"), "coverUrl", Json.str(c, "imageUrl"),
                "introduction", Json.str(c, "introduction"),
                "info", Json.str(c, "info"), "news", Json.str(c, "news"), "buyNotice", Json.str(c, "buyNotice"),
                "teacher", Courses.lecturerName(store, c), "ctime", Json.num(c, "ctime", 0),
                "articleCount", lessons, "videoNum", lessons, "buyCount", Json.num(c, "buyCount", 0),
                "learningCount", Json.num(c, "learnCount", 0),
                "lecturerName", lecturer == null ? "" : Json.str(lecturer, "name"),
                "lecturerAvatar", lecturer == null ? "" : Json.str(lecturer, "photo"),
                "lecturerIntro", lecturer == null ? "" : Json.str(lecturer, "introduction"),
                "lecturerJumpUserId", lecturer == null ? 0 : Json.num(lecturer, "userId", 0),
                "price", c.get("price"), "priceType", Json.num(c, "priceType", 1), "priceEndTime", 0,
                "salePrice", c.get("salePrice"),
                "followed", lecturer != null && userId != 0 && !store.filter("userFollows", f -> Json.num(f, "userId", 0) == userId
                        && Json.num(f, "followeeUserId", 0) == Json.num(lecturer, "userId", 0)).isEmpty(),
                "commentInfo", commentInfo(store, 1, id, userId),
                "categoryList", categories, "recentLearningUsers", new JsonArray(), "sectionV1List", sections);
        JsonArray mine = new JsonArray();
        for (JsonObject st : store.filter("courseStudies", st -> Json.num(st, "userId", 0) == userId
                && Json.num(st, "courseId", 0) == id)) {
            mine.add(Json.obj("resourceId", st.get("resourceId"), "progress", st.get("progress")));
        }
        return Json.obj("appCourse", appCourse, "appMyResourceList", mine, "commentInfo", commentInfo(store, 1, id, userId),
                "available", free || bought, "freeOrHasBuy", free || bought,
                "inMyCourses", Courses.favourite(store, userId, id), "fightBestList", new JsonArray());
    }

    /**
     * The mean level of a course (or of anything of the type: 20 a book), the user's own (-1 if none), whether
     * they may comment and the star levels to choose from.
     */
    public static JsonObject commentInfo(Store store, int type, long id, long userId) {
        List<JsonObject> comments = store.filter("courseComments",
                cm -> Json.num(cm, "type", 1) == type && Json.num(cm, "courseId", 0) == id);
        double sum = 0;
        long mine = -1;
        for (JsonObject cm : comments) {
            sum += Json.num(cm, "level", 0);
            if (userId != 0 && Json.num(cm, "userId", 0) == userId) {
                mine = Json.num(cm, "level", 0);
            }
        }
        double score = comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0;
        JsonObject info = Json.obj("score", score, "myScore", mine, "enableComment", userId != 0);
        info.add("stars", stars(store, type));
        return info;
    }

    Object getRecommendCourse(Request req) {
        long courseId = req.longParam("courseId", 0);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject c : req.store().all("courses")) {
            if (Json.num(c, "id", 0) != courseId) {
                data.add(Json.obj("id", c.get("id"), "title", Json.str(c, "title"), "picUrl", Json.str(c, "imageUrl"),
                        "linkUrl", "zdapp://zhidao/course/detail?courseId=" + Json.num(c, "id", 0)));
            }
        }
        return Json.obj("title", "相关推荐", "data", Json.arr(data.subList(0, Math.min(3, data.size()))));
    }

    Object setFavouriteCourse(Request req) {
        long userId = req.userId();
        long courseId = req.longParam("courseId", 0);
        if (!Courses.favourite(req.store(), userId, courseId)) {
            req.store().insert("courseFavourites", Json.obj("userId", userId, "courseId", courseId, "kind", kindOf(req.store(), courseId)));
        }
        return Json.obj("courseId", courseId, "favourite", true);
    }

    Object unSetFavouriteCourse(Request req) {
        long userId = req.userId();
        long courseId = req.longParam("courseId", 0);
        return req.store().remove("courseFavourites",
                f -> Json.num(f, "userId", 0) == userId && Json.num(f, "courseId", 0) == courseId) > 0;
    }

    private static String kindOf(Store store, long courseId) {
        if (store.byId("courseLives", courseId) != null) {
            return "live";
        }
        if (store.byId("courseAudios", courseId) != null) {
            return "voice";
        }
        if (store.byId("courseOfflines", courseId) != null) {
            return "offline";
        }
        return "video";
    }

    // ---- audio courses ----

    Object getAudioCourseDetailInfo(Request req) {
        Store store = req.store();
        JsonObject c = store.require("courseAudios", req.var("courseId"));
        long id = Json.num(c, "id", 0);
        long userId = Courses.userOrZero(req);
        boolean bought = Courses.bought(store, userId, id);
        JsonObject lecturer = Courses.lecturer(store, c);
        // the user's studies of the lessons: where each stopped (seconds), whether done, and the one played last
        List<JsonObject> studies = store.filter("courseStudies", st -> userId != 0 && Json.num(st, "userId", 0) == userId
                && Json.num(st, "courseId", 0) == id);
        long lastPlayed = studies.stream().max(Comparator.comparingLong(st -> Json.num(st, "time", 0)))
                .map(st -> Json.num(st, "resourceId", 0)).orElse(0L);
        JsonArray sections = new JsonArray();
        for (JsonObject s : store.where("courseAudioSections", "courseId", id)) {
            JsonArray lessons = new JsonArray();
            for (JsonObject l : store.where("courseAudioLessons", "sectionId", s.get("id"))) {
                boolean playable = Json.bool(c, "free") || bought || Json.num(l, "open", 0) == 1;
                JsonObject study = studies.stream().filter(st -> Json.num(st, "resourceId", 0) == Json.num(l, "id", 0))
                        .findFirst().orElse(null);
                long time = Json.num(l, "time", 0);
                long percent = study == null || time == 0 ? 0 : Math.min(100, Json.num(study, "progress", 0) * 100 / time);
                lessons.add(Json.obj("id", l.get("id"), "courseId", id, "sectionId", s.get("id"), "title", Json.str(l, "title"),
                        "content", Json.str(l, "content"), "fileId", l.get("fileId"), "time", l.get("time"),
                        "open", l.get("open"), "percent", percent, "done", study != null && Json.bool(study, "done"),
                        "last", study != null && Json.num(l, "id", 0) == lastPlayed,
                        "learningCount", Json.num(c, "learningCount", 0),
                        "url", playable ? Courses.mediaUrl(Json.num(l, "fileId", 0)) : ""));
            }
            sections.add(Json.obj("id", s.get("id"), "title", Json.str(s, "title"), "info", Json.str(s, "info"),
                    "voiceArticleList", lessons));
        }
        JsonObject out = Json.copy(c);
        out.add("sectionList", sections);
        out.addProperty("buyOrNot", bought);
        out.addProperty("startLearn", false);
        out.addProperty("visible", true);
        out.addProperty("offline", false);
        // A paid course that the user has not bought is in audition: its free lessons and a price to buy.
        out.addProperty("audition", !Json.bool(c, "free") && !bought);
        out.addProperty("myScore", Json.num(commentInfo(store, 5, id, userId), "myScore", -1));
        out.add("commentInfo", commentInfo(store, 5, id, userId));
        out.addProperty("lecturerName", lecturer == null ? "" : Json.str(lecturer, "name"));
        out.addProperty("lecturerAvater", lecturer == null ? "" : Json.str(lecturer, "photo"));
        out.addProperty("lecturerIntroduction", lecturer == null ? "" : Json.str(lecturer, "introduction"));
        out.addProperty("lecturerJumpUserId", lecturer == null ? 0 : Json.num(lecturer, "userId", 0));
        out.add("stars", stars(store, 1));
        return out;
    }

    Object checkCourseBuy(Request req) {
        long courseId = req.longParam("courseId", 0);
        return Courses.bought(req.store(), Courses.userOrZero(req), courseId);
    }

    /**
     * A course's media for screen casting: each lesson (of a live, its stream or replay) with the addresses
     * of its definitions. A video's address is a file on the media host (its path and the definition's
     * suffix), before which the app puts that host; the others are whole addresses.
     */
    Object getCourseMeidaList(Request req) {
        Store store = req.store();
        long courseId = req.longParam("courseId", 0);
        int mediaType = req.intParam("mediaType", 1);
        List<JsonObject> lessons = mediaType == Courses.AUDIO ? store.where("courseAudioLessons", "courseId", courseId)
                : mediaType == Courses.LIVE ? liveMedia(store, courseId)
                : store.where("courseLessons", "courseId", courseId);
        JsonArray resources = new JsonArray();
        for (JsonObject l : lessons) {
            String title = l.has("title") ? Json.str(l, "title") : Json.str(l, "name");
            JsonArray channels = new JsonArray();
            long fileId = Json.num(l, "fileId", 0);
            channels.add(mediaType == Courses.VIDEO
                    ? Json.obj("title", title, "url", "media/" + fileId, "largeSuffix", ".wav")
                    : Json.obj("title", title, "url", Courses.mediaUrl(fileId), "largeSuffix", ""));
            resources.add(Json.obj("resourceId", l.get("id"), "mediaType", mediaType, "relationName", title,
                    "channelInfoList", channels));
        }
        return Json.obj("resourceList", resources);
    }

    /** A live's one resource for casting: its stream while on the air (1), its replay once uploaded (3). */
    private static List<JsonObject> liveMedia(Store store, long courseId) {
        JsonObject live = store.require("courseLives", courseId);
        long status = Json.num(live, "liveStatus", 0);
        List<JsonObject> out = new ArrayList<>();
        if (status == 1 || status == 3) {
            out.add(Json.obj("id", live.get("resourceId"), "title", Json.str(live, "title"), "fileId", live.get("resourceId")));
        }
        return out;
    }

    // ---- live courses ----

    Object getLiveCourseDetailInfo(Request req) {
        Store store = req.store();
        JsonObject c = store.require("courseLives", req.var("courseId"));
        long id = Json.num(c, "id", 0);
        long userId = Courses.userOrZero(req);
        JsonObject lecturer = Courses.lecturer(store, c);
        JsonObject out = Json.copy(c);
        out.addProperty("buyOrNot", Courses.bought(store, userId, id));
        out.addProperty("collect", Courses.favourite(store, userId, id));
        out.addProperty("visible", true);
        out.addProperty("offline", false);
        // The user's latest join of the live: booked (0), joined while on air (1), reminded of its replay (2); -1 for none.
        List<JsonObject> joins = store.filter("courseLiveJoins", j -> Json.num(j, "courseId", 0) == id && Json.num(j, "userId", -1) == userId);
        out.addProperty("bookingState", joins.isEmpty() ? -1 : Json.num(joins.get(joins.size() - 1), "listenType", 0));
        out.addProperty("breakpoint", 0);
        out.addProperty("lectureId", lecturer == null ? 0 : Json.num(lecturer, "id", 0));
        out.addProperty("teacherAvatar", lecturer == null ? "" : Json.str(lecturer, "photo"));
        out.addProperty("teacherIntroduction", lecturer == null ? "" : Json.str(lecturer, "introduction"));
        out.addProperty("teacherUserId", lecturer == null ? 0 : Json.num(lecturer, "userId", 0));
        out.addProperty("teacherUrl", "");
        out.addProperty("followed", false);
        out.add("commentInfo", commentInfo(store, 2, id, userId));
        out.add("anchor", Json.obj("userId", lecturer == null ? "" : String.valueOf(Json.num(lecturer, "userId", 0)),
                "showName", Json.str(c, "teacherName"), "avatar", lecturer == null ? "" : Json.str(lecturer, "photo")));
        out.add("lectureInviteList", new JsonArray());
        return out;
    }

    Object getRecommendLiveCourse(Request req) {
        List<JsonObject> future = lives(req, 1, 0);
        if (future.isEmpty()) {
            return null;
        }
        JsonObject first = req.store().byId("courseLives", Json.num(future.get(0), "id", 0));
        JsonObject out = Json.copy(first);
        out.addProperty("forwardUrl", "");
        return out;
    }

    Object getPeopleOnline(Request req) {
        JsonObject c = req.store().require("courseLives", req.var("courseId"));
        return Json.obj("liveStatus", Json.num(c, "liveStatus", 0), "watching", Json.num(c, "watchingNo", 0));
    }

    /** Books a live to come (listenType 0), joins one under way (1) or asks to be reminded of its replay (2); answers code 0. */
    Object joinLive(Request req) {
        long userId = req.userId();
        JsonObject c = req.store().require("courseLives", req.longParam("courseId", 0));
        int listenType = req.intParam("listenType", 0);
        if (listenType == 0) {
            c.addProperty("bookedNo", Json.num(c, "bookedNo", 0) + 1);
        } else if (listenType == 1) {
            c.addProperty("watchingNo", Json.num(c, "watchingNo", 0) + 1);
        }
        req.store().insert("courseLiveJoins", Json.obj("userId", userId, "courseId", c.get("id"),
                "listenType", listenType));
        return Json.obj("code", 0, "message", "success");
    }

    Object getLiveCourseLikePeoples(Request req) {
        long id = Long.parseLong(req.var("courseId"));
        return Reply.text(String.valueOf(req.store().where("courseLiveLikes", "courseId", id).size()));
    }

    Object doLiveCourseLike(Request req) {
        long userId = req.userId();
        long id = Long.parseLong(req.var("courseId"));
        req.store().require("courseLives", id);
        req.store().insert("courseLiveLikes", Json.obj("userId", userId, "courseId", id));
        return Reply.text(String.valueOf(req.store().where("courseLiveLikes", "courseId", id).size()));
    }

    Object liveCourseReward(Request req) {
        JsonObject user = req.requireUser();
        long id = req.longParam("courseId", 0);
        req.store().require("courseLives", id);
        double amount = Double.parseDouble(req.param("amount", "0"));
        if (amount <= 0) {
            throw ApiError.bad(400, "赞赏金额无效");
        }
        req.store().insert("courseLiveRewards", Json.obj("courseId", id, "userId", user.get("id"),
                "showName", Json.str(user, "showName"), "showPhoto", Json.str(user, "avatar"), "rewardAmount", amount));
        return Reply.text("success");
    }

    /** A live's fans: who rewarded it (a reward to pay with money counts once paid), the most generous first. */
    Object getLiveRewardFans(Request req) {
        long id = Long.parseLong(req.var("courseId"));
        List<JsonObject> fans = new ArrayList<>(req.store().filter("courseLiveRewards",
                f -> Json.num(f, "courseId", 0) == id && (!f.has("paid") || f.get("paid").getAsBoolean())));
        fans.sort(Comparator.comparingDouble((JsonObject f) -> f.get("rewardAmount").getAsDouble()).reversed());
        return Json.obj("fansList", Json.arr(fans.stream().map(f -> Json.pick(f, "userId", "showName", "showPhoto", "rewardAmount"))
                .collect(Collectors.toList())));
    }

    /** An order for a paid course: the pay center takes it by its payuuid. */
    Object buyCourse(Request req) {
        long userId = req.userId();
        long courseId = req.longParam("courseId", 0);
        String kind = kindOf(req.store(), courseId);
        JsonObject order = req.store().insert("courseOrders", Json.obj("userId", userId, "courseId", courseId, "kind", kind,
                "payuuid", java.util.UUID.randomUUID().toString(), "paid", false));
        return Json.obj("orderId", order.get("id"), "payuuid", order.get("payuuid"));
    }

    // ---- offline courses ----

    private static JsonObject offline(Request req, JsonObject c) {
        Store store = req.store();
        long userId = Courses.userOrZero(req);
        JsonObject out = Json.copy(c);
        JsonArray lecturers = new JsonArray();
        if (c.has("lecturerIds")) {
            for (JsonElement e : c.getAsJsonArray("lecturerIds")) {
                JsonObject l = store.byId("courseLecturers", e.getAsLong());
                if (l != null) {
                    lecturers.add(Json.obj("id", l.get("id"), "name", Json.str(l, "name"), "position", Json.str(l, "job"),
                            "iconUrl", Json.str(l, "photo"), "introduction", Json.str(l, "introduction")));
                }
            }
        }
        out.add("lecturers", lecturers);
        JsonObject signUp = store.filter("courseOfflineSignUps", s -> Json.num(s, "userId", 0) == userId
                && Json.num(s, "courseId", 0) == Json.num(c, "id", 0)).stream().findFirst().orElse(null);
        out.addProperty("courseApplied", signUp != null);
        out.addProperty("orderId", signUp == null ? 0 : Json.num(signUp, "id", 0));
        return out;
    }

    Object getOfflineCourseDetailInfo(Request req) {
        return offline(req, req.store().require("courseOfflines", req.var("courseId")));
    }

    Object getSeriesCourseInfo(Request req) {
        Store store = req.store();
        JsonObject s = store.require("courseSeries", req.var("seriesId"));
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : store.where("courseOfflines", "seriesId", s.get("id"))) {
            courses.add(offline(req, c));
        }
        return Json.obj("cityLayout", s.get("cityLayout"), "visible", Json.bool(s, "visible"), "courseOfflinesForApp", Json.arr(courses));
    }

    /** The series of offline courses with the banners above them (SeriesCourseActivity). */
    Object getSeriesWithBanner(Request req) {
        Store store = req.store();
        List<JsonObject> series = new ArrayList<>();
        for (JsonObject s : store.all("courseSeries")) {
            long floor = Long.MAX_VALUE;
            long upper = 0;
            List<JsonObject> courses = store.where("courseOfflines", "seriesId", s.get("id"));
            for (JsonObject c : courses) {
                floor = Math.min(floor, Json.num(c, "price", 0));
                upper = Math.max(upper, Json.num(c, "price", 0));
            }
            series.add(Json.obj("id", s.get("id"), "title", Json.str(s, "title"), "coverUrl", Json.str(s, "coverUrl"),
                    "city", String.join(" ", Json.GSON.fromJson(s.get("cityLayout"), String[].class)),
                    "isNew", Json.num(s, "isNew", 0), "priceFloor", courses.isEmpty() ? 0 : floor, "priceUpper", upper));
        }
        return Json.obj("banners", Json.arr(store.all("courseSeriesBanners")), "seriesList", Json.arr(series));
    }

    /**
     * Stores the user's reminder for an offline course, one per type: 1 when its sign-up opens, 2 when a
     * place frees up on a full course.
     */
    Object offlineCourseRemind(Request req) {
        long userId = req.userId();
        long courseId = req.longParam("courseId", 0);
        req.store().require("courseOfflines", courseId);
        int type = req.intParam("type", 1);
        req.store().remove("courseOfflineReminds", r -> Json.num(r, "userId", 0) == userId && Json.num(r, "courseId", 0) == courseId
                && Json.num(r, "type", 1) == type);
        req.store().insert("courseOfflineReminds", Json.obj("userId", userId, "courseId", courseId, "type", type));
        return Json.obj("code", 0, "message", "success");
    }

    // ---- lecturers ----

    Object getLecturerBaseInfo(Request req) {
        return Json.copy(req.store().require("courseLecturers", req.var("lecturerId")));
    }

    Object getLecturerCourseInfo(Request req) {
        Store store = req.store();
        JsonObject l = store.require("courseLecturers", req.var("lecturerId"));
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : store.where("courses", "lecturerId", l.get("id"))) {
            courses.add(Json.obj("id", c.get("id"), "courseId", c.get("id"), "courseName", Json.str(c, "title"),
                    "courseCoverUrl", Json.str(c, "imageUrl"), "videoNum", store.where("courseLessons", "courseId", c.get("id")).size(),
                    "price", c.get("price"), "priceType", Json.num(c, "priceType", 1), "salePrice", c.get("salePrice"),
                    "buyOrNot", Courses.bought(store, Courses.userOrZero(req), Json.num(c, "id", 0))));
        }
        List<JsonObject> lives = new ArrayList<>();
        for (JsonObject c : store.where("courseLives", "lecturerId", l.get("id"))) {
            JsonObject k = Json.copy(c);
            k.addProperty("forwardUrl", "");
            lives.add(k);
        }
        List<JsonObject> offlines = new ArrayList<>();
        for (JsonObject c : store.all("courseOfflines")) {
            boolean teaches = false;
            for (JsonElement e : c.getAsJsonArray("lecturerIds")) {
                teaches |= e.getAsLong() == Json.num(l, "id", 0);
            }
            if (teaches) {
                JsonObject a = c.getAsJsonObject("addressV1");
                offlines.add(Json.obj("id", c.get("id"), "title", Json.str(c, "title"), "coverUrl", Json.str(c, "coverUrl"),
                        "addressString", Json.str(a, "cityName") + " " + Json.str(a, "address"),
                        "status", Json.num(c, "progress", 0) == 2 ? "signUp" : "end"));
            }
        }
        return Json.obj("lecturerCourseList", Json.arr(courses), "courseLiveList", Json.arr(lives),
                "lecturerCourseOfflineList", Json.arr(offlines));
    }

    // ---- search ----

    Object defaultKeyword(Request req) {
        return Reply.text(Json.str(req.store().single("courseSearchSettings"), "defaultKeyword"));
    }

    Object getSearchHotCourses(Request req) {
        List<JsonObject> hot = sorted(req.store().all("courseHotSearch"));
        int size = req.intParam("size", 10);
        return Json.arr(hot.subList(0, Math.min(size, hot.size())).stream()
                .map(h -> Json.pick(h, "title", "metaKey", "metaType")).collect(Collectors.toList()));
    }

    private static boolean matches(String text, String keyword) {
        return text != null && keyword != null && !keyword.trim().isEmpty()
                && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** Course titles that contain the keyword, as suggestions. */
    Object searchKeyword(Request req) {
        String keyword = req.param("keyword", "");
        int size = req.intParam("size", 10);
        List<String> words = Courses.listable(req.store()).stream().map(c -> Json.str(c, "title"))
                .filter(t -> matches(t, keyword)).limit(size).collect(Collectors.toList());
        return Json.arr(words);
    }

    /**
     * The courses whose title or introduction contains the keyword (of a type: videoType 0 all; free ones
     * only with filterFlag 0; sorted by order as the channel lists are), lecturers whose name contains it,
     * and, when nothing is found, the recommended (chosen) courses. An empty keyword finds nothing.
     */
    Object searchResult(Request req) {
        Store store = req.store();
        String keyword = req.param("keyword", "");
        int type = req.intParam("videoType", 0);
        boolean freeOnly = req.intParam("filterFlag", -1) == 0;
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject c : Courses.listable(store)) {
            if ((matches(Json.str(c, "title"), keyword) || matches(Json.str(c, "introduction"), keyword))
                    && (type == 0 || Json.num(c, "__type", 0) == type) && (!freeOnly || Json.num(c, "price", 0) == 0)) {
                records.add(c);
            }
        }
        sort(records, req.intParam("order", 200));
        List<JsonObject> found = records.stream().map(c -> Courses.searchItem(req, c)).collect(Collectors.toList());
        List<JsonObject> lecturers = lecturers(req, keyword);
        List<JsonObject> choice = new ArrayList<>();
        if (found.isEmpty()) {
            for (JsonObject c : store.filter("courses", c -> Json.num(c, "chosen", 0) == 1 || Json.num(c, "hotTop", 0) > 0)) {
                JsonObject k = Json.copy(c);
                k.addProperty("__type", Courses.VIDEO);
                choice.add(Courses.searchItem(req, k));
            }
        }
        return Json.obj("floorName", "课程", "data", Paging.page(req, found), "lectureList", Json.arr(lecturers),
                "choiceCourses", Json.arr(choice));
    }

    private static List<JsonObject> lecturers(Request req, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : req.store().all("courseLecturers")) {
            if (matches(Json.str(l, "name"), keyword)) {
                out.add(Json.obj("userId", l.get("userId"), "name", Json.str(l, "name"),
                        "introduction", Json.str(l, "introduction"), "iconUrl", Json.str(l, "photo"), "avatarFrame", "",
                        "followed", false));
            }
        }
        return out;
    }

    Object searchLectureResult(Request req) {
        return Paging.page(req, lecturers(req, req.param("keyword", "")));
    }

    Object searchSeriesResult(Request req) {
        String keyword = req.param("keyword", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : req.store().all("courseSeries")) {
            if (matches(Json.str(s, "title"), keyword)) {
                out.add(Json.obj("id", s.get("id"), "title", Json.str(s, "title"), "imageUrl", Json.str(s, "coverUrl"),
                        "introduction", "", "courseType", 4));
            }
        }
        return Paging.page(req, out);
    }

    Object courseSearchTrack(Request req) {
        req.store().insert("courseSearchTracks", Json.obj("content", req.param("content", ""),
                "tab", req.intParam("tab", 0), "userId", Courses.userOrZero(req)));
        return Json.obj("code", 0);
    }

    // ---- comments ----

    private static JsonArray stars(Store store, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject s : store.where("courseCommentStars", "type", type)) {
            out.add(Json.pick(s, "level", "show", "item", "suggest"));
        }
        return out;
    }

    Object getCommentItemData(Request req) {
        return stars(req.store(), req.intParam("type", 1));
    }

    Object checkOtherComment(Request req) {
        long userId = Courses.userOrZero(req);
        int type = req.intParam("type", 1);
        return userId != 0 && !req.store().filter("courseComments",
                c -> Json.num(c, "type", 1) == type && Json.num(c, "userId", 0) == userId).isEmpty();
    }

    /**
     * Stores the user's comment on a course (or on anything of a type) and answers the user's own level. A
     * level outside 1..5 is refused; a second comment replaces the first.
     */
    Object submitComment(Request req) {
        long userId = req.userId();
        int level = req.intParam("level", 0);
        if (level < 1 || level > 5) {
            throw ApiError.bad(400, "请选择评价");
        }
        int type = req.intParam("type", 1);
        long id = req.longParam("courseId", req.longParam("id", 0));
        req.store().remove("courseComments", c -> Json.num(c, "type", 1) == type && Json.num(c, "courseId", 0) == id
                && Json.num(c, "userId", 0) == userId);
        req.store().insert("courseComments", Json.obj("type", type, "courseId", id, "userId", userId, "level", level,
                "suggest", req.param("suggest", ""), "option", req.param("option", ""), "ctime", System.currentTimeMillis()));
        return new BigDecimal(level);
    }

    // ---- the user's courses ----

    private Object myCourses(Request req, String collection, String kind, String sourceCollection) {
        long userId = req.userId();
        Store store = req.store();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.filter(collection, f -> Json.num(f, "userId", 0) == userId && kind.equals(Json.str(f, "kind")))) {
            JsonObject c = store.byId(sourceCollection, Json.num(r, "courseId", 0));
            if (c != null) {
                out.add(mine(store, userId, c, kind));
            }
        }
        return Paging.page(req, out);
    }

    private static JsonObject mine(Store store, long userId, JsonObject c, String kind) {
        long id = Json.num(c, "id", 0);
        String cover = c.has("imageUrl") ? Json.str(c, "imageUrl") : Json.str(c, "coverUrl");
        return Json.obj("id", id, "courseId", id, "name", Json.str(c, "title"), "title", Json.str(c, "title"),
                "courseTitle", Json.str(c, "title"), "coverUrl", cover, "courseCoverUrl", cover,
                "courseType", "voice".equals(kind) ? Courses.AUDIO : Courses.VIDEO, "latest", Json.num(c, "latest", 0),
                "progress", 1, "price", c.has("price") ? c.get("price") : Json.tree(0), "priceType", Json.num(c, "priceType", 1),
                "salePrice", c.has("salePrice") ? c.get("salePrice") : Json.tree(0), "buyOrNot", Courses.bought(store, userId, id),
                "liveBegin", Json.num(c, "liveBegin", 0), "actualBegin", Json.num(c, "actualBegin", 0),
                "liveStatus", Json.num(c, "liveStatus", 0), "review", Json.bool(c, "review") ? 1 : 0,
                "courseBegin", Json.num(c, "courseBegin", 0), "articleCount", Json.num(c, "articleCount", 0),
                "updatedArticleCount", Json.num(c, "updatedArticleCount", 0), "minutes", 0, "finishRate", 0,
                "lastLearnTitle", "");
    }

    Object myHistory(Request req) {
        long userId = req.userId();
        Store store = req.store();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : store.filter("courseStudies", s -> Json.num(s, "userId", 0) == userId)) {
            JsonObject c = store.byId("courses", Json.num(st, "courseId", 0));
            if (c != null && out.stream().noneMatch(o -> Json.num(o, "id", 0) == Json.num(c, "id", 0))) {
                JsonObject m = mine(store, userId, c, "video");
                JsonObject lesson = store.byId("courseLessons", Json.num(st, "resourceId", 0));
                m.addProperty("lastLearnTitle", lesson == null ? "" : Json.str(lesson, "name"));
                out.add(m);
            }
        }
        return Paging.page(req, out);
    }

    Object myFavouriteVideos(Request req) {
        return myCourses(req, "courseFavourites", "video", "courses");
    }

    Object myPaidVideos(Request req) {
        return myCourses(req, "coursePurchases", "video", "courses");
    }

    Object myFavouriteLives(Request req) {
        return myCourses(req, "courseFavourites", "live", "courseLives");
    }

    Object myPaidLives(Request req) {
        return myCourses(req, "coursePurchases", "live", "courseLives");
    }

    Object myPaidOfflines(Request req) {
        long userId = req.userId();
        Store store = req.store();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.filter("courseOfflineSignUps", s -> Json.num(s, "userId", 0) == userId)) {
            JsonObject c = store.byId("courseOfflines", Json.num(s, "courseId", 0));
            if (c != null) {
                out.add(mine(store, userId, c, "offline"));
            }
        }
        return Paging.page(req, out);
    }

    Object myPaidVoices(Request req) {
        return myCourses(req, "coursePurchases", "voice", "courseAudios");
    }

    /** 1 the first time the user asks, 0 after. */
    Object growthDanmuFirst(Request req) {
        long userId = req.userId();
        boolean first = req.store().where("courseDanmuSeen", "userId", userId).isEmpty();
        if (first) {
            req.store().insert("courseDanmuSeen", Json.obj("userId", userId));
        }
        return first ? 1 : 0;
    }

    /** A media file: a silent WAVE of the media record's length ("{id}.wav"). */
    Object media(Request req) {
        String name = req.var("name");
        String id = name.endsWith(".wav") ? name.substring(0, name.length() - 4) : name;
        JsonObject m = req.store().require("courseMedia", id);
        return Reply.bytes("audio/wav", Courses.wave(Json.num(m, "duration", 0)));
    }
}

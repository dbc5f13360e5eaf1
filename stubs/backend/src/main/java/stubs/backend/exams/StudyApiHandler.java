// Backend stand-in: answers StudyApiService (com.cydetec.zhidao.api.study): the study page (plan,
// offline trainings, compulsory and recommended courses, today's and later tasks, growth plan),
// study-task lists, the user's study records and weekly time, and the store ranking with praises.
// Records: data/exams.json.
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;

public class StudyApiHandler implements ApiHandler {

    static final long DAY = 86_400_000L;

    @Override
    public void register(Routes r) {
        r.get("/wisdom/server/v1/study/plan", this::getStudyPlanDatas);
        r.get("/wisdom/server/v1/study/offlineTrain", this::getStudyOfflineTrainDatas);
        r.get("/wisdom/server/v1/study/compulsory", this::getStudyCompulsoryDatas);
        r.get("/wisdom/server/v1/study/recommend", this::getStudyRecommendDatas);
        r.get("/wisdom/server/v1/study/task/list", this::getStudyTaskList);
        r.get("/wisdom/server/v1/study/task", this::getStudyTaskDatas);
        r.get("/wisdom/server/v1/study/record", this::getStudyRecordList);
        r.get("/wisdom/server/v1/study/recent", this::getRecentStudyList);
        r.get("/wisdom/server/v1/study/duration", this::getStudyDurationDatas);
        r.get("/wisdom/server/v1/study/daily/today", this::getTodayDailyTask);
        r.get("/wisdom/server/v1/study/daily/future", this::getFutureDailyTask);
        r.get("/wisdom/server/v1/study/growth/doing", this::getGrowthTask);
        r.get("/wisdom/server/v1/study/rank/store", this::getStudyStoreRank);
        r.post("/wisdom/server/v1/study/rank/praise/{userId}", this::confirmPraise);
        r.post("/wisdom/server/v1/study/rank/praise/{userId}/cancel", this::cancelPraise);
    }

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A record's day: its dayOffset from today (records are kept relative so that they stay current). */
    static long dayOf(JsonObject r) {
        return startOfDay(Exams.now()) + Exams.num(r, "dayOffset") * DAY;
    }

    static String minutes(long seconds) {
        long m = seconds / 60;
        return m >= 60 ? (m / 60) + "小时" + (m % 60) + "分钟" : m + "分钟";
    }

    /** The user's progress (0-100) in a course. */
    private long progress(Request req, JsonObject course) {
        JsonObject p = Exams.mine(req, "studyProgress", "conId", course.get("conId"));
        return p == null ? 0 : Exams.num(p, "process");
    }

    private JsonObject courseItem(Request req, JsonObject c) {
        JsonObject o = Json.pick(c, "conId", "conType", "conTitle", "conCover", "latest", "chosen", "learnNum", "buyCount",
                "buyOrNot", "priceType", "price", "salePrice", "trainName");
        long p = progress(req, c);
        o.addProperty("process", p);
        o.addProperty("done", p >= 100);
        o.addProperty("enable", !Json.bool(c, "expired"));
        return o;
    }

    Object getStudyPlanDatas(Request req) {
        long userId = req.userId();
        JsonArray out = new JsonArray();
        for (JsonObject p : req.store().all("studyPlans")) {
            if (p.has("userId") && Exams.num(p, "userId") != userId) {
                continue;
            }
            JsonObject o = Json.pick(p, "conId", "type", "title", "subInfos");
            o.addProperty("theDate", dayOf(p));
            JsonObject done = Exams.mine(req, "studyProgress", "conId", p.get("conId"));
            o.addProperty("state", done != null && Exams.num(done, "process") >= 100 ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    Object getStudyOfflineTrainDatas(Request req) {
        req.requireUser();
        return Json.copy(req.store().single("studyOfflineTrain"));
    }

    /** state 0: courses to study; 2: all compulsory courses are done. */
    Object getStudyCompulsoryDatas(Request req) {
        JsonArray data = new JsonArray();
        boolean allDone = true;
        for (JsonObject c : req.store().where("studyCourses", "compulsory", true)) {
            JsonObject o = courseItem(req, c);
            allDone &= Json.bool(o, "done");
            data.add(Json.pick(o, "conId", "conType", "conTitle", "process"));
        }
        return Json.obj("state", allDone && data.size() > 0 ? 2 : 0, "data", data);
    }

    Object getStudyRecommendDatas(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : req.store().where("studyCourses", "recommend", true)) {
            out.add(courseItem(req, c));
        }
        return out;
    }

    /** type 0: compulsory tasks, 1: optional ones. */
    Object getStudyTaskList(Request req) {
        boolean compulsory = req.intParam("type", 0) == 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : req.store().where("studyCourses", "compulsory", compulsory)) {
            list.add(courseItem(req, c));
        }
        return Paging.page(req, list);
    }

    Object getStudyTaskDatas(Request req) {
        req.requireUser();
        return Json.obj("moreUrl", Json.str(req.store().single("studySettings"), "taskMoreUrl"));
    }

    Object getStudyRecordList(Request req) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject r : Exams.allMine(req, "studyRecords")) {
            long total = 0;
            JsonArray items = new JsonArray();
            for (JsonObject it : Exams.objects(r.get("items"))) {
                total += Exams.num(it, "seconds");
                items.add(Json.obj("title", it.get("title"), "durationTxt", minutes(Exams.num(it, "seconds"))));
            }
            days.add(Json.obj("learnDate", dayOf(r), "durationTxt", "学习" + minutes(total), "items", items));
        }
        days.sort((a, b) -> Long.compare(b.get("learnDate").getAsLong(), a.get("learnDate").getAsLong()));
        return Paging.page(req, days);
    }

    Object getRecentStudyList(Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : Exams.newest(Exams.allMine(req, "studyRecent"), "dayOffset")) {
            list.add(Json.pick(r, "projectId", "projectType", "projectTypeName", "title", "cover", "recentItem"));
        }
        return Paging.page(req, list);
    }

    /** Seconds a user studied on each day of this week (Monday first). */
    static Map<Long, Long> week(Request req, long userId) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(Exams.now()));
        int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        long monday = c.getTimeInMillis() - dow * DAY;
        Map<Long, Long> days = new LinkedHashMap<>();
        for (int i = 0; i <= dow; i++) {
            days.put(monday + i * DAY, 0L);
        }
        for (JsonObject r : req.store().where("studyRecords", "userId", userId)) {
            long d = dayOf(r);
            if (days.containsKey(d)) {
                long s = Exams.objects(r.get("items")).stream().mapToLong(it -> Exams.num(it, "seconds")).sum();
                days.put(d, days.get(d) + s);
            }
        }
        return days;
    }

    static long weekTotal(Request req, long userId) {
        return week(req, userId).values().stream().mapToLong(Long::longValue).sum();
    }

    Object getStudyDurationDatas(Request req) {
        long me = req.userId();
        Map<Long, Long> days = week(req, me);
        JsonArray gather = new JsonArray();
        days.forEach((d, s) -> gather.add(Json.obj("learnDate", d, "duration", s)));
        long total = weekTotal(req, me);
        List<JsonObject> colleagues = colleagues(req);
        long below = colleagues.stream().filter(u -> Exams.num(u, "id") != me && weekTotal(req, Exams.num(u, "id")) < total).count();
        int others = (int) colleagues.stream().filter(u -> Exams.num(u, "id") != me).count();
        return Json.obj("gatherVos", gather, "slogan", total > 0 ? "本周已坚持学习" : "",
                "excellentRatio", others == 0 ? 0 : below * 100 / others,
                "currentWeekTxt", "本周学习" + minutes(total), "sumDurationTxt", "累计学习" + minutes(total),
                "rankInfo", storeRank(req));
    }

    static JsonObject task(JsonObject t) {
        JsonObject o = Json.copy(t);
        o.remove("dayOffset");
        return o;
    }

    Object getTodayDailyTask(Request req) {
        req.requireUser();
        JsonArray views = new JsonArray();
        int future = 0;
        for (JsonObject t : req.store().all("studyDailyTasks")) {
            long offset = Exams.num(t, "dayOffset");
            if (offset == 0) {
                views.add(task(t));
            } else if (offset > 0) {
                future++;
            }
        }
        return Json.obj("views", views, "num", future);
    }

    Object getFutureDailyTask(Request req) {
        req.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : req.store().all("studyDailyTasks")) {
            if (Exams.num(t, "dayOffset") > 0) {
                list.add(task(t));
            }
        }
        list.sort((a, b) -> Long.compare(Exams.num(a, "id"), Exams.num(b, "id")));
        return Paging.page(req, list);
    }

    Object getGrowthTask(Request req) {
        JsonObject g = Exams.mine(req, "studyGrowth", "userId", req.userId());
        return g == null ? Json.obj("state", -1) : Json.pick(g, "id", "state", "theme", "completed", "last");
    }

    /** The users of the signed-in user's first organization (the store). */
    static List<JsonObject> colleagues(Request req) {
        JsonObject me = req.requireUser();
        String shop = shopName(me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : req.store().all("users")) {
            if (shop != null && shop.equals(shopName(u))) {
                out.add(u);
            }
        }
        return out;
    }

    static String shopName(JsonObject user) {
        List<JsonObject> orgs = Exams.objects(user.get("organizations"));
        return orgs.isEmpty() ? null : Json.str(orgs.get(0), "name");
    }

    static JsonObject storeRank(Request req) {
        long me = req.userId();
        List<JsonObject> users = colleagues(req);
        users.sort((a, b) -> Long.compare(weekTotal(req, Exams.num(b, "id")), weekTotal(req, Exams.num(a, "id"))));
        JsonArray list = new JsonArray();
        int myRanking = 0;
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i);
            long id = Exams.num(u, "id");
            long total = weekTotal(req, id);
            if (id == me) {
                myRanking = total > 0 ? i + 1 : 0;
            }
            List<JsonObject> praises = req.store().where("studyPraises", "toUserId", id);
            list.add(Json.obj("userId", id, "name", u.get("showName"), "avatar", u.get("avatar"), "ranking", i + 1,
                    "currentWeekTxt", minutes(total), "likes", praises.size(),
                    "like", praises.stream().anyMatch(p -> Exams.num(p, "fromUserId") == me)));
        }
        return Json.obj("shopName", shopName(req.requireUser()), "myRanking", myRanking, "rankList", list);
    }

    Object getStudyStoreRank(Request req) {
        return storeRank(req);
    }

    Object confirmPraise(Request req) {
        long me = req.userId();
        long to = req.longVar("userId");
        if (colleagues(req).stream().noneMatch(u -> Exams.num(u, "id") == to)) {
            throw ApiError.notFound("该同事不在本门店");
        }
        if (req.store().filter("studyPraises", p -> Exams.num(p, "fromUserId") == me && Exams.num(p, "toUserId") == to).isEmpty()) {
            req.store().insert("studyPraises", Json.obj("fromUserId", me, "toUserId", to));
        }
        return new JsonObject();
    }

    Object cancelPraise(Request req) {
        long me = req.userId();
        long to = req.longVar("userId");
        req.store().remove("studyPraises", p -> Exams.num(p, "fromUserId") == me && Exams.num(p, "toUserId") == to);
        return new JsonObject();
    }
}

// Backend stand-in: answers HomeApiService (com.cydetec.zhidao.api.homepage). The "home" part adds
// its routes here; the splash-page data was written first, for the splash.
package stubs.backend.home;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;

public class HomeApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/v1/config/splashPage", this::getSplashPage);
        r.get("/v1/home/popInfo", this::getHomePopInfo);
        r.get("/v1/home/onBoardingCourses", this::onBoardingCourses);
        r.get("/v1/home/learnPage/basicInfo", this::learnPageBasicInfo);
        r.get("/v1/home/learnPage/selectedCourses", this::selectedCourses);
        r.get("/v1/home/learnPage/myLiveCourse", this::getMyLiveCourseInfo);
    }

    /** The newest online splash page whose time window holds now: {picUrl, linkUrl}; 404 if none. */
    Object getSplashPage(Request req) {
        long now = System.currentTimeMillis();
        JsonObject page = req.store().filter("splashPages", p -> Json.bool(p, "online")
                        && Json.num(p, "startTime", 0) <= now && now < Json.num(p, "endTime", Long.MAX_VALUE))
                .stream().max(Comparator.comparingLong(p -> Json.num(p, "id", 0))).orElse(null);
        if (page == null) {
            throw ApiError.notFound("no splash page");
        }
        return Json.pick(page, "picUrl", "linkUrl");
    }

    /** The newest online pop-up of the type asked for: {id, title, picUrl, androidUrl}; 404 if none. */
    Object getHomePopInfo(Request req) {
        long type = req.longParam("type", 0);
        JsonObject pop = req.store().filter("homePops", p -> Json.bool(p, "online") && Json.num(p, "type", 0) == type)
                .stream().max(Comparator.comparingLong(p -> Json.num(p, "id", 0))).orElse(null);
        if (pop == null) {
            throw ApiError.notFound("no pop-up");
        }
        return Json.pick(pop, "id", "title", "picUrl", "androidUrl");
    }

    /** The courses offered to beginners, at most limit of them. */
    Object onBoardingCourses(Request req) {
        List<JsonObject> courses = req.store().filter("homeCourses", c -> Json.bool(c, "onBoarding"));
        int limit = req.intParam("limit", courses.size());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses.subList(0, Math.min(Math.max(limit, 0), courses.size()))) {
            out.add(courseView(c));
        }
        return Json.arr(out);
    }

    /**
     * The welcome text (with the signed-in user's study minutes of today) and the course that the
     * user studied last, with the user's progress; a visitor gets the welcome text alone.
     */
    Object learnPageBasicInfo(Request req) {
        JsonObject user = req.user();
        if (user == null) {
            return Json.obj("welcomeText", "登录后记录你的学习时长", "course", null);
        }
        String userId = Json.text(user.get("id"));
        JsonObject last = req.store().filter("homeMyCourses", m -> userId.equals(Json.text(m.get("userId"))))
                .stream().max(Comparator.comparingLong(m -> Json.num(m, "lastStudyTime", 0))).orElse(null);
        JsonObject course = null;
        if (last != null) {
            JsonObject record = req.store().byId("homeCourses", Json.text(last.get("courseId")));
            if (record != null) {
                course = courseView(record);
                course.addProperty("progress", Json.num(last, "progress", 0));
            }
        }
        String text = Json.str(user, "showName") + "，今天已学习" + Json.num(user, "studyMinToday", 0) + "分钟";
        return Json.obj("welcomeText", text, "course", course);
    }

    /** A page of the selected courses (type 2: recommended on the learn page). */
    Object selectedCourses(Request req) {
        long type = req.longParam("type", 2);
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : req.store().filter("homeCourses", c -> Json.num(c, "selectedType", 0) == type)) {
            courses.add(courseView(c));
        }
        return Paging.page(req, courses);
    }

    /** The signed-in user's next booked live course; {"id": 0} when there is none. */
    Object getMyLiveCourseInfo(Request req) {
        String userId = Json.text(req.requireUser().get("id"));
        long now = System.currentTimeMillis();
        JsonObject live = req.store().filter("homeLiveBookings", b -> userId.equals(Json.text(b.get("userId"))))
                .stream().map(b -> req.store().byId("homeLiveCourses", Json.text(b.get("liveCourseId"))))
                .filter(l -> l != null && Json.num(l, "liveBegin", 0) + Json.num(l, "duration", 0) * 60000L > now)
                .min(Comparator.comparingLong(l -> Json.num(l, "liveBegin", 0))).orElse(null);
        return live == null ? Json.obj("id", 0) : Json.copy(live);
    }

    /** A course as CourseInfo: id, title, coverUrl, videoNum, price, studyCount (progress 0). */
    static JsonObject courseView(JsonObject course) {
        JsonObject view = Json.pick(course, "id", "title", "coverUrl", "videoNum", "price", "studyCount");
        view.addProperty("progress", 0);
        return view;
    }
}

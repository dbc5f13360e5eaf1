// Backend stand-in: answers UserApiService (com.cydetec.zhidao.api.user): the user center's header,
// banners and channels, the study shop, following lecturers, feedback and the account's transactions.
package stubs.backend.home;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;

public class UserApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/v3/user/personalInfo", this::getAppPersonalInfoV3);
        r.get("/v1/user/banner/{platformName}", this::getAppBannerInfo);
        r.get("/v1/user/channels", this::getAppChannelInfo);
        r.get("/v1/user/studyShopRank", this::getStudyShopRank);
        r.get("/v1/user/isClassTeacher", this::isClassTeacher);
        r.post("/v1/user/follow", this::followLecturer);
        r.post("/v2/user/follow", this::followLecturer);
        r.post("/v1/user/unfollow", this::unfollowLecturer);
        r.post("/v1/user/feedback", this::submitFeedback);
        r.get("/v1/account/actions", this::getAccountActions);
    }

    /**
     * AppPersonalInfo of the signed-in user: the balance and the count of the coupons that can be
     * used are computed from the records; the other counts are the user record's.
     */
    Object getAppPersonalInfoV3(Request req) {
        JsonObject user = req.requireUser();
        String userId = Json.text(user.get("id"));
        long now = System.currentTimeMillis();
        int coupons = req.store().filter("userCoupons", c -> userId.equals(Json.text(c.get("userId")))
                && Json.num(c, "status", 0) == 0 && Json.num(c, "expireTime", 0) > now).size();
        int follows = req.store().where("userFollows", "userId", user.get("id")).size();
        int fans = req.store().where("userFollows", "followeeUserId", user.get("id")).size();
        JsonObject personal = Json.obj(
                "userId", user.get("id"),
                "showName", Json.str(user, "showName"),
                "avatar", Json.str(user, "avatar"),
                "avatarFrame", Json.str(user, "avatarFrame"),
                "level", Json.num(user, "level", 1));
        return Json.obj("user", personal,
                "myAccount", user.has("balance") ? user.get("balance").getAsDouble() : 0.0,
                "couponCount", coupons,
                "studyCardCount", Json.num(user, "studyCardCount", 0),
                "followCount", follows,
                "followerCount", fans,
                "growthCurrentMonth", Json.num(user, "growthCurrentMonth", 0),
                "growthToday", Json.num(user, "growthToday", 0),
                "studyMinToday", Json.num(user, "studyMinToday", 0),
                "lecturerStar", Json.num(user, "lecturerStar", 0),
                "companyAuth", Json.num(user, "companyAuth", 0),
                "xuexiLabel", Json.bool(user, "studyShop") ? 1 : 0,
                "acticityId", Json.num(user, "activityId", 0));
    }

    /** The online banners of the platform (for the city asked for, or for every city). */
    Object getAppBannerInfo(Request req) {
        String platform = req.var("platformName");
        String city = req.param("cityCode", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : req.store().filter("homeBanners", b -> Json.bool(b, "online")
                && platform.equalsIgnoreCase(Json.str(b, "platform"))
                && (Json.str(b, "cityCode") == null || Json.str(b, "cityCode").isEmpty() || city.equals(Json.str(b, "cityCode"))))) {
            out.add(Json.pick(b, "id", "title", "picUrl", "androidUrl", "hasNeedLogin"));
        }
        return Json.arr(out);
    }

    Object getAppChannelInfo(Request req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : req.store().all("userChannels")) {
            out.add(Json.pick(c, "id", "title", "iconUrl", "androidUrl", "hasNeedLogin"));
        }
        return Json.arr(out);
    }

    Object getStudyShopRank(Request req) {
        return Json.obj("studyShop", Json.bool(req.requireUser(), "studyShop"));
    }

    Object isClassTeacher(Request req) {
        return Json.bool(req.requireUser(), "classTeacher");
    }

    /** Following twice keeps one record. */
    Object followLecturer(Request req) {
        long userId = req.userId();
        long followee = req.longParam("followeeUserId", 0);
        boolean known = req.store().filter("userFollows", f -> Json.num(f, "userId", 0) == userId
                && Json.num(f, "followeeUserId", 0) == followee).size() > 0;
        if (!known) {
            req.store().insert("userFollows", Json.obj("userId", userId, "followeeUserId", followee));
        }
        return true;
    }

    Object unfollowLecturer(Request req) {
        long userId = req.userId();
        long followee = req.longParam("followeeUserId", 0);
        return req.store().remove("userFollows", f -> Json.num(f, "userId", 0) == userId
                && Json.num(f, "followeeUserId", 0) == followee) > 0;
    }

    Object submitFeedback(Request req) {
        long userId = req.userId();
        String content = req.param("content", "");
        if (content.trim().isEmpty()) {
            return false;
        }
        req.store().insert("userFeedbacks", Json.obj("userId", userId, "id", req.longParam("id", 0), "content", content));
        return true;
    }

    /** The signed-in user's transactions, newest first, a page at a time. */
    Object getAccountActions(Request req) {
        String userId = Json.text(req.requireUser().get("id"));
        List<JsonObject> actions = new ArrayList<>(req.store().filter("accountActions", a -> userId.equals(Json.text(a.get("userId")))));
        actions.sort(Comparator.comparingLong((JsonObject a) -> Json.num(a, "time", 0)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : actions) {
            out.add(Json.pick(a, "accountActionContent", "accountActionTotal", "ctime"));
        }
        return Paging.page(req, out);
    }
}

// Backend stand-in: answers OrderApiService (com.cydetec.zhidao.api.order): the signed-in user's
// coupons, those that can still be used and those used or expired, a page at a time.
package stubs.backend.home;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;

public class OrderApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/v1/coupon/canUse", this::getCanUseCoupon);
        r.get("/v1/coupon/expired", this::getExpiredCoupon);
        // The wallet part's order calls (stubs.backend.wallet.Orders).
        r.get("/v1/order/list", stubs.backend.wallet.Orders::myOrders);
        r.get("/v1/order/{orderId}", stubs.backend.wallet.Orders::orderDetail);
        r.post("/v1/order/cancel", stubs.backend.wallet.Orders::cancelOrder);
        r.post("/v1/course/offline/signUp", stubs.backend.wallet.Orders::signUpForOfflineCourse);
        r.post("/v1/order/cancelByCourse", stubs.backend.wallet.Orders::cancelOrderByCourse);
        r.get("/v1/coupon/course", stubs.backend.wallet.Orders::getCourseCoupon);
        r.post("/v1/order/buyFromZB", stubs.backend.wallet.Orders::orderBuyFromZB);
        r.post("/v1/order/buyFromMoney", stubs.backend.wallet.Orders::orderBuyFromMoney);
        // The courses part's reward calls (stubs.backend.courses.Rewards).
        r.post("/v1/order/reward", stubs.backend.courses.Rewards::reward);
        r.post("/v1/order/rewardByMoney", stubs.backend.courses.Rewards::rewardByMoney);
    }

    /** Status 0 and not expired; the soonest to expire first. */
    Object getCanUseCoupon(Request req) {
        long now = System.currentTimeMillis();
        return coupons(req, c -> Json.num(c, "status", 0) == 0 && Json.num(c, "expireTime", 0) > now, true);
    }

    /** Used (status 1) or expired; the latest first. */
    Object getExpiredCoupon(Request req) {
        long now = System.currentTimeMillis();
        return coupons(req, c -> Json.num(c, "status", 0) == 1 || Json.num(c, "expireTime", 0) <= now, false);
    }

    private Object coupons(Request req, Predicate<JsonObject> which, boolean soonestFirst) {
        String userId = Json.text(req.requireUser().get("id"));
        List<JsonObject> coupons = new ArrayList<>(req.store().filter("userCoupons",
                c -> userId.equals(Json.text(c.get("userId"))) && which.test(c)));
        Comparator<JsonObject> byExpiry = Comparator.comparingLong(c -> Json.num(c, "expireTime", 0));
        coupons.sort(soonestFirst ? byExpiry : byExpiry.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons) {
            JsonObject view = Json.copy(c);
            view.remove("userId");
            view.addProperty("canUse", which.test(c) && soonestFirst);
            out.add(view);
        }
        return Paging.page(req, out);
    }
}

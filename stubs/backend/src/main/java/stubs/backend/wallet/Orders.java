// Backend stand-in: the order calls of OrderApiService (com.cydetec.zhidao.api.order) that the
// wallet part's screens make; OrderApiHandler (stubs.backend.home) routes them here. Orders are the
// records "orders" (the OrderInfo shape, with userId; a money order also has cashierOrderNo and
// orderPaymentV1.payuuid). A balance purchase pays at once from users.balance; a money order stays
// unpaid (state -1) until a payment is recorded, which no stand-in does by itself.
package stubs.backend.wallet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Store;

public final class Orders {
    static final int PENDING = -1;
    static final int CANCELLED = 0;
    static final int SIGNED_UP = 1;
    static final int PAID = -2;
    static final int REFUSED = 3;

    private Orders() {
    }

    /** The user's orders, the newest first, a page at a time (MyOrdersInfo). */
    public static Object myOrders(Request req) {
        long userId = req.userId();
        List<JsonObject> mine = new ArrayList<>(req.store().where("orders", "userId", userId));
        mine.sort(Comparator.comparingLong((JsonObject o) -> Json.num(o, "ctime", 0)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine) {
            out.add(view(o));
        }
        return Paging.page(req, out);
    }

    /** One of the user's orders (OrderInfo); 404 for another's. */
    public static Object orderDetail(Request req) {
        return view(requireOwn(req, req.var("orderId")));
    }

    /** Cancels an order that waits for payment, review or the course: true; false for any other state. */
    public static Object cancelOrder(Request req) {
        JsonObject order = requireOwn(req, req.requireParam("orderId"));
        int state = (int) Json.num(order, "orderState", 0);
        if (state != PENDING && state != SIGNED_UP && state != 2) {
            return false;
        }
        order.addProperty("orderState", CANCELLED);
        order.addProperty("canCancel", false);
        order.addProperty("closedDescription", req.param("closedDescription", ""));
        Store store = req.store();
        JsonObject signUp = store.byId("courseOfflineSignUps", order.get("id"));
        if (signUp != null) {
            store.remove("courseOfflineSignUps", s -> s == signUp);
            JsonObject course = store.byId("courseOfflines", signUp.get("courseId"));
            if (course != null) {
                course.addProperty("sucCheckNumber", Math.max(0, Json.num(course, "sucCheckNumber", 0) - 1));
            }
        }
        return true;
    }

    /**
     * Signs the user up for an offline course (SignUpOfflineCourseResponseInfo): signStatus 1 signed
     * up (a new order), 2 no place left, 3 a refused order for the course stands, 4 signed up before.
     */
    public static Object signUpForOfflineCourse(Request req) {
        JsonObject user = req.requireUser();
        long userId = req.userId();
        Store store = req.store();
        JsonObject course = store.require("courseOfflines", req.requireParam("courseId"));
        long courseId = Json.num(course, "id", 0);
        JsonObject before = first(store.filter("courseOfflineSignUps",
                s -> Json.num(s, "userId", 0) == userId && Json.num(s, "courseId", 0) == courseId));
        if (before != null) {
            return Json.obj("signStatus", 4, "orderId", before.get("id"));
        }
        JsonObject refused = first(store.filter("orders", o -> Json.num(o, "userId", 0) == userId
                && String.valueOf(courseId).equals(Json.str(o, "productId")) && Json.num(o, "orderState", 0) == REFUSED));
        if (refused != null) {
            return Json.obj("signStatus", 3, "orderId", refused.get("id"));
        }
        if (Json.num(course, "sucCheckNumber", 0) >= Json.num(course, "number", Long.MAX_VALUE)) {
            return Json.obj("signStatus", 2, "orderId", 0);
        }
        JsonObject order = store.insert("orders", newOrder(user, course, 3, SIGNED_UP, 0, null));
        order.addProperty("lectureCode", "LC" + courseId + "-" + userId);
        store.insert("courseOfflineSignUps", Json.obj("id", order.get("id"), "userId", userId, "courseId", courseId));
        course.addProperty("sucCheckNumber", Json.num(course, "sucCheckNumber", 0) + 1);
        return Json.obj("signStatus", 1, "orderId", order.get("id"));
    }

    /** Cancels the user's orders of the course that still wait for payment; true. */
    public static Object cancelOrderByCourse(Request req) {
        long userId = req.userId();
        String courseId = req.requireParam("courseId");
        for (JsonObject o : req.store().filter("orders", o -> Json.num(o, "userId", 0) == userId
                && courseId.equals(Json.str(o, "productId")) && Json.num(o, "orderState", 0) == PENDING)) {
            o.addProperty("orderState", CANCELLED);
            o.addProperty("canCancel", false);
        }
        return true;
    }

    /** The user's coupons for a course (AppCourseCouponV1): usable now (unused, not expired, enough price) or not. */
    public static Object getCourseCoupon(Request req) {
        long userId = req.userId();
        double price = price(req.store(), req.intParam("type", 0), req.requireParam("courseId"));
        long now = System.currentTimeMillis();
        List<JsonObject> canUse = new ArrayList<>();
        List<JsonObject> notCanUse = new ArrayList<>();
        for (JsonObject c : req.store().where("userCoupons", "userId", userId)) {
            JsonObject view = Json.copy(c);
            view.remove("userId");
            boolean usable = Json.num(c, "status", 0) == 0 && Json.num(c, "expireTime", 0) > now && amount(c) <= price;
            view.addProperty("canUse", usable);
            (usable ? canUse : notCanUse).add(view);
        }
        return Json.obj("canUse", Json.arr(canUse), "notCanUse", Json.arr(notCanUse));
    }

    /**
     * Buys the course with the balance: the price less the coupon comes off users.balance, the coupon is
     * used, the order is paid and the course is the user's. False when the balance is short.
     */
    public static Object orderBuyFromZB(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        int type = req.intParam("type", 0);
        JsonObject course = course(store, type, req.requireParam("courseId"));
        JsonObject coupon = coupon(req);
        double pay = payable(course, coupon);
        double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0;
        if (balance < pay) {
            return false;
        }
        user.addProperty("balance", balance - pay);
        if (coupon != null) {
            coupon.addProperty("status", 1);
        }
        JsonObject order = store.insert("orders", newOrder(user, course, type, PAID, pay, coupon));
        order.add("orderPaymentV1", Json.obj("payuuid", "", "thirdNo", "ZB" + Json.text(order.get("id")), "payMethoStr", "职贝"));
        owned(store, req.userId(), type, course, order);
        return true;
    }

    /** An order to pay with money at the wallet's cashier: {payuuid, cashierOrderNo, token} (OrderCourseV2). */
    public static Object orderBuyFromMoney(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        int type = req.intParam("type", 0);
        JsonObject course = course(store, type, req.requireParam("courseId"));
        JsonObject coupon = coupon(req);
        double pay = payable(course, coupon);
        JsonObject order = store.insert("orders", newOrder(user, course, type, PENDING, pay, coupon));
        String payuuid = java.util.UUID.randomUUID().toString();
        order.addProperty("cashierOrderNo", "O" + Json.text(order.get("id")));
        order.add("orderPaymentV1", Json.obj("payuuid", payuuid, "thirdNo", "", "payMethoStr", ""));
        return Json.obj("payuuid", payuuid, "cashierOrderNo", Json.str(order, "cashierOrderNo"),
                "token", req.auth().issue("wallet", user));
    }

    /** An order (of any collection that the pay center serves) by its pay id, or null. */
    static JsonObject byPayUuid(Store store, String payuuid) {
        for (JsonObject o : store.all("orders")) {
            JsonElement payment = o.get("orderPaymentV1");
            if (payment != null && payment.isJsonObject() && payuuid.equals(Json.str(payment.getAsJsonObject(), "payuuid"))) {
                return o;
            }
        }
        JsonObject other = store.find("courseOrders", "payuuid", payuuid);
        return other != null ? other : store.find("rechargeOrders", "payuuid", payuuid);
    }

    /** An order of amount to pay; with a coupon, the total is the course's price and the coupon is its ticket line. */
    private static JsonObject newOrder(JsonObject user, JsonObject course, int type, int state, double amount, JsonObject coupon) {
        JsonObject address = course.has("addressV1") && course.get("addressV1").isJsonObject() ? course.getAsJsonObject("addressV1") : null;
        return Json.obj("userId", user.get("id"), "productId", Json.text(course.get("id")),
                "productName", Json.str(course, "title"),
                "productCoverUrl", course.has("coverUrl") ? Json.str(course, "coverUrl") : Json.str(course, "imageUrl"),
                "orderType", type == 3 ? 1 : type == 2 ? 3 : 2, "orderState", state,
                "totalAmount", coupon == null ? amount : payable(course, null), "payAmount", amount, "ctime", System.currentTimeMillis(),
                "address", address == null ? "" : Json.str(address, "cityName") + Json.str(address, "countyName") + Json.str(address, "address"),
                "beginDate", Json.num(course, "courseBegin", 0), "lectureCode", "",
                "canCancel", state == PENDING || state == SIGNED_UP, "currentOrderState", "用户取消",
                "ticketUseInfoList", Json.arr(coupon == null ? new ArrayList<>() : java.util.Collections.singletonList(
                        Json.obj("name", Json.str(coupon, "couponName"), "content", Json.str(coupon, "discountSummary"),
                                "value", amount(coupon)))));
    }

    /** The course of an order type: 1 video, 2 live, 3 offline, 5 voice. */
    private static JsonObject course(Store store, int type, String courseId) {
        switch (type) {
            case 1:
                return store.require("courses", courseId);
            case 2:
                return store.require("courseLives", courseId);
            case 3:
                return store.require("courseOfflines", courseId);
            case 5:
                return store.require("courseAudios", courseId);
            default:
                throw ApiError.bad(400, "不支持的课程类型");
        }
    }

    private static double price(Store store, int type, String courseId) {
        JsonObject course = course(store, type, courseId);
        double vip = course.has("vipPrice") && !course.get("vipPrice").isJsonNull() ? course.get("vipPrice").getAsDouble() : -1;
        double price = course.has("price") && !course.get("price").isJsonNull() ? course.get("price").getAsDouble() : 0;
        return vip >= 0 ? vip : price;
    }

    private static double payable(JsonObject course, JsonObject coupon) {
        double vip = course.has("vipPrice") && !course.get("vipPrice").isJsonNull() ? course.get("vipPrice").getAsDouble() : -1;
        double price = vip >= 0 ? vip : course.has("price") ? course.get("price").getAsDouble() : 0;
        return Math.max(0, price - (coupon == null ? 0 : amount(coupon)));
    }

    /** The user's unused coupon of customerCouponId (0 none); 400 for one that can't be used. */
    private static JsonObject coupon(Request req) {
        int id = req.intParam("customerCouponId", 0);
        if (id == 0) {
            return null;
        }
        JsonObject c = req.store().find("userCoupons", "customerCouponId", id);
        if (c == null || Json.num(c, "userId", 0) != req.userId() || Json.num(c, "status", 0) != 0
                || Json.num(c, "expireTime", 0) <= System.currentTimeMillis()) {
            throw ApiError.bad(400, "优惠券不可用");
        }
        return c;
    }

    private static double amount(JsonObject coupon) {
        try {
            return Double.parseDouble(Json.text(coupon.get("amount")));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Records that the user has the course: a purchase (video, live, voice) or a sign-up (offline). */
    private static void owned(Store store, long userId, int type, JsonObject course, JsonObject order) {
        long courseId = Json.num(course, "id", 0);
        if (type == 3) {
            store.insert("courseOfflineSignUps", Json.obj("id", order.get("id"), "userId", userId, "courseId", courseId));
            course.addProperty("sucCheckNumber", Json.num(course, "sucCheckNumber", 0) + 1);
        } else {
            store.insert("coursePurchases", Json.obj("userId", userId, "courseId", courseId,
                    "kind", type == 1 ? "video" : type == 2 ? "live" : "voice"));
        }
    }

    private static JsonObject requireOwn(Request req, String orderId) {
        JsonObject order = req.store().byId("orders", orderId);
        if (order == null || Json.num(order, "userId", 0) != req.userId()) {
            throw ApiError.notFound("订单不存在");
        }
        return order;
    }

    private static JsonObject view(JsonObject order) {
        JsonObject view = Json.copy(order);
        view.remove("userId");
        view.remove("cashierOrderNo");
        return view;
    }

    private static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}

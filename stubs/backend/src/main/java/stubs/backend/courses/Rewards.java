// Backend stand-in: the reward calls of OrderApiService (com.cydetec.zhidao.api.order) that a live
// course's reward dialog (app.channel.ui.RewardFragment) makes; OrderApiHandler (stubs.backend.home)
// routes them here. A reward is one of the "rechargeProducts" of kind "reward" (its productPrice in
// 职贝), given to the teacher of a live course: the app sends the course's id in the field "teacherId"
// (the reward dialog's "id"). It is kept with the course's fans in "courseLiveRewards" (courseId,
// userId, showName, showPhoto, rewardAmount, productId, paid), which the fans page reads.
package stubs.backend.courses;

import com.google.gson.JsonObject;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Request;

public final class Rewards {

    private Rewards() {
    }

    /** Pays the reward from users.balance: true, or false when the balance is short. */
    public static Object reward(Request req) {
        JsonObject user = req.requireUser();
        JsonObject product = product(req);
        double price = price(product);
        double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0;
        if (balance < price) {
            return false;
        }
        user.addProperty("balance", balance - price);
        order(req, user, product, true);
        return true;
    }

    /** A reward to pay with money at the wallet's cashier, unpaid until then: {payuuid, cashierOrderNo, token}. */
    public static Object rewardByMoney(Request req) {
        JsonObject user = req.requireUser();
        JsonObject order = order(req, user, product(req), false);
        String payuuid = java.util.UUID.randomUUID().toString();
        order.addProperty("payuuid", payuuid);
        order.addProperty("cashierOrderNo", "W" + Json.text(order.get("id")));
        return Json.obj("payuuid", payuuid, "cashierOrderNo", Json.str(order, "cashierOrderNo"),
                "token", req.auth().issue("wallet", user));
    }

    private static JsonObject product(Request req) {
        JsonObject product = req.store().byId("rechargeProducts", req.requireParam("productId"));
        if (product == null || !"reward".equals(Json.str(product, "kind"))) {
            throw ApiError.bad(400, "打赏礼物不存在");
        }
        return product;
    }

    private static double price(JsonObject product) {
        return Double.parseDouble(Json.text(product.get("productPrice")));
    }

    private static JsonObject order(Request req, JsonObject user, JsonObject product, boolean paid) {
        return req.store().insert("courseLiveRewards", Json.obj("courseId", req.intParam("teacherId", 0), "userId", user.get("id"),
                "showName", Json.str(user, "showName"), "showPhoto", Json.str(user, "avatar"), "rewardAmount", price(product),
                "productId", product.get("id"), "payType", req.intParam("payType", 0),
                "type", req.intParam("type", 0), "paid", paid, "ctime", System.currentTimeMillis()));
    }
}

// Backend stand-in: answers the wallet SDK's server (com.renrevio.walletsdk.common.net.IWalletConstantsUrl,
// called through BKJFWalletRequest) and serves the wallet's H5 pages. The SDK sends its token in the
// header X-BK-UUSSSO-Token: a token issued by a request of the app ("wallet" tickets) or one of the
// records "walletTokens"; any other answers code 1607 (the wallet's "token expired").
package stubs.backend.wallet;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

public class WalletSdkApiHandler implements ApiHandler {
    static final int TOKEN_INVALID = 1607;

    @Override
    public void register(Routes r) {
        r.get("/ewallet/v2/main/getSchemeUrls", this::getSchemeUrls);
        r.post("/ewallet/v2/data/collectDeviceInfo", this::collectDeviceInfo);
        r.post("/ewalletlog/log/signCollect", this::signCollect);
        r.get("/wallet/h5/{page}", this::page);
    }

    /** The user of the wallet token, or null. */
    static JsonObject walletUser(Request req, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject user = req.auth().ticketUser("wallet", token);
        if (user != null) {
            return user;
        }
        JsonObject known = req.store().find("walletTokens", "token", token);
        return known == null ? null : req.store().byId("users", known.get("userId"));
    }

    /** {"code": "200", "data": {page name: url}}, or code 1607 for a token that the wallet doesn't know. */
    Object getSchemeUrls(Request req) {
        if (walletUser(req, req.header("X-BK-UUSSSO-Token")) == null) {
            return Json.obj("code", String.valueOf(TOKEN_INVALID), "info", "登录已过期");
        }
        JsonObject urls = new JsonObject();
        for (JsonObject scheme : req.store().all("walletSchemes")) {
            urls.add(Json.str(scheme, "name"), scheme.get("url"));
        }
        return Json.obj("code", "200", "info", "success", "data", urls);
    }

    /** Keeps the device facts that the wallet's risk control was sent. */
    Object collectDeviceInfo(Request req) {
        JsonObject user = walletUser(req, req.header("X-BK-UUSSSO-Token"));
        if (user == null) {
            return Json.obj("code", TOKEN_INVALID, "info", "登录已过期");
        }
        req.store().insert("walletDeviceInfos", Json.obj("userId", user.get("id"), "data", req.body()));
        return Json.obj("code", 200, "info", "success");
    }

    /** Keeps an upload of wallet log records ({logList, sign, timeStamp}). */
    Object signCollect(Request req) {
        JsonObject upload = req.bodyObject();
        if (upload == null || !upload.has("logList")) {
            return Json.obj("code", 400, "info", "logList missing");
        }
        req.store().insert("walletLogs", Json.obj("logList", upload.get("logList"), "timeStamp", upload.get("timeStamp")));
        return Json.obj("code", 200, "info", "success");
    }

    /**
     * A wallet H5 page: a plain page whose script talks to the app through the wallet bridge
     * (BKJFBridge.callHandler("JS_CALL_APP_NATIVE", {action, buParameters})). The cashier shows the
     * order of rembId; the others the user's balance.
     */
    Object page(Request req) {
        String page = req.var("page");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if ("cashier".equals(page)) {
            String rembId = req.param("rembId", "");
            JsonObject order = req.store().find("orders", "cashierOrderNo", rembId);
            if (order == null && rembId.startsWith("R")) { // a recharge order (ConfigApiHandler.accountCharge: "R" + its id)
                order = req.store().byId("rechargeOrders", rembId.substring(1));
            }
            html.append("收银台</title></head><body><h3>收银台</h3>");
            if (order == null) {
                html.append("<p id=\"order\">订单不存在</p>");
            } else {
                html.append("<p id=\"order\">").append(order.has("productName") ? Json.str(order, "productName") : "充值")
                        .append("</p><p id=\"amount\">¥ ")
                        .append(Json.text(order.has("payAmount") ? order.get("payAmount") : order.get("amount"))).append("</p>");
            }
            html.append("<button onclick=\"pay('walletWeChatPay')\">微信支付</button>")
                    .append("<button onclick=\"payResult('BK_PAY_NOTHING')\">放弃支付</button>")
                    .append(SCRIPT);
        } else {
            html.append("钱包</title></head><body><h3>钱包</h3><p id=\"page\">").append(page).append("</p>")
                    .append("<button onclick=\"payResult('BK_PAY_NOTHING')\">返回</button>").append(SCRIPT);
        }
        html.append("</body></html>");
        return Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final String SCRIPT = "<script>"
            + "function send(action, params){BKJFBridge.callHandler('JS_CALL_APP_NATIVE', JSON.stringify({action: action, buParameters: JSON.stringify(params || {})}), function(r){});}"
            + "function pay(action){send(action, {tradeNo: new URLSearchParams(location.search).get('rembId')});}"
            + "function payResult(status){send('walletPayResult', {payStatus: status});}"
            + "</script>";
}

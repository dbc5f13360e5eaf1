// Backend stand-in: the pay center's page (ApiConfig.getPayUrl(), loaded by PayCenterActivity). It
// takes a payment that ConfigApiService's pay sign signed (payUuid, timeStamp, sign) and shows the
// order with the pay choices; the page's script asks the app to pay through its bridge
// (HybridBridgeLJ.callAndBack with "hostapp://pay?data=..."). An order stays unpaid here: the payment
// services' stand-ins pay nothing, and no payment is recorded.
package stubs.backend.wallet;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

public class PayCenterPageHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/pub/api/", this::payPage);
    }

    Object payPage(Request req) {
        String payUuid = req.param("payUuid", "");
        String sign = req.param("sign", "");
        boolean signed = !req.store().filter("paySigns", s -> payUuid.equals(Json.str(s, "payUuid"))
                && sign.equals(Json.str(s, "sign")) && req.param("timeStamp", "").equals(Json.str(s, "timeStamp"))).isEmpty();
        JsonObject order = signed ? Orders.byPayUuid(req.store(), payUuid) : null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付中心</title></head><body>");
        if (order == null) {
            html.append("<p id=\"error\">支付信息无效</p></body></html>");
            return new Reply(403, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
        String orderId = Json.text(order.get("id"));
        String amount = order.has("payAmount") ? Json.text(order.get("payAmount")) : Json.text(order.get("amount"));
        html.append("<h3 id=\"product\">").append(order.has("productName") ? Json.str(order, "productName") : "充值").append("</h3>")
                .append("<p id=\"amount\">¥ ").append(amount).append("</p>")
                .append("<button onclick=\"pay(0)\">支付宝支付</button>")
                .append("<button onclick=\"pay(1)\">微信支付</button>")
                .append("<a id=\"orders\" href=\"zhidao://orders.example/user_my_orders?orderId=").append(orderId).append("\">查看订单</a>")
                .append("<script>")
                .append("function pay(type){var info=JSON.stringify({paytype:type,orderinfo:'payUuid=").append(payUuid).append("'});")
                .append("HybridBridgeLJ.callAndBack(JSON.stringify({actionUrl:'hostapp://pay?data='+info,functionName:'onPayResult'}));}")
                .append("function onPayResult(r){document.getElementById('amount').innerText=r;}")
                .append("</script></body></html>");
        return Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}

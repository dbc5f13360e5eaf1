// Backend stand-in: answers ConfigApiService (com.cydetec.zhidao.api): OAuth client token, version
// check, third-party login, session tokens, user info and the app switches.
package stubs.backend.account;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class ConfigApiHandler implements ApiHandler {

    /** Seconds that an OAuth client token lasts. */
    static final int ACCESS_TOKEN_SECONDS = 7200;

    @Override
    public void register(Routes r) {
        r.post("/v1/oauth/token", this::getAcessToken);
        r.get("/v1/config/version", this::getVersion);
        r.get("/v1/config/version/info", this::getVersionInfo);
        r.post("/v3/login/thirdParty", this::thirdPartyLoginV3);
        r.get("/v2/user/ehrSessionToken", this::getEhrSessionTokenInfov2);
        r.get("/v1/user/ehrSessionToken", this::getEhrSessionTokenInfo);
        r.get("/v1/user/info", this::getUserInfo);
        r.get("/v1/user/bindInfo", this::getUserBindInfo);
        r.get("/v1/config/serverTime", this::getServerTime);
        r.get("/v1/account/balance", this::getAccountBalanceBySource);
        r.get("/v2/account/rechargeConfigs", this::getAccountRechargeConfigsV2);
        r.get("/v1/account/rechargeConfigs", this::getAccountRechargeConfigs);
        r.get("/v1/account/rewardConfigs", this::getRewardConfigs);
        r.post("/v1/account/charge", this::accountCharge);
        r.get("/v1/config/flutterSwitch", this::getFlutterSwitch);
        r.get("/v1/config/growthCenterSwitch", this::getGrowthCenterSwitch);
        r.get("/v1/user/growthLevel", this::getGrowthCenterLevel);
        // The wallet part's calls (stubs.backend.wallet.WalletPay).
        r.get("/walletgateway/user/token", stubs.backend.wallet.WalletPay::walletToken);
        r.post("/v1/pay/sign", stubs.backend.wallet.WalletPay::paySign);
        r.post("/v1/pay/sign/h5", stubs.backend.wallet.WalletPay::paySign);
        // The push calls (the services part's stubs.backend.services.ConfigPush).
        r.get("/v1/push/list", stubs.backend.services.ConfigPush::getPushList);
        r.post("/v1/push/read", stubs.backend.services.ConfigPush::setMessageRead);
        r.post("/v1/push/statistics", stubs.backend.services.ConfigPush::pushStatisticsCollect);
        r.post("/v1/push/device/register", stubs.backend.services.ConfigPush::registerDevice);
        r.post("/v1/push/device/unregister", stubs.backend.services.ConfigPush::unRegisterDevice);
    }

    /**
     * client_credentials issues a token pair to any client id; refresh_token swaps a refresh token
     * that this stand-in issued (once) for a new pair. The client id, nonce and signature come from
     * the app's native library, which does not load under the host, so they are neither required nor checked.
     */
    Object getAcessToken(Request req) {
        String clientId = req.param("client_id", "");
        String grantType = req.requireParam("grant_type");
        if ("refresh_token".equals(grantType)) {
            String owner = req.auth().useRefreshToken(req.param("refresh_token"));
            if (owner == null || !owner.equals(clientId)) {
                throw ApiError.bad(900007, "invalid refresh_token");
            }
        } else if (!"client_credentials".equals(grantType)) {
            throw ApiError.bad(900006, "unsupported grant_type");
        }
        String[] pair = req.auth().issueAccessToken(clientId);
        return Json.obj("access_token", pair[0], "refresh_token", pair[1],
                "token_type", "bearer", "expires_in", ACCESS_TOKEN_SECONDS);
    }

    /** The newest version record of the platform. */
    private static JsonObject latest(Request req) {
        int platform = req.intParam("platform", 0);
        List<JsonObject> versions = req.store().where("appVersions", "platform", platform);
        return versions.stream().max(Comparator.comparingLong(v -> Json.num(v, "versionCode", 0))).orElse(null);
    }

    /** Whether the newest version is newer than the one that the request names. */
    private static boolean isNewer(JsonObject latest, Request req) {
        if (latest == null) {
            return false;
        }
        String code = req.param("versionCode");
        if (code != null && !code.isEmpty()) {
            return Json.num(latest, "versionCode", 0) > Long.parseLong(code);
        }
        String name = req.param("versionName");
        return name != null && compareVersions(Json.str(latest, "versionName"), name) > 0;
    }

    /** Compares dotted version names number by number: 7.10.0 is newer than 7.9.1. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    private static JsonObject versionView(JsonObject v) {
        return Json.pick(v, "versionCode", "versionName", "title", "content", "url", "forceUpdate");
    }

    /** BaseInfoResult: code 0 with the version when a newer one exists, code 1 without. */
    Object getVersion(Request req) {
        req.requireParam("versionName");
        JsonObject latest = latest(req);
        if (isNewer(latest, req)) {
            return Json.result(versionView(latest));
        }
        return Json.result(1, "已是最新版本", null);
    }

    /** The newer version, or a 400 answer when the app is up to date. */
    Object getVersionInfo(Request req) {
        JsonObject latest = latest(req);
        if (isNewer(latest, req)) {
            return versionView(latest);
        }
        throw ApiError.bad(1, "已是最新版本");
    }

    /** The sign-in service's token must be one that it issued (signInTokens); others are refused. */
    Object thirdPartyLoginV3(Request req) {
        String token = req.param("token");
        JsonObject grant = token == null || token.isEmpty() ? null : req.store().find("signInTokens", "token", token);
        JsonObject user = grant == null ? null : req.store().byId("users", Json.text(grant.get("userId")));
        if (user == null) {
            throw ApiError.bad(Logins.SIGN_IN_REFUSED, "登录失败，请重新登录");
        }
        return Logins.signIn(req, user);
    }

    /** A new session token for the user whom the TGT names (BaseInfoResult). */
    Object getEhrSessionTokenInfov2(Request req) {
        JsonObject user = req.auth().ticketUser("tgt", req.param("tgt"));
        if (user == null) {
            return Json.result(11002, "登录票据无效", null);
        }
        JsonObject tokenInfo = Json.obj("sessionToken", req.auth().issue("session", user),
                "tgt", req.param("tgt"), "extension", Logins.extension(user));
        return Json.result(Json.obj("user", Logins.userView(user), "tokenInfo", tokenInfo));
    }

    Object getEhrSessionTokenInfo(Request req) {
        return Json.obj("sessionToken", req.auth().issue("session", req.requireUser()));
    }

    /** LoginInfo of the signed-in user (the token stays the one that the request sent). */
    Object getUserInfo(Request req) {
        JsonObject user = req.requireUser();
        return Json.obj("user", Logins.userView(user),
                "tokenInfo", Json.obj("token", req.loginToken(), "extension", Logins.extension(user)));
    }

    Object getUserBindInfo(Request req) {
        return Logins.extension(req.requireUser());
    }

    Object getServerTime(Request req) {
        return System.currentTimeMillis();
    }

    Object getAccountBalanceBySource(Request req) {
        JsonObject user = req.requireUser();
        return user.has("balance") ? user.get("balance").getAsDouble() : 0.0;
    }

    Object getFlutterSwitch(Request req) {
        return Json.num(req.store().single("appSettings"), "flutterSwitch", 0);
    }

    Object getGrowthCenterSwitch(Request req) {
        return Json.bool(req.store().single("appSettings"), "growthCenterSwitch");
    }

    Object getGrowthCenterLevel(Request req) {
        JsonObject user = req.requireUser();
        return Json.obj("level", Json.num(user, "level", 0), "avatarFrame", Json.str(user, "avatarFrame"));
    }

    /** A recharge product as AppRechargeProductConfigV1: {id, productName, productPrice}. */
    private static java.util.List<JsonObject> products(Request req, String kind) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject p : req.store().where("rechargeProducts", "kind", kind)) {
            out.add(Json.pick(p, "id", "productName", "productPrice"));
        }
        return out;
    }

    /** {productConfigV1s: the fixed amounts, diyConfigs: the amounts that may be typed}. */
    Object getAccountRechargeConfigsV2(Request req) {
        return Json.obj("productConfigV1s", Json.arr(products(req, "fixed")), "diyConfigs", Json.arr(products(req, "diy")));
    }

    Object getAccountRechargeConfigs(Request req) {
        return Json.arr(products(req, "fixed"));
    }

    Object getRewardConfigs(Request req) {
        return Json.arr(products(req, "reward"));
    }

    /**
     * A recharge order for the product, unpaid (kept in "rechargeOrders"): {payuuid, cashierOrderNo,
     * token}. The balance changes only once the order is paid, which no stand-in does by itself.
     */
    Object accountCharge(Request req) {
        JsonObject user = req.requireUser();
        JsonObject product = req.store().byId("rechargeProducts", req.param("productConfigId"));
        if (product == null || "reward".equals(Json.str(product, "kind"))) {
            throw ApiError.bad(13001, "充值金额不存在");
        }
        String payuuid = java.util.UUID.randomUUID().toString();
        JsonObject order = req.store().insert("rechargeOrders", Json.obj("userId", user.get("id"), "productId", product.get("id"),
                "amount", product.get("productPrice"), "payType", req.intParam("payType", 1), "payuuid", payuuid, "paid", false));
        return Json.obj("payuuid", payuuid, "cashierOrderNo", "R" + Json.text(order.get("id")),
                "token", req.auth().issue("wallet", user));
    }
}

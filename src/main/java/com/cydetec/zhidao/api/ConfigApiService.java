/*
 * Retrofit declarations: each method maps to one HTTP request on the client's base URL, and
 * calling it only builds a Call that the caller then runs. @Query values are appended to the URL,
 * @Field values go in a form body and @Headers values are attached as written. Null query, field
 * and header values are left out of the request. requestLectureInfo alone returns the project's
 * HttpCall type instead of a Call.
 */
package com.cydetec.zhidao.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.bean.BKJFWalletUUSToken;
import com.cydetec.zhidao.bean.account.AppChargeApplyV1;
import com.cydetec.zhidao.bean.account.AppRechargeConfigV2;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LecturerInfo;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.SessionTokenInfo;
import com.cydetec.zhidao.bean.account.UserBindingInfo;
import com.cydetec.zhidao.bean.account.UserLevelInfo;
import com.cydetec.zhidao.bean.chat.PushItemInfo;
import com.cydetec.zhidao.bean.common.JsonResultInfo;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.bean.common.VersionInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.media.bean.Urllnfo;
import com.ke.live.controller.network.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's configuration and account calls: the OAuth token of the app, the version check, the
 * server time, login through another app's token, the user's info, balance, recharge and reward
 * tiers, switches of features, voice urls, push device registration and pay signs.
 */
public interface ConfigApiService {

    /** The app's access token; the request itself carries no token. */
    @Headers({"Authorization:ignore"})
    @POST("/v1/oauth/token")
    Call<OAuthTokenInfo> getAcessToken(@Query("client_id") String clientId,
                                       @Query("grant_type") String grantType,
                                       @Query("nouce") String nouce,
                                       @Query("refresh_token") String refreshToken,
                                       @Query("timestamp") long timestamp,
                                       @Query("sign") String sign);

    /** Code 0 with the version's info when a newer version than versionName exists. */
    @Headers({"X-Login-Token:visitor"})
    @GET("/v1/config/version")
    Call<BaseInfoResult<VersionInfo>> getVersion(@Query("versionName") String versionName, @Query("platform") int platform);

    /** The newer version for this channel; a failure when there is none. */
    @Headers({"X-Login-Token:visitor"})
    @GET("/v1/config/version/info")
    Call<VersionInfo> getVersionInfo(@Query("channel") String channel, @Query("platform") int platform);

    /**
     * Overload on the same path, keyed by the installed versionCode instead of the channel; both
     * send the fixed visitor login header.
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/v1/config/version/info")
    Call<VersionInfo> getVersionInfo(@Query("versionCode") int versionCode, @Query("platform") int platform);

    /**
     * The server's clock as a bare number, sent with the login header set to ignore.
     */
    @Headers({"X-Login-Token:ignore"})
    @GET("/v1/config/serverTime")
    Call<Long> getServerTime();

    /** Login with the token and ticket that the host app hands over. */
    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v3/login/thirdParty")
    Call<LoginInfo> thirdPartyLoginV3(@Field("token") String token, @Field("tgt") String tgt,
                                      @Field("source") String source, @Field("platform") String platform);

    /**
     * The v2 session-token call sends the tgt and platform as query values and wraps the login
     * info in BaseInfoResult; the v1 call below sends no parameters.
     */
    @GET("/v2/user/ehrSessionToken")
    Call<BaseInfoResult<LoginInfo>> getEhrSessionTokenInfov2(@Query("tgt") String tgt, @Query("platform") String platform);

    @GET("/v1/user/ehrSessionToken")
    Call<SessionTokenInfo> getEhrSessionTokenInfo();

    @GET("/v1/user/info")
    Call<LoginInfo> getUserInfo();

    @GET("/v1/user/bindInfo")
    Call<UserBindingInfo> getUserBindInfo();

    /**
     * The balance for one source id, answered as a bare Double.
     */
    @GET("/v1/account/balance")
    Call<Double> getAccountBalanceBySource(@Query("source") int source);

    /**
     * Two overloads: v2 takes the platform and answers one AppRechargeConfigV2, while v1 takes
     * nothing and answers a list of product configs.
     */
    @GET("/v2/account/rechargeConfigs")
    Call<AppRechargeConfigV2> getAccountRechargeConfigs(@Query("platform") String platform);

    @GET("/v1/account/rechargeConfigs")
    Call<List<AppRechargeProductConfigV1>> getAccountRechargeConfigs();

    /**
     * Reward tiers come back in the same product-config type as the recharge tiers.
     */
    @GET("/v1/account/rewardConfigs")
    Call<List<AppRechargeProductConfigV1>> getRewardConfigs();

    /**
     * Starts a charge for a product config id and a pay type, both sent as form fields.
     */
    @FormUrlEncoded
    @POST("/v1/account/charge")
    Call<AppChargeApplyV1> accountCharge(@Field("productConfigId") int productConfigId, @Field("payType") int payType);

    /**
     * An Integer switch, unlike the Boolean growth-center switch below.
     */
    @GET("/v1/config/flutterSwitch")
    Call<Integer> getFlutterSwitch();

    @GET("/v1/config/growthCenterSwitch")
    Call<Boolean> getGrowthCenterSwitch();

    @GET("/v1/user/growthLevel")
    Call<UserLevelInfo> getGrowthCenterLevel();

    /**
     * A fresh url for a voice, identified by both its voice id and its vod id.
     */
    @GET("/v1/voice/url")
    Call<Urllnfo> refreshVoiceUrl(@Query("voiceId") int voiceId, @Query("vodId") int vodId);

    /**
     * Reports a push statistic as two form fields, statisKey and action.
     */
    @FormUrlEncoded
    @POST("/v1/push/statistics")
    Call<JsonResultInfo> pushStatisticsCollect(@Field("statisKey") String statisKey, @Field("action") int action);

    /**
     * Registers the device for pushes with its id, platform code, app version and app sign;
     * unRegisterDevice below needs only the same device id.
     */
    @FormUrlEncoded
    @POST("/v1/push/device/register")
    Call<JsonResultInfo> registerDevice(@Field("deviceId") String deviceId, @Field("platform") int platform,
                                        @Field("appVersion") String appVersion, @Field("appSign") String appSign);

    @FormUrlEncoded
    @POST("/v1/push/device/unregister")
    Call<JsonResultInfo> unRegisterDevice(@Field("deviceId") String deviceId);

    /**
     * Sends no parameters, so no single message is named.
     */
    @POST("/v1/push/read")
    Call<JsonResultInfo> setMessageRead();

    /** The user's push messages, newest first, a page at a time. */
    @GET("/v1/push/list")
    Call<Pagination<PushItemInfo>> getPushList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Sends the order data as one form field and answers the sign as a bare string; the h5 variant
     * below differs only in its path.
     */
    @FormUrlEncoded
    @POST("/v1/pay/sign")
    Call<String> getOrderSignFromServer(@Field("data") String data);

    @FormUrlEncoded
    @POST("/v1/pay/sign/h5")
    Call<String> getOrderSignFromServerH5(@Field("data") String data);

    /** The user as a lecturer (role, counts of notes, courses, follows and fans). */
    @GET("/v1/user/lecturerInfo")
    HttpCall<LecturerInfo> requestLectureInfo();

    /** A wallet token for the user of the session token, from the wallet gateway at url. */
    @GET
    Call<Result<BKJFWalletUUSToken>> requestBKJFWalletUUSToken(
            @Url String url, @Header("sessionToken") String sessionToken,
            @Header("User-Agent") String userAgent);
}

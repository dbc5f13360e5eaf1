/*
 * Retrofit declarations for the account flows; calling a method only builds a Call. Requests made
 * before a login carry a fixed X-Login-Token header: ignore, or visitor for the captcha. The other
 * calls carry none. State changes are form posts; reads are GETs with query values. Several calls
 * pair a key with a code (quickLogin, passwordSetting, accountCancelV2, modifyMobile), and others
 * pair a captchaKey with a captchaCode (the password logins and the verification-code requests).
 */
package com.cydetec.zhidao.api.account;

import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.CaptchaInfo;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.UserBindingInfo;
import com.cydetec.zhidao.bean.account.UserOrganizationInfo;
import com.cydetec.zhidao.bean.account.VerificationCodeInfo;
import com.cydetec.zhidao.bean.account.VerifyCodeResultV1;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Account calls: login by password, by SMS code and by one-tap token, the picture captcha, logout,
 * the user's organizations, SMS codes for the user, password change and setting, account cancel,
 * and the account analytics points.
 */
public interface AccountApiService {

    /**
     * v1 password login sends a device name and agent info besides the mobile, password and
     * captcha pair; passwordLoginv3 below swaps those two for appVersion and channel.
     */
    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v1/login/password")
    Call<LoginInfo> passwordLogin(@Field("mobile") String mobile, @Field("password") String password,
                                  @Field("captchaKey") String captchaKey, @Field("captchaCode") String captchaCode,
                                  @Field("platform") String platform, @Field("deviceId") String deviceId,
                                  @Field("deviceName") String deviceName, @Field("agentInfo") String agentInfo);

    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v3/login/password")
    Call<LoginInfo> passwordLoginv3(@Field("mobile") String mobile, @Field("password") String password,
                                    @Field("captchaKey") String captchaKey, @Field("captchaCode") String captchaCode,
                                    @Field("platform") String platform, @Field("deviceId") String deviceId,
                                    @Field("appVersion") String appVersion, @Field("channel") String channel);

    /**
     * v1 and v2 of the login SMS code take the same five fields; v2 only wraps the answer in
     * BaseInfoResult.
     */
    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v1/login/verificationCode")
    Call<VerificationCodeInfo> loginVerificationCode(@Field("mobile") String mobile, @Field("captchaKey") String captchaKey,
                                                     @Field("captchaCode") String captchaCode, @Field("platform") String platform,
                                                     @Field("deviceId") String deviceId);

    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v2/login/verificationCode")
    Call<BaseInfoResult<VerificationCodeInfo>> loginVerificationCodeV2(@Field("mobile") String mobile, @Field("captchaKey") String captchaKey,
                                                                       @Field("captchaCode") String captchaCode, @Field("platform") String platform,
                                                                       @Field("deviceId") String deviceId);

    /**
     * Login by SMS code sends the key and code with the mobile; v1 adds agentInfo, and v3 below
     * sends a signature in its place.
     */
    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v1/login/quick")
    Call<LoginInfo> quickLogin(@Field("mobile") String mobile, @Field("key") String key, @Field("code") String code,
                               @Field("platform") String platform, @Field("deviceId") String deviceId,
                               @Field("deviceName") String deviceName, @Field("agentInfo") String agentInfo);

    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v3/login/quick")
    Call<LoginInfo> quickLoginv3(@Field("mobile") String mobile, @Field("key") String key, @Field("code") String code,
                                 @Field("platform") String platform, @Field("deviceId") String deviceId,
                                 @Field("deviceName") String deviceName, @Field("signature") String signature);

    /**
     * Logs in with an operator's one-tap token and process id plus an authcode and cobrand, all as
     * form fields, and answers the login info inside BaseInfoResult.
     */
    @Headers({"X-Login-Token:ignore"})
    @FormUrlEncoded
    @POST("/v1/login/oneLogin")
    Call<BaseInfoResult<LoginInfo>> oneLogin(@Field("operator") String operator, @Field("token") String token,
                                             @Field("processId") String processId, @Field("authcode") String authcode,
                                             @Field("cobrand") String cobrand);

    /**
     * A picture captcha of the given length, case-sensitive or not, requested as a visitor.
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/v1/captcha")
    Call<CaptchaInfo> getCaptcha(@Query("length") int length, @Query("caseSensitive") boolean caseSensitive);

    /**
     * Logs out by the tgt, answering a bare string.
     */
    @FormUrlEncoded
    @POST("/v2/logout")
    Call<String> logoutV2(@Field("tgt") String tgt);

    @GET("/v1/user/organizations")
    Call<List<UserOrganizationInfo>> getUserOrgsInfo();

    /**
     * An SMS code for the logged-in user: usage is passed to the server as given, along with the
     * captcha pair, platform and app version.
     */
    @FormUrlEncoded
    @POST("/v1/user/verificationCode")
    Call<BaseInfoResult<VerificationCodeInfo>> userVerificationCode(@Field("usage") String usage, @Field("captchaKey") String captchaKey,
                                                                    @Field("captchaCode") String captchaCode, @Field("platform") String platform,
                                                                    @Field("appVersion") String appVersion);

    /**
     * Both password calls answer a JSONObject. Modify needs the old password, while setting needs
     * an SMS key and code instead.
     */
    @FormUrlEncoded
    @POST("/v1/user/password/modify")
    Call<JSONObject> passwordModify(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("/v1/user/password/setting")
    Call<JSONObject> passwordSetting(@Field("key") String key, @Field("code") String code, @Field("password") String password);

    /**
     * A GET without parameters whose answer wraps VerifyCodeResultV1; accountCancelV2 below sends
     * a key and code.
     */
    @GET("/v1/account/cancel/verificationCode")
    Call<BaseInfoResult<VerifyCodeResultV1>> accountCancelVerifyCode();

    /**
     * Answers a bare Integer rather than a wrapped result.
     */
    @FormUrlEncoded
    @POST("/v2/account/cancel")
    Call<Integer> accountCancelV2(@Field("key") String key, @Field("code") String code);

    /** An analytics point, sent to the gather address that the caller passes. */
    @FormUrlEncoded
    @POST
    Call<Boolean> dataAnalyse(@Url String url, @Field("userId") long userId, @Field("content") String content,
                              @Field("sceneType") int sceneType, @Field("contentType") int contentType,
                              @Field("platform") String platform, @Field("device") String device,
                              @Field("version") String version, @Field("app") String app);

    /** Binds the user to an employee number (the employee's name must match it). */
    @FormUrlEncoded
    @POST("/v1/user/binding")
    Call<UserBindingInfo> bindEmployeeNumber(@Field("ljCode") String ljCode, @Field("ljName") String ljName);

    /** An SMS code to the new phone number that the user's account moves to. */
    @FormUrlEncoded
    @POST("/v1/user/mobile/verificationCode")
    Call<BaseInfoResult<VerificationCodeInfo>> mobileVerificationCode(@Field("mobile") String mobile);

    /** Moves the user's account to the new phone number, with the SMS code sent to it. */
    @FormUrlEncoded
    @POST("/v1/user/mobile/modify")
    Call<String> modifyMobile(@Field("mobile") String mobile, @Field("key") String key, @Field("code") String code);
}

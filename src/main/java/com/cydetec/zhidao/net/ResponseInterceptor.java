/*
 * Turns a Retrofit response or a thrown error into an HttpCode for callers. For HTTP 500 and above
 * it sets a generic server-error message, and in an online release build it reports 5xx calls to
 * GrowingIO. For any other code it reads the error body as JSON and takes an error code and
 * message from it. Certain codes have side effects: a logout broadcast, or a blocking request for
 * a new OAuth access token.
 */
package com.cydetec.zhidao.net;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.ErrorApiInformation;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.network.CheckOAuthTokenUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

public class ResponseInterceptor {

    /**
     * The result first carries the raw status and reason phrase; the branches below overwrite its
     * error text, and a token-expired code replaces the whole object.
     */
    public static <T> HttpCode isIntercept(Response<T> response) {
        HttpCode result = new HttpCode(response.code(), response.message());
        result.setHttpCode(response.code());
        String errorMsg = "";
        boolean isGoBroadCast = false;
        if (response.code() >= 500) {
            result.setError(HttpCode.HttpEnum.HTTP_ERROR_SERVER.getMessage());
            // Only codes from 500 to 599 in an online release build are reported, so a 600+ code
            // gets the server-error message but no report.
            if (BaseApplicationLike.isReleaseOnline() && response.code() >= 500 && response.code() < 600 ) {
                ErrorApiInformation errorApiInformation = new ErrorApiInformation();
                errorApiInformation.setErrorMessage(ErrorApiInformation.makeErrorBody(response));
                errorApiInformation.setRequestApi(ErrorApiInformation.makeRequestUrl(response));
                errorApiInformation.setRequestTime(TimeUtils.getTimestampDatetime(System.currentTimeMillis()));
                errorApiInformation.makeResponseHeaders(response);
                errorApiInformation.setNetworkState(ErrorApiInformation.makeNetStatus());
                errorApiInformation.setResponseCode(response.code());
                errorApiInformation.trackGrowingIO();
            }
        } else {
            String errorBody = null;
            try {
                // string() reads the error body to the end, so this is the only place the body can
                // be read for this response.
                errorBody = response.errorBody().string();
                LogUtil.log.d(errorBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(errorBody)) {
                try {
                    JsonObject errorJson = GsonFactoryUtil.getInstance().fromJson(errorBody, JsonObject.class);
                    // The "code" field must be numeric, since getAsInt on anything else throws
                    // into the JSON-error catch below.
                    if (errorJson.has("code")) {
                        int errCode = errorJson.get("code").getAsInt();
                        result.setErrCode(errCode);
                        isGoBroadCast = handleSpecialCode(errCode);
                        checkAcessToken(errCode);
                    }
                    // "message" wins over "msg". When neither is present, errorMsg stays the empty
                    // string it started as.
                    errorMsg = errorJson.has("message") ? errorJson.get("message").getAsString() : (errorJson.has("msg") ? errorJson.get("msg").getAsString() : errorMsg);
                    String status = errorJson.has("status") ? errorJson.get("status").getAsString() : "";
                    // 没有message和status时沿用原始的错误内容
                    if (!TextUtils.isEmpty(errorMsg) || !TextUtils.isEmpty(status)) {
                        // Example: a body of {"status":"FAIL"} gives "FAIL", and
                        // {"message":"bad","status":"FAIL"} gives "bad". A body with neither field
                        // keeps the raw JSON text as the error.
                        errorBody = (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(status)) ? status : errorMsg;
                    }
                    // An errCode of -1 with an empty error text falls back to the localized
                    // system_error string.
                    if (result.getErrCode() == -1 && TextUtils.isEmpty(errorBody)) {
                        result.setError(BaseApplicationLike.getApplicationContext().getString(R.string.system_error));
                    } else {
                        result.setError(errorBody);
                    }
                } catch (Exception e) {
                    result.setError(HttpCode.HttpEnum.ERROR_JSON.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // For an expired token the logout broadcast has already been sent, so the errCode and
        // message are dropped in favour of HTTP_ERROR_NO_MSG.
        if (isGoBroadCast) {
            result = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_NO_MSG.getCode(), HttpCode.HttpEnum.HTTP_ERROR_NO_MSG.getMessage());
        }
        return result;
    }

    /**
     * 对特定的Code重新请求accessToken
     */
    private static void checkAcessToken(int errCode) {
        // These six codes make the app fetch a fresh client-credentials token. requestAccessToken
        // runs synchronously, so the calling thread blocks until it returns.
        switch (errCode) {
            case 900002:
            case 900012:
            case 900001:
            case 900011:
            case 900007:
            case 900006:
                CheckOAuthTokenUtils.requestAccessToken(BaseApplicationLike.getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * SocketTimeoutException is not a SocketException, so each of the two branches can match.
     * Every other throwable becomes HTTP_ERROR_REQUEST with the throwable's own message, which may
     * be null.
     */
    public static HttpCode commonErrorIntercept(Throwable e) {
        HttpCode result = null;
        if (e instanceof SocketException) {
            result = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(), HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            result = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_TIMEOUT.getCode(), HttpCode.HttpEnum.HTTP_ERROR_TIMEOUT.getMessage());
        }

        if (result == null) {
            result = new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_REQUEST.getCode(), e.getMessage());
        }
        return result;
    }

    /**
     * 处理特殊状态码
     */
    private static boolean handleSpecialCode(int code) {
        // Either token-expired code sends the app-wide logout broadcast and returns true, so
        // isIntercept swaps in the no-message result.
        boolean isGoBroadCast = false;
        if (code == HttpCode.HttpEnum.HTTP_TOKEN_EXPIRED.getCode() || code == HttpCode.HttpEnum.HTTP_UTOKEN_EXPIRED.getCode()) {
            isGoBroadCast = true;
            Intent intent = new Intent("com.cydetec.zhidao.action.logout");
            BaseApplicationLike.getApplicationContext().sendBroadcast(intent);
        }
        return isGoBroadCast;
    }
}

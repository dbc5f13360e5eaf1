/*
 * A singleton that turns a raw OkHttp response into a Result holding an app-level code and a
 * string. An HTTP 401 triggers a blocking request for a new access token and returns UNAUTHORIZED.
 * An HTML body counts as an internal server error. A JSON body's "code" field is mapped onto this
 * class's constants. A body that cannot be read or parsed is passed through as OK with its raw
 * text.
 */
package com.cydetec.zhidao.net.network;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.zhidao.common.util.logutils.LogUtil;

import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

public class ResponseHandler {
    // 未授权
    public static final int UNAUTHORIZED = 3;
    // 响应成功
    public static final int OK = 0;
    public static final String ERROR_SERVER = "1000";
    public static final int RESPONSE_IS_NULL = -2;
    private static final int UNAUTHORIZED_CODE = 401;
    /**
     * Holds the Context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private static ResponseHandler sResponseHandler;
    private Context mContext;
    // 资源未找到
    public static final int NOT_FOUND = 4;
    // 资源已存在
    public static final int ALREADY_EXISTS = 5;
    // 请求参数错误
    public static final int BAD_REQUEST = 6;
    // 服务器内部错误
    public final static int INTERNAL_SERVER_ERROR = -1;

    private ResponseHandler(Context context) {
        this.mContext = context;
    }

    public synchronized static ResponseHandler getInstance(Context context) {
        if (sResponseHandler == null) {
            sResponseHandler = new ResponseHandler(context);
        }

        return sResponseHandler;
    }

    public Result handleResponse(Response response) {
        Result res = new Result();
        if (response != null) {
            int responseCode = response.code();
            LogUtil.log.d("code --> " + responseCode);
            if (responseCode == UNAUTHORIZED_CODE) {
                // Blocks the calling thread while the token request runs, and the body is left
                // unread.
                CheckOAuthTokenUtils.requestAccessToken(mContext);

                res.setResultCode(UNAUTHORIZED);
                return res;
            }
            return handle(response);

        } else {
            LogUtil.log.d("response is null");
            res.setResultCode(RESPONSE_IS_NULL);
            return res;
        }
    }

    private Result handle(Response response) {

        Result result = new Result();
        String body = null;
        if (response != null) {
            if (isContentTypeHtml(response)) {   //接口返回html内容时视为服务器错误
                result.setResultCode(INTERNAL_SERVER_ERROR);
            } else {
                try {
                    // Reading the body consumes it, so the raw text is kept in body for the catch
                    // and the log.
                    String respBody = response.body().string();
                    body = respBody;
                    JSONObject jsonObject = new JSONObject(respBody);
                    // getInt and getString throw when a key is missing, so JSON without "code" or
                    // "message" falls into the catch and comes back as OK.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // On success the message is overwritten below by the whole body; on the error
                    // codes it is kept.
                    if (!TextUtils.isEmpty(message)) {
                        result.setResultString(message);
                    }
                    if (code == INTERNAL_SERVER_ERROR) {
                        result.setResultCode(INTERNAL_SERVER_ERROR);
                    } else if (code == REQUEST_TIMEOUT) {
                        result.setResultCode(REQUEST_TIMEOUT);
                    } else if (code == FORBIDDEN) {
                        result.setResultCode(FORBIDDEN);
                    } else if (code == UNAUTHORIZED) {
                        result.setResultCode(UNAUTHORIZED);
                    } else if (code == NOT_FOUND) {
                        result.setResultCode(NOT_FOUND);
                    } else if (code == ALREADY_EXISTS) {
                        result.setResultCode(ALREADY_EXISTS);
                    } else if (code == BAD_REQUEST) {
                        result.setResultCode(BAD_REQUEST);
                    } else if (code == OK) {
                        // 返回正常
                        result.setResultString(body);
                        result.setResultCode(OK);
                    } else {
                        result.setResultCode(INTERNAL_SERVER_ERROR);
                    }
                } catch (Exception e) {
                    // 读取或解析失败时按原始内容返回
                    result.setResultString(body);
                    result.setResultCode(OK);
                } finally {
                    LogUtil.log.d("body --> " + body);
                }
            }
        } else {
            LogUtil.log.d("response is null");
            result.setResultString(body);
            result.setResultCode(RESPONSE_IS_NULL);
        }
        return result;
    }

    // 请求超时
    public static final int REQUEST_TIMEOUT = 1;
    // 禁止访问
    public static final int FORBIDDEN = 2;

    /**
     * Matching ignores case, so "text/html; charset=utf-8" counts as HTML. A missing header never
     * counts.
     */
    public static boolean isContentTypeHtml(Response response) {
        String type = response.header("Content-Type");
        if (type == null) return false;
        return type.toLowerCase(Locale.getDefault()).contains("text/html");
    }

    /**
     * A new Result has resultCode 0, which equals OK, until a branch sets a code.
     */
    public static class Result {
        private String resultString;

        public String getResultString() {
            return resultString;
        }

        public void setResultString(String resultString) {
            this.resultString = resultString;
        }

        private int resultCode;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }
}

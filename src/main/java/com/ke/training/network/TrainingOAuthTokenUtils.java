/*
 * Keeps the training server's client-credentials token as JSON in a private preference file and
 * fetches a fresh one over a blocking OkHttp call. checkAccessToken reads the stored token and
 * calls requestAccessToken only when the token is absent or expired. requestAccessToken signs the
 * form with an MD5 of client id, nonce and timestamp, and replaces the stored token only on
 * success. Both methods are synchronized on the class, so concurrent callers fetch one after
 * another, each blocking its own thread.
 */
package com.ke.training.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ke.training.entity.TrainingOAuthTokenInfo;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.utils.MD5Util;

import java.io.IOException;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The training server's client token: kept in the preferences, asked for (client credentials, on the
 * training host's /v1/oauth/token) when there is none or it has expired, and again when the server refuses it.
 */
public class TrainingOAuthTokenUtils {

    private static final String PREFS = "training_oauth";
    private static final String KEY_TOKEN = "token";
    private static final String CLIENT_ID = "zhidao_training_android";
    /**
     * A plain client with no interceptors or authenticator, so token requests never pass through
     * the service client's token and signature steps.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private TrainingOAuthTokenUtils() {
    }

    public static TrainingOAuthTokenInfo getApiAccessToken(Context context) {
        // Null when no token has been stored yet; the stored JSON is what requestAccessToken
        // writes.
        String json = prefs(context).getString(KEY_TOKEN, null);
        return json == null ? null : GSON.fromJson(json, TrainingOAuthTokenInfo.class);
    }

    /** Asks for a token when there is none or it has expired. */
    public static synchronized void checkAccessToken(Context context) {
        TrainingOAuthTokenInfo token = getApiAccessToken(context);
        // The current wall-clock time in milliseconds is the same clock that stamps issuedAt when
        // the token is stored.
        if (token == null || token.isExpired(System.currentTimeMillis())) {
            requestAccessToken(context);
        }
    }

    /** Asks the server for a new token (on the calling thread) and keeps it; keeps nothing on failure. */
    public static synchronized void requestAccessToken(Context context) {
        // A fresh 32-hex-digit nonce per request (a random UUID without its dashes), so two
        // requests in the same millisecond still sign differently.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is the MD5 of client id, nonce and timestamp joined with no separator, over
        // exactly the values sent in the form.
        FormBody body = new FormBody.Builder()
                .add("client_id", CLIENT_ID)
                .add("grant_type", "client_credentials")
                .add("nouce", nonce)
                .add("timestamp", timestamp)
                .add("sign", MD5Util.md5(CLIENT_ID + nonce + timestamp))
                .build();
        // getHost always ends in '/', so the path is appended without one; before
        // TrainingServiceGenerator.init has run, isDebug is false and the release host is used
        // unless the property is set.
        Request request = new Request.Builder().url(TrainingServiceGenerator.getHost() + "v1/oauth/token")
                .post(body).build();
        // try-with-resources closes the response and frees its connection on every path, including
        // the early return.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            // A body that is not token JSON makes Gson throw, and the catch below absorbs it; an
            // empty body yields null, which the check below rejects.
            TrainingOAuthTokenInfo token = GSON.fromJson(response.body().string(), TrainingOAuthTokenInfo.class);
            if (token != null && token.access_token != null) {
                // issuedAt is stamped at receipt on this device, so expiry is counted from when
                // the token arrived here.
                token.issuedAt = System.currentTimeMillis();
                // apply writes to disk asynchronously, but the in-memory preferences change at
                // once, so a getApiAccessToken right after sees the new token.
                prefs(context).edit().putString(KEY_TOKEN, GSON.toJson(token)).apply();
            }
        } catch (IOException | RuntimeException e) {
            // no token: the request goes without one and the server refuses it
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context keeps the lookup from holding any Activity; MODE_PRIVATE keeps
        // the file to this app.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

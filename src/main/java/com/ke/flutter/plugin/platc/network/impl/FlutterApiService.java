/*
 * Declares Retrofit calls whose URL is given per call through @Url, so one service can reach any
 * path; each reply comes back undecoded as a Gson JsonObject.
 */
package com.ke.flutter.plugin.platc.network.impl;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The raw requests that Flutter pages make through PlatcNetworkPlugin: any path of the app's
 * server, answered as a JSON object.
 */
public interface FlutterApiService {

    /**
     * Each entry of params becomes a query parameter of the given path.
     */
    @GET
    Call<JsonObject> get(@Url String path, @QueryMap Map<String, Object> params);

    /**
     * FormUrlEncoded sends params as a form-encoded request body instead of a query string.
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> post(@Url String path, @FieldMap Map<String, Object> params);

    /**
     * Each params entry becomes a named part, and the ready-built file parts are added after them.
     */
    @Multipart
    @POST
    Call<JsonObject> postMultiFile(@Url String path, @PartMap Map<String, RequestBody> params,
                                   @Part List<MultipartBody.Part> files);
}

/*
 * Retrofit interface for the three steps of a speech upload, called in order: audioStart, then
 * audioSendSlice any number of times, then audioEnd. The caller passes a ready-made RequestBody
 * and its Content-Type, and each call returns a plain Call.
 */
package com.ke.training.intellect.audio.service;

import com.cydetec.zhidao.base.bean.BaseResult;
import com.ke.training.intellect.audio.model.AudioStartResult;
import com.ke.training.intellect.audio.model.AudioUploadResult;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The speech upload of the training rooms: open a session for a user's answer, send its slices (to the upload
 * address the session names) and end it. Bodies are JSON; the session travels in a header.
 */
public interface AudioService {

    /**
     * The traceId header marks the start request; the session id is not known yet, so it cannot be
     * sent.
     */
    @POST("training/api/v1/speech/start")
    Call<AudioStartResult> audioStart(@Body RequestBody body, @Header("traceId") String traceId,
            @Header("Content-Type") String contentType);

    /**
     * No path is given, so the whole upload URL comes from audioStart's answer, and the session id
     * goes in a header; the caller also chooses the Connection header.
     */
    @POST
    Call<AudioUploadResult> audioSendSlice(@Url String uploadUrl, @Body RequestBody body,
            @Header("sessionId") String sessionId, @Header("Content-Type") String contentType,
            @Header("Connection") String connection);

    /**
     * Ends the session named in the header; the answer is the generic BaseResult.
     */
    @POST("training/api/v1/speech/end")
    Call<BaseResult> audioEnd(@Body RequestBody body, @Header("sessionId") String sessionId,
            @Header("Content-Type") String contentType);
}

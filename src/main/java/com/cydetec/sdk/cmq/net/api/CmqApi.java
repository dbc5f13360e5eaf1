/*
 * Retrofit declarations for the message queue's HTTP endpoints, each returning an RxJava
 * Observable that makes the request when subscribed. They cover paged history, sending a message
 * as form fields, and uploading one image as a multipart part. Paths are relative to the base URL
 * the Retrofit instance is built with.
 */
package com.cydetec.sdk.cmq.net.api;

import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;
import com.cydetec.sdk.cmq.net.response.ImageUploadResponse;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The message queue's HTTP API.
 */
public interface CmqApi {
    /**
     * Messages of the topic in msg_id order: the latest limit ones for msg_id -1, else up to limit
     * ones after msg_id.
     */
    @GET("msg/list")
    Observable<CmqMsgListResponse> fetchCmqMsgs(@Query("topic_id") long topicId,
                                                @Query("msg_id") long msgId,
                                                @Query("limit") int limit);

    /**
     * Sends one message as URL-encoded form fields; payload and attributes travel as strings the
     * caller has already serialized.
     */
    @FormUrlEncoded
    @POST("msg/send")
    Observable<CmqMsgSendResponse> sendCmqMsg(@Field("topic_id") long topicId,
                                              @Field("msg_local_id") long msgLocalId,
                                              @Field("msg_type") int msgType,
                                              @Field("msg_payload") String msgPayload,
                                              @Field("msg_attr") String msgAttr);

    /**
     * The image goes as a single multipart part, so the caller builds the part with its name and
     * media type.
     */
    @Multipart
    @POST("msg/image/upload")
    Observable<ImageUploadResponse> uploadCmqImage(@Part MultipartBody.Part image);
}

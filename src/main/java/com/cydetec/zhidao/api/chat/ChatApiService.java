/*
 * Form posts that store the label mask on the server, each answering an Integer; the two differ
 * only in the key and the API version.
 */
package com.cydetec.zhidao.api.chat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The discussion chat's calls: the user's chat labels (a mask: 1 positive, 2 sofa, 4 assistant) kept on
 * the server, by conversation or by live course (as ChatLabelSynchronization calls them).
 */
public interface ChatApiService {

    /**
     * Keyed by conversation id under v1.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/chat/label/sync")
    Call<Integer> syncUserLabel(@Field("conversationId") String conversationId, @Field("label") int label);

    /**
     * Keyed by course id under v2; with the mask above, label 5 is positive plus assistant.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v2/chat/label/sync")
    Call<Integer> syncUserLabelV2(@Field("courseId") int courseId, @Field("label") int label);
}

/*
 * Retrofit interface for the live chat endpoints. Most calls return the HTTP library's HttpCall
 * wrapping a Result, while the server history and sign-on calls return plain Retrofit Calls. POST
 * bodies are JSON built by the caller, and GET parameters arrive as string maps.
 */
package com.ke.live.im;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.live.classroom.api.entity.LiveHistoryMessage;
import com.cydetec.zhidao.live.classroom.api.entity.SignOnRequestBody;
import com.ke.live.controller.network.Result;
import com.ke.live.im.entity.MessageHistory;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.SendMessage;
import com.ke.live.network.model.ListVo;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The live service's chat calls: send a message to a room, page through its history, its users,
 * and mute users.
 */
public interface LiveIMApi {

    /**
     * The caller must serialize the message to JSON, and the header declares that content type.
     */
    @Headers({"Content-type:application/json"})
    @POST("/im/message/send")
    HttpCall<Result<SendMessage>> sendMessage(@Body RequestBody message);

    /** roomId, pageNum, pageSize, requestMsgType. */
    @GET("/im/message/history")
    HttpCall<Result<MessageHistory>> getMessageHistory(@QueryMap Map<String, String> params);

    /** roomId, pageSize, order, token (the next page's): the room's messages as the app's server keeps them. */
    @GET("/mooc/server/api/v1/liveRoom/messageHistory")
    Call<LiveHistoryMessage> getMsgHistory(@QueryMap Map<String, String> params);

    /**
     * Query keys are passed through exactly as given; none are fixed here, so the caller must
     * supply the room and paging keys the server expects.
     */
    @GET("/im/room/users")
    HttpCall<Result<ListVo<RoomUser>>> queryRoomUsers(@QueryMap Map<String, String> params);

    /**
     * The raw Result has no type argument, so any payload it carries is untyped.
     */
    @Headers({"Content-type:application/json"})
    @POST("/im/forbid/users")
    HttpCall<Result> postForbidUsers(@Body RequestBody params);

    /** Answers a sign-on ask (roomId, userId, askId); errno 0 or 200 is a success. */
    @Headers({"Content-type:application/json"})
    @POST("/im/room/signOn")
    Call<Result> signOn(@Body SignOnRequestBody body);
}

/*
 * Retrofit interface whose relative path is resolved against HttpManager's base, so it sits under
 * the release segment; the result arrives as an RxJava Observable.
 */
package com.cydetec.common.vr.rtc.net.api;

import com.cydetec.common.vr.rtc.net.response.SignResponse;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The voice-room server's signature call: the form carries the user's token, the room's channel
 * (voice_channel) and id (voice_id).
 */
public interface SigApi {
    @POST("rtc/sign")
    Observable<SignResponse> sign(@Header("User-Agent") String userAgent, @Header("App-Id") String appId,
                                  @Header("Authorization") String authorization, @Body RequestBody body);
}

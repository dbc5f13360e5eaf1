/*
 * Declares the Retrofit endpoints of the A/B test service. encoded = true sends the query map's
 * keys and values exactly as given, so any escaping must happen before the call.
 */
package com.cydetec.common.abtest.internal;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ABTestApiServices {
    @GET("sample/v2/flags")
    Observable<FlagsBean> getFlags(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("abtest/sdkdata")
    Observable<BaseResultData<String>> feedback(@QueryMap(encoded = true) Map<String, Object> params);

    //AB测试客户端分流服务-单个实验查询
    @GET("abtest/sdksplit")
    Observable<BaseResultData<List<NewAbBeans>>> getNewAbBeans(@QueryMap(encoded = true) Map<String, Object> params);


}

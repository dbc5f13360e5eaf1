/*
 * OkHttp interceptor that records a request and its response into a NetBean when the
 * NetDataManager for the given context reports mStatus of 2 or more. It captures the method, URL,
 * headers and body of the request, then proceeds down the chain. It then fills in the response
 * code, headers and body and hands the bean to NetDataManager.addData. When recording is off or
 * the context is null, the request passes straight through untouched. Reading a response body
 * consumes it, so the recorded bytes are wrapped in a fresh body for the caller.
 */
package com.renrevio.walletsdk.basicnetwork.interceptor;

import android.content.Context;

import com.renrevio.walletsdk.basicnetwork.db.NetBean;
import com.renrevio.walletsdk.basicnetwork.db.NetDataManager;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

public class RecordInterceptor implements Interceptor {
    /**
     * Used only to look up NetDataManager; a null context turns recording off.
     */
    private Context mContext;

    public RecordInterceptor(Context mContext) {
        this.mContext=mContext;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
            // Example: a status of 1 takes the else branch and records nothing, while a status of
            // 2 or 3 records.
            if (mContext != null && NetDataManager.getInstance(mContext) != null && NetDataManager.getInstance(mContext).mStatus >= 2) {
            //开启了拦截器
            NetBean netBean = recordRequest(request);
            Response response = chain.proceed(request);
            return recordResponse(response, netBean);
        } else {
            return chain.proceed(request);
        }

    }

    private NetBean recordRequest(Request request) {
        NetBean mNetDetail=new NetBean();
        // Stored as the method, five spaces, then the URL, for example "GET", five spaces and the
        // full URL.
        mNetDetail.request_url=request.method()+"     "+request.url();

        StringBuilder stringBuilder=new StringBuilder();

        Request copy = request.newBuilder().build();
        RequestBody requestBody = copy.body();
        // Each header becomes one "name:value" line.
        for (int i=0;i<copy.headers().size();i++){

            stringBuilder.append(copy.headers().name(i));
            stringBuilder.append(":");
            stringBuilder.append(request.headers().value(i));
            stringBuilder.append("\n");
        }
        mNetDetail.request_header=stringBuilder.toString();

        // Bodiless requests such as GET return here with header text only and no request_body.
        if (requestBody == null) return mNetDetail;
        Buffer buffer = new Buffer();
        try {
            // If writing fails, the exception is printed and recording continues with whatever the
            // buffer holds.
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mNetDetail.request_body=buffer.readString(Charset.forName("UTF-8"));

        try {

            // Content type and length are added after the header lines, so request_header is
            // assigned again below to include them.
            stringBuilder.append("Content-Type :");

            stringBuilder.append(requestBody.contentType());
            stringBuilder.append("\n");

            stringBuilder.append("Content-Length :");
            stringBuilder.append(requestBody.contentLength());
            stringBuilder.append("\n");

        } catch (IOException e) {
            e.printStackTrace();
        }
        mNetDetail.request_header=stringBuilder.toString();
        return mNetDetail;
    }

    private Response recordResponse(Response response, NetBean mNetDetail) throws IOException {

        Response copy = response.newBuilder().build();
        ResponseBody responseBody = copy.body();
        Headers responseHeader=copy.headers();

        // The response code is stored as text, for example "200".
        mNetDetail.response_code=String.valueOf(copy.code());

        StringBuilder stringBuilder=new StringBuilder();
        for (int i=0;i<responseHeader.size();i++){
            stringBuilder.append(responseHeader.name(i));
            stringBuilder.append(":");
            stringBuilder.append(responseHeader.value(i));
            stringBuilder.append("\n");
        }
        mNetDetail.response_header=stringBuilder.toString();

        // OkHttp reports no body for cases such as a 204 reply or a HEAD request. Such responses
        // are saved with headers only and returned unchanged.
        if (!HttpHeaders.hasBody(copy)) {
            NetDataManager.getInstance(mContext).addData(mNetDetail);
            return response;
        }

        if (responseBody == null) return response;

        // bytes() reads the whole body into memory and closes it. The original body can't be read
        // again, which is why the same bytes are wrapped below.
        byte[] bytes = copy.body().bytes();
        mNetDetail.response_body=new String(bytes, Charset.forName("UTF-8"));
        NetDataManager.getInstance(mContext).addData(mNetDetail);

        // The rebuilt body keeps the original content type, so downstream parsing sees the same
        // media type.
        ResponseBody httpBody = ResponseBody.create(responseBody.contentType(), bytes);
        return response.newBuilder().body(httpBody).build();
    }
}

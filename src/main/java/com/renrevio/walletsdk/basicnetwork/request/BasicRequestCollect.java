/*
 * Abstract base for one HTTP call. It has the same shape as BasicRequest but draws its globals
 * from the BKJFBasicNetWorkCollect singleton and runs through BasicCallCollect. The constructor
 * sets Accept-Language and asks for an uncompressed response, then merges common headers and
 * params and takes the shared client and retry count. Subclasses provide the body and URL.
 * generateRequest assembles the Request, and execute runs it either synchronously or with a
 * callback.
 */
package com.renrevio.walletsdk.basicnetwork.request;

import android.text.TextUtils;

import com.renrevio.walletsdk.basicnetwork.BKJFBasicNetWorkCollect;
import com.renrevio.walletsdk.basicnetwork.call.BasicCallCollect;
import com.renrevio.walletsdk.basicnetwork.header.HeaderBuilder;
import com.renrevio.walletsdk.basicnetwork.header.HttpHeaders;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.basicnetwork.response.Converter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BasicRequestCollect<T> {

    /**
     * Defaults to the client from the global singleton; client() overrides it for this request
     * only.
     */
    protected OkHttpClient okHttpClient;                //用于发起请求的okHttpClient
    protected Object tag;                               //请求的 tag
    protected FormBody.Builder formBuilder;//表单对象
    protected MultipartBody.Builder multipartBuilder;//PostMultipart提交的方法
    protected Request.Builder requestBuilder;
    /**
     * Holds the constructor URL so that a subclass can rebuild url from it on every build.
     */
    protected String baseUrl;

    protected String url;
    protected HttpParams params = new HttpParams();     //请求参数
    protected HttpHeaders headers = new HttpHeaders();  //添加的header
    protected String method;
    /**
     * Captured at construction, so later changes to the global retry count are not seen here.
     */
    private int retryCount;//网络请求失败,重试次数
    private Object action;//action标识
    /**
     * Only the callback form of execute assigns this.
     */
    private Converter converter;

    public BasicRequestCollect(String url, String method) {
        this.url = url;
        baseUrl = url;
        this.method = method;

        //默认添加 Accept-Language
        String acceptLanguage = HttpHeaders.getAcceptLanguage();
        // Omitted when no locale string is available.
        if (!TextUtils.isEmpty(acceptLanguage)) header("Accept-Language", acceptLanguage);
        //请求不压缩的响应
        header("Accept-Encoding", "identity");

        //======对于全局公共参数的统一添加======
        if (BKJFBasicNetWorkCollect.getInstance().getCommonHeaders() != null) {
            headers.put(BKJFBasicNetWorkCollect.getInstance().getCommonHeaders());
        }
        if (BKJFBasicNetWorkCollect.getInstance().getCommonParams() != null) {
            params.put(BKJFBasicNetWorkCollect.getInstance().getCommonParams());
        }

        //读取全局可用的okHttpClient
        okHttpClient = BKJFBasicNetWorkCollect.getInstance().getOkHttpClient();
        retryCount = BKJFBasicNetWorkCollect.getInstance().getRetryCount();
    }
    public BasicRequestCollect client(OkHttpClient client) {
        this.okHttpClient = client;
        return this;
    }
    public BasicRequestCollect action(Object action) {
        this.action = action;
        return this;
    }
    /**
     * 构建最终的 requestBody
     */
    public abstract RequestBody generateRequestBody();

    /**
     * 重新 url
     */
    public abstract String requestUrl();
    /**
     * 生成最终的 request
     *
     * @return 返回一个request
     */
    public Request generateRequest() {
        //添加头
        requestBuilder = HeaderBuilder.appendHeaders(headers);
        //准备request
        String requestUrl = requestUrl();
        // requestUrl() runs once per build; if it returns empty, the stored url is used. The body
        // must suit the method, because OkHttp refuses a body on GET and requires one on POST.
        if (!TextUtils.isEmpty(requestUrl)) {
            requestBuilder.url(requestUrl);
        } else {
            requestBuilder.url(url);
        }
        //添加tag，对一些请求进行过滤
        requestBuilder.method(method, generateRequestBody());
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        return requestBuilder.build();
    }
    /**
     * 根据当前的请求参数，生成对应的 Call 任务
     */
    public Call generateCall(Request request) {
        // Returns a fresh Call each time, since an OkHttp Call cannot be executed twice.
        return okHttpClient.newCall(request);
    }
    /**
     * Exceptions from BasicCallCollect.execute are printed and not rethrown, and nothing is
     * returned.
     */
    public void execute() {
        try {
            BasicCallCollect basicCall = new BasicCallCollect(this, action);
            basicCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 异步请求
     *
     * @param callback 请求的回调
     */
    public void execute(BKJFBasicNetWorkCallback<T> callback) {
        // Storing the callback as the converter before building the call lets getConverter return
        // it while the request is in flight.
        converter=callback;
        BasicCallCollect basicCall = new BasicCallCollect(this, action);
        //网络请求
        basicCall.enqueue(callback);
    }

    public Converter getConverter() {
        return converter;
    }
    public int getRetryCount() {
        return retryCount;
    }


    /**
     * Stored headers are read only when generateRequest runs.
     */
    public BasicRequestCollect header(String key, String value) {
        headers.put(key, value);
        return this;
    }
    public BasicRequestCollect headers(HttpHeaders headers) {
        this.headers.put(headers);
        return this;
    }
    public BasicRequestCollect removeHeader(String key) {
        headers.remove(key);
        return this;
    }
    public BasicRequestCollect removeAllHeaders() {
        headers.clear();
        return this;
    }
    /**
     * Where a subclass rebuilds the URL from baseUrl in requestUrl, this value is replaced at
     * build time.
     */
    public BasicRequestCollect url(String url) {
        this.url = url;
        return this;
    }
    public BasicRequestCollect method(String method) {
        this.method = method;
        return this;
    }
    public BasicRequestCollect tag(Object tag) {
        this.tag = tag;
        return this;
    }
    public BasicRequestCollect params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, char value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    public BasicRequestCollect params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }
    /**
     * 添加请求参数
     */
    public BasicRequestCollect params(Map<String, String> params, boolean... isReplace) {
        // The map and the isReplace flags are passed straight to HttpParams.
        this.params.put(params, isReplace);
        return this;
    }
    /**
     * 添加url参数
     */
    public BasicRequestCollect addUrlParams(String key, List<String> values) {
        params.putUrlParams(key, values);
        return this;
    }

}

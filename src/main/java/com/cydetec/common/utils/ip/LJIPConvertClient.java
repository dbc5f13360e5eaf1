/*
 * Looks up the device's public IP address by picking one of several web endpoints at random and
 * reporting the parsed address, or null, through an LJIPInfoCallback. A static block builds one
 * Retrofit service with a shared OkHttp client, converters and a host-override interceptor.
 * fetchIPInfo then dispatches to one private getter per endpoint. Each getter subscribes and
 * observes on the io scheduler, so parsing and the callback run on a background thread after
 * fetchIPInfo has returned. Two endpoints return JSON mapped to LJIPInfoBean; the others return
 * text parsed as JSON or with regular expressions.
 */
package com.cydetec.common.utils.ip;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;

import rx.Observable;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * Desc: public ip info getter.
 * <p/>
 */

class LJIPConvertClient {

    private static Retrofit.Builder mLJTSRetrofitBuilder;
    /**
     * Read, connect and write timeouts are each 15 * 1000 = 15000 ms, shared by every endpoint.
     */
    private static OkHttpClient.Builder mHttpClientBuilder = new OkHttpClient.Builder()
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
    /**
     * Built once in the static block; fetchIPInfo checks it for null before starting any request.
     */
    private static LJTSIPConvertService mCurrentApi;

    /**
     * Lenient parsing, with nulls serialized and HTML escaping off; only the Gson converter
     * factory added last uses it.
     */
    private static Gson sGson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setLenient()
            .create();

    static {
        // The setting "zhidao.backend.url" takes every lookup (same paths) to that server.
        mHttpClientBuilder.addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            // The property is read on every request, so setting or clearing it affects later calls
            // without rebuilding the client. An empty or unparseable value leaves the request
            // unchanged, because HttpUrl.parse returns null for it.
            String backend = System.getProperty("zhidao.backend.url");
            okhttp3.HttpUrl target = backend == null || backend.isEmpty() ? null : okhttp3.HttpUrl.parse(backend);
            if (target != null) {
                // Only scheme, host and port are replaced, and the path and query are kept.
                // Example: a target of http on host H, port 8080 sends
                // service/getIpInfo.php?ip=myip to H:8080 over http with the same path. If the
                // target names no port, its scheme's default port is used.
                okhttp3.HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        });
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that returns a converter, so both LJIP factories are asked about each type before Gson.
        mLJTSRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(LJIPJSONObjectRespConverterFactory.create())
                .addConverterFactory(LJIPStringRespConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(sGson));

        // The two relative paths in the interface resolve against this base URL, and methods with
        // absolute URLs ignore it. validateEagerly makes create() check every interface method
        // here instead of on first use.
        mCurrentApi = mLJTSRetrofitBuilder.client(mHttpClientBuilder.build()).baseUrl(
                "http://ip.taobao.com/").validateEagerly(true).build().create(
                LJTSIPConvertService.class);
    }

    /**
     * Returns at once. The callback fires later on an io thread, at most once per call, and not at
     * all when a getter gets an empty body.
     */
    public static void fetchIPInfo(LJIPInfoCallback callback) {
        if (null == mCurrentApi) {
            LJIPLog.w("fetchIPInfo error. init failure !");
            return;
        }

        Random ipWebsiteRandomer = new Random();
        // nextInt(7) yields 0 to 6. Values 1 to 5 each pick one getter, while 0 and 6 both fall to
        // the default, so getMyIPInfoByTaobao2 has odds of 2/7 and each other getter 1/7.
        switch (ipWebsiteRandomer.nextInt(7)) {
            case 1:
                LJIPConvertClient.getMyIPInfoByTaobao(callback);
                break;
            case 2:
                LJIPConvertClient.getMyIPBy360(callback);
                break;
            case 3:
                LJIPConvertClient.getMyIPByTaobao(callback);
                break;
            case 4:
                LJIPConvertClient.getMyIPBy3322(callback);
                break;
            case 5:
                LJIPConvertClient.getMyIPBySohu(callback);
                break;
            default:
                LJIPConvertClient.getMyIPInfoByTaobao2(callback);
                break;
        }
    }

    /**
     * Compiles the regex on every call; each caller uses the returned matcher once.
     */
    public static Matcher getMatcher(String regex, String str) {
        Pattern ptn = Pattern.compile(regex);
        return ptn.matcher(str);
    }

    private static void getMyIPInfoByTaobao(final LJIPInfoCallback callback) {
        // The outer catch only logs exceptions thrown while setting up the chain and does not call
        // the callback; failures delivered later go to onError.
        try {
            /*
             * get my ip info from http://ip.taobao.com
             */
            mCurrentApi.getMyIPInfoByTaobao()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJIPInfoBean>() {
                        @Override
                        public void onError(Throwable error) {
                            // A failure delivered to onError is reported as null, so the caller
                            // still hears back from this request.
                            LJIPLog.d("getMyIPInfoByTaobao>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(LJIPInfoBean result) {
                            // A null body returns without calling the callback, so the caller gets
                            // no result for this request.
                            if (null == result) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPInfoByTaobao>>" + result.toString());
                            }

                            // Success requires code 0 and a data object. The reported value is
                            // data.ip, which may itself be null, and any other code reports null.
                            if (result.code == 0 && result.data != null) {
                                if (null != callback) {
                                    callback.onIPResult(result.data.ip);
                                }
                            } else if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPInfoByTaobao>>error:" + e.toString());
        }
    }

    /**
     * Same flow and success rule as getMyIPInfoByTaobao, against the getIpInfo2.php path.
     */
    private static void getMyIPInfoByTaobao2(final LJIPInfoCallback callback) {
        try {
            mCurrentApi.getMyIPInfoByTaobao2()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJIPInfoBean>() {
                        @Override
                        public void onError(Throwable error) {
                            LJIPLog.d("getMyIPInfoByTaobao2>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(LJIPInfoBean result) {
                            if (null == result) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPInfoByTaobao2>>" + result.toString());
                            }

                            if (result.code == 0 && result.data != null) {
                                if (null != callback) {
                                    callback.onIPResult(result.data.ip);
                                }
                            } else if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPInfoByTaobao2>>error:" + e.toString());
        }
    }

    private static void getMyIPBy360(final LJIPInfoCallback callback) {
        try {
            /**
             * get my ip from http://ip.360.cn
             * the response is a JSON object whose "ip" field is the public ip.
             */
            mCurrentApi.getMyIPBy360()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onError(Throwable error) {
                            LJIPLog.d("getMyIPBy360>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            // An empty body ends without a callback, whereas a JSON body without
                            // "ip" reports null.
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBy360>>" + result);
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("ip")) {
                                    if (null != callback) {
                                        callback.onIPResult(jsonObject.getString("ip"));
                                    }
                                } else {
                                    if (null != callback) {
                                        callback.onIPResult(null);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only printed; the callback is
                                // not invoked.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPBy360>>error:" + e.toString());
        }
    }

    private static void getMyIPBySohu(final LJIPInfoCallback callback) {
        try {
            /**
             * get my ip from http://pv.sohu.com/cityjson?ie=utf-8
             * the response holds a JSON object ending before ';',
             * here cip is public ip
             */
            mCurrentApi.getMyIPBySohu()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onError(Throwable error) {
                            LJIPLog.d("getMyIPBySohu>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBySohu>>" + result);
                            }

                            try {
                                String temp = result.substring(result.indexOf("{"), result.indexOf(";"));
                                JSONObject jsonObject = new JSONObject(temp);
                                String ip = null;
                                if (jsonObject.has("cip")) {
                                    ip = jsonObject.getString("cip");
                                }

                                // Reports null when the object has no "cip" key.
                                if (null != callback) {
                                    callback.onIPResult(ip);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onIPResult(null);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPBySohu>>error:" + e.toString());
        }
    }

    private static void getMyIPBy3322(final LJIPInfoCallback callback) {
        try {
            /**
             * get my ip from http://www.3322.org/dyndns/getip
             * the response is the bare ip address.
             */
            mCurrentApi.getMyIPBy3322()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onError(Throwable error) {
                            LJIPLog.d("getMyIPBy3322>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBy3322>>" + result);
                            }

                            try {
                                Matcher matcher = getMatcher("^(\\d+\\.\\d+\\.\\d+\\.\\d+)$", result);

                                if (matcher.find()) {
                                    if (null != callback) {
                                        callback.onIPResult(matcher.group(1));
                                    }
                                } else if (null != callback) {
                                    callback.onIPResult(null);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onIPResult(null);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPBy3322>>error:" + e.toString());
        }
    }

    private static void getMyIPByTaobao(final LJIPInfoCallback callback) {
        try {
            /**
             * get my ip from http://www.taobao.com/help/getip.php
             * the response looks like ipCallback({ip:"..."}).
             */
            mCurrentApi.getMyIPByTaobao()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onError(Throwable error) {
                            LJIPLog.d("getMyIPByTaobao>>error:" + error.toString());
                            if (null != callback) {
                                callback.onIPResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPByTaobao>>" + result);
                            }

                            try {
                                Matcher matcher =
                                        getMatcher(
                                                "ipCallback\\(\\{ip:\"(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)\"\\}\\)",
                                                result);

                                if (matcher.find()) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(matcher.group(1));
                                    builder.append(".");
                                    builder.append(matcher.group(2));
                                    builder.append(".");
                                    builder.append(matcher.group(3));
                                    builder.append(".");
                                    builder.append(matcher.group(4));
                                    if (null != callback) {
                                        callback.onIPResult(builder.toString());
                                    }
                                } else if (null != callback) {
                                    callback.onIPResult(null);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onIPResult(null);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPByTaobao>>error:" + e.toString());
        }
    }

    /**
     * Four methods carry absolute URLs and return the raw body as a String. The two relative paths
     * resolve against the base URL and are converted to LJIPInfoBean.
     */
    interface LJTSIPConvertService {
        @GET("http://ip.360.cn/IPShare/info")
        Observable<String> getMyIPBy360();

        @GET("http://www.3322.org/dyndns/getip")
        Observable<String> getMyIPBy3322();

        @GET("https://pv.sohu.com/cityjson?ie=utf-8")
        Observable<String> getMyIPBySohu();

        @GET("https://www.taobao.com/help/getip.php")
        Observable<String> getMyIPByTaobao();

        @GET("service/getIpInfo.php?ip=myip")
        Observable<LJIPInfoBean> getMyIPInfoByTaobao();

        @GET("service/getIpInfo2.php?ip=myip")
        Observable<LJIPInfoBean> getMyIPInfoByTaobao2();
    }
}

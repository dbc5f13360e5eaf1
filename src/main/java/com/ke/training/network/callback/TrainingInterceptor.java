/*
 * Signs requests. Every request gets the app key and device agent headers. For form POSTs and
 * GETs, any old timestamp and signature are stripped, then the current timestamp and an MD5
 * signature over the parameters are added. The signature input is every remaining name=value pair
 * plus iMlsTimestamp=now, sorted as strings and joined with commas, with the salt constant
 * appended directly. Other POST bodies and other methods get only the headers. Stripping first
 * means a request that already carries a timestamp and signature is signed afresh instead of
 * keeping stale values.
 */
package com.ke.training.network.callback;

import android.text.TextUtils;

import com.ke.training.utils.MD5Util;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.DeviceUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TrainingInterceptor implements Interceptor {
    private static final String TAG = "TrainingInterceptor";
    private static final String IMLS_SIGNATURE = "iMlsSignature";
    private static final String IMLS_APPKEY = "iMlsAppKey";
    private static final String IMLS_TIMESTAMP = "iMlsTimestamp";
    private static final String IMLS_APPKEY_VALUE = "YOUR_APP_KEY";
    private static final String IMLS_NEGOTIATION = "YOUR_SIGNING_SALT";
    private static final String POST = "POST";
    private static final String GET = "GET";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        final Request.Builder builder = original.newBuilder();
        builder.addHeader(IMLS_APPKEY, IMLS_APPKEY_VALUE);
        builder.addHeader("X-App-Info", DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext()));
        switch (original.method()) {
            case POST:
                if (original.body() instanceof FormBody) {
                    FormBody.Builder newFormBody = new FormBody.Builder();
                    FormBody oidFormBody = (FormBody) original.body();
                    LogUtil.e(TAG, "post url = " + original.url().toString());
                    LogUtil.e(TAG, "formbody = " + oidFormBody.toString());
                    // Collects decoded name=value strings for the signature, while the new body
                    // keeps the values exactly as they were encoded.
                    List<String> paramList = new ArrayList<>();
                    for (int i = 0; i < oidFormBody.size(); i++) {
                        String paramName = oidFormBody.encodedName(i);
                        String paramValue = oidFormBody.encodedValue(i);
                        LogUtil.e(TAG, "post name = " + paramName + " value = " + URLDecoder.decode(paramValue, "utf-8"));
                        if (!TextUtils.equals(paramName, IMLS_TIMESTAMP) && !TextUtils.equals(paramName, IMLS_SIGNATURE)) {
                            newFormBody.addEncoded(paramName, paramValue);
                            // Values are URL-decoded for the signature, so a form value encoded as
                            // a%2Cb is signed as a,b.
                            paramList.add(paramName + "=" + URLDecoder.decode(paramValue, "utf-8"));
                        }
                    }
                    long currentTime = System.currentTimeMillis();
                    newFormBody.addEncoded(IMLS_TIMESTAMP, String.valueOf(currentTime));
                    paramList.add(IMLS_TIMESTAMP + "=" + currentTime);
                    // Natural String order compares character codes, so uppercase names sort
                    // before lowercase ones. With b=2 and a=1 at timestamp 1000, the input becomes
                    // a=1,b=2,iMlsTimestamp=1000 followed directly by the salt.
                    Collections.sort(paramList);
                    StringBuilder prePost = new StringBuilder();
                    for (int i = 0; i < paramList.size(); i++) {
                        // Adds a comma after every pair except the last.
                        if (i == paramList.size() - 1) {
                            prePost.append(paramList.get(i));
                        } else {
                            prePost.append(paramList.get(i));
                            prePost.append(",");
                        }
                    }
                    prePost.append(IMLS_NEGOTIATION);
                    String md5 = MD5Util.md5(prePost.toString());
                    LogUtil.e(TAG, "prePost MD5 = " + md5);
                    // If MD5Util.md5 returns null, the request is still sent, with a timestamp but
                    // no signature.
                    if (md5 != null) {
                        newFormBody.addEncoded(IMLS_SIGNATURE, md5);
                    }
                    Request newRequest = builder.post(newFormBody.build()).build();
                    return chain.proceed(newRequest);
                } else {
                    return chain.proceed(builder.build());
                }
            case GET:
                // Building right away gives a parsed copy to read names and values from while
                // builder1 is edited.
                HttpUrl.Builder builder1 = original.url().newBuilder();
                HttpUrl httpUrl = builder1.build();
                LogUtil.e(TAG, "get url = " + httpUrl.toString());
                Set<String> paramSet = httpUrl.queryParameterNames();
                List<String> paramList = new ArrayList<>();
                for (String name : paramSet) {
                    if (!TextUtils.equals(name, IMLS_TIMESTAMP) && !TextUtils.equals(name, IMLS_SIGNATURE)) {
                        // queryParameter returns the decoded first value for a name, so a name
                        // repeated in the URL adds only one pair to the signature, although all
                        // its values stay in the URL.
                        paramList.add(name + "=" + httpUrl.queryParameter(name));
                    } else {
                        if (TextUtils.equals(name, IMLS_TIMESTAMP)) {
                            // An existing timestamp or signature is removed from the URL and kept
                            // out of the signature, so the request carries only the fresh pair
                            // added below.
                            builder1.removeAllEncodedQueryParameters(IMLS_TIMESTAMP);
                        } else if (TextUtils.equals(name, IMLS_SIGNATURE)) {
                            builder1.removeAllEncodedQueryParameters(IMLS_SIGNATURE);
                        }
                    }
                    LogUtil.e(TAG, "paramename = " + name + " value = " + httpUrl.queryParameter(name));
                }
                long currentTime = System.currentTimeMillis();
                paramList.add(IMLS_TIMESTAMP + "=" + currentTime);
                Collections.sort(paramList);
                StringBuilder preGet = new StringBuilder();
                for (int i = 0; i < paramList.size(); i++) {
                    if (i == paramList.size() - 1) {
                        preGet.append(paramList.get(i));
                    } else {
                        preGet.append(paramList.get(i));
                        preGet.append(",");
                    }
                }
                preGet.append(IMLS_NEGOTIATION);
                // The timestamp put in the URL is the same currentTime that went into preGet, so
                // the two match.
                builder1.addEncodedQueryParameter(IMLS_TIMESTAMP, String.valueOf(currentTime));
                String md5 = MD5Util.md5(preGet.toString());
                LogUtil.e(TAG, "preGet MD5 = " + md5);
                if (md5 != null)
                    builder1.addEncodedQueryParameter(IMLS_SIGNATURE, MD5Util.md5(preGet.toString()));
                builder.url(builder1.build());
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            default:
                return chain.proceed(builder.build());
        }
    }
}

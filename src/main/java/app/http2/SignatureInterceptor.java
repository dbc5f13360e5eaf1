/*
 * OkHttp interceptor that adds an app key header and an app info header to every request, and
 * signs POST form bodies and GET query strings. In both cases it drops any existing iMlsTimestamp
 * and iMlsSignature values and collects the remaining parameters as decoded name=value strings. It
 * then adds a fresh millisecond timestamp, sorts the strings, joins them with commas and appends
 * APP_SECRET. The MD5 of that text is sent as iMlsSignature alongside the new timestamp. Other
 * methods, and POST bodies that are not forms, only get the headers.
 */
package app.http2;

import android.text.TextUtils;

import app.base2.AppGlobals;
import app.share.AppInfoUtil;

import com.ke.training.utils.MD5Util;
import com.cydetec.common.utils.base.LogUtil;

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

public class SignatureInterceptor implements Interceptor {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder preRequestBuilder = request.newBuilder();

        // Request customization: add signature
        preRequestBuilder.addHeader("iMlsAppKey", APP_KEY);
        preRequestBuilder.addHeader("X-App-Info", AppInfoUtil.getAppInfo(AppGlobals.getContext()));


        // Only form-encoded bodies are signed; any other POST body goes out with the added headers
        // but no timestamp or signature.
        if ("POST".equals(request.method())) {
            if (request.body() instanceof FormBody) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();

                LogUtil.e("TrainingInterceptor", "post url = " + request.url().toString());
                LogUtil.e("TrainingInterceptor", "formbody = " + formBody.toString());

                List<String> params = new ArrayList<>();
                for (int i = 0; i < formBody.size(); i++) {
                    String name = formBody.encodedName(i);
                    String value = formBody.encodedValue(i);

                    LogUtil.e("TrainingInterceptor", "post name = " + name + " value = " + URLDecoder.decode(value, "utf-8"));

                    // Old timestamp and signature fields are skipped so a request that passes
                    // through again is re-signed instead of carrying two copies; the body keeps
                    // values encoded while the signature input uses decoded ones.
                    if (!TextUtils.equals(name, "iMlsTimestamp") && !TextUtils.equals(name, "iMlsSignature")) {
                        formBodyBuilder.addEncoded(name, value);
                        params.add(name + "=" + URLDecoder.decode(value, "utf-8"));
                    }
                }

                long timestamp = System.currentTimeMillis();
                formBodyBuilder.addEncoded("iMlsTimestamp", String.valueOf(timestamp));
                params.add("iMlsTimestamp=" + timestamp);
                // The lexicographic sort makes the signature independent of parameter order: a=1,
                // b=2 and timestamp 1000 give the text a=1,b=2,iMlsTimestamp=1000 followed by the
                // secret.
                Collections.sort(params);
                StringBuilder prePostBuilder = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    if (i == params.size() - 1) {
                        prePostBuilder.append(params.get(i));
                    } else {
                        prePostBuilder.append(params.get(i));
                        prePostBuilder.append(",");
                    }
                }

                prePostBuilder.append(APP_SECRET);
                String md5 = MD5Util.md5(prePostBuilder.toString());
                LogUtil.e("TrainingInterceptor", "prePost MD5 = " + md5);
                // If MD5Util returns null the body still carries the new timestamp but no
                // signature field.
                if (md5 != null) {
                    formBodyBuilder.addEncoded("iMlsSignature", md5);
                }

                preRequestBuilder.post(formBodyBuilder.build());
                request = preRequestBuilder.build();

            }
        } else if ("GET".equals(request.method())) {

            HttpUrl.Builder newBuilder = request.url().newBuilder();
            HttpUrl httpUrl = newBuilder.build();
            LogUtil.e("TrainingInterceptor", "get url = " + httpUrl.toString());
            // queryParameterNames is a set, so a name repeated in the URL is signed once with its
            // first decoded value, while all copies stay in the URL.
            Set<String> paramNames = httpUrl.queryParameterNames();
            List<String> params = new ArrayList<>();
            String paramValue = null;
            for (String paramename : paramNames) {
                // Existing timestamp and signature parameters are removed from the builder rather
                // than signed, so they are replaced by the fresh pair added below.
                if (!TextUtils.equals(paramename, "iMlsTimestamp") && !TextUtils.equals(paramename, "iMlsSignature")) {
                    paramValue = httpUrl.queryParameter(paramename);
                    params.add(paramename + "=" + paramValue);
                } else if (TextUtils.equals(paramename, "iMlsTimestamp")) {
                    //重设timestamp
                    newBuilder.removeAllEncodedQueryParameters("iMlsTimestamp");
                } else if (TextUtils.equals(paramename, "iMlsSignature")) {
                    newBuilder.removeAllEncodedQueryParameters("iMlsSignature");
                }

                LogUtil.e("TrainingInterceptor", "paramename = " + paramename + " value = " + httpUrl.queryParameter(paramename));
            }
            long timestamp = System.currentTimeMillis();
            params.add("iMlsTimestamp=" + timestamp);
            Collections.sort(params);
            StringBuilder preGetBuilder = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                if (i == params.size() - 1) {
                    preGetBuilder.append(params.get(i));
                } else {
                    preGetBuilder.append(params.get(i));
                    preGetBuilder.append(",");
                }
            }

            preGetBuilder.append(APP_SECRET);

            // The same timestamp value was put into params, so the URL carries exactly the value
            // that was hashed.
            newBuilder.addEncodedQueryParameter("iMlsTimestamp", String.valueOf(timestamp));
            String md5 = MD5Util.md5(preGetBuilder.toString());
            LogUtil.e("TrainingInterceptor", "preGet MD5 = " + md5);
            if (md5 != null) {
                newBuilder.addEncodedQueryParameter("iMlsSignature", MD5Util.md5(preGetBuilder.toString()));
            }

            preRequestBuilder.url(newBuilder.build());

            request = preRequestBuilder.build();
        }
        return chain.proceed(preRequestBuilder.build());
    }
}

/*
 * Uploads a string or a local file in two requests: a pre-upload call that returns the target URL,
 * optional headers and the resulting file location, then the upload itself to that URL. The
 * business type picks the variant at each step. S3_BUSINESS_TYPE_SiNAN uses a form POST to
 * pre-upload, a POST to upload and returns filePath. Any other value uses a signed GET against the
 * gateway, a PUT to upload and returns downloadPath. Every failure is logged and returned as null,
 * never thrown, and the Retrofit service and config are static, so all instances share them.
 */
package com.ke.httpserver.s3file;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LJS3Api {

    private static final String S3_SERVER_DEBUG = "https://upload.example/web/file/";
    /**
     * Debug and release resolve to the same base URL, so the debug flag does not change where the
     * form pre-upload is sent.
     */
    private static final String S3_SERVER_RELEASE = S3_SERVER_DEBUG;

    private static final String S3_BUSINESS_TYPE_SiNAN = "appeal_evidence";

    private static final String PRE_UPLOAD_API = "uploadPath";

    private static final String HAISHEN_PRE_UPLOAD_API = "netstat/neteye/salvage/getUploadPath";

    /**
     * Static and reassigned by every constructor call, together with mConfig, so the last LJS3Api
     * built decides the service and config that all instances use.
     */
    private static LJS3ApiService mS3ApiService = null;

    private static LJS3ConfigApi mConfig = null;

    /**
     * Lenient parsing lets the converter accept slightly malformed JSON, and with HTML escaping
     * off, characters such as < and = stay literal when serialized.
     */
    private static Gson sGson = new GsonBuilder()
            .disableHtmlEscaping()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create();

    public LJS3Api(LJS3ConfigApi config) {
        mConfig = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, connect and write each time out after 15 seconds.
        builder.readTimeout((long) 15000, TimeUnit.MILLISECONDS)
                .connectTimeout((long) 15000, TimeUnit.MILLISECONDS)
                .writeTimeout((long) 15000, TimeUnit.MILLISECONDS);
        // If building Retrofit throws, the error is only logged and mS3ApiService keeps its
        // previous value; on the first construction that is null, which makes every upload return
        // null.
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(getBaseUri(mConfig.isDebug()))
                    .build();
            mS3ApiService = retrofit.create(LJS3ApiService.class);
        } catch (Throwable e) {
            LJQTools.w("LJTSSampleApi init exception:" + e.toString());
        }
    }

    interface LJS3ApiService {

        @Multipart
        @POST
        Call<LJS3HelperUploadFileRespBean> syncUploadFileByMultipart(@Url String urlPostfix, @Part MultipartBody.Part file);

        /**
         * Resolved relative to the base URL and sent as a form-encoded body built from the map.
         */
        @FormUrlEncoded
        @POST(PRE_UPLOAD_API)
        Call<LJS3PreUploadRespBean> syncSiNanPreUpload(@FieldMap Map<String, String> filedMap);


        /**
         * Sends the parameters as a query string, with a fixed JSON Content-Type header, to the
         * absolute URL given.
         */
        @Headers("Content-Type: application/json")
        @GET
        Call<LJS3PreUploadRespBean> syncPreUpload(@Header("Authorization") String authorization, @Url String url, @QueryMap Map<String, String> queryMap);

        @POST
        Call<Void> syncPostUploadFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody file);

        @PUT
        Call<Void> syncPutUploadFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody file);
    }

    private static String getBaseUri(boolean isDebug) {
        return isDebug ? S3_SERVER_DEBUG : S3_SERVER_RELEASE;
    }

    /**
     * Builds the Authorization value from the gateway access key pair held in LJGatewayAuthUtils,
     * the HTTP method, the relative API path rather than the full URI, the gateway host for the
     * current debug flag and the query map; mConfig must be set, since it is used without a null
     * check.
     */
    private String getGatewayAuthoriztionStr(String uriPath, String method, Map<String, String> queryMap) {
        LJGatewayConfigApi gatewayConfigApi = LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl;
        return LJGatewayAuthUtils.createAuthorizationStr(gatewayConfigApi.getAccessKeyId(), gatewayConfigApi.getAccessKeySecret(), method, uriPath, LJGatewayConstants.getHost(mConfig.isDebug()), queryMap);
    }

    private String getHaiShenPreUploadUri() {
        // A null config counts as release mode here.
        return LJGatewayConstants.getBaseUri(mConfig != null && mConfig.isDebug()) + HAISHEN_PRE_UPLOAD_API;
    }

    /**
     * platform is fixed to android; the other values are passed through as given.
     */
    private Map<String, String> getHaishenPreUploadParams(String appIdentifier, String businessType, String fileName, String contentType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appIdentifier", appIdentifier);
        map.put("businessType", businessType);
        map.put("fileName", fileName);
        map.put("platform", "android");
        map.put("contentType", contentType);
        return map;
    }

    /**
     * busiType is always S3_BUSINESS_TYPE_SiNAN, and fileSuffix may be null when the name has no
     * usable extension.
     */
    private Map<String, String> getPreUploadParams(String fileName, String fileSuffix, String contentType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("busiType", S3_BUSINESS_TYPE_SiNAN);
        map.put("contentType", contentType);
        map.put("fileName", fileName);
        map.put("fileSuffix", fileSuffix);
        return map;
    }


    /**
     * Returns the raw Retrofit response, or null when the service is missing, fileName is empty or
     * the call throws; HTTP error statuses are not filtered here, so callers must check the body.
     */
    private Response<LJS3PreUploadRespBean> syncPreUpload(String businessType, String fileName, String contentType) {
        if (mS3ApiService == null) {
            LJQTools.w("syncPreUpload>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            LJQTools.w("syncPreUpload>>fileName is empty !");
            return null;
        }
        try {
            Map<String, String> map = null;
            if ((S3_BUSINESS_TYPE_SiNAN).equals(businessType)) {
                String tmpFileName = fileName;
                String tmpFileSuffix = null;
                // Splits at the last dot: "report.txt" gives index 6, name "report" and suffix
                // "txt"; "archive." has nothing after its dot, so the full name is kept and the
                // suffix stays null.
                int index = fileName.lastIndexOf(".");
                if (index != -1 && (index + 1) < fileName.length()) {
                    tmpFileSuffix = fileName.substring(index + 1);
                    tmpFileName = fileName.substring(0, index);
                }
                map = getPreUploadParams(tmpFileName, tmpFileSuffix, contentType);
            } else {
                // The app identifier is the package name of the context held by LJQS3HttpManager,
                // or null if that manager has not been created yet.
                map = getHaishenPreUploadParams(LJQS3HttpManager.getAppPackageName(), businessType, fileName, contentType);
            }
            if (map == null || map.isEmpty()) {
                LJQTools.w("syncPreUpload>>queryMap is empty !");
                return null;
            }
            if ((S3_BUSINESS_TYPE_SiNAN).equals(businessType)) {
                return mS3ApiService.syncSiNanPreUpload(map).execute();
            }
            // The same map is passed to the signer and sent as the query; the signed path is the
            // relative API path, while the request goes to the full gateway URI.
            return mS3ApiService.syncPreUpload(getGatewayAuthoriztionStr(HAISHEN_PRE_UPLOAD_API, "GET", map), getHaiShenPreUploadUri(), map).execute();
        } catch (Throwable th) {
            LJQTools.w("syncPreUpload>>exception:" + th.toString());
            return null;
        }
    }

    /**
     * Runs the pre-upload, requires an uploadPath from it, uploads the string there and returns
     * filePath for S3_BUSINESS_TYPE_SiNAN or downloadPath otherwise, with null for any failure.
     * Unlike the file flow, it adds no Content-Type header when the server sends no headers.
     */
    private String syncUploadContentStep1(String businessType, MediaType mediaType, String fileName, String content) {
        if (mS3ApiService == null) {
            LJQTools.release_e("syncUploadFile>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            LJQTools.release_e("syncUploadFile>>fileName is empty !");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            LJQTools.release_e("syncUploadFile>>content is empty !");
            return null;
        }
        // A null mediaType sends an empty contentType to the pre-upload.
        Response<LJS3PreUploadRespBean> preUploadResponse = syncPreUpload(businessType, fileName, mediaType != null ? mediaType.toString() : ("" + ""));
        if (preUploadResponse == null) {
            LJQTools.release_e("syncUploadFile >> preUpload response is null !");
            return null;
        }
        LJS3PreUploadRespBean responseBean = preUploadResponse.body();
        if (responseBean == null || responseBean.data == null) {
            LJQTools.release_e("syncUploadFile >> preUpload responseBean is null !");
            return null;
        }
        if (TextUtils.isEmpty(responseBean.data.uploadPath)) {
            LJQTools.release_e("syncUploadFile >> preUpload response uploadPath is null !");
            return null;
        }
        Response<Void> response = syncUploadContentStep2(businessType, responseBean.data.uploadPath, responseBean.data.header, content);
        // A non-2xx upload status counts as failure even though the pre-upload succeeded; on
        // success the returned path can still be null if the server left that field out.
        if (response != null && response.isSuccessful()) {
            String downloadFilePath = (S3_BUSINESS_TYPE_SiNAN).equals(businessType) ? responseBean.data.filePath : responseBean.data.downloadPath;
            LJQTools.release_e("syncUploadFile >> uploadFile Successful,downloadFilePath:" + downloadFilePath);
            return downloadFilePath;
        } else {
            LJQTools.release_e("syncUploadFile >> uploadFile Failed");
            return null;
        }
    }

    private Response<Void> syncUploadContentStep2(String businessType, String url, Map<String, String> headers, String content) {
        if (mS3ApiService == null) {
            LJQTools.w("syncUploadFile>>mS3ApiService is null !");
            return null;
        }
        LJQTools.i("syncUploadFile>>url:" + url);
        if (TextUtils.isEmpty(url)) {
            LJQTools.w("syncUploadFile>>content is empty !");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            LJQTools.w("syncUploadFile>>content is empty !");
            return null;
        }
        // Drops server headers whose value is null or empty; the rest are sent as given.
        Map<String, String> validHeaders = new HashMap<>();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    validHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The body has no media type, so any Content-Type must come from the forwarded headers;
        // the string is encoded as UTF-8, and contentLength is its byte count, which is 0 only for
        // empty content.
        RequestBody requestBody = RequestBody.create((MediaType) null, content);
        try {
            long contentLength = requestBody.contentLength();
            if (contentLength <= 0) {
                LJQTools.i("syncUploadFile>>requestBody is null !");
                return null;
            }
        } catch (Throwable e) {
            LJQTools.i("syncUploadFile>> e:" + e.toString());
            return null;
        }
        try {
            // S3_BUSINESS_TYPE_SiNAN uploads with POST; every other type uses PUT.
            if ((S3_BUSINESS_TYPE_SiNAN).equals(businessType)) {
                Call<Void> call = mS3ApiService.syncPostUploadFile(url, validHeaders, requestBody);
                return call.execute();
            }
            Call<Void> call = mS3ApiService.syncPutUploadFile(url, validHeaders, requestBody);
            return call.execute();
        } catch (Throwable e2) {
            LJQTools.i("syncUploadFile>> e2:" + e2.toString());
            return null;
        }
    }


    /**
     * Same two-step flow as the content upload, but it reads a local file. An empty fileName
     * defaults to the file's own name, and any exception along the way is caught, logged and
     * turned into null.
     */
    private String syncUploadFileStep1(String businessType, MediaType mediaType, String fileName, String filePath) {
        if (mS3ApiService == null) {
            LJQTools.i("syncUploadFileWithFile>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            LJQTools.i("syncUploadFileWithFile>>filePath is empty !");
            return null;
        }
        try {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                LJQTools.i("syncUploadFileWithFile>>file is not exist or not file !");
                return null;
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = file.getName();
            }
            Response<LJS3PreUploadRespBean> preUploadResponse = syncPreUpload(businessType, fileName, mediaType != null ? mediaType.toString() : "" + "");
            if (preUploadResponse == null) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload response is null !");
                return null;
            }
            LJS3PreUploadRespBean responseBean = preUploadResponse.body();
            if (responseBean == null || responseBean.data == null) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload responseBean is null !");
                return null;
            }
            if (TextUtils.isEmpty(responseBean.data.uploadPath)) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload response uploadPath is null !");
                return null;
            }
            // When the server supplies no headers, a Content-Type taken from mediaType is added so
            // the upload is typed; when the server does send headers, mediaType is not merged in.
            // This changes the response bean in place.
            if (responseBean.data.header == null && mediaType != null) {
                responseBean.data.header = new HashMap<>();
                responseBean.data.header.put("Content-Type", mediaType.toString());
            }
            Response<Void> response = syncUploadFileStep2(businessType, responseBean.data.uploadPath, responseBean.data.header, filePath);
            if (response != null && response.isSuccessful()) {
                String downloadFilePath = (S3_BUSINESS_TYPE_SiNAN).equals(businessType) ? responseBean.data.filePath : responseBean.data.downloadPath;
                LJQTools.release_e("syncUploadFileWithFile >> uploadFile Successful,downloadFilePath:" + downloadFilePath);
                return downloadFilePath;
            } else {
                LJQTools.release_e("syncUploadFileWithFile >> uploadFile Failed");
                return null;
            }
        } catch (Throwable e) {
            LJQTools.w("syncUploadFileWithFile>>e:" + e.toString());
            return null;
        }
    }


    private Response<Void> syncUploadFileStep2(String businessType, String url, Map<String, String> headers, String filePath) {
        if (mS3ApiService == null) {
            LJQTools.i("syncUploadFile>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            LJQTools.i("syncUploadFile>>url is empty !");
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            LJQTools.i("syncUploadFile>>filePath is empty !");
            return null;
        }
        try {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                LJQTools.i("syncUploadFile>>file is not exist or not file !");
                return null;
            }
            Map<String, String> validHeaders = new HashMap<>();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        validHeaders.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The body streams the file with no media type; contentLength is the file size, so an
            // empty file is rejected before any network call.
            RequestBody requestBody = RequestBody.create((MediaType) null, file);
            long contentLength = requestBody.contentLength();
            if (contentLength <= 0) {
                LJQTools.i("syncUploadFile>>requestBody is null !");
                return null;
            }
            if ((S3_BUSINESS_TYPE_SiNAN).equals(businessType)) {
                Call<Void> call = mS3ApiService.syncPostUploadFile(url, validHeaders, requestBody);
                return call.execute();
            }
            Call<Void> call = mS3ApiService.syncPutUploadFile(url, validHeaders, requestBody);
            return call.execute();
        } catch (Throwable e) {
            LJQTools.w("syncUploadFile>>e:" + e.toString());
            return null;
        }
    }

    /**
     * Returns the stored file location on success or null on any failure, like the other public
     * entry points.
     */
    public String syncUploadContent(String businessType, MediaType mediaType, String fileName, String content) {
        return syncUploadContentStep1(businessType, mediaType, fileName, content);
    }

    /**
     * Always uses S3_BUSINESS_TYPE_SiNAN and uploads the given string, not a file.
     */
    @Deprecated
    public String syncUploadFile(MediaType mediaType, String fileName, String content) {
        return syncUploadContentStep1(S3_BUSINESS_TYPE_SiNAN, mediaType, fileName, content);
    }

    /**
     * Fixes the business type to S3_BUSINESS_TYPE_SiNAN.
     */
    public String syncUploadFileWithFile(MediaType mediaType, String fileName, String filePath) {
        return syncUploadFileStep1(S3_BUSINESS_TYPE_SiNAN, mediaType, fileName, filePath);
    }

    public String syncUploadFileWithFile(String businessType, MediaType mediaType, String fileName, String filePath) {
        return syncUploadFileStep1(businessType, mediaType, fileName, filePath);
    }
}

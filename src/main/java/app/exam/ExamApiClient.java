/*
 * Wraps the examination service so screens can fetch exam lists, fight details, growth sign and
 * unread counts, start a fight, download a file and upload an audio answer. The simple fetches
 * hand a Retrofit call, a tag and the caller's callback to HttpRequestHelper.request. The audio
 * upload chains four requests: get a signature, exchange it for upload info, post the file to
 * storage with multipart headers, then report completion. The signature and vodSessionKey passed
 * between those steps live in a ThreadLocal, so the chained steps must run on the thread that ran
 * the first one.
 */
package app.exam;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.fight.ExaminationApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.discovery.GrowthSign;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.bean.fight.GetExamListResultInfo;
import com.cydetec.zhidao.bean.fight.GetUnReadMsgInfo;
import com.cydetec.zhidao.bean.fight.GetUploadInfo;
import com.cydetec.zhidao.bean.fight.SignatureInfo;
import com.cydetec.zhidao.bean.fight.StartFightInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.bean.fight.UploadResultInfo;
import com.cydetec.zhidao.bean.fight.UploadSessionInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.bean.fight.UserFightInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import app.transfer.DownloadCallback;
import app.transfer.UploadCallback2;

public class ExamApiClient {

    private ExaminationApiService examApi;

    /**
     * Per-thread upload state: the first step of uploadAudio sets it and later steps read it with
     * get(), which returns null on any thread that did not set it.
     */
    private ThreadLocal<UploadSessionInfo> uploadSession = new ThreadLocal<>();

    public ExamApiClient(){
        examApi = RetrofitUtil.createService(ExaminationApiService.class);
    }

    /**
     * Subscribes the callback to the download Observable; the overload further down returns the
     * Observable instead.
     */
    public void downloadFile(String fileUrl, DownloadCallback<ResponseBody> callback) {
        examApi.downloadFile(fileUrl).subscribe(callback);
    }

    public void fetchFightDetail(final int examId, boolean announced, final HttpCallback2<UserFightDetailInfo> callback){
        HttpRequestHelper.request("getFightDetailInfo", examApi.getFightDetailInfo(examId, announced), callback);
    }

    public void fetchExamList(int pageNum, int pageSize, final HttpCallback2<GetExamListResultInfo> callback) {
        // The service takes pageSize before pageNum, the reverse of this method's parameters.
        HttpRequestHelper.request("getExamList", examApi.getExamList(pageSize, pageNum), callback);
    }

    public void fetchGrowthSign(final HttpCallback2<GrowthSign> callback){
        HttpRequestHelper.request("getGrowthSignInfo", examApi.getGrowthSignInfo(), callback);
    }

    public void fetchUnReadCount(HttpCallback2<BaseInfoResult<GetUnReadMsgInfo>> callback) {
        HttpRequestHelper.request("getUnReadInfoCount", examApi.getUnReadInfoCount(), callback);
    }

    public void startFight(final int examId, final HttpCallback2<StartFightInfo> callback){
        HttpRequestHelper.request("startFight", examApi.startFight(examId), callback);
    }

    /**
     * Subscribes the callback to the chained upload below, so it receives only the final result or
     * the first error from any step.
     */
    public void uploadAudio(AudioInfo body, RequestBody file, final UploadCallback2<UploadFinishInfo> callback) {
        uploadAudio(body, file).subscribe(callback);
    }

    /**
     * The same four steps as one Observable, for callers that subscribe through their own helper.
     */
    public Observable<UploadFinishInfo> uploadAudio(final AudioInfo body, final RequestBody file) {
        // Step 1 requests a signature. Step 2 saves it in a new session object for this thread and
        // sends it along with the audio's name, type and size.
        return examApi.getAudioSignature()
                .flatMap(new Func1<SignatureInfo, Observable<GetUploadInfo>>() {
                    @Override
                    public Observable<GetUploadInfo> call(SignatureInfo result) {
                        String sign = result.getSignature();
                        UploadSessionInfo ius = new UploadSessionInfo();
                        ius.setSignature(sign);
                        uploadSession.set(ius);
                        return examApi.getUploadInfo(buildAudioSignatureBody(sign, body.getAudioName(), body.getAudioType(), body.getFileSize()));
                    }
                }).flatMap(new Func1<GetUploadInfo, Observable<UploadResultInfo>>() {
            @Override
            public Observable<UploadResultInfo> call(GetUploadInfo result) {
                // Step 3 records the session key that step 4 needs. It then posts the file with
                // one random boundary, which feeds both the Content-Type header and the multipart
                // body, because the header must name the boundary the body actually uses.
                uploadSession.get().setVodSessionKey(result.getData().getVodSessionKey());
                String boundary = UUID.randomUUID().toString();
                String path = buildStoragePath(result);
                return examApi.getUploadResult(path, buildUploadHeaders(result, boundary), buildMultipartBody(boundary, file));
            }
                }).flatMap(new Func1<UploadResultInfo, Observable<UploadFinishInfo>>() {
            @Override
            public Observable<UploadFinishInfo> call(UploadResultInfo result) {
                // Step 4 ignores the storage response and reports completion with the signature
                // and session key saved by the earlier steps.
                return examApi.uploadFinish(buildUploadFinishBody(uploadSession.get().getSignature(), uploadSession.get().getVodSessionKey()));
            }
        });
    }

    /**
     * The file at fileUrl, as the body of one request.
     */
    public Observable<ResponseBody> downloadFile(String fileUrl) {
        return examApi.downloadFile(fileUrl);
    }

    /**
     * On JSONException the error is logged, json stays empty, and a body holding the empty string
     * is still returned rather than null, so the chain goes on.
     */
    private RequestBody buildAudioSignatureBody(String signature, String name, String type, long size) {
        String json = "";
        try {
            JSONObject body = new JSONObject();
            body.put("signature", signature);
            body.put("videoName", name);
            body.put("videoType", type);
            body.put("videoSize", size);
            json = body.toString();
        } catch (JSONException e) {
            LogUtil.w(ExamApiClient.class.getSimpleName(), e.getMessage(), e);
        }
        return RequestBody.create(MediaType.parse("application/json"), json);
    }


    /**
     * Arguments pass to userFight in the same order as here, with sort unchanged.
     */
    public void fetchUserFight(int pageSize, int pageNum, String sort, final HttpCallback2<UserFightInfo> callback){
        HttpRequestHelper.request("userFight", examApi.userFight(pageSize, pageNum, sort), callback);
    }

    /**
     * Joins app id and bucket with a slash, then appends the storage path with no separator; for
     * example, app id 100, bucket b and path /a/x yield 100/b/a/x.
     */
    private String buildStoragePath(GetUploadInfo info) {
        String path = identityPath(info.getData().getVideo().getStoragePath());
        return info.getData().getStorageAppId() + "/" + info.getData().getStorageBucket() + path;
    }

    /**
     * Returns the path unchanged.
     */
    private String identityPath(String path) {
        return path;
    }

    /**
     * ThirdAuthorization carries the storage signature from the upload info. The boundary here
     * must be the one given to buildMultipartBody.
     */
    private Map<String, Object> buildUploadHeaders(GetUploadInfo info, String boundary) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("ThirdAuthorization", info.getData().getVideo().getStorageSignature());
        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
        headers.put("Connection", "Keep-Alive");
        headers.put("Accept", "*/*");
        headers.put("X-Login-Token", "ignore");
        headers.put("User-Agent", "cos-android-sdk-v4.1.4.3.6");
        return headers;
    }

    /**
     * Builds the form with op=upload, insertOnly=0 and the file as part filecontent, using the
     * caller's boundary instead of a generated one so it matches the header.
     */
    private MultipartBody buildMultipartBody(String boundary, RequestBody body) {
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary);
        builder.setType(MediaType.parse("multipart/form-data"));
        builder.addFormDataPart("op", "upload");
        builder.addFormDataPart("insertOnly", "0");
        builder.addFormDataPart("filecontent", "filecontent", body);
        return builder.build();
    }

    /**
     * Same fallback as the signature body: a JSONException is logged and a body with an empty
     * string is sent.
     */
    private RequestBody buildUploadFinishBody(String signature, String vodKey) {
        String json = "";
        try {
            JSONObject body = new JSONObject();
            body.put("signature", signature);
            body.put("vodSessionKey", vodKey);
            json = body.toString();
        } catch (JSONException e) {
            LogUtil.w(ExamApiClient.class.getSimpleName(), e.getMessage(), e);
        }
        return RequestBody.create(MediaType.parse("application/json"), json);
    }
}

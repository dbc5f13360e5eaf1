/*
 * Talks to the exam and fight endpoints through a Retrofit-generated ExaminationApiService. It
 * covers unread counts, fight details, exam lists, starting and answering fights, file download
 * and a multi-step audio upload. Simple queries go through HttpUtil.request with a tag and a
 * callback, while download and upload subscribe listeners directly to RxJava Observables. The
 * upload chains four requests in a fixed order: fetch a signature, request upload info with it,
 * post the file as multipart to the returned storage path, then commit. A ThreadLocal
 * UploadSessionInfo carries the signature and session key between these steps.
 */
package com.cydetec.zhidao.api.fight;

import com.cydetec.zhidao.bean.account.BaseInfoResult;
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
import com.cydetec.zhidao.module.fight.load.DownloadListener;
import com.cydetec.zhidao.module.fight.load.UploadListener;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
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

/**
 * 对战接口
 */

public class ExaminationApiServiceImpl {
    /**
     * Set by the first upload step, extended by the second and read by the commit step. Each new
     * signature replaces the previous UploadSessionInfo.
     */
    private ThreadLocal<UploadSessionInfo> sessionInfoThreadLocal = new ThreadLocal();
    private ExaminationApiService service;

    public ExaminationApiServiceImpl() {
        this.service = RetrofitUtil.createService(ExaminationApiService.class);
    }

    public void getUnReadInfoCount(final HttpResponse<GetUnReadMsgInfo> response) {
        // The count comes inside BaseInfoResult (as ExamApiClient reads it); its data is handed on.
        HttpUtil.request("getUnReadInfoCount", this.service.getUnReadInfoCount(), new HttpResponse<BaseInfoResult<GetUnReadMsgInfo>>() {
            @Override
            public void onSuccess(BaseInfoResult<GetUnReadMsgInfo> result) {
                // A null result is passed on as null data instead of being treated as a failure,
                // so the caller's onSuccess must accept null.
                response.onSuccess(result == null ? null : result.getData());
            }

            @Override
            public void onFailure(HttpCode code) {
                response.onFailure(code);
            }
        });
    }

    public void getFightDetailById(int id, boolean immediate, HttpResponse<UserFightDetailInfo> response) {
        HttpUtil.request("getFightDetailInfo", this.service.getFightDetailInfo(id, immediate), response);
    }

    public void getExamList(int pindex, int pageSize, HttpResponse<GetExamListResultInfo> response) {
        HttpUtil.request("getExamList", this.service.getExamList(pageSize, pindex), response);
    }

    public void downloadFile(String url, DownloadListener<ResponseBody> downloadListener) {
        // Nothing is returned, so the caller learns of the body or an error only through the
        // listener.
        this.service.downloadFile(url).subscribe(downloadListener);
    }

    public void getUpLoadInfo(final AudioInfo audioInfo, final RequestBody body, final UploadListener<UploadFinishInfo> listener) {
        // Each flatMap runs only after the previous request emits, which gives the order
        // signature, upload info, storage upload, commit. An error at any step skips the remaining
        // steps and goes to the listener's error path.
        this.service.getAudioSignature().flatMap(new Func1<SignatureInfo, Observable<GetUploadInfo>>() {
            @Override
            public Observable<GetUploadInfo> call(SignatureInfo signatureInfo) {
                String signature = signatureInfo.getSignature();
                UploadSessionInfo info = new UploadSessionInfo();
                info.setSignature(signature);
                ExaminationApiServiceImpl.this.sessionInfoThreadLocal.set(info);
                return ExaminationApiServiceImpl.this.service.getUploadInfo(ExaminationApiServiceImpl.this.getUploadInfoBody(signature, audioInfo.getAudioName(), audioInfo.getAudioType(), audioInfo.getFileSize()));
            }
        }).flatMap(new Func1<GetUploadInfo, Observable<UploadResultInfo>>() {
            @Override
            public Observable<UploadResultInfo> call(GetUploadInfo getUploadInfo) {
                // The session key from the upload info is stored so the commit step can send it
                // together with the signature.
                ExaminationApiServiceImpl.this.sessionInfoThreadLocal.get().setVodSessionKey(getUploadInfo.getData().getVodSessionKey());
                // A single boundary is generated and used both in the Content-Type header and in
                // the multipart body, so the receiver can split the parts. If the two did not
                // match, the body could not be parsed.
                String boundary = UUID.randomUUID().toString();
                return ExaminationApiServiceImpl.this.service.getUploadResult(ExaminationApiServiceImpl.this.getPath(getUploadInfo), ExaminationApiServiceImpl.this.getHeaders(getUploadInfo, boundary), ExaminationApiServiceImpl.this.getMultipartBody(boundary, body));
            }
        }).flatMap(new Func1<UploadResultInfo, Observable<UploadFinishInfo>>() {
            @Override
            public Observable<UploadFinishInfo> call(UploadResultInfo uploadResultInfo) {
                // The storage upload's result is not read; its arrival is only the trigger for the
                // commit, which sends the saved signature and session key.
                return ExaminationApiServiceImpl.this.service.uploadFinish(ExaminationApiServiceImpl.this.getCommitUploadBody(ExaminationApiServiceImpl.this.sessionInfoThreadLocal.get().getSignature(), ExaminationApiServiceImpl.this.sessionInfoThreadLocal.get().getVodSessionKey()));
            }
        }).subscribe(listener);
    }

    private RequestBody getCommitUploadBody(String signature, String vodSessionKey) {
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("signature", signature);
            json.put("vodSessionKey", vodSessionKey);
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, body stays "" and a request with an empty JSON body is
        // still sent.
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    private RequestBody getUploadInfoBody(String sign, String audioName, String audioType, long fileSize) {
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("signature", sign);
            json.put("videoName", audioName);
            json.put("videoType", audioType);
            // The audio name, type and size are sent under video keys, with the size as a number.
            json.put("videoSize", fileSize);
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    private String getPath(GetUploadInfo getUploadInfo) {
        // Joins the app id, a slash, the bucket and the storage path with no separator before the
        // path, so app id 100, bucket "audio" and path "/p/a.amr" give "100/audio/p/a.amr".
        return getUploadInfo.getData().getStorageAppId() + "/" + getUploadInfo.getData().getStorageBucket() + encodeRemotePath(getUploadInfo.getData().getVideo().getStoragePath());
    }

    private Map<String, Object> getHeaders(GetUploadInfo getUploadInfo, String boundary) {
        Map<String, Object> headers = new HashMap();
        // The storage signature from the upload info authorizes the multipart post, and the
        // Content-Type carries the shared boundary.
        headers.put("ThirdAuthorization", getUploadInfo.getData().getVideo().getStorageSignature());
        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
        headers.put("Connection", "Keep-Alive");
        headers.put("Accept", "*/*");
        headers.put("X-Login-Token", "ignore");
        headers.put("User-Agent", "cos-android-sdk-v4.1.4.3.6");
        return headers;
    }

    private MultipartBody getMultipartBody(String boundary, RequestBody body) {
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary).setType(MediaType.parse("multipart/form-data"));
        builder.addFormDataPart("op", "upload");
        builder.addFormDataPart("insertOnly", "0");
        // The file goes in as a form part named "filecontent" with file name "filecontent", after
        // the op and insertOnly fields.
        builder.addFormDataPart("filecontent", "filecontent", body);
        return builder.build();
    }

    private String encodeRemotePath(String path) {
        // Returns the path unchanged, so the storage path is used exactly as the server gave it.
        return path;
    }

    public void startFight(int examId, HttpResponse<StartFightInfo> response) {
        // Starts a fight for the given exam id and returns StartFightInfo through the callback.
        HttpUtil.request("startFight", this.service.startFight(examId), response);
    }

    public void userFight(int answerId, int answerType, String contentId, HttpResponse<UserFightInfo> response) {
        // The answer id, answer type and content id are forwarded unchanged, and the outcome
        // arrives as UserFightInfo.
        HttpUtil.request("userFight", this.service.userFight(answerId, answerType, contentId), response);
    }
}

/*
 * Collects the audio bytes pushed through the AudioUploader callbacks, cuts them into slices by
 * playing time, keeps the most recent slices, and posts each slice as Base64 inside a JSON request
 * to the upload URL returned by a start request. uploadStart must succeed first: until it stores
 * the start data, getAudioSlice drops incoming bytes and uploadAudio sends nothing. onUploadStart
 * must run before any slice arrives, because it creates the buffers and sets the audio parameters
 * the duration check divides by. A failed slice request is retried with a cloned call, counted per
 * request id, until the retry limit or the cancel flag stops it. A server status of "resend"
 * re-uploads cached slices, and "reset" restarts numbering under a new session id.
 */
package com.ke.training.intellect.audio;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.ke.training.intellect.audio.model.AudioSliceData;
import com.ke.training.intellect.audio.model.AudioStartData;
import com.ke.training.intellect.audio.model.AudioStartResult;
import com.ke.training.intellect.audio.model.AudioUploadResult;
import com.ke.training.intellect.audio.model.DeviceInfo;
import com.ke.training.intellect.audio.param.AudioUploadEndParam;
import com.ke.training.intellect.audio.param.AudioUploadSliceParam;
import com.ke.training.intellect.audio.param.AudioUploadStartParam;
import com.ke.training.intellect.audio.service.AudioService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 音频数据缓存、请求参数配置、请求切片音频
 */
public class AudioUploadManager implements AudioUploader {

    //raw音频数据缓存，类型为byte
    private List<Byte> byteList;
    //当前切片的开始时间，类型为long
    private long startTime;
    //单个音频切片序列号
    private int mSeqIndex;
    //当前音频的采样率
    private int mSampleRate;
    //当前音频的采样格式
    private int mSampleFmt;
    //当前音频的声道数
    private int mChannelCount;
    //默认的编码格式
    private static final String SPEECH_FORMAT = AudioEncoderType.OPUS.getName();
    //指定编码格式
    private String mSpeechFormat;
    //音频服务
    private AudioService mAudioService;
    //AudioStartData数据Model
    private AudioStartData mAudioStartData;
    //录音初始接口Model
    private AudioUploadStartParam mAudioUploadStartParam;
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Only the latest 30 slices are cached, so a resend can reach back at most 30 sequence ids;
     * ids evicted earlier are skipped.
     */
    private static final int MAX_STORE_AUDIO_COUNT = 30;
    /**
     * Number of retries after the first attempt. With 5, a failing slice is sent 6 times: counts
     * go 1..5 on retries, and the next failure finds 5 >= 5 and stops. With 0, one retry still
     * happens, because the first failure finds no record yet.
     */
    private int mRetryMaxCount = MAX_RETRY_COUNT;
    private static final String AUDIO_SOURCE = "Native_Android";
    //切片重试记录
    private ConcurrentHashMap<String, Integer> mPackageRetryRecords = new ConcurrentHashMap<>();
    /**
     * Makes the read-then-put on a retry count atomic, which the ConcurrentHashMap alone does not.
     */
    private ReentrantLock mLock = new ReentrantLock();
    /**
     * When true, no new slice request is enqueued and failed ones are not retried.
     */
    private AtomicBoolean mCancelRequest = new AtomicBoolean();
    //缓存音频切片数据
    private SparseArray<AudioSliceData> audioTimeSparseArray;
    //上传结果回调
    private AudioResultCallback mAudioResultCallback;
    private OnInitListener onInitListener;
    private OnAudioEndListener onAudioEndListener;
    //服务端reset后下发的sessionId
    private String mSessionID;


    public AudioUploadManager(AudioResultCallback audioResultCallback, OnAudioEndListener onAudioEndListener) {
        this(audioResultCallback, onAudioEndListener, MAX_RETRY_COUNT, SPEECH_FORMAT);
    }

    /**
     * The init listener is not a constructor argument; it must be set with setOnInitListener
     * before the start response is handled, or init results go unreported.
     */
    public AudioUploadManager(AudioResultCallback audioResultCallback, OnAudioEndListener onAudioEndListener, int retryCount, String speechFormat) {
        this.mAudioResultCallback = audioResultCallback;
        this.mRetryMaxCount = retryCount;
        this.mSpeechFormat = speechFormat;
        mCancelRequest.set(false);
        this.onAudioEndListener = onAudioEndListener;
        mAudioService = TrainingServiceGenerator.createService(AudioService.class);
    }

    /**
     * Stores param for later slice and end requests. On a response with code 0 it keeps the start
     * data (token, upload URL, session id, slice interval) that every later upload needs.
     */
    public void uploadStart(AudioUploadStartParam param) {
        mAudioUploadStartParam = param;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(param));
        //通知服务端，音频播报开始(获取token以及上传地址)
        HttpUtil.request("AudioUploadManager_uploadStart",
                mAudioService.audioStart(requestBody, String.valueOf(System.currentTimeMillis()), "application/json"),
                new HttpResponse<AudioStartResult>() {
                    @Override
                    public void onSuccess(AudioStartResult result) {
                        // A nonzero code leaves mAudioStartData unset and reports initFailure.
                        if (result.code == 0) {
                            mAudioStartData = result.getData();
                        } else {
                            if (onInitListener != null) {
                                onInitListener.initFailure();
                            }
                            return;
                        }
                        if (onInitListener != null) {
                            onInitListener.initSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (onInitListener != null) {
                            onInitListener.initFailure();
                        }
                    }
                });
    }

    /**
     * 重新发送语音切片
     *
     * @param begin     开始
     * @param end       结束
     * @param isReplace 是否从1开始重新编号
     */
    public void uploadAudioReSend(int begin, int end, boolean isReplace) {
        // end is exclusive. With begin 4, end 7 and isReplace true, cached slices 4, 5 and 6 are
        // sent as ids 1, 2 and 3. With isReplace false, they keep ids 4, 5 and 6.
        int i = 1;
        for (int j = begin; j < end; j++) {
            if (isReplace) {
                uploadAudio(i, audioTimeSparseArray.get(j));
            } else {
                uploadAudio(j, audioTimeSparseArray.get(j));
            }
            i++;
        }
    }

    /**
     * 上传新的切片
     *
     * @param seqID                id
     * @param audioSliceDataSparse sparse
     */
    public void uploadAudio(int seqID, AudioSliceData audioSliceDataSparse) {
        // A null slice, either evicted from the cache or never stored, is skipped without any
        // callback.
        if (audioSliceDataSparse != null) {
            uploadAudio(seqID, list2byte(audioSliceDataSparse.getSpeechList()),
                    audioSliceDataSparse.getSpeechList().size(), audioSliceDataSparse.getStartTime(),
                    audioSliceDataSparse.getEndTime());
        }
    }

    /**
     * Encodes the first len bytes of speech. Nothing is sent while start data or the start param
     * is missing, so slices produced before init succeeds are lost.
     */
    public void uploadAudio(int seqID, byte[] speech, int len, long startTime, long endTime) {
        if (len < 0 || speech == null || speech.length == 0) {
            return;
        }
        // NO_WRAP keeps the Base64 text on one line so it fits a single JSON string field.
        String encoded = Base64.encodeToString(speech, 0, len, Base64.NO_WRAP);
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        if (mAudioStartData == null) {
            //空判断
            return;
        }
        if (mAudioUploadStartParam == null) {
            return;
        }
        AudioUploadSliceParam audioUploadSliceParam = new AudioUploadSliceParam();
        audioUploadSliceParam.setTrainPattern(mAudioUploadStartParam.getTrainPattern());
        audioUploadSliceParam.setBusiness(mAudioUploadStartParam.getBusiness());
        audioUploadSliceParam.setTrainId(mAudioUploadStartParam.getTrainId());
        audioUploadSliceParam.setToken(mAudioStartData.getUploadToken());
        //reset后下发的sessionId，为空时使用接口返回的sessionId
        audioUploadSliceParam.setSessionId(TextUtils.isEmpty(mSessionID) ? mAudioStartData.getSessionId() : mSessionID);
        //接口返回的sessionId字段
        audioUploadSliceParam.setOriginSessionId(mAudioStartData.getSessionId());
        //采用指定的编码格式
        audioUploadSliceParam.setFormat(mSpeechFormat);
        //设置切片数据
        audioUploadSliceParam.setSpeech(encoded);
        //序列id
        audioUploadSliceParam.setSequenceId(seqID);
        //开始和结束时间
        audioUploadSliceParam.setStartTime(startTime);
        audioUploadSliceParam.setEndTime(endTime);
        //设备信息
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform(getPlatformInfo());
        deviceInfo.setVersion(BaseApplicationLike.appVersion());
        audioUploadSliceParam.setDeviceInfo(deviceInfo);
        audioUploadSliceParam.setSource(AUDIO_SOURCE);
        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(audioUploadSliceParam));
        //使用上传封装类
        String requestId = UUID.randomUUID().toString();
        // The header always carries the session id from the start response, while the body may
        // carry the one issued by a server reset.
        Call<AudioUploadResult> call = mAudioService.audioSendSlice(mAudioStartData.getUploadUrl(), requestBody2,
                mAudioStartData.getSessionId(), "application/json", "Keep-Alive");
        sendRequest(requestId, seqID, call);
    }

    /**
     * Clears any reset session id, so slices use the start response's session id until the server
     * issues a new one.
     */
    @Override
    public void onUploadStart(int sampleRate, int sampleFormat, int channelCount) {
        mSampleRate = sampleRate;
        mSampleFmt = sampleFormat;
        mChannelCount = channelCount;
        reSet("");
    }

    /**
     * 录音开始，重置部分数据配置
     */
    private void reSet(String sessionId) {
        //每次初始化各种参数，为重新开始录音做准备
        startTime = System.currentTimeMillis();
        // Starting at 0 makes the first slice get id 1, because getAudioSlice pre-increments.
        mSeqIndex = 0;
        byteList = new ArrayList<>();
        // A new array discards cached slices, so after a reset no earlier slice can be resent.
        audioTimeSparseArray = new SparseArray<>();
        mSessionID = sessionId;
    }

    /**
     * 将list转换为音频数据的数组
     *
     * @param list list
     * @return byte []
     */
    private byte[] list2byte(List<Byte> list) {
        byte[] result = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Bytes arriving before the start data is stored are dropped, not buffered.
     */
    @Override
    public void getAudioSlice(byte[] data, int size) {
        //判断是否已经获取到AudioStartData数据
        if (mAudioStartData != null) {
            for (int i = 0; i < size; i++) {
                byteList.add(data[i]);
            }
            int sliceIntervalMs;
            //获取每个声音切片的时长
            if (mAudioStartData.getSliceIntervalMs() != null) {
                sliceIntervalMs = mAudioStartData.getSliceIntervalMs();
            } else {
                // Falls back to 300 ms slices when the start response gives no interval.
                sliceIntervalMs = 300;
            }
            //如果当前不到指定切片时长，则继续录制，否则保存当前切片数据
            //byteList.size()*8*1000/mSampleRate/mSampleFmt/mChannelCount 为当前音频的时长
            LogUtil.d("dev_tag01", "time: " + byteList.size() * 8 * 1000 / mSampleRate / mSampleFmt / mChannelCount + " mSampleRate: " + mSampleRate + " mSampleFmt: " + mSampleFmt + " mChannelCount: " + mChannelCount + " sliceIntervalMs: " + sliceIntervalMs);
            // Buffered duration in ms uses integer division. For example, with 16000, 16 and 1
            // this is bytes / 32, so a 300 ms slice closes once 9600 bytes are buffered.
            if (byteList.size() * 8 * 1000 / mSampleRate / mSampleFmt / mChannelCount >= sliceIntervalMs) {
                long endRecodeTime = System.currentTimeMillis();
                // The cached slice keeps its own copy of the bytes: byteList is cleared after the
                // upload call below, and a resend reads the cached slice.
                AudioSliceData audioSliceDataSparse = new AudioSliceData(startTime, endRecodeTime, new ArrayList<>(byteList));
                LogUtil.d("dev_tag01", "startTime: " + startTime + " endTime: " + endRecodeTime + " byteList.length: " + byteList.size() + " data.length: " + data.length + " size: " + size);
                // Ids increase from 1 within one recording and start over after onUploadStart or a
                // reset.
                ++mSeqIndex;
                audioTimeSparseArray.put(mSeqIndex, audioSliceDataSparse);
                //最多缓存最近的MAX_STORE_AUDIO_COUNT个切片
                if (audioTimeSparseArray.size() > MAX_STORE_AUDIO_COUNT) {
                    // After storing id N with more than 30 entries, id N-30 is removed. For
                    // example, storing id 31 removes id 1 and leaves ids 2..31.
                    audioTimeSparseArray.remove(mSeqIndex - MAX_STORE_AUDIO_COUNT);
                }
                uploadAudio(mSeqIndex, audioSliceDataSparse);
                //上传数据之后，重置相关参数
                startTime = endRecodeTime;
                byteList.clear();
            }
        }
    }

    @Override
    public void onUploadEnd() {
        // Without start data no end request is made, and onAudioEndListener gets no callback.
        if (mAudioStartData == null) {
            return;
        }
        AudioUploadEndParam audioUploadEndParam = new AudioUploadEndParam();
        //接口返回的sessionId字段
        audioUploadEndParam.setOriginSessionId(mAudioStartData.getSessionId());
        //reset后下发的sessionId，为空时使用接口返回的sessionId
        audioUploadEndParam.setSessionId(TextUtils.isEmpty(mSessionID) ? mAudioStartData.getSessionId() : mSessionID);
        // mAudioUploadStartParam is set in the same uploadStart call that later leads to
        // mAudioStartData, so it is non-null here.
        audioUploadEndParam.setTrainId(mAudioUploadStartParam.getTrainId());
        audioUploadEndParam.setTrainPattern(mAudioUploadStartParam.getTrainPattern());
        // The last id handed out tells the server how many slices this session should have.
        audioUploadEndParam.setSequenceId(mSeqIndex);
        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(audioUploadEndParam));
        //发送请求
        HttpUtil.request("AudioUploadManager_uploadEnd",
                mAudioService.audioEnd(requestBody2, mAudioStartData.getSessionId(), "application/json"),
                new HttpResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (onAudioEndListener != null) {
                            onAudioEndListener.endSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (onAudioEndListener != null) {
                            onAudioEndListener.endFailure();
                        }
                    }
                });
    }

    /**
     * 判断是否已达到发送失败重试的次数
     *
     * @param requestId   请求id
     * @param sequenceId  序列id
     * @return true 已达到最大次数
     */
    private boolean reachMaxRetryCount(String requestId, int sequenceId) {
        // An empty request id cannot be tracked, so it is treated as out of retries.
        if (TextUtils.isEmpty(requestId)) {
            return true;
        }

        // Cancelling also ends retrying, so onFailure reports the failure instead of resending.
        if (mCancelRequest.get()) {
            return true;
        }
        String key = requestId + sequenceId;
        // A missing key means this is the first failure, which always gets a retry.
        if (mPackageRetryRecords.containsKey(key)) {
            Integer func = mPackageRetryRecords.get(key);
            if (func == null) {
                return false;
            }
            return func >= mRetryMaxCount;
        }
        return false;
    }

    private void autoIncRetryCount(String requestId, int sequenceId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        String key = requestId + sequenceId;
        try {
            mLock.lock();
            Integer func = mPackageRetryRecords.get(key);
            if (func != null) {
                mPackageRetryRecords.put(key, func + 1);
            } else {
                mPackageRetryRecords.put(key, 1);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Counts the retry before sending, so reachMaxRetryCount sees it on the next failure.
     */
    private void retryUploadAudio(String requestId, int sequenceId, Call call) {
        if (call == null) {
            return;
        }

        //记录失败次数
        autoIncRetryCount(requestId, sequenceId);
        //重新发送请求
        sendRequest(requestId, sequenceId, call);
    }

    /**
     * Called on any successful HTTP response, so a record lives only while its upload keeps
     * failing.
     */
    private void deleteRetryRecord(String requestId, int sequenceId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        String key = requestId + sequenceId;
        try {
            mLock.lock();
            mPackageRetryRecords.remove(key);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The flag is checked only here before enqueueing. Requests already in flight are not stopped
     * by cancelAllRequest.
     */
    private void sendRequest(final String requestId, final int sequenceId, final Call call) {
        if (call == null) {
            return;
        }

        // A Retrofit Call can run only once; this is why retries pass call.clone().
        if (call.isExecuted()) {
            LogUtil.d("dev_tag01", "sendRequest call.isExecuted()");
            return;
        }

        if (mCancelRequest.get()) {
            LogUtil.d("dev_tag01", "sendRequest mCancelRequest true");
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // An HTTP error status is handled like a failed request.
                if (!response.isSuccessful()) {
                    // Routes HTTP error statuses into the same retry path as network failures.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // A successful response clears this request's retry count.
                deleteRetryRecord(requestId, sequenceId);
                try {
                    AudioUploadResult audioUploadResult = (AudioUploadResult) response.body();
                    if (audioUploadResult != null
                            && audioUploadResult.getData() != null
                            && !TextUtils.isEmpty(audioUploadResult.getData().getStatus())) {
                        //如果状态为resend，则向后台回传断掉的切片
                        if (audioUploadResult.getData().getStatus().equals("resend")) {
                            if (audioUploadResult.getData().getLostSequenceId() != null) {
                                // Resends from the lost id up to, but not including, the current
                                // mSeqIndex, keeping the original ids. Slices older than the 30 in
                                // cache are skipped.
                                uploadAudioReSend(audioUploadResult.getData().getLostSequenceId(), mSeqIndex, false);
                                LogUtil.d("dev_tag01", "sendRequest lostid: " + audioUploadResult.getData().getLostSequenceId() + " mSeqIndex: " + mSeqIndex);
                            }
                        } else if (audioUploadResult.getData().getStatus().equals("reset")) {
                            mSessionID = audioUploadResult.getData().getSessionId();
                            // Restarts numbering at 0 and drops the buffer and cached slices.
                            // Later slices and the end request use the new session id in their
                            // body.
                            reSet(audioUploadResult.getData().getSessionId());
                        }
                    }
                    LogUtil.d("dev_tag01", "AudioUploadResult onSuccess");
                } catch (Exception e) {
                    LogUtil.d("dev_tag01", "sendRequest onResponse " + e.toString());
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                try {
                    if (call != null) {
                        // Once retries are used up, control falls through so the failure is logged
                        // and reported.
                        if (reachMaxRetryCount(requestId, sequenceId)) {
                        } else {
                            // A clone is used because the failed call has already been executed.
                            retryUploadAudio(requestId, sequenceId, call.clone());
                            return;
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.d("dev_tag01", "sendRequest onFailure " + ex.toString());
                }
                LogUtil.d("dev_tag01", "onFailure：requestId:" + requestId + ";sequenceId:" + sequenceId + "; e:" + e.toString());

                // Reached only when no retry is made: the limit is hit, requests are cancelled,
                // the request id is empty, or cloning threw.
                if (mAudioResultCallback != null) {
                    mAudioResultCallback.onUploadFailure();
                }
            }
        });
    }

    /**
     * 取消所有录音的音频数据发送
     */
    public void cancelAllRequest() {
        // Does not affect onUploadEnd, which goes through HttpUtil rather than sendRequest, so the
        // end request is still sent after cancelling.
        mCancelRequest.set(true);
    }

    /**
     * 重新允许所有录音的音频数据发送
     */
    public void permitAllRequest() {
        // Must be called again before a new recording if cancelAllRequest was used;
        // AudioUploadUtil does this on init success.
        mCancelRequest.set(false);
    }

    public interface OnInitListener {
        void initSuccess();

        void initFailure();
    }

    public interface OnAudioEndListener {
        void endSuccess();

        void endFailure();
    }

    public void setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    /**
     * 获取设备信息
     */
    public String getPlatformInfo() {
        // Joins the fixed word Android, the device model and the OS release with "&".
        return "Android" + "&" + Build.MODEL + "&" + Build.VERSION.RELEASE;
    }

}

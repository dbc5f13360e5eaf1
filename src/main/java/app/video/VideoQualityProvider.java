/*
 * Turns live and on-demand stream lists into TCVideoQulity entries for the player, and issues the
 * URL requests that produce those lists. The three build methods share one pattern. Each keeps the
 * first entry for each definition, in input order, and drops definitions that are not accepted
 * (not a QualityMap key, or not "voice" for audio). Each entry gets index -1. The request methods
 * create a VideoApiService per call and hand the caller's callback straight to HttpRequestHelper;
 * the Activity variants go through requestWithActivity. No state is held besides the singleton
 * itself.
 */
package app.video;

import android.app.Activity;

import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.bean.video.AppVodInfo;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频清晰度选项提供者
 *
 * 将直播/点播API返回的数据转换为播放器使用的清晰度列表
 */
public class VideoQualityProvider {

    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VideoQualityProvider instance;

    private VideoQualityProvider() {
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static VideoQualityProvider getInstance() {
        if (instance == null) {
            synchronized (VideoQualityProvider.class) {
                if (instance == null) {
                    instance = new VideoQualityProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 构建直播清晰度列表
     *
     * @param lives 直播源列表
     * @return 清晰度列表
     */
    public ArrayList<TCVideoQulity> buildLiveQualities(List<LiveResponseBean.LiveInfo> lives) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        // Tracks definitions already added, so a repeated definition keeps its first URL. For
        // example hd A, sd B, hd C gives hd A and sd B, if both are QualityMap keys.
        Set<String> seen = new HashSet<>();
        for (LiveResponseBean.LiveInfo info : lives) {
            String definition = info.getDefinition();
            // Definitions that are not QualityMap keys are dropped, so the result can be shorter
            // than the input or empty.
            if (SuperPlayerUtil.QualityMap.containsKey(definition) && !seen.contains(definition)) {
                TCVideoQulity quality = new TCVideoQulity();
                quality.index = -1;
                quality.name = definition;
                // The display title comes from QualityMap, while name keeps the raw definition.
                quality.title = SuperPlayerUtil.QualityMap.get(definition);
                quality.url = info.getUrl();
                seen.add(definition);
                list.add(quality);
            }
        }
        return list;
    }

    /**
     * 构建点播清晰度列表
     *
     * @param vodInfos 点播源列表
     * @return 清晰度列表
     */
    public ArrayList<TCVideoQulity> buildVodQualities(List<AppVodInfo> vodInfos) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (AppVodInfo vodInfo : vodInfos) {
            String definition = vodInfo.getDefinition();
            if (SuperPlayerUtil.QualityMap.containsKey(definition) && !seen.contains(definition)) {
                TCVideoQulity quality = new TCVideoQulity();
                // Unlike the live list, on-demand entries also carry bitrate and duration from the
                // source.
                quality.bitrate = vodInfo.getBitrate();
                quality.index = -1;
                quality.name = definition;
                quality.title = SuperPlayerUtil.QualityMap.get(definition);
                quality.url = vodInfo.getUrl();
                quality.duration = vodInfo.getDuration();
                seen.add(definition);
                list.add(quality);
            }
        }
        return list;
    }

    /**
     * 构建语音清晰度列表
     *
     * @param vodInfos 点播源列表
     * @return 语音清晰度列表 (label: "音频")
     */
    public ArrayList<TCVideoQulity> buildVoiceQualities(List<AppVodInfo> vodInfos) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (AppVodInfo vodInfo : vodInfos) {
            String definition = vodInfo.getDefinition();
            // Only the exact definition "voice" passes, so with the seen check the result has at
            // most one entry, taken from the first voice source.
            if ("voice".equals(definition) && !seen.contains(definition)) {
                TCVideoQulity quality = new TCVideoQulity();
                quality.bitrate = vodInfo.getBitrate();
                quality.index = -1;
                quality.name = definition;
                // A fixed title is used here instead of a QualityMap lookup.
                quality.title = "\u97f3\u9891";
                quality.url = vodInfo.getUrl();
                quality.duration = vodInfo.getDuration();
                seen.add(definition);
                list.add(quality);
            }
        }
        return list;
    }

    /**
     * 请求音频播放地址
     */
    public void requestAudioUrl(int id, HttpCallback2<VideoListBean> callback) {
        // Uses the same requestUrlById call and flag as requestVodUrl, but with a different tag
        // and no Activity.
        HttpRequestHelper.request("getTencentCloudAudioUrl",
                RetrofitUtil.createService(VideoApiService.class).requestUrlById(id, true), callback);
    }

    /**
     * 请求讲师课程回放地址
     */
    public void requestLecturerUrl(Activity activity, long fileId, HttpCallback2<VideoListBean> callback) {
        // The lecture file id is a long, unlike the int ids of the other requests.
        HttpRequestHelper.requestWithActivity(activity, "getTencentCloudLecturerUrl",
                RetrofitUtil.createService(VideoApiService.class).requestLectureVodUrl(fileId, true), callback);
    }

    /**
     * 请求直播回放地址
     */
    public void requestLiveReviewUrl2(Activity activity, int classId, HttpCallback2<VideoListBean> callback) {
        // The Activity is passed to HttpRequestHelper.requestWithActivity together with the class
        // id and the same true flag.
        HttpRequestHelper.requestWithActivity(activity, "getTencentCloudLiveReviewUrl",
                RetrofitUtil.createService(VideoApiService.class).requestLiveReviewUrl(classId, true), callback);
    }

    /**
     * 请求直播地址
     */
    public void requestLiveUrl2(Activity activity, int classId, HttpCallback2<LiveResponseBean> callback) {
        // Takes no boolean flag and replies with LiveResponseBean, whose LiveInfo type is the
        // input of buildLiveQualities.
        HttpRequestHelper.requestWithActivity(activity, "getTencentCloudLiveUrl",
                RetrofitUtil.createService(VideoApiService.class).requestLiveUrl(classId), callback);
    }

    /**
     * 请求点播地址
     */
    public void requestVodUrl(Activity activity, int fileId, HttpCallback2<VideoListBean> callback) {
        // The reply type is VideoListBean, the same as the audio, lecture and live review
        // requests.
        HttpRequestHelper.requestWithActivity(activity, "getTencentCloudUrl",
                RetrofitUtil.createService(VideoApiService.class).requestUrlById(fileId, true), callback);
    }
}

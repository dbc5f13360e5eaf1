/*
 * Fetches on-demand, live and replay playback addresses from the video API and turns the returned
 * stream lists into player quality options. Each request method builds a VideoApiService through
 * RetrofitUtil and hands the call, a tag string and the activity to HttpUtil.request, which
 * delivers the result to the caller's HttpResponse. The two convert methods filter stream lists
 * against SuperPlayerUtil.QualityMap, so only definitions that map knows become choices.
 */
package com.cydetec.zhidao.module.superplayer.helper;

import android.app.Activity;

import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.bean.video.AppVodInfo;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description ：视频播放器救命稻草
 */

public class SuperPlayerHelper {

    private SuperPlayerHelper() {
    }

    private static SuperPlayerHelper mInstance;

    /**
     * Lazily creates the single shared helper; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static SuperPlayerHelper getInstance() {
        if (mInstance == null) {
            synchronized (SuperPlayerHelper.class) {
                if (mInstance == null) {
                    mInstance = new SuperPlayerHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取课程列表
     */
    public void getTencentCloudUrl(Activity activity, int videoId, HttpResponse<VideoListBean> response) {
        HttpUtil.request(activity, "getTencentCloudUrl", RetrofitUtil.createService(VideoApiService.class).requestUrlById(videoId, true), response);
    }

    /**
     * 获取直播播放 url
     */
    public void getTencentCloudLiveUrl(Activity activity, int liveId, HttpResponse<LiveResponseBean> response) {
        HttpUtil.request(activity, "getTencentCloudLiveUrl", RetrofitUtil.createService(VideoApiService.class).requestLiveUrl(liveId), response);
    }

    /**
     * 获取直播观看回放信息
     */
    public void getTencentCloudLiveReviewUrl(Activity activity, int id, HttpResponse<VideoListBean> response) {
        HttpUtil.request(activity, "getTencentCloudLiveReviewUrl", RetrofitUtil.createService(VideoApiService.class).requestLiveReviewUrl(id, true), response);
    }

    /**
     * 获取导师课、精品课视频播放地址
     */
    public void getTencentCloudLecturerUrl(Activity activity, long videoId, HttpResponse<VideoListBean> response) {
        HttpUtil.request(activity, "getTencentCloudLecturerUrl", RetrofitUtil.createService(VideoApiService.class).requestLectureVodUrl(videoId, true), response);
    }


    /**
     * Keeps streams in input order, taking the first one seen for each definition that QualityMap
     * contains and skipping later duplicates and unknown definitions; for example, with map keys A
     * and B, definitions A, B, A, C yield A then B. The list must be non-null, since the for-each
     * loop throws NullPointerException on null, and an empty list gives an empty result.
     */
    public ArrayList<TCVideoQulity> convert2VodQuality(List<AppVodInfo> appVodInfoList) {
        ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (AppVodInfo info : appVodInfoList) {
            String definition = info.getDefinition();
            if (SuperPlayerUtil.QualityMap.containsKey(definition) && !set.contains(definition)) {
                TCVideoQulity qulity = new TCVideoQulity();
                qulity.bitrate = info.getBitrate();
                // index is -1 for every option built here; title is the map's label for the
                // definition, while name keeps the raw definition key.
                qulity.index = -1;
                qulity.name = definition;
                qulity.title = SuperPlayerUtil.QualityMap.get(definition);
                qulity.url = info.getUrl();
                set.add(definition);
                arrayList.add(qulity);

            }
        }
        return arrayList;
    }

    /**
     * Same filtering and de-duplication as convert2VodQuality, but bitrate is never assigned here,
     * so it keeps the TCVideoQulity default.
     */
    public ArrayList<TCVideoQulity> convert2LiveQuality(List<LiveResponseBean.LiveInfo> appVodInfoList) {
        ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (LiveResponseBean.LiveInfo info : appVodInfoList) {
            String definition = info.getDefinition();
            if (SuperPlayerUtil.QualityMap.containsKey(definition) && !set.contains(definition)) {
                TCVideoQulity qulity = new TCVideoQulity();
                qulity.index = -1;
                qulity.name = definition;
                qulity.title = SuperPlayerUtil.QualityMap.get(definition);
                qulity.url = info.getUrl();
                set.add(definition);
                arrayList.add(qulity);

            }
        }
        return arrayList;
    }
}

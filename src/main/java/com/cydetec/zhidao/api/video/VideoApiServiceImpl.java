/*
 * Wraps a Retrofit-built VideoApiService for video progress, log uploads, learn time and play-URL
 * lookups. Each method builds one call and passes it to HttpUtil.request with a tag and the
 * caller's HttpResponse. For progress, breakpoint and upload calls, the tag starts with
 * System.currentTimeMillis(), so repeated calls get different tags unless they fall in the same
 * millisecond. The URL lookups use fixed tags.
 */
package com.cydetec.zhidao.api.video;

import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import okhttp3.MultipartBody;

/**
 * 视频功能相关 api
 */

public class VideoApiServiceImpl {
    /**
     * Final and set only in the constructor, so every method uses the same service.
     */
    private final VideoApiService videoApiService;
    public VideoApiServiceImpl() {
        videoApiService = RetrofitUtil.createService(VideoApiService.class);
    }

    /**
     * 设置视频为已看完状态
     * @param lessonId
     * @param resourceId
     * @param zdResponse
     */
    public void setResourceDone(int lessonId, int resourceId, HttpResponse<Integer> zdResponse) {
        // The lesson id is appended to the timestamped name. For example, lessonId 12 at time T
        // gives "T_setResourceDone_12".
        String apiName = System.currentTimeMillis() + "_setResourceDone_";
        HttpUtil.request(apiName + lessonId , videoApiService.setResourceDone(lessonId, resourceId), zdResponse);
    }

    /**
     * 更新视频观看进度
     * @param courseId
     * @param lessonId
     * @param resourceId
     * @param progress
     * @param zdResponse
     */
    public void updateLatestResource(int courseId, int lessonId, int resourceId, int progress, HttpResponse<Integer> zdResponse) {
        String apiName = System.currentTimeMillis() + "_updateLatestResource_";
        // The course id and progress are joined by a space. For example, courseId 5 and progress
        // 30 at time T give "T_updateLatestResource_5 30". The lesson and resource ids do not
        // appear in the tag.
        HttpUtil.request(apiName + courseId + " " + progress, videoApiService.updateLatestResource(courseId,lessonId,resourceId,progress), zdResponse);
    }

    /**
     * 用来测试上传文件接口
     * eg:上传日志
     * @param uploadBody
     * @param zdResponse
     */
    public void uploadVideoEventFileTesting(MultipartBody uploadBody, HttpResponse<Boolean> zdResponse) {
        // Only the timestamp and name make up the tag; nothing from the upload body is added.
        String apiName = System.currentTimeMillis() + "_uploadVideoEventFileTesting_";
        HttpUtil.request(apiName, videoApiService.uploadVideoEventFileTesting(uploadBody), zdResponse);
    }

    /**
     * 上传log
     * @param uploadBody
     * @param zdResponse
     */
    public void uploadVideoEventFile(MultipartBody uploadBody, HttpResponse<Boolean> zdResponse) {
        String apiName = System.currentTimeMillis() + "_uploadVideoEventFile_";
        HttpUtil.request(apiName, videoApiService.uploadVideoEventFile(uploadBody), zdResponse);
    }
    /**
     * 上传log
     * @param uploadType
     * @param body
     * @param zdResponse
     */

    public void uploadVideoEvent(String uploadType, String body, HttpResponse<String> zdResponse) {
        // This reuses the "_uploadVideoEventFile_" name, so this call and uploadVideoEventFile
        // share a tag shape and differ only by timestamp.
        String apiName = System.currentTimeMillis() + "_uploadVideoEventFile_";
        HttpUtil.request(apiName, videoApiService.uploadVideoEvent(uploadType, body), zdResponse);
    }

    /**
     * 更新直播课观看断点时间
     * @param liveId
     * @param stopTime
     * @param zdResponse
     */
    public void updateLiveBreakpoint(int liveId, long stopTime, HttpResponse<BaseResponseInfo> zdResponse) {
        String apiName = System.currentTimeMillis() + "_updateLiveBreakpoint_";
        // The live id and stop time are not in the tag; only the time of the call tells one
        // request from the next.
        HttpUtil.request(apiName, videoApiService.updateLiveBreakpoint(liveId, stopTime), zdResponse);
    }

    /**
     * Reports learning time with the tag "putUserLearnTime:" plus the value, with no timestamp.
     * For example, time 60 gives "putUserLearnTime:60", so two calls with the same value share a
     * tag.
     */
    public void putUserLearnTime(int time, HttpResponse<Integer> zdResponse) {
        HttpUtil.request("putUserLearnTime:" + time, videoApiService.putUserLearnTime(time), zdResponse);
    }


    /**
     * 根据videoId,获取播放链接
     *
     * @param videoId
     * @param zdResponse
     */
    public void requestUrlById(int videoId, HttpResponse<VideoListBean> zdResponse) {
        // The URL lookups from here on use fixed tags with no id, so lookups for different videos
        // or lives carry the same tag.
        HttpUtil.request("requestUrlById", videoApiService.requestUrlById(videoId), zdResponse);
    }

    /**
     * 根据liveId,获取直播地址
     * @param liveId
     * @param zdResponse
     */
    public void requestLiveUrl(int liveId, HttpResponse<LiveResponseBean> zdResponse) {
        HttpUtil.request("requestLiveUrl", videoApiService.requestLiveUrl(liveId), zdResponse);
    }



    /**
     * 根据liveId,获取录播地址
     *
     * @param liveId
     * @param zdResponse
     */
    public void requestLiveReviewUrl(int liveId, HttpResponse<VideoListBean> zdResponse) {
        HttpUtil.request("requestLiveReviewUrl", videoApiService.requestLiveReviewUrl(liveId), zdResponse);
    }

    /**
     * 根据课时id
     * h5 课程视频点播
     * @param lessonId
     * @param zdResponse
     */
    public void requestLectureVodUrl(long lessonId, HttpResponse<VideoListBean> zdResponse){
        // Unlike the other lookups, this one takes a long lesson id.
        HttpUtil.request("requestLectureVodUrl", videoApiService.requestLectureVodUrl(lessonId), zdResponse);
    }
}

/*
 * Fetches a course's media list over HTTP, flattens each resource's channels into one numbered
 * play list, and stores it as the pending list in the PrirevioScreenPlayManager singleton. The
 * manager holds two lists: the pending one built here and the active one being played.
 * setPositionInPreBean moves the play position in the pending list, while posintionInPlayInfo
 * moves it in the active list and restarts playback. getMediaBean must succeed before the pending
 * list has entries to position. getMediaType and getMediaurl turn a server media type and channel
 * into the player's type code and URL.
 */
package com.cydetec.zhidao.projectionscreen;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.sdk.ServerUrls;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.tvscreen.MeidaListBean;
import com.cydetec.zhidao.bean.tvscreen.PlayInfoBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PrirevioScreenPlayUtils {
    /**
     * Server mediaType codes; getMediaType turns 1 into 103 and 3 into 102, and every other code,
     * including 2 and 5, into 101.
     */
    public static final int REQUEST_TYPE_VIDEO = 1;
    public static final int REQUEST_TYPE_LIVE = 2;

    public static final int REQUEST_TYPE_AUDIO = 5;

    // The media host follows the setting that points the app's servers elsewhere (ServerUrls).
    private static final String HOST = ServerUrls.of(EnvironmentConfig.getInstance().isApiOnlineEnv() ?
            "http://img.media.example/confucius-image/" : "http://test-image.media.example/confucius-image/");

    /**
     * 更改播放position
     */
    public static void posintionInPlayInfo(int resourceId) {
        // Reads the active list; setPositionInPreBean below reads the pending list instead.
        PlayerListBean preListBean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        int position = 0;
        if (preListBean == null || CollectionUtil.isEmpty(preListBean.getDatas())) {
            return;
        }
        // The loop does not break, so when several entries share the resource id (one per
        // channel), the last match wins: channels of resource 7 at positions 2 and 3 give 3. No
        // match leaves position 0.
        for (int i = 0; i < preListBean.getDatas().size(); i++) {
            if (preListBean.getDatas().get(i) != null && resourceId == preListBean.getDatas().get(i).getResourceId()) {
                position = preListBean.getDatas().get(i).getPosition();
            }
        }
        preListBean.setPlayPosition(position);
        // Playback restarts with the same list object, which now carries the new position.
        PrirevioScreenPlayManager.getInstance().startPlay(preListBean);
    }

    /**
     * 更改准备播放的position
     */
    public static void setPositionInPreBean(int resourceId) {
        PlayerListBean preListBean = PrirevioScreenPlayManager.getInstance().getPreListBean();
        if (preListBean == null || CollectionUtil.isEmpty(preListBean.getDatas())) {
            return;
        }
        int position = 0;
        for (int i = 0; i < preListBean.getDatas().size(); i++) {
            if (preListBean.getDatas().get(i) != null && resourceId == preListBean.getDatas().get(i).getResourceId()) {
                position = preListBean.getDatas().get(i).getPosition();
            }
        }
        // Only the position changes here; the presenter starts the pending list later through
        // preToPlaying once a device connects.
        preListBean.setPlayPosition(position);
    }

    /**
     * 获取播放list
     */
    public static void getMediaBean(int mediaType, int courseId, Activity activity, final ResultCallBack resultCallBack) {
        CourseApiService courseApiService = RetrofitUtil.createService(CourseApiService.class);
        Call<MeidaListBean> call = courseApiService.getCourseMeidaList(courseId, mediaType);
        // activity must be non-null, since its class name is used as the request tag.
        HttpUtil.request(activity, activity.getClass().getSimpleName(), call, new HttpResponse<MeidaListBean>() {
            @Override
            public void onSuccess(MeidaListBean meidaListBean) {
                // A missing or empty resource list counts as failure: the callback gets false and
                // null.
                if (meidaListBean == null || CollectionUtil.isEmpty(meidaListBean.resourceList)) {
                    resultCallBack.resultCallBack(false, null);
                    ToastUtils.toast("获取资源失败");
                    return;
                }
                // Conversion runs before the callback, so the pending list is already set when the
                // caller sees success. Success is still reported if every channel was null and the
                // list is empty.
                meidaToPlayListBean(meidaListBean, courseId);
                resultCallBack.resultCallBack(true, meidaListBean);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                ToastUtils.toast("获取资源失败");
                resultCallBack.resultCallBack(false, null);
            }
        });
    }

    public interface ResultCallBack {
        void resultCallBack(boolean isSuccess, MeidaListBean meidaListBean);
    }

    /**
     * 准备List转换
     */
    private static void meidaToPlayListBean(MeidaListBean meidaListBean, int courseId) {
        // The course id becomes the play id, and playback starts at the first entry.
        PlayerListBean playerListBean = new PlayerListBean();
        playerListBean.setPlayId(courseId);
        playerListBean.setPlayPosition(0);
        List<PlayInfoBean> mList = new ArrayList<>();
        PlayInfoBean mPlayInfoBean;
        // index counts only added entries, so positions run 0..n-1 across all resources. Example:
        // resource A with two channels gets 0 and 1; a following mediaType 3 resource with three
        // channels adds only its first, at 2.
        int index = 0;
        for (int i = 0; i < meidaListBean.resourceList.size(); i++) {
            MeidaListBean.ResourceListBean mResourceListBean = meidaListBean.resourceList.get(i);
            if (mResourceListBean == null || CollectionUtil.isEmpty(mResourceListBean.channelInfoList)) {
                continue;
            }
            for (int j = 0; j < mResourceListBean.channelInfoList.size(); j++) {
                if (mResourceListBean.channelInfoList.get(j) == null) {
                    continue;
                }
                mPlayInfoBean = new PlayInfoBean();
                mPlayInfoBean.setTitle(getTitleString(mResourceListBean.channelInfoList.get(j).title, mResourceListBean.relationName));
                mPlayInfoBean.setMediaType(getMediaType(mResourceListBean.mediaType));
                mPlayInfoBean.setResourceId(mResourceListBean.resourceId);
                mPlayInfoBean.setmPlayBean(mResourceListBean.channelInfoList.get(j));
                mPlayInfoBean.setmUrl(getMediaurl(mResourceListBean.mediaType, mResourceListBean.channelInfoList.get(j)));
                mPlayInfoBean.setPosition(index);
                mList.add(mPlayInfoBean);
                index++;
                // type 102 takes only the first channel of a resource
                if (getMediaType(mResourceListBean.mediaType) == 102) {
                    break;
                }

            }
        }
        playerListBean.setDatas(mList);
        // Replaces the pending list; the active list is left as it is.
        PrirevioScreenPlayManager.getInstance().setPreListBean(playerListBean);
    }

    /**
     * title
     */
    private static String getTitleString(String title, String relationName) {
        // An empty title falls back to relationName, and then to an empty string.
        if (TextUtils.isEmpty(title)) {
            return TextUtils.isEmpty(relationName) ? "" : relationName;
        }
        return title;
    }

    /**
     * url 获取
     */
    public static String getMediaurl(int mediatype, MeidaListBean.ChannelInfoListBean mPlayBean) {
        if (mPlayBean == null) {
            return "";
        }
        // Every type except video uses the channel's url as given.
        String url = mPlayBean.url;

        if (mediatype == REQUEST_TYPE_VIDEO) {
            // Video URLs are built from the environment host, the channel url and its largeSuffix.
            url = HOST + mPlayBean.url + mPlayBean.largeSuffix;
        }
        return url;
    }

    /**
     * 媒体类型
     */
    public static int getMediaType(int mediatype) {
        // 101 is the default for any code not matched below.
        int type = 101;
        switch (mediatype) {
            case REQUEST_TYPE_VIDEO:
                //视频
                type = 103;
                break;
            case 3:
                type = 102;
                break;
            default:
                break;
        }
        return type;
    }


}

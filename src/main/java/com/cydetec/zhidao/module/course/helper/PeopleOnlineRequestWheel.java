/*
 * Polls the server for how many people are watching one course, every 30 seconds on a shared
 * Handler, and passes the count to registered views. init sets the course id and drops views and
 * pending polls; start enables polling and requests at once. Each request schedules the next one
 * before sending, so the cycle continues whether the call succeeds or fails. When a reply reports
 * live status 2, a live-push event with status 2 for that course is posted. stop disables polling,
 * drops views and cancels pending requests.
 */
package com.cydetec.zhidao.module.course.helper;

import android.os.Handler;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.video.LivePushBean;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.LivePushEvent;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.HashSet;
import java.util.Set;

public class PeopleOnlineRequestWheel {

    public interface IPeopleOnlineView {
        void updateNumber(int number);
    }

    // 30s钟请求一次。
    private static final int REQUEST_DELAY_MILLIS = 10000 * 3;

    // 单例
    private static final PeopleOnlineRequestWheel INSTANCE = new PeopleOnlineRequestWheel();

    private PeopleOnlineRequestWheel() {
        handler = new Handler();
    }

    private Handler handler;

    private Set<IPeopleOnlineView> views = new HashSet<>();


    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestPeople();
        }
    };

    private void requestPeople() {
        // 继续
        requestDelayIfNecessary();
        // The id is captured before the call so the event built from the reply names the course
        // that was asked about, even if init changes it meanwhile.
        final int courseId = PeopleOnlineRequestWheel.courseId;
        LJApi.getInstance().getPeopleOnline(courseId, new HttpResponse<PeopleOnlineInfo>() {

            @Override
            public void onSuccess(PeopleOnlineInfo info) {
                // A null status is skipped; only the value 2 triggers the event.
                if (info.getLiveStatus() != null && info.getLiveStatus().intValue() == 2) {
                    // 直播状态变为2时发出直播推送事件
                    LivePushBean livePush = new LivePushBean();
                    livePush.setId(courseId);
                    livePush.setStatus(2);
                    EventManager.getInstance().poseEvent(new LivePushEvent(livePush));
                }
                int watching = info.getWatching();
                notifyView(watching);
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    private void notifyView(int number) {
        LogUtil.log.d("在线观看人数:" + number);
        for (IPeopleOnlineView view : views) {
            view.updateNumber(number);
        }
    }

    private boolean needRequest;

    private void requestDelayIfNecessary() {
        if (!needRequest) {
            return;
        }
        // Removing first keeps at most one request pending, so calls from start and
        // requestIfNecessary don't stack into parallel polls.
        handler.removeCallbacks(requestRunnable);
        handler.postDelayed(requestRunnable, REQUEST_DELAY_MILLIS);
    }

    public void requestIfNecessary() {
        // Lets a caller poll right away instead of waiting 30 s, but only while start has enabled
        // polling.
        if (!needRequest) {
            return;
        }
        handler.removeCallbacks(requestRunnable);
        handler.postDelayed(requestRunnable, 0);
    }

    public static PeopleOnlineRequestWheel getInstance() {
        return INSTANCE;
    }

    /**
     * Static so requestPeople can read it; it stays zero until init is called.
     */
    private static int courseId;

    public void init(int courseId) {
        PeopleOnlineRequestWheel.courseId = courseId;
        clear();
        // Cancels pending polls but leaves needRequest unchanged, so a later requestIfNecessary
        // still works if polling was on.
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        needRequest = true;
        requestPeople();
    }

    public void stop() {
        needRequest = false;
        clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void addView(IPeopleOnlineView view) {
        views.add(view);
    }

    public void removeView(IPeopleOnlineView view) {
        views.remove(view);
    }

    public void clear() {
        views.clear();
    }
}

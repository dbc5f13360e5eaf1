/*
 * Eager singleton that, while running, polls the online head count of one live session every 30
 * seconds on a Handler and passes each count to the registered listeners. When the server reports
 * live status 2, it posts a LivePushEvent with status 2. start polls at once, refreshNow forces an
 * immediate poll, and both setLiveId and stop drop the listeners and any pending poll.
 */
package app.syvinex;

import android.os.Handler;

import app.event.EventBusKt;
import app.event.LivePushEvent;
import app.repository.ApiRepository;

import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.video.LivePushBean;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;

import java.util.HashSet;
import java.util.Set;

/**
 * 在线人数监控
 */

public class OnlinePeopleMonitor {

    public interface OnlineCountListener {
        void onCountChanged(int count);
    }

    private static final OnlinePeopleMonitor instance = new OnlinePeopleMonitor();

    private Handler handler;
    private static int liveId;

    private Runnable pollTask;
    private boolean running;
    private Set<OnlineCountListener> listeners;

    private OnlinePeopleMonitor() {
        // The no-argument Handler binds to the looper of the thread that first initializes this
        // class, so getInstance must first be called on a looper thread such as the main thread.
        handler = new Handler();
        listeners = new HashSet<OnlineCountListener>();
        pollTask = new Runnable() {
            @Override
            public void run() {
                fetchOnlineCount();
            }
        };
    }

    public static OnlinePeopleMonitor getInstance() {
        return instance;
    }

    private void notifyListeners(int peopleOnline) {
        for (OnlineCountListener listener : listeners) {
            listener.onCountChanged(peopleOnline);
        }
    }

    private void schedulePoll() {
        if (!running) {
            return;
        }

        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 1000 * 30); //30秒轮询一次
    }

    private void fetchOnlineCount() {
        // The next poll is scheduled before the request, so polling continues after failed
        // requests, which are ignored.
        schedulePoll();

        // The id is captured so the event names the session this request was for, even if
        // setLiveId changes it meanwhile.
        final int id = liveId;
        ApiRepository.getInstance().getPeopleOnline(id, new HttpCallback<PeopleOnlineInfo>() {
            @Override
            public void onSuccess(PeopleOnlineInfo liveInfo) {
                if (liveInfo.getLiveStatus() != null && liveInfo.getLiveStatus() == 2) {
                    LivePushBean livePushBean = new LivePushBean();
                    livePushBean.setId(id);
                    livePushBean.setStatus(2);
                    EventBusKt.postEvent(new LivePushEvent(livePushBean));
                }
                int watching = liveInfo.getWatching();
                notifyListeners(watching);
            }


            @Override
            public void onError(HttpCode code) {
            }
        });
    }

    public void addListener(OnlineCountListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void setLiveId(int liveID) {
        liveId = liveID;
        clearListeners();
        // Removing all callbacks also cancels the scheduled poll, so even while running no further
        // poll happens until refreshNow or start.
        handler.removeCallbacksAndMessages(null);
    }

    public void refreshNow() {
        if (!running) {
            return;
        }

        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 0); // 立即执行
    }

    public void start() {
        running = true;
        fetchOnlineCount();
    }

    public void stop() {
        running = false;
        clearListeners();
        handler.removeCallbacksAndMessages(null);
    }

}

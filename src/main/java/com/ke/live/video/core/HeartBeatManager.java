/*
 * Keeps one process-wide instance that repeatedly sends a heartbeat request for one user and room.
 * init stores the user and room, creates the service and builds the reusable task. startHeartBeat
 * then replaces any running timer and checks the heartbeat permission. It reads the interval in
 * seconds from the REPORT_HEARTBEAT operation's ext text and schedules the task at once and then
 * at that period. stopHeartBeat cancels the timer, and init must run before startHeartBeat or the
 * room and user check throws.
 */
package com.ke.live.video.core;

import android.text.TextUtils;

import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.controller.permission.ReportHeartBeat;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.permission.UserPermissionManager;
import com.ke.live.utils.GsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳上报
 * 上报间隔由用户权限中的 REPORT_HEARTBEAT 配置下发（秒级）
 */
public class HeartBeatManager {

    private Timer timer;
    private TimerTask task;
    //心跳
    private LiveVideoAPI heartBeatService;

    private String mUserId;
    private int mRoomId;
    private int mUserPermission;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static HeartBeatManager instance = new HeartBeatManager();
    }

    public static HeartBeatManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(String userId, int roomId, int permission) {
        mUserId = userId;
        mRoomId = roomId;
        mUserPermission = permission;
        heartBeatService = LiveServiceGenerator.createService(LiveVideoAPI.class);
        // The permission is checked again on each tick because it can change after scheduling; a
        // null permission object does not stop the request here, only one that lacks the heartbeat
        // permission does.
        task = new TimerTask() {
            @Override
            public void run() {
                if (heartBeatService != null) {
                    UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
                    if (userPermission != null && !userPermission.hasReportHeartbeatPermission()) {
                        //无权限
                        return;
                    }
                    heartBeatService.heartBeat(mUserId, mRoomId).enqueue(new LiveCallbackAdapter<>(null));
                }
            }
        };
    }

    public void startHeartBeat() {
        // Validation runs before the old timer is touched, so a bad call leaves any running
        // heartbeat as it was.
        if (mRoomId <= 0 || TextUtils.isEmpty(mUserId)) {
            throw new IllegalArgumentException("RoomId or UserId can not be empty.");
        }
        //先停止原来的
        stopHeartBeat();
        //开启心跳
        if (timer == null) {
            // A cancelled java.util.Timer cannot take new tasks, so a fresh one is made after
            // stopHeartBeat has cleared the field.
            timer = new Timer();
        }
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        // Returning here leaves a new timer with nothing scheduled on it.
        if (userPermission == null || !userPermission.hasReportHeartbeatPermission()) {
            // 无权限
            return;
        }
        //上报心跳的权限控制
        UserPermission.Operate operate = userPermission.getOperateByOperateId("REPORT_HEARTBEAT");
        if (operate == null || TextUtils.isEmpty(operate.ext)) {
            return;
        }
        //获取上报时间间隔
        ReportHeartBeat reportHeartBeat = GsonUtils.getData(operate.ext, ReportHeartBeat.class);
        // The default period is 5 seconds: a parsed value of 0 or less falls back to 5, while 30
        // gives a period of 30 × 1000 = 30000 ms.
        long heartBeatTime = 5L;
        if (reportHeartBeat != null) {
            heartBeatTime = reportHeartBeat.heartBeatTime;
        }
        heartBeatTime = heartBeatTime > 0 ? heartBeatTime : 5L;

        // A TimerTask can be scheduled only once, so each start wraps the stored task in a new
        // one; this lets the same task survive repeated stop and start cycles.
        final TimerTask heartBeatTask = task;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                heartBeatTask.run();
            }
        }, 0, heartBeatTime * 1000);
    }


    public void stopHeartBeat() {
        if (timer != null) {
            // Cancelling discards all scheduled runs, and nulling the field makes the next start
            // build a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    private HeartBeatManager() {
    }

    /** init and startHeartBeat in one call (the older video room manager's way). */
    public void startHeartBeat(String userId, int roomId, int permission) {
        init(userId, roomId, permission);
        startHeartBeat();
    }
}

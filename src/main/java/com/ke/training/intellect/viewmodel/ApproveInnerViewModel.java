/*
 * Holds per-screen state for an elapsed-time display and a set of connection values.
 * startTrainingTimer starts a background java.util.Timer that formats a seconds counter each
 * second and posts the text to mTimeLiveData for observers. stopTrainingTimer cancels the timer
 * and resets the counter, and the timer can then be started again. The room id, app key, live
 * token, user id and pid are only stored and returned through accessors.
 */
package com.ke.training.intellect.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ke.training.utils.CountDownTimerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ApproveInnerViewModel extends AndroidViewModel {
    //定时任务，播报训练时间
    private Timer mTrainingTimer;
    /**
     * Fed from the timer thread, which is why the task uses postValue rather than setValue.
     */
    public MutableLiveData<String> mTimeLiveData = new MutableLiveData<>();
    /**
     * The timer thread increments this and stopTrainingTimer resets it to 0.
     */
    private int mTimeSeconds = 0;

    private String mPid;

    //连接信息
    private String mRoomId;
    private String mAppKey;
    private String mLiveToken;
    private String mKeUserId;

    public ApproveInnerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 开始计时
     */
    public void startTrainingTimer() {
        // The null guard keeps repeated calls from starting a second timer that would double the
        // count rate.
        if (mTrainingTimer == null) {
            mTrainingTimer = new Timer();
            // The first tick comes after 1000 ms and posts timeConversion(0), the second posts
            // timeConversion(1), and so on. The text therefore lags real elapsed time by one
            // second.
            mTrainingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String time = CountDownTimerUtil.getInstance().timeConversion(mTimeSeconds);
                    mTimeLiveData.postValue(time);
                    mTimeSeconds ++;
                }
            }, 1000, 1000);
        }
    }

    /**
     * 停止计时，重置数据
     */
    public void stopTrainingTimer() {
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTimeSeconds = 0;
            // Nulling the field lets startTrainingTimer build a new Timer, since a cancelled
            // java.util.Timer cannot be scheduled again.
            mTrainingTimer = null;
        }
    }

    /**
     * Plain accessors; nothing else in this class reads these connection values.
     */
    public String getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getmLiveToken() {
        return mLiveToken;
    }

    public void setmLiveToken(String mLiveToken) {
        this.mLiveToken = mLiveToken;
    }

    public String getmKeUserId() {
        return mKeUserId;
    }

    public void setmKeUserId(String mKeUserId) {
        this.mKeUserId = mKeUserId;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }
}

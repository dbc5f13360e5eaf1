/*
 * Declares the callbacks a live-pass-task screen receives: permission request results, pass task
 * and live token loading, text ticks and end events from the countdowns for the living tip, the
 * current live and the next live, and a request to close the permission dialog.
 */
package com.cydetec.zhidao.live.taskpass.view;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.view.IBaseLiveRoomView;

import java.util.List;

public interface ILiveRoomView extends IBaseLiveRoomView {

    void requestPermissionResult(final boolean allGranted, List<String> grantedList, List<String> deniedList);

    void loadLivePassTaskSuccess(LivePassTask result);

    void loadLivePassTaskFailed(int code, String msg);

    void loadTokenSuccess(LiveToken liveToken);

    void onLivingTipsTimeTicking(String tip);

    void onLivingTipsTimeOut(String newTip);

    void onCurrentTimeEnd(LivePassTask task);

    void onCurrentLiveTick(String timeTip);

    void onNextTimeEnd(String liveId);

    void onNextLiveTick(String timeTip);

    void dismissPermissionDialog();
}

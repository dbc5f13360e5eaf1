/*
 * Presents lottery events in a live classroom by writing lottery fields into the view's lottery
 * info and asking the view to refresh. The view is held weakly, so each entry point first resolves
 * it and quits when it is gone or onDestroy has cleared it. A start signal is parsed from JSON and
 * shown at once. An end signal records the lottery and user ids and queries the lottery service;
 * the static result callback then sets the final status and prize and calls the view's
 * onLotteryEnd.
 */
package com.cydetec.zhidao.live.classroom.presenter.impl;

import android.content.Intent;

import com.ke.live.controller.video.entity.RoomConfig;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.live.classroom.api.LotteryApiService;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryResult;
import com.cydetec.zhidao.live.classroom.presenter.ILiveClassroomPresenter2;
import com.cydetec.zhidao.live.classroom.view.ILiveClassRoomView;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassroomPresenterImpl2 implements ILiveClassroomPresenter2 {
    private RoomConfig roomConfig;

    /**
     * Created lazily on the first onLotteryEnd and reused for later queries.
     */
    private LotteryApiService mLotteryApi;
    private WeakReference<ILiveClassRoomView> mView;

    public LiveClassroomPresenterImpl2(ILiveClassRoomView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void init(Intent intent) {

    }

    @Override
    public void onEnterRoom(RoomConfig roomConfig) {
        // 保存房间信息
        this.roomConfig = roomConfig;
    }

    @Override
    public void onLotteryStart(String readyGoNum, String goodsIntro) {
        ILiveClassRoomView view = mView.get();
        if (view == null) {
            return;
        }

        try {
            JSONObject openNumObj = new JSONObject(readyGoNum);
            // Setters run in chain order, so if goodsIntro is not a number the earlier fields
            // (status 1, id, prize, type, duration, count) are already written but
            // view.onLotteryStart is never called. Missing JSON keys yield 0 or an empty string
            // through the opt getters.
            view.getLotteryInfo().setStatus(1)
                    .setId(openNumObj.optLong("lottoId"))
                    .setPrizeName(openNumObj.optString("prizeDes"))
                    .setPrizeNumber(openNumObj.optInt("prizeCount"))
                    .setType(openNumObj.optInt("lottoType"))
                    .setDuration(openNumObj.optInt("validTime"))
                    .setUserCount(openNumObj.optInt("currentUserCount"))
                    .setUserId(Long.parseLong(goodsIntro));
            view.onLotteryStart();
        } catch (JSONException | NumberFormatException e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);

        }
    }

    @Override
    public void onLotteryEnd(String endCountInfo, String id) {
        LiveClassroomActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(endCountInfo);
            LotteryInfo info = activity.getLotteryInfo();
            // These ids are the ones read back as info.userId and info.id for the query; a
            // non-numeric id throws before any request is sent.
            info.setUserId(Long.parseLong(id))
                    .setId(object.optLong("lottoId"));
            if (mLotteryApi == null) {
                mLotteryApi = RetrofitUtil.createService(LotteryApiService.class);
            }
            mLotteryApi.getLotteryResult(info.userId, info.id)
                    .enqueue(new LotteryResultCallback<>(this));
        } catch (JSONException | NumberFormatException e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Static, so it holds no implicit outer reference; the presenter arrives as the adapter's
     * object and is checked for a live activity again when the response lands.
     */
    private static class LotteryResultCallback<T, O> extends LiveCallbackAdapter<T, O> {
        LotteryResultCallback(O object) {
            super(object);
        }

        @Override
        public void onSuccess(T data, O object, HttpCall<?> call) {
            LiveClassroomPresenterImpl2 presenter = (LiveClassroomPresenterImpl2) object;
            if (data == null || presenter == null || presenter.getActivity() == null) {
                return;
            }
            ILiveClassRoomView view = presenter.getActivity();
            LotteryResult lotteryResult = (LotteryResult) data;
            LotteryInfo info = view.getLotteryInfo();

            // 处理抽奖结果
            switch (lotteryResult.result) {
                // Maps the result code to a status: 0 becomes 4, 1 becomes 3, and any other value
                // becomes 5, so a result of 1 leaves info with status 3.
                case 0:
                    info.setStatus(4);
                    break;
                case 1:
                    info.setStatus(3);
                    break;
                default:
                    info.setStatus(5);
            }

            info.setId(lotteryResult.lotteryId)
                    .setPrizeName(lotteryResult.prizeName);
            // 抽奖结束
            view.onLotteryEnd();
        }
    }

    @Override
    public void onDestroy() {
        // After clearing, getActivity and onLotteryStart return early, and a result callback still
        // in flight discards its data.
        mView.clear();
    }

    private LiveClassroomActivity getActivity() {
        ILiveClassRoomView view = mView.get();
        if (view == null) {
            return null;
        }
        return (LiveClassroomActivity) view.getActivity();
    }
}

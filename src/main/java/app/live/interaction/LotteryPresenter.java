/*
 * Turns live-room lottery messages into updates of the classroom's LotteryInfo. onRoomEvent reads
 * a lottery announcement and shows it. onRoomNotice reads the lottery id and asks the server for
 * this user's result, and the callback then sets the info's status and prize before showing the
 * result. The view is held through a WeakReference that onDestroy clears, so each path first
 * checks that the view still exists and returns quietly when it does not.
 */
package app.live.interaction;

import com.ke.live.controller.video.entity.RoomConfig;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.live.classroom.api.LotteryApiService;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryResult;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.ke.live.network.callback.LiveCallbackAdapter;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import live.callback3.RoomEventListener;
import app.live.view.ClassroomCallback;

public class LotteryPresenter implements RoomEventListener {

    private WeakReference<ClassroomCallback> viewRef;
    private LotteryApiService lotteryApi;

    public LotteryPresenter(ClassroomCallback view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Null once the view is gone; otherwise the view's activity, cast to LiveClassroomActivity.
     */
    private LiveClassroomActivity getActivityIfAlive() {
        LiveClassroomActivity activity = null;
        ClassroomCallback view = viewRef.get();
        if (view != null) {
            activity = (LiveClassroomActivity) view.getActivity();
        }
        return activity;
    }

    @Override
    public void onRoomEvent(String eventId, String eventParam) {
        ClassroomCallback view = viewRef.get();
        if (view == null) {
            return;
        }

        try {
            // eventId carries the JSON and eventParam the user id in decimal. The opt getters give
            // 0 or an empty string for missing keys, so a partial message still shows. Malformed
            // JSON or a non-numeric user id is logged and nothing is shown.
            JSONObject extension = new JSONObject(eventId);
            view.getLotteryInfo().setStatus(1)
                    .setId(extension.optLong("lottoId"))
                    .setPrizeName(extension.optString("prizeDes"))
                    .setPrizeNumber(extension.optInt("prizeCount"))
                    .setType(extension.optInt("lottoType"))
                    .setDuration(extension.optInt("validTime"))
                    .setUserCount(extension.optInt("currentUserCount"))
                    .setUserId(Long.parseLong(eventParam));
            view.showLottery();
        } catch (JSONException | NumberFormatException e) {
            LogUtil.w(LotteryPresenter.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onRoomNotice(String eventId, String eventParam) {
        LiveClassroomActivity activity = getActivityIfAlive();
        if (activity == null) {
            return;
        }

        try {
            JSONObject property = new JSONObject(eventId);
            LotteryInfo info = activity.getLotteryInfo();
            // The user id and lottery id are written to the activity's LotteryInfo first, and the
            // request then reads them back from it.
            info.setUserId(Long.parseLong(eventParam))
                    .setId(property.optLong("lottoId"));
            // The service is created on the first notice and reused afterwards.
            if (lotteryApi == null) {
                lotteryApi = RetrofitUtil.createService(LotteryApiService.class);
            }
            lotteryApi.getLotteryResult(info.userId, info.id)
                    .enqueue(new LotteryResultCallback<>(this));
        } catch (JSONException | NumberFormatException e) {
            LogUtil.w(LotteryPresenter.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onRoomConfigReceived(RoomConfig roomConfig) {
    }

    @Override
    public void onDestroy() {
        // Clearing the reference makes later events and pending callbacks return without touching
        // the view.
        viewRef.clear();
    }

    private static class LotteryResultCallback<T, O> extends LiveCallbackAdapter<T, O> {

        LotteryResultCallback(O o) {
            super(o);
        }

        @Override
        public void onSuccess(T t, O o, HttpCall<?> httpCall) {
            LotteryPresenter presenter = (LotteryPresenter) o;
            // Stops when there is no result or the activity is gone.
            if (t == null || presenter == null ||
                    presenter.getActivityIfAlive() == null) {
                return;
            }

            ClassroomCallback view = presenter.getActivityIfAlive();
            LotteryResult result = (LotteryResult) t;
            LotteryInfo info = view.getLotteryInfo();
            // Result 0 sets status 4, result 1 sets status 3, and any other value sets status 5.
            switch (result.result) {
                case 0:
                    info.setStatus(4);
                    break;
                case 1:
                    info.setStatus(3);
                    break;
                default:
                    info.setStatus(5);
                    break;
            }

            // The server's lottery id and prize name replace the ones from the announcement.
            info.setId(result.lotteryId)
                    .setPrizeName(result.prizeName);
            view.showLotteryResult();
        }
    }
}

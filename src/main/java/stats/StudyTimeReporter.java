/*
 * Adds up study time in milliseconds and reports it in whole seconds, clearing the total only when
 * the server answers 1.
 */
package stats;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.repository.ApiRepository;

public class StudyTimeReporter {
    /**
     * 待上报的时长，单位毫秒
     */
    private long pendingMillis;

    /**
     * 增加待上报的时长
     *
     * @param millis 待累计的时长，单位毫秒
     */
    public void addDuration(long millis) {
        pendingMillis += millis;
    }

    /**
     * 上报时长
     */
    public void reportDuration() {
        // Integer division drops the remainder: 2500 ms is reported as 2 seconds, and under 1000
        // ms nothing is sent. A success then clears all of pendingMillis, including the dropped
        // part and anything added while the request ran.
        int seconds = (int) (pendingMillis / 1000);
        if (seconds < 1) return;
        ApiRepository.getInstance().getSignInStatus(seconds, new HttpCallback2<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (response == 1) {
                    pendingMillis = 0;
                    LogUtil.d(getClass().getSimpleName(), "更新学习时长成功");
                } else {
                    LogUtil.d(getClass().getSimpleName(), "更新学习时长失败");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.e(getClass().getSimpleName(), "更新学习时长失败");
            }
        });
    }
}

/*
 * Accumulates study time passed to add and uploads it, divided by 1000, through LJApi; the total
 * is cleared only when the server returns 1, so a failed upload leaves it for the next call.
 */
package com.cydetec.zhidao.module.track;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

/**
 * Description :用户学习时长统计
 */

public class UserLearnRecorder {

    private long studyTime;

    public void add(long time) {
        studyTime += time;

    }

    public void upLoadLearningTime() {
        // Integer division truncates: 1999 gives 1, while 999 gives 0 and nothing is sent.
        int i = (int) (studyTime / 1000);
        if (i < 1) {
            return;
        }
        LJApi.getInstance().putUserLearnTime(i, new HttpResponse<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result == 1) {
                    studyTime = 0;
                    LogUtil.log.d("更新学习时长成功");
                } else {
                    LogUtil.log.e("更新学习时长失败");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.log.e("更新学习时长失败");
            }
        });
    }
}

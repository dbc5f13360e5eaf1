/*
 * Contract for the main live-room presenter. It reports whether the pass task and the token
 * loaded, and exposes the current user and task. It triggers token loading, permission requests,
 * the current and next live calculations, and the score, comment and survey pages. It also starts
 * and stops the living-tips timer and shows a profile at a given position.
 */
package com.cydetec.zhidao.live.taskpass.presenter;

import com.cydetec.zhidao.live.presenter.IBaseLiveRoomPresenter;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;

public interface ILiveRoomPresenter extends IBaseLiveRoomPresenter {

    public boolean isLoadLivePassSucceed();

    public boolean isLoadTokenSucceed();

    public String getCurrentUserId();

    public LivePassTask getLivePassTask();

    /**
     * The triggerByUser flag lets an implementation tell user-initiated loads apart from automatic
     * ones.
     */
    public void loadLiveToken(boolean triggerByUser);

    public void loadLiveByTask();

    public void requestPermission(boolean triggerByUser);

    public void calculateCurrentLive();

    public void calculateNextLive();

    public void checkScorePage();

    public void checkComment();

    public void checkSurvey();

    public void startLivingTipsTimeTickingIfNecessary();

    public void stopLivingTipsTimeTicking();

    public void setNonAudienceEnteredRoom(boolean entered);

    public void onResume();

    public void showPersonalProfile(float top, float x);

}

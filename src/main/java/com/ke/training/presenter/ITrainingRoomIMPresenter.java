/*
 * Declares the IM side of the training room: joining and quitting IM groups, querying room users,
 * forbidding users, exposing the current user and the last forbid bundle, and receiving the
 * fetched video room config.
 */
package com.ke.training.presenter;

import com.ke.live.im.entity.RoomUser;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.entity.ForbidBundle;
import com.tencent.imsdk.TIMCallBack;

/**
 * 课程直播间IM
 */
public interface ITrainingRoomIMPresenter extends IBaseTrainingRoomPresenter {
    void applyJoinGroup(String groupId, String reason, TIMCallBack callBack);

    void quitGroup(String groupId, TIMCallBack callBack);

    void onQueryRoomUsers();

    void forbidUsers(ForbidBundle user);

    RoomUser getCurrentUser();

    ForbidBundle getForbidBundle();

    void onFetchConfigSuccess(VideoRoomConfigBean roomMessage);
}

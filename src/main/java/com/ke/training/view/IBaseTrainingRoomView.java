/*
 * Shared base for the room view contracts: loading indicator and host activity.
 */
package com.ke.training.view;

import com.ke.training.activity.TrainingRoomActivity;

public interface IBaseTrainingRoomView {
    void showLoading();

    void dismissLoading();

    TrainingRoomActivity getActivity();
}

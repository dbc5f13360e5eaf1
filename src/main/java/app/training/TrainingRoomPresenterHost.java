/*
 * Base host for training room presenters: loading indicator control and the owning activity.
 */
package app.training;

import com.ke.training.activity.TrainingRoomActivity;

public interface TrainingRoomPresenterHost {
    void showLoading();
    void dismissLoading();
    TrainingRoomActivity getActivity();
}

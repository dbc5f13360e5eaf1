/*
 * Lifecycle contract for training room presenters: set up from an Intent, then released by
 * onDestroy.
 */
package com.ke.training.presenter;

import android.content.Intent;

public interface IBaseTrainingRoomPresenter {
    void init(Intent intent);

    void onDestroy();
}

/*
 * Shared lifecycle for live-room presenters: initialise them from an Intent, then release them on
 * destroy.
 */
package com.cydetec.zhidao.live.presenter;

import android.content.Intent;

public interface IBaseLiveRoomPresenter {

    public void init(Intent intent);

    public void onDestroy();
}

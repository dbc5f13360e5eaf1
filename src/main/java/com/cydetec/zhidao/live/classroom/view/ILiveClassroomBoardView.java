/*
 * Callback contract for the live whiteboard, which hands back its view and needs a host activity.
 */
package com.cydetec.zhidao.live.classroom.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Description  : 直播白板回调接口定义
 */
public interface ILiveClassroomBoardView {

    void onBoardInitCompleted(View boardView);

    FragmentActivity getActivity();
}

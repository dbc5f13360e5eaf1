/*
 * Exposes only the hosting FragmentActivity to code holding the view.
 */
package com.cydetec.zhidao.live.view;

import androidx.fragment.app.FragmentActivity;

/**
 * A live room screen: the activity that shows it.
 */
public interface IBaseLiveRoomView {
    FragmentActivity getActivity();
}

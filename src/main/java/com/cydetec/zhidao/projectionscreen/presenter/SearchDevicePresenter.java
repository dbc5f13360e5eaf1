/*
 * Connects the device search screen to the PrirevioScreenPlayManager singleton. It initializes the
 * SDK and starts discovery with a spinning animation, and the animation's end stops the search. It
 * connects to a chosen device, allowing one attempt at a time. On connect it promotes the pending
 * play list to playing. Both SDK listeners are fields reused across calls. onDestory unbinds the
 * SDK unless something is playing, and it detaches the view.
 */
package com.cydetec.zhidao.projectionscreen.presenter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioBrowseListener;
import com.cydetec.zhidao.projectionscreen.listener.PrirevioConnectListener;
import com.cydetec.zhidao.projectionscreen.listener.SearchDeviceView;

import java.util.List;

public class SearchDevicePresenter {

    private SearchDeviceView mSearchDeviceView;

    /**
     * Set when a connect starts and cleared by either onConnect or onDisconnect. If neither
     * callback arrives, every later connect is rejected with a toast.
     */
    private boolean isConnecting = false;

    public SearchDevicePresenter(SearchDeviceView mSearchDeviceView) {
        this.mSearchDeviceView = mSearchDeviceView;
    }

    public void initSdk(Context mContext) {
        if (mContext == null) {
            return;
        }
        PrirevioScreenPlayManager.getInstance().init(mContext);
    }

    public void refresh(View v) {
        // The unbound case only shows a warning; the search is started anyway.
        if (!PrirevioScreenPlayManager.getInstance().hasHasBind()) {

            mSearchDeviceView.toast("正在初始化");
        }
        PrirevioScreenPlayManager.getInstance().startSearch();
        PrirevioScreenPlayManager.getInstance().setBrowseResultListener(prireVioBrowseListener);
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);
        // 2000 ms per turn times 31 runs (the first plus 30 repeats) is about 62 s. The search
        // then ends through onAnimationEnd, so its length is tied to this animation.
        animation.setRepeatCount(30);
        animation.setFillAfter(true);
        animation.setStartOffset(10);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopSearch();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    public void stopSearch() {
        PrirevioScreenPlayManager.getInstance().stopSearch();
    }

    public void connectDevice(LelinkServiceInfo mLelinkServiceInfo) {
        if (isConnecting) {
            mSearchDeviceView.toast("正在连接中");
            return;
        }
        isConnecting = true;
        // Any current connection is stopped before the listener is added and the new connect
        // begins.
        PrirevioScreenPlayManager.getInstance().stopConnect();
        PrirevioScreenPlayManager.getInstance().addConnectListener(prirevioConnectListener);
        PrirevioScreenPlayManager.getInstance().startConnect(mLelinkServiceInfo);
    }

    public void onDestory() {
        // keep the SDK bound while something is playing (status 1)
        if (PrirevioScreenPlayManager.getInstance().getPlayStatus() != 1) {
            PrirevioScreenPlayManager.getInstance().unBindSdk();
        }
        // After this the listeners skip mSearchDeviceView, so a late onConnect or onBrowse
        // callback does not touch the view.
        mSearchDeviceView = null;
    }

    private PrirevioConnectListener prirevioConnectListener = new PrirevioConnectListener() {

        @Override
        public void onConnect(LelinkServiceInfo mLelinkServiceInfo, int action) {
            if (mSearchDeviceView != null) {
                mSearchDeviceView.onConnect();
            }
            // The listener is removed after the first successful connect, and the pending list
            // built by getMediaBean becomes the active one.
            PrirevioScreenPlayManager.getInstance().removeConnectListener();
            PrirevioScreenPlayManager.getInstance().preToPlaying();
            isConnecting = false;
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
            isConnecting = false;
        }
    };


    private PrireVioBrowseListener prireVioBrowseListener = new PrireVioBrowseListener() {

        @Override
        public void onBrowse(int type, List<LelinkServiceInfo> list) {
            if (type == 1 && CollectionUtil.isNotEmpty(list) && mSearchDeviceView != null) {
                mSearchDeviceView.upDeviceData(list);
            }
        }
    };

}

package com.cydetec.zhidao.projectionscreen;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.bean.tvscreen.PlayInfoBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioBrowseListener;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioPlayerListener;
import com.cydetec.zhidao.projectionscreen.listener.PrirevioConnectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared front for screen casting through the Lelink source SDK. init binds the SDK and
 * registers three internal listeners; these pass browse, connect and player events on to the UI's
 * listeners and record bind and connection state, playback status and the last position. Callers
 * search for devices, connect to one (remembered as the target), then play an entry of a
 * PlayerListBean. Pause, resume, seek and volume commands do nothing unless both the bind and
 * connection flags are set. Any number of player listeners can be registered, but only one browse
 * and one connect listener at a time.
 */
public class PrirevioScreenPlayManager {
    public static final int NO_PLAY = 0;
    public static final int PLAY = 1;
    public static final int PASUE = 2;
    public static final int STOP = 3;
    public static final int END = 4;
    public static final int TYPE_AUDIO = 101;
    public static final int TYPE_VIDEO = 102;
    public static final int TYPE_PHONE = 103;
    /**
     * Seek step shared by addTen and backTen.
     */
    private static final int DEFULT_ADD_TIME = 10 * 1000;
    private static final String ZHIDAO_APPID = "YOUR_LELINK_APP_ID";
    private static final String ZHIDAO_APPSECRET = "YOUR_LELINK_APP_SECRET";
    /**
     * Created lazily in getInstance, without locking.
     */
    private static PrirevioScreenPlayManager prirevioScreenPlayManager = null;
    /**
     * The UI's browse listener. While it is null, browse results are dropped and searching is not
     * restarted.
     */
    private PrireVioBrowseListener iBrowseListener;
    /**
     * Only one external connect listener is held; addConnectListener replaces any earlier one.
     */
    private PrirevioConnectListener prirevioConnectListener;
    /**
     * Each registered listener receives every player event, in registration order. addPlayListener
     * does not reject duplicates, so a listener added twice is called twice.
     */
    private List<PrireVioPlayerListener> mPrireVioPlayerListeners = new ArrayList<>();

    /**
     * Set only from the SDK's bind callback, so it stays false until that callback reports
     * success.
     */
    private boolean hasBind = false;
    /**
     * Changed only by the connect and disconnect relays. Pause, resume, seek and volume commands
     * require it to be true.
     */
    private boolean hasConnect = false;
    /**
     * List currently being cast. getPlayerListBean discards it once the connection is gone.
     */
    private PlayerListBean playerListBean;
    /**
     * Target device from the last startConnect. startPlay does nothing while it is null, and a
     * disconnect does not clear it.
     */
    private LelinkServiceInfo lelinkServiceInfo;
    /**
     * Last position reported by onPositionUpdate. addTen and backTen seek relative to it.
     */
    private long playtime; // 播放时间

    /**
     * 0,1,2,3,4
     * 未播放，正在播放，暂停，停止，播放完毕
     * 返回值
     */
    private int playStatus = NO_PLAY;

    /**
     * List being previewed; preToPlaying makes it the playing list.
     */
    private PlayerListBean preListBean;

    /**
     * Registered with the SDK in init. It forwards each event to the external listener first, then
     * updates hasConnect.
     */
    private PrirevioConnectListener connectListener = new PrirevioConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            if (prirevioConnectListener != null) {
                prirevioConnectListener.onConnect(info, extra);
            }
            hasConnect = true;
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {

            if (prirevioConnectListener != null) {
                prirevioConnectListener.onDisconnect(info, what, extra);
            }
            hasConnect = false;

        }
    };

    /**
     * Forwards each batch of results, then calls startSearch again, so browsing keeps restarting
     * as long as a UI listener is set.
     */
    private PrireVioBrowseListener mBrowseListener = new PrireVioBrowseListener() {
        @Override
        public void onBrowse(int what, List<LelinkServiceInfo> infos) {
            if (iBrowseListener == null) {
                return;
            }
            iBrowseListener.onBrowse(what, infos);
            startSearch();
        }
    };


    /**
     * Passes each player event to every non-null listener. Start, pause, completion and stop also
     * set playStatus, and position updates set playtime.
     */
    private ILelinkPlayerListener mLelinkPlayerListener = new ILelinkPlayerListener() {
        public void onLoading() {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onLoading();
            }
        }

        @Override
        public void onStart() {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStart();
            }
            playStatus = PLAY;
        }

        @Override
        public void onPause() {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPause();
            }
            playStatus = PASUE;
        }

        public void onCompletion() {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onCompletion();
            }

            playStatus = END;
        }

        @Override
        public void onStop() {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStop();
            }

            playStatus = STOP;
        }

        public void onSeekComplete(int i) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onSeekComplete(i);
            }
        }

        public void onInfo(int what, int extra) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onInfo(what, extra);
            }
        }

        public void onInfo(int what, String extra) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onInfo(what, extra);
            }
        }

        // Errors are only passed on; playStatus keeps its previous value.
        @Override
        public void onError(int what, int extra) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onError(what, extra);
            }
        }

        public void onVolumeChanged(float percent) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onVolumeChanged(percent);
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            for (PrireVioPlayerListener listener : mPrireVioPlayerListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPositionUpdate(duration, position);
            }
            playtime = position;
        }
    };

    private PrirevioScreenPlayManager() {
    }

    public static PrirevioScreenPlayManager getInstance() {

        if (prirevioScreenPlayManager == null) {
            prirevioScreenPlayManager = new PrirevioScreenPlayManager();
        }

        return prirevioScreenPlayManager;
    }

    /**
     * Does nothing once a bind has succeeded. The three listeners are registered right after
     * bindSdk is called, without waiting for its callback. A failed bind leaves hasBind false, so
     * a later init tries again.
     */
    public void init(Context context) {
        if (hasBind) {
            return;
        }
        LelinkSourceSDK.getInstance().bindSdk(context, ZHIDAO_APPID, ZHIDAO_APPSECRET, new IBindSdkListener() {
            public void onBindCallback(boolean success) {
                hasBind = success;
            }
        });

        LelinkSourceSDK.getInstance().setBrowseResultListener(mBrowseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(mLelinkPlayerListener);

    }


    /**
     * Clears hasBind so init can bind again. hasConnect, the target device and playStatus keep
     * their values.
     */
    public void unBindSdk() {
        LelinkSourceSDK.getInstance().unBindSdk();
        hasBind = false;
    }


    //搜索设备
    public void startSearch() {
        LelinkSourceSDK.getInstance().startBrowse();
    }

    public void stopSearch() {
        LelinkSourceSDK.getInstance().stopBrowse();
    }


    /**
     * Disconnects every device the SDK reports as connected, skipping null entries. hasConnect
     * changes only when the disconnect callback arrives.
     */
    public void stopConnect() {
        List<LelinkServiceInfo> connetList = LelinkSourceSDK.getInstance().getConnectInfos();
        if (CollectionUtil.isEmpty(connetList)) {
            return;
        }
        for (LelinkServiceInfo info : connetList) {
            if (info == null) {
                continue;
            }
            LelinkSourceSDK.getInstance().disConnect(info);
        }
    }

    /**
     * The device is remembered before connecting so startPlay can target it. The result of the
     * connection arrives through connectListener.
     */
    public void startConnect(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
        LelinkSourceSDK.getInstance().connect(lelinkServiceInfo);
    }


    public void setBrowseResultListener(PrireVioBrowseListener iBrowseListener) {
        this.iBrowseListener = iBrowseListener;
    }

    public void addConnectListener(PrirevioConnectListener connectListener) {

        this.prirevioConnectListener = connectListener;
    }

    public void removeConnectListener() {
        this.prirevioConnectListener = null;
    }

    /**
     * Plays the entry at the list's play position; for example, position 2 plays datas.get(2).
     * Nothing happens when the bean is null, there is no target device, the list is empty, or the
     * entry has no url.
     */
    public void startPlay(PlayerListBean bean) {
        if (bean == null) {
            return;
        }

        if (lelinkServiceInfo == null) {
            return;
        }
        int playPosition = bean.getPlayPosition();
        List<PlayInfoBean> datas = bean.getDatas();
        if (CollectionUtil.isEmpty(datas)) {
            return;
        }

        PlayInfoBean playInfoBean = datas.get(playPosition);
        if (playInfoBean != null && !TextUtils.isEmpty(playInfoBean.getmUrl())) {
            startPlay(playInfoBean.getmUrl(), playInfoBean.getMediaType());
        }

    }


    /**
     * playStatus becomes PLAY before the SDK call, ahead of the onStart callback that sets it
     * again.
     */
    private void startPlay(String mUrl, int mediaType) {

        if (lelinkServiceInfo == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setUrl(mUrl);
        info.setType(mediaType);//获取类型枚举值
        info.setLelinkServiceInfo(lelinkServiceInfo);
        playStatus = PLAY;
        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }


    /**
     * The status changes immediately instead of waiting for the onPause callback.
     */
    public void pasuePlay() {
        if (!hasBind || !hasConnect) {
            return;
        }
        playStatus = PASUE;
        LelinkSourceSDK.getInstance().pause();
    }


    public void resume() {

        if (!hasBind || !hasConnect) {
            return;
        }
        playStatus = PLAY;
        LelinkSourceSDK.getInstance().resume();

    }


    /**
     * Unlike the other playback commands, this one does not check the bind and connect flags.
     */
    public void stopPlay() {

        playStatus = STOP;
        LelinkSourceSDK.getInstance().stopPlay();

    }


    public void addTen() {

        if (!hasBind || !hasConnect) {
            return;
        }
        // This adds DEFULT_ADD_TIME (10 s; the device's positions are in milliseconds) to the last
        // reported position, for example 42000 + 10000 = 52000. It is cast to int for the SDK.
        LelinkSourceSDK.getInstance().seekTo((int) (playtime + DEFULT_ADD_TIME));

    }


    public void backTen() {

        if (!hasBind || !hasConnect) {
            return;
        }
        // The result is not clamped, so a position under 10 s seeks to a negative value.
        LelinkSourceSDK.getInstance().seekTo((int) (playtime - DEFULT_ADD_TIME));
    }


    public void addVolume() {

        if (!hasBind || !hasConnect) {
            return;
        }
        LelinkSourceSDK.getInstance().addVolume();
    }

    public void subVolume() {
        if (!hasBind || !hasConnect) {
            return;
        }
        LelinkSourceSDK.getInstance().subVolume();

    }


    /**
     * The long is cast to int before it reaches the SDK.
     */
    public void seekTo(long time) {

        if (!hasBind || !hasConnect) {
            return;
        }

        LelinkSourceSDK.getInstance().seekTo((int) time);
    }


    /**
     * A null listener is ignored, so the event loops only skip nulls as a safeguard.
     */
    public void addPlayListener(PrireVioPlayerListener playListener) {

        if (playListener == null) {
            return;
        }
        mPrireVioPlayerListeners.add(playListener);
    }


    public boolean hasHasBind() {
        return hasBind;
    }

    public boolean isHasConnect() {
        return hasConnect;

    }


    /**
     * Removes one occurrence. A listener that is not registered is ignored.
     */
    public void removePlayerListener(PrireVioPlayerListener listener) {
        if (listener == null) {
            return;
        }
        if (mPrireVioPlayerListeners.contains(listener)) {
            mPrireVioPlayerListeners.remove(listener);
        }
    }


    public int getPlayStatus() {
        return playStatus;
    }


    public void setPlayInfo(PlayerListBean bean) {
        this.playerListBean = bean;
    }

    /**
     * With no device connected, the stored list is dropped for good. After reconnecting, this
     * returns null until setPlayInfo or preToPlaying sets it again.
     */
    public PlayerListBean getPlayerListBean() {
        if (!hasConnect) {
            playerListBean = null;
        }
        return playerListBean;
    }

    public PlayerListBean getPreListBean() {
        return preListBean;
    }

    public void setPreListBean(PlayerListBean preListBean) {
        this.preListBean = preListBean;
    }

    /**
     * 预览切换到播放界面
     */
    public void preToPlaying() {
        // Copies the reference, so both fields point at the same list object afterwards.
        playerListBean = preListBean;
    }

}

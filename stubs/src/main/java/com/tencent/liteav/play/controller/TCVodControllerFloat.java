// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.liteav.play.ISuperPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The small floating window a player moves to; it holds its own video view. */
public class TCVodControllerFloat extends FrameLayout {
    private final TXCloudVideoView mFloatVideoView;
    private ISuperPlayer mSuperPlayer;

    public TCVodControllerFloat(Context context) {
        this(context, null);
    }

    public TCVodControllerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatVideoView = new TXCloudVideoView(context);
        addView(mFloatVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSuperPlayer(ISuperPlayer player) {
        mSuperPlayer = player;
    }

    public TXCloudVideoView getFloatVideoView() {
        return mFloatVideoView;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void release() {
        mSuperPlayer = null;
    }
}

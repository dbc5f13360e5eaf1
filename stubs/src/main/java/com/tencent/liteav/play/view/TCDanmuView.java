// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The bullet-comment layer over a video; it shows none here, and keeps its shown and paused state. */
public class TCDanmuView extends View {
    private boolean prepared;
    private boolean paused;

    public TCDanmuView(Context context) {
        super(context);
    }

    public TCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Shows (prepares) or hides the layer. */
    public void toggle(boolean show) {
        prepared = show;
        paused = false;
        setVisibility(show ? VISIBLE : GONE);
    }

    public void release() {
        prepared = false;
        paused = false;
    }
}

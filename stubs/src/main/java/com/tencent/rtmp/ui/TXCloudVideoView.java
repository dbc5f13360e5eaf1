/*
 * Stand-in for the Tencent LiteAV video view (com.tencent.rtmp.ui), a renderer that cannot be had here.
 * It shows a plain dark panel with the name of the stream drawn into it, or nothing when no stream.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {
    private TextView label;
    private String userId;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the stream of the given source (a user id or a play URL); null clears the view. */
    public void showStream(String source) {
        userId = source;
        if (source == null) {
            if (label != null) {
                removeView(label);
                label = null;
            }
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        if (label == null) {
            label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setBackgroundColor(Color.rgb(0x22, 0x33, 0x44));
        label.setText(source);
    }

    /** The source shown, or null. */
    public String getStreamSource() {
        return userId;
    }

    public void onDestroy() {
        showStream(null);
    }

    /** The players' view is taken down: no stream is shown any more. */
    public void removeVideoView() {
        showStream(null);
    }
}

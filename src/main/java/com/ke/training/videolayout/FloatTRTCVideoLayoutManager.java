/*
 * FrameLayout that creates one TXCloudVideoView per user id and stream type and keeps them in the
 * order they were added. obtainItem always adds a new 90×160 dp view pinned to the top-end corner,
 * with a top margin of 170 dp times the number of earlier views, so the views stack downward with
 * a 10 dp gap. findItem looks up an existing view. obtainItem does not check findItem, so calling
 * it twice for one stream gives two windows.
 */
package com.ke.training.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The training room's video area: one floating video window per user and stream (the user's own camera
 * preview, the others' streams), stacked at the top end of the layout, each a little lower than the one before.
 */
public class FloatTRTCVideoLayoutManager extends FrameLayout {

    public static class VideoItem {
        public final String userId;
        public final int streamType;
        public final Holder holder;

        VideoItem(String userId, int streamType, Holder holder) {
            this.userId = userId;
            this.streamType = streamType;
            this.holder = holder;
        }
    }

    public static class Holder {
        private final TXCloudVideoView videoView;

        Holder(TXCloudVideoView videoView) {
            this.videoView = videoView;
        }

        public TXCloudVideoView getVideoView() {
            return videoView;
        }
    }

    /**
     * Insertion order; its size sets the top margin of the next view.
     */
    private final List<VideoItem> items = new ArrayList<>();

    public FloatTRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public FloatTRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The window of the user's stream, or null. */
    public VideoItem findItem(String userId, int streamType) {
        for (VideoItem item : items) {
            // An item with a null userId never matches, and a null argument matches nothing
            // because equals(null) is false.
            if (item.streamType == streamType && item.userId != null && item.userId.equals(userId)) {
                return item;
            }
        }
        return null;
    }

    /** A new window for the user's stream, added below the others. */
    public VideoItem obtainItem(String userId, int streamType) {
        // Sizes are dp converted to pixels: at density 3, 90×160 dp becomes 270×480 px.
        float density = getResources().getDisplayMetrics().density;
        TXCloudVideoView videoView = new TXCloudVideoView(getContext());
        LayoutParams params = new LayoutParams((int) (90 * density), (int) (160 * density), Gravity.TOP | Gravity.END);
        // The third window at density 3 sits 2 × 170 × 3 = 1020 px from the top, which is 160 dp
        // of view plus a 10 dp gap for each earlier window.
        params.topMargin = (int) (items.size() * 170 * density);
        // TOP|END is the top-right corner in left-to-right layouts and the top-left in
        // right-to-left ones.
        addView(videoView, params);
        VideoItem item = new VideoItem(userId, streamType, new Holder(videoView));
        items.add(item);
        return item;
    }
}

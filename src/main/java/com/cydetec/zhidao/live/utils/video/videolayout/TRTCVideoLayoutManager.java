/*
 * Keeps an ordered list of slots, each owning one child view; position 0 is the front, and
 * relayout turns list order into layout params, window size and z-order. Allocating, recycling and
 * tapping change the list and then always call relayout, so views and list stay in step. Slots are
 * keyed by user id plus stream type, so one user may hold two slots for two streams.
 */
package com.cydetec.zhidao.live.utils.video.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a live room (after Tencent's TRTC demo layout manager): the first video allocated
 * fills the view (the front one), later ones float as small windows down the right side. Tapping
 * a small window swaps it with the front one and tells the listener. Each video has a status text
 * shown while the user has no video (e.g. "waiting for the student").
 */
public class TRTCVideoLayoutManager extends FrameLayout {

    /**
     * The list never grows past this: one front video and at most three small windows.
     */
    public static final int MAX_USER = 4;

    /** One video slot: the user and stream it shows and its layout (empty userId: free). */
    public static class TRTCLayoutEntity {
        /**
         * Mirrors the list position and is rewritten by every relayout.
         */
        public int index;
        public String userId = "";
        public int streamType = -1;
        public TRTCVideoLayout layout;
    }

    public interface IVideoLayoutListener {
        void onSwitchSubVideo(TRTCLayoutEntity frontEntity, TRTCLayoutEntity extraEntity);
    }

    /** A video view with the text shown over it while there is no video. */
    public static class TRTCVideoLayout extends FrameLayout {
        private final TXCloudVideoView videoView;
        private final TextView statusText;
        /**
         * Set by updateNoVideoLayoutUI and read back through isSmall.
         */
        private boolean small;

        public TRTCVideoLayout(Context context) {
            super(context);
            videoView = new TXCloudVideoView(context);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            statusText = new TextView(context);
            statusText.setTextColor(Color.WHITE);
            statusText.setGravity(Gravity.CENTER);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            statusText.setVisibility(GONE);
            // Added after the video view so the text is drawn over it.
            addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setBackgroundColor(Color.BLACK);
        }

        public TXCloudVideoView getVideoView() {
            return videoView;
        }

        public TextView getStatusText() {
            return statusText;
        }

        /** hasVideo: the video shows, else the status text; small: this is a floating window. */
        public void updateNoVideoLayoutUI(boolean hasVideo, boolean small) {
            // The status text's visibility is left as it is; only setStatus changes it.
            this.small = small;
            videoView.setVisibility(hasVideo ? VISIBLE : INVISIBLE);
            // Small windows use 10 sp text against 13 sp at the front.
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 10 : 13);
        }

        void setStatus(boolean hasVideo, String tip) {
            videoView.setVisibility(hasVideo ? VISIBLE : INVISIBLE);
            statusText.setText(tip == null ? "" : tip);
            // The text shows only with no video and a non-empty tip: hasVideo false with "waiting"
            // shows it, while hasVideo true hides it whatever the tip.
            statusText.setVisibility(hasVideo || tip == null || tip.isEmpty() ? GONE : VISIBLE);
        }

        public boolean isSmall() {
            return small;
        }

        /** The soft keyboard went away: the video shows again. */
        public void onShow() {
            videoView.setVisibility(VISIBLE);
        }

        /** The soft keyboard covers the room: the video is hidden meanwhile. */
        public void onHide() {
            videoView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Order is display order: index 0 fills the view, and index i from 1 up is the i-th small
     * window from the top.
     */
    private final List<TRTCLayoutEntity> entities = new ArrayList<>();
    private IVideoLayoutListener listener;

    public TRTCVideoLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        this.listener = listener;
    }

    private TRTCLayoutEntity find(String userId, int streamType) {
        for (TRTCLayoutEntity e : entities) {
            // Matches both id and stream type; a null userId matches nothing here since
            // equals(null) is false.
            if (e.userId.equals(userId) && e.streamType == streamType) {
                return e;
            }
        }
        return null;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        if (userId == null) {
            return null;
        }
        TRTCLayoutEntity e = find(userId, streamType);
        return e == null ? null : e.layout.getVideoView();
    }

    /** The front (full size) video, or null when there is none. */
    public TRTCLayoutEntity getLastFrontEntity() {
        return entities.isEmpty() ? null : entities.get(0);
    }

    public List<TRTCLayoutEntity> getEntities() {
        // A copy, so callers cannot reorder or remove slots behind relayout.
        return new ArrayList<>(entities);
    }

    /** A view for the user's stream: the existing one, else a new slot (null when all are taken). */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (userId == null) {
            return null;
        }
        TRTCLayoutEntity existing = find(userId, streamType);
        // Asking again for the same user and stream returns the same view instead of making a
        // second slot.
        if (existing != null) {
            return existing.layout.getVideoView();
        }
        // With four slots taken, a fifth user gets null and has no view.
        if (entities.size() >= MAX_USER) {
            return null;
        }
        final TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        entity.streamType = streamType;
        // New slots go to the end: the first fills the view, later ones become the next small
        // window down.
        entity.index = entities.size();
        entity.layout = new TRTCVideoLayout(getContext());
        // The click handler captures the slot itself, not its index, so it still points to the
        // right slot after swaps.
        entity.layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                makeFront(entity);
            }
        });
        entities.add(entity);
        addView(entity.layout);
        relayout();
        return entity.layout.getVideoView();
    }

    /** The local user's own view: as allocCloudVideoView, but it never pushes another video aside. */
    public TXCloudVideoView allocCloudVideoViewForCurrentUser(String userId, int streamType) {
        return allocCloudVideoView(userId, streamType);
    }

    public void recyclerCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity e = find(userId, streamType);
        if (e == null) {
            return;
        }
        // Removing shifts the later slots up: recycling the front promotes the first small window
        // to full size.
        entities.remove(e);
        removeView(e.layout);
        relayout();
    }

    public void updateVideoStatus(String userId, boolean hasVideo, String tip) {
        for (TRTCLayoutEntity e : entities) {
            // Every stream of the user gets the same status, since only the id is compared.
            if (e.userId.equals(userId)) {
                e.layout.setStatus(hasVideo, tip);
            }
        }
    }

    private void makeFront(TRTCLayoutEntity entity) {
        int i = entities.indexOf(entity);
        // -1 (not in the list) and 0 (already front) do nothing.
        if (i <= 0) {
            return;
        }
        TRTCLayoutEntity front = entities.get(0);
        // A swap, not a move: the old front takes the tapped window's place, e.g. tapping slot 2
        // of [A,B,C] gives [C,B,A].
        entities.set(0, entity);
        entities.set(i, front);
        relayout();
        if (listener != null) {
            // Called after relayout, with the new front and the slot that left the front.
            listener.onSwitchSubVideo(entity, front);
        }
    }

    private void relayout() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp turned to pixels; at density 2 a small window is 200x300 px with 20 px
        // margins.
        int smallW = (int) (100 * density);
        int smallH = (int) (150 * density);
        int margin = (int) (10 * density);
        for (int i = 0; i < entities.size(); i++) {
            TRTCLayoutEntity e = entities.get(i);
            e.index = i;
            LayoutParams lp;
            if (i == 0) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                lp = new LayoutParams(smallW, smallH, Gravity.TOP | Gravity.END);
                // Windows stack down the right side: at density 2, slot 1 sits at top 20, slot 2
                // at 340 and slot 3 at 660.
                lp.topMargin = margin + (i - 1) * (smallH + margin);
                lp.rightMargin = margin;
            }
            e.layout.setLayoutParams(lp);
            // The current video visibility is passed back unchanged, so this only updates the
            // small flag and the text size.
            e.layout.updateNoVideoLayoutUI(e.layout.getVideoView().getVisibility() == VISIBLE, i != 0);
        }
        // the front one at the bottom of the z-order, the small windows above it
        for (int i = 1; i < entities.size(); i++) {
            entities.get(i).layout.bringToFront();
        }
    }
}

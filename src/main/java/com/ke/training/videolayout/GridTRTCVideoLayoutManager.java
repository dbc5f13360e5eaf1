/*
 * Holds nine GridTRTCVideoLayout tiles in `entities`, created hidden and not draggable when the
 * view is constructed. After the first layout pass, a posted task adds the tiles as children with
 * the default side params. It then rearranges them: tiles whose userId is empty are moved toward
 * the back, slot indexes are renumbered, and each tile gets four-corner params when videoCount is
 * 4 or less, or nine-grid params otherwise. A click on a tile is matched back through `entities`
 * to its userId and reported to the VideoLayoutListener.
 */
package com.ke.training.videolayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ke.live.basic.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.layout.ItemLayoutFactory;

public class GridTRTCVideoLayoutManager extends RelativeLayout {
    private static final String TAG = GridTRTCVideoLayoutManager.class.getSimpleName();

    /**
     * List order is slot order: the entity at position i receives layout params i.
     * CopyOnWriteArrayList iterators never throw ConcurrentModificationException, so the click
     * loop can iterate while rearrangeLayout removes and re-adds entries.
     */
    private CopyOnWriteArrayList<Entity> entities;
    private ArrayList<RelativeLayout.LayoutParams> defaultLayoutParams;
    private ArrayList<RelativeLayout.LayoutParams> largeLayoutParams;
    private ArrayList<RelativeLayout.LayoutParams> smallLayoutParams;
    private VideoLayoutListener listener;
    /**
     * Only read in rearrangeLayout, where values up to 4 pick the four-corner params and larger
     * values pick the nine-grid params. At its initial 0 the four-corner params are used.
     */
    private int videoCount = 0;

    public GridTRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Ties one tile to its current slot and user; an empty userId marks the tile as unoccupied,
     * and rearrangeLayout moves such tiles to the back.
     */
    public static class Entity {
        public GridTRTCVideoLayout layout;
        public int index;
        public String userId = "";

        public Entity() {
        }
    }

    /**
     * The tile is found by reference comparison against each entity, and the search stops at the
     * first match. The listener field is read at click time, so a listener set later still
     * receives clicks, and a null listener silently drops them.
     */
    private void bindClickListener(final GridTRTCVideoLayout layout) {
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Entity entity : entities) {
                    if (entity.layout == view) {
                        if (listener != null) {
                            listener.onVideoClick(entity.userId);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The posted task runs after the view has been measured; before that getWidth and getHeight
     * return 0, and the factory params would be built for a zero-sized area.
     */
    private void initView(Context context) {
        LogUtil.i(TAG, "initView: ");
        entities = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 9; i++) {
            GridTRTCVideoLayout layout = new GridTRTCVideoLayout(context);
            layout.setVisibility(GONE);
            layout.setMoveable(false);
            Entity entity = new Entity();
            entity.layout = layout;
            entities.add(entity);
        }

        post(new Runnable() {
            @Override
            public void run() {
                applyDefaultLayout(true);
                rearrangeLayout(true);
            }
        });
    }

    // 默认布局，禁用拖动
    private void applyDefaultLayout(boolean needAddView) {
        // Params are built once from the current size and reused on later calls. The list must
        // hold at least as many entries as `entities` (nine), or get(i) below throws.
        if (defaultLayoutParams == null || defaultLayoutParams.size() == 0) {
            defaultLayoutParams = ItemLayoutFactory.createSideItemParams(getWidth(), getHeight());
        }

        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            RelativeLayout.LayoutParams params = defaultLayoutParams.get(i);
            entity.layout.setLayoutParams(params);
            if (i == 0) {
                entity.layout.setMoveable(false);
            } else {
                entity.layout.setMoveable(false);
            }
            bindClickListener(entity.layout);
            // Only the first call passes true; adding the same tile again would fail, because a
            // View that already has a parent cannot be added a second time.
            if (needAddView) {
                addView(entity.layout);
            }
        }
    }

    // 根据视频数量切换布局，空位后移
    private void rearrangeLayout(boolean layoutImmediately) {
        // If either list is missing or empty, both lists are rebuilt together, so they always come
        // from the same width and height.
        if (smallLayoutParams == null || smallLayoutParams.size() == 0
                || largeLayoutParams == null || largeLayoutParams.size() == 0) {
            smallLayoutParams = ItemLayoutFactory.createFourCornerParams(getWidth(), getHeight());
            largeLayoutParams = ItemLayoutFactory.createNineGridParams(getWidth(), getHeight());
        }

        if (layoutImmediately) {
            ArrayList<RelativeLayout.LayoutParams> curParams;
            if (videoCount <= 4) {
                curParams = smallLayoutParams;
            } else {
                curParams = largeLayoutParams;
            }

            // When an entity with an empty userId is found, it is removed and appended at the end,
            // pushing occupied tiles toward the front slots. The fixed bound of 9 assumes the list
            // holds exactly nine entities.
            for (int i = 0; i < 9; i++) {
                Entity tmp = entities.get(i);
                if (TextUtils.isEmpty(tmp.userId)) {
                    // 后移
                    Entity entity = entities.remove(i);
                    entities.add(entity);
                }
            }

            // index is refreshed after the moves so that it reflects each entity's final slot.
            for (int i = 0; i < 9; i++) {
                Entity tmp = entities.get(i);
                tmp.index = i;
            }

            for (int i = 0; i < entities.size(); i++) {
                Entity entity = entities.get(i);
                entity.layout.setMoveable(false);
                // curParams can be shorter than the tile list; with a four-entry list, tiles at
                // positions 4 to 8 keep whatever params they already had.
                if (i < curParams.size()) {
                    entity.layout.setLayoutParams(curParams.get(i));
                }
            }
        }
    }

    /**
     * Returns the live list, so a caller that changes an entity's userId affects the next
     * rearrangement.
     */
    public CopyOnWriteArrayList<Entity> getEntities() {
        return entities;
    }

    public void setIVideoLayoutListener(VideoLayoutListener listener) {
        this.listener = listener;
    }

    public interface VideoLayoutListener {
        void onVideoClick(String userId);
    }

    public GridTRTCVideoLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

}

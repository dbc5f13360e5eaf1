/*
 * The audio column floor. updateFloorInfo feeds the title bar, updateData rebuilds the list of
 * rows, and updatePlayStatus marks one row through the view's selected state. playPosition is kept
 * across refreshes, so the marker comes back after the rows are rebuilt.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.discovery.AudioInfo;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

/**
 * 音频专栏 (floor template 6): the floor's title bar over one row per audio of the floor; the row of the
 * audio playing is marked (updatePlayStatus, -1 for none).
 */
public class DiscoverySectionAudioColumn extends FrameLayout {
    private FloorTitleBar titleBar;
    private LinearLayout container;
    /**
     * Index of the marked row; -1 means no row is marked.
     */
    private int playPosition = -1;

    public DiscoverySectionAudioColumn(Context context) {
        this(context, null);
    }

    public DiscoverySectionAudioColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_discovery_audio_quick, this);
        container = findViewById(R.id.audio_quick_container);
        titleBar = findViewById(R.id.title_bar);
    }

    public void updateFloorInfo(FloorsInfo info) {
        // A null floor leaves the title bar as it was.
        if (info != null) {
            titleBar.bindFloorsInfo(info);
        }
    }

    public void updateData(List<AudioInfo> voices) {
        // The old rows are always removed first, so a null list leaves the column empty.
        container.removeAllViews();
        if (voices == null) {
            return;
        }
        for (int i = 0; i < voices.size(); i++) {
            View row = View.inflate(getContext(), R.layout.layout_discovery_audio_quick_item, null);
            container.addView(row);
        }
        // The rows are new, so the stored position is applied again; if the new list is shorter
        // than that position, no row matches and none is marked.
        updatePlayStatus(playPosition);
    }

    public void updatePlayStatus(int position) {
        playPosition = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Exactly one row is selected when position is in range; -1 or a larger index clears
            // every row.
            container.getChildAt(i).setSelected(i == position);
        }
    }
}

/*
 * Shows a placeholder layout until setChannels is given at least one active channel, then shows
 * one tile per active channel in a grid that this view sizes and places itself. onMeasure counts
 * the rows from the child count and columnCount, stores the result in rowCount, and derives its
 * height from the first child's height plus the spacing from setGridSpacing. onLayout first lets
 * FrameLayout place the children, then moves each tile into its grid cell using the rowCount that
 * onMeasure stored. Tapping a tile reports the click, sends the user to login when the channel
 * requires it and nobody is logged in, and otherwise opens the channel's link.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.discovery.ChannelInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;

import app.share.LoginManager;

import java.util.List;

import app.tracking.ModuleEventReporter;

import app.image2.ImageLoader2;

import app.common2.LinkRouter;

/**
 * 频道
 */
public class DiscoverySectionChannel extends FrameLayout {
    /**
     * Pixel offsets and gaps used by onMeasure and layoutChannels; they stay 0 until
     * setGridSpacing is called.
     */
    private int gridTop;
    private int gridBottom;
    private int rowGap;
    /**
     * Defaults to 4 and is replaced by setGridSpacing; both the row count and the column gap
     * divide by it.
     */
    private int columnCount = 4;//列数
    /**
     * Written by onMeasure and read by layoutChannels, so a layout pass relies on the measure pass
     * that came before it.
     */
    private int rowCount;//行数

    public DiscoverySectionChannel(Context context) {
        this(context, null);
    }

    public DiscoverySectionChannel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the placeholder inflated as the only content, so layout and measure take
        // their placeholder branches until channels are bound.
        showPlaceholder();
    }

    /**
     * Creates the view for one channel.
     */
    private View createChannelView(final ChannelInfo channel) {
        LinearLayout channelView = (LinearLayout) inflate(getContext(), R.layout.layout_discovery_channel_item, null);
        ImageView img = channelView.findViewById(R.id.channel_image);
        // Replaces an empty icon value with "" before it is handed to the loader, which shows the
        // default icon while loading and on error.
        String imgUrl = TextUtils.isEmpty(channel.getIcon()) ? "" : channel.getIcon();
        ImageLoader2.load(getContext(), imgUrl,
                R.mipmap.icon_discovery_channel_default, R.mipmap.icon_discovery_channel_default, img);
        TextView label = channelView.findViewById(R.id.channel_label);
        String name = channel.getName();
        // Names of 6 or more characters become their first 4 characters plus "..", so a
        // 7-character name shows as 4 characters and "..", while a 5-character name is shown
        // whole.
        if (name.length() >= 6) {
            name = name.substring(0, 4) + "..";
        }
        label.setText(name);
        channelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // Without a link there is nowhere to navigate, so the tap is ignored and no click
                // is reported.
                if (channel == null || TextUtils.isEmpty(channel.getLink())) {
                    return;
                }

                // The click is reported before the login check, so it is counted even when the
                // user is sent to the login screen.
                ModuleEventReporter.clickExploreItem(channel.getId(), channel.getName());
                //需要登录
                if (channel.getHasNeedLogin() == 1) {
                    // Only channels whose login flag equals 1 are checked; the user goes to
                    // LoginActivity instead of the link, and the link is not opened after login.
                    if (LoginManager.getInstance().needLogin()) {
                        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                        return;
                    }
                }
                LinkRouter.getInstance().openLink(getContext(), channel.getLink());
            }
        });
        return channelView;
    }

    /**
     * check placeholder
     */
    private boolean hasPlaceholder() {
        // The placeholder is detected by looking up its id among the descendants, and both
        // measuring and layout branch on the result.
        return findViewById(R.id.channel_placeholer) != null;
    }

    /**
     * show placeholder
     */
    private void showPlaceholder() {
        // Inflating clears every existing child first, so any channel tiles are discarded.
        inflatePlaceholder();
    }

    /**
     * Lays out the channel views in a grid.
     */
    private void layoutChannels() {
        // With the placeholder present, the placement FrameLayout already applied is kept.
        if (getChildCount() <= 0) {
            return;
        }
        if (!hasPlaceholder()) {
            int count = getChildCount();
            // The width available between the left and right padding, which the columns and gaps
            // share.
            int border = (getWidth() - getPaddingLeft() - getPaddingRight());
            int itemWidth = getChildAt(0).getWidth();
            int itemHeight = getChildAt(0).getHeight();

            // Uses the widest child as the cell width, so every tile gets the same width slot.
            for (int i = 0; i < count; i++) {
                View item = getChildAt(i);
                if (itemWidth < item.getWidth()) {
                    itemWidth = item.getWidth();
                }
            }

            // Spreads the space left after columnCount cells evenly across the columnCount-1 gaps.
            // For example, 360 px wide with 60 px cells and 4 columns gives (360-240)/3 = 40 px.
            int overlap = count < columnCount
                    ? (border - itemWidth * columnCount) / (columnCount - 1)
                    : (border - itemWidth * columnCount) / (columnCount - 1);
            boolean shouldContinue = true;
            int index = 0;
            // Fills the grid row by row, left to right, and stops after the last child, so a
            // partly filled last row is allowed.
            for (int i = 0; shouldContinue && i < rowCount; i++) {
                for (int j = 0; shouldContinue && j < columnCount; j++) {
                    View item = getChildAt(index);
                    // With the numbers above, column 2 starts at paddingLeft + 2*(60+40) =
                    // paddingLeft + 200.
                    int left = getPaddingLeft() + j * (itemWidth + overlap);
                    int top = gridTop + i * (itemHeight + rowGap);
                    item.layout(left, top, left + itemWidth, top + itemHeight);
                    index++;
                    if (index >= count) {
                        shouldContinue = false;
                    }
                }
            }
        }
    }

    /**
     * inflate placeholder
     */
    private void inflatePlaceholder() {
        removeAllViews();
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_channel_placeholder, this);
        invalidate();
    }

    /**
     * set spacing
     */
    public void setGridSpacing(int gridTop, int gridBottom, int rowSpacing, int columnCount) {
        this.gridTop = gridTop;
        this.gridBottom = gridBottom;
        this.rowGap = rowSpacing;
        this.columnCount = columnCount;
    }

    /**
     * bind cards
     */
    public void setChannels(List<ChannelInfo> channels) {
        // For a null list, an empty list, or a list with no active channel, the current content is
        // kept, which is the placeholder if nothing has been bound yet.
        if (channels == null || channels.isEmpty()) {
            return;
        }

        boolean activeCardsExists = false;
        for (ChannelInfo info : channels) {
            if (info.isActive()) {
                activeCardsExists = true;
                break;
            }
        }
        if (!activeCardsExists) {
            return;
        }
        // Removing all views also removes the placeholder, which switches measuring and layout to
        // the grid branches.
        removeAllViews();
        for (ChannelInfo channel : channels) {
            if (channel.isActive()) {
                addView(createChannelView(channel), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChannels();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // With no children, the measurement from super.onMeasure is kept.
        if (count == 0) {
            return;
        }

        // The row count rounds up: 10 tiles in 4 columns give 10/4 = 2 rows plus 1 for the
        // remainder, so 3 rows.
        if (count <= columnCount) {
            rowCount = 1;
        } else {
            rowCount = count / columnCount;
            if (count % columnCount != 0) {
                rowCount += 1;
            }
        }
        // Every row is assumed to be as tall as the first child; the top, bottom and row gaps are
        // added only when grid tiles are shown.
        int height = getChildAt(0).getMeasuredHeight() * rowCount;
        if (!hasPlaceholder()) {
            height += gridTop + gridBottom + (rowCount - 1) * rowGap;
        }
        // The width is taken straight from the spec size, whatever the spec mode.
        setMeasuredDimension(totalWidth, height);
    }
}

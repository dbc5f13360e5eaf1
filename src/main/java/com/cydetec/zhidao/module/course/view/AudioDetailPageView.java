/*
 * Hosts the audio detail page: a scroll view of content blocks, a title bar that fades in as the
 * user scrolls, and a tab row that both follows and drives the scroll position. After the first
 * layout with a measured header, the offset of each block is recorded under its view id, and those
 * ids are also the tab keys. Each scroll updates the title bar fade and, unless a tab-started
 * scroll is running, highlights the tab for the visible block. A tab click smooth-scrolls to the
 * block's stored offset, and the next touch-down hands tab tracking back to the scroll position.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetec.zhidao.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AudioDetailPageView extends FrameLayout implements AudioDetailPageScrollView.OnScrollChangedListener, AudioDetailPageTabLayout.OnTabItemClickListener {

    private AudioDetailPageScrollView scrollView;
    private AudioDetailPageTabLayout tabLayout;

    /**
     * True from a tab-started smooth scroll until the next touch-down; while true, scrolling does
     * not change the highlighted tab.
     */
    private boolean isAutoScrolling;

    /**
     * Maps a block's view id to the scrollY at which that block sits right below the header;
     * filled by the global layout listener in setupTabs.
     */
    private Map<Integer, Integer> blockOffsets = new HashMap<>();

    public AudioDetailPageView(Context context) {
        this(context, null);
    }

    public AudioDetailPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioDetailPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.activity_audio_detail_page, this);
        initViews();
    }

    /**
     * Fade progress is scrollY divided by the lecture brief block's offset. With an offset of 600,
     * scrollY 180 gives 0.3, so the icons turn dark and the bars get alpha 0.3; scrollY 900 gives
     * 1.5, and the alpha is clamped to 1.
     */
    private void updateTitleBarAlpha() {
        View merge = findViewById(R.id.ad_title_bar);
        View divider = findViewById(R.id.ad_divider);
        ImageView back = findViewById(R.id.ad_back);
        ImageView share = findViewById(R.id.ad_share);
        int lectureBriefBlockOffset = blockOffsets.get(R.id.ad_lecture_brief_block);

        double progress = Math.max(Math.abs(scrollView.getScrollY()) * 1.0 / (lectureBriefBlockOffset * 1.0), 0.0);

        back.setColorFilter(getResources().getColor(progress < 0.3 ? R.color.white : R.color.black_222222));
        share.setColorFilter(getResources().getColor(progress < 0.3 ? R.color.white : R.color.black_222222));
        merge.setAlpha((float) Math.min(progress, 1f));
        tabLayout.setAlpha((float) Math.min(progress, 1f));
        divider.setAlpha((float) Math.min(progress, 1f));
    }

    /**
     * Highlights the last block whose offset scrollY has reached, checking from the bottom block
     * up. Before the first layout the map is empty and nothing changes.
     */
    private void syncTabWithScroll() {
        if(!blockOffsets.isEmpty()) {
            int offsetCategory = blockOffsets.get(R.id.ad_category_block);
            int offsetCommentAndNote = blockOffsets.get(R.id.comment_note_table);
            int scrollY = scrollView.getScrollY();
            if(scrollY >= offsetCommentAndNote) {
                tabLayout.updateTabSelection(R.id.comment_note_table);
            } else if(scrollY >= offsetCategory) {
                tabLayout.updateTabSelection(R.id.ad_category_block);
            } else {
                tabLayout.updateTabSelection(R.id.ad_lecture_brief_block);
            }
        }
    }

    /**
     * The tab row starts fully transparent, so it is hidden and its clicks are ignored until
     * scrolling fades it in.
     */
    private void initViews() {
        scrollView = findViewById(R.id.ad_scrollview);
        scrollView.setOnScrollChangedListener(this);

        tabLayout = findViewById(R.id.ad_tablayout);
        tabLayout.setOnTabItemClickListener(this);
        tabLayout.setAlpha(0);

        setupTabs();
    }

    private void setupTabs() {
        Map<Integer,String> tabs = new LinkedHashMap<>();
        tabs.put(R.id.ad_lecture_brief_block, "课程简介");
        tabs.put(R.id.ad_category_block, "课程目录");
        tabs.put(R.id.comment_note_table, "评论及笔记");
        // The keys are the blocks' view ids, so a tab click reports the id that is used to look up
        // blockOffsets.
        tabLayout.setTabs(tabs);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each offset is the block's window y minus the scroll view's window y minus the
                // header height, so scrolling by that amount brings the block just under the
                // header. For example, a block at window y 1400, a scroll view at 200 and a header
                // of 150 give 1050.
                int [] loc = new int[2];
                int height = findViewById(R.id.ad_header).getHeight();
                scrollView.getLocationInWindow(loc);
                int scrollViewTop = loc[1];
                findViewById(R.id.ad_lecture_brief_block).getLocationInWindow(loc);
                blockOffsets.put(R.id.ad_lecture_brief_block, loc[1]-height-scrollViewTop);
                findViewById(R.id.ad_category_block).getLocationInWindow(loc);
                blockOffsets.put(R.id.ad_category_block, (loc[1]-height-scrollViewTop));
                findViewById(R.id.comment_note_table).getLocationInWindow(loc);
                blockOffsets.put(R.id.comment_note_table, (loc[1]-height-scrollViewTop));
                // The listener stays registered while the header height is still 0, so offsets
                // from an unmeasured layout are recomputed on the next layout pass.
                if(height!=0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onScrollChanged2(int l, int t, int oldl, int oldt) {
        updateTitleBarAlpha();
        if(!isAutoScrolling) {
            syncTabWithScroll();
        }
    }

    @Override
    public void onTabItemClick(int position) {
        // The position is a block view id, as set up in setupTabs.
        final int offset = blockOffsets.get(position);
        // Posting sets the flag and starts the scroll after the click has finished being handled.
        post(new Runnable() {
            @Override
            public void run() {
                isAutoScrolling = true;
                scrollView.smoothScrollTo(0, offset);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down on this page gives control back to the user, so tab highlighting follows
        // the scroll position again.
        if(ev.getAction()==MotionEvent.ACTION_DOWN) {
            isAutoScrolling = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}

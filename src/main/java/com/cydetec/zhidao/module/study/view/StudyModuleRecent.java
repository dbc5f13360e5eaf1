/*
 * Shows a horizontally scrolling strip of recently studied items with a "view all" link. initViews
 * inflates the card and sets a horizontal LinearLayoutManager with a divider drawable. setData
 * creates the adapter lazily on the first non-empty list. Lists of ten or more items also get a
 * scroll listener that opens the history page once the strip is scrolled to its right end.
 * openStudyHistory picks a Flutter route or CourseListActivity from a preference flag.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DebouncedClickListener;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;

import app.share.PreferenceHelper;

import java.util.List;

import study.adapter.RecentStudyAdapter;

/**
 * Module 最近学习
 */
public class StudyModuleRecent extends LinearLayout {
    private RecyclerView recyclerView;
    private RecentStudyAdapter adapter;
    /**
     * Created once and reused, so repeated setData calls do not allocate new listeners.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public StudyModuleRecent(Context context) {
        this(context, null);
    }

    public StudyModuleRecent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleRecent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * clearOnScrollListeners removes every listener on the RecyclerView, not only this one, before
     * re-adding, so repeated calls never stack duplicates.
     */
    private void addScrollListener() {
        if (recyclerView == null) {
            return;
        }
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scroll range minus offset minus visible width reaches 0 at the right end;
                    // e.g. range 2000, offset 1400, width 600 gives 0 and opens the history page.
                    super.onScrolled(recyclerView, dx, dy);
                    // 滑动到底部
                    if (recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollOffset()
                            - recyclerView.getMeasuredWidth() <= 0) {
                        openStudyHistory();
                    }
                }
            };
        }
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_recent_study_card, this);
        TextView tvAll = findViewById(R.id.tv_all);
        recyclerView = findViewById(R.id.view_recycler);

        tvAll.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openStudyHistory();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_rect_width_16));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * 点击最近学习
     */
    private void openStudyHistory() {
        // A go_flutter_page value above 0 sends the user to the Flutter learning-history page. The
        // default of 0 opens CourseListActivity with type 16.
        if (PreferenceHelper.getInstance().getInt("go_flutter_page", 0) > 0) {
            Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/learninghistories").navigate(getContext());
        } else {
            Intent intent = new Intent(getContext(), CourseListActivity.class);
            intent.putExtra("type", 16);
            getContext().startActivity(intent);
        }
    }

    /**
     * A null or empty list returns early and leaves the previous items on screen.
     */
    public void setData(List<RecentStudyInfo> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        if (adapter == null) {
            adapter = new RecentStudyAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(list);
        // Short lists fit without scrolling far, so the jump at the end of the strip is only
        // attached from ten items up and removed otherwise.
        if (list.size() >= 10) {
            addScrollListener();
        } else {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}

/*
 * Custom layout for the offline-training section. It shows a list of activities, a hint when that
 * list is empty, and a more button that opens the info's URL in WebViewActivity. updateData
 * renders the given info and then caches it. With no info held, updateView loads the cached one
 * and renders it, and does nothing if none is cached either.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.OfflineTrainInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.study.adapter.StudyOfflineTrainListAdapter;
import com.cydetec.zhidao.module.study.helper.StudyCache;
import com.cydetec.zhidao.module.study.interfaces.IStudy;
import com.cydetec.zhidao.webview.WebViewActivity;

public class StudyModuleOfflineTrain extends LinearLayout {

    private OfflineTrainInfo mTrainInfo;
    private LinearLayoutListView mListView;
    private StudyOfflineTrainListAdapter mAdapter;
    private View mMoreView;
    private IStudy mStudy;
    private TextView mHintView;

    public StudyModuleOfflineTrain(Context context) {
        this(context, null);
    }

    public StudyModuleOfflineTrain(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleOfflineTrain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_offline_train, this);
        init();
    }

    private void init() {
        mAdapter = new StudyOfflineTrainListAdapter(getContext());
        mListView = findViewById(R.id.smot_list);
        mListView.setAdapter(mAdapter);
        mMoreView = findViewById(R.id.smot_all);
        // Opens the page only for a non-empty URL; updateView also hides the button in that case.
        mMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mTrainInfo.getUrl())) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("openUrl", mTrainInfo.getUrl());
                    getContext().startActivity(intent);
                }
            }
        });
        mHintView = findViewById(R.id.smot_hint);
    }

    /**
     * A null info makes updateView load the cache instead, and caching null is skipped, so the
     * stored info survives.
     */
    public void updateData(OfflineTrainInfo trainInfo) {
        mTrainInfo = trainInfo;
        updateView();
        StudyCache.getInstance().cacheOfflineTrain(trainInfo);
    }

    /**
     * This section has no placeholder: with nothing held or cached, the views keep their previous
     * visibility. A null activity list hides both the list and the hint, so only the more button
     * can show.
     */
    public void updateView() {
        if (mTrainInfo != null) {
            hideViews();
            mMoreView.setVisibility(TextUtils.isEmpty(mTrainInfo.getUrl()) ? GONE : VISIBLE);
            if (mTrainInfo.getActivitys() != null) {
                if (mTrainInfo.getActivitys().isEmpty()) {
                    mHintView.setVisibility(VISIBLE);
                } else {
                    mAdapter.setDatas(mTrainInfo.getActivitys(), true);
                    mListView.setVisibility(VISIBLE);
                    mListView.notifyDataSetChanged();
                }
            }
        } else {
            // Runs once more after loading; a cached info is non-null, so the second call takes
            // the rendering branch.
            mTrainInfo = StudyCache.getInstance().getOfflineTrain();
            if (mTrainInfo != null) {
                updateView();
            }
        }
    }

    private void hideViews() {
        mMoreView.setVisibility(GONE);
        mListView.setVisibility(GONE);
        mHintView.setVisibility(GONE);
    }

    public void attach(IStudy iStudy) {
        mStudy = iStudy;
    }
}

/*
 * Hosts a list of course contents backed by CourseDetailContentsAdapter. The fragment keeps the
 * course detail and the resource click listener so they can be applied whenever the adapter comes
 * into being. update(CourseDetailInfo) stores the detail and applies it only once a view exists,
 * and onActivityCreated replays the stored detail. The other public methods forward to the adapter
 * only when it exists. Until then their values are not stored, so those calls are lost.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.module.course.adapter.CourseDetailContentsAdapter;

/**
 * 课程目录Fragment
 * <p>
 */

public class CourseDetailContentsFragment extends Fragment {

    private ListView mListView;
    private CourseDetailContentsAdapter mAdapter;

    private CourseDetailInfo mDetailInfo;
    /**
     * Held here so that a listener set before the view is created still reaches the adapter once
     * it is built.
     */
    private ResourceItemClickListener mClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_contents, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.cd_contents_list);
        mAdapter = new CourseDetailContentsAdapter(getContext());
        // Applies any listener that was set before the view existed.
        mAdapter.setResourceItemClickListener(mClickListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders a detail that arrived before the view was created.
        update();
    }

    private void update() {
        update(mDetailInfo);
    }

    public void update(CourseDetailInfo detailInfo) {
        mDetailInfo = detailInfo;
        // getView() is null before onCreateView and after the view is destroyed; in both cases the
        // detail is only stored.
        if (mDetailInfo == null || getView() == null) return;

        mAdapter.update(mDetailInfo);
    }

    /**
     * The recommendation floor is not stored. A call made before the adapter exists has no effect.
     */
    public void update(AppRecommendFloor floor) {
        if (mAdapter != null) {
            mAdapter.update(floor);
        }
    }

    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The current play id is not stored. A call made before the adapter exists has no effect.
     */
    public void updateCurPlayId(int id) {
        if (mAdapter != null) {
            mAdapter.updateCurPlayId(id);
        }
    }

    public void displayLastPlay(boolean display) {
        if (mAdapter != null) {
            mAdapter.displayLastPlay(display);
            // The notify makes the list redraw after the last-play flag changes.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setResourceItemClickListener(ResourceItemClickListener clickListener) {
        mClickListener = clickListener;
        if (mAdapter != null) {
            mAdapter.setResourceItemClickListener(mClickListener);
        }
    }

    public interface ResourceItemClickListener {
        void onResourceItemClick(CourseDetailInfo.SectionResource resourceInfo);
    }
}

/*
 * Builds the "my courses" section of a list made of merged parts. initView inflates one layout and
 * takes its header, footer and empty-text views from it, and initAdapter wraps a list owned by
 * this class in a MyCoursesAdapter. setMergeAdapter then appends header, course rows and footer,
 * in that order, to the shared MergeAdapter. setData must run after setMergeAdapter, because it
 * refills the list and uses mergeAdapter to switch between course rows and the empty text. Clicks
 * on the more icon open the course list screen, and clicks on the add-course area route to a video
 * course page.
 */
package com.cydetec.zhidao.module.homepage.container;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.common.adapter.merge.BaseSectionContainer;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.module.homepage.adapter.MyCoursesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的课程
 * <p>
 */
public class MyCourseSectionContainer extends BaseSectionContainer implements
        View.OnClickListener {

    /**
     * The adapter holds this same list object, so setData changes it in place and never replaces
     * it.
     */
    private List<CourseInfo> list;
    private BaseAdapter dataAdapter;
    private TextView emptyView;


    public MyCourseSectionContainer(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_home_page_my_courses, null);
        headerView = view.findViewById(R.id.layout_home_page_my_courses_header);
        // The header and footer become list rows inside the MergeAdapter, so they need
        // AbsListView.LayoutParams rather than the layout's own params.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = view.findViewById(R.id.layout_home_page_my_courses_footer);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = view.findViewById(R.id.text_empty);
        view.findViewById(R.id.image_more).setOnClickListener(this);
        view.findViewById(R.id.layout_add_course).setOnClickListener(this);
    }


    @Override
    protected void initAdapter(Context context) {
        list = new ArrayList<>();
        dataAdapter = new MyCoursesAdapter(context, list);
    }

    @Override
    public void setMergeAdapter(MergeAdapter mergeAdapter) {
        super.setMergeAdapter(mergeAdapter);
        // The order of these calls sets the row order: header first, then courses, then footer.
        mergeAdapter.addView(headerView);
        mergeAdapter.addAdapter(dataAdapter);
        mergeAdapter.addView(footerView);
    }

    /**
     * 更新显示的课程
     */
    public void setData(List<CourseInfo> data) {
        // Passing null or an empty list leaves the list empty, which shows the empty text.
        list.clear();
        if (null != data) {
            list.addAll(data);
        }
        refreshUI();
    }

    private void refreshUI() {
        if (null == list || list.size() == 0) {
            showEmptyView("暂时没有收藏中的视频课");
        } else {
            showDataView();
        }
        // This runs after the adapter is switched on or off, so the MergeAdapter recounts its rows
        // with the new state.
        mergeAdapter.notifyDataSetChanged();
    }

    private void showDataView() {
        mergeAdapter.setActive(dataAdapter, true);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView(String emptyText) {
        // Turning the data adapter off hides only the course rows, so the header and footer stay
        // in place around the empty text.
        mergeAdapter.setActive(dataAdapter, false);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(emptyText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_more:
                myCourses();
                break;

            case R.id.layout_add_course:
                addCourse();
                break;

            default:
                break;
        }
    }

    // 课程列表
    private void myCourses() {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("type", 32);
        context.startActivity(intent);
    }


    private void addCourse() {
        Router.create("lianjialink://zhidao/discovery/videoCourse").navigate(context);
    }


}

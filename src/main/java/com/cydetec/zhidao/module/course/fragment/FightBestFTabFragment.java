/*
 * Shows a fight's header, its list of best entries, and a trailing grey gap in one ListView by
 * stacking the three through a MergeAdapter. Data arrives through bindData and is drawn by
 * initData, which is also called at the end of initView, so whichever of the two happens last does
 * the binding. Clicks on list rows open the exam result route for that entry's id.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.module.course.adapter.FightBestAdapter;
import com.cydetec.zhidao.module.course.view.CourseFightHeaderView;

public class FightBestFTabFragment extends ProjectFragment {
    private ListView listView;
    private MergeAdapter mergeAdapter;
    private CourseFightHeaderView headerView;
    private FightBestAdapter fightBestAdapter;
    private CourseDetailInfo info;
    private LinearLayout gapView;

    @Override
    protected boolean isNeedBaseLayout() {
        return false;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    /**
     * Needs initView to have created headerView before it is called.
     */
    public void update(int studyProgress) {
        headerView.updateState(studyProgress);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_fight, null);
    }

    @Override
    public void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        headerView = new CourseFightHeaderView(getActivity());
        fightBestAdapter = new FightBestAdapter(getActivity());
        gapView = new LinearLayout(getActivity());
        gapView.setBackgroundColor(getResources().getColor(R.color.grey_f5f5f5));
        // A fixed 25dp strip, converted to pixels for the device, placed after the rows.
        gapView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(getActivity(), 25.0F)));
        mergeAdapter = new MergeAdapter();
        mergeAdapter.addView(headerView);
        mergeAdapter.addAdapter(fightBestAdapter);
        mergeAdapter.addView(gapView);
        listView.setAdapter(mergeAdapter);
        initListener();
        initData();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so list position p maps to adapter item p - 1;
                // for example, tapping position 3 opens item 2.
                if (position > 0) {
                    CourseDetailInfo.FightBestInfo info = fightBestAdapter.getItem(position - 1);
                    // Sharing is turned off for this navigation; only the entry's id identifies
                    // the result.
                    go("lianjialink://zhidao/exam/result")
                            .with("FIGHT_NEED_SHARE", false)
                            .with("fightId", info.getId())
                            .navigate(getContext());
                }
            }
        });
    }

    public void bindData(CourseDetailInfo info) {
        this.info = info;
        initData();
    }

    private void initData() {
        // Returns until both the view and the data exist, which lets bindData come before or after
        // initView.
        if (listView == null || info == null) {
            return;
        }
        headerView.bindData(info.getFight().getName(), info.getFight().getIntroduction(), info.getFight().getId(), info.getFightStatus());
        // With no entries, the header's list title and the gap are hidden; a null list and an
        // empty one are treated alike.
        if (info.getFightBestList()==null||info.getFightBestList().size()==0) {
            headerView.setListHeaderState(View.GONE);
            mergeAdapter.setActive(gapView, false);
        } else {
            headerView.setListHeaderState(View.VISIBLE);
            mergeAdapter.setActive(gapView, true);
        }
        fightBestAdapter.setDatas(info.getFightBestList());
    }
}

/*
 * Shows LianMaiUserModel entries in a RecyclerView and switches between loading, empty and content
 * overlays. Callers either replace the whole list through setData or apply single changes through
 * addUser, removeUser, updateVoice and updateCamera. Each single change finds its entry by user ID
 * through getUserById and redraws only that row through notifyModelChanged. The empty view appears
 * only when the adapter holds no items, and every removal path ends in showEmptyView, so the empty
 * view returns after the last user leaves.
 */
package com.cydetec.zhidao.live.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.recyclerview.adapter.DefaultAdapter;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.util.ViewUtil;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.model.LianMaiUserModel;

import java.util.List;

public class LiveClassroomExchangeFragment extends ProjectFragment {

    private static final String TAG = "LiveClassroomExchangeFragment";

    private View loadingView;
    private View emptyView;
    private RecyclerView mRecyclerView;

    /**
     * Created with the field, so the list methods work even before initView; the overlay helpers
     * null-check their views for the same reason.
     */
    private DefaultAdapter mExchangeAdapter = new DefaultAdapter();

    private LiveCourseDetailInfo mDetailInfo;

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_classroom_exchange, container, false);
    }

    @Override
    public void initView(View content) {
        loadingView = content.findViewById(R.id.view_loading);
        emptyView = content.findViewById(R.id.group_empty);
        ProgressBar progressBar = content.findViewById(R.id.progress_bar);
        ViewUtil.changeProgressBarColor(progressBar, R.color.black_999999);

        mRecyclerView = content.findViewById(R.id.list_exchange);
        mRecyclerView.setAdapter(mExchangeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //默认显示空布局
        showEmptyView();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * 显示内容布局
     */
    @Override
    public void showContentView() {
        // Only the overlays are hidden; the RecyclerView's own visibility is never changed, so the
        // list simply sits beneath them.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载中布局
     */
    @Override
    public void showLoadingView() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空布局
     */
    public void showEmptyView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        // With items still present, the empty view is left as it was, so calling this after
        // removing one of several users keeps the list visible.
        if (mExchangeAdapter.getItemCount() == 0) {
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindViews(LiveCourseDetailInfo detailInfo) {
        mDetailInfo = detailInfo;
    }

    public void addUser(LianMaiUserModel lianMaiUser) {
        if (lianMaiUser == null) {
            return;
        }
        // A user whose ID is already listed is updated in place, with video state and mute flag
        // copied over, so the same ID is never added twice.
        LianMaiUserModel migrateUser = getUserById(lianMaiUser.getUserId());
        if (migrateUser != null) {
            migrateUser.setVideoState(lianMaiUser.getVideoState());
            migrateUser.setIsSilence(lianMaiUser.getIsSilence());
            updateUserStatus(migrateUser);
        } else {
            mExchangeAdapter.addModel(lianMaiUser);
        }
        showContentView();
    }

    /**
     * Unknown IDs are ignored; isMute is stored as the silence flag and only that row is redrawn.
     */
    public void updateVoice(String uid, int isMute) {
        LianMaiUserModel lianMaiUser = getUserById(uid);
        if (lianMaiUser != null) {
            lianMaiUser.setIsSilence(isMute);
            updateUserStatus(lianMaiUser);
        }
    }

    public void updateCamera(String uid, int videoState) {
        LianMaiUserModel lianMaiUser = getUserById(uid);
        if (lianMaiUser != null) {
            lianMaiUser.setVideoState(videoState);
            updateUserStatus(lianMaiUser);
        }
    }

    public void removeUser(LianMaiUserModel lianMaiUser) {
        if (lianMaiUser == null) {
            return;
        }
        LianMaiUserModel migrateUser = getUserById(lianMaiUser.getUserId());
        if (migrateUser != null) {
            mExchangeAdapter.remove(migrateUser);
        }
        showEmptyView();
    }

    /**
     * Same as the overload that takes a model, but matches by ID; showEmptyView runs even when no
     * user matched.
     */
    public void removeUser(String userId) {
        LianMaiUserModel migrateUser = getUserById(userId);
        if (migrateUser != null) {
            mExchangeAdapter.remove(migrateUser);
        }
        showEmptyView();
    }

    public void removeAllUser() {
        if (mExchangeAdapter != null) {
            mExchangeAdapter.removeAll();
            showEmptyView();
        }
    }

    public void updateUserStatus(LianMaiUserModel user) {
        mExchangeAdapter.notifyModelChanged(user);
    }

    public LianMaiUserModel getUserById(String uid) {
        // The raw cast lets entries of other model types sit in the adapter and be skipped by the
        // instanceof check. The scan is linear, returns the first matching ID, and returns null
        // when none matches.
        List<OrdinaryAdapter.AbstractModel> models = (List<OrdinaryAdapter.AbstractModel>) (List) mExchangeAdapter.getModels();
        for (OrdinaryAdapter.AbstractModel model : models) {
            if (model instanceof LianMaiUserModel) {
                LianMaiUserModel student = (LianMaiUserModel) model;
                if (student.getUserId().equals(uid)) {
                    return student;
                }
            }
        }
        return null;
    }

    public void setData(List<LianMaiUserModel> lianMaiList) {
        // A null list leaves the current rows in place, while an empty list clears them and shows
        // the empty view.
        if (lianMaiList == null) {
            return;
        }
        if (mExchangeAdapter != null) {
            // Rows are replaced wholesale with no merge by ID, so duplicate IDs inside lianMaiList
            // stay as separate rows.
            mExchangeAdapter.removeAll();
            mExchangeAdapter.addModels(lianMaiList);
            if (lianMaiList.size() == 0) {
                showEmptyView();
            } else {
                showContentView();
            }
        }
    }
}

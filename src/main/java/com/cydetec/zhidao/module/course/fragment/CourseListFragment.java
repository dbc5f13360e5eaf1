/*
 * Shows one paged list of the user's courses, where an int "type" argument picks both the list
 * adapter and which CourseApiService endpoint is called. Loading is lazy: the first refresh starts
 * only once the fragment is visible and has a view, except for the type that passes
 * BitFlags.isFlag10, which loads at once. Pull, refresh and load-more all go through requestData,
 * which routes by type to one of seven request methods. Each of these shares the same success and
 * failure handling for page number, adapter data and refresh state. mFirstLoaded is null until the
 * first request for the current view, false while none has succeeded, and true after a success;
 * onDestroyView resets it.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.user.AudioCourseListItemInfo;
import com.cydetec.zhidao.bean.user.LiveCourseListItemInfo;
import com.cydetec.zhidao.bean.user.OfflineCourseListItemInfo;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.AudioCourseListAdapter;
import com.cydetec.zhidao.module.course.adapter.LiveCourseListAdapter;
import com.cydetec.zhidao.module.course.adapter.OfflineCourseListAdapter;
import com.cydetec.zhidao.module.course.adapter.VideoCourseListAdapter;
import app.syvinex.BitFlags;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 我的课程分类列表
 */
public class CourseListFragment extends Fragment implements RefreshListView.RefreshListener {

    /**
     * One of the BitFlags list codes, read from the "type" argument; it picks both the adapter
     * and the API endpoint.
     */
    private int mType = 0;
    private RefreshListView mRefreshListView;
    private CommonAdapter mAdapter;
    private CourseApiService mService;
    /**
     * Page number of the most recent page loaded without the refresh flag; load-more asks for the
     * page after it.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    /**
     * Set by setUserVisibleHint, and forced to true for the type that loads at once, so that
     * updateData is not skipped for it.
     */
    private boolean mVisibleToUser;
    /**
     * Three states: null means no request yet for this view, false means requested but not yet
     * succeeded, true means at least one success. lazyLoadData fires only on null.
     */
    private Boolean mFirstLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_course_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshListView = view.findViewById(R.id.mc_refreshlistview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the fragment expects to be created with an
        // arguments Bundle; a missing "type" key keeps the current mType (0 at first).
        mType = bundle.getInt("type", mType);
        mPageNo = 1;
        mService = RetrofitUtil.createService(CourseApiService.class);
        mAdapter = buildAdapter(mType);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setEmptyDefaultHint("暂时没有课程");
        // This type skips the visibility wait and refreshes at once; every other type waits until
        // the fragment is visible and has a view.
        if (BitFlags.isFlag10(mType)) {
            mRefreshListView.refresh();
            mVisibleToUser = true;
        } else {
            lazyLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVisibleToUser = false;
        // Reset to null so that a recreated view triggers the lazy first load again.
        mFirstLoaded = null;
    }

    /**
     * Returns null when no check matches, and in that case requestData also matches no branch and
     * sends nothing.
     */
    private CommonAdapter buildAdapter(int type) {
        CommonAdapter adapter = null;
        if (BitFlags.isFlag10(type) || BitFlags.isFlag21(type)
                || BitFlags.isFlag41(type)) {
            adapter = new VideoCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag22(type) || BitFlags.isFlag42(type)) {
            adapter = new LiveCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag44(type)) {
            adapter = new OfflineCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag48(type)) {
            adapter = new AudioCourseListAdapter(getActivity(), type);
        }
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Reloads the current page number, not page 1, so after load-more has reached page 3 a
        // refresh asks for page 3.
        requestData(mPageNo, mPageSize, false);
    }

    @Override
    public void onPull() {
        // Pull-to-refresh always restarts from page 1; mPageNo is then reset from the response.
        requestData(1, mPageSize, false);
    }

    @Override
    public void onLoadMore() {
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoadData then does nothing, and
        // onActivityCreated calls it again once the view is ready.
        mVisibleToUser = isVisibleToUser;
        lazyLoadData();
    }

    private void lazyLoadData() {
        // Any request already sent for this view, even one that failed, makes mFirstLoaded
        // non-null and stops this path from firing again.
        if (mVisibleToUser && getView() != null && null == mFirstLoaded) {
            mRefreshListView.refresh();
        }
    }

    /**
     * Never leaves null and never goes back from true: null stays null, false becomes the given
     * value, true stays true. So one success marks the list as loaded for good, while a failure
     * keeps it false.
     */
    private void handleFirstLoadFlag(boolean first) {
        if (null != mFirstLoaded) {
            if (!mFirstLoaded) {
                mFirstLoaded = first;
            }
        }
    }

    public void updateData() {
        if (mVisibleToUser) {
            // Refetches everything shown so far as one big page: with mPageNo 3 and mPageSize 20
            // it asks for page 1 of size 60. The refresh flag keeps mPageNo at 3, so load-more
            // still asks for page 4 of size 20.
            requestData(1, mPageNo * mPageSize, true);
        }
    }

    private void requestData(int pageno, int pagesize, boolean refresh) {
        // Marks that a request has been made for this view, which blocks further lazy loads even
        // before the response comes back.
        if (null == mFirstLoaded) {
            mFirstLoaded = new Boolean(false);
        }
        // Uses the same flag checks as buildAdapter, so the response item type matches the adapter
        // chosen for this type.
        if (BitFlags.isFlag10(mType)) {
            requestHistoryData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag21(mType)) {
            requestVideoFavouriteData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag22(mType)) {
            requestLiveFavouriteData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag41(mType)) {
            requestVideoPaidData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag42(mType)) {
            requestLivePaidData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag44(mType)) {
            requestOfflinePaidData(pageno, pagesize, refresh);
        } else if (BitFlags.isFlag48(mType)) {
            requestAudioPaidData(pageno, pagesize, refresh);
        }
    }

    private void requestHistoryData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:History",
                mService.getCourseHisroyListV2(pageno, pagesize),
                new HttpResponse<PaginationInfo<VideoCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<VideoCourseListItemInfo> result) {
                        // Drops responses that arrive after the activity has gone or is finishing,
                        // so the views are not touched then.
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            // A refresh fetch asks for page 1 with a larger size, so its page
                            // number is not stored; mPageNo keeps tracking the normal page size.
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            // The second argument is true for a refresh or the first page, false
                            // for later pages, which are passed in the same way with load-more
                            // results.
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            // Read state is cleared only on a real first page (pull or initial
                            // load), not on the bulk reload from updateData, which also starts at
                            // page 1.
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            // Tells the list whether more pages remain, which controls whether
                            // load-more can fire again.
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        // A failed background reload from updateData does not end the list's
                        // loading state; only user-driven loads do.
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow as requestHistoryData, but the favourite video endpoint is used.
     */
    private void requestVideoFavouriteData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:VideoFavourite",
                mService.getVideoCourseFavouriteList(pageno, pagesize),
                new HttpResponse<PaginationInfo<VideoCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<VideoCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow, using the favourite live endpoint and live item type, which match the
     * LiveCourseListAdapter picked by buildAdapter.
     */
    private void requestLiveFavouriteData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:LiveFavourite",
                mService.getLiveCourseFavouriteList(pageno, pagesize),
                new HttpResponse<PaginationInfo<LiveCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<LiveCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow, with the paid video endpoint and video list items.
     */
    private void requestVideoPaidData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:VideoPaid",
                mService.getVideoCoursePaidList(pageno, pagesize),
                new HttpResponse<PaginationInfo<VideoCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<VideoCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow, with the paid live endpoint and live list items.
     */
    private void requestLivePaidData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:LivePaid",
                mService.getLiveCoursePaidList(pageno, pagesize),
                new HttpResponse<PaginationInfo<LiveCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<LiveCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow, with the paid offline endpoint; items match OfflineCourseListAdapter.
     */
    private void requestOfflinePaidData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:OfflinePaid",
                mService.getOfflineCoursePaidList(pageno, pagesize),
                new HttpResponse<PaginationInfo<OfflineCourseListItemInfo>>() {
                    @Override
                    public void onSuccess(PaginationInfo<OfflineCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Same flow, with the paid voice endpoint; items match AudioCourseListAdapter.
     */
    private void requestAudioPaidData(int pageno, int pagesize, final boolean refresh) {
        HttpUtil.request("CourseList:OfflinePaid",
                mService.getVoiceCoursePaidList(pageno, pagesize),
                new HttpResponse<PaginationInfo<AudioCourseListItemInfo>>() {

                    @Override
                    public void onSuccess(PaginationInfo<AudioCourseListItemInfo> result) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(true);
                        if (null != result) {
                            mPageNo = refresh ? mPageNo : result.getPageNo();
                            mAdapter.setDatas(result.getPageList(),
                                    refresh || result.isFirstPage());
                            if (result.isFirstPage() && !refresh) {
                                mAdapter.clearReaded();
                            }
                            mRefreshListView.refreshComplete(!result.isLastPage());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode resultCode) {
                        if (checkActivityFinishing()) {
                            return;
                        }
                        handleFirstLoadFlag(false);
                        if (!refresh) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /**
     * Treats a detached fragment (no activity) the same as a finishing activity, so both cases
     * skip the callback.
     */
    private boolean checkActivityFinishing() {
        return getActivity() != null ? getActivity().isFinishing() : true;
    }
}

/*
 * Pages through one of several course lists in a pull-to-refresh list; the list kind comes from
 * the "type" argument and is tested with BitFlags. onActivityCreated builds the Retrofit services
 * and the adapter that matches the type. Refresh, pull, load-more and reload all go through
 * loadByType, which picks a loader using the same flags. Each loader enqueues one request; on
 * success it replaces the adapter items, updates pageNo and tells the list whether more pages
 * remain. hasLoaded and visibleToUser together decide when the first load fires, so a page kept
 * off screen sends no request until it is shown.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.bean.user.AudioCourseListItemInfo;
import com.cydetec.zhidao.bean.user.LiveCourseListItemInfo;
import com.cydetec.zhidao.bean.user.OfflineCourseListItemInfo;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.channel.adapter.AudioCourseListAdapter;
import app.channel.adapter.LiveCourseListAdapter;
import app.channel.adapter.OfflineCourseListAdapter;
import app.channel.adapter.RecentStudyAdapter;
import app.channel.adapter.VideoCourseListAdapter;
import app.syvinex.BitFlags;
import app.ui3.BaseListAdapter;

/**
 * 我的课程列表
 */
public class MyCourseListFragment extends Fragment implements RefreshListView.RefreshListener{
    /**
     * Chosen once in onActivityCreated; it is null when the type matches none of the flags that
     * createAdapter tests.
     */
    private BaseListAdapter adapter;
    private CourseApiService courseApi;
    /**
     * Flag value read from the "type" argument; it stays 0 until onActivityCreated runs.
     */
    private int listType = 0;
    /**
     * Page number of the last page shown. A pull, refresh or load-more reply sets it to the page
     * the server reports; a reload leaves it unchanged.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Three states: null means no load has begun since the view was created, false means a load
     * has begun but none has succeeded, and true means one has succeeded. refreshIfNeeded acts
     * only on null.
     */
    private Boolean hasLoaded;
    private StudyApiService studyApi;
    private RefreshListView listView;
    private boolean visibleToUser;


    /**
     * The first matching test wins, in the order shown: 21 or 41 gives VideoCourseListAdapter, 22
     * or 42 LiveCourseListAdapter, 44 OfflineCourseListAdapter, 48 AudioCourseListAdapter and 10
     * RecentStudyAdapter. Any other type yields null.
     */
    private BaseListAdapter createAdapter(int type) {
        BaseListAdapter adapter;

        if (BitFlags.isFlag21(type) || BitFlags.isFlag41(type)) {
            adapter = new VideoCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag22(type) || BitFlags.isFlag42(type)) {
            adapter = new LiveCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag44(type)) {
            adapter = new OfflineCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag48(type)) {    //语音课
            adapter = new AudioCourseListAdapter(getActivity(), type);
        } else if (BitFlags.isFlag10(type)) {
            adapter = new RecentStudyAdapter(getActivity(), type);
        } else {
            adapter = null;
        }

        return adapter;
    }

    /**
     * Treats a missing activity the same as a finishing one, so every loader callback returns
     * early while the fragment is detached.
     */
    private boolean isActivityGone() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        }
        return true;
    }

    /**
     * Only a false value is ever replaced. True stays until onDestroyView resets the field, and
     * null stays null. For example, false followed by setLoaded(true) gives true, and a later
     * setLoaded(false) keeps true.
     */
    private void setLoaded(boolean b) {
        if (hasLoaded != null && !hasLoaded) {
            hasLoaded = b;
        }
    }

    /**
     * Starts the first load once the page is visible, has a view, and has made no request since
     * that view was created. loadByType turns null into false, so later calls do not repeat the
     * load, even after a failed one.
     */
    private void refreshIfNeeded() {
        if (visibleToUser
                && getView() != null
                && hasLoaded == null) {
            listView.resetAndRefresh();
        }
    }

    private void loadVoiceCoursePaid(int page, int size, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:OfflinePaid",
                courseApi.getVoiceCoursePaidList(page, size),
                new HttpCallback2<PaginationInfo<AudioCourseListItemInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        // A failure leaves the adapter's rows as they are. Only calls that are not
                        // a reload end the refresh with the list's error state.
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<AudioCourseListItemInfo> paginationInfo) {
                        if (isActivityGone()) return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            // The parameter here is named page, so pageNo is the field itself. A
                            // reload keeps the field; any other call takes the page number the
                            // server reports.
                            pageNo = fromLoadMore ? pageNo : paginationInfo.getPageNo();

                            // The second argument is true for a reload or for a first page, and
                            // false only for a later page reached by paging. For example, a
                            // load-more that returns page 3 passes false.
                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());

                            // The adapter's extras are cleared only for a first page reached by
                            // pull or refresh. A reload that returns page 1 skips this step.
                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            // Passes true while more pages remain, so load-more stays available
                            // until the server marks the last page.
                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }


    /**
     * Turns a null hasLoaded into false before dispatching, which stops refreshIfNeeded from
     * starting a second first load. The first matching flag picks the loader. A type with no
     * matching flag sends no request but is still marked as started.
     */
    private void loadByType(int pageNo, int pageSize, boolean fromLoadMore) {
        if (hasLoaded == null) {
            hasLoaded = new Boolean(false);
        }

        if (BitFlags.isFlag10(listType)) {
            loadHistory(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag21(listType)) {
            loadVideoFavourite(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag22(listType)) {
            loadLiveFavourite(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag41(listType)) {
            loadVideoPaid(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag42(listType)) {
            loadLivePaid(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag44(listType)) {
            loadOfflinePaid(pageNo, pageSize, fromLoadMore);
        } else if (BitFlags.isFlag48(listType)) {
            loadVoiceCoursePaid(pageNo, pageSize, fromLoadMore);
        }
    }

    /**
     * Uses the same reply handling as the other loaders, but the request comes from studyApi
     * rather than courseApi.
     */
    private void loadHistory(int pageNo, int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:History",
                studyApi.getRecentStudyList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<RecentStudyInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<RecentStudyInfo> info) {
                        if (isActivityGone()) return;
                        setLoaded(true);

                        if (info != null) {
                            // The pageNo parameter hides the field, so the field is written
                            // through the qualified name.
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : info.getPageNo();

                            adapter.replaceItems(info.getPageList(),
                                    fromLoadMore || info.isFirstPage());

                            if (info.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!info.isLastPage());
                        }
                    }
                });
    }

    /**
     * Live favourites (flag 22). Apart from the endpoint and tag it matches loadLivePaid, and both
     * feed LiveCourseListItemInfo pages to the same adapter type.
     */
    private void loadLiveFavourite(int pageNo, int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:LiveFavourite",
                courseApi.getLiveCourseFavouriteList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<LiveCourseListItemInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<LiveCourseListItemInfo> paginationInfo) {
                        if (isActivityGone())
                            return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : paginationInfo.getPageNo();

                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());

                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }

    /**
     * Paid live courses (flag 42). The reply handling is the same as for live favourites.
     */
    private void loadLivePaid(int pageNo, int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:LivePaid",
                courseApi.getLiveCoursePaidList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<LiveCourseListItemInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<LiveCourseListItemInfo> paginationInfo) {
                        if (isActivityGone())
                            return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : paginationInfo.getPageNo();

                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());

                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }

    /**
     * Paid offline courses (flag 44). Its rows reach the OfflineCourseListAdapter chosen by
     * createAdapter.
     */
    private void loadOfflinePaid(int pageNo, int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:OfflinePaid",
                courseApi.getOfflineCoursePaidList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<OfflineCourseListItemInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<OfflineCourseListItemInfo> paginationInfo) {
                        if (isActivityGone())
                            return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : paginationInfo.getPageNo();

                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());

                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }

    /**
     * Video favourites (flag 21). The paid variant below differs only in endpoint and tag.
     */
    private void loadVideoFavourite(final int pageNo, final int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:VideoFavourite",
                courseApi.getVideoCourseFavouriteList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<VideoCourseListItemInfo>>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<VideoCourseListItemInfo> paginationInfo) {
                        if (isActivityGone()) return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : paginationInfo.getPageNo();

                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());
                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }

    /**
     * Paid video courses (flag 41). Its rows share VideoCourseListAdapter with the favourites
     * list.
     */
    private void loadVideoPaid(final int pageNo, final int pageSize, final boolean fromLoadMore) {
        HttpRequestHelper.enqueue("CourseList:VideoPaid",
                courseApi.getVideoCoursePaidList(pageNo, pageSize),
                new HttpCallback2<PaginationInfo<VideoCourseListItemInfo>>() {

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isActivityGone()) return;
                        setLoaded(false);
                        if (!fromLoadMore) {
                            listView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<VideoCourseListItemInfo> paginationInfo) {
                        if (isActivityGone()) return;
                        setLoaded(true);

                        if (paginationInfo != null) {
                            MyCourseListFragment.this.pageNo = fromLoadMore ? MyCourseListFragment.this.pageNo : paginationInfo.getPageNo();

                            adapter.replaceItems(paginationInfo.getPageList(),
                                    fromLoadMore || paginationInfo.isFirstPage());

                            if (paginationInfo.isFirstPage() && !fromLoadMore) {
                                adapter.clearExtras();
                            }

                            listView.finishRefresh(!paginationInfo.isLastPage());
                        }
                    }
                });
    }

    /**
     * Asks for the page after the last one shown, and pageNo changes only when the reply arrives.
     * For example, with pageNo 2 it requests page 3, and a success reporting page 3 stores 3. A
     * failure leaves 2, so the next attempt asks for page 3 again.
     */
    @Override
    public void onLoadMore() {
        loadByType(pageNo + 1, pageSize, false);
    }

    /**
     * Always restarts at page 1. A first-page reply resets pageNo to 1 and clears the adapter's
     * extras.
     */
    @Override
    public void onPullRefresh() {
        loadByType(1, pageSize, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with arguments.
        // A missing "type" key keeps 0, which matches no flag.
        listType = getArguments().getInt("type", listType);
        pageNo = 1;

        // The services must exist before any loader runs, and both resetAndRefresh and
        // refreshIfNeeded below can start one.
        courseApi = RetrofitUtil.createService(CourseApiService.class);
        studyApi = RetrofitUtil.createService(StudyApiService.class);
        adapter = createAdapter(listType);

        listView.getListView().setAdapter(adapter);
        listView.setRefreshListener(this);
        listView.setEmptyDefaultHint("暂时没有课程");

        // Lists with flag 10 refresh at once and are marked visible, so reload works for them
        // without a visibility hint. All other types wait for refreshIfNeeded.
        if (BitFlags.isFlag10(listType)) {
            listView.resetAndRefresh();
            visibleToUser = true;
        } else {
            refreshIfNeeded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_course_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting hasLoaded to null lets the next view created for this fragment load again once
        // it is shown.
        visibleToUser = false;
        hasLoaded = null;
    }

    /**
     * Requests the current page number again instead of page 1, and the reply's page number
     * becomes pageNo.
     */
    @Override
    public void onRefresh() {
        loadByType(pageNo, pageSize, false);
    }

    /**
     * Fetches everything shown so far in one request: page 1 with a size of pageNo times pageSize.
     * For example, pageNo 3 with pageSize 20 asks for page 1 of 60 items. Passing true keeps
     * pageNo at 3 rather than the reply's 1, and a failure leaves the refresh state unchanged.
     * Nothing happens while the page is not visible.
     */
    public void reload() {
        if (visibleToUser) {
            loadByType(1, pageNo * pageSize, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listView is set only here, so every method that uses it needs the view to have been
        // created first.
        listView = view.findViewById(R.id.mc_refreshlistview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every hint change is checked again. A hint that arrives before the view exists is
        // handled later in onActivityCreated, either by refreshIfNeeded or by the flag-10 branch.
        visibleToUser = isVisibleToUser;
        refreshIfNeeded();
    }


}

/*
 * Shows one tab's course list for the id passed as "sid", fetching it through LJApi the first time
 * the tab is both attached and visible to the user. A single loadState integer records the outcome
 * of the last load. Each show method sets that state and switches which of the loading, empty and
 * error layouts is visible over the RecyclerView. When the tab becomes visible again, lazyLoadData
 * replays the stored state instead of fetching again, so a request goes out only while the state
 * is still unset or when the retry button is tapped. setRefreshData fills the list from data the
 * caller already holds.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.course.adapter.CourseTabAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

public class CourseTabFragment extends ProjectFragment {
    private final String TAG = CourseTabFragment.class.getSimpleName();
    /**
     * Mirrors getUserVisibleHint(); lazyLoadData does nothing while this is false.
     */
    private boolean isVisible;
    private LinearLayout linLoading;
    private LinearLayout linNoData;
    private LinearLayout linError;
    private LinearLayout errorRetry;
    private TextView errorHint;
    /**
     * Starts at 0, which matches none of the four constants below, so the first visible
     * lazyLoadData call falls through to requestData.
     */
    private int loadState;
    private final int LOADING = 1;
    private final int LOADOK = 2;
    private final int LOADERROR = 3;
    private final int LOADEMPTY = 4;
    private RecyclerView courseTabRecyclerView;
    /**
     * Created with the fragment rather than the view, so it outlives onDestroyView and keeps the
     * last list set on it.
     */
    private CourseTabAdapter courseTabAdapter = new CourseTabAdapter();
    /**
     * Last response or refresh payload; showContent reads its page list only when asked to update
     * the adapter.
     */
    private CourseSubListRetInfo mInfo;
    /**
     * Stays -1 when the arguments carry no "sid"; the value is sent to the request unchanged.
     */
    private int sid;

    @Override
    protected boolean isNeedBaseLayout() {
        return false;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sid = getArguments() != null && getArguments().containsKey("sid") ? getArguments().getInt("sid") : -1;
        // Covers the case where the visibility hint turned true before the fragment was attached,
        // when the call from setUserVisibleHint returned early on a null activity.
        lazyLoadData();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_tab, null);
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        courseTabRecyclerView = (RecyclerView) view.findViewById(R.id.refresh_inside_list_id);
        courseTabRecyclerView.setLayoutManager(layoutManager);
        courseTabAdapter.setContext(getContext());
        courseTabRecyclerView.setAdapter(courseTabAdapter);
        //不要复用holder
        courseTabRecyclerView.getRecycledViewPool().setMaxRecycledViews(666, 0);
        linLoading = (LinearLayout) view.findViewById(R.id.lin_loading);
        linNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        linError = (LinearLayout) view.findViewById(R.id.lin_error);
        errorRetry = (LinearLayout) view.findViewById(R.id.layout_reload);
        errorHint = (TextView) view.findViewById(R.id.text_no_net);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        courseTabRecyclerView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        // Runs on every visibility change; hiding the tab only flips the flag, since lazyLoadData
        // returns at once while it is false.
        lazyLoadData();
    }

    private void lazyLoadData() {
        if (getActivity() == null) {
            return;
        }
        if (!isVisible) {
            return;
        }
        // Posting to the decor view defers the state check to a later main-thread message, after
        // the current lifecycle call has returned.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // While a request is still pending, this only shows the spinner again rather than
                // sending a second request.
                if (getLoadState() == LOADING) {
                    showLoading();
                } else if (getLoadState() == LOADERROR) {
                    showError();
                } else if (getLoadState() == LOADEMPTY) {
                    showEmpty();
                } else if (getLoadState() == LOADOK) {
                    // false keeps the adapter's current rows instead of resetting them from mInfo.
                    showContent(false);
                } else {
                    requestData();//数据为空,则去加载数据,否则展示内容
                }
            }
        });
    }

    private void requestData() {
        // Setting LOADING before the call means a visibility change during the request just
        // redisplays the spinner.
        showLoading();
        LJApi.getInstance().getCouseSubListInfo(sid, new HttpResponse<CourseSubListRetInfo>() {
            @Override
            public void onSuccess(final CourseSubListRetInfo data) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                // A non-null response with a non-empty page list fills the adapter; a null
                // response, or a null or size-0 page list, gives LOADEMPTY and the empty layout.
                if (data != null) {
                    mInfo = data;
                    if (mInfo.getCategoryL2Pagination().getPageList() != null
                            && mInfo.getCategoryL2Pagination().getPageList().size() > 0) {
                        showContent(true);
                    } else {
                        showEmpty();
                    }
                } else {
                    //数据为空
                    showEmpty();
                }

            }

            @Override
            public void onFailure(HttpCode error) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                LogUtil.log.d(error.getErrMessage());
                // Only the connect-failure code gets the network-unconnected hint; every other
                // error code gets the generic load-failure text.
                if (error.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    errorHint.setText(getString(R.string.network_unconnected));
                } else {
                    errorHint.setText(getString(R.string.course_detail_load_fail));
                }
                showError();
            }
        });
    }

    private void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    private int getLoadState() {
        return this.loadState;
    }

    private void showContent(boolean update) {
        setLoadState(LOADOK);
        linLoading.setVisibility(View.GONE);
        linNoData.setVisibility(View.GONE);
        linError.setVisibility(View.GONE);
        if (update) {
            courseTabAdapter.setData(mInfo.getCategoryL2Pagination().getPageList());
        }
    }

    private void showLoading() {
        setLoadState(LOADING);
        linLoading.setVisibility(View.VISIBLE);
        linNoData.setVisibility(View.GONE);
        linError.setVisibility(View.GONE);

    }

    private void showError() {
        setLoadState(LOADERROR);
        linLoading.setVisibility(View.GONE);
        linNoData.setVisibility(View.GONE);
        linError.setVisibility(View.VISIBLE);
        // The listener is replaced on every error; a tap goes back through requestData, which
        // shows the spinner and sends the same sid again.
        errorRetry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestData();
            }
        });
    }

    private void showEmpty() {
        setLoadState(LOADEMPTY);
        linLoading.setVisibility(View.GONE);
        linNoData.setVisibility(View.VISIBLE);
        linError.setVisibility(View.GONE);
    }

    /**
     * Lets a caller supply data directly, using the same empty-or-content rule as a fetched
     * response; the resulting state is what lazyLoadData replays later. The layouts from initView
     * must already exist, since the show methods touch them.
     */
    public void setRefreshData(CourseSubListRetInfo courseSubListRetInfo) {
        if (courseSubListRetInfo != null) {
            mInfo = courseSubListRetInfo;
            if (mInfo.getCategoryL2Pagination().getPageList() != null
                    && mInfo.getCategoryL2Pagination().getPageList().size() > 0) {
                showContent(true);
            } else {
                showEmpty();
            }
        } else {
            //数据为空
            showEmpty();
        }
    }
}

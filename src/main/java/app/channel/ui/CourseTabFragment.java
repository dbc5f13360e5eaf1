/*
 * Shows one course's sub-list in a RecyclerView, with loading, empty and error panels switched
 * around it. loadData asks ApiRepository for the list of courseId and sends the reply to
 * showContent, showEmpty or showError, and each of these records a state code. bindCourseList
 * takes the same branches for data that a caller already holds. onCreate and setUserVisibleHint
 * both go through loadDataIfVisible, which either re-applies the recorded state to the panels or
 * starts a load when no state has been recorded yet. The panel fields are set in initView, so the
 * show methods need initView to have run first.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.base2.BaseLayoutFragment;
import com.cydetec.zhidao.module.course.adapter.CourseTabAdapter;
import app.repository.ApiRepository;
import app.ui.DebouncedClickListener;

public class CourseTabFragment extends BaseLayoutFragment {
    private RecyclerView recyclerView;
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private LinearLayout reloadView;
    private TextView noNetText;
    /**
     * Last reply received; showContent(true) reads its page list, so it must be set before content
     * is bound.
     */
    private CourseSubListRetInfo courseInfo;
    /**
     * Built once per fragment instance rather than per view; each initView call attaches it to the
     * new RecyclerView.
     */
    private CourseTabAdapter adapter = new CourseTabAdapter();
    private boolean visibleToUser;
    // 1 loading, 2 content, 3 error, 4 empty; 0 before the first load
    private int state;
    private int courseId;


    private static final String TAG = "CourseTabFragment";

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Only the three overlay panels are hidden; the RecyclerView's own visibility is never
     * changed. Passing false keeps the adapter's current items, which is how loadDataIfVisible
     * re-shows content without rebinding. Passing true pushes courseInfo's page list into the
     * adapter.
     */
    private void showContent(boolean isNeedBindData) {
        setState(2);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (isNeedBindData) {
            adapter.setData(courseInfo.getCategoryL2Pagination().getPageList());
        }
    }

    private void showEmpty() {
        setState(4);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }


    /**
     * The reload listener is installed again on each call. A click runs loadData, which passes
     * through the loading state before the reply picks a panel.
     */
    private void showError() {
        setState(3);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        reloadView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                loadData();
            }
        });
    }


    private void showLoading2() {
        setState(1);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private int getState() {
        return state;
    }

    /**
     * Does nothing unless an activity is attached and the page is flagged visible. The posted
     * runnable runs on a later pass of the main thread, after the current lifecycle call has
     * returned. A pending load (state 1) only shows the spinner again and sends no second request.
     * Only a state outside 1 to 4, which here means 0, starts a request.
     */
    private void loadDataIfVisible() {
        if (getActivity() != null && visibleToUser) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getState() == 1) {
                        showLoading2();
                    } else if (getState() == 3) {
                        showError();
                    } else if (getState() == 4) {
                        showEmpty();
                    } else if (getState() == 2) {
                        showContent(false);
                    } else { // 尚未加载成功过，加载一次
                        loadData();
                    }
                }
            });
        }
    }

    private void loadData() {
        // State 1 is set before the request is sent, so a visibility change while the request is
        // pending does not send a duplicate.
        showLoading2();
        ApiRepository.getInstance().getCourseSubList(courseId, new HttpCallback2<CourseSubListRetInfo>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // The failure is dropped once the activity is missing or finishing, because
                // getString and the panels belong to that screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                LogUtil.d(TAG, httpCode.getMessage());
                // Only a connection error gets the no-network text; every other code gets the
                // generic load-failure text.
                if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    noNetText.setText(getString(R.string.network_unconnected));
                } else {
                    noNetText.setText(getString(R.string.course_detail_load_fail));
                }
                showError();
            }

            @Override
            public void onSuccess(CourseSubListRetInfo retInfo) {
                // Returns early only when an attached activity is finishing.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }

                if (retInfo != null) {
                    courseInfo = retInfo;
                    // A null or empty page list leads to the empty panel. For example, 0 items
                    // calls showEmpty and 3 items calls showContent(true).
                    if (courseInfo.getCategoryL2Pagination().getPageList() != null
                            && (courseInfo.getCategoryL2Pagination().getPageList()).size() > 0) {
                        showContent(true);
                    } else {
                        showEmpty();
                    }
                } else {
                    showEmpty();
                }
            }
        });
    }

    /**
     * Lets a caller hand over data it has already fetched, using the same branching as onSuccess.
     * It uses the panel fields, so it must be called after initView.
     */
    public void bindCourseList(CourseSubListRetInfo courseSubListRetInfo) {
        if (courseSubListRetInfo != null) {
            courseInfo = courseSubListRetInfo;
            if (courseInfo.getCategoryL2Pagination().getPageList() != null
                    && (courseInfo.getCategoryL2Pagination().getPageList()).size() > 0) {
                showContent(true);
            } else {
                showEmpty();
            }
        } else {
            showEmpty();
        }
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_tab, null);
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.refresh_inside_list_id);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setContext(getContext());
        recyclerView.setAdapter(adapter);
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        // Sets the pool limit for view type 666 to zero, so holders of that type are discarded
        // instead of reused.
        pool.setMaxRecycledViews(666, 0);

        loadingView = view.findViewById(R.id.lin_loading);
        emptyView = view.findViewById(R.id.lin_no_data);
        errorView = view.findViewById(R.id.lin_error);
        reloadView = view.findViewById(R.id.layout_reload);
        noNetText = view.findViewById(R.id.text_no_net);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments or no "sid" key, courseId stays -1, and loadData sends that
        // value unchanged.
        courseId = getArguments() != null && getArguments().containsKey("sid") ?
                getArguments().getInt("sid") : -1;
        // No load starts here unless the page is already flagged visible; the actual work is
        // posted to run later.
        loadDataIfVisible();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list reference is cleared; the panel fields keep their old views until the next
        // initView replaces them.
        recyclerView = null;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visibleToUser mirrors the hint as read back from the base class. Every change then
        // re-runs loadDataIfVisible.
        if(getUserVisibleHint()){
            visibleToUser = true;
        }else{
            visibleToUser = false;
        }
        loadDataIfVisible();
    }
}

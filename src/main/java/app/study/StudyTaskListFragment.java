/*
 * Shows a paged list of study tasks whose kind comes from the "type" argument. Type 0 requests
 * task type 0 and shows a status header, while any other value requests type 1 with no header. The
 * first automatic load, pull refresh and onRefresh fetch page 1, load-more fetches the page after
 * the one the server last reported, and each response replaces or extends the adapter's items
 * depending on whether it is the first page. The nullable loaded flag decides whether a created
 * view starts its own first load.
 */
package app.study;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.StudyTaskListItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import study.adapter.StudyTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskListFragment extends Fragment implements RefreshListView.RefreshListener {
    private StudyApiService api;

    /**
     * 0 adds the header and requests task type 0; any other value requests type 1 without a
     * header.
     */
    private int type = 0;
    /**
     * The page number the server last reported, not the one requested; load-more asks for pageNo +
     * 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private StudyTaskAdapter adapter;
    private RefreshListView listView;
    private TextView headerView;
    /**
     * Null means no load has started for the current view, false means one has started and false
     * stays until a success, and true means a page has arrived.
     */
    private Boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout's root layout params are not applied against a container.
        return inflater.inflate(R.layout.fragment_study_task_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshListView) view.findViewById(R.id.st_refreshlistview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments bundle; a missing "type" key keeps the default of 0.
        type = getArguments().getInt("type", type);
        api = RetrofitUtil.createService(StudyApiService.class);
        pageNo = 1;
        adapter = new StudyTaskAdapter(getContext(), type);
        // The header is added before the adapter is set, as older ListView versions accepted
        // headers only before setAdapter.
        addHeader(listView.getListView());
        listView.getListView().setAdapter(adapter);
        listView.setRefreshListener(this);
        listView.setEmptyDefaultHint("暂时没有课程");
        // Starts the first load only when nothing has been loaded for this view.
        finishLoadingIfEmpty();
    }

    private void addHeader(ListView listView) {
        if (type == 0) {
            headerView = new TextView(getContext());
            headerView.setTextSize(14);
            headerView.setGravity(Gravity.CENTER_VERTICAL);
            headerView.setPadding(ScreenUtil2.dp2px(16), ScreenUtil2.dp2px(8), ScreenUtil2.dp2px(16), ScreenUtil2.dp2px(8));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(34));
            headerView.setLayoutParams(lp);
            listView.addHeaderView(headerView);
        }
    }

    @Override
    public void onPullRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        loadPage(pageNo + 1);
    }

    private boolean isActivityGone() {
        // A missing activity counts as gone, so callbacks that arrive after detachment do nothing.
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    private void loadPage(final int start) {
        String tag = "tasklist:" + type;
        if (loaded == null) {
            // The first request moves the flag from null to false.
            loaded = new Boolean(false);
        }
        // Maps every non-zero type to 1, e.g. type 2 gives taskType 1.
        int taskType = type == 0 ? 0 : 1;
        // start is the page number and pageSize is 20. The tag includes the type, so each list
        // uses its own request tag.
        HttpRequestHelper.request(tag, api.getStudyTaskList(taskType, 1, start, pageSize),
                new HttpCallback2<PaginationInfo<StudyTaskListItemInfo>>(){

                    @Override
                    public void onError(HttpCode httpCode) {
                        if (isActivityGone()) {
                            return;
                        }
                        // This only changes a false flag, so an error after a success leaves it
                        // true.
                        setLoaded(false);
                        listView.finishRefreshWithError();
                    }

                    @Override
                    public void onSuccess(PaginationInfo<StudyTaskListItemInfo> data) {
                        if (isActivityGone()) {
                            return;
                        }
                        setLoaded(true);
                        if (data != null) {
                            // E.g. after the server reports page 3, the next load-more asks for
                            // page 4.
                            pageNo = data.getPageNo();
                            // A null page list becomes an empty list; the second argument tells
                            // the adapter whether this is the first page.
                            adapter.replaceItems(data.getPageList() == null ? new ArrayList<>() : data.getPageList(), data.isFirstPage());
                            if (data.isFirstPage()) {
                                // Only the first page clears extras and resets the header, so
                                // later pages leave both as they are.
                                adapter.clearExtras();
                                updateHeader(data.getPageList());
                            }
                            adapter.notifyDataSetChanged();
                            // More pages are offered while the response is not the last page.
                            listView.finishRefresh(!data.isLastPage());
                        }
                    }
                });
    }

    private void finishLoadingIfEmpty() {
        if (getView() != null && loaded == null) {
            listView.resetAndRefresh();
        }
    }

    /**
     * Only a false flag is changed, so a null flag stays null and a true flag stays true until
     * onDestroyView.
     */
    private void setLoaded(boolean loaded) {
        if ( this.loaded != null && !this.loaded) {
            this.loaded = loaded;
        }
    }

    /**
     * An empty first page removes the header. Otherwise only the first item's isDone decides the
     * header, because the loop breaks after one pass.
     */
    private void updateHeader(List<StudyTaskListItemInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            listView.getListView().removeHeaderView(headerView);
        } else {
            for (StudyTaskListItemInfo info : datas) {
                showHeaderState(info.isDone());
                break;
            }
        }
    }

    private void showHeaderState(boolean done) {
        // The header exists only for type 0, so other types skip it.
        if (type == 0) {
            if (done) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_done_outer);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headerView.setCompoundDrawables(drawable, null, null, null);
                headerView.setCompoundDrawablePadding(ScreenUtil2.dp2px(6));
                headerView.setText("恭喜你已完成所有必修课程的学习");
                headerView.setTextColor(getResources().getColor(R.color.green_529800));
                headerView.setBackgroundColor(getResources().getColor(R.color.green_ebfadb));
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_tongzhi_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headerView.setCompoundDrawables(drawable, null, null, null);
                headerView.setCompoundDrawablePadding(ScreenUtil2.dp2px(6));
                headerView.setText("请尽快完成下列课程的学习");
                headerView.setTextColor(getResources().getColor(R.color.red_ff6244));
                headerView.setBackgroundColor(getResources().getColor(R.color.yellow_fff4de));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Like a pull refresh, this reloads from page 1.
        loadPage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting to null makes a recreated view start its own first load in onActivityCreated.
        loaded = null;
    }
}

/*
 * Shows a paged list of live courses with pull-to-refresh and load-more. The page field holds the
 * last requested page number. Refresh resets it to 1 and replaces the adapter's data, and
 * load-more increments it and appends rows. A failed load-more decrements it back, so the next
 * attempt asks for the same page again. A failed refresh shows an error screen whose retry reloads
 * page 1, and refreshLayout.loadEnd is called whenever the server marks a page as the last one.
 */
package com.cydetec.zhidao.module.discovery.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.refreshload.RefreshLayout;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.util.List;

import app.live.courses.LiveCourseAdapter;

import app.repository.ApiRepository;

import com.cydetec.common.ui.utils.ToastUtil;

import app.base2.BaseActivity;

@Route(value = {"zdapp://zhidao/discovery/liveList", "zhidao://zhidaovip.com/discovery/liveList"}, desc = "示例学堂-发现-直播列表")
public class LiveCoursesActivity extends BaseActivity {
    private ListView listView;
    private LiveCourseAdapter adapter;
    private RefreshLayout refreshLayout;

    // Last page requested; it starts at 1 for the first load in onCreate.
    private int page = 1;

    private void initViews() {
        listView = findViewById(R.id.sca_list);
        refreshLayout = findViewById(R.id.view_refresh);
        adapter = new LiveCourseAdapter(hostContext);
        listView.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request is sent, and the failure branch undoes it. For
                // example, if page 3 fails, the field drops back to 2 and the next load-more asks
                // for page 3 again.
                page++;
                loadLiveCourses(false, page);
            }

            @Override
            public void onRefresh() {
                page = 1;
                loadLiveCourses(true, page);
            }
        });
    }

    // refresh chooses between replacing and appending. The page parameter shadows the field, so
    // the failure branch adjusts the field explicitly through LiveCoursesActivity.this.
    private void loadLiveCourses(final boolean refresh, int page) {
        ApiRepository.getInstance().getLiveCourses(page, new HttpCallback2<Pagination<LiveCourseInfo>>() {
            @Override
            public void onSuccess(Pagination<LiveCourseInfo> entityPagination) {
                if (refresh) {
                    if (entityPagination != null) {
                        List<LiveCourseInfo> infos = entityPagination.getPageList();
                        // A null or empty list on refresh shows the empty message instead of the
                        // list.
                        if (infos != null && infos.size() > 0) {
                            showContent();
                            // The total count is passed along with the first page so the adapter
                            // knows the overall size.
                            adapter.setCourses(infos, entityPagination.getTotalCount());
                        } else {
                            showEmptyMessage(getString(R.string.discovery_live_list_empty));
                        }

                        // The refresh indicator is stopped whether or not the page had items, as
                        // long as a pagination object arrived.
                        refreshLayout.refreshComplete();
                        if (entityPagination.isLastPage()) {
                            refreshLayout.loadEnd();
                        }
                    }
                } else {
                    if (entityPagination != null) {
                        List<LiveCourseInfo> infos = entityPagination.getPageList();
                        // An empty page on load-more leaves the existing rows as they are but
                        // still ends the loading state below.
                        if (infos != null && infos.size() > 0) {
                            showContent();
                            adapter.appendCourses(infos);
                        }

                        refreshLayout.loadComplete();
                        if (entityPagination.isLastPage()) {
                            refreshLayout.loadEnd();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (refresh) {
                    // Connection errors get the network message, and every other failure gets the
                    // generic load-failure message.
                    if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                        showErrorMessage(getString(R.string.network_unconnected));
                    } else {
                        showErrorMessage(getString(R.string.course_detail_load_fail));
                    }
                } else {
                    LiveCoursesActivity.this.page--;
                    ToastUtil.showToast(getString(R.string.course_detail_load_fail));

                    // loadComplete is posted to run 600 ms later on the layout's message queue
                    // rather than immediately, after the toast is shown.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.loadComplete();
                        }
                    }, 600);
                }
            }
        });
    }

    @Override
    public void onRetryClick() {
        // Retry from the error screen reloads the first page as a refresh, so success replaces
        // whatever the adapter held.
        loadLiveCourses(true, 1);
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        titleBarStyle.setTitleTextView("直播课程");
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_courses);

        initViews();
        // The first load is a refresh of page 1, so success fills the list and failure shows the
        // error screen.
        loadLiveCourses(true, page);
    }

}

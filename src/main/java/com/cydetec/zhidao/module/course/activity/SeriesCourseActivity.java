/*
 * Lists the series courses and their banners in one list. onCreate wires the back button and a
 * SeriesCourseAdapter, and then calls loadSeries. loadSeries shows the loading state and fetches
 * the series with banners. Its callback shows an error, shows an empty message, or hands the whole
 * response to the adapter and shows the content. The empty and error states both retry through
 * loadSeries.
 */
package com.cydetec.zhidao.module.course.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.SeriesCourseWithBannerInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.channel.adapter.SeriesCourseAdapter;

/**
 * The series of offline courses ("zdapp://zhidao/discovery/activityList"): the banners, then the series
 * still open and those past, each opening its offline courses.
 */
public class SeriesCourseActivity extends BaseActivity {
    private SeriesCourseAdapter adapter;

    /** The page has its own bar (返回 and its title). */
    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_course);
        findViewById(R.id.sc_back).setOnClickListener(v -> finish());
        adapter = new SeriesCourseAdapter(this);
        ((ListView) findViewById(R.id.sc_list)).setAdapter(adapter);
        loadSeries();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    private void loadSeries() {
        // Each call, including a retry, first returns the page to its loading state.
        showLoading();
        CourseApiService api = RetrofitUtil.createService(CourseApiService.class);
        HttpRequestHelper.request(this, "SeriesCourse:getSeries", api.getSeriesCourseWithBanner(),
                new HttpCallback2<SeriesCourseWithBannerInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // Skips the error view when the activity is already finishing, because the
                        // response may come back after the user left.
                        if (!isFinishing()) {
                            showErrorMessage(code.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(SeriesCourseWithBannerInfo info) {
                        if (isFinishing()) {
                            return;
                        }
                        // The page counts as empty whenever the series list is null or empty, even
                        // if the response carries banners, and in that case those banners are not
                        // shown.
                        if (info == null || info.getSeriesList() == null || info.getSeriesList().isEmpty()) {
                            showEmptyMessage(getString(R.string.series_course_empty));
                            return;
                        }
                        // The whole response object is passed rather than only the series list, so
                        // the adapter receives the banners along with the series.
                        adapter.setData(info);
                        // setData only fills the rows; the list is told here.
                        adapter.notifyDataSetChanged();
                        showContent();
                    }
                });
    }

    @Override
    public void onEmptyClick() {
        loadSeries();
    }

    @Override
    public void onRetryClick() {
        loadSeries();
    }
}

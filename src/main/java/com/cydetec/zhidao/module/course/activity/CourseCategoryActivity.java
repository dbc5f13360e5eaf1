/*
 * Shows the server's course categories in a list under a custom header that holds a back button
 * and a search bar. initViews wires the clicks, attaches the adapter, creates the API service,
 * starts fetching the default search keyword and begins loading categories. The request drives the
 * base activity's loading, network-error, error, empty and content states. Tapping the empty state
 * reloads, and onResume refreshes the search hint from the search manager.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.syvinex.CourseSearchManager;

import java.util.List;

import app.base2.BaseActivity;

import app.channel.adapter.CourseCategoryAdapter;

public class CourseCategoryActivity extends BaseActivity implements View.OnClickListener {
  private ListView listView;
  private CourseCategoryAdapter adapter;
  private CourseApiService apiService;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cc_back:
        finish();
        break;
      case R.id.cc_search_bar:
        // The search bar opens CourseSearchActivity from the base activity's host context.
        startActivity(new Intent(hostContext, CourseSearchActivity.class));
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_category);
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The hint is refreshed on every resume, so it shows whatever keyword the search manager holds
    // at that moment.
    updateSearchHint();
  }

  @Override
  protected boolean useBaseLayout() {
    return true;
  }

  private void initViews() {
    findViewById(R.id.cc_back).setOnClickListener(this);
    findViewById(R.id.cc_search_bar).setOnClickListener(this);
    adapter = new CourseCategoryAdapter(hostContext);
    listView = findViewById(R.id.cc_listview);
    listView.setAdapter(adapter);
    apiService = RetrofitUtil.createService(CourseApiService.class);
    // The keyword fetch starts here, before the first onResume reads the hint.
    CourseSearchManager.getSearchManager().fetchDefaultKeyword();
    loadCategories();
  }

  private void updateSearchHint() {
    TextView textView = findViewById(R.id.cc_search_hint);
    textView.setText(CourseSearchManager.getSearchManager().getDefaultKeyword());
  }

  /**
   * The loading state is shown before the request; each callback first checks isFinishing so that
   * a closing activity is not updated.
   */
  private void loadCategories() {
    showLoading();
    HttpRequestHelper.request(
        "course:category",
        apiService.courseCategory(),
        new HttpCallback2<List<CourseCategoryInfo>>() {
          @Override
          public void onError(HttpCode code) {
            if (isFinishing()) {
              return;
            }
            // Only a connection failure shows the network error view; every other error code shows
            // the generic message, which means "load failed".
            if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
              showNetworkError();
            } else {
              showErrorMessage("加载失败");
            }
          }

          @Override
          public void onSuccess(List<CourseCategoryInfo> response) {
            if (isFinishing()) {
              return;
            }
            // A null list and an empty list both lead to the empty state, and tapping that state
            // calls onEmptyClick to retry.
            if (response != null) {
              if (response.isEmpty()) {
                showEmpty();
              } else {
                adapter.replaceItems(response, true);
                adapter.notifyDataSetChanged();
                showContent();
              }
            } else {
              showEmpty();
            }
          }
        });
  }

  @Override
  public void onEmptyClick() {
    loadCategories();
  }

  @Override
  protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
    // Starts from the default builder and swaps in the inflated header. Because the header is
    // inflated without a parent, its wrap_content height is set explicitly, and the "customize"
    // style is applied.
    TitleBarLayout.TitleBarBuilder titleBarBuilder = super.createTitleBarBuilder();
    View headView =
        LayoutInflater.from(hostContext).inflate(R.layout.layout_course_category_head, null);
    titleBarBuilder.setCustomView(headView).setCustomViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setStyle("customize");
    return titleBarBuilder;
  }
}

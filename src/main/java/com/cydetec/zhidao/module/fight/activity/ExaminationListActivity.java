/*
 * Shows a paged list of exams in a pull-to-refresh list, requesting pages of 20 from the API
 * repository and passing each page's items to the adapter. Pull refresh, the refresh callback and
 * certain answer events all restart from page 1. Load-more asks for the page after the one the
 * server last reported. The activity registers on the event bus in onCreate and unregisters in
 * onDestroy, so answer events posted elsewhere can reload the list or mark one item read.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.os.Bundle;
import android.view.View;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.fight.GetExamListResultInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;

import app.base2.BaseActivity;
import app.event.AnswerEvent;
import app.event.EventBusKt;
import app.repository.ApiRepository;
import fight.exam.adapter.ExamListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = "zdapp://zhidao/exam/list", desc = "贝经院-带看通关列表")
public class ExaminationListActivity extends BaseActivity implements RefreshListView.RefreshListener {
    RefreshListView refreshListView;
    ExamListAdapter adapter;
    private int pageSize = 20;
    /**
     * Last page number reported by the server; onLoadMore requests pageNo + 1, so after a response
     * saying page 2 the next load asks for page 3.
     */
    private int pageNo = 1;

    private void initView(){
        setupTitleBar();
        adapter = new ExamListAdapter(this);
        refreshListView = findViewById(R.id.exam_listview);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setRefreshListener(this);
        refreshListView.resetAndRefresh();
    }

    private void loadExamList(int pageNo){
        ApiRepository.getInstance().getExamList(pageSize, pageNo, new HttpCallback<GetExamListResultInfo>() {
            @Override
            public void onError(HttpCode code) {
                // A failed request only ends the refresh with an error; pageNo is not touched, so
                // the next load-more asks for the same page again.
                refreshListView.finishRefreshWithError();
            }

            @Override
            public void onSuccess(GetExamListResultInfo data) {
                if (data != null) {
                    // Takes the page number from the response rather than the one requested, so
                    // paging continues from what the server actually returned.
                    ExaminationListActivity.this.pageNo = data.getPageNo();
                    // The response's first-page flag is passed to the adapter along with this
                    // page's items.
                    adapter.replaceItems(data.getPageList(),data.isFirstPage());
                    if(data.getList()!=null && data.getList().isEmpty()){
                        refreshListView.setEmptyHint(getString(R.string.exam_list_no_data));
                    }
                    // Further loading stays enabled only while the response is not the last page;
                    // a null response skips all of this, so the refresh is never finished.
                    refreshListView.finishRefresh(!data.isLastPage());
                }
            }
        });
    }

    private void setupTitleBar(){
        defaultTitleBarStyle.setTitleTextView(getString(R.string.menu_title_examination));
        defaultTitleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
    }

    private void reloadFirstPage() {
        // Resetting pageNo before the request means a later load-more asks for page 2 even if this
        // first-page request fails.
        pageNo = 1;
        loadExamList(1);
    }

    @Override
    public void onLoadMore(){
        loadExamList(pageNo + 1);
    }

    @Override
    public void onPullRefresh(){
        reloadFirstPage();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);
        EventBusKt.register(this);
        initView();
    }
    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerEvent answerEvent) {
        // Question ids 3 and 4 both reload from page 1; id 5 carries the id of the item to mark
        // read in its status field; any other id is ignored.
        if (4 == answerEvent.getQuestionId()) {
            reloadFirstPage();
        }else if (5 == answerEvent.getQuestionId()) {
            int id = answerEvent.getStatus();
            adapter.markRead(id);

        }else if (3 == answerEvent.getQuestionId()) {
            reloadFirstPage();
        }
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }
}

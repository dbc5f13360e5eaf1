/*
 * Shows a paged list of live channel items in a pull-to-refresh list. Both refresh callbacks fetch
 * the first page. Its payload carries a paginated history section, whose page number goes into
 * mPageNo while the adapter's data is replaced. Load-more asks for page mPageNo + 1 and appends
 * the result, so mPageNo must always hold the last page received. Every successful response ends
 * the list's refresh state and passes whether more pages remain.
 */
package app.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.channel.adapter.ChannelPageLiveAdapter;

public class ChannelLiveFragment extends Fragment implements RefreshListView.RefreshListener {

    /**
     * Set in onViewCreated. The load callbacks and onActivityCreated assume it already exists.
     */
    private HScrollRefreshListView mRefreshListView;

    private ChannelPageLiveAdapter mAdapter;
    private int mPageNo;
    /**
     * Used only by load-more requests; the first-page request takes no size.
     */
    private int mPageSize = 20;

    private void loadLiveList() {
        HttpRequestHelper.request("studytask:live", RetrofitUtil.createService(CourseApiService.class)
                .getPageLiveListData(), new HttpCallback2<ChannelPageLiveItemInfo>() {

            @Override
            public void onFailure(HttpCode httpCode) {
                mRefreshListView.finishRefreshWithError();
            }

            @Override
            public void onSuccess(ChannelPageLiveItemInfo data) {
                if (data != null) {
                    // Resets the cursor to the first-page number the server reports, so a
                    // following load-more continues from there rather than from a page loaded
                    // earlier.
                    mPageNo = data.getHistory().getPageNo();
                    mAdapter.setLiveData(data);
                    // hasMore is the inverse of isLastPage. For example, history pageNo 1 with
                    // isLastPage false keeps load-more enabled, and the next call asks for page 2.
                    mRefreshListView.finishRefresh(!data.getHistory().isLastPage());
                }
            }
        });
    }

    private void loadMoreLiveList(int pageNo,int pageSize) {
        HttpRequestHelper.request("studytask:live", RetrofitUtil.createService(CourseApiService.class)
                .getPageLiveListMoreData(pageNo, pageSize), new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {

            @Override
            public void onFailure(HttpCode httpCode) {
                mRefreshListView.finishRefreshWithError();
            }

            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {
                if (data != null) {
                    // The page number comes from the response rather than a local increment, so
                    // the cursor follows whatever page the server actually returned.
                    mPageNo = data.getPageNo();
                    mAdapter.appendData(data.getPageList());
                    mRefreshListView.finishRefresh(!data.isLastPage());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // With mPageNo at 2, this requests page 3 with 20 items.
        loadMoreLiveList(mPageNo+1,mPageSize);
    }

    @Override
    public void onPullRefresh() {
        loadLiveList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the list's reset-and-refresh only after onViewCreated has found the list and
        // attached the adapter.
        mRefreshListView.resetAndRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_live, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadLiveList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ChannelPageLiveAdapter(getContext());

        mRefreshListView = view.findViewById(R.id.cpl_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);

        // Routes onRefresh, onPullRefresh and onLoadMore from the list into the two loaders above.
        mRefreshListView.setRefreshListener(this);
    }
}

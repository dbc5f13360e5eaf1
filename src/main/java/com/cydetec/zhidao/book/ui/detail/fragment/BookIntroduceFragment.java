/*
 * Shows a book's introduction and its paged update list inside a ScrollView. In onActivityCreated
 * it takes the book id from the activity-scoped BookDetailViewModel, gives it to its own
 * BookIntroduceViewModel, binds the views and starts the first update request, then observes both
 * view models. Detail data fills a WebView with the info HTML and a text block with the bright
 * text. Update pages go to BookUpdateAdapter, replacing the list on the first page and appending
 * on later ones. Reaching the bottom of the ScrollView requests the next page while canLoadMore
 * allows it.
 */
package com.cydetec.zhidao.book.ui.detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.model.EBookUpdateBean;
import com.cydetec.zhidao.book.ui.detail.adapter.BookUpdateAdapter;
import com.cydetec.zhidao.book.ui.detail.viewmodel.BookDetailViewModel;
import com.cydetec.zhidao.book.ui.detail.viewmodel.BookIntroduceViewModel;
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil;
import app.dialog3.DialogHelper;
import com.cydetec.zhidao.common.util.ViewExtendKt;
import com.cydetec.zhidao.common.view.ListViewForScrollView;

public class BookIntroduceFragment extends Fragment {

    /**
     * Scoped to the host activity, so it is the instance shared with other fragments of that
     * activity; supplies the book id and the detail LiveData.
     */
    private BookDetailViewModel mViewModel;
    /**
     * Scoped to this fragment; holds the update paging and its LiveData.
     */
    private BookIntroduceViewModel mIntroduceViewModel;
    /**
     * Spacer whose height is set from the screen size in initData.
     */
    private View vTemp;
    private LinearLayout llUpdate;
    private BookUpdateAdapter bookUpdateAdapter;
    ScrollView scrollView;
    TextView loadMoreView;
    /**
     * Set only by setUpdateTime from the latest page; gates the scroll listener so no request is
     * made before the first page arrives or after the last one.
     */
    private boolean canLoadMore = false;

    public BookIntroduceFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_introduce, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The book id must reach the fragment view model before initData, because initData calls
        // refreshUpdate.
        mViewModel = ViewModelProviders.of(getActivity()).get(BookDetailViewModel.class);
        mIntroduceViewModel = ViewModelProviders.of(this).get(BookIntroduceViewModel.class);
        mIntroduceViewModel.setBookId(mViewModel.getBookId());
        initData();
        // Observers are added after the first request; LiveData still hands a value already posted
        // to a newly active observer, so an early page is not lost.
        setObserver();
    }

    private void initData() {
        scrollView = getView().findViewById(R.id.scroll_introduce);
        loadMoreView = getView().findViewById(R.id.tv_load_more);

        mIntroduceViewModel.refreshUpdate();
        llUpdate = getView().findViewById(R.id.ll_update);
        vTemp = getView().findViewById(R.id.v_temp);
        // The spacer is the screen height minus 200dp; e.g. a 2000px screen at density 3 gives
        // 2000 - 600 = 1400px.
        ViewExtendKt.setViewHeight(vTemp, ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(200));
        ListViewForScrollView lvUpdate = getView().findViewById(R.id.lv_update);
        // Starts with no items; rows arrive through setUpdateTime.
        bookUpdateAdapter = new BookUpdateAdapter(getActivity(), null);
        lvUpdate.setAdapter(bookUpdateAdapter);
        setListener();
    }


    private void setListener() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                //当滚动到底部且有更多数据时加载更多
                if (isScrollViewAtBottom() && canLoadMore) {
                    DialogHelper.showDialogDelayed(getActivity(), 600);
                    mIntroduceViewModel.loadMoreUpdate();
                }
            }
        });
    }

    /**
     * scrollview的内容是否已滚动到底部
     */
    private boolean isScrollViewAtBottom() {

        View contentView = scrollView.getChildAt(0);

        // True only when the child's bottom equals visible height plus scroll offset; e.g. bottom
        // 3000, height 1000, scrollY 2000 gives 0. A missing child gives false.
        return contentView != null && contentView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0;
    }



    private void setObserver() {
        mViewModel.bookDetailBeanMutableLiveData.observe(getViewLifecycleOwner(), eBookDetailBean -> setBookDetail(eBookDetailBean));

        mIntroduceViewModel.bookUpdateBeanMutableLiveData.observe(getViewLifecycleOwner(), ebookUpdateBean -> setUpdateTime(ebookUpdateBean));
    }

    /**
     * 设置更新
     */
    private void setUpdateTime(EBookUpdateBean updateBean) {
        // A null page changes nothing, including canLoadMore.
        if(updateBean == null){return;}
        int totalSize = updateBean.getTotalCount();
        boolean isEndPage = updateBean.isLastPage();
        // Paging needs more than ten items in total and a page that is not the last; e.g. 25 items
        // on page one gives true, 8 items gives false.
        canLoadMore = (totalSize > 10) && (!isEndPage);
        // INVISIBLE rather than GONE keeps the footer's space when there are ten items or fewer.
        loadMoreView.setVisibility(totalSize > 10 ? View.VISIBLE : View.INVISIBLE);
        String loadMoreText = isEndPage ? "已经到底了~" : "加载中...";
        SensitiveDataMonitor.monitor(loadMoreText);
        loadMoreView.setText(loadMoreText);
        // The whole update section is removed from layout when the total is zero or negative.
        llUpdate.setVisibility(totalSize <= 0 ? View.GONE : View.VISIBLE);
        // A null or empty list leaves the adapter as it was, even on a first page.
        if (updateBean.getPageList() != null && !updateBean.getPageList().isEmpty()) {
            if (updateBean.isFirstPage()) {
                bookUpdateAdapter.replaceAndNotify(updateBean.getPageList());
            } else {
                bookUpdateAdapter.addAndNotify(updateBean.getPageList());
            }
        }
    }

    private void setBookDetail(EBookDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The highlight card's visibility follows whether info is empty, and the WebView is only
        // filled when it is not.
        View highLightView = getView().findViewById(R.id.cd_intro_highlight);
        highLightView.setVisibility(TextUtils.isEmpty(bean.getInfo()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getInfo())) {
            WebView mWebView = getView().findViewById(R.id.webView_book);
            mWebView.getSettings().setJavaScriptEnabled(true);//设置WebView支持JavaScript
            mWebView.getSettings().setSupportZoom(false);
            String head = "<html lang=\"en\">\n<head>\n    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                    "    <title>Title</title>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                    "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} " +
                    "</style>" +
                    "</head>\n<body style='margin: 0px'>";
            // The info text is placed raw between the fixed head and closing tags.
            String bookInfo = head + bean.getInfo() + "</body>\n" + "</html>";

            //自适应屏幕
            bookInfo = bookInfo.replaceAll("<img", "<img width=\"100%\"");

            // A null base URL and history URL; the content is given inline as UTF-8 HTML.
            mWebView.loadDataWithBaseURL(null, bookInfo, "text/html; charset=UTF-8", null, null);

            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so the WebView's default long-press
                    // handling does not run.
                    return true;
                }
            });

            // Sets the WebView fully opaque 800 ms later on the handler DialogHelper exposes; the
            // posted task keeps a reference to the WebView until it runs.
            DialogHelper.mainHandler.postDelayed(() -> {
                mWebView.setAlpha(1.0F);
            }, 800L);
        }
        // Runs whether or not info was empty.
        setBookBright(bean);
    }

    private void setBookBright(EBookDetailBean bean){
        View bookBrightView = getView().findViewById(R.id.ll_bright);
        bookBrightView.setVisibility(TextUtils.isEmpty(bean.getBright()) ? View.GONE : View.VISIBLE);
        // With an empty bright text the block is hidden and nothing is written to it.
        if (TextUtils.isEmpty(bean.getBright())) return;
        TextView tvBrightContent = getView().findViewById(R.id.tv_bright_content);
        SensitiveDataMonitor.monitor(bean.getBright());
        tvBrightContent.setText(bean.getBright());
    }


}

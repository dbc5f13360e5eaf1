/*
 * Renders the e-book introduction: an HTML description in a WebView, a plain-text highlight block,
 * and a paged list of updates loaded as the ScrollView reaches its bottom. Book detail comes from
 * the activity-scoped EBookDetailViewModel, while updates come from an EBookUpdateViewModel scoped
 * to this fragment and given the same book id. initData binds the views, resets paging and
 * installs the scroll listener before observeData subscribes, because both render methods use the
 * views it binds. renderUpdates sets hasMore from each page, and the scroll listener reads that
 * flag to request the next page.
 */
package book.detail;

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

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.model.EBookUpdateBean;
import com.cydetec.zhidao.common.view.ListViewForScrollView;

import app.share.ViewUtil;

import app.display.DisplayUtil;

import app.dialog3.DialogHelper;

import bookui.EBookUpdateAdapter;

import ebook.viewmodel.EBookDetailViewModel;
import ebook.viewmodel.EBookUpdateViewModel;

/**
 * des：电子书简介
 */
public class BookIntroduceFragment extends Fragment {
    private EBookDetailViewModel viewModel;
    /**
     * Fragment-scoped, so its paging state belongs to this fragment alone.
     */
    private EBookUpdateViewModel updateViewModel;
    //最新动态
    private LinearLayout updateContainer;
    private EBookUpdateAdapter updateAdapter;
    /**
     * Spacer view whose height is set in initData.
     */
    private View tempView;
    ScrollView scrollView;
    /**
     * Written by renderUpdates and read by the scroll listener; false until the first update page
     * arrives.
     */
    private boolean hasMore = false;
    TextView loadMoreText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = androidx.lifecycle.ViewModelProviders.of(getActivity()).get(EBookDetailViewModel.class);
        updateViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(EBookUpdateViewModel.class);
        // The book id is handed over before initData resets paging and before any page is
        // requested.
        updateViewModel.setBookId(viewModel.getBookId());
        // initData runs before observeData because renderIntro and renderUpdates use loadMoreText,
        // updateContainer and updateAdapter, which it assigns.
        initData();
        observeData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_introduce, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 监听滑动
     */
    private void setupScrollListener() {
        // Fires on every scroll change in the view tree; a page is requested only when the view
        // sits exactly at the bottom and hasMore is true.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isScrolledToBottom()) {
                    // 滚动到底部时执行的代码
                    if (hasMore) {
                        DialogHelper.showDialogDelayed(getActivity(), 600);
                        // hasMore is not changed here; it keeps its value until renderUpdates
                        // handles the next page.
                        updateViewModel.nextPage();
                    }
                }
            }
        });
    }

    // 判断是否滚动到底部的逻辑
    private boolean isScrolledToBottom() {
        View child = scrollView.getChildAt(0);  // 获取ScrollView的子视图
        if (child != null) {
            // How far the content's bottom lies below the visible bottom edge; e.g. child bottom
            // 2000, height 800 and scrollY 1200 give 0, the end, while scrollY 1190 gives 10.
            int diff = (child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));  // 计算滚动距离

            // 判断滚动距离是否为0，即是否滚动到底部
            return diff == 0;
        }
        // An empty ScrollView never counts as scrolled to the bottom.
        return false;
    }

    private void renderUpdates(EBookUpdateBean bean) {
        if (bean == null) {
            return;
        }
        //最新动态
        int totalCount = bean.getTotalCount();
        boolean isLastPage = bean.isLastPage();
        // e.g. totalCount 25 on a page that is not last gives true; totalCount 8, or any last
        // page, gives false, so no further page is requested.
        hasMore = totalCount > 10 && !isLastPage;
        // INVISIBLE keeps the footer's space when 10 or fewer updates exist; above ten it reads
        // 已经到底了~ on the last page and 加载中... otherwise.
        loadMoreText.setVisibility(totalCount > 10 ? View.VISIBLE : View.INVISIBLE);
        loadMoreText.setText(isLastPage ? "已经到底了~" : "加载中...");
        // The section is hidden when the total is zero or negative.
        updateContainer.setVisibility(totalCount <= 0 ? View.GONE : View.VISIBLE);
        // Footer and section state are updated before this check, so an empty page still refreshes
        // them while the list stays as it was.
        if (bean.getPageList()==null||bean.getPageList().isEmpty()){
            return;
        }
        // The first page replaces the adapter's items and later pages append, so a paging reset
        // replaces the list rather than duplicating it.
        if (bean.isFirstPage()) {
            updateAdapter.setItems(bean.getPageList());
        } else {
            updateAdapter.appendItems(bean.getPageList());
        }
    }

    private void observeData() {
        //简介数据
        viewModel.bookDetailData.observe(getViewLifecycleOwner(), bean -> {
            renderIntro(bean);
        });
        //最新动态
        updateViewModel.updateData.observe(getViewLifecycleOwner(), bean -> {
            renderUpdates(bean);
        });
    }

    private void initData() {
        scrollView = getView().findViewById(R.id.scroll_introduce);
        loadMoreText = getView().findViewById(R.id.tv_load_more);
        // Paging starts over each time this setup runs.
        updateViewModel.resetPage();
        //最新动态
        updateContainer = getView().findViewById(R.id.ll_update);
        tempView = getView().findViewById(R.id.v_temp);
        // Spacer height is the screen height minus 200 dp converted to pixels.
        ViewUtil.setViewHeight(tempView, DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(200));
        //更新列表
        ListViewForScrollView mLvCoursePackage = getView().findViewById(R.id.lv_update);
        // Starts empty; renderUpdates fills it.
        updateAdapter = new EBookUpdateAdapter(getActivity(), null);
        mLvCoursePackage.setAdapter(updateAdapter);
        // Registered only after scrollView is assigned above, since the listener and
        // isScrolledToBottom read it.
        setupScrollListener();
    }

    /**
     * 内容介绍
     */
    private void renderIntro(EBookDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The intro card is hidden when getInfo is null or empty, as TextUtils.isEmpty treats both
        // alike.
        getView().findViewById(R.id.cd_intro_highlight).setVisibility(TextUtils.isEmpty(bean.getInfo()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getInfo())) {
            WebView webView = getView().findViewById(R.id.webView_book);
            webView.getSettings().setJavaScriptEnabled(true);  // 启用JavaScript
            webView.getSettings().setSupportZoom(false);  // 禁用缩放
            // 加载HTML内容
            String data = "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                    "    <title>Title</title>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                    "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style>" +
                    "</head>\n" +
                    "<body style='margin: 0px'>" + bean.getInfo() + "</body>\n" +
                    "</html>";
            // Adds width="100%" to every img tag so images scale to the WebView's width; the
            // pattern has no regex metacharacters, so replaceAll matches it literally.
            String filledHtml = data.replaceAll("<img", "<img width=\"100%\"");
            // No base URL or history URL is given; UTF-8 is set through the MIME type string.
            webView.loadDataWithBaseURL(null, filledHtml, "text/html; charset=UTF-8", null, null);
            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            // Opacity is raised to 1 after an 800 ms delay on the main handler rather than at load
            // time.
            DialogHelper.mainHandler.postDelayed(() -> showWebView(webView), 800);
        }
        //亮点
        renderBright(bean);
    }

    /**
     * Only changes the alpha of the WebView it is given.
     */
    private static void showWebView(WebView webView) {
        webView.setAlpha(1);

    }

    /**
     * 亮点介绍
     */
    private void renderBright(EBookDetailBean bean) {
        // Runs even when the description is empty; the highlight block is hidden for a null or
        // empty getBright and filled with its text otherwise.
        getView().findViewById(R.id.ll_bright).setVisibility(TextUtils.isEmpty(bean.getBright()) ?
                View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getBright())) {
            TextView mTvHighLightContent = getView().findViewById(R.id.tv_bright_content);
            mTvHighLightContent.setText(bean.getBright());
        }

    }
}

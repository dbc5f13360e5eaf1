/*
 * Shows a reader side panel with two tabs: a chapter catalog with keyword search, and a paged
 * bookmark list. init inflates the layout and looks up the views, then initViews builds the three
 * adapters and bindListeners wires every click and text event. The catalog is fetched once into
 * catalogs, and expanding a top-level entry rebuilds shownCatalogs from it. Search does not query
 * here: the keyword goes to ContentListener, and the host later calls showSearchResults, which
 * reads results from BookCacheManager. Bookmarks load 20 per page through pageIndex. setChapterId
 * must be called before setBookContentsData for the current chapter to be highlighted.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ColorUtil;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.ClickUtil;
import app.share.KeyboardUtil2;
import app.bookcache.BookCacheManager;
import app.dialog3.DialogHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import app.guide.ZeroOffsetDecoration;
import book.callback.BookCategoryItemListener;
import bookui.BookContentsAdapter;
import bookui.BookmarkAdapter;
import bookui.BookSearchAdapter;
import widget.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ReadContentsView extends FrameLayout {
    private Context context;
    private ConstraintLayout container;
    private EditText searchInput;
    private RecyclerView contentsList;
    private RecyclerView searchList;
    private LinearLayout emptyViewSearch;
    private TextView searchSubmit;
    private RelativeLayout searchCancel;
    private ConstraintLayout searchBar;
    private LinearLayout contentsTab;
    private TextView contentsText;
    private View contentsLine;
    private ConstraintLayout contentsContainer;
    private LinearLayout bookmarkTab;
    private TextView bookmarkText;
    private View bookmarkLine;
    private ConstraintLayout bookmarkContainer;
    private RefreshListView bookmarkList;
    private LinearLayout bookmarkEmpty;
    private BookContentsAdapter contentsAdapter;
    private BookSearchAdapter searchAdapter;
    private BookmarkAdapter bookmarkAdapter;
    private String bookId;
    /**
     * catalogs holds the whole flattened catalog. shownCatalogs starts as the same list and is
     * later swapped for a filtered copy, so setContentSelect indexes into what is currently
     * displayed.
     */
    private List<BookCateLogTreeBean> catalogs = new ArrayList<>();
    private List<BookCateLogTreeBean> shownCatalogs = catalogs;
    private String chapterId;
    /**
     * True while the catalog tab is active; updateTabs reads it to decide which tab and container
     * to show.
     */
    private boolean showContents = true;
    /**
     * 1-based page number of the next bookmark request; reloadBookmarks resets it and load-more
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Public, but also set through setOnContentListener; each callback checks it for null, so
     * events are dropped while it is unset.
     */
    public ContentListener contentListener;

    public interface ContentListener {
        void onSearch(String keyword);

        void onContentClick(int position, BookCateLogTreeBean node);

        void onBookmarkClick(BookMarkResultBean bookmark);

        void onSearchResultClick(BookSearchBean item);
    }

    public ReadContentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadContentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from init only after every view field has been looked up; the adapters start with no
     * data and are filled by later loads.
     */
    private void initViews() {
        contentsAdapter = new BookContentsAdapter(context, null, 2);
        contentsList.addItemDecoration(new ZeroOffsetDecoration());
        contentsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        contentsList.setAdapter(contentsAdapter);

        searchAdapter = new BookSearchAdapter(context, null);
        searchList.addItemDecoration(new ZeroOffsetDecoration());
        searchList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        searchList.setAdapter(searchAdapter);

        bookmarkAdapter = new BookmarkAdapter(context, null);
        bookmarkList.getListView().setAdapter(bookmarkAdapter);
        bookmarkList.setBackgroundColor(getResources().getColor(R.color.white));
        bookmarkList.setLoadingFooterColor(getResources().getColor(R.color.white));
        bookmarkList.setFooterTextSize(12);
        // Pull-to-refresh is off, so only the load-more callback pages through bookmarks.
        bookmarkList.setPullRefreshEnabled(false);

        contentsList.setVisibility(VISIBLE);
        searchList.setVisibility(GONE);
        emptyViewSearch.setVisibility(GONE);

        showContents = true;
        updateTabs();

        bindListeners();
    }

    private void bindListeners() {
        contentsAdapter.setListener(new BookCategoryItemListener() {
            @Override
            public void onItemSelected(BookCateLogTreeBean item) {
                // Children of a top-level entry refer to it through getFirstId, so this id selects
                // the entries that follow its expanded state.
                int firstId = item.getId();
                // Toggles the entry and copies its new state to every child, so hasExpand decides
                // which children are listed.
                item.setShowExpand(!item.isShowExpand());
                for (BookCateLogTreeBean child : catalogs) {
                    if (child.getFirstId() == firstId) {
                        child.setHasExpand(item.isShowExpand());
                        child.setShowExpand(item.isShowExpand());
                    }
                }
                // Rebuilds the visible list from catalogs in original order, keeping only entries
                // flagged hasExpand, so children of a collapsed entry drop out.
                List<BookCateLogTreeBean> isCache = new ArrayList<>();
                for (BookCateLogTreeBean child : catalogs) {
                    if (child.isHasExpand()) {
                        isCache.add(child);
                    }
                }
                contentsAdapter.setItems(isCache);
                // The filtered copy becomes the reference for selection, while catalogs itself
                // stays complete.
                shownCatalogs = isCache;
            }

            @Override
            public void onItemDeselected(BookCateLogTreeBean item) {
                // Reports the index in the full catalogs list, not the position in the possibly
                // filtered display, matching by id with the first match winning; without a
                // listener nothing is reported.
                for (int i = 0; i < catalogs.size(); i++) {
                    if (item.getId() == catalogs.get(i).getId()) {
                        if (contentListener != null) {
                            contentListener.onContentClick(i, item);
                            return;
                        }
                    }
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence name, int i, int i1, int i2) {
                // Clearing the input returns to the catalog list and hides both search results and
                // the empty-result placeholder.
                if (name.length() > 0) {
                    searchCancel.setVisibility(VISIBLE);
                } else {
                    searchCancel.setVisibility(GONE);
                    contentsList.setVisibility(VISIBLE);
                    searchList.setVisibility(GONE);
                    emptyViewSearch.setVisibility(GONE);
                }

                // Caps the keyword at 20 characters: pasting 25 keeps the first 20. setText
                // re-enters this callback with exactly 20, which passes the check, so it does not
                // loop; the cursor is moved to the end.
                if (name.length() > 20) {
                    searchInput.setText(name.toString().substring(0, 20));
                    searchInput.setSelection(20);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Hides the keyboard before handing the tapped result to the host.
                hideKeyboard(searchInput);
                if (contentListener != null) {
                    contentListener.onSearchResultClick(searchAdapter.getItems().get(position));
                }
            }
        });

        bookmarkAdapter.setOnBookmarkClickListener(bookmark -> onBookmarkClick(bookmark));

        bookmarkList.setRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onPullRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; the response is appended because it is not the
                // first page.
                pageIndex++;
                loadBookmarks(bookId);
            }

            @Override
            public void onRefresh() {

            }
        });
        searchCancel.setOnClickListener(view -> clearSearchText(view));
        searchSubmit.setOnClickListener(view -> onSearchSubmit(view));
        contentsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showContents = true;
                updateTabs();
            }
        });
        bookmarkTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab switch runs before the double-click guard, so a second tap within 900 ms
                // still switches tabs but skips the load.
                showContents = false;
                updateTabs();
                if (ClickUtil.isFastDoubleClick(900)) {
                    return;
                }
                // Load bookmarks only when none are loaded yet
                if (bookmarkAdapter == null || bookmarkAdapter.getCount() == 0) {
                    reloadBookmarks();
                }
            }
        });
    }

    /**
     * Starting again from page 1 makes the response replace the adapter contents instead of
     * appending.
     */
    private void reloadBookmarks() {
        pageIndex = 1;
        loadBookmarks(bookId);
    }

    public void hideSearchKeyboard() {
        if (searchInput != null) hideKeyboard(searchInput);
    }

    private void onBookmarkClick(BookMarkResultBean bookmark) {
        if (contentListener != null) {
            contentListener.onBookmarkClick(bookmark);
        }
    }

    private void onSearchSubmit(View view) {
        search(searchInput.getText().toString().trim());
    }

    private void clearSearchText(View view) {
        searchInput.setText("");
    }

    /**
     * Sets both tab captions, underlines and containers from showContents. Only the inactive
     * caption depends on the night color type, and switching to bookmarks also hides the search
     * keyboard.
     */
    private void updateTabs() {
        String color_type = PageStyle.INSTANCE.getCurrentColorType();
        if (showContents) {
            contentsText.setTextColor(ColorUtil.parseColor(""));
            contentsLine.setVisibility(VISIBLE);
            bookmarkLine.setVisibility(GONE);
            if (color_type.equals("color_night")) {
                bookmarkText.setTextColor(ColorUtil.parseColor(""));
            } else {
                bookmarkText.setTextColor(ColorUtil.parseColor(""));
            }
            contentsContainer.setVisibility(VISIBLE);
            bookmarkContainer.setVisibility(GONE);
        } else {
            hideKeyboard(searchInput);
            if (color_type.equals("color_night")) {
                contentsText.setTextColor(ColorUtil.parseColor(""));
            } else {
                contentsText.setTextColor(ColorUtil.parseColor(""));
            }
            contentsLine.setVisibility(GONE);
            bookmarkText.setTextColor(ColorUtil.parseColor(""));
            bookmarkLine.setVisibility(VISIBLE);
            contentsContainer.setVisibility(GONE);
            bookmarkContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The search bar shows only when the cached current book index is positive. A pending
     * search-active flag triggers one bookmark reload from page 1 and is then cleared so it does
     * not repeat; finally all adapters redraw.
     */
    public void refreshData() {
        if (BookCacheManager.getInstance().getCurrentBookIndex() > 0) {
            searchBar.setVisibility(VISIBLE);
        } else {
            searchBar.setVisibility(GONE);
        }

        if (BookCacheManager.getInstance().isSearchActive()) {
            reloadBookmarks();
            BookCacheManager.getInstance().setSearchActive(false);
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (contentsAdapter != null) {
            contentsAdapter.notifyDataSetChanged();
        }
        if (bookmarkAdapter != null) {
            bookmarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while bookId is empty, for example before setBookContentsData. Requests page
     * pageIndex with 20 items, tagged with the book id.
     */
    private void loadBookmarks(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Call call = RetrofitUtil.createService(BookApiService.class).getBookMarkDataByBookId(bookId, pageIndex, 20);
        HttpRequestHelper.enqueue("book_bookmark_by_chapterId_" + bookId, call, new HttpCallback2<Pagination<BookMarkResultBean>>() {
            @Override
            public void onSuccess(Pagination<BookMarkResultBean> bookMarkResultBeanPagination) {
                // The first page replaces the list, or clears it when null or empty; later pages
                // are appended.
                if (bookMarkResultBeanPagination.isFirstPage()) {
                    if (bookMarkResultBeanPagination.getPageList() == null || bookMarkResultBeanPagination.getPageList().isEmpty()) {
                        bookmarkAdapter.clearBookmarks();
                    } else {
                        bookmarkAdapter.setBookmarks(bookMarkResultBeanPagination.getPageList());
                    }
                } else {
                    bookmarkAdapter.appendBookmarks(bookMarkResultBeanPagination.getPageList());
                }
                // The empty placeholder depends on the server's total count, not on the size of
                // this page.
                if (bookMarkResultBeanPagination.getTotalCount() == 0) {
                    bookmarkEmpty.setVisibility(VISIBLE);
                } else {
                    bookmarkEmpty.setVisibility(GONE);
                }
                // Passes whether more pages remain, so the list keeps offering load-more until the
                // last page.
                bookmarkList.finishRefresh(!bookMarkResultBeanPagination.isLastPage());
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * The first call fetches the catalog. Later calls reuse the cached catalogs and only reselect
     * the current chapter, scrolling after 240 ms.
     */
    public void setBookContentsData(String bookId) {
        this.bookId = bookId;
        if (catalogs.isEmpty()) {
            loadContents(bookId);
        } else {
            setContentSelect(240);
        }
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setOnContentListener(ContentListener listener) {
        this.contentListener = listener;
    }

    /**
     * Shows a blocking progress dialog that both callbacks dismiss.
     */
    private void loadContents(String bookId) {
        if (TextUtils.isEmpty(bookId)) return;
        DialogHelper.showDialog(getContext());
        Call bookCate = RetrofitUtil.createService(BookApiService.class).getBookContents(bookId);
        HttpRequestHelper.enqueue("book_contents_" + bookId, bookCate, new HttpCallback2<List<BookCateLogTreeBean>>() {
            @Override
            public void onSuccess(List<BookCateLogTreeBean> bookCateLogTreeBean) {
                DialogHelper.dismissDialog();
                catalogs.clear();
                // The server tree is flattened into a single list; the adapter is only updated
                // when that list is non-empty.
                catalogs.addAll(BookUtils.flattenCatalog(bookCateLogTreeBean));
                if (!catalogs.isEmpty()) {
                    contentsAdapter.setItems(catalogs);
                }
                // Selects the current chapter with no scroll delay once the catalog has been set.
                setContentSelect(0);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                DialogHelper.dismissDialog();
            }
        });

    }

    /**
     * onSearchSubmit trims the text first, so blank input shows a toast and returns to the catalog
     * list. Otherwise the search itself is left to the host, which later calls showSearchResults.
     */
    private void search(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("输入关键字，我们才能搜索哦");
            contentsList.setVisibility(VISIBLE);
            searchList.setVisibility(GONE);
            emptyViewSearch.setVisibility(GONE);
            return;
        }
        hideKeyboard(searchInput);
        if (contentListener != null) {
            contentListener.onSearch(content);
        }
    }

    /**
     * Posting the scroll, even with a zero delay, lets it run after the list has laid out its
     * items.
     */
    private void scrollToPosition(final int pos, int delayTime) {
        contentsList.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) contentsList.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(pos);
                }
            }
        }, delayTime);
    }

    /**
     * Compares the decimal text of each id with chapterId, e.g. id 42 matches "42". The first
     * match is selected and scrolled to; if none matches or chapterId is null, nothing changes.
     */
    private void setContentSelect(int delayMillis) {
        for (int i = 0; i < shownCatalogs.size(); i++) {
            if (("" + shownCatalogs.get(i).getId()).equals(chapterId)) {
                contentsAdapter.setSelectedPosition(i);
                scrollToPosition(i, delayMillis);
                return;
            }
        }
    }

    /**
     * The catalog list is hidden either way; a null or empty result shows the empty-result
     * placeholder instead of the list.
     */
    public void showSearchResults() {
        List<BookSearchBean> result = BookCacheManager.getInstance().getSearchResults();
        if (result != null && !result.isEmpty()) {
            contentsList.setVisibility(GONE);
            emptyViewSearch.setVisibility(GONE);
            List<BookSearchBean> data = cropSearchContent(result);
            searchList.setVisibility(VISIBLE);
            searchAdapter.setItems(data);
        } else {
            contentsList.setVisibility(GONE);
            emptyViewSearch.setVisibility(VISIBLE);
            searchList.setVisibility(GONE);
        }
    }

    /**
     * Trims each item's leading text so the match sits near the start with 5 characters before it,
     * matching without regard to case. Example: "the quick brown fox" with "brown" gives index 10,
     * which is over 5, so substring(5) yields "uick brown fox". Matches at index 5 or less are
     * left untouched. Items are changed in place and the same list is returned.
     */
    private List<BookSearchBean> cropSearchContent(List<BookSearchBean> data) {
        for (BookSearchBean item : data) {
            String selectedContent = item.getAllContent().toLowerCase().trim();
            String searchCon = item.getSelectContent().toLowerCase().trim();
            int index = selectedContent.indexOf(searchCon);
            final int C_P_DIFF = 5;
            if (index != -1 && index > C_P_DIFF) {
                int len = item.getAllContent().length();
                item.setAllContent(item.getAllContent().substring(index - C_P_DIFF, len));
            }
        }
        return data;
    }

    /**
     * Applies the current PageStyle colors to the lists, empty views and search field, picks the
     * night or day drawables, then re-runs updateTabs so the tab captions match the theme.
     */
    public void applyTheme() {
        PageStyle pageStyle = PageStyle.INSTANCE;
        String colorType = pageStyle.getCurrentColorType();
        PageColorScheme currentColor = pageStyle.getCurrentPageColorScheme();
        emptyViewSearch.setBackgroundColor(currentColor.getToolBackgroundColor());
        bookmarkEmpty.setBackgroundColor(currentColor.getToolBackgroundColor());
        searchList.setBackgroundColor(currentColor.getToolBackgroundColor());
        contentsList.setBackgroundColor(currentColor.getToolBackgroundColor());
        bookmarkList.setBackgroundColor(currentColor.getToolBackgroundColor());
        bookmarkList.setLoadingFooterColor(currentColor.getToolBackgroundColor());
        searchInput.setTextColor(currentColor.getContentEditTextColor());
        searchInput.setHintTextColor(currentColor.getContentEditTextHintColor());
        bookmarkList.setFooterTextColor(currentColor.getContentBookMarkFootColor());

        if (colorType.equals("color_night")) {
            container.setBackgroundResource(R.drawable.zd_bg_reader_contents_night_bg);
            searchBar.setBackgroundResource(R.drawable.zd_bg_reader_night_search);
        } else {
            container.setBackgroundResource(R.drawable.zd_bg_reader_contents_bg);
            searchBar.setBackgroundResource(R.drawable.zd_bg_reader_search);
        }
        updateTabs();
    }

    /**
     * Clears focus before hiding the keyboard so the field does not keep focus.
     */
    public void hideKeyboard(View view) {
        view.clearFocus();
        KeyboardUtil2.hideSoftInput(getContext(), view);
    }

    /**
     * Called from both constructors. The layout is inflated without a parent and then added, and
     * every view must be found before initViews uses them.
     */
    public void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reader_contents, null);
        addView(view);
        container = view.findViewById(R.id.cl_container);
        searchInput = view.findViewById(R.id.et_reader_search);
        contentsList = view.findViewById(R.id.rv_contents);
        searchList = view.findViewById(R.id.rv_search);
        emptyViewSearch = view.findViewById(R.id.ll_empty);
        searchSubmit = view.findViewById(R.id.tv_search_submit);
        searchCancel = view.findViewById(R.id.rl_cancel);
        searchBar = view.findViewById(R.id.cl_search_bar);
        contentsTab = view.findViewById(R.id.ll_contents);
        contentsText = view.findViewById(R.id.tv_contents);
        contentsLine = view.findViewById(R.id.v_line_contents);
        contentsContainer = view.findViewById(R.id.cl_contents);
        bookmarkTab = view.findViewById(R.id.ll_bookmark);
        bookmarkText = view.findViewById(R.id.tv_bookmark);
        bookmarkLine = view.findViewById(R.id.v_line_bookmark);
        bookmarkContainer = view.findViewById(R.id.cl_bookmark);
        bookmarkList = view.findViewById(R.id.rv_bookmark);
        bookmarkEmpty = view.findViewById(R.id.ll_bookmark_empty);
        initViews();
    }
}

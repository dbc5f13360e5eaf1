/*
 * Loads an e-book's detail, catalog, chapter contents, bookmarks and notes, and opens the reader
 * route once they are ready. loadBookDetail fetches the detail, flattens its catalog, reconciles
 * it with the cached catalog and posts the detail to bookDetailData. startLoad takes chapters from
 * the cache or requests each missing one, and every chapter response goes through
 * onChapterFetched, which calls reloadOrNavigate after the last one. reloadOrNavigate pages in
 * notes if they are not loaded yet, then navigateWhenReady checks isChaptersReady before it
 * fetches the last-read resource and navigates. Load progress is posted to progressData as 20, 10
 * or 100.
 */
package ebook.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.base.util.ColorUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookChapterBean;
import com.cydetec.zhidao.book.model.BookCommentExpandBean;
import com.cydetec.zhidao.book.model.BookContentBean;
import com.cydetec.zhidao.book.model.BookInfoBean;
import com.cydetec.zhidao.book.model.BookLastUserResource;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.model.BookNoteBean;
import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.model.BookSimpleContentBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.util.AesDecryptor;
import com.cydetec.zhidao.book.util.BookHelper;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.table.RouterTable;

import app.base2.AppGlobals;
import app.bookcache.BookCacheManager;
import app.common.QuestionPageLauncher;
import app.net.ApiConfig;
import app.course.EBookTracker;
import app.syvinex.ColoredClickableSpan;
import app.image.url.ImageUrlManager;
import app.share.ClickUtil;
import app.share.WeChatShareHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class EBookDetailViewModel extends AndroidViewModel {

    private WeChatShareHelper shareHelper;
    private EBookDetailBean bookDetail;
    private boolean chaptersCached;
    /**
     * -1 means no book is set; loadBookDetail and loadChapter do nothing while it is negative.
     */
    private int bookId = -1;
    /**
     * Flattened catalog, so a position in this list is the chapter order used across the class.
     */
    private final List<BookCateLogTreeBean> catalogList = new ArrayList<>();
    private List<BookChapterBean> chapters = new ArrayList<>();
    /**
     * Catalog ids whose content request failed; a non-empty list makes isChaptersReady retry.
     */
    private final List<Integer> failedChapterIds = new ArrayList<>();
    /**
     * Catalog ids whose response was null, lacked info or cuser, or decrypted to empty text; any
     * entry blocks readiness and sorting.
     */
    private final List<Integer> emptyChapterIds = new ArrayList<>();
    private boolean cacheChanged = false;
    /**
     * Number of chapter responses received in the current round, counting successes, failures and
     * empty results alike.
     */
    private int pendingCount = 0;
    /**
     * 提供给UI层观察的数据
     */
    public MutableLiveData<EBookDetailBean> bookDetailData = new MutableLiveData<>();
    public MutableLiveData<Integer> progressData = new MutableLiveData<>();
    /**
     * Set once the note pages finish (or fail) and cleared after each navigation, so every entry
     * into the reader reloads notes.
     */
    private boolean notesLoaded = false;
    /**
     * Running totals across pages, compared with the server's total count to decide when paging
     * stops.
     */
    private int noteCount = 0;
    private int markCount = 0;
    /**
     * Only the first start that finds uncached chapters sends chapter requests; later starts wait
     * on isChaptersReady.
     */
    private boolean firstLoad = true;
    private int chapterIndex = 0;
    boolean fromContentClick = false;
    /**
     * Catalog entries not yet in the chapter cache, rebuilt by each loadCachedChapters call.
     */
    private List<BookCateLogTreeBean> pendingChapters = new ArrayList<>();
    private List<BookMarkResultBean> bookMarks = new ArrayList<>();
    private boolean canNavigate = true;
    private final BookApiService bookApi = RetrofitUtil.createService(BookApiService.class);

    public EBookDetailViewModel(Application application) {
        super(application);
    }

    /**
     * Opens the video-type question page, used as the click target of the hint built by
     * buildPermissionHint.
     */
    private static void openPermissionSettings(Context context) {
        QuestionPageLauncher.getInstance().openPage(context, QuestionPageLauncher.TYPE_VIDEO);
    }

    /**
     * Requests every pending chapter and passes its position in pendingChapters as the sort key
     * stored on the chapter.
     */
    private void loadAllChapters() {
        for (int i = 0; i < pendingChapters.size(); i++) {
            loadChapter(pendingChapters.get(i), i);
        }
    }

    /**
     * 应用目录数据
     */
    private void applyCatalog() {
        // Clears the chapter and error lists because they were built against the previous catalog.
        List<BookCateLogTreeBean> list = bookDetail.getCatalogTreeList();
        catalogList.clear();
        catalogList.addAll(BookUtils.flattenCatalog(list));
        syncCatalogCache();
        chapters.clear();
        failedChapterIds.clear();
        emptyChapterIds.clear();
        saveBookInfo();
    }

    private void syncCatalogCache() {
        // With no cached catalog the current one is simply stored; otherwise it is compared, and
        // on a change each chapter's cached content is first overwritten before the new catalog is
        // stored.
        cacheChanged = false;
        List<BookCateLogTreeBean> cachedCatalog = BookCacheManager.getInstance().getCachedCatalog(getBookIdString());
        if (cachedCatalog == null || cachedCatalog.isEmpty()) {
            BookCacheManager.getInstance().savePageContent(getBookIdString(), GsonUtil.getGson().toJson(catalogList));
        } else {
            cacheChanged = BookUtils.hasCatalogChanged(catalogList, cachedCatalog);
        }
        if (cacheChanged) {
            saveCatalogChapters();
            BookCacheManager.getInstance().savePageContent(getBookIdString(), GsonUtil.getGson().toJson(catalogList));
        }
    }

    /**
     * Does nothing while setCanNavigate(false) is in effect.
     */
    private void navigateToReader(BookLastUserResource bookLastUserResource) {
        if (!canNavigate) {
            return;
        }
        Uri parse = Uri.parse(RouterTable.BOOK_READER);
        // Audio is offered only when the detail's voice channel equals 1.
        boolean isShowAudio = bookDetail != null && bookDetail.getVoiceChannel() == 1;
        // 非目录点击进入时，重置章节位置
        if (!fromContentClick) {
            // The reader resumes at the catalog position of the last-read resource, or at chapter
            // 0 with no history, always from page 0.
            if (bookLastUserResource != null) {
                int catalogId = bookLastUserResource.getResourceId();
                int current = BookHelper.Companion.findCatalogIndex(catalogList, catalogId);
                BookCacheManager.getInstance().saveChapterIndex(getBookIdString(), current);
                BookCacheManager.getInstance().saveChapterPageIndex(getBookIdString(), 0);
            } else {
                BookCacheManager.getInstance().saveChapterIndex(getBookIdString(), 0);
                BookCacheManager.getInstance().saveChapterPageIndex(getBookIdString(), 0);
            }
        }
        Router.create(parse).with("bookId", bookId)
                .with("bookChapterIndex", chapterIndex)
                .with("isFContentClick", fromContentClick)
                .with("isShowAudio", isShowAudio)
                .navigate(AppGlobals.getContext());
        notesLoaded = false;
    }

    private void navigateWhenReady() {
        if (!isChaptersReady()) {
            return;
        }
        // Stops unless chapters are complete; isChaptersReady may itself start a retry round,
        // whose completion comes back here through onChapterFetched.
        BookUtils.fetchLastResource(getBookId(), bookLastUserResource -> {
            navigateToReader(bookLastUserResource);
        });
    }

    private void onChapterFetched() {
        // Every outcome increments the count, so with 3 pending chapters the third callback posts
        // 100 and moves on even if some failed.
        pendingCount++;
        if (pendingCount >= pendingChapters.size()) {
            progressData.postValue(100);
            reloadOrNavigate();
        }
    }

    private void saveCatalogChapters() {
        // Writes empty content with the catalog's current mtime for every chapter.
        for (int i = 0; i < catalogList.size(); i++) {
            BookCateLogTreeBean dataBean = catalogList.get(i);
            BookCacheManager.getInstance().saveChapterContent("" + bookId, "" + dataBean.getId(), dataBean.getMtime(), "");
        }
    }

    private void loadBookMarks(int page) {
        // Pages of 120; at most 13 pages are requested, because page 13 satisfies page > 12 and
        // saves what it has.
        Call<Pagination<BookMarkResultBean>> call = RetrofitUtil.createService(BookApiService.class).getBookMarkDataByBookId(getBookIdString(), page, 120);
        HttpRequestHelper.enqueue("book_bookmark_by_chapterId_" + bookId, call, new HttpCallback2<Pagination<BookMarkResultBean>>() {
            // A failed page saves nothing and stops paging.
            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Pagination<BookMarkResultBean> pagination) {
                if (pagination == null) {
                    return;
                } else {
                    if (pagination.getPageList() != null) {
                        bookMarks.addAll(pagination.getPageList());
                        // Example: 150 bookmarks give 120 on page 1 and 150 after page 2, which
                        // reaches the total and saves them.
                        markCount = markCount + pagination.getPageList().size();
                    }
                    if (markCount >= pagination.getTotalCount())
                        BookHelper.Companion.saveBookMarks(bookMarks);
                    else if (page > 12)
                        BookHelper.Companion.saveBookMarks(bookMarks);
                    else
                        loadBookMarks(page + 1);
                }
            }
        });
    }

    /**
     * 获取电子书详情
     */
    public void loadBookDetail() {
        if (bookId < 0) return;
        // On success the detail is stored and the catalog applied before posting, so observers can
        // read getCatalogTreeList right away; on failure they receive null.
        Call<EBookDetailBean> call = bookApi.getBookDetail(getBookIdString());
        HttpRequestHelper.enqueue("book_detail_" + bookId, call, new HttpCallback2<EBookDetailBean>() {
            @Override
            public void onFailure(HttpCode code) {
                bookDetailData.postValue(null);
            }

            @Override
            public void onSuccess(EBookDetailBean bookDetailBean) {
                bookDetail = bookDetailBean;
                applyCatalog();
                bookDetailData.postValue(bookDetail);
            }
        });
    }

    public EBookDetailBean getBookDetail() {
        return bookDetail;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookIdString() {
        return "" + bookId;
    }

    /**
     * 获取笔记列表
     */
    public void loadNotes(int page) {
        // Pages of 120 for this book; the other arguments are passed unchanged on every page.
        Call<BookNoteBean> call = RetrofitUtil.createService(BookApiService.class).getNoteList(page, 120, bookId, 20, 2, 2);
        HttpRequestHelper.enqueue("book_note_list", call, new HttpCallback2<BookNoteBean>() {
            @Override
            public void onFailure(HttpCode code) {
                // A failed request still counts as loaded so navigation is not blocked by notes.
                notesLoaded = true;
                navigateWhenReady();
            }

            @Override
            public void onSuccess(BookNoteBean bookNoteBean) {
                List<CourseCommentInfo> pageList = bookNoteBean.getPageList();
                // Only notes with an e-book extension become line items; each records the note id,
                // its catalog id and, when present, the selected elements parsed from JSON.
                if (pageList != null && !pageList.isEmpty()) {
                    List<BookNoteLineItemBean> cachedNoteLine = BookCacheManager.getInstance().getNoteLines("" + bookId);
                    BookNoteLineItemBean lineItem;
                    // When lines are already cached, this page's lines are appended to them
                    // instead of replacing them.
                    if (cachedNoteLine == null) {
                        List<BookNoteLineItemBean> categories = new ArrayList<>();
                        for (int i = 0; i < pageList.size(); i++) {
                            CourseCommentInfo noteItemBean = pageList.get(i);
                            BookCommentExpandBean ebookExtend = noteItemBean.getEbookCommentExtend();
                            if (ebookExtend != null) {
                                lineItem = new BookNoteLineItemBean();
                                lineItem.setNoteId(noteItemBean.getId());
                                lineItem.setChapterId(ebookExtend.getCatalogId());
                                if (!TextUtils.isEmpty(ebookExtend.getChooseEleJson())) {
                                    Type type = new TypeToken<List<BookNoteRecordBean>>() {
                                    }.getType();
                                    lineItem.setLineList(GsonUtil.getGson().fromJson(ebookExtend.getChooseEleJson(), type));
                                }
                                categories.add(lineItem);
                            }
                        }
                        BookCacheManager.getInstance().cacheNoteLines("" + bookId, categories);
                    } else {
                        for (int i = 0; i < pageList.size(); i++) {
                            CourseCommentInfo noteItemBean = pageList.get(i);
                            BookCommentExpandBean ebookExtend = noteItemBean.getEbookCommentExtend();
                            if (ebookExtend != null) {
                                lineItem = new BookNoteLineItemBean();
                                lineItem.setNoteId(noteItemBean.getId());
                                lineItem.setChapterId(ebookExtend.getCatalogId());
                                if (!TextUtils.isEmpty(ebookExtend.getChooseEleJson())) {
                                    Type type = new TypeToken<List<BookNoteRecordBean>>() {
                                    }.getType();
                                    lineItem.setLineList(GsonUtil.getGson().fromJson(ebookExtend.getChooseEleJson(), type));
                                }
                                cachedNoteLine.add(lineItem);
                            }
                        }
                        BookCacheManager.getInstance().cacheNoteLines("" + bookId, cachedNoteLine);
                    }
                    // Counts every note on the page, including those skipped for lacking an
                    // extension.
                    noteCount = noteCount + pageList.size();
                }

                // Example: a total of 250 gives 120, 240, then 250 after page 3 and stops;
                // otherwise paging ends after page 13.
                if (noteCount >= bookNoteBean.getTotalCount()) {
                    notesLoaded = true;
                    navigateWhenReady();
                } else if (page > 12) {
                    notesLoaded = true;
                    navigateWhenReady();
                } else
                    loadNotes(page + 1);
            }
        });
    }

    public List<BookCateLogTreeBean> getCatalogTreeList() {
        return catalogList;
    }


    public boolean loadCachedChapters() {
        // Returns true only when the cache yields one chapter per catalog entry; otherwise
        // pendingChapters gets each catalog entry whose id is not among the cached chapters, e.g.
        // 10 entries with 7 cached leaves 3 pending.
        chaptersCached = false;
        pendingChapters.clear();
        List<BookChapterBean> cachedChapters = BookCacheManager.getInstance().buildChaptersFromCatalog(catalogList, "" + bookId);
        if (!cachedChapters.isEmpty()) {
            if (cachedChapters.size() == catalogList.size()) {
                chaptersCached = true;
            } else {
                Set<String> cachedIds = new HashSet<>();
                for (BookChapterBean chapter : cachedChapters) {
                    cachedIds.add(chapter.getCatalogId());
                }
                for (BookCateLogTreeBean catalog : catalogList) {
                    if (!cachedIds.contains("" + catalog.getId())) {
                        pendingChapters.add(catalog);
                    }
                }
            }
        } else {
            // Nothing cached, so every catalog entry is pending.
            pendingChapters.addAll(catalogList);
        }
        return chaptersCached;
    }

    /**
     * 加载章节内容
     */
    public void startLoad() {
        // Tracking runs before the fast-click check, so throttled taps are still tracked.
        EBookTracker.INSTANCE.trackEbookTap(bookDetail);

        // isFastClick(1500) filters rapid repeat taps.
        if (ClickUtil.isFastClick(1500)) {
            return;
        }

        if (bookDetail == null || catalogList.isEmpty()) return;
        // 加载书签
        bookMarks.clear();
        markCount = 0;
        loadBookMarks(1);
        boolean fullyCached = loadCachedChapters();
        if (fullyCached) {
            reloadOrNavigate();
        } else if (firstLoad) {
            firstLoad = false;
            if (chapters == null) {
                chapters = new ArrayList<>();
            } else {
                chapters.clear();
            }
            // 20 is posted before any chapter request so the UI shows progress at once.
            progressData.postValue(20);
            loadAllChapters();
        } else {
            // load 完成了也不一定是完整的章节，还得看下是否有目录可以加载但是没有加载的章节
            boolean ready = isChaptersReady();
            if (ready) {
                reloadOrNavigate();
            }
        }
    }

    public void saveBookInfo() {
        // Stores each chapter's id and mtime with the book's metadata and two cover thumbnail
        // sizes; requires bookDetail to be set.
        List<BookSimpleContentBean> bookSimpleContentList = new ArrayList<>();
        for (BookCateLogTreeBean cataLogBean : catalogList) {
            BookSimpleContentBean keyInfo = new BookSimpleContentBean();
            keyInfo.setId(cataLogBean.getId());
            keyInfo.setMtime(cataLogBean.getMtime());
            bookSimpleContentList.add(keyInfo);
        }
        BookInfoBean bookInfo = new BookInfoBean();
        bookInfo.setBookId(bookId);
        bookInfo.setBookAuthor(bookDetail.getAuthor());
        bookInfo.setBookName(bookDetail.getName());
        bookInfo.setBookIntroduce(bookDetail.getIntroduction());
        String coverUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, bookDetail.getCoverUrl());
        String smallCoverUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.SMALL, bookDetail.getCoverUrl());
        bookInfo.setBookCoverUrl(coverUrl);
        bookInfo.setBookSmallCoverUrl(smallCoverUrl);
        bookInfo.setChapterKeyList(bookSimpleContentList);
        BookCacheManager.getInstance().cacheBookInfo("" + bookId, bookInfo);
    }

    public void sortChapters() {
        // Sorts only when all catalog chapters were fetched in this session and none came back
        // empty; cached chapters are left as they are.
        if (chapters.isEmpty() || !emptyChapterIds.isEmpty()) {
            return;
        }
        if (chapters.size() != catalogList.size()) {
            return;
        }
        else if (chaptersCached) {
            return;
        }
        // Responses arrive in any order, so chapters are put back in ascending stored index.
        Collections.sort(chapters, new Comparator<BookChapterBean>() {
            @Override
            public int compare(BookChapterBean o1, BookChapterBean o2) {
                return o1.getChapterIndex() - o2.getChapterIndex();
            }
        });
    }

    public void setCanNavigate(boolean canNavigate) {
        this.canNavigate = canNavigate;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookIdFromIntent(Intent intent) {
        // Reads an int extra first and falls back to a string extra; a missing or non-numeric
        // string throws inside the try and leaves -1.
        int id = intent.getIntExtra("bookId", -1);
        if (id == -1) {
            String stringId = intent.getStringExtra("bookId");
            try {
                id = Integer.parseInt(stringId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setBookId(id);
    }

    public void setFromContentClick(boolean fromContentClick) {
        this.fromContentClick = fromContentClick;
    }

    public void shareBook(Context context) {
        // Does nothing until the detail has loaded.
        if (bookDetail != null) {
            shareHelper = new WeChatShareHelper(context);
            // Share link is the configured base URL plus a detail path ending in the book id, with
            // the small cover as thumbnail.
            String url = ApiConfig.getInstance().getZUrl() + "/wechat/eBook/detail/" + bookId;
            final String thumbUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.SMALL, bookDetail.getCoverUrl());
            shareHelper.showShareDialog(new WeChatShareHelper.ShareListener() {

                @Override
                public void onWeChatShare() {
                    // The first argument is false for onWeChatShare and true for onCircleShare;
                    // title and description are the same for both.
                    shareHelper.sendWebpageWithUrlThumb(false, url, thumbUrl, "我在知行书院学习【" +
                            bookDetail.getName() + "】，邀请你一起学习", bookDetail.getIntroduction());
                }

                @Override
                public void onCircleShare() {
                    shareHelper.sendWebpageWithUrlThumb(true, url, thumbUrl, "我在知行书院学习【" +
                            bookDetail.getName() + "】，邀请你一起学习", bookDetail.getIntroduction());
                }
            });
        }
    }

    public void reloadOrNavigate() {
        if (notesLoaded) {
            navigateWhenReady();
        } else {
            // Notes are reloaded from page 1 with a zeroed count; the note pages call
            // navigateWhenReady themselves when done.
            BookCacheManager.getInstance().clearNoteCache();
            noteCount = 0;
            loadNotes(1);
        }
    }

    /**
     * Number of retry rounds run after failed chapters; at most two are started.
     */
    public int retryCount = 0;

    public boolean isChaptersReady() {
        // loadCachedChapters re-reads the cache, so chapters saved by loadChapter since the last
        // check can make this pass.
        if (chaptersCached || loadCachedChapters()) {
            return true;
        }
        int size = chapters.size();
        int failedCount = failedChapterIds.size();
        int catalogSize = catalogList.size();

        if (failedCount > 0) {
            // A retry clears the fetched chapters, failures and count and requests the entries now
            // in pendingChapters, which the call above has just rebuilt; after two retries only a
            // toast is shown.
            if (retryCount < 2) {
                progressData.postValue(10);
                chapters.clear();
                failedChapterIds.clear();
                pendingCount = 0;
                loadAllChapters();
                retryCount++;
            } else {
                ToastUtil.showToast("依然加载失败，请退出详情页面重试");
            }
            return false;
        }
        if (emptyChapterIds.size() > 0) {
            ToastUtil.showToast("数据加载异常，依然加载失败，请退出详情页面重试");
            return false;
        }
        // Still waiting for responses: 10 is posted and navigation waits.
        if (size < catalogSize) {
            progressData.postValue(10);
            return false;
        }
        if (chapters.isEmpty()) {
            ToastUtil.showToast("数据加载异常，依然加载失败，请退出详情页面重试");
            return false;
        } else if (size == catalogSize) {
            sortChapters();
            return true;
        }
        return false;
    }

    public SpannableStringBuilder buildPermissionHint(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("暂无权限查看此课程")
                .append("\n\n");
        // start and end cover only the question text, so the clickable and 13dp size spans apply
        // to it and not to the message above.
        int start = ssb.length();
        ssb.append("为什么我没有权限？");
        int end = ssb.length();
        ssb.setSpan(new ColoredClickableSpan(context, ColorUtil.parseColor(""),
                () -> openPermissionSettings(context)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(13f)), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 加载单个章节内容
     */
    public void loadChapter(BookCateLogTreeBean catalogItem, int index) {
        if (bookId < 0) return;
        // Each request key includes book and catalog id, so one request per chapter can run at a
        // time.
        Call<BookContentBean> contentCall = bookApi.getBookContentById(bookId, catalogItem.getId());
        String taskKey = "book_content_by_id_" + bookId + "_" + catalogItem.getId();
        HttpRequestHelper.enqueue(taskKey, contentCall, new HttpCallback2<BookContentBean>() {
            @Override
            public void onFailure(HttpCode code) {
                failedChapterIds.add(catalogItem.getId());
                onChapterFetched();
            }

            @Override
            public void onSuccess(BookContentBean bookContentBean) {
                // Content is kept only when both info and cuser are present and AesDecryptor
                // returns non-empty text from them; otherwise the id goes to emptyChapterIds.
                if (bookContentBean == null) {
                    emptyChapterIds.add(catalogItem.getId());
                    onChapterFetched();
                    return;
                }
                String info = bookContentBean.getInfo();
                String cuser = bookContentBean.getCuser();
                if (TextUtils.isEmpty(info) || TextUtils.isEmpty(cuser)) {
                    emptyChapterIds.add(catalogItem.getId());
                    onChapterFetched();
                    return;
                }
                String rawContent = AesDecryptor.decrypt(info, cuser);

                if (TextUtils.isEmpty(rawContent)) {
                    emptyChapterIds.add(catalogItem.getId());
                    onChapterFetched();
                    return;
                }
                BookChapterBean chapter = new BookChapterBean();
                chapter.setBookId("" + bookId);
                chapter.setCatalogId("" + catalogItem.getId());
                chapter.setContent(rawContent);
                chapter.setTitle(catalogItem.getName());
                // index is the sort key sortChapters orders by.
                chapter.setChapterIndex(index);
                chapter.setMtime("" + catalogItem.getMtime());
                chapters.add(chapter);

                String catalogId = "" + catalogItem.getId();
                String chapterStr = GsonUtil.getGson().toJson(chapter);
                // Cached under the catalog's mtime so later cache lookups can match it against the
                // catalog.
                BookCacheManager.getInstance().saveChapterContent(getBookIdString(), catalogId, catalogItem.getMtime(), chapterStr);

                onChapterFetched();
            }
        });
    }
}

/*
 * Loads an e-book's detail, keeps its flattened catalog in step with the BookDataLoader cache, and
 * before opening the reader makes sure each chapter's decrypted content, the bookmarks and the
 * note lines have been fetched. getBookDetail fills bookDetailBean and contentsList and resets the
 * chapter lists. jumpToReader then either uses the cached chapters or sends one request per
 * missing chapter through requestAll, and every response passes through addRequest until the count
 * reaches the size of requestList. addJumpAfterRequestContent then pages through the notes, and
 * toReaderPage checks canJumpReader, fetches the last-read resource and routes to the reader.
 * Progress is posted to bookStatusLiveData as integer codes, and the flags shared by these
 * callbacks (isRequestNoteList, useDbData, requestByBookIdNum) only hold when the calls run in
 * this order.
 */
package com.cydetec.zhidao.book.ui.detail.viewmodel;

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
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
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
import app.course.EBookTracker;
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader;
import com.cydetec.zhidao.book.util.BookDecryptUtils;
import com.cydetec.zhidao.book.util.BookHelper;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import app.share.ClickUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.WeixinUtils;
import app.syvinex.ColoredClickableSpan;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class BookDetailViewModel extends AndroidViewModel {

    /**
     * -1 means no book is set; getBookDetail and getBookContentById return early while the id is
     * negative.
     */
    private int bookId = -1;
    private final BookApiService mService;
    private EBookDetailBean bookDetailBean;
    /**
     * 目录列表
     */
    private final List<BookCateLogTreeBean> contentsList = new ArrayList<>();
    /**
     * Holds decrypted chapters in the order their responses arrive; saveData sorts it by
     * chapterIndex once it is complete. It is not final because jumpToReader may replace it.
     */
    private List<BookChapterBean> chapterList = new ArrayList<>();
    /**
     * Ids of chapters whose request failed; canJumpReader retries while this list is non-empty.
     */
    private final List<Integer> errorChapterIdList = new ArrayList<>();
    /**
     * Ids of chapters whose response was null, lacked info or cuser, or decrypted to an empty
     * string. Only setBookDetail clears it, so while it has entries canJumpReader refuses the
     * jump.
     */
    private final List<Integer> emptyChapterIdList = new ArrayList<>();
    /**
     * Set by setUpdateContents when the cached catalog differs from the one the server returned.
     */
    private boolean isUpdateContents = false;
    /**
     * Number of finished chapter requests. addRequest compares it with requestList.size(), and
     * only the retry in canJumpReader resets it.
     */
    private int requestByBookIdNum = 0;
    public MutableLiveData<EBookDetailBean> bookDetailBeanMutableLiveData = new MutableLiveData<>();
    /**
     * Posts the codes 20 before the first set of chapter requests, 10 on a retry or while chapters
     * are still missing, and 100 once every requested chapter has been counted.
     */
    public MutableLiveData<Integer> bookStatusLiveData = new MutableLiveData<>();
    /**
     * Becomes true when note paging ends or fails, so that addJumpAfterRequestContent goes
     * straight to toReaderPage; toJumpReaderPage resets it after navigating.
     */
    private boolean isRequestNoteList = false;
    /**
     * Running total of notes received across pages, compared with the server's total count.
     */
    private int currentNoteCount = 0;
    private int bookMarkCount = 0;
    // 是否是第一次请求
    private boolean isRequestAllDataFirst = true;
    // 当前章节下标
    private int bookChapterIndex = 0;
    /**
     * When false, toJumpReaderPage overwrites the saved chapter record with the last-read position
     * or with 0.
     */
    boolean isFContentClick = false;
    /**
     * Set by isUseCache when every catalog entry already has a cached chapter; canJumpReader then
     * returns true at once.
     */
    private boolean useDbData;
    /**
     * Catalog entries with no cached chapter, rebuilt on each isUseCache call. requestAll passes
     * each entry's index in this list as its chapter position.
     */
    private List<BookCateLogTreeBean> requestList = new ArrayList<>();
    private List<BookMarkResultBean> bookMarkList = new ArrayList<>();
    /**
     * The reader route is opened from an asynchronous callback, so toJumpReaderPage drops the
     * navigation once this is false.
     */
    private boolean isActivityLive = true;

    /**
     * Retry counter for failed chapters: canJumpReader retries while it is 0 or 1, which allows
     * two retries, and after that only shows a toast.
     */
    public int errorNum = 0;

    public BookDetailViewModel(Application application) {
        super(application);
        // Created once for the detail and chapter calls; getAllBookMark and getBookNoteList create
        // their own service instances.
        mService = RetrofitUtil.createService(BookApiService.class);
    }

    /**
     * 从Intent读取书籍id
     */
    public void setData(Intent intent) {
        // The int extra is read first. When it is absent (-1), the same key is read as a string; a
        // null or non-numeric string makes parseInt throw, the catch swallows it and the id stays
        // -1. Example: "42" gives 42.
        int id = intent.getIntExtra("bookId", -1);
        if (id == -1) {
            String bookId = intent.getStringExtra("bookId");
            try {
                id = Integer.parseInt(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setBookId(id);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }

    /**
     * String form of the id, used as the key for every BookDataLoader lookup.
     */
    public String getBookIdString() {
        return bookId + "";
    }

    public List<BookCateLogTreeBean> getContentsList() {
        return contentsList;
    }

    public void getBookDetail() {
        if (bookId < 0) return;
        Call call = mService.getBookDetail(getBookIdString());
        // The request tag includes the book id, so detail requests for different books get
        // different tags.
        HttpUtil.request("book_detail_" + bookId, call, new HttpResponse<EBookDetailBean>() {
            @Override
            public void onSuccess(EBookDetailBean ebookDetailBean) {
                bookDetailBean = ebookDetailBean;
                // setBookDetail runs before the value is posted, so observers already see the
                // refreshed contentsList and cache state.
                setBookDetail();
                bookDetailBeanMutableLiveData.postValue(bookDetailBean);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Failure posts null, so observers must handle a null detail.
                bookDetailBeanMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Rebuilds the flattened catalog and empties the chapter, error and empty lists, so chapter
     * loading starts again from the new catalog.
     */
    private void setBookDetail() {
        List<BookCateLogTreeBean> catalogTreeList = bookDetailBean.getCatalogTreeList();
        contentsList.clear();
        // Every index used later (chapter positions, the record index, size comparisons) refers to
        // this flattened list, not to the tree.
        contentsList.addAll(BookUtils.flattenCatalog(catalogTreeList));
        setUpdateContents();
        chapterList.clear();
        errorChapterIdList.clear();
        emptyChapterIdList.clear();
        // 存储book相关的信息
        saveBookData();
    }

    /**
     * 判断是否更新目录
     */
    private void setUpdateContents() {
        // Starts false, so a fresh cache with no stored catalog never counts as an update.
        isUpdateContents = false;
        // 获取内存目录数据
        List<BookCateLogTreeBean> nativeList = BookDataLoader.getInstance().getBookContentsData(getBookIdString());
        if (nativeList == null || nativeList.isEmpty()) {
            // 内存没有，存入缓存
            BookDataLoader.getInstance().saveBookContentsJson(getBookIdString(), GsonFactoryUtil.getInstance().toJson(contentsList));
        } else {
            // 内存有数据，判断是否更新目录
            isUpdateContents = BookUtils.hasCatalogChanged(contentsList, nativeList);
        }

        // 如果更新内容，清除内存中的数据，并且把数据存入内存
        if (isUpdateContents) {
            // 清除内存中的数据
            clearNativeCache();
            // Runs after clearNativeCache, so the cache holds the new catalog and empty chapter
            // bodies.
            BookDataLoader.getInstance().saveBookContentsJson(getBookIdString(), GsonFactoryUtil.getInstance().toJson(contentsList));
        }
    }

    /**
     * 存储数据
     */
    public void saveBookData() {
        // Records each catalog entry's id and mtime for the BookInfoBean that the loader stores.
        List<BookSimpleContentBean> chapterKeyList = new ArrayList<>();
        for (BookCateLogTreeBean bookCateLogTreeBean : contentsList) {
            BookSimpleContentBean bookSimpleContentBean = new BookSimpleContentBean();
            bookSimpleContentBean.setId(bookCateLogTreeBean.getId());
            bookSimpleContentBean.setMtime(bookCateLogTreeBean.getMtime());
            chapterKeyList.add(bookSimpleContentBean);
        }

        BookInfoBean bookInfoBean = new BookInfoBean();
        bookInfoBean.setBookId(bookId);
        bookInfoBean.setBookAuthor(bookDetailBean.getAuthor());
        bookInfoBean.setBookName(bookDetailBean.getName());
        bookInfoBean.setBookIntroduce(bookDetailBean.getIntroduction());
        // The same cover URL is resolved at two sizes, MIDDLE and SMALL.
        String bookCoverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, bookDetailBean.getCoverUrl());
        String bookSmallCoverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.SMALL, bookDetailBean.getCoverUrl());
        bookInfoBean.setBookCoverUrl(bookCoverUrl);
        bookInfoBean.setBookSmallCoverUrl(bookSmallCoverUrl);
        bookInfoBean.setChapterKeyList(chapterKeyList);

        // Stored under the string form of the book id, the same key the chapter cache uses.
        BookDataLoader.getInstance().setBookData("" + bookId, bookInfoBean);
    }

    public EBookDetailBean getBookDetailBean() {
        return bookDetailBean;
    }

    private WeixinUtils mWeixinUtils;

    /**
     * Does nothing until the detail has loaded, because the share title, introduction and cover
     * come from bookDetailBean.
     */
    public void setShareAction(Context context) {
        if (bookDetailBean == null) {
            return;
        }
        mWeixinUtils = new WeixinUtils(context);
        // The share link is the environment's mobile-site domain followed by a fixed path and the
        // book id.
        final String shareUrl = EnvironmentConfig.getInstance().getMStationDomain() + "/wechat/eBook/detail/" + bookId;
        final String coverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.SMALL, bookDetailBean.getCoverUrl());
        mWeixinUtils.showShareDialog(new WeixinUtils.OnDialogEvent() {
            @Override
            public void onWeChatClick() {
                // Same text and link as onCircleClick; only the first share argument differs,
                // false here and true there.
                mWeixinUtils.share(false, shareUrl, coverUrl, "我在示例书院学习【" + bookDetailBean.getName() + "】，邀请你一起学习", bookDetailBean.getIntroduction());
            }

            @Override
            public void onCircleClick() {
                mWeixinUtils.share(true, shareUrl, coverUrl, "我在示例书院学习【" + bookDetailBean.getName() + "】，邀请你一起学习", bookDetailBean.getIntroduction());
            }
        });
    }

    /**
     * 清除内存中的章节信息
     */
    private void clearNativeCache() {
        // Writes an empty string as the content of every catalog entry under its current mtime,
        // replacing any cached chapter body.
        for (int i = 0; i < contentsList.size(); i++) {
            BookCateLogTreeBean bean = contentsList.get(i);
            BookDataLoader.getInstance().saveBookChapterData(bookId + "", bean.getId() + "", bean.getMtime(), "");
        }
    }

    /**
     * Starts every request at once, so responses come back in any order; that is why each chapter
     * records its position and saveData sorts later.
     */
    private void requestAll() {
        for (int i = 0; i < requestList.size(); i++) {
            BookCateLogTreeBean cateLogTreeBean = requestList.get(i);
            getBookContentById(cateLogTreeBean, i);
        }
    }

    /**
     * Every outcome, whether null, empty, failed to decrypt, succeeded or failed on the network,
     * calls addRequest once, so the count in addRequest matches the number of requests sent. The
     * early return for a negative bookId adds nothing to the count.
     */
    public void getBookContentById(final BookCateLogTreeBean bean, final int position) {
        if (bookId < 0) return;

        final Call call = mService.getBookContentById(bookId, bean.getId());
        HttpUtil.request("book_content_by_id_" + bookId + "_" + bean.getId(), call, new HttpResponse<BookContentBean>() {
            @Override
            public void onSuccess(BookContentBean bookContentBean) {
                // A null body counts as empty, not as an error, so it does not lead to a retry; it
                // makes canJumpReader refuse the jump instead.
                if (bookContentBean == null) {
                    emptyChapterIdList.add(bean.getId());
                    addRequest();
                    return;
                }
                String info = bookContentBean.getInfo();
                String cuser = bookContentBean.getCuser();
                if (TextUtils.isEmpty(info) || TextUtils.isEmpty(cuser)) {
                    emptyChapterIdList.add(bean.getId());
                    addRequest();
                    return;
                }

                // The chapter text is decrypted from info using cuser; an empty result is treated
                // the same as missing fields.
                String content = BookDecryptUtils.aesDecrypt(info, cuser);
                if (TextUtils.isEmpty(content)) {
                    emptyChapterIdList.add(bean.getId());
                    addRequest();
                    return;
                }
                BookChapterBean bookChapterBean = new BookChapterBean();
                bookChapterBean.setBookId(bookId + "");
                bookChapterBean.setCatalogId(bean.getId() + "");
                bookChapterBean.setContent(content);
                bookChapterBean.setTitle(bean.getName());
                bookChapterBean.setChapterIndex(position);
                bookChapterBean.setMtime(bean.getMtime() + "");
                bookChapterBean.setBookContentsType(bean.getBookContentsType());
                bookChapterBean.setFirstTitle(bean.getFirstTitle());
                bookChapterBean.setSecondTitle(bean.getSecondTitle());
                bookChapterBean.setThreeTitle(bean.getThreeTitle());
                bookChapterBean.setFourTitle(bean.getFourTitle());
                // Added in arrival order; chapterIndex carries the position used later for
                // sorting.
                chapterList.add(bookChapterBean);

                // 保存单个章节
                String chapterId = bean.getId() + "";
                // Cached by book id, chapter id and mtime, so a later isUseCache can find this
                // chapter without asking the network.
                BookDataLoader.getInstance().saveBookChapterData(getBookIdString(), chapterId, bean.getMtime(), GsonFactoryUtil.getInstance().toJson(bookChapterBean));
                addRequest();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // 记录请求失败的章节
                errorChapterIdList.add(bean.getId());
                // The failure is counted like any other outcome, so the batch still completes and
                // canJumpReader can then retry the failed ids.
                addRequest();
            }
        });
    }

    /**
     * Counts finished chapter requests: a decrypted chapter, an empty one or a network failure.
     * Once the count reaches the number of requested chapters, status 100 is posted and the jump
     * flow continues.
     */
    private void addRequest() {
        requestByBookIdNum = requestByBookIdNum + 1;
        // The count is compared with requestList.size(), which holds only the chapters missing
        // from the cache. Example: a 10-chapter catalog with 7 cached needs 3 counted results.
        if (requestByBookIdNum >= requestList.size()) {
            bookStatusLiveData.postValue(100);
            addJumpAfterRequestContent();
        }
    }

    /**
     * 是否点击目录
     */
    public void setFContentClick(boolean FContentClick) {
        isFContentClick = FContentClick;
    }

    /**
     * 当前章节下标
     */
    public void setBookChapterIndex(int bookChapterIndex) {
        // The value is passed unchanged to the reader route; it stays 0 unless this is called.
        this.bookChapterIndex = bookChapterIndex;
    }

    /**
     * 跳到阅读器
     */
    public void jumpToReader() {
        // Tracking runs before the double-click guard and the null check, so every tap is
        // recorded.
        EBookTracker.INSTANCE.trackEbookTap(bookDetailBean);
        // Taps within 1500 ms of the previous one are ignored.
        if (ClickUtil.isFastDoubleClick(1500)) return;

        if (bookDetailBean == null || contentsList.isEmpty()) {//网络出错
            return;
        }
        // 清除上一次的书签数据
        bookMarkList.clear();
        bookMarkCount = 0;
        // 请求书签数据
        getAllBookMark(1);
        // isUseCache also rebuilds requestList. All chapters cached goes straight to the note
        // step; the first uncached tap sends the requests; later taps go through canJumpReader,
        // which may retry or report the status.
        if (isUseCache()) {
            addJumpAfterRequestContent();
        } else if (isRequestAllDataFirst) {
            // Cleared at once, so chapters are requested in full only on the first uncached tap
            // for this view model; later taps depend on canJumpReader.
            isRequestAllDataFirst = false;
            if (chapterList == null) {
                chapterList = new ArrayList<>();
            } else {
                chapterList.clear();
            }
            bookStatusLiveData.postValue(20);
            requestAll();
        } else {
            if (canJumpReader()) {
                addJumpAfterRequestContent();
            }
        }
    }

    /**
     * 请求完数据后是执行跳转
     */
    public void addJumpAfterRequestContent() {
        // Note lines are cleared before each note fetch so the note pages fetched below start from
        // an empty cache.
        if (isRequestNoteList) {
            // Notes were already fetched for this jump, so only the final check and navigation
            // remain.
            toReaderPage();
        } else {
            BookDataLoader.getInstance().clearNoteLineData();
            currentNoteCount = 0;
            getBookNoteList(1);
        }
    }

    public boolean isUseCache() {
        // Reset on every call, so a cache that was complete before is checked again against the
        // current catalog.
        useDbData = false;
        requestList.clear();
        // 获取内存中是否存在改书的书籍信息
        List<BookChapterBean> bookChapterBeans = BookDataLoader.getInstance().getBookChapterListDataByContentList(contentsList, bookId + "");
        // Example: catalog ids 1 to 5 with cached chapters 1, 2 and 4 gives requestList [3, 5] and
        // returns false; with nothing cached the whole catalog is requested; with all five cached
        // requestList stays empty and the method returns true.
        if (!bookChapterBeans.isEmpty()) {
            // 判断数量是否一致
            if (bookChapterBeans.size() == contentsList.size()) {
                // 章节内容都创建，可以用缓存
                useDbData = true;
            } else {
                // 章节内容没有全部创建，找出未创建的章节，去请求内容
                Set<String> cateLogIdSet = new HashSet<>();
                for (BookChapterBean bookChapterBean : bookChapterBeans) {
                    cateLogIdSet.add(bookChapterBean.getCatalogId());
                }

                for (BookCateLogTreeBean bean : contentsList) {
                    // Catalog ids are ints and cached catalog ids are strings, so the id is
                    // compared in its string form.
                    if (!cateLogIdSet.contains(bean.getId() + "")) {
                        requestList.add(bean);
                    }
                }

            }
        } else {
            // 内存中没有书籍数据
            requestList.addAll(contentsList);
        }

        return useDbData;
    }

    /**
     * Pages of 120 are requested recursively until the running count reaches the total or page 13
     * has arrived, so at most 13 pages (1560 bookmarks) are read. A failure or a null response
     * stops paging without saving anything.
     */
    private void getAllBookMark(int pageIndex) {
        int pageSize = 120;

        final Call req = RetrofitUtil.createService(BookApiService.class)
                .getBookMarkDataByBookId(getBookIdString(), pageIndex, pageSize);
        HttpUtil.request("book_bookmark_by_chapterId_" + bookId, req,
                new HttpResponse<Pagination<BookMarkResultBean>>() {

                    @Override
                    public void onSuccess(Pagination<BookMarkResultBean> bookMarkResultBean) {
                        if (bookMarkResultBean != null) {
                            if (bookMarkResultBean.getPageList() != null) {
                                bookMarkList.addAll(bookMarkResultBean.getPageList());
                                // bookMarkCount is reset together with bookMarkList at the
                                // start of each jump.
                                bookMarkCount += bookMarkResultBean.getPageList().size();
                            }
                            // 判断书签的总数
                            if (bookMarkCount >= bookMarkResultBean.getTotalCount()) {
                                // 保存map数据
                                BookHelper.Companion.saveBookMarks(bookMarkList);
                            } else {
                                // At page 13 the bookmarks gathered so far are saved even though
                                // the total was not reached.
                                if (pageIndex > 12) {
                                    // 保存map数据
                                    BookHelper.Companion.saveBookMarks(bookMarkList);
                                } else {
                                    getAllBookMark(pageIndex + 1);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                    }
                });

    }

    /**
     * Uses the same paging rule as bookmarks, 120 per page and at most 13 pages. The three fixed
     * trailing arguments are passed to the service unchanged.
     */
    public void getBookNoteList(final int pageIndex) {
        int pageSize = 120;

        Call request = RetrofitUtil.createService(BookApiService.class).getNoteList(pageIndex, pageSize, bookId, 20, 2, 2);
        HttpUtil.request("book_note_list", request, new HttpResponse<BookNoteBean>() {
            @Override
            public void onSuccess(BookNoteBean bookNoteBean) {
                List<CourseCommentInfo> pageList = bookNoteBean.getPageList();
                if (pageList != null && !pageList.isEmpty()) {
                    // 先取缓存中的笔记信息
                    List<BookNoteLineItemBean> noteLineData = BookDataLoader.getInstance().getNoteLineData(bookId + "");
                    // With no stored list a new one is built; otherwise this page is appended to
                    // the stored list. Both branches write the list back under the book id.
                    if (noteLineData == null) {
                        // 没有数据
                        noteLineData = new ArrayList<>();
                        for (int i = 0; i < pageList.size(); i++) {
                            CourseCommentInfo courseCommentInfo = pageList.get(i);
                            BookCommentExpandBean ebookCommentExtend = courseCommentInfo.getEbookCommentExtend();

                            // Notes without an ebook extension produce no line item, but they
                            // still count towards currentNoteCount, because the count adds the
                            // whole page size.
                            if (ebookCommentExtend == null) {
                                continue;
                            }
                            BookNoteLineItemBean bookNoteLineItemBean = new BookNoteLineItemBean();
                            bookNoteLineItemBean.setNoteId(courseCommentInfo.getId());
                            bookNoteLineItemBean.setChapterId(ebookCommentExtend.getCatalogId());
                            if (!TextUtils.isEmpty(ebookCommentExtend.getChooseEleJson())) {
                                // A TypeToken is needed because Gson cannot get the element type
                                // of a generic List from a Class object.
                                Type type = new TypeToken<List<BookNoteRecordBean>>() {
                                }.getType();
                                bookNoteLineItemBean.setLineList(GsonFactoryUtil.getInstance().fromJson(ebookCommentExtend.getChooseEleJson(), type));
                            }

                            noteLineData.add(bookNoteLineItemBean);
                        }
                        BookDataLoader.getInstance().setNoteLineData("" + bookId, noteLineData);
                    } else {
                        for (int i = 0; i < pageList.size(); i++) {
                            CourseCommentInfo courseCommentInfo = pageList.get(i);
                            BookCommentExpandBean ebookCommentExtend = courseCommentInfo.getEbookCommentExtend();

                            if (ebookCommentExtend == null) {
                                continue;
                            }
                            BookNoteLineItemBean bookNoteLineItemBean = new BookNoteLineItemBean();
                            bookNoteLineItemBean.setNoteId(courseCommentInfo.getId());
                            bookNoteLineItemBean.setChapterId(ebookCommentExtend.getCatalogId());
                            if (!TextUtils.isEmpty(ebookCommentExtend.getChooseEleJson())) {
                                Type type = new TypeToken<List<BookNoteRecordBean>>() {
                                }.getType();
                                bookNoteLineItemBean.setLineList(GsonFactoryUtil.getInstance().fromJson(ebookCommentExtend.getChooseEleJson(), type));
                            }

                            noteLineData.add(bookNoteLineItemBean);
                        }
                        BookDataLoader.getInstance().setNoteLineData("" + bookId, noteLineData);
                    }

                    currentNoteCount += pageList.size();
                }

                // 判断笔注的总数
                if (currentNoteCount >= bookNoteBean.getTotalCount()) {
                    isRequestNoteList = true;
                    toReaderPage();
                } else {
                    if (pageIndex > 12) {
                        isRequestNoteList = true;
                        toReaderPage();
                    } else {
                        getBookNoteList(pageIndex + 1);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // A failed note request still leads to the reader; notes are not required for the
                // jump.
                isRequestNoteList = true;
                toReaderPage();
            }
        });
    }

    private void toReaderPage() {
        // canJumpReader is checked again here, so an incomplete chapter set stops the jump even
        // after the notes have loaded.
        if (canJumpReader()) {
            // The last-read resource arrives asynchronously and may be null; toJumpReaderPage
            // handles both cases.
            BookUtils.fetchLastResource(getBookId(), this::toJumpReaderPage);
        }
    }

    public void setActivityLive(boolean activityLive) {
        isActivityLive = activityLive;
    }

    /**
     * 执行跳转
     */
    private void toJumpReaderPage(BookLastUserResource lastUserResource) {
        if (!isActivityLive) {
            return;
        }
        Uri uri = Uri.parse("zhidao://zhidaovip.com/page/book/reader");
        // The audio option is shown only when the detail's voice channel equals 1.
        boolean isShowAudio = bookDetailBean != null && bookDetailBean.getVoiceChannel() == 1;
        // 未点击目录时：能获取上次学习资源则根据id查章节下标，否则默认从第0节开始
        if (!isFContentClick) {
            if (lastUserResource != null) {
                int resourceId = lastUserResource.getResourceId();
                // Maps the last-read resource id to its index in the flattened catalog, and the
                // page within the chapter is reset to 0.
                int index = BookHelper.Companion.findCatalogIndex(contentsList, resourceId);
                BookDataLoader.getInstance().saveBookRecordChapterIndex(getBookIdString(), index);
                BookDataLoader.getInstance().saveBookRecordChapterPageIndex(getBookIdString(), 0);
            } else {
                BookDataLoader.getInstance().saveBookRecordChapterIndex(getBookIdString(), 0);
                BookDataLoader.getInstance().saveBookRecordChapterPageIndex(getBookIdString(), 0);
            }
        }
        Router.create(uri).with("bookId", bookId)
                .with("bookChapterIndex", bookChapterIndex)
                .with("isFContentClick", isFContentClick)
                .with("isShowAudio", isShowAudio)
                .navigate(BaseApplicationLike.getApplicationContext());
        // Reset after navigating so that the next jump fetches the notes again.
        isRequestNoteList = false;
    }

    /**
     * 网络连接，请求到数据时，再点击跳转按钮进行判断是否可以进行阅读器
     */
    public boolean canJumpReader() {
        // isUseCache runs only when useDbData is false; it rebuilds requestList as a side effect.
        if (useDbData || isUseCache()) {
            return true;
        }
        int chapterListSize = chapterList.size();
        int errorListSize = errorChapterIdList.size();
        int size = contentsList.size();
        // Failed requests take priority over empty or missing chapters. After a retry is started
        // the method falls through and returns false.
        if (errorListSize > 0) {
            if (errorNum < 2) {
                bookStatusLiveData.postValue(10);
                // Both lists and the count are cleared before requestAll, so the retry rebuilds
                // chapterList from scratch and ends once every retried chapter is in. Without this,
                // chapters that already loaded would be added twice.
                chapterList.clear();
                errorChapterIdList.clear();
                requestByBookIdNum = 0;
                requestAll();
                errorNum++;
            } else {
                ToastUtils.toast("依然加载失败，请退出详情页面重试");
            }
        } else {
            // Empty chapters are never requested again here, so the jump stays blocked until a new
            // detail load clears the list.
            if (emptyChapterIdList.size() > 0) {
                ToastUtils.toast("数据加载异常，依然加载失败，请退出详情页面重试");
                return false;
            }

            // Chapters are still arriving, so status 10 is posted and the jump waits.
            if (chapterListSize < size) {
                bookStatusLiveData.postValue(10);
                return false;
            }

            if (chapterList.isEmpty()) {
                ToastUtils.toast("数据加载异常，依然加载失败，请退出详情页面重试");
                return false;
            }

            // A complete set is sorted into catalog order before the jump is allowed.
            if (chapterListSize == size) {
                saveData();
                return true;
            }
        }
        return false;
    }


    /**
     * 按章节顺序排列已加载的章节
     */
    public void saveData() {
        // Only sorts chapterList in memory; nothing is written to the cache here.
        if (chapterList.isEmpty() || !emptyChapterIdList.isEmpty()) return;
        // 如果不是使用缓存数据，按章节下标排序
        if (chapterList.size() == contentsList.size() && !useDbData) {
            Collections.sort(chapterList, new Comparator<BookChapterBean>() {
                @Override
                public int compare(BookChapterBean o1, BookChapterBean t1) {
                    // Subtracting the indexes is enough here because chapter positions are small
                    // non-negative ints.
                    return o1.getChapterIndex() - t1.getChapterIndex();
                }
            });
        }
    }

    /**
     * 获取反馈信息
     */
    public SpannableStringBuilder feedBackHint(final Context context) {
        // Builds a fixed line followed by a second line that is clickable, colored and resized;
        // start and end mark only that second line.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("暂无权限查看此课程\n\n");
        int start = stringBuilder.length();
        stringBuilder.append("为什么我没有权限？");
        int end = stringBuilder.length();
        //点击跳转反馈页面
        stringBuilder.setSpan(new ColoredClickableSpan(context, ColorUtils.parseColor("#0F88EE"), () -> FeedbackHelper.getInstance().gotoH5Page(context, FeedbackHelper.VIDEO)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The size comes from UIUtils.getPx(13) and applies only to the clickable line.
        stringBuilder.setSpan(new AbsoluteSizeSpan(UIUtils.getPx(13)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }
}

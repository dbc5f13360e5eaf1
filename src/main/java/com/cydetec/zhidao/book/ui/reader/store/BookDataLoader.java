/*
 * Process-wide singleton that caches reader data in four places. Plain in-memory maps hold notes,
 * search results, bookmarks and error logs, and a memory cache object holds book info and page
 * counters. A disk LRU cache holds JSON strings under MD5-hashed keys, and preferences hold the
 * reading position and one-shot cache-update flags. Disk keys hash a fixed prefix plus ids, so a
 * chapter whose mtime changes gets a new key and no longer finds its old entry. The maps are
 * unsynchronized HashMaps, and their getters hand out the live collections, so callers' edits
 * change the shared state.
 */
package com.cydetec.zhidao.book.ui.reader.store;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookChapterBean;
import com.cydetec.zhidao.book.model.BookErrorLogBean;
import com.cydetec.zhidao.book.model.BookInfoBean;
import com.cydetec.zhidao.book.model.BookMarkBean;
import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.model.BookSimpleContentBean;
import com.cydetec.zhidao.book.ui.reader.imageloader.BookDiskLruCache;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.util.DateUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 读书数据加载类
 */
public class BookDataLoader {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static BookDataLoader instance = null;
    // 缓存内存显示数据
    private Map<String, List<BookNoteLineItemBean>> noteHashMap = new HashMap<>();
    /**
     * Public, and the same list object that getSearchList returns, so both reach one shared list.
     */
    public List<BookSearchBean> searchList = new ArrayList<>();
    private Map<String, List<BookMarkBean>> bookMarkMap = new HashMap<>();
    /**
     * Changed only through setBookMarkChange; saving bookmarks does not set it.
     */
    private boolean isBookMarkChange = false; // 标识书签是否发生改变
    /**
     * Starts empty and holds whatever string was last passed to setBookSaveTempAction.
     */
    private String bookSaveTempAction = "";
    /**
     * Keyed by the bookId given to the public addErrorLog, with each value a growing list of
     * entries for that book.
     */
    private Map<String, List<BookErrorLogBean>> errorMap = new HashMap<>();

    private BookMemoryCache memoryCache = new BookMemoryCache(); // 内存缓存
    private BookDiskLruCache diskCache = new BookDiskLruCache(); // LruCache 硬盘缓存

    private BookDataLoader() {
    }

    /**
     * 获取实例  双重锁单例
     */
    public static BookDataLoader getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building an instance.
        if (instance == null) {
            synchronized (BookDataLoader.class) {
                if (instance == null) {
                    instance = new BookDataLoader();
                }
            }
        }
        return instance;
    }

    public void setBookData(String key, BookInfoBean data) {
        memoryCache.putBookData(key, data);
    }

    public BookInfoBean getBookData(String key) {
        return memoryCache.getBookData(key);
    }

    public void setNoteLineData(String key, List<BookNoteLineItemBean> data) {
        // A null or empty list is ignored, so any list already stored under the key stays in place
        // instead of being cleared.
        if (data != null && !data.isEmpty()) {
            noteHashMap.put(key, data);
        }
    }

    public void clearNoteLineData() {
        noteHashMap.clear();
    }

    public List<BookNoteLineItemBean> getNoteLineData(String key) {
        // Returns null for an unknown key; a stored list is never empty because setNoteLineData
        // skips empty lists.
        if (noteHashMap.containsKey(key)) {
            return noteHashMap.get(key);
        } else {
            return null;
        }
    }

    public void addSearchBean(BookSearchBean bean) {
        searchList.add(bean);
    }

    public List<BookSearchBean> getSearchList() {
        return searchList;
    }

    public void clearSearchList() {
        searchList.clear();
    }

    private String getParseKey(String bookId, String md5Id) {
        // For example, bookId "12" and md5Id "ab" give "page_read_id_12_ab", which is then
        // MD5-hashed into the disk key.
        String keyStr = "page_read_id_" + bookId + "_" + md5Id;
        return BookUtils.md5(keyStr);
    }

    public void saveParseData(String bookId, String md5Id, String bookParseJson) {
        String md5key = getParseKey(bookId, md5Id);
        // Parse data, chapter data and the contents list all share one disk store through
        // putParseBookJson, and only their distinct key prefixes keep them apart.
        diskCache.putParseBookJson(md5key, bookParseJson);
    }

    public String getParseData(String bookId, String md5Id) {
        String md5key = getParseKey(bookId, md5Id);
        return diskCache.getParseBookJson(md5key);
    }

    /**
     * 章节缓存的key
     *
     * @param mTime 章节修改时间,内容变化后生成新的key
     */
    private String getBookChapterKey(String bookId, String chapterId, long mTime) {
        // For example, book 7, chapter 3 and mTime 1000 give "detail_7_chapterId_3_mTime1000"
        // before hashing; the time is appended directly after "mTime" with no separator.
        String keyStr = "detail_" + bookId + "_chapterId_" + chapterId + "_mTime" + mTime;
        return BookUtils.md5(keyStr);
    }

    /**
     * 保存选中当前书籍中的某个章节信息
     */
    public void saveBookChapterData(String bookId, String chapterId, long mTime, String bookChapterJson) {
        String key = getBookChapterKey(bookId, chapterId, mTime);
        diskCache.putParseBookJson(key, bookChapterJson);
    }

    /**
     * 获取书籍中某个章节信息
     */
    public String getBookChapterData(String bookId, String chapterId, long mTime) {
        String key = getBookChapterKey(bookId, chapterId, mTime);
        return diskCache.getParseBookJson(key);
    }

    /**
     * 将内容章节转换成已缓存的完整章节信息列表
     */
    public List<BookChapterBean> getBookChapterListData(List<BookSimpleContentBean> contentBeanList, String bookIda) {
        List<BookChapterBean> chapterList = new ArrayList<>();
        // A null or empty input returns an empty list, never null.
        if (contentBeanList != null && !contentBeanList.isEmpty()) {
            BookSimpleContentBean contentBean;
            for (int i = 0; i < contentBeanList.size(); i++) {
                contentBean = contentBeanList.get(i);
                // Chapters that were never cached, or that were cached under an older mtime,
                // return empty JSON and are skipped. The result can therefore be shorter than the
                // input, and its positions need not match the input's positions.
                String bookChapterJson = getBookChapterData(bookIda, contentBean.getId() + "", contentBean.getMtime());
                if (!TextUtils.isEmpty(bookChapterJson)) {
                    BookChapterBean chapterBean = GsonFactoryUtil.getInstance().fromJson(bookChapterJson, BookChapterBean.class);
                    // A parse that yields null is dropped instead of being added as a null entry.
                    if (chapterBean != null) {
                        chapterList.add(chapterBean);
                    }
                }
            }
        }
        return chapterList;
    }

    /**
     * Same lookup as getBookChapterListData, but it takes the id and mtime from catalog beans.
     * Uncached chapters are skipped here too, and empty input gives an empty list.
     */
    public List<BookChapterBean> getBookChapterListDataByContentList(List<BookCateLogTreeBean> catelogs, String bookIda) {
        List<BookChapterBean> chapterList = new ArrayList<>();
        if (catelogs != null && !catelogs.isEmpty()) {
            BookCateLogTreeBean catelogBean;
            for (int i = 0; i < catelogs.size(); i++) {
                catelogBean = catelogs.get(i);
                String bookChapterJson = getBookChapterData(bookIda, catelogBean.getId() + "", catelogBean.getMtime());
                if (!TextUtils.isEmpty(bookChapterJson)) {
                    BookChapterBean chapterBean = GsonFactoryUtil.getInstance().fromJson(bookChapterJson, BookChapterBean.class);
                    if (chapterBean != null) {
                        chapterList.add(chapterBean);
                    }
                }
            }
        }
        return chapterList;
    }

    // 暂时保存些当前页面信息
    public int getCurrentPage() {
        // The page counters live only in memoryCache and are never written to preferences or disk.
        return memoryCache.getCurrentPage();
    }

    public void setCurrentPage(int currentPage) {
        memoryCache.setCurrentPage(currentPage);
    }

    public int getTotalPage() {
        return memoryCache.getTotalPage();
    }

    public void setTotalPage(int totalPage) {
        memoryCache.setTotalPage(totalPage);
    }

    //记录阅读器记录的key
    private String getChapterIndexKey(String bookId) {
        // Preference keys are plain strings with the bookId appended, not MD5-hashed like the disk
        // cache keys.
        return "book_reader_page_chapterIndex_" + bookId;
    }

    private String getPageIndexKey(String bookId) {
        return "book_reader_page_chapterPageIndex_" + bookId;
    }

    public void saveBookRecordChapterIndex(String bookId, int chapterIndex) {
        PreferencesUtil.getInstance().setPrefInt(getChapterIndexKey(bookId), chapterIndex);
    }

    public int getBookRecordChapterIndex(String bookId) {
        // Returns 0 when no chapter index was saved for this book; the page index getter below
        // does the same.
        return PreferencesUtil.getInstance().getPrefInt(getChapterIndexKey(bookId), 0);
    }

    public void saveBookRecordChapterPageIndex(String bookId, int pageIndex) {
        PreferencesUtil.getInstance().setPrefInt(getPageIndexKey(bookId), pageIndex);
    }

    public int getBookRecordChapterPageIndex(String bookId) {
        return PreferencesUtil.getInstance().getPrefInt(getPageIndexKey(bookId), 0);
    }

    private String getBookContentKey(String bookId) {
        String keyStr = "book_page_detail_contents_" + bookId;
        return BookUtils.md5(keyStr);
    }

    public void saveBookContentsJson(String bookId, String bookContentJson) {
        String key = getBookContentKey(bookId);
        diskCache.putParseBookJson(key, bookContentJson);
    }

    public List<BookCateLogTreeBean> getBookContentsData(String bookId) {
        String key = getBookContentKey(bookId);
        String json = diskCache.getParseBookJson(key);
        // Returns null when nothing has been cached for this book.
        if (TextUtils.isEmpty(json)) return null;
        // 借助TypeToken把Json数组转换为List
        Type type = new TypeToken<List<BookCateLogTreeBean>>() {
        }.getType();
        List<BookCateLogTreeBean> treeBeanList = GsonFactoryUtil.getInstance().fromJson(json, type);
        // A cached empty array is reported as null, so callers need only check for null.
        if (treeBeanList.isEmpty()) return null;
        return treeBeanList;
    }

    public boolean isUpdateCache(String bookId) {
        String key = "book_reader_update_cache_" + bookId;
        int cacheStatus = PreferencesUtil.getInstance().getPrefInt(key, 0);
        // Stored values 0, 1 and 2, including "never set", all return true and store 3, so the
        // flag fires once per book. For example, the first call reads 0, stores 3 and returns
        // true; later calls read 3 and return false.
        if (cacheStatus == 0 || cacheStatus == 1 || cacheStatus == 2) {
            PreferencesUtil.getInstance().setPrefInt(key, 3);
            return true;
        }
        return false;
    }

    public boolean isUpdateContentCache(String bookId) {
        String key = "book_content_update_cache_" + bookId;
        // The same one-shot pattern: the first call reads 0, stores 1 and returns true, and every
        // later call for that book returns false.
        boolean flag = PreferencesUtil.getInstance().getPrefInt(key, 0) == 0;
        if (flag) {
            PreferencesUtil.getInstance().setPrefInt(key, 1);
        }
        return flag;
    }

    /********************************************
     * @des 书签缓存
     ********************************************/
    public Map<String, List<BookMarkBean>> getBookMarkMap() {
        // Returns the live map itself, so changes made through it affect later lookups.
        return bookMarkMap;
    }

    public void saveBookMark(String chapterId, BookMarkBean markBean) {
        // Appends to the chapter's existing list without checking for duplicates.
        if (bookMarkMap.containsKey(chapterId)) {
            bookMarkMap.get(chapterId).add(markBean);
        } else {
            List<BookMarkBean> beanList = new ArrayList<>();
            beanList.add(markBean);
            bookMarkMap.put(chapterId, beanList);
        }
    }

    public void saveBookMark(String chapterId, List<BookMarkBean> markBeans) {
        if (bookMarkMap.containsKey(chapterId)) {
            // Replaces the contents in place, so a list returned earlier by getBookMarkByChapterId
            // shows the new bookmarks. For a new chapter, the caller's own list object is stored,
            // so the caller's later edits to it show through.
            bookMarkMap.get(chapterId).clear();
            bookMarkMap.get(chapterId).addAll(markBeans);
        } else {
            bookMarkMap.put(chapterId, markBeans);
        }
    }

    public List<BookMarkBean> getBookMarkByChapterId(String chapterId) {
        // Returns null for a chapter with no entry, but may return an empty list if an empty list
        // was saved.
        if (bookMarkMap.containsKey(chapterId)) {
            return bookMarkMap.get(chapterId);
        }
        return null;
    }

    public boolean isBookMarkChange() {
        return isBookMarkChange;
    }

    public void setBookMarkChange(boolean bookMarkChange) {
        isBookMarkChange = bookMarkChange;
    }

    public String getBookSaveTempActionKey(int currentChapter, int currentPageIndex) {
        // For example, chapter 2 and page 5 give "2_5".
        return currentChapter + "_" + currentPageIndex;
    }

    public String getBookSaveTempAction() {
        return bookSaveTempAction;
    }

    public void setBookSaveTempAction(String bookSaveTempAction) {
        this.bookSaveTempAction = bookSaveTempAction;
    }

    public void addErrorLog(String bookId, String actionName, String actionContent) {
        BookErrorLogBean errorLogBean = new BookErrorLogBean();
        errorLogBean.setActionName(actionName);
        errorLogBean.setActionContent(actionContent);
        // The time is taken when the entry is logged and stored as formatted text.
        errorLogBean.setActionTime(DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Entries are grouped under the bookId passed in here.
        addErrorLog(bookId, errorLogBean);
    }

    private void addErrorLog(String chapterId, BookErrorLogBean errorLogBean) {
        if (errorMap.containsKey(chapterId)) {
            List<BookErrorLogBean> errorLogBeans = errorMap.get(chapterId);
            // Appends to the list already stored under this key.
            errorLogBeans.add(errorLogBean);
            errorMap.put(chapterId, errorLogBeans);
        } else {
            List<BookErrorLogBean> errorLogBeans = new ArrayList<>();
            errorLogBeans.add(errorLogBean);
            errorMap.put(chapterId, errorLogBeans);
        }
    }

    public Map<String, List<BookErrorLogBean>> getErrorMap() {
        return errorMap;
    }

    public void clearErrorLog() {
        // Drops the logs for every book at once.
        errorMap.clear();
    }

}

/*
 * Process-wide store for book reading state that spreads across four places. Bookmarks, note lines
 * and search results live in in-memory collections. Book info, the maximum book count and the
 * current book index are delegated to a BookInfoCache. Chapter and page positions are ints in
 * PreferenceHelper, and chapter JSON and catalog JSON are text in DiskCache under md5-hashed keys.
 * A catalog stored with savePageContent and chapters stored with saveChapterContent are read back
 * by getCachedCatalog and the build methods, which parse each hit with Gson.
 */
package app.bookcache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookChapterBean;
import com.cydetec.zhidao.book.model.BookInfoBean;
import com.cydetec.zhidao.book.model.BookMarkBean;
import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.model.BookSimpleContentBean;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.share.PreferenceHelper;
import image.loader.DiskCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCacheManager {
    private Map<String, List<BookNoteLineItemBean>> noteLines = new HashMap<>();
    private Map<String, BookInfoBean> bookInfos = new HashMap<>();
    public List<BookSearchBean> searchResults = new ArrayList<>();
    /**
     * Each book id maps to a list that is shared with callers, since getBookmarks and
     * getAllBookmarks hand out these same objects.
     */
    private Map<String, List<BookMarkBean>> bookmarks = new HashMap();
    private static BookCacheManager instance;
    private boolean searchActive = false;
    private String currentBookId = "";
    private BookInfoCache bookInfoCache = new BookInfoCache();
    private DiskCache diskCache = new DiskCache();

    private BookCacheManager() {
    }

    /**
     * Appends without a duplicate check, creating the list when the book gets its first bookmark.
     */
    public void addBookmark(String bookId, BookMarkBean item) {
        if (bookmarks.containsKey(bookId)) {
            bookmarks.get(bookId).add(item);
        } else {
            List<BookMarkBean> items = new ArrayList<>();
            items.add(item);
            bookmarks.put(bookId, items);
        }
    }

    /**
     * For a known book the stored list is refilled in place, and items is copied first so that
     * passing the stored list itself is not emptied by clear(). For a new book the caller's list
     * is stored directly, so later addBookmark calls change that list.
     */
    public void setBookmarks(String bookId, List<BookMarkBean> items) {
        if (bookmarks.containsKey(bookId)) {
            List<BookMarkBean> copy = new ArrayList<>(items);
            bookmarks.get(bookId).clear();
            bookmarks.get(bookId).addAll(copy);
        } else {
            bookmarks.put(bookId, items);
        }
    }

    public void saveChapterIndex(String bookId, int index) {
        String key = chapterIndexKey(bookId);
        PreferenceHelper.getInstance().putInt(key, index);
    }

    public void saveChapterPageIndex(String bookId, int pageIndex) {
        String key = chapterPageIndexKey(bookId);
        PreferenceHelper.getInstance().putInt(key, pageIndex);
    }

    public void cacheBookInfo(String bookId, BookInfoBean bookInfo) {
        bookInfoCache.putBookInfo(bookId, bookInfo);
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    public void setCurrentBookId(String currentBookId) {
        this.currentBookId = currentBookId;
    }

    public void setMaxBookCount(int maxBookCount) {
        bookInfoCache.setMaxBookCount(maxBookCount);
    }

    /**
     * Null or empty lists are ignored, which leaves any earlier entry for the book in place; only
     * clearNoteCache removes entries.
     */
    public void cacheNoteLines(String bookId, List<BookNoteLineItemBean> trainUnits) {
        if (trainUnits == null || trainUnits.isEmpty()) {
            return;
        }
        noteLines.put(bookId, trainUnits);
    }

    public void setCurrentBookIndex(int currentBookIndex) {
        bookInfoCache.setCurrentBookIndex(currentBookIndex);
    }

    public void addSearchResult(BookSearchBean result) {
        searchResults.add(result);
    }

    public void clearNoteCache() {
        noteLines.clear();
    }

    public void clearSearchResults() {
        searchResults.clear();
    }

    /**
     * The mtime is part of the hashed key, so a chapter with a new mtime misses its old entry and
     * is stored separately. For example, book 7, chapter 3 and mtime 100 hash
     * detail_7_chapterId_3_mTime100.
     */
    private String chapterCacheKey(String bookId, String chapterId, long mtime) {
        return BookUtils.md5("detail_" + bookId + "_chapterId_" + chapterId + "_mTime" + mtime);
    }

    /**
     * One catalog JSON per book, written by savePageContent and read by getCachedCatalog.
     */
    private String pageContentKey(String bookId) {
        return BookUtils.md5("book_page_detail_contents_" + bookId);
    }

    /**
     * The lock is taken only while instance is null, and the inner check stops a thread that
     * waited on the lock from building a second instance.
     */
    public static BookCacheManager getInstance() {
        if (instance == null) {
            synchronized (BookCacheManager.class) {
                if (instance == null) {
                    instance = new BookCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Positions persist in preferences under this prefix plus the id, so they outlive the
     * in-memory state; for example, bookId 42 gives book_reader_page_chapterIndex_42.
     */
    private String chapterIndexKey(String bookId) {
        return "book_reader_page_chapterIndex_" + bookId;
    }

    private String chapterPageIndexKey(String bookId) {
        return "book_reader_page_chapterPageIndex_" + bookId;
    }

    public String getChapterContent(String bookId, String chapterId, long mtime) {
        return diskCache.getText(chapterCacheKey(bookId, chapterId, mtime));
    }

    public void saveChapterContent(String bookId, String chapterId, long mtime, String json) {
        diskCache.putText(chapterCacheKey(bookId, chapterId, mtime), json);
    }

    /**
     * Looks up each catalog entry's cached text by id and mtime and keeps only text that parses to
     * a non-null chapter. Uncached entries are skipped, so the result keeps catalog order but can
     * be shorter, and its positions need not match catalog indices.
     */
    public List<BookChapterBean> buildChapters(List<BookSimpleContentBean> catalog, String bookId) {
        List<BookChapterBean> chapterBeans = new ArrayList<>();
        if (catalog == null || catalog.isEmpty()) {
            return chapterBeans;
        }
        for (BookSimpleContentBean contentBean : catalog) {
            String text = getChapterContent(bookId, contentBean.getId() + "", contentBean.getMtime());
            if (!TextUtils.isEmpty(text)) {
                BookChapterBean bookChapterBean = GsonUtil.getGson().fromJson(text, BookChapterBean.class);
                if (bookChapterBean != null) {
                    chapterBeans.add(bookChapterBean);
                }
            }
        }
        return chapterBeans;
    }

    /**
     * Same lookup as buildChapters, run over the tree nodes in the given list only.
     */
    public List<BookChapterBean> buildChaptersFromCatalog(List<BookCateLogTreeBean> catalog, String bookId) {
        List<BookChapterBean> chapterBeans = new ArrayList<>();
        if (catalog == null || catalog.isEmpty()) {
            return chapterBeans;
        }
        for (BookCateLogTreeBean catalogBean : catalog) {
            String text = getChapterContent(bookId, catalogBean.getId() + "", catalogBean.getMtime());
            if (!TextUtils.isEmpty(text)) {
                BookChapterBean bookChapterBean = GsonUtil.getGson().fromJson(text, BookChapterBean.class);
                if (bookChapterBean != null) {
                    chapterBeans.add(bookChapterBean);
                }
            }
        }
        return chapterBeans;
    }

    public void savePageContent(String bookId, String json) {
        diskCache.putText(pageContentKey(bookId), json);
    }

    /**
     * Returns null, never an empty list, when no text is cached or the cached array is empty.
     */
    public List<BookCateLogTreeBean> getCachedCatalog(String bookId) {
        String text = diskCache.getText(pageContentKey(bookId));
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Type type = new TypeToken<List<BookCateLogTreeBean>>() {
        }.getType();
        List<BookCateLogTreeBean> catalogs = GsonUtil.getGson().fromJson(text, type);
        if (catalogs.isEmpty()) {
            return null;
        }
        return catalogs;
    }

    public BookInfoBean getBookInfo(String bookId) {
        return bookInfoCache.getBookInfo(bookId);
    }

    public List<BookMarkBean> getBookmarks(String bookId) {
        return bookmarks.containsKey(bookId) ? bookmarks.get(bookId) : null;
    }

    public Map<String, List<BookMarkBean>> getAllBookmarks() {
        return bookmarks;
    }

    /**
     * Defaults to 0 when nothing was saved for the book.
     */
    public int getChapterIndex(String bookId) {
        String key = chapterIndexKey(bookId);
        return PreferenceHelper.getInstance().getInt(key, 0);
    }

    public int getChapterPageIndex(String bookId) {
        String key = chapterPageIndexKey(bookId);
        return PreferenceHelper.getInstance().getInt(key, 0);
    }

    public String getCurrentBookId() {
        return currentBookId;
    }

    /**
     * Joins the indices with an underscore, so chapter 2, page 5 gives 2_5.
     */
    public String makePageKey(int chapterIndex, int pageIndex) {
        return chapterIndex + "_" + pageIndex;
    }

    public int getMaxBookCount() {
        return bookInfoCache.getMaxBookCount();
    }

    public List<BookNoteLineItemBean> getNoteLines(String bookId) {
        return noteLines.containsKey(bookId) ? noteLines.get(bookId) : null;
    }

    public List<BookSearchBean> getSearchResults() {
        return searchResults;
    }

    public int getCurrentBookIndex() {
        return bookInfoCache.getCurrentBookIndex();
    }

    public boolean isSearchActive() {
        return searchActive;
    }
}

/*
 * Holds book info objects by book id in a HashMap, alongside a maximum book count that starts at 1
 * and a current book index that starts at 0.
 */
package app.bookcache;

import com.cydetec.zhidao.book.model.BookInfoBean;

import java.util.HashMap;
import java.util.Map;

public class BookInfoCache {

    private final Map<String, BookInfoBean> bookInfos;
    private int maxBookCount;
    private int currentBookIndex;
    public BookInfoCache() {
        bookInfos = new HashMap<>();
        maxBookCount = 1;
    }

    public BookInfoBean getBookInfo(String bookId) {
        return bookInfos.get(bookId);
    }

    public int getMaxBookCount() {
        return maxBookCount;
    }

    public int getCurrentBookIndex() {
        return currentBookIndex;
    }

    /**
     * Stores without comparing against maxBookCount; that value is only kept for callers to read.
     */
    public void putBookInfo(String bookId, BookInfoBean bookInfo) {
        bookInfos.put(bookId, bookInfo);
    }

    public void setMaxBookCount(int maxBookCount) {
        this.maxBookCount = maxBookCount;
    }

    public void setCurrentBookIndex(int currentBookIndex) {
        this.currentBookIndex = currentBookIndex;
    }

}

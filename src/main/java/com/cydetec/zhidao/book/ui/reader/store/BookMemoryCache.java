/*
 * Plain holder with no eviction: book information stays in a HashMap until replaced under the same
 * key, and a missing key gives null.
 */
package com.cydetec.zhidao.book.ui.reader.store;

import com.cydetec.zhidao.book.model.BookInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's in-memory cache: the books' information by id, and the current and total page of the open
 * book.
 */
class BookMemoryCache {
    /**
     * Keyed by book id; a second put under an id replaces the first.
     */
    private final Map<String, BookInfoBean> bookDataMap = new HashMap<>();
    /**
     * Both counts start at 0 until set.
     */
    private int currentPage;
    private int totalPage;

    void putBookData(String key, BookInfoBean data) {
        bookDataMap.put(key, data);
    }

    BookInfoBean getBookData(String key) {
        return bookDataMap.get(key);
    }

    int getCurrentPage() {
        return currentPage;
    }

    void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    int getTotalPage() {
        return totalPage;
    }

    void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}

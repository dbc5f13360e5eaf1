/*
 * Leaves loadBook abstract so each subclass supplies how the chapters arrive, and adds a readiness
 * test for a chapter object.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter;

/**
 * The base of the page loaders that bring in a book's chapters themselves (loadBook) and watch which of them
 * are ready: a chapter has its data once it is laid out in pages.
 */
public abstract class NetworkMonitor extends PageLoader {

    public NetworkMonitor(PageView pageView) {
        super(pageView);
    }

    @Override
    public abstract void loadBook();

    protected boolean hasChapterData(TxtChapter chapter) {
        // indexOf gives -1 for a chapter not in the list, which hasPages counts as not ready.
        return hasPages(chapterList.indexOf(chapter));
    }
}

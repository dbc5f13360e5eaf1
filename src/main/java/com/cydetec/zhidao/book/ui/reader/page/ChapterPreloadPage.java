/*
 * Adds chapter preloading to the page handling of NetworkMonitor. After the superclass handles
 * each page event, a window of chapter indexes is chosen around currentIndex according to
 * turnDirection. preloadRange then asks pageListener only for the chapters in that window whose
 * data is not yet present. With turnDirection 1 the window is one chapter on each side; with 2 it
 * runs ahead on next and back on previous.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterPreloadPage extends NetworkMonitor {

    public ChapterPreloadPage(PageView pageView) {
        super(pageView);
    }



    /**
     * Takes one chapter on each side, clamped to the list: current 5 of 10 gives 4..6, current 0
     * gives 0..1, current 9 gives 8..9.
     */
    private void preloadAroundCurrent() {
        if (pageListener == null) return;

        int startIndex = currentIndex;
        int endIndex = currentIndex;

        if (currentIndex < chapterList.size()) {
            endIndex++;
            if (endIndex >= chapterList.size()) {
                endIndex = chapterList.size() - 1;
            }
        }

        if (currentIndex != 0) {
            startIndex--;
            if (startIndex < 0) {
                startIndex = 0;
            }
        }

        preloadRange(startIndex, endIndex);
    }

    private void preloadNext() {
        if (pageListener == null) return;
        // Covers the next two chapters: current 5 gives 6..7; current 8 gives 9..10, which
        // preloadRange clamps to 9; current 9 requests nothing.
        int startIndex = currentIndex + 1;
        int endIndex = startIndex +1;
        if (startIndex >= chapterList.size()) {
            return;
        }
        if (endIndex >chapterList.size()){
            endIndex = chapterList.size() - 1;
        }
        preloadRange(startIndex, endIndex);
    }

    private void preloadPrevious() {
        if (pageListener == null) return;
        // Covers two chapters back plus the current one: current 5 gives 3..5, current 1 gives
        // 0..1.
        int startIndex = currentIndex - 2;
        int endIndex = currentIndex;
        if (startIndex < 0) {
            startIndex = 0;
        }

        preloadRange(startIndex, endIndex);
    }
    private void preloadRange(int startIndex, int endIndex) {
        // Clamping here lets callers pass raw windows; an empty chapter list gives end -1 and no
        // request.
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex >= chapterList.size()) {
            endIndex = chapterList.size() - 1;
        }

        // only chapters without loaded data are requested
        List<TxtChapter> list = new ArrayList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            TxtChapter chapter = chapterList.get(i);
            if (!hasChapterData(chapter)) {
                list.add(chapter);
            }
        }

        if (!list.isEmpty()) {
            pageListener.onChaptersRequested(list);
        }
    }

    @Override
    boolean onPageStart() {
        // Preloading runs after the superclass has handled the event, using whatever currentIndex
        // it leaves.
        boolean handleEvent = super.onPageStart();
        if (turnDirection == 1) {
            preloadAroundCurrent();
        }
        return handleEvent;
    }

    @Override
    boolean onNextPage() {
        boolean handleEvent = super.onNextPage();
        if (turnDirection == 2) {
            preloadNext();
        } else if (turnDirection == 1) {
            preloadAroundCurrent();
        }
        return handleEvent;
    }

    @Override
    boolean onPrevPage() {
        boolean handleEvent = super.onPrevPage();
        if (turnDirection == 2) {
            preloadPrevious();
        } else if (turnDirection == 1) {
            preloadAroundCurrent();
        }
        return handleEvent;
    }

    @Override
    public void loadBook() {
        // Nothing happens when the book or its chapter list is missing, and loaded stays
        // unchanged.
        if (bookBean != null && bookBean.getBookChapterList() != null) {
            prepareBook(bookBean.getId());
            chapterList = bookBean.getBookChapterList();
            loaded = true;

            if (pageListener != null) {
                pageListener.onChaptersLoaded(chapterList);
            }

            refreshChapter(true, 300);
        }
    }
}

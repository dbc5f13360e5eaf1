/*
 * Turns a book's chapters into drawable pages and holds the reading position. Opening runs
 * loadBook, which resets state in prepareBook; refreshChapter then builds a store per chapter
 * (ensureStores) and lays each out through layoutChapter, whose PageBuilder fills measured lines
 * into pages, and the result is posted back through the main-thread handler. The position is the
 * pair currentIndex and pagePos, shared by turning, jumping, hit testing and drawing; moveTo
 * clamps it and lays a chapter out on demand. Layout needs the page view's size, so prepareDisplay
 * must come before any layout can yield pages; a request made earlier is held and run then.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.model.BookPageStoreBean;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookClickBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookHookBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookImgBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookLinkedBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookNoteLineRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTableBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTextBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageMode;
import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.book.ui.reader.bean.TxtPage;
import com.cydetec.zhidao.book.ui.reader.imageloader.BookImageCallBack;
import com.cydetec.zhidao.book.ui.reader.imageloader.BookImageLoader;
import com.cydetec.zhidao.book.util.BookHelper;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.bookcache.BookCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page engine. It lays each chapter out in pages for the page view's size and the text size: the
 * chapter's HTML is parsed by BookDataUtils into paragraphs, pictures and tables, paragraphs are broken into lines
 * that fit the width, and lines are filled into pages that fit the height. It keeps the position (chapter and
 * page), turns pages, draws the current page on a bitmap of the page view, marks the bookmarks and notes that
 * stand on a page, and tells the reader what happens through its LoaderCallback. The pages of every chapter are
 * kept in bookPageStoreList (the reader's in-book search walks them); the position in the whole book goes to
 * BookCacheManager (page number and page count of the progress bar).
 */
public class PageLoader {

    /**
     * onPageRefresh and onBookLoaded always arrive through the main-looper handler after
     * refreshChapter's delay; every other call is made directly, on the thread that called into
     * the loader.
     */
    public interface LoaderCallback {
        /** The place the book was left, read when the book is opened. */
        void onRecordLoaded(BookRecordBean bean);

        /** The chapters are laid out; isError when the current chapter has no page. */
        void onBookLoaded(boolean isError);

        /** Chapters near the one read that are not laid out yet. */
        void onChaptersRequested(List<TxtChapter> requestChapters);

        /** The book's chapter list is there. */
        void onChaptersLoaded(List<TxtChapter> chapters);

        /** The current chapter was laid out again, in this many pages. */
        void onPageRefresh(int chapterPageCount);

        /** Another page is shown. */
        void onPageChanged(int pageIndex);

        /** A line was chosen (long press) to write a note on. */
        void onNotesLoaded(List<BookNoteRecordBean> noteRecordBeans, int pageIndex);

        /** A chapter was opened (from the catalogue, a bookmark, a search hit or by turning into it). */
        void onChapterOpened(int chapterIndex);

        /** The last page was turned past: the reading of the book stops here. */
        void onReadingStopped();
    }

    /**
     * Title and tip paints are sized from the body text size: with 32px body text the title is
     * 41.6px and the page tips 22.4px, recomputed on each setTextSize.
     */
    private static final float TITLE_SCALE = 1.3f;
    private static final float TIP_SCALE = 0.7f;

    /**
     * The view that shows the pages; the loader never draws to the screen itself but asks it to
     * redraw through drawCurPage or drawNextPage.
     */
    protected final PageView mPageView;
    protected LoaderCallback pageListener;
    protected BookBean bookBean;
    /**
     * Replaced, not filled, by loadBook and refreshChapterList; chapter i is always paired with
     * store i of bookPageStoreList, since ensureStores appends stores in chapter order.
     */
    protected List<TxtChapter> chapterList = new ArrayList<>();
    /**
     * One store per chapter. A store whose page list is null has not been laid out; that is what
     * hasPages tests, and what updatePage restores to force a fresh layout.
     */
    protected final List<BookPageStoreBean> bookPageStoreList = new ArrayList<>();
    /** the chapter read */
    protected int currentIndex = 0;
    /** 1: chapters around the one read are laid out ahead; 2: only those in the direction of the turn */
    protected int turnDirection = 2;
    protected boolean loaded = false;

    /**
     * Page index inside the current chapter; moveTo keeps it between 0 and the chapter's last
     * page.
     */
    private int pagePos = 0;
    /**
     * Position before the last next or prev, restored by pageCancel; -1 until a turn has been
     * made.
     */
    private int cancelChapter = -1;
    private int cancelPage = 0;
    /**
     * True from refreshChapter until its delayed completion runs. next and prev refuse to turn
     * meanwhile, even while the layout is still waiting for a size.
     */
    private boolean busy = false;
    /**
     * While set, getClickBean reports nothing.
     */
    private boolean clickLocked = false;
    /**
     * Page view size in px from prepareDisplay. It is zero until then, and layoutChapter produces
     * nothing while either value is zero.
     */
    private int displayWidth;
    private int displayHeight;
    private int marginWidth;
    private int marginHeight;
    private int textSize;
    /**
     * Gap in px added after every line by PageBuilder.add, on top of the extra gaps after titles,
     * paragraphs, pictures and tables.
     */
    private float lineSpacing;
    private int bgColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int linkColor = Color.rgb(0x0F, 0x88, 0xEE);
    private int noteColor = Color.rgb(0xF5, 0xA6, 0x23);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Main-looper handler, so the completion of a layout reaches the listener on the UI thread
     * after the current call has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** a layout asked for before the page view had its size */
    private Runnable pendingLayout;

    public PageLoader(PageView pageView) {
        mPageView = pageView;
        // Margins and text size scale with screen density: at density 3 the margins are 48 and 84
        // px, the text is 48px and the line gap 24px.
        float density = pageView.getResources().getDisplayMetrics().density;
        marginWidth = (int) (16 * density);
        marginHeight = (int) (28 * density);
        setTextSize((int) (16 * density), 0.5f);
        titlePaint.setFakeBoldText(true);
    }

    // ---------------------------------------------------------------- setup

    public void setCallback(LoaderCallback callback) {
        pageListener = callback;
    }

    public void setBook(BookBean book) {
        // Only stores the book; nothing is laid out until startLoading or loadBook.
        bookBean = book;
    }

    public void setPageMode(PageMode pageMode) {
        mPageView.setPageMode(pageMode);
    }

    /** Text size in px; the space between lines is that share of it. */
    public void setTextSize(int textSizePx, float lineSpacingRatio) {
        // Only the paints change here; existing pages keep the old measurements until updatePage
        // drops and rebuilds them. For example, 40px with ratio 0.5 gives a 20px line gap.
        textSize = textSizePx;
        lineSpacing = textSizePx * lineSpacingRatio;
        textPaint.setTextSize(textSizePx);
        titlePaint.setTextSize(textSizePx * TITLE_SCALE);
        tipPaint.setTextSize(textSizePx * TIP_SCALE);
    }

    public void setPageBackground(PageColorScheme scheme) {
        bgColor = scheme.getToolBackgroundColor();
        textColor = scheme.getToolFontColor();
        textPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        tipPaint.setColor(scheme.getSeekTextColor());
        // Colours do not affect measurement, so the layout is kept; only the current page is
        // redrawn, with its bookmark flag checked again.
        refreshPage();
    }

    void prepareDisplay(int w, int h) {
        displayWidth = w;
        displayHeight = h;
        // A layout asked for before the size was known runs now; it is cleared before running so
        // it can never run twice. Without one, the current page is only redrawn, keeping its
        // present layout.
        if (pendingLayout != null) {
            Runnable task = pendingLayout;
            pendingLayout = null;
            task.run();
        } else {
            mPageView.drawCurPage();
        }
    }

    /** Opens the book set with setBook. */
    public void startLoading() {
        if (bookBean == null) {
            return;
        }
        // Subclasses such as NetworkMonitor replace loadBook with their own way of getting the
        // chapters.
        loadBook();
    }

    /** Takes the book's chapters and lays them out. */
    public void loadBook() {
        if (bookBean == null || bookBean.getBookChapterList() == null) {
            return;
        }
        // prepareBook must run before the chapter list is taken. It empties the stores, so
        // ensureStores rebuilds them for the new list, and it resets the position to chapter 0,
        // page 0.
        prepareBook(bookBean.getId());
        chapterList = bookBean.getBookChapterList();
        loaded = true;
        // Lays out every chapter at once, with no delay before the listener is told.
        refreshChapter(true, 0);
    }

    /** Takes the chapter list of the book again. */
    public void refreshChapterList() {
        // Only the list is swapped; existing stores and layouts are kept, and stores for added
        // chapters appear on the next ensureStores.
        if (bookBean != null && bookBean.getBookChapterList() != null) {
            chapterList = bookBean.getBookChapterList();
            if (pageListener != null) {
                pageListener.onChaptersLoaded(chapterList);
            }
        }
    }

    /** A fresh start for the book: the page stores are emptied and the place it was left is read. */
    protected void prepareBook(String bookId) {
        // The saved chapter and page from BookCacheManager are only handed to the listener. The
        // loader's own position stays at 0, so moving to the saved place is up to the listener.
        bookPageStoreList.clear();
        currentIndex = 0;
        pagePos = 0;
        BookRecordBean record = new BookRecordBean();
        record.setBookId(bookId);
        record.setChapter(BookCacheManager.getInstance().getChapterIndex(bookId));
        record.setPagePos(BookCacheManager.getInstance().getChapterPageIndex(bookId));
        if (pageListener != null) {
            pageListener.onRecordLoaded(record);
        }
    }

    // ---------------------------------------------------------------- layout

    /**
     * Lays out every chapter (all) or the current one, and delayMs later tells onBookLoaded. Waits for the page
     * view's size when it has none yet.
     */
    public void refreshChapter(boolean all, int delayMs) {
        // Set before the layout may be deferred, so page turns stay blocked until the completion
        // has run.
        busy = true;
        Runnable task = () -> {
            ensureStores();
            if (all) {
                for (int i = 0; i < chapterList.size(); i++) {
                    layoutChapter(i);
                }
            } else if (currentIndex < chapterList.size()) {
                layoutChapter(currentIndex);
            }
            updateBookPageCount();
            // Posted even with a zero delay, so the listener always hears after refreshChapter
            // returns. isError is true when the current chapter ended with no pages, for example
            // because it was never laid out.
            handler.postDelayed(() -> {
                busy = false;
                if (pageListener != null) {
                    pageListener.onPageRefresh(currentPageCount());
                    pageListener.onBookLoaded(currentPageCount() == 0);
                }
            }, delayMs);
        };
        // Without a size the task is parked for prepareDisplay; a second request before then
        // replaces the first.
        if (displayWidth <= 0 || displayHeight <= 0) {
            pendingLayout = task;
        } else {
            task.run();
        }
    }

    /** Lays the current chapter out again (its notes changed) and keeps the page. */
    public void refreshChapter() {
        // Does nothing for a chapter that was never laid out, since there is no page to keep.
        if (!hasPages(currentIndex)) {
            return;
        }
        layoutChapter(currentIndex);
        // Clamps to the new page count: on index 7 of a chapter that now has 6 pages, the position
        // becomes 5. A laid-out chapter always has at least one page, so the result is never
        // negative here.
        pagePos = Math.min(pagePos, currentPageCount() - 1);
        updateBookPageCount();
        mPageView.drawCurPage();
    }

    /** The text size changed: every layout is dropped, then as refreshChapter(all, delayMs). */
    public void updatePage(boolean all, int delayMs) {
        // Nulling each page list marks every chapter as not laid out. With all false only the
        // current chapter is laid out again; the rest follow lazily through pagesOf or
        // reloadChapter.
        for (BookPageStoreBean store : bookPageStoreList) {
            store.setPageList(null);
        }
        refreshChapter(all, delayMs);
    }

    /** Lays out the chapters that are not laid out yet. */
    public void reloadChapter() {
        ensureStores();
        for (int i = 0; i < chapterList.size(); i++) {
            // Chapters already laid out are kept as they are; afterwards the book page total and
            // the read position are brought up to date.
            if (!hasPages(i)) {
                layoutChapter(i);
            }
        }
        updateBookPageCount();
        reloadPages();
    }

    public int loadedChapterCount() {
        // Counts stores that have a page list, that is, chapters laid out, not chapters in the
        // list.
        int count = 0;
        for (int i = 0; i < bookPageStoreList.size(); i++) {
            if (hasPages(i)) {
                count++;
            }
        }
        return count;
    }

    public boolean isBusy() {
        return busy;
    }

    private void ensureStores() {
        // Appends a store for each chapter beyond the current store count, in index order, so
        // store i always belongs to chapter i; existing stores are never renamed or removed.
        while (bookPageStoreList.size() < chapterList.size()) {
            int index = bookPageStoreList.size();
            TxtChapter chapter = chapterList.get(index);
            BookPageStoreBean store = new BookPageStoreBean();
            store.setChapterId(chapter.getCatalogId());
            store.setChapterIndex(index);
            store.setChapterName(chapter.getTitle());
            bookPageStoreList.add(store);
        }
    }

    protected boolean hasPages(int chapterIndex) {
        // Range-checked, so an index of -1 (for instance from indexOf) counts as not laid out.
        return chapterIndex >= 0 && chapterIndex < bookPageStoreList.size()
                && bookPageStoreList.get(chapterIndex).getPageList() != null;
    }

    private List<TxtPage> pagesOf(int chapterIndex) {
        // Lays the chapter out on demand. Callers always get a list, never null: an index outside
        // the chapters, or a layout that could not run for lack of a size, gives a fresh empty
        // list.
        if (!hasPages(chapterIndex)) {
            ensureStores();
            if (chapterIndex < 0 || chapterIndex >= chapterList.size()) {
                return new ArrayList<>();
            }
            layoutChapter(chapterIndex);
        }
        List<TxtPage> pages = bookPageStoreList.get(chapterIndex).getPageList();
        return pages != null ? pages : new ArrayList<>();
    }

    private int currentPageCount() {
        return hasPages(currentIndex) ? bookPageStoreList.get(currentIndex).getPageList().size() : 0;
    }

    /** Breaks the chapter into lines and the lines into pages. */
    private void layoutChapter(int index) {
        ensureStores();
        TxtChapter chapter = chapterList.get(index);
        // The content box sits inside the margins: a 1080 by 1920 view with 48/84 px margins
        // leaves 984 by 1752 px.
        float width = displayWidth - 2 * marginWidth;
        float height = displayHeight - 2 * marginHeight;
        PageBuilder builder = new PageBuilder(chapter.getTitle(), height);
        // Returns before the store is touched, so the chapter stays not laid out (or keeps its
        // older pages) until a size arrives.
        if (width <= 0 || height <= 0) {
            // no size yet: laid out once the page view has one
            return;
        }
        if (!TextUtils.isEmpty(chapter.getTitle())) {
            String title = chapter.getTitle();
            int start = 0;
            // The title is broken like body text but measured with the title paint; index -1 marks
            // these as title lines, which drawTextLine draws with titlePaint.
            while (start < title.length()) {
                int count = fitCount(titlePaint, title, start, width);
                String text = title.substring(start, start + count);
                TxtLine line = new TxtLine(text, titlePaint.getTextSize(), titlePaint.measureText(text),
                        start + count >= title.length(), false);
                line.setIndex(-1);
                builder.add(line, marginWidth);
                start += count;
            }
            // Twice the normal gap separates the title from the body.
            builder.space(lineSpacing * 2);
        }
        if (!TextUtils.isEmpty(chapter.getContent())) {
            // Hook type 1 is a run of paragraphs, 2 a picture and 3 a table; hooks of other types,
            // or missing their data, are skipped.
            List<BookHookBean> hooks = BookDataUtils.getBookPrepareList(chapter.getContent(), chapter.getBookId(),
                    chapter.getCatalogId(), true);
            for (BookHookBean hook : hooks) {
                if (hook.getHookType() == 1 && hook.getTextList() != null) {
                    for (BookTextBean text : hook.getTextList()) {
                        layoutParagraph(builder, text, width);
                    }
                } else if (hook.getHookType() == 2 && hook.getImgBean() != null) {
                    layoutPicture(builder, hook.getImgBean(), width, height);
                } else if (hook.getHookType() == 3 && hook.getTableBean() != null) {
                    layoutTable(builder, hook.getTableBean(), width);
                }
            }
        }
        // finish always returns at least one page, so a laid-out chapter, even an empty one, never
        // has a page count of zero.
        List<TxtPage> pages = builder.finish();
        bookPageStoreList.get(index).setPageList(pages);
        // Bookmark flags are set after the pages exist, since they depend on the lines each page
        // ended up with.
        for (TxtPage page : pages) {
            page.setCurrentPageHasBookMark(hasBookmark(chapter.getCatalogId(), page));
        }
    }

    private void layoutParagraph(PageBuilder builder, BookTextBean text, float width) {
        // Lines carry paragraph-relative character ranges, so the paragraph's links and notes can
        // be matched to each line.
        String content = text.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int start = 0;
        while (start < content.length()) {
            int count = fitCount(textPaint, content, start, width);
            int end = start + count;
            String part = content.substring(start, end);
            TxtLine line = new TxtLine(part, textSize, textPaint.measureText(part), end >= content.length(), false);
            line.setRecordId(text.getId());
            // Index 0 marks a paragraph's first line and 1 a continuation. charStart keeps the
            // line's offset in the paragraph, from which note ranges are made line-relative when
            // drawing and hit testing.
            line.setIndex(start == 0 ? 0 : 1);
            line.setCharStart(start);
            line.setLineStartIndex(start);
            line.setLineEndIndex(end);
            if (text.getLinkList() != null) {
                // Only the first link overlapping the line is kept, clipped to the line and made
                // relative to it: a link over characters 10 to 30 on a line holding 20 to 40
                // becomes 0 to 10.
                for (BookLinkedBean link : text.getLinkList()) {
                    if (link.getLinkStart() < end && link.getLinkEnd() > start) {
                        line.setLink(true);
                        line.setLinkStart(Math.max(link.getLinkStart(), start) - start);
                        line.setLinkEnd(Math.min(link.getLinkEnd(), end) - start);
                        line.setLinkUrl(link.getLinkUrl());
                        break;
                    }
                }
            }
            if (text.getNoteList() != null) {
                List<BookNoteLineRecordBean> notes = new ArrayList<>();
                // Notes overlapping the line are kept whole, with paragraph offsets. A note
                // spanning three lines is listed on each of them and clipped only when drawn or
                // tapped.
                for (BookNoteLineRecordBean note : text.getNoteList()) {
                    if (note.getNoteStartIndex() < end && note.getNoteEndIndex() > start) {
                        notes.add(note);
                    }
                }
                if (!notes.isEmpty()) {
                    line.setNoteLine(true);
                    line.setTxtNoteLineList(notes);
                }
            }
            // Centred and right-aligned text shift within the content width: a 600px line in a
            // 984px width, centred, starts 192px after the margin.
            float left = marginWidth;
            if (text.isCenter()) {
                left += (width - line.getWidth()) / 2;
            } else if (text.isRight()) {
                left += width - line.getWidth();
            }
            builder.add(line, left);
            start = end;
        }
        builder.space(lineSpacing);
    }

    /** How many characters from start fit in the width (at least one). */
    private static int fitCount(Paint paint, String text, int start, float width) {
        // breakText counts forward from start; the loop then measures again and drops characters
        // until the run fits. A single character wider than the width still makes a line of one,
        // so the callers' loops always advance.
        int count = Math.min(paint.breakText(text, start, text.length(), true, width, null), text.length() - start);
        while (count > 1 && paint.measureText(text, start, start + count) > width) {
            count--;
        }
        return Math.max(1, count);
    }

    private void layoutPicture(PageBuilder builder, BookImgBean img, float width, float height) {
        // The height keeps the picture's aspect at full width: 800 by 600 at 984px gives 738px,
        // capped to 80% of the page height. A missing, unparsable or zero size leaves a third of
        // the page.
        float picHeight = height / 3;
        try {
            float w = Float.parseFloat(img.getImgWidth());
            float h = Float.parseFloat(img.getImgHeight());
            if (w > 0 && h > 0) {
                picHeight = Math.min(width * h / w, height * 0.8f);
            }
        } catch (Exception e) {
            // no size given: a third of the page
        }
        // A picture is a line with empty text spanning the content width; drawPicture recognises
        // it by its URL.
        TxtLine line = new TxtLine("", picHeight, width, true, false);
        line.setPicUrl(img.getImgUrl());
        builder.add(line, marginWidth);
        builder.space(lineSpacing);
    }

    private void layoutTable(PageBuilder builder, BookTableBean table, float width) {
        // Each row is twice the text size high, and a table without rows is still one row high:
        // five rows at 48px make a 480px block.
        float rowHeight = textSize * 2;
        List<Float> rowHeights = new ArrayList<>();
        List<List<String>> rows = table.isHasTable() ? table.getTabList() : null;
        if (rows != null && !rows.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                rowHeights.add(rowHeight);
            }
        } else {
            rowHeights.add(rowHeight);
        }
        // The block is not limited to the page height; PageBuilder gives a block taller than a
        // page a page of its own.
        TxtLine line = new TxtLine("", rowHeight * rowHeights.size(), width, true, false);
        line.setTable(true);
        line.setTableData(rows);
        line.setRowWidth(width);
        line.setTableRowHeightList(rowHeights);
        line.setTableHtml(table.getTableHtml());
        builder.add(line, marginWidth);
        builder.space(lineSpacing);
    }

    /** Fills lines into pages of the given height. */
    private class PageBuilder {
        /**
         * y is the offset from the top of the content box where the next line goes. Lines gather
         * in lines until newPage moves them into a page.
         */
        private final String title;
        private final float height;
        private final List<TxtPage> pages = new ArrayList<>();
        private List<TxtLine> lines = new ArrayList<>();
        private float y = 0;

        PageBuilder(String title, float height) {
            this.title = title;
            this.height = height;
        }

        void add(TxtLine line, float left) {
            // Starts a new page when the line would pass the bottom, except on an empty page, so a
            // line taller than a page is placed anyway rather than pushed on forever.
            if (y + line.getHeight() > height && !lines.isEmpty()) {
                newPage();
            }
            // Bounds are in view coordinates, with the top margin added to the offset; drawing and
            // hit testing use these bounds.
            line.setTop(marginHeight + y);
            line.setBottom(marginHeight + y + line.getHeight());
            line.setLeft(left);
            line.setRight(left + line.getWidth());
            lines.add(line);
            y += line.getHeight() + lineSpacing;
        }

        void space(float space) {
            // A gap is only added after content, so a page never starts with an empty band.
            if (!lines.isEmpty()) {
                y += space;
            }
        }

        private void newPage() {
            TxtPage page = new TxtPage();
            // The position is the page's index in the chapter, which drawPicture passes on to the
            // image loader.
            page.setPosition(pages.size());
            page.setTitle(title);
            page.setLines(lines);
            pages.add(page);
            lines = new ArrayList<>();
            y = 0;
        }

        List<TxtPage> finish() {
            // Flushes the last lines; an empty chapter still gets one page with no lines.
            if (!lines.isEmpty() || pages.isEmpty()) {
                newPage();
            }
            return pages;
        }
    }

    // ---------------------------------------------------------------- bookmarks and notes

    /** A page bears a bookmark when one of its chapter's marks stands on the page's anchor line. */
    private boolean hasBookmark(String chapterId, TxtPage page) {
        if (chapterId == null) {
            return false;
        }
        // Any mark BookHelper builds for the chapter from the page's lines sets the flag.
        return !BookHelper.Companion.buildBookMarks(chapterId, page.getLines()).isEmpty();
    }

    /** The marks of the chapters may have changed (a bookmark was deleted): every page is marked anew. */
    public void reloadBookContent() {
        // Only chapters already laid out are checked; the others get their flags when
        // layoutChapter runs.
        for (int i = 0; i < bookPageStoreList.size(); i++) {
            if (hasPages(i)) {
                for (TxtPage page : bookPageStoreList.get(i).getPageList()) {
                    page.setCurrentPageHasBookMark(hasBookmark(chapterList.get(i).getCatalogId(), page));
                }
            }
        }
        mPageView.drawCurPage();
    }

    /** A note was added or deleted: the chapter is laid out with its notes, and the page given is shown. */
    public void setBookmarkPage(int pageIndex) {
        if (!hasPages(currentIndex)) {
            return;
        }
        layoutChapter(currentIndex);
        // A negative index leaves the page position as it was; one beyond the new page count is
        // clamped to the last page.
        if (pageIndex >= 0) {
            pagePos = Math.min(pageIndex, currentPageCount() - 1);
        }
        updateBookPageCount();
        mPageView.drawCurPage();
    }

    /**
     * A note chosen in the note list (its quote tapped; BookNoteActivity hands back its chapter and id): the page
     * of that chapter where the note is underlined is shown.
     */
    public void removeNote(String chapterId, long noteId) {
        // Takes the first chapter with the matching catalogue id, laying it out if needed. If no
        // line there carries the note id, the chapter's first page is shown; an unknown chapter id
        // changes nothing.
        for (int i = 0; i < chapterList.size(); i++) {
            if (!TextUtils.equals(chapterList.get(i).getCatalogId(), chapterId)) {
                continue;
            }
            List<TxtPage> pages = pagesOf(i);
            for (int p = 0; p < pages.size(); p++) {
                for (TxtLine line : pages.get(p).getLines()) {
                    if (line.getTxtNoteLineList() == null) {
                        continue;
                    }
                    for (BookNoteLineRecordBean note : line.getTxtNoteLineList()) {
                        if (note.getNoteId() == noteId) {
                            moveTo(i, p);
                            return;
                        }
                    }
                }
            }
            moveTo(i, 0);
            return;
        }
    }

    /** A long press: the text line under the finger is taken for a note. */
    boolean selectLine(float x, float y) {
        TxtLine line = lineAt(x, y);
        // Only lines with a record id and text can take a note; pictures and tables, whose text is
        // empty, are refused.
        if (line == null || TextUtils.isEmpty(line.getRecordId()) || TextUtils.isEmpty(line.getTxt())) {
            return false;
        }
        BookNoteRecordBean record = new BookNoteRecordBean();
        record.setUuid(line.getRecordId());
        record.setName(line.getTxt());
        List<BookNoteRecordBean> records = new ArrayList<>();
        records.add(record);
        // The listener gets a one-element list naming the line's record and text, along with the
        // page being read.
        if (pageListener != null) {
            pageListener.onNotesLoaded(records, pagePos);
        }
        return true;
    }

    public void setClickLocked(boolean clickLocked) {
        this.clickLocked = clickLocked;
    }

    /** What a tap at x, y hits on the current page: a picture, a link, a table or a note; null for plain text. */
    public BookClickBean getClickBean(float x, float y) {
        // Checks run in the order picture, table, link, note. A tap on a line carrying both a link
        // and a note reports the link when it falls within the link's characters.
        if (clickLocked) {
            return null;
        }
        TxtLine line = lineAt(x, y);
        if (line == null) {
            return null;
        }
        BookClickBean bean = new BookClickBean();
        if (!TextUtils.isEmpty(line.getPicUrl())) {
            bean.setType("type_click_pic");
            bean.setJumpUrl(line.getPicUrl());
            return bean;
        }
        if (line.isTable()) {
            bean.setType("type_click_table");
            bean.setJumpUrl(line.getTableHtml());
            return bean;
        }
        String txt = line.getTxt();
        // A link counts only when x lies between the positions of its first and last character
        // boundaries, not anywhere on the line.
        if (line.isLink() && x >= charX(line, line.getLinkStart()) && x <= charX(line, line.getLinkEnd())) {
            bean.setType("type_click_html");
            bean.setJumpUrl(line.getLinkUrl());
            return bean;
        }
        if (line.isNoteLine() && line.getTxtNoteLineList() != null && txt != null) {
            for (BookNoteLineRecordBean note : line.getTxtNoteLineList()) {
                // Note offsets are paragraph-relative; subtracting charStart and clipping to the
                // text gives the line's part of the note. A note from 15 to 50 on a 30-character
                // line starting at 20 hits 0 to 30.
                int from = Math.max(0, note.getNoteStartIndex() - line.getCharStart());
                int to = Math.min(txt.length(), note.getNoteEndIndex() - line.getCharStart());
                if (x >= charX(line, from) && x <= charX(line, to)) {
                    bean.setType("type_click_note");
                    bean.setNoteId(note.getNoteId());
                    bean.setNoteChapterId(note.getNoteChapterId());
                    return bean;
                }
            }
        }
        return null;
    }

    private float charX(TxtLine line, int index) {
        // Gives the x of a character boundary: the line's left plus the width of the text before
        // it, with the index clamped into the text.
        String txt = line.getTxt() == null ? "" : line.getTxt();
        index = Math.max(0, Math.min(index, txt.length()));
        return line.getLeft() + textPaint.measureText(txt, 0, index);
    }

    private TxtLine lineAt(float x, float y) {
        TxtPage page = currentPage();
        if (page == null || page.getLines() == null) {
            return null;
        }
        for (TxtLine line : page.getLines()) {
            // Each line's hit area reaches down over the line gap below it, so a tap between lines
            // goes to the line above; the first matching line wins.
            if (y >= line.getTop() && y <= line.getBottom() + lineSpacing && x >= line.getLeft() && x <= line.getRight()) {
                return line;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- position

    public List<TxtChapter> getChapterList() {
        return chapterList;
    }

    public List<BookPageStoreBean> getBookPageStoreList() {
        return bookPageStoreList;
    }

    public int chapterPosition() {
        return currentIndex;
    }

    public int pagePosition() {
        return pagePos;
    }

    public TxtChapter curChapter() {
        if (currentIndex < 0 || currentIndex >= chapterList.size()) {
            return null;
        }
        return chapterList.get(currentIndex);
    }

    public TxtPage currentPage() {
        // Null when the chapter has not been laid out or the page position is outside its pages.
        if (!hasPages(currentIndex)) {
            return null;
        }
        List<TxtPage> pages = bookPageStoreList.get(currentIndex).getPageList();
        return pagePos >= 0 && pagePos < pages.size() ? pages.get(pagePos) : null;
    }

    /** Opens a chapter at its first page. */
    public void openChapter(int chapterIndex) {
        moveTo(chapterIndex, 0);
    }

    /** Opens a chapter at a page, laying the chapter out again. */
    public void openPosition(int chapterIndex, int pageIndex) {
        // Laying out first makes the page index refer to the chapter's present layout, for example
        // after its notes changed.
        if (chapterIndex >= 0 && chapterIndex < chapterList.size()) {
            layoutChapter(chapterIndex);
        }
        moveTo(chapterIndex, pageIndex);
    }

    /** Goes to a chapter and page as they are laid out. */
    public void skipToPosition(int chapterIndex, int pageIndex) {
        moveTo(chapterIndex, pageIndex);
    }

    public void jumpToSearchResult(BookSearchBean bean) {
        if (bean != null) {
            // The result's chapter page index is used as the chapter index; moveTo clamps both
            // indexes.
            moveTo(bean.getChapterPageIndex(), bean.getPageIndex());
        }
    }

    /** Goes to the page whose anchor line the bookmark was made on. */
    public void jumpToBookmark(BookMarkResultBean bookmark) {
        if (bookmark == null) {
            return;
        }
        int chapterIndex = -1;
        for (int i = 0; i < chapterList.size(); i++) {
            if (TextUtils.equals(chapterList.get(i).getCatalogId(), bookmark.getCatalogId())) {
                chapterIndex = i;
                break;
            }
        }
        if (chapterIndex < 0) {
            return;
        }
        String uuid = null;
        // The mark's chosen-element JSON is read as a list of note records, and the first record's
        // uuid is the anchor. JSON that fails to parse leaves it null, and the chapter's first
        // page is shown.
        try {
            List<BookNoteRecordBean> records = GsonUtil.getGson().fromJson(bookmark.getChooseEleJson(),
                    new TypeToken<List<BookNoteRecordBean>>() {
                    }.getType());
            if (records != null && !records.isEmpty()) {
                uuid = records.get(0).getUuid();
            }
        } catch (Exception e) {
            uuid = null;
        }
        int pageIndex = 0;
        List<TxtPage> pages = pagesOf(chapterIndex);
        // A page matches when its anchor line (its first font line, or failing that its last) has
        // the bookmark's uuid as its record id; with no match the first page stays.
        for (int i = 0; uuid != null && i < pages.size(); i++) {
            TxtLine anchor = BookHelper.Companion.findFirstFontLine(pages.get(i).getLines());
            if (anchor == null) {
                anchor = BookHelper.Companion.findLastFontLine(pages.get(i).getLines());
            }
            if (anchor != null && uuid.equals(anchor.getRecordId())) {
                pageIndex = i;
                break;
            }
        }
        moveTo(chapterIndex, pageIndex);
    }

    /**
     * The progress bar moved the reading position by a page (true: forward): the page whose number in the whole
     * book BookCacheManager now holds is shown.
     */
    public void setProgressDragging(boolean toNext) {
        skipToBookPage(BookCacheManager.getInstance().getMaxBookCount());
    }

    /** The progress bar was let go: the page it points at is shown. */
    public void hideMenu() {
        skipToBookPage(BookCacheManager.getInstance().getMaxBookCount());
    }

    private void skipToBookPage(int bookPage) {
        // Book page numbers start at 1, and anything below is treated as 1. With chapters of 3, 5
        // and 4 pages, page 6 leaves 5, then 2 after the first chapter, so chapter 1 page 2 is
        // shown; past the end, the last page of the last chapter is shown. Chapters before the
        // target are laid out on the way.
        int remaining = Math.max(1, bookPage) - 1;
        for (int i = 0; i < chapterList.size(); i++) {
            int count = pagesOf(i).size();
            if (remaining < count) {
                moveTo(i, remaining);
                return;
            }
            remaining -= count;
        }
        if (!chapterList.isEmpty()) {
            moveTo(chapterList.size() - 1, Integer.MAX_VALUE);
        }
    }

    private void moveTo(int chapterIndex, int pageIndex) {
        // With no chapters the position is left as it is.
        if (chapterList.isEmpty()) {
            return;
        }
        // Both indexes are clamped: chapter 12 of 10 becomes 9, and Integer.MAX_VALUE becomes the
        // last page. If the chapter cannot be laid out, its count is 0 and the page becomes 0.
        chapterIndex = Math.max(0, Math.min(chapterIndex, chapterList.size() - 1));
        boolean chapterChanged = chapterIndex != currentIndex;
        currentIndex = chapterIndex;
        int count = pagesOf(chapterIndex).size();
        pagePos = Math.max(0, Math.min(pageIndex, count - 1));
        onPageStart();
        mPageView.drawCurPage();
        if (pageListener != null) {
            // onChapterOpened fires only when the chapter really changed; onPageChanged fires
            // every time.
            if (chapterChanged) {
                pageListener.onChapterOpened(chapterIndex);
            }
            pageListener.onPageChanged(pagePos);
        }
    }

    /** The chapter read was opened; false when it has no page. */
    boolean onPageStart() {
        // Lays the chapter out if needed. The same test serves onNextPage and onPrevPage, which
        // next and prev use to back out of a chapter with no pages.
        return !pagesOf(currentIndex).isEmpty();
    }

    /** The reading went on into the next chapter; false when it has no page. */
    boolean onNextPage() {
        return !pagesOf(currentIndex).isEmpty();
    }

    /** The reading went back into the previous chapter; false when it has no page. */
    boolean onPrevPage() {
        return !pagesOf(currentIndex).isEmpty();
    }

    /** Turns to the next page (into the next chapter at a chapter's end); false at the end of the book. */
    boolean next() {
        // No turn while a layout is pending or while the current chapter has no pages.
        if (busy || !hasPages(currentIndex)) {
            return false;
        }
        // Snapshot of the position before the turn, kept for pageCancel and for backing out below.
        cancelChapter = currentIndex;
        cancelPage = pagePos;
        if (pagePos + 1 < currentPageCount()) {
            pagePos++;
        } else if (currentIndex + 1 < chapterList.size()) {
            currentIndex++;
            pagePos = 0;
            if (!onNextPage()) {
                currentIndex = cancelChapter;
                pagePos = cancelPage;
                return false;
            }
            if (pageListener != null) {
                pageListener.onChapterOpened(currentIndex);
            }
        } else {
            // Past the last page of the last chapter the listener is told reading stopped, and no
            // page is drawn.
            if (pageListener != null) {
                pageListener.onReadingStopped();
            }
            return false;
        }
        // Drawn as a turn through drawNextPage, which prev uses too, after the position has moved.
        mPageView.drawNextPage();
        if (pageListener != null) {
            pageListener.onPageChanged(pagePos);
        }
        return true;
    }

    /** Turns to the previous page (the last page of the previous chapter at a chapter's start). */
    boolean prev() {
        if (busy || !hasPages(currentIndex)) {
            return false;
        }
        cancelChapter = currentIndex;
        cancelPage = pagePos;
        if (pagePos > 0) {
            pagePos--;
        } else if (currentIndex > 0) {
            currentIndex--;
            // pagePos is still 0 here, so only the chapter needs restoring when the previous
            // chapter has no pages.
            if (!onPrevPage()) {
                currentIndex = cancelChapter;
                return false;
            }
            // Entering the previous chapter goes to its last page: with 8 pages that is index 7.
            pagePos = currentPageCount() - 1;
            if (pageListener != null) {
                pageListener.onChapterOpened(currentIndex);
            }
        } else {
            return false;
        }
        mPageView.drawNextPage();
        if (pageListener != null) {
            pageListener.onPageChanged(pagePos);
        }
        return true;
    }

    /** The turn was taken back: the page before it is the current page again. */
    void pageCancel() {
        // Nothing to restore before the first turn. The snapshot is kept afterwards, so a repeated
        // cancel restores the same place; the page is not redrawn here.
        if (cancelChapter < 0) {
            return;
        }
        currentIndex = cancelChapter;
        pagePos = cancelPage;
        if (pageListener != null) {
            pageListener.onPageChanged(pagePos);
        }
    }

    /** Brings the position in the whole book (BookCacheManager, shown by the progress bar) up to the page shown. */
    public void reloadPages() {
        BookUtils.updateReadPosition(bookPageStoreList, currentIndex, pagePos);
    }

    private void updateBookPageCount() {
        // Sums the pages of laid-out chapters only, so the total stays short until all chapters
        // are laid out: chapters of 3 and 5 pages plus one not laid out give 8.
        int total = 0;
        for (int i = 0; i < bookPageStoreList.size(); i++) {
            if (hasPages(i)) {
                total += bookPageStoreList.get(i).getPageList().size();
            }
        }
        BookCacheManager.getInstance().setCurrentBookIndex(total);
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the current page again (its bookmark may have changed). */
    public void refreshPage() {
        // The bookmark flag is recomputed before the redraw; with no current page, only the redraw
        // happens.
        TxtPage page = currentPage();
        TxtChapter chapter = curChapter();
        if (page != null && chapter != null) {
            page.setCurrentPageHasBookMark(hasBookmark(chapter.getCatalogId(), page));
        }
        mPageView.drawCurPage();
    }

    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // The background goes down first, so a missing page shows as a blank page.
        canvas.drawColor(bgColor);
        TxtPage page = currentPage();
        if (page == null) {
            return;
        }
        // The chapter title goes at the left of the top margin, vertically centred in it; the page
        // tip, such as 3/12, goes at the right of the bottom margin.
        float tipY = marginHeight / 2f + tipPaint.getTextSize() / 2;
        if (!TextUtils.isEmpty(page.getTitle())) {
            canvas.drawText(page.getTitle(), marginWidth, tipY, tipPaint);
        }
        String pageTip = (pagePos + 1) + "/" + currentPageCount();
        canvas.drawText(pageTip, displayWidth - marginWidth - tipPaint.measureText(pageTip),
                displayHeight - marginHeight / 2f + tipPaint.getTextSize() / 2, tipPaint);
        if (page.isCurrentPageHasBookMark()) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(Color.rgb(0xE0, 0x3C, 0x31));
            // The bookmark is a filled block in the top margin at the right, one text size wide
            // and 80% of the margin high.
            canvas.drawRect(displayWidth - marginWidth - textSize, 0, displayWidth - marginWidth, marginHeight * 0.8f, shapePaint);
        }
        // Each line is drawn by kind: a URL means a picture, the table flag a table, and anything
        // else text.
        for (TxtLine line : page.getLines()) {
            if (!TextUtils.isEmpty(line.getPicUrl())) {
                drawPicture(canvas, line, page.getPosition());
            } else if (line.isTable()) {
                drawTable(canvas, line);
            } else {
                drawTextLine(canvas, line);
            }
        }
    }

    private void drawTextLine(Canvas canvas, TxtLine line) {
        String txt = line.getTxt();
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        Paint paint = line.getIndex() < 0 ? titlePaint : textPaint;
        // The baseline sits the paint's descent above the line's bottom, so descenders stay inside
        // the line box.
        float baseline = line.getBottom() - paint.descent();
        canvas.drawText(txt, line.getLeft(), baseline, paint);
        if (line.isLink()) {
            // The link's characters are drawn again over the plain text in the link colour,
            // clamped into the text; textPaint is shared, so its colour is put back straight
            // after.
            int from = Math.max(0, Math.min(line.getLinkStart(), txt.length()));
            int to = Math.max(from, Math.min(line.getLinkEnd(), txt.length()));
            textPaint.setColor(linkColor);
            canvas.drawText(txt, from, to, charX(line, from), baseline, textPaint);
            textPaint.setColor(textColor);
        }
        if (line.isNoteLine() && line.getTxtNoteLineList() != null) {
            shapePaint.setColor(noteColor);
            // Underline thickness follows the text size, at least 2px: 48px text gives 4px.
            shapePaint.setStrokeWidth(Math.max(2, textSize / 12f));
            for (BookNoteLineRecordBean note : line.getTxtNoteLineList()) {
                int from = Math.max(0, note.getNoteStartIndex() - line.getCharStart());
                // Only the note's part on this line is underlined, just below the line in its gap;
                // an empty part draws nothing.
                int to = Math.min(txt.length(), note.getNoteEndIndex() - line.getCharStart());
                if (to > from) {
                    float y = line.getBottom() + lineSpacing / 3;
                    canvas.drawLine(charX(line, from), y, charX(line, to), y, shapePaint);
                }
            }
        }
    }

    private void drawPicture(Canvas canvas, TxtLine line, int pageIndex) {
        RectF rect = new RectF(line.getLeft(), line.getTop(), line.getRight(), line.getBottom());
        Bitmap picture = BookImageLoader.getInstance().getBitmap(line.getPicUrl());
        if (picture != null) {
            // The picture is scaled to fit inside the box with its aspect kept, centred across and
            // aligned to the top: 400 by 300 into 984 by 738 scales by 2.46.
            float scale = Math.min(rect.width() / picture.getWidth(), rect.height() / picture.getHeight());
            float w = picture.getWidth() * scale;
            float h = picture.getHeight() * scale;
            RectF dst = new RectF(rect.centerX() - w / 2, rect.top, rect.centerX() + w / 2, rect.top + h);
            canvas.drawBitmap(picture, null, dst, null);
            return;
        }
        // Not loaded yet: a grey placeholder fills the box, and the image is requested for this
        // chapter and page.
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.argb(0x33, 0x88, 0x88, 0x88));
        canvas.drawRect(rect, shapePaint);
        int chapterIndex = currentIndex;
        BookImageLoader.getInstance().loadImage(line.getPicUrl(), chapterIndex, pageIndex, new BookImageCallBack() {
            @Override
            public void onBitmapCallBack(int chapterPosition, int pagePosition, Bitmap bitmap) {
                // Redraws only when the chapter and page that asked are still the ones shown;
                // otherwise nothing is redrawn.
                if (bitmap != null && chapterPosition == currentIndex && pagePosition == pagePos) {
                    mPageView.drawCurPage();
                }
            }
        });
    }

    private void drawTable(Canvas canvas, TxtLine line) {
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeWidth(1);
        shapePaint.setColor(textColor);
        List<List<String>> rows = line.getTableData();
        float top = line.getTop();
        // The row height is the block height shared by the row count, which comes to twice the
        // text size as laid out.
        float rowHeight = line.getHeight() / Math.max(1, line.getTableRowHeightList().size());
        // Without row data, only the outline and a centred label are drawn.
        if (rows == null || rows.isEmpty()) {
            // a table too large for the page opens in the table page when tapped
            canvas.drawRect(line.getLeft(), top, line.getRight(), line.getBottom(), shapePaint);
            String tip = "表格";
            canvas.drawText(tip, line.getLeft() + (line.getWidth() - textPaint.measureText(tip)) / 2,
                    line.getBottom() - (rowHeight - textSize) / 2 - textPaint.descent(), textPaint);
            return;
        }
        for (List<String> row : rows) {
            // Each row divides the full width equally among its own cells, so rows with different
            // cell counts have different columns.
            float cellWidth = line.getRowWidth() / Math.max(1, row.size());
            for (int c = 0; c < row.size(); c++) {
                float left = line.getLeft() + c * cellWidth;
                canvas.drawRect(left, top, left + cellWidth, top + rowHeight, shapePaint);
                String cell = row.get(c) == null ? "" : row.get(c);
                // Cell text is centred across the cell, with its baseline placed so the text size
                // sits centred in the row height.
                canvas.drawText(cell, left + (cellWidth - textPaint.measureText(cell)) / 2,
                        top + rowHeight - (rowHeight - textSize) / 2 - textPaint.descent(), textPaint);
            }
            top += rowHeight;
        }
        // shapePaint is shared with the bookmark, placeholder and underline drawing, so its style
        // goes back to fill.
        shapePaint.setStyle(Paint.Style.FILL);
    }
}

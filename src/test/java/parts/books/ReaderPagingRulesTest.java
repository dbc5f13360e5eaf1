/*
 * Lays out a two-chapter book in a 320 by 480 page view through PageLoader and checks the pages it
 * yields. openBook measures and lays out the view, sets the text size, hands the loader a BookBean
 * whose chapters are HTML paragraphs with element ids, starts loading and drains the main looper
 * so the layout has finished before getBookPageStoreList is read. The first test rebuilds every
 * paragraph from its lines' record ids and start indexes, then lays the book out again at a larger
 * size. The second saves a bookmark in BookDataLoader before opening the book, then moves through
 * the book's pages by the page count held in BookCacheManager.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cydetec.zhidao.book.model.BookMarkBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookBean;
import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.book.ui.reader.bean.TxtPage;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.page.PageView;
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookcache.BookCacheManager;

/**
 * The reader's paging rules (PageLoader): a chapter's paragraphs are broken into lines that fit the page's
 * width and filled into pages that fit its height, keeping every character in order; a larger text size takes
 * more pages; a bookmark stands on the page of its anchor paragraph; the progress bar's book page number maps
 * onto a chapter and a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPagingRulesTest {

    /**
     * P1 repeats a 16-character phrase 40 times (640 characters) and P2 a 17-character one (680
     * characters), far more than one 320-pixel line holds, so every paragraph wraps onto many
     * lines.
     */
    private static final String P1 = repeat("经纪人每天先看新增房源再回访客户", 40);
    private static final String P2 = repeat("带看之后整理客户需求并约下一次见面", 40);
    /**
     * Chapter one's paragraphs alternate P1 and P2, even indexes taking P1, with ids c1-1 up to
     * c1-10.
     */
    private static final int PARAGRAPHS = 10;

    @Test
    public void paragraphsFillPagesInOrderWithinThePageAndLargerTextTakesMorePages() {
        PageLoader loader = openBook(900);
        // Index 0 is chapter one; its pages are already built because openBook drained the looper.
        List<TxtPage> pages = loader.getBookPageStoreList().get(0).getPageList();
        assertTrue("a long chapter takes several pages", pages.size() > 1);

        // One builder per paragraph collects the text reassembled from its lines.
        List<StringBuilder> texts = new ArrayList<>();
        for (int i = 0; i < PARAGRAPHS; i++) {
            texts.add(new StringBuilder());
        }
        int lastParagraph = 0;
        for (TxtPage page : pages) {
            for (TxtLine line : page.getLines()) {
                // Every line's box must stay inside the 320 by 480 view.
                assertTrue("inside the page", line.getBottom() <= 480 && line.getTop() >= 0);
                assertTrue("inside the width", line.getRight() <= 320);
                // Lines without a record id belong to no paragraph and are skipped.
                if (line.getRecordId() == null) {
                    continue;
                }
                // Chapter one's ids are "c1-" plus a 1-based number, so substring(3) keeps the
                // number: "c1-10" gives 10, index 9.
                int paragraph = Integer.parseInt(line.getRecordId().substring(3)) - 1;
                // Many lines share one paragraph, so the index may repeat but never go back.
                assertTrue("paragraphs in order", paragraph >= lastParagraph);
                lastParagraph = paragraph;
                StringBuilder text = texts.get(paragraph);
                // A line must begin where its paragraph's text so far ends: after a first line of
                // 20 characters, the next line's start index must be 20.
                assertEquals("lines follow each other", text.length(), line.getLineStartIndex());
                text.append(line.getTxt());
            }
        }
        // Each rebuilt paragraph must equal its source exactly, so no character is lost, doubled
        // or reordered at a break.
        for (int i = 0; i < PARAGRAPHS; i++) {
            assertEquals(i % 2 == 0 ? P1 : P2, texts.get(i).toString());
        }

        // Same second argument, text size 48 instead of 16; updatePage and the looper drain lay
        // the chapter out again, and it must take more pages.
        loader.setTextSize(48, 0.5f);
        loader.updatePage(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.getBookPageStoreList().get(0).getPageList().size() > pages.size());
    }

    @Test
    public void aBookmarkStandsOnThePageOfItsParagraphAndTheProgressBarsPageNumberOpensItsPage() {
        // The mark names chapter 902 and, by its element id, that chapter's only paragraph.
        BookMarkBean mark = new BookMarkBean();
        mark.setChapterId("902");
        mark.setId("c2-1");
        mark.setMarkId(77);
        // Saved before the book opens, so the mark is already stored when the pages are built.
        BookDataLoader.getInstance().saveBookMark("902", new ArrayList<>(Arrays.asList(mark)));

        PageLoader loader = openBook(901);
        List<TxtPage> first = loader.getBookPageStoreList().get(0).getPageList();
        List<TxtPage> second = loader.getBookPageStoreList().get(1).getPageList();
        // Chapter one holds no paragraph with a mark.
        for (TxtPage page : first) {
            assertFalse(page.isCurrentPageHasBookMark());
        }
        // c2-1 is chapter two's first paragraph, so the mark lands on its first page.
        assertTrue(second.get(0).isCurrentPageHasBookMark());

        // the whole book's page count goes to the progress bar; its page n is the chapter and page it counts to
        assertEquals(first.size() + second.size(), BookCacheManager.getInstance().getCurrentBookIndex());
        // Book page numbers count from 1 across both chapters: with N pages in chapter one, page
        // N+1 is chapter 1, page 0, the page carrying the mark; hideMenu opens the page set in the
        // count.
        BookCacheManager.getInstance().setMaxBookCount(first.size() + 1);
        loader.hideMenu();
        assertEquals(1, loader.chapterPosition());
        assertEquals(0, loader.pagePosition());
        assertTrue(loader.currentPage().isCurrentPageHasBookMark());
        // Page 2 falls inside chapter one, so it opens chapter 0, page 1.
        BookCacheManager.getInstance().setMaxBookCount(2);
        loader.hideMenu();
        assertEquals(0, loader.chapterPosition());
        assertEquals(1, loader.pagePosition());
    }

    /** A page view of 320 x 480 with a two-chapter book laid out in it. */
    private static PageLoader openBook(int bookId) {
        // Exact measure specs and a layout give the loader a real 320 by 480 page before any text
        // is set.
        PageView view = new PageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        PageLoader loader = view.getPageLoader();
        loader.setTextSize(16, 0.5f);
        BookBean book = new BookBean();
        book.setId("" + bookId);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < PARAGRAPHS; i++) {
            html.append("<p id=\"c1-").append(i + 1).append("\">").append(i % 2 == 0 ? P1 : P2).append("</p>");
        }
        book.setBookChapterList(Arrays.asList(
                chapter(bookId, "901", "第一章", html.toString()),
                chapter(bookId, "902", "第二章", "<p id=\"c2-1\">" + P2 + "</p>")));
        loader.setBook(book);
        // Loading runs through the main looper; idling it here returns a loader whose pages are
        // all built.
        loader.startLoading();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    /**
     * The chapter carries its book id, catalogue id, title and raw HTML content for the loader to
     * split into paragraphs.
     */
    private static TxtChapter chapter(int bookId, String id, String title, String html) {
        TxtChapter chapter = new TxtChapter();
        chapter.setBookId("" + bookId);
        chapter.setCatalogId(id);
        chapter.setTitle(title);
        chapter.setContent(html);
        return chapter;
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }
}

/*
 * The book reader is opened from book 501's detail through BooksTestSupport, and bookmarks are
 * driven through the tool bar's listener, the detail screen's start button, and raw touch events
 * on the page view. Each test waits on the page's local bookmark flag and on the backend's
 * ebookMarks records together, so a mark counts only when both agree. The bulk test inserts its
 * own records and removes them and the local copy in a finally block.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static parts.books.BooksTestSupport.waitUntil;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.ViewModelProviders;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.page.PageView;
import com.cydetec.zhidao.book.ui.reader.widget.ReadToolView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.display.DisplayUtil;
import app.share.ClickUtil;
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader;
import ebook.viewmodel.EBookDetailViewModel;
import stubs.backend.Backend;
import stubs.backend.Json;

/**
 * A bookmark on a reader page: the tool bar's mark button saves one on the page's first paragraph (on the server,
 * with that paragraph's text as its remark) and the page shows it; pressed again on that page, it deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBookmarkTest {

    @Test
    public void aPageIsMarkedAndUnmarked() throws Exception {
        Backend backend = BooksTestSupport.backend();
        BooksTestSupport.signIn();
        // The loader gives direct access to the current chapter and page of the opened reader.
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        ReadToolView tool = reader.findViewById(R.id.read_setting);
        String catalogId = loader.curChapter().getCatalogId();
        // The page must start unmarked, or the first press below would delete instead of add.
        assertFalse(loader.currentPage().isCurrentPageHasBookMark());

        // The same call toggles, so the second press below deletes the mark this one adds.
        tool.toolListener.onShareClicked();
        waitUntil("the page marked", () -> loader.currentPage().isCurrentPageHasBookMark());
        List<JsonObject> marks = backend.store().where("ebookMarks", "catalogId", catalogId);
        assertEquals(1, marks.size());
        String firstParagraph = BooksTestSupport.text(loader.currentPage());
        // The stored remark only needs to appear within the page's text.
        assertTrue(firstParagraph.contains(marks.get(0).get("remark").getAsString()));

        tool.toolListener.onShareClicked();
        // Waits for the page flag and the server record to clear together.
        waitUntil("the mark deleted", () -> !loader.currentPage().isCurrentPageHasBookMark()
                && backend.store().where("ebookMarks", "catalogId", catalogId).isEmpty());
    }

    @Test
    public void eachStartOfReadingLoadsEveryPageOfBookmarks() throws Exception {
        Backend backend = BooksTestSupport.backend();
        BooksTestSupport.signIn();
        // more marks than one page of 120 holds, all on one chapter
        for (int i = 0; i < 130; i++) {
            // ctime rises by 1 per mark, keeping the 130 records distinct; with pages of 120,
            // getting all of them takes two requests, 120 then 10.
            backend.store().insert("ebookMarks", Json.obj("userId", 1001L, "ebookId", "501", "catalogId", "5021",
                    "catalogName", "第三章 税费速算", "remark", "mark " + i, "ctime", 1700000000000L + i));
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                    new Intent(app, BookDetailActivity.class).putExtra("bookId", 501)).setup().get();
            EBookDetailViewModel model = ViewModelProviders.of(detail).get(EBookDetailViewModel.class);
            waitUntil("the book's detail", () -> model.getBookDetail() != null);
            // The static last-click time is zeroed before each click, so the second start is not
            // measured against the first one's time.
            Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            for (int start = 1; start <= 2; start++) {
                // Emptying the local marks first means that reaching 130 shows this start loaded
                // both pages again, not that the previous start's marks remained.
                BookDataLoader.getInstance().saveBookMark("5021", new ArrayList<>());
                last.setLong(null, 0L);
                detail.findViewById(R.id.tv_start_read).performClick();
                waitUntil("all 130 marks at start " + start,
                        () -> BookDataLoader.getInstance().getBookMarkByChapterId("5021").size() == 130);
            }
        } finally {
            // Removes every chapter 5021 mark, which covers the ones inserted above, and empties
            // the local copy so later tests start clean.
            backend.store().remove("ebookMarks", m -> "5021".equals(Json.str(m, "catalogId")));
            BookDataLoader.getInstance().saveBookMark("5021", new ArrayList<>());
        }
    }

    @Test
    public void aPullOfTheMarkBarTakenBackBeforeReleaseMarksNothing() throws Exception {
        Backend backend = BooksTestSupport.backend();
        BooksTestSupport.signIn();
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        PageView pageView = reader.findViewById(R.id.page_view);
        String catalogId = loader.curChapter().getCatalogId();
        // The middle of the page, with only y changing below.
        float x = pageView.getWidth() / 2f;
        // Steps in dp keep the pull the same length on any screen density.
        int step = DisplayUtil.dpToPx(20);
        long t = SystemClock.uptimeMillis();
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // down far enough for "松手添加书签" (the bar moves half the finger's way), then back up to "下拉添加书签"
        int[] ys = {10 + step, 10 + 2 * step, 10 + 5 * step, 10 + 8 * step, 10 + 11 * step, 10 + 2 * step};
        // The deepest move is 10 + 11 steps, 220dp of finger travel and so 110dp of bar; the last
        // goes back to 10 + 2 steps, 40dp of finger and 20dp of bar.
        for (int y : ys) {
            pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Released at the starting height, after the pull was taken back.
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        long end = System.currentTimeMillis() + 1_500; // the bar springs back; a mark would be sent and answered
        // Waiting on elapsed time lets background work run for 1.5 seconds before the negative
        // asserts.
        waitUntil("the release", () -> System.currentTimeMillis() > end);
        assertFalse(loader.currentPage().isCurrentPageHasBookMark());
        assertTrue(backend.store().where("ebookMarks", "catalogId", catalogId).isEmpty());
    }
}

/*
 * Drives the book reader end to end under Robolectric. Each test signs in, gets the reader intent
 * through the detail of book 501 with BooksTestSupport, opens BookReaderActivity and then works on
 * its PageView, its PageLoader and its tool views. Results are checked against the loader's
 * chapter and page positions, the text of the current page, the BookCacheManager singleton and
 * rows in the backend store. BookCacheManager and PageStyle.INSTANCE keep their state from one
 * test to the next, so the settings test writes the size and the scheme back before it ends.
 * Signing in has to come before the detail intent is built, because the reader opens on whatever
 * that step leaves in the cache.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.books.BooksTestSupport.tap;
import static parts.books.BooksTestSupport.text;
import static parts.books.BooksTestSupport.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.page.PageView;
import com.cydetec.zhidao.book.ui.reader.widget.ReadSettingView;
import com.cydetec.zhidao.book.ui.reader.widget.ReadToolView;
import com.cydetec.zhidao.book.ui.web.BookWebViewActivity;
import com.google.gson.JsonObject;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.bookcache.BookCacheManager;
import app.display.DisplayUtil;

/**
 * Reading a book as the app opens it: the book detail's "start reading" downloads and decrypts the chapters
 * from the backend stand-in, caches them and routes to the reader, which lays the chapter out in pages, shows
 * the chapter where the reader left off, turns pages on taps and keeps where the reading stops; its settings
 * change the text size (the pages are laid out anew) and the theme; a search in the book lists where the text
 * stands and opens that page; a table on a page opens in the book's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    /**
     * Opens the reader from the detail and checks that it lands on the cached chapter with the
     * store's first paragraph shown. It then turns one page forward and one back by taps, and
     * checks that destroying the activity writes the chapter and page positions into the book
     * cache.
     */
    @Test
    public void theDetailsReadActionOpensTheReaderWhichShowsTheChapterAndTurnsPages() throws Exception {
        BooksTestSupport.signIn();
        // The detail's read action hands the book id on as an int extra; -1 is only the default
        // returned when the extra is missing.
        Intent intent = BooksTestSupport.readerIntentFromDetail(501);
        assertEquals(501, intent.getIntExtra("bookId", -1));

        // the detail put the chapter last read (the server's record) into the book cache: the reader opens it
        int chapterIndex = BookCacheManager.getInstance().getChapterIndex("501");
        // The controller is kept so that the lifecycle can be driven to destroy at the end of the
        // test.
        ActivityController<BookReaderActivity> controller = BooksTestSupport.openReader(intent);
        BookReaderActivity reader = controller.get();
        PageView pageView = reader.findViewById(R.id.page_view);
        PageLoader loader = pageView.getPageLoader();
        assertEquals(chapterIndex, loader.chapterPosition());
        assertEquals(5, loader.getChapterList().size());
        String catalogId = loader.curChapter().getCatalogId();
        // The row is looked up by the current chapter's catalog id, parsed to a long to match the
        // numeric column in the store, and its HTML gives the text the page is expected to hold.
        JsonObject chapter = BooksTestSupport.backend().store().where("ebookChapters", "catalogId",
                Long.parseLong(catalogId)).get(0);
        // Jsoup's text() collapses whitespace, so the expected value is the plain text of the
        // first paragraph, which has to appear somewhere in the laid-out page.
        String firstParagraph = Jsoup.parse(chapter.get("html").getAsString()).select("p").first().text();
        String shown = text(loader.currentPage());
        // The page text is passed as the assertion message, so a failure shows what the page
        // actually held.
        assertTrue(shown, shown.contains(firstParagraph));

        // a tap on the right turns forward, on the left back
        int page = loader.pagePosition();
        // A tap at 90% of the width and half the height lands on the right side; the tap at 10%
        // below lands on the left.
        tap(pageView, pageView.getWidth() * 0.9f, pageView.getHeight() * 0.5f);
        // On a chapter's last page a forward turn moves to a later chapter instead of a later
        // page, so either position growing passes.
        assertTrue(loader.chapterPosition() > chapterIndex || loader.pagePosition() > page);
        assertNotEquals(shown, text(loader.currentPage()));
        tap(pageView, pageView.getWidth() * 0.1f, pageView.getHeight() * 0.5f);
        // The back tap must restore both positions and the exact same text, including when the
        // forward turn had crossed into the next chapter.
        assertEquals(chapterIndex, loader.chapterPosition());
        assertEquals(page, loader.pagePosition());
        assertEquals(shown, text(loader.currentPage()));

        // where the reading stops is kept in the book cache
        tap(pageView, pageView.getWidth() * 0.9f, pageView.getHeight() * 0.5f);
        // The positions are read after one more forward turn, so the values saved on destroy
        // differ from the ones the detail put in the cache when the reader opened.
        int chapterRead = loader.chapterPosition();
        int pageRead = loader.pagePosition();
        // Pause, stop and destroy run in that order, and the cache is read only after destroy has
        // run.
        controller.pause().stop().destroy();
        assertEquals(chapterRead, BookCacheManager.getInstance().getChapterIndex("501"));
        assertEquals(pageRead, BookCacheManager.getInstance().getChapterPageIndex("501"));
    }

    /**
     * Pages forward until the chapter changes, leaves the reader and opens it again from the
     * detail. The reopened reader must show the chapter that was current on leaving, compared by
     * catalog id.
     */
    @Test
    public void reopenedFromTheDetailTheBookOpensWhereTheReadingStopped() throws Exception {
        BooksTestSupport.signIn();
        ActivityController<BookReaderActivity> controller =
                BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501));
        PageLoader loader = BooksTestSupport.loader(controller.get());
        PageView pageView = controller.get().findViewById(R.id.page_view);
        int opened = loader.chapterPosition();
        // pages on (taps on the right) into the next chapter, then leaves the reader
        for (int i = 0; i < 20 && loader.chapterPosition() == opened; i++) {
            tap(pageView, pageView.getWidth() * 0.9f, pageView.getHeight() * 0.5f);
        }
        // If twenty taps never leave the opening chapter, the loop ends anyway and the assertion
        // below fails, so the test cannot page on without limit.
        String chapterRead = loader.curChapter().getCatalogId();
        assertNotEquals(opened, loader.chapterPosition());
        controller.pause().stop().destroy();

        // This second open goes through the detail again, so it passes only if the chapter the
        // detail hands to the reader is the one the reader saved on destroy.
        BookReaderActivity again = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        assertEquals(chapterRead, BooksTestSupport.loader(again).curChapter().getCatalogId());
    }

    /**
     * Moves the text-size slider to its end and then picks the night theme. Checks that the layout
     * and the stored style follow each change while the chapter index stays the same.
     */
    @Test
    public void theSettingsChangeTheTextSizeAndTheThemeOfThePages() throws Exception {
        BooksTestSupport.signIn();
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        int chapterIndex = loader.chapterPosition();
        ReadSettingView settings = reader.findViewById(R.id.read_setting_view);

        // the largest text size on the slider: the chapter is laid out again in it, at the same place
        SeekBar slider = settings.findViewById(R.id.seek_bar);
        // setProgress does not deliver a touch end, so the listener's onStopTrackingTouch is
        // called by hand; in this test, progress 100 results in a stored size of 24.
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The new layout is asynchronous. The wait ends only when the loader is idle, the stored
        // size is 24 and a text line's height equals 24dp in pixels, so a changed setting without
        // the new layout does not pass.
        waitUntil("the pages in the new size", () -> !loader.isBusy() && PageStyle.INSTANCE.getCurrentTextSize() == 24
                && textLine(loader).getHeight() == DisplayUtil.dpToPx(24));
        assertEquals(chapterIndex, loader.chapterPosition());

        // the night theme keeps the text size
        settings.findViewById(R.id.rl_color_night).performClick();
        // Idling the main looper runs the work the click posted before the colour type is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("color_night", PageStyle.INSTANCE.getCurrentColorType());
        assertEquals(24, PageStyle.INSTANCE.getCurrentTextSize());
        // The line height is cast to int so it can be compared with the int that dpToPx returns.
        assertEquals(DisplayUtil.dpToPx(24), (int) textLine(loader).getHeight());

        // PageStyle.INSTANCE outlives the test, so the size 16 and the grey day scheme are written
        // back for the tests that follow.
        PageStyle.INSTANCE.saveCurrentTextSize(16);
        PageStyle.INSTANCE.saveCurrentColorScheme("color_day_grey");
    }

    /**
     * Looks through the chapters for a table line on a page, taps the centre of that line and
     * checks that the started web activity loads HTML containing the expected table cell.
     */
    @Test
    public void aTableTappedOnAPageOpensInTheBookWebPage() throws Exception {
        BooksTestSupport.signIn();
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        PageView pageView = reader.findViewById(R.id.page_view);
        TxtLine table = null;
        // Only the page shown after each openChapter is scanned. The loop stops after the first
        // chapter that has a table line, keeping the last such line on that page; if no chapter
        // has one, table stays null and the tap below throws.
        for (int i = 0; table == null && i < loader.getChapterList().size(); i++) {
            loader.openChapter(i);
            for (TxtLine line : loader.currentPage().getLines()) {
                if (line.isTable()) {
                    table = line;
                }
            }
        }
        // The tap goes to the centre of the line's bounds, so the page's hit test has to map those
        // coordinates back onto that line.
        tap(pageView, (table.getLeft() + table.getRight()) / 2, (table.getTop() + table.getBottom()) / 2);
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the web activity is
        // built from the intent and set up to load its content.
        BookWebViewActivity page = Robolectric.buildActivity(BookWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        // The shadow keeps the data last passed to loadDataWithBaseURL, which is where the table's
        // HTML is checked.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<td>门店</td>"));
    }

    /**
     * Searches the book for a term through the tool view and expects exactly one hit, in one
     * chapter. It then selects that hit and checks that the loader shows the chapter and page
     * holding the term.
     */
    @Test
    public void aSearchInTheBookListsTheTextFoundAndOpensItsPage() throws Exception {
        BooksTestSupport.signIn();
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        ReadToolView tool = reader.findViewById(R.id.read_setting);

        ((EditText) tool.findViewById(R.id.et_reader_search)).setText("契税");
        tool.findViewById(R.id.tv_search_submit).performClick();
        // The results are read from BookCacheManager right after the click with no wait, so the
        // search has finished by the time performClick returns.
        List<BookSearchBean> found = BookCacheManager.getInstance().getSearchResults();
        assertEquals(1, found.size());
        assertEquals("第三章 税费速算", found.get(0).getChapterName());
        assertTrue(found.get(0).getAllContent().contains("契税"));

        // The selection listener is called directly instead of tapping a result row; the 500 ms of
        // looper time that follow let the posted chapter opening run.
        tool.toolListener.onSearchResultSelected(found.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("5021", loader.curChapter().getCatalogId());
        assertTrue(text(loader.currentPage()).contains("契税按房屋面积与套数计算"));
    }

    /**
     * Opens chapter index 4 and shows the tools, then opens the contents and expands a part. After
     * the contents are closed and opened again, the title of the chapter being read must keep its
     * marked text colour.
     */
    @Test
    public void theContentsReopenedAfterAPartIsOpenedMarkTheChapterRead() throws Exception {
        BooksTestSupport.signIn();
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        ReadToolView tool = reader.findViewById(R.id.read_setting);
        RecyclerView contents = tool.findViewById(R.id.rv_contents);
        View contentsButton = tool.findViewById(R.id.ll_contents);
        PageView pageView = reader.findViewById(R.id.page_view);
        // Index 4 is the last of the book's five chapters and carries catalog id 5021, the same
        // chapter the search test lands on.
        loader.openChapter(4);
        assertEquals("5021", loader.curChapter().getCatalogId());
        // a tap in the middle shows the tools
        tap(pageView, pageView.getWidth() * 0.5f, pageView.getHeight() * 0.5f);

        contentsButton.performClick();
        // The catalogue loads asynchronously. Five items are awaited, then 500 ms of looper time
        // let the list lay out its rows so the view holders below exist.
        waitUntil("the catalogue", () -> contents.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the second part opens, which lists the parts and its chapter alone
        contents.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_expand_first).performClick();
        assertEquals(3, contents.getAdapter().getItemCount());
        // the contents close and open again
        contentsButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        contentsButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the chapter read is marked in the list
        TextView read = null;
        // Only rows laid out as children of the list are searched; if the chapter's row is not
        // among them, read stays null and the assertion throws.
        for (int i = 0; i < contents.getChildCount(); i++) {
            TextView title = contents.getChildAt(i).findViewById(R.id.tv_contents);
            if (title.getText().toString().equals("第三章 税费速算")) {
                read = title;
            }
        }
        // The expected colour is compared as a raw int against getCurrentTextColor.
        assertEquals(-13602058, read.getCurrentTextColor());
    }

    /**
     * Returns the first line on the current page that has a record id; the settings test measures
     * this line's height against the text size. Fails the test if the page has no such line.
     */
    private static TxtLine textLine(PageLoader loader) {
        for (TxtLine line : loader.currentPage().getLines()) {
            if (line.getRecordId() != null) {
                return line;
            }
        }
        throw new AssertionError("no text on the page");
    }
}

package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static parts.books.BooksTestSupport.waitUntil;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.widget.ReadToolView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.Backend;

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
        BookReaderActivity reader = BooksTestSupport.openReader(BooksTestSupport.readerIntentFromDetail(501)).get();
        PageLoader loader = BooksTestSupport.loader(reader);
        ReadToolView tool = reader.findViewById(R.id.read_setting);
        String catalogId = loader.curChapter().getCatalogId();
        assertFalse(loader.currentPage().isCurrentPageHasBookMark());

        tool.toolListener.onShareClicked();
        waitUntil("the page marked", () -> loader.currentPage().isCurrentPageHasBookMark());
        List<JsonObject> marks = backend.store().where("ebookMarks", "catalogId", catalogId);
        assertEquals(1, marks.size());
        String firstParagraph = BooksTestSupport.text(loader.currentPage());
        assertTrue(firstParagraph.contains(marks.get(0).get("remark").getAsString()));

        tool.toolListener.onShareClicked();
        waitUntil("the mark deleted", () -> !loader.currentPage().isCurrentPageHasBookMark()
                && backend.store().where("ebookMarks", "catalogId", catalogId).isEmpty());
    }
}

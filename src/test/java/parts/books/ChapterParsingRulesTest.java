/*
 * Checks how BookDataUtils.getBookPrepareList and BookContentParser.parseBookHooks turn short HTML
 * strings into hooks. Each hook has a type and holds a text list, an image bean or a table bean.
 * The last boolean argument chooses between a full pass, which reads styles, links, alignment and
 * notes, and a quick pass that leaves them out. Notes come from the BookCacheManager singleton,
 * cached for a book id and matched by chapter id, and the cache is cleared after every test so
 * notes do not carry over.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookHookBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookNoteLineRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTableBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTextBean;
import com.cydetec.zhidao.book.ui.reader.page.BookContentParser;
import com.cydetec.zhidao.book.ui.reader.page.BookDataUtils;
import app.bookcache.BookCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules by which the reader turns a decrypted chapter (HTML) into blocks: runs of paragraphs, images and
 * tables; alignment, bold/italic ranges, link ranges and the notes drawn on a paragraph.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterParsingRulesTest {

    @After
    public void clearNotes() {
        BookCacheManager.getInstance().clearNoteCache();
    }

    /**
     * The two paragraphs before the first image form one text hook. The image inside the second
     * paragraph ends that hook, the div's image makes a hook of its own, the third paragraph
     * starts a new text hook and the table comes last: five hooks, with type 1 for text, 2 for
     * images and 3 for tables.
     */
    @Test
    public void paragraphsAreGroupedBetweenImagesAndTablesInDocumentOrder() {
        String html = "<p id=\"a\">one</p><p id=\"b\">two<img src=\"x.png\" width=\"30\"></p>"
                + "<div><img src=\"y.png\"></div><p id=\"c\">three</p>"
                + "<table><tr><td>k</td><td>v</td></tr></table>";
        List<BookHookBean> hooks = BookDataUtils.getBookPrepareList(html, "501", "5011", false);
        assertEquals(5, hooks.size());
        assertEquals(1, hooks.get(0).getHookType());
        assertEquals(Arrays.asList("one", "two"), texts(hooks.get(0)));
        assertEquals(2, hooks.get(1).getHookType());
        assertEquals("x.png", hooks.get(1).getImgBean().getImgUrl());
        // The width is kept as the attribute's string; a missing height attribute gives null, not
        // a default value.
        assertEquals("30", hooks.get(1).getImgBean().getImgWidth());
        assertNull(hooks.get(1).getImgBean().getImgHeight());
        assertEquals("y.png", hooks.get(2).getImgBean().getImgUrl());
        assertEquals(Arrays.asList("three"), texts(hooks.get(3)));
        assertEquals(3, hooks.get(4).getHookType());
    }

    @Test
    public void stylesLinksAndAlignmentAreReadOnlyOutsideQuickLook() {
        String html = "<p id=\"p\" style=\"text-align: center\">ab<strong>cd<em>ef</em></strong>"
                + "<a href=\"u\">gh</a><span><a href=\"n\">ij</a></span></p>";
        // Passing true runs the full pass, which is the only one that fills style, link and
        // alignment fields.
        BookTextBean text = BookDataUtils.getBookPrepareList(html, "501", "1", true).get(0).getTextList().get(0);
        assertTrue(text.isCenter());
        assertFalse(text.isRight());
        // strong over "cdef" [2,6); em inside strong is bold-italic [4,6).
        assertEquals(1, text.getBoldList().size());
        assertEquals(2, text.getBoldList().get(0).getStart());
        assertEquals(6, text.getBoldList().get(0).getEnd());
        assertEquals(4, text.getBoldItalicList().get(0).getStart());
        // The em's text lies entirely inside strong, so it goes only to the bold-italic list; with
        // no purely italic text, the italic list stays null rather than empty.
        assertNull(text.getItalicList());
        // Only the top-level link gets a range; the one nested in a span is skipped.
        assertTrue(text.isHyperLink());
        assertEquals(1, text.getLinkList().size());
        assertEquals("u", text.getLinkList().get(0).getLinkUrl());
        // Offsets count characters of the paragraph's shown text: "ab" plus "cdef" take six
        // characters, so the link's text sits at [6,8).
        assertEquals(6, text.getLinkList().get(0).getLinkStart());
        assertEquals(8, text.getLinkList().get(0).getLinkEnd());

        // With false the same paragraph has no link flag, and its style lists are null rather than
        // empty.
        BookTextBean quick = BookDataUtils.getBookPrepareList(html, "501", "1", false).get(0).getTextList().get(0);
        assertFalse(quick.isHyperLink());
        assertNull(quick.getBoldList());
    }

    @Test
    public void rangesOfAnIndentedParagraphFollowItsShownText() {
        // The newline and the indents collapse to single spaces, giving "ab cd ef", so bold sits
        // at [3,5) and the link at [6,8); counting on the raw HTML text would shift both by the
        // indent.
        String html = "<p id=\"p\">\n    ab <strong>cd</strong>\n    <a href=\"u\">ef</a></p>";
        BookTextBean text = BookDataUtils.getBookPrepareList(html, "501", "1", true).get(0).getTextList().get(0);
        assertEquals("ab cd ef", text.getContent());
        assertEquals(3, text.getBoldList().get(0).getStart());
        assertEquals(5, text.getBoldList().get(0).getEnd());
        assertEquals(6, text.getLinkList().get(0).getLinkStart());
        assertEquals(8, text.getLinkList().get(0).getLinkEnd());
    }

    /**
     * Both top-level links get ranges here. "see " puts the first link at 4, and "see ab and "
     * puts the second at [11,13).
     */
    @Test
    public void theContentParserKeepsEveryLinkOfAParagraph() {
        String html = "<p id=\"p\">see <a href=\"u\">ab</a> and <a href=\"v\">cd</a></p>";
        BookTextBean text = BookContentParser.parseBookHooks(html, "501", "1", true).get(0).getTextList().get(0);
        assertEquals(2, text.getLinkList().size());
        assertEquals("u", text.getLinkList().get(0).getLinkUrl());
        assertEquals(4, text.getLinkList().get(0).getLinkStart());
        assertEquals("v", text.getLinkList().get(1).getLinkUrl());
        assertEquals(11, text.getLinkList().get(1).getLinkStart());
        assertEquals(13, text.getLinkList().get(1).getLinkEnd());
    }

    /**
     * Four columns, four rows, a ten-character cell or a colspan each stop a table from being
     * shown as a grid. In the small case the short second row is padded with an empty string to
     * the header's two cells.
     */
    @Test
    public void onlySmallPlainTablesAreShownAsGrids() {
        BookTableBean small = table("<table><tr><th>a</th><th>b</th></tr><tr><td>1</td></tr></table>");
        assertTrue(small.isHasTable());
        assertEquals(Arrays.asList("1", ""), small.getTabList().get(1));

        assertFalse(table("<table><tr><td>1</td><td>2</td><td>3</td><td>4</td></tr></table>").isHasTable());
        assertFalse(table("<table><tr><td>1</td></tr><tr><td>2</td></tr><tr><td>3</td></tr><tr><td>4</td></tr></table>").isHasTable());
        assertFalse(table("<table><tr><td>0123456789</td></tr></table>").isHasTable());
        BookTableBean merged = table("<table><tr><td colspan=\"2\">a</td></tr></table>");
        assertFalse(merged.isHasTable());
        assertNull(merged.getTabList());
        // A merged table keeps no cell list, but its raw HTML is kept, starting at the table tag.
        assertTrue(merged.getTableHtml().startsWith("<table>"));
    }

    @Test
    public void notesAreMarkedInTheirParagraphsOfTheirChapter() {
        // Note 7 has one line, note 8 has lines in p1, p2 and p3, and note 9 belongs to chapter
        // 5012, so it must not mark anything in chapter 5011.
        BookNoteLineItemBean single = note(7, "5011", record("p1", "Ab"));
        BookNoteLineItemBean multi = note(8, "5011", record("p1", "cd"), record("p2", "xy"), record("p3", "ef"));
        BookNoteLineItemBean other = note(9, "5012", record("p1", "ab"));
        // The notes are cached under book 501 before parsing, because the parser reads them from
        // the cache.
        BookCacheManager.getInstance().cacheNoteLines("501", new ArrayList<>(Arrays.asList(single, multi, other)));

        String html = "<p id=\"p1\">ab cd ab cd</p><p id=\"p2\">xy xy</p><p id=\"p3\">ef ef</p>";
        List<BookTextBean> texts = BookDataUtils.getBookPrepareList(html, "501", "5011", true).get(0).getTextList();

        List<BookNoteLineRecordBean> p1 = texts.get(0).getNoteList();
        // A one-line note marks every occurrence (case-insensitive); the first line of a longer note
        // takes the last occurrence.
        assertEquals(3, p1.size());
        // In "ab cd ab cd", "Ab" matches at 0 and 6 when case is ignored, and note 8's first line
        // "cd" takes its last occurrence at 9; the marks come back listed by start.
        assertEquals(0, p1.get(0).getNoteStartIndex());
        assertEquals(6, p1.get(1).getNoteStartIndex());
        assertEquals(7L, p1.get(1).getNoteId());
        assertEquals(9, p1.get(2).getNoteStartIndex());
        assertEquals(8L, p1.get(2).getNoteId());
        // A middle line marks every occurrence, the last line only the first.
        assertEquals(2, texts.get(1).getNoteList().size());
        // "xy xy" gets two marks for note 8's middle line; "ef ef" gets one, at 0, for its last
        // line.
        assertEquals(1, texts.get(2).getNoteList().size());
        assertEquals(0, texts.get(2).getNoteList().get(0).getNoteStartIndex());
    }

    private static BookTableBean table(String html) {
        return BookDataUtils.getBookPrepareList(html, "501", "1", false).get(0).getTableBean();
    }

    private static List<String> texts(BookHookBean hook) {
        List<String> out = new ArrayList<>();
        for (BookTextBean t : hook.getTextList()) {
            out.add(t.getContent());
        }
        return out;
    }

    private static BookNoteRecordBean record(String uuid, String name) {
        BookNoteRecordBean r = new BookNoteRecordBean();
        r.setUuid(uuid);
        r.setName(name);
        return r;
    }

    /**
     * The records are kept in the order given, and that order decides which record counts as the
     * first, a middle or the last line of the note.
     */
    private static BookNoteLineItemBean note(long id, String chapterId, BookNoteRecordBean... lines) {
        BookNoteLineItemBean n = new BookNoteLineItemBean();
        n.setNoteId(id);
        n.setChapterId(chapterId);
        n.setLineList(new ArrayList<>(Arrays.asList(lines)));
        return n;
    }
}

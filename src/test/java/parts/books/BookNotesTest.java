/*
 * Runs one end-to-end note flow on book 501. A long press on a usable line of the reader writes a
 * note. The note is then found in the server's "ebookNotes" store and on the page as an underline.
 * Finally the note list screen, opened from the reader, deletes it. The comment text carries a
 * nanosecond suffix, so every store lookup by comment matches only this run's note. The helpers
 * underlines and position poll the page lines and the list adapter inside waitUntil.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.books.BooksTestSupport.longPress;
import static parts.books.BooksTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.ui.note.BookNoteActivity;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.bean.BookNoteLineRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.page.PageView;
import com.cydetec.zhidao.book.ui.reader.widget.ReadToolView;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import parts.OwnScreens;
import stubs.backend.Backend;

/**
 * Notes on a book: a long press on a line of the reader opens the note dialog, the note is saved on the server
 * and its line is underlined; the reader's note button lists the book's notes (BookNoteActivity), where the
 * note is deleted, and the reader learns that a note of its chapter went.
 */
@RunWith(RobolectricTestRunner.class)
public class BookNotesTest {

    @Test
    public void aNoteIsWrittenOnALineListedAndDeleted() throws Exception {
        Backend backend = BooksTestSupport.backend();
        BooksTestSupport.signIn();
        Intent intent = BooksTestSupport.readerIntentFromDetail(501);
        // The reader is built directly here rather than through openReader, and the same page wait
        // follows.
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        PageView pageView = reader.findViewById(R.id.page_view);
        PageLoader loader = pageView.getPageLoader();
        waitUntil("the chapter's pages", () -> !loader.isBusy() && loader.currentPage() != null);

        TxtLine line = null;
        for (TxtLine l : loader.currentPage().getLines()) {
            // underlines later matches the note's line by its record id, so only lines that have
            // one are candidates.
            if (l.getRecordId() != null && l.getTxt().length() >= 4) {
                line = l;
                break;
            }
        }
        // Presses two pixels inside the line's left edge at its vertical middle, so the touch
        // falls on the line's opening characters.
        longPress(pageView, line.getLeft() + 2, (line.getTop() + line.getBottom()) / 2);
        Dialog dialog = OwnScreens.dialogOver(reader);
        String comment = "门店早会上可以讲讲这一段 " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.et_note)).setText(comment);
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil("the note on the server", () -> !backend.store().where("ebookNotes", "comment", comment).isEmpty());
        JsonObject stored = backend.store().where("ebookNotes", "comment", comment).get(0);
        // The server keeps the pressed line's text as the note's title.
        assertEquals(line.getTxt(), stored.get("title").getAsString());
        long noteId = stored.get("id").getAsLong();
        String recordId = line.getRecordId();
        // The underline counts once the page's line with that record id is flagged as a note line
        // and lists the new note's id.
        waitUntil("the line underlined", () -> underlines(loader, recordId, noteId));

        // the reader's note button lists the book's notes
        ReadToolView tool = reader.findViewById(R.id.read_setting);
        tool.toolListener.onNoteClicked();
        // The note button starts the list for a result, so the route is read from the for-result
        // record rather than from plain started activities.
        Intent listIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(BookNoteActivity.class.getName(), listIntent.getComponent().getClassName());
        BookNoteActivity notes = Robolectric.buildActivity(BookNoteActivity.class, listIntent).setup().get();
        ListView list = ((RefreshListView) notes.findViewById(R.id.cpl_refreshlist)).getListView();
        waitUntil("the note in the list", () -> position(list.getAdapter(), comment) >= 0);

        // deleted from its row, after the confirmation
        int position = position(list.getAdapter(), comment);
        // getView builds a fresh row for that position with the adapter's listeners, so clicking
        // its delete control runs the handler a tap on the shown row would.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_delete).performClick();
        OwnScreens.dialogOver(notes).findViewById(R.id.tv_confirm).performClick();
        // Both the server record and the list row must be gone; checking only the server would
        // pass before the list refreshes.
        waitUntil("the note deleted", () -> backend.store().where("ebookNotes", "comment", comment).isEmpty()
                && position(list.getAdapter(), comment) < 0);
        notes.findViewById(R.id.rl_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
        // getIntExtra falls back to 0, so a value of 1 shows the list really set "deleteType" for
        // the reader.
        assertEquals(1, shadowOf(notes).getResultIntent().getIntExtra("deleteType", 0));
    }

    /**
     * Scans only the current page, so the note's line must still be on the page shown when the
     * note was written.
     */
    private static boolean underlines(PageLoader loader, String recordId, long noteId) {
        for (TxtLine l : loader.currentPage().getLines()) {
            List<BookNoteLineRecordBean> notes = l.getTxtNoteLineList();
            if (recordId.equals(l.getRecordId()) && l.isNoteLine() && notes != null) {
                for (BookNoteLineRecordBean note : notes) {
                    if (note.getNoteId() == noteId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int position(ListAdapter adapter, String comment) {
        // A null adapter gives -1 instead of an exception, since the list may not be set on the
        // first polls.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not CourseCommentInfo are skipped; the first match wins.
            if (item instanceof CourseCommentInfo && comment.equals(((CourseCommentInfo) item).getComment())) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Drives the book detail screen for books 501 and 599 under Robolectric. The expected author,
 * introduction and comment are read back from the backend's store. Each test builds a fresh
 * BookDetailActivity with the book id as its "bookId" extra. It then either waits on the main
 * looper for the server's answers, or idles the looper once through open so that posted UI work
 * has already run. Sign-in state is global, and the second test clears it partway, so every test
 * calls signIn first rather than relying on an earlier test.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.books.BooksTestSupport.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog3.GlobalLoginDialog;
import ebook.viewmodel.EBookDetailViewModel;
import parts.OwnScreens;

/**
 * A book's detail as its route opens it (the book id): its author and introduction from the server, and the
 * catalogue in its contents tab; a signed-in reader gets the "start reading" bar, a guest the invitation to join.
 * A signed-in reader rates the book from its own score: the comment dialog stores the level and the suggestion,
 * the own score shows the level, the comment tab lists the suggestion, and its publish button does not send the
 * reader to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void theDetailShowsTheBookAndItsCatalogue() {
        // The expected values come from the same record the screen is served, so the book's text
        // is not written into the test.
        JsonObject book = BooksTestSupport.backend().store().byId("ebooks", 501);
        BooksTestSupport.signIn();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", 501))
                .setup().get();
        TextView introduction = detail.findViewById(R.id.tv_introduction);
        // The introduction starts empty and is filled when the detail request returns, so
        // non-empty text marks the answer's arrival.
        waitUntil("the book's detail", () -> introduction.getText().length() > 0);
        assertEquals(book.get("introduction").getAsString(), introduction.getText().toString());
        assertEquals(book.get("author").getAsString(), ((TextView) detail.findViewById(R.id.tv_author)).getText().toString());

        RecyclerView contents = detail.findViewById(R.id.rv_contents);
        // The adapter may be set before its items arrive, so the wait needs both a non-null
        // adapter and at least one item.
        waitUntil("the catalogue", () -> contents.getAdapter() != null && contents.getAdapter().getItemCount() > 0);
        // The contents tab shows no more than five entries; the reader's loader lists five
        // chapters for this book.
        assertTrue(contents.getAdapter().getItemCount() <= 5);
    }

    @Test
    public void aReaderGetsTheReadBarAndAGuestTheInvitationToJoin() {
        BooksTestSupport.signIn();
        BookDetailActivity detail = open(501);
        // open has already idled the main looper, so the visibility reflects the signed-in state
        // without a further wait.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_start_read).getVisibility());
        assertTrue("a signed-in reader is asked to join", joinPrompt(detail) == null);

        // Clears the session that signIn set, so the next open builds the screen as a guest.
        app.share.LoginManager.getInstance().clearLoginState(); // signed out
        BookDetailActivity guestDetail = open(501);
        assertEquals(View.GONE, guestDetail.findViewById(R.id.rl_start_read).getVisibility());
        GlobalLoginDialog prompt = joinPrompt(guestDetail);
        assertTrue("a guest is not asked to join", prompt != null && prompt.isAdded());
        // the invitation takes room at the foot of the screen (its content's height, not 0 px)
        assertTrue(prompt.getDialog().getWindow().getAttributes().height != 0);
    }

    @Test
    public void aReaderRatesTheBookAndMayPublishAComment() {
        BooksTestSupport.signIn();
        BookDetailActivity detail = open(501);
        View selfScore = detail.findViewById(R.id.view_self_score);
        // Clicking before a listener is attached would open nothing, so the wait needs the view
        // both visible and holding a listener.
        waitUntil("the reader's own score", () -> selfScore.getVisibility() == View.VISIBLE && selfScore.hasOnClickListeners());
        selfScore.performClick();
        Dialog dialog = OwnScreens.dialogOver(detail);
        assertTrue("the comment dialog", dialog instanceof CourseCommentDialog && dialog.isShowing());
        // The fourth star inside the star view sets the level that later reads back as "4.0".
        dialog.findViewById(R.id.view_star).findViewById(R.id.iv_star_4).performClick();
        ((EditText) dialog.findViewById(R.id.et_suggest)).setText("带看一章很实用");
        dialog.findViewById(R.id.tv_submit).performClick();
        TextView ownScore = selfScore.findViewById(R.id.tv_score_hint);
        // Submitting both closes the dialog and updates the score hint; waiting on both keeps the
        // check from racing the request.
        waitUntil("the own score", () -> !dialog.isShowing() && "4.0".contentEquals(ownScore.getText()));

        // A new screen is built so that the comment list is fetched again after the comment was
        // sent.
        BookDetailActivity again = open(501);
        View comments = again.findViewById(R.id.layout_comment_container);
        waitUntil("the reader's comment", () -> comments.getVisibility() == View.VISIBLE
                && ((ViewGroup) comments).getChildCount() > 1);
        // findViewById returns the first matching view in tree order, so this reader's comment
        // must be the first item the container holds.
        assertEquals("带看一章很实用", ((TextView) comments.findViewById(R.id.comment_item_content)).getText().toString());
        // Drains every route recorded so far, so the check after the publish tap sees only what
        // that tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier routes
        }
        again.findViewById(R.id.tv_publish_comment).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes when the tap starts nothing, starts an intent without a component, or starts any
        // screen other than LoginActivity.
        assertTrue("a signed-in reader is sent to sign in", next == null || next.getComponent() == null
                || !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aTapOnTheCoverBeforeTheDetailHasComeDoesNothing() {
        BooksTestSupport.signIn();
        BookDetailActivity detail = open(599); // a book the server no longer has: its detail never comes
        // The view model is scoped to the activity, so ViewModelProviders.of(detail) returns the
        // instance the screen itself observes.
        EBookDetailViewModel model = ViewModelProviders.of(detail).get(EBookDetailViewModel.class);
        boolean[] answered = {false};
        // Any emission counts as the answer, including one without a book; the flag is an array so
        // the lambda can change it.
        model.bookDetailData.observeForever(bean -> answered[0] = true);
        waitUntil("the detail's answer", () -> answered[0]);
        // The cover is tapped only after the answer has been handled, and the tap must not close
        // the screen.
        detail.findViewById(R.id.iv_book).performClick();
        assertTrue(!detail.isFinishing());
    }

    private static BookDetailActivity open(int bookId) {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId))
                .setup().get();
        // setup can leave work posted to the main looper, such as showing dialog fragments; idling
        // runs it before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The join prompt ("加入学堂，成长为更棒的自己") that the detail shows, or null. */
    private static GlobalLoginDialog joinPrompt(BookDetailActivity detail) {
        // Only fragments already added count; a dialog that is not attached to the manager is
        // treated as absent.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GlobalLoginDialog && fragment.isAdded()) {
                return (GlobalLoginDialog) fragment;
            }
        }
        return null;
    }
}

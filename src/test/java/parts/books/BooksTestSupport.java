/*
 * Shared helpers for the book tests, all run on Robolectric's main looper. signIn applies a login
 * for user 1001 with a token the backend issues. readerIntentFromDetail opens the detail, waits
 * for its data, taps start reading and collects the reader route. openReader and waitUntil then
 * wait for the laid-out pages. waitUntil advances looper time while also sleeping in real time, so
 * delayed posts and work on other threads can both finish. tap and longPress send raw touch events
 * and idle the looper, so their handlers have run by the time they return.
 */
package parts.books;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.ViewModelProviders;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.page.PageLoader;
import com.cydetec.zhidao.book.ui.reader.page.PageView;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.book.ui.reader.bean.TxtPage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import app.share.ClickUtil;
import app.share.LoginManager;
import ebook.viewmodel.EBookDetailViewModel;
import stubs.backend.Backend;

/**
 * The backend stand-in (one a run), the signed-in reader, opening a book from its detail as the app does,
 * waiting on the main looper for what the book view models get back from the server, taps and long presses on
 * a view, and the text a reader page shows.
 */
final class BooksTestSupport {

    private BooksTestSupport() {
    }

    static Backend backend() {
        return Backend.startForApp();
    }

    /**
     * Signs the user 1001 in with the two steps of AccountManager.handleLogin (the login screen's) that the book
     * pages need: the login info applied, and LoginManager told (it keeps the state that the note list checks
     * before it sends a request, and may hold a guest state read by an earlier test).
     */
    static void signIn() {
        Backend backend = backend();
        JsonObject user = backend.store().byId("users", 1001);
        // The JSON follows the shape LoginInfo is read from with Gson: the user record under
        // "user" and the token under "tokenInfo"."token".
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        // The token is the one the backend's auth issues for this user, so later requests carry a
        // token it accepts.
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));
        LoginManager.getInstance().onLogin();
    }

    /**
     * Opens the book's detail (as its route does, with the book id), taps "start reading" and gives the intent
     * that the detail's view model routes to once the chapters are downloaded.
     */
    static Intent readerIntentFromDetail(int bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(app, BookDetailActivity.class).putExtra("bookId", bookId)).setup().get();
        EBookDetailViewModel model = ViewModelProviders.of(detail).get(EBookDetailViewModel.class);
        // The start-reading tap is made only once the view model holds the book's detail.
        waitUntil("the book's detail", () -> model.getBookDetail() != null);
        // ClickUtil keeps the last click's time in a static; the test clock starts anew in each test
        Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // A null target suits a static field, and zero is earlier than any click time the clock
        // can give.
        last.setLong(null, 0L);
        detail.findViewById(R.id.tv_start_read).performClick();
        Intent[] reader = new Intent[1];
        waitUntil("the reader's route", () -> {
            Intent next;
            // Every started route is drained on each poll and the reader's is kept; other screens
            // the detail starts are skipped.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && BookReaderActivity.class.getName().equals(next.getComponent().getClassName())) {
                    reader[0] = next;
                }
            }
            // The array lets the lambda hand the found intent out; the wait ends at the first poll
            // that has seen one.
            return reader[0] != null;
        });
        return reader[0];
    }

    /** The reader opened with the intent the detail routes to, once its pages are laid out. */
    static ActivityController<BookReaderActivity> openReader(Intent intent) {
        // setup runs create, start and resume before the loader is read.
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
        PageLoader loader = loader(reader.get());
        // The loader is idle with a current page only after the chapter is laid out; either check
        // alone could pass too early.
        waitUntil("the chapter's pages", () -> !loader.isBusy() && loader.currentPage() != null);
        return reader;
    }

    static PageLoader loader(BookReaderActivity reader) {
        return ((PageView) reader.findViewById(R.id.page_view)).getPageLoader();
    }

    /** Waits (running the main looper, whose clock the view models' delays use) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 8 s of real time. With a 20 ms sleep per round, that allows at most 400
        // rounds, or 40 s of looper time at 100 ms each.
        long end = System.currentTimeMillis() + 8_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling for 100 ms runs main-thread work due within that span; the short sleep then
            // gives other threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and the wait returns without
                // failing.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A tap (down and up) at x, y of the view. */
    static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Both events use t as their down time, and the up's event time is 50 ms later, well under
        // the long-press timeout, so the pair reads as a tap.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Idling lets the click handlers posted by the view run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press at x, y of the view. */
    static void longPress(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // Advancing looper time past the long-press timeout fires the callback the down event
        // scheduled while the press is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long u = android.os.SystemClock.uptimeMillis();
        // The up keeps the down time t and takes the advanced clock as its event time, so it ends
        // the same gesture.
        MotionEvent up = MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text lines of a reader page, joined. */
    static String text(TxtPage page) {
        StringBuilder sb = new StringBuilder();
        // A null page or a null line list yields an empty string, and lines without text add
        // nothing.
        if (page != null && page.getLines() != null) {
            for (TxtLine line : page.getLines()) {
                if (line.getTxt() != null) {
                    sb.append(line.getTxt());
                }
            }
        }
        return sb.toString();
    }
}

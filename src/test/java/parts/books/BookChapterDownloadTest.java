/*
 * One backend serves the whole class, reached through a plain Retrofit client and through both
 * detail view models: EBookDetailViewModel behind BookDetailActivity, and BookDetailViewModel
 * built directly. Tests drop chapters from the local caches (BookCacheManager for the first,
 * BookDataLoader for the second) or change chapter and catalogue records in the backend's store,
 * start reading, and check the posted progress values and that BookReaderActivity was started.
 * Each change to a shared record is undone in a finally block, since the store lives as long as
 * the class.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.books.BooksTestSupport.waitUntil;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.cydetec.zhidao.book.ui.detail.viewmodel.BookDetailViewModel;
import com.cydetec.zhidao.book.ui.reader.BookReaderActivity;
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader;
import com.google.gson.JsonObject;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookContentBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.util.AesDecryptor;
import com.cydetec.zhidao.book.util.BookDecryptUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookcache.BookCacheManager;
import app.share.ClickUtil;
import ebook.viewmodel.EBookDetailViewModel;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.Backend;

/**
 * Opening a book: its detail with the catalogue tree, then a chapter downloaded in the encrypted form the
 * server sends and opened with the app's decryptor (the key handed over as "cuser").
 */
@RunWith(RobolectricTestRunner.class)
public class BookChapterDownloadTest {

    /**
     * Shared by all tests, so their edits to its store persist until reverted.
     */
    private static Backend backend;
    private static BookApiService api;

    @BeforeClass
    public static void start() {
        backend = Backend.startForApp();
        // RetrofitUtil (the app's client) is not in the build yet: the same interface on a plain client.
        api = new Retrofit.Builder().baseUrl(backend.baseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BookApiService.class);
    }

    @AfterClass
    public static void stop() {
        // Stops the backend started in start() once every test has run.
        backend.stop();
    }

    @Test
    public void aChapterIsDownloadedAndDecryptedWithTheKeyHandedOver() throws Exception {
        // execute() runs the call synchronously, so the body is ready at once.
        EBookDetailBean detail = api.getBookDetail("501").execute().body();
        assertNotNull(detail);
        List<BookCateLogTreeBean> tree = detail.getCatalogTreeList();
        // Two top-level nodes, and the first chapter sits one level down under the first.
        assertEquals(2, tree.size());
        BookCateLogTreeBean chapter = tree.get(0).getChildren().get(0);
        assertEquals("第一章 经纪人的一天", chapter.getName());

        BookContentBean first = api.getBookContentById(501, chapter.getId()).execute().body();
        BookContentBean second = api.getBookContentById(501, chapter.getId()).execute().body();
        // Two fetches of the same chapter come back as different encrypted text, so only the
        // decrypted output can be compared.
        assertNotEquals(first.getInfo(), second.getInfo());
        // The book detail's view model (EBookDetailViewModel.loadChapter) opens it with AesDecryptor, the
        // other detail with BookDecryptUtils: both read the served form.
        String html = AesDecryptor.decrypt(first.getInfo(), first.getCuser());
        assertNotNull(html);
        assertTrue(html.startsWith("<p id=\"p5011-1\" style=\"text-align: center\">经纪人的一天</p>"));
        // The second fetch, with its own key, decrypts through the other utility to the same HTML,
        // so both decryptors read the served form.
        assertEquals(html, BookDecryptUtils.aesDecrypt(second.getInfo(), second.getCuser()));

        // A key that does not belong to the text does not open it.
        assertNotEquals(html, AesDecryptor.decrypt(first.getInfo(), second.getCuser()));
        // A chapter of another book is refused.
        assertEquals(404, api.getBookContentById(502, chapter.getId()).execute().code());
    }

    @Test
    public void aBookWithSomeChaptersCachedOpensOnceTheMissingOnesAreDownloaded() throws Exception {
        BooksTestSupport.signIn();
        // The server's own mtime, so the entry written below differs from a valid one only in its
        // empty content.
        long mtime = backend.store().byId("ebookCatalog", 5012).get("mtime").getAsLong();
        BooksTestSupport.readerIntentFromDetail(501); // every chapter cached
        // Empty content for chapter 5012 drops it from the cache.
        BookCacheManager.getInstance().saveChapterContent("501", "5012", mtime, "");
        BooksTestSupport.readerIntentFromDetail(501); // only the dropped chapter is requested

        // the other detail view model, likewise
        startReading(loadedBookDetailViewModel());
        // routedToReader drains every recorded start, so each wait sees only starts made after the
        // previous one.
        waitUntil("the reader's route", BookChapterDownloadTest::routedToReader);
        // The same drop in BookDataLoader, the cache the other view model reads.
        BookDataLoader.getInstance().saveBookChapterData("501", "5012", mtime, "");
        startReading(loadedBookDetailViewModel());
        waitUntil("the reader's route", BookChapterDownloadTest::routedToReader);
    }

    @Test
    public void aChapterTheServerSendsEmptyEndsTheDownload() throws Exception {
        BooksTestSupport.signIn();
        long mtime = backend.store().byId("ebookCatalog", 5021).get("mtime").getAsLong();
        JsonObject chapter = backend.store().find("ebookChapters", "catalogId", 5021);
        String html = chapter.get("html").getAsString();
        // The server now sends chapter 5021 with empty html.
        chapter.addProperty("html", "");
        try {
            // Dropping the local copy makes the next start download that chapter.
            BookCacheManager.getInstance().saveChapterContent("501", "5021", mtime, "");
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", 501))
                    .setup().get();
            EBookDetailViewModel model = ViewModelProviders.of(detail).get(EBookDetailViewModel.class);
            waitUntil("the book's detail", () -> model.getBookDetail() != null);
            resetClickTime();
            detail.findViewById(R.id.tv_start_read).performClick();
            // Progress reaching 100 shows the download ended despite the empty chapter.
            waitUntil("the download's end", () -> Integer.valueOf(100).equals(model.progressData.getValue()));

            BookDataLoader.getInstance().saveBookChapterData("501", "5021", mtime, "");
            BookDetailViewModel other = loadedBookDetailViewModel();
            startReading(other);
            waitUntil("the other download's end", () -> Integer.valueOf(100).equals(other.bookStatusLiveData.getValue()));
        } finally {
            // The original html goes back so later tests get the real chapter.
            chapter.addProperty("html", html);
        }
    }

    @Test
    public void aRetryOfFailedChaptersEndsOnceEveryRetriedChapterIsIn() throws Exception {
        BooksTestSupport.signIn();
        long mtime = backend.store().byId("ebookCatalog", 5011).get("mtime").getAsLong();
        long mtime2 = backend.store().byId("ebookCatalog", 5012).get("mtime").getAsLong();
        // two chapters fail (not in the book) until the first round of downloads ends
        try {
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", 501))
                    .setup().get();
            EBookDetailViewModel model = ViewModelProviders.of(detail).get(EBookDetailViewModel.class);
            waitUntil("the book's detail", () -> model.getBookDetail() != null);
            BookCacheManager.getInstance().saveChapterContent("501", "5011", mtime, "");
            BookCacheManager.getInstance().saveChapterContent("501", "5012", mtime2, "");
            // Both catalogue entries now belong to book 502, so requests for them under book 501
            // fail, as the 404 in the first test shows.
            setBookOf(502, 5011, 5012);
            List<Integer> states = new ArrayList<>();
            // observeForever needs no lifecycle owner; the first 100 moves the chapters back to
            // book 501, so the retry after it succeeds.
            model.progressData.observeForever(state -> {
                states.add(state);
                if (state == 100) {
                    setBookOf(501, 5011, 5012);
                }
            });
            resetClickTime();
            detail.findViewById(R.id.tv_start_read).performClick();
            waitUntil("the reader's route", BookChapterDownloadTest::routedToReader);
            // Two rounds, each ending at 100: the first with both chapters failing, the second
            // once they are back in book 501, after which the reader opens.
            assertEquals(Arrays.asList(20, 100, 10, 100), states);

            // the other detail view model, likewise
            BookDetailViewModel other = loadedBookDetailViewModel();
            // The other view model reads BookDataLoader, so the chapters are dropped there too.
            BookDataLoader.getInstance().saveBookChapterData("501", "5011", mtime, "");
            BookDataLoader.getInstance().saveBookChapterData("501", "5012", mtime2, "");
            setBookOf(502, 5011, 5012);
            List<Integer> otherStates = new ArrayList<>();
            other.bookStatusLiveData.observeForever(state -> {
                otherStates.add(state);
                if (state == 100) {
                    setBookOf(501, 5011, 5012);
                }
            });
            startReading(other);
            waitUntil("the reader's route", BookChapterDownloadTest::routedToReader);
            assertEquals(Arrays.asList(20, 100, 10, 100), otherStates);
        } finally {
            // Restores the catalogue even if a wait times out part-way.
            setBookOf(501, 5011, 5012);
        }
    }

    /**
     * Rewrites each catalogue record's ebookId in the shared store, which decides the book a
     * chapter is served under.
     */
    private static void setBookOf(long bookId, long... catalogIds) {
        for (long id : catalogIds) {
            backend.store().byId("ebookCatalog", id).addProperty("ebookId", bookId);
        }
    }

    private static BookDetailViewModel loadedBookDetailViewModel() {
        BookDetailViewModel model = new BookDetailViewModel(RuntimeEnvironment.getApplication());
        model.setBookId(501);
        // The wait blocks until the detail bean has arrived.
        model.getBookDetail();
        waitUntil("the book's detail", () -> model.getBookDetailBean() != null);
        return model;
    }

    private static void startReading(BookDetailViewModel model) {
        resetClickTime();
        model.jumpToReader();
    }

    private static void resetClickTime() {
        // Zeroes the static last-click time, so a start right after another is measured against
        // zero.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
    }

    private static boolean routedToReader() {
        Application app = RuntimeEnvironment.getApplication();
        boolean routed = false;
        Intent next;
        // Drains the whole queue of recorded starts: true means at least one was
        // BookReaderActivity, and later calls see only newer starts.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component are skipped instead of failing on null.
            routed |= next.getComponent() != null
                    && BookReaderActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return routed;
    }
}

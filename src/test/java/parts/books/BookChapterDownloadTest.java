/*
 * Talks to the backend through BookApiService on a plain Retrofit client with Gson. It fetches
 * book 501's detail and catalogue tree, downloads the first chapter twice and opens each download
 * with its own cuser key. The two downloads must differ yet decrypt to the same HTML with
 * AesDecryptor and with BookDecryptUtils. A key from the other download must not give that HTML,
 * and asking for the chapter under book 502 must get a 404. The server is started once for the
 * class and stopped after it.
 */
package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.Backend;

/**
 * Opening a book: its detail with the catalogue tree, then a chapter downloaded in the encrypted form the
 * server sends and opened with the app's decryptor (the key handed over as "cuser").
 */
@RunWith(RobolectricTestRunner.class)
public class BookChapterDownloadTest {

    private static Backend backend;
    private static BookApiService api;

    @BeforeClass
    public static void start() {
        // Started first because the client's base URL comes from it. Retrofit requires the base
        // URL to end in "/", hence the added slash.
        backend = Backend.startForApp();
        // RetrofitUtil (the app's client) is not in the build yet: the same interface on a plain client.
        api = new Retrofit.Builder().baseUrl(backend.baseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BookApiService.class);
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void aChapterIsDownloadedAndDecryptedWithTheKeyHandedOver() throws Exception {
        // execute() runs the call on this thread, so no looper waiting is needed here.
        EBookDetailBean detail = api.getBookDetail("501").execute().body();
        assertNotNull(detail);
        List<BookCateLogTreeBean> tree = detail.getCatalogTreeList();
        assertEquals(2, tree.size());
        // The first child of the first node in the tree is the first chapter.
        BookCateLogTreeBean chapter = tree.get(0).getChildren().get(0);
        assertEquals("第一章 经纪人的一天", chapter.getName());

        BookContentBean first = api.getBookContentById(501, chapter.getId()).execute().body();
        BookContentBean second = api.getBookContentById(501, chapter.getId()).execute().body();
        // The same chapter comes back as different text on each download, each with its own key.
        assertNotEquals(first.getInfo(), second.getInfo());
        // The book detail's view model (EBookDetailViewModel.loadChapter) opens it with AesDecryptor, the
        // other detail with BookDecryptUtils: both read the served form.
        String html = AesDecryptor.decrypt(first.getInfo(), first.getCuser());
        assertNotNull(html);
        assertTrue(html.startsWith("<p id=\"p5011-1\" style=\"text-align: center\">经纪人的一天</p>"));
        // The second download, opened with the other decryptor, must give exactly the same HTML.
        assertEquals(html, BookDecryptUtils.aesDecrypt(second.getInfo(), second.getCuser()));

        // A key that does not belong to the text does not open it.
        assertNotEquals(html, AesDecryptor.decrypt(first.getInfo(), second.getCuser()));
        // A chapter of another book is refused.
        assertEquals(404, api.getBookContentById(502, chapter.getId()).execute().code());
    }
}

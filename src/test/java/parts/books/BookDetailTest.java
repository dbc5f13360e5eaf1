package parts.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static parts.books.BooksTestSupport.waitUntil;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A book's detail as its route opens it (the book id): its author and introduction from the server, and the
 * catalogue in its contents tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void theDetailShowsTheBookAndItsCatalogue() {
        JsonObject book = BooksTestSupport.backend().store().byId("ebooks", 501);
        BooksTestSupport.signIn();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", 501))
                .setup().get();
        TextView introduction = detail.findViewById(R.id.tv_introduction);
        waitUntil("the book's detail", () -> introduction.getText().length() > 0);
        assertEquals(book.get("introduction").getAsString(), introduction.getText().toString());
        assertEquals(book.get("author").getAsString(), ((TextView) detail.findViewById(R.id.tv_author)).getText().toString());

        RecyclerView contents = detail.findViewById(R.id.rv_contents);
        waitUntil("the catalogue", () -> contents.getAdapter() != null && contents.getAdapter().getItemCount() > 0);
        assertTrue(contents.getAdapter().getItemCount() <= 5);
    }
}

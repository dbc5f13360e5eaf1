/*
 * Abstract class with one hook that does nothing, so a listener compiles without overriding
 * anything.
 */
package book.callback;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;

import java.util.List;

/**
 * Hears a book's catalogue once it is loaded; a subclass overrides what it needs.
 */
public abstract class BookCategoryTreeListener {
    public void onCategoriesLoaded(List<BookCateLogTreeBean> list) {
    }
}

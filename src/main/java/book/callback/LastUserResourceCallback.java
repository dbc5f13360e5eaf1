/*
 * Single-method callback, so each implementer must handle the null resource case itself.
 */
package book.callback;

import com.cydetec.zhidao.book.model.BookLastUserResource;

/**
 * Hears where the user last read a book: null when the request failed.
 */
public interface LastUserResourceCallback {
    void onLastResourceLoaded(BookLastUserResource resource);
}

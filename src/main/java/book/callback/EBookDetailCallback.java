/*
 * Single-method callback, so each implementer must handle the null detail case itself.
 */
package book.callback;

import com.cydetec.zhidao.book.model.EBookDetailBean;

/**
 * Hears the e-book detail once it is loaded: null when the id is empty or the request failed.
 */
public interface EBookDetailCallback {
    void onDetailLoaded(EBookDetailBean detail);
}

/*
 * Three callbacks for catalogue rows. Only the positioned one has an empty default, so every
 * implementer must supply select and deselect.
 */
package book.callback;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;

/**
 * Hears taps on the catalogue rows: a group row toggled, a chapter row chosen (with its position), a row
 * left.
 */
public interface BookCategoryItemListener {
    void onItemSelected(BookCateLogTreeBean item);

    /** A chapter row chosen at a position (the catalogue dialog jumps there); the detail's catalogue tab does not need it. */
    default void onItemPositioned(BookCateLogTreeBean item, int position) {
    }

    void onItemDeselected(BookCateLogTreeBean item);
}

package book.callback;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;

/**
 * Hears taps on the catalogue rows: a group row toggled, a chapter row chosen (with its position), a row
 * left.
 */
public interface BookCategoryItemListener {
    void onItemSelected(BookCateLogTreeBean item);

    void onItemPositioned(BookCateLogTreeBean item, int position);

    void onItemDeselected(BookCateLogTreeBean item);
}

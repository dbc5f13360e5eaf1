/*
 * Callbacks for a changed page list, scroll progress, scroll state changes and page selection.
 */
package app.pager2;

import java.util.List;

import model.Page;

public interface PageListener {
    void onPagesChanged(List<Page> pages);

    void onPageScrolled(int pos, float percent, int offset);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int pos);
}

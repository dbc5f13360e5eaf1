/*
 * Supplies the layout and the loading, failure and end view ids that LoadMoreFooterState toggles,
 * so canLoadMore follows setLoadEnd whenever the end id is nonzero.
 */
package app.footer;

import com.cydetec.zhidao.R;

public final class AutoLoadMoreFooter extends LoadMoreFooterState {

    @Override
    public int getLayoutRes() {
        return R.layout.auto_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

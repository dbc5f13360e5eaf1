/*
 * Holds a load-more footer's current state number and end flag, and applies them to a view holder
 * by showing one of the loading, fail or end views and hiding the rest. Subclasses supply the
 * layout and view ids; an end id of 0 means the footer has no end view.
 */
package app.footer;

import com.cydetec.zhidao.adapter.BaseViewHolder;

public abstract class LoadMoreFooterState {
    // 1: 全部隐藏, 2: 加载中, 3: 加载失败, 4: 加载到底
    private int state = 1;

    private boolean loadEnd = false; // 是否加载到底

    /**
     * With no end view, the footer can always load more, whatever loadEnd holds.
     */
    public final boolean canLoadMore() {
        return getEndViewId() == 0 || !loadEnd;
    }

    public final void setLoadEnd(boolean loadEnd) {
        this.loadEnd = loadEnd;
    }

    /**
     * The value is not checked; a number outside 1 to 4 makes applyState leave every view as it
     * was.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void applyState(BaseViewHolder helper) {
        switch (this.state) {
            case 1:
                showLoadingView(helper, false);
                showFailView(helper, false);
                showEndView(helper, false);
                break;
            case 2:
                showLoadingView(helper, true);
                showFailView(helper, false);
                showEndView(helper, false);
                break;
            case 3:
                showLoadingView(helper, false);
                showFailView(helper, true);
                showEndView(helper, false);
                break;
            case 4:
                showLoadingView(helper, false);
                showFailView(helper, false);
                showEndView(helper, true);
                break;
        }
    }

    private void showLoadingView(BaseViewHolder helper, boolean show) {
        helper.setVisible(getLoadingViewId(), show);
    }

    private void showFailView(BaseViewHolder helper, boolean show) {
        helper.setVisible(getFailViewId(), show);
    }

    /**
     * Skips id 0 so that footers without an end view never call setVisible with it.
     */
    private void showEndView(BaseViewHolder helper, boolean show) {
        int endViewId = getEndViewId();
        if (endViewId != 0) {
            helper.setVisible(endViewId, show);
        }
    }

    public int getState() {
        return state;
    }

    public abstract int getLayoutRes();

    protected abstract int getLoadingViewId();

    protected abstract int getFailViewId();

    protected abstract int getEndViewId();
}

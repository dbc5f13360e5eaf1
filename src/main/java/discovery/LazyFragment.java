/*
 * Holds back a subclass's initData until the view exists, which onActivityCreated marks, and the
 * fragment is resumed. It then runs initData only once for each instance.
 */
package discovery;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base2.BaseLayoutFragment;

public abstract class LazyFragment extends BaseLayoutFragment {
    private boolean isViewCreated = false;
    private boolean isNeedRefresh = true;

    /**
     * Clearing isNeedRefresh after the call stops later resumes from loading again.
     */
    private void tryLoadDataLazy() {
        if (isViewCreated && isNeedRefresh) {
            initData();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        isViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoadDataLazy();
    }

    protected abstract void initData();
}

// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, served only by JitPack):
// what a strip shows: its titles and its mark; a change of data rebuilds the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    private Runnable mObserver;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Keeps one observer, replacing any earlier; the library's adapter registers several.
     */
    public final void setObserver(Runnable observer) {
        mObserver = observer;
    }

    public final void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.run();
        }
    }
}

/*
 * Gives a ViewPager a scroller with a fixed, adjustable duration by swapping it into the pager's
 * private mScroller field through reflection.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.utils.base.LogUtil;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    /**
     * Scroll duration in milliseconds, used for every scroll started after this scroller is
     * installed.
     */
    private int duration = 1200;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void injectInto(ViewPager viewPager) {
        try {
            Class c = ViewPager.class;
            Field filed = c.getDeclaredField("mScroller");
            filed.setAccessible(true);
            filed.set(viewPager, this);
        } catch (Exception e) {
            // If the field is missing or inaccessible, the failure is only logged and the pager
            // keeps its own scroller.
            LogUtil.w(ViewPagerScroller.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored; both overloads always use the field's value.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}

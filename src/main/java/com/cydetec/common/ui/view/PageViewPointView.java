/*
 * A single indicator dot: an ImageView inside this FrameLayout, sized square in dp with fixed dp
 * margins on every side. Its background switches between two drawables, index 0 for selected and
 * index 1 for unselected. It starts unselected.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetec.common.ui.R;
import com.cydetec.zhidao.common.util.DensityUtil;

public class PageViewPointView extends FrameLayout
{
    /**
     * 选中与未选中时的背景图片
     */
    private static final int[] BGS = new int[]
            { R.drawable.pageview_pointer_pressed, R.drawable.pageview_pointer_normal };

    private static final int VIEW_DIP_MARGIN = 4;
    private static final int VIEW_DIP_SIZE = 5;

    private ImageView mIVPoint;

    private int[] mBgs = BGS;

    private int mViewDipSize  = VIEW_DIP_SIZE;

    public PageViewPointView(Context context)
    {
        super(context);
        init();
    }

    public PageViewPointView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PageViewPointView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * bgs must hold two drawables: index 0 for selected and index 1 for unselected. init runs
     * once here, after the given values are set.
     */
    public PageViewPointView(Context context, @Size(2) int[] bgs, int viewDipSize)
    {
        super(context);
        mBgs = bgs;
        mViewDipSize = viewDipSize;
        init();
    }

    private void init()
    {
        mIVPoint = new ImageView(getContext());
        // Sizes are converted from dp to pixels; the dot is mViewDipSize dp square with 4 dp on
        // each side.
        final int dip = DensityUtil.dip2px(getContext(), mViewDipSize);
        final int dipMargin = DensityUtil.dip2px(getContext(), VIEW_DIP_MARGIN);
        // addView must come first, because it gives the ImageView FrameLayout layout params, which
        // the next line casts and edits in place.
        addView(mIVPoint);
        LayoutParams lp = (LayoutParams) mIVPoint.getLayoutParams();
        lp.height = dip;
        lp.width = dip;
        lp.setMargins(dipMargin, dipMargin, dipMargin, dipMargin);
        mIVPoint.setBackgroundResource(mBgs[1]);
    }

    @Override
    public void setSelected(boolean selected)
    {
        // This replaces the selected-state handling with a direct background swap between mBgs[0]
        // and mBgs[1].
        mIVPoint.setBackgroundResource(selected ? mBgs[0] : mBgs[1]);
    }
}

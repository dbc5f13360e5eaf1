/*
 * Feeds a ViewPager with one page per image resource, each page inflated from the page item layout
 * with the application context. The page count is the length of the resource array.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.BaseApplicationLike;

public class GuidePagerAdapter extends PagerAdapter{
    /**
     * Array order is page order: position 0 shows the first image and position 4 the last.
     */
    private  int []pageSize = {R.mipmap.icon_guide_page_one, R.mipmap.icon_guide_page_two,
            R.mipmap.icon_guide_page_three, R.mipmap.icon_guide_page_four, R.mipmap.icon_guide_page_five};

    @Override
    public int getCount() {
        return pageSize.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object argu) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == argu;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached by the addView call below.
        View view = LayoutInflater.from(BaseApplicationLike.getApplicationContext()).inflate(R.layout.layout_guide_page_item,null);
        ImageView image  = view.findViewById(R.id.image);
        image.setImageResource(pageSize[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; container is assumed to be the
        // ViewPager.
        View view = (View)object;
        ((ViewPager) container).removeView(view);
    }
}

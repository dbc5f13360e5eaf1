/*
 * Pages through four fixed guide images in a ViewPager, inflating one image layout for each page
 * as the pager asks for it.
 */
package app.discovery.floor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;

import app.base2.AppGlobals;

public class GuidePagerAdapter extends PagerAdapter {

    private int[] guideImageIds = new int[]{
            R.mipmap.icon_guide_page_one,
            R.mipmap.icon_guide_page_two,
            R.mipmap.icon_guide_page_three,
            R.mipmap.icon_guide_page_four
    };

    @Override
    public int getCount() {
        return guideImageIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // The container is cast to ViewPager, so this adapter works only when attached to one.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates with the application context and no parent, then adds the view itself; position
        // indexes guideImageIds and is bounded by getCount.
        View view = LayoutInflater.from(AppGlobals.getContext())
                .inflate(R.layout.layout_guide_page_item, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(guideImageIds[position]);
        container.addView(view);
        return view;
    }
}

/*
 * Builds a list of area information categories. Each entry of the category data becomes an
 * inflated row with a title, a swipeable image pager and body text, and the rows are appended to a
 * container in the fragment's layout. setData hands the data over, and onViewCreated builds every
 * row in one pass from the copy held in the arguments. With no data or an empty info list, the
 * container stays empty.
 */
package com.ke.training.intellect.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.intellect.model.AreaInformationCategoryData;
import com.ke.training.intellect.model.AreaInformationCategoryItemData;
import com.cydetec.imageloader2.loader.LJImageLoader;

public class AreaItemInformationFragment extends Fragment {

    /**
     * Set by setData, then overwritten from the arguments in onViewCreated, so the rows are built
     * from the arguments copy.
     */
    private AreaInformationCategoryData mCategoryData;

    /**
     * Must be called before the view is created, since onViewCreated reads the data only once;
     * setting it later does not rebuild the list. The data is kept in the arguments too, so that
     * the fragment the system restores after a recreation gets it back.
     */
    public void setData(AreaInformationCategoryData categoryData) {
        mCategoryData = categoryData;
        Bundle arguments = new Bundle();
        arguments.putSerializable("categoryData", categoryData);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_fragment_item_area_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout categoryLayout = view.findViewById(R.id.ll_area_item_container);
        // Preferring the arguments over the field lets a restored fragment, whose field starts out
        // null, still find its data.
        if (getArguments() != null) {
            mCategoryData = (AreaInformationCategoryData) getArguments().getSerializable("categoryData");
        }

        // A null category, a null info list or a size of zero all stop here, before any row is
        // inflated.
        if (mCategoryData == null || mCategoryData.getInfo() == null
                || mCategoryData.getInfo().size() <= 0) {
            return;
        }

        for (int i = 0; i < mCategoryData.getInfo().size(); i++ ) {

            AreaInformationCategoryItemData areaInformationCategoryItemData = mCategoryData.getInfo().get(i);

            // With a null parent, the layout attributes on the row's root are not applied, and the
            // container supplies its default layout params when addView is called.
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.training_area_category_item, null);

            TextView tvTitle = itemView.findViewById(R.id.tv_category_title);
            String title = areaInformationCategoryItemData.getTitleName();
            // The text passes through SensitiveDataMonitor.monitor before it is shown; the content
            // text below gets the same call.
            SensitiveDataMonitor.monitor(title);
            tvTitle.setText(title);

            ViewPager viewPager = itemView.findViewById(R.id.vp_category_banner);
            // Each row gets its own adapter that captures that row's item, so a pager shows only
            // the material URLs of its own item.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // A null URL list gives zero pages instead of a failure, and instantiateItem
                    // is then never called.
                    return areaInformationCategoryItemData.getMaterialUrl() == null ?
                            0 : areaInformationCategoryItemData.getMaterialUrl().size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // The key object returned by instantiateItem is the page view itself, so a
                    // comparison by identity is enough.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View itemView = LayoutInflater.from(getContext()).inflate(
                            R.layout.training_area_image_item, container, false);
                    ImageView ivImage = itemView.findViewById(R.id.iv_area_info_image);
                    // Loads the URL at this page position into the image, with a corner rounding
                    // of 5; for example, position 2 shows the third URL in the list.
                    LJImageLoader.with(getContext())
                            .url(areaInformationCategoryItemData.getMaterialUrl().get(position))
                            .rectRoundCorner(5)
                            .into(ivImage);

                    // The adapter must add the page to the container itself; destroyItem removes
                    // that same view when the pager drops the page.
                    container.addView(itemView);

                    return itemView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });

            TextView tvContent = itemView.findViewById(R.id.tv_category_content);
            String content = areaInformationCategoryItemData.getContent();
            SensitiveDataMonitor.monitor(content);
            tvContent.setText(content);

            // Rows are added in info-list order, so the first item ends up at the top of the
            // container.
            categoryLayout.addView(itemView);
        }
    }
}

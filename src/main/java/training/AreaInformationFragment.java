/*
 * Shows one category of area information as a vertical list, where each info item becomes a row
 * with a title, a swipeable image banner and a content text. The category arrives through
 * setCategoryData, which also stores it in the fragment arguments. onViewCreated reads it back
 * from there and inflates one row per item into the container from the fragment layout. Each
 * banner gets its own small PagerAdapter that loads that item's material URLs with rounded
 * corners.
 */
package training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.imageloader.ImageLoaderFacade;

import com.ke.training.R;
import com.ke.training.intellect.model.AreaInformationCategoryData;
import com.ke.training.intellect.model.AreaInformationCategoryItemData;

public class AreaInformationFragment extends Fragment {

    /**
     * Set by setCategoryData and overwritten from the arguments in onViewCreated whenever
     * arguments exist.
     */
    private AreaInformationCategoryData categoryData;

    // The data is kept in the arguments too, so that the fragment the system restores after a
    // recreation gets it back.
    public void setCategoryData(AreaInformationCategoryData data) {
        categoryData = data;
        Bundle arguments = new Bundle();
        arguments.putSerializable("categoryData", data);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_fragment_item_area_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout ll_area_item_container = view.findViewById(R.id.ll_area_item_container);
        if (getArguments() != null) {
            // The arguments take precedence; after a restore the field is null and this is the
            // only source of the data.
            categoryData = (AreaInformationCategoryData) getArguments().getSerializable("categoryData");
        }
        // A null category, a null info list or an empty list leaves the container empty.
        if (categoryData != null && categoryData.getInfo() != null && categoryData.getInfo().size() > 0) {
            for (int i = 0; i < categoryData.getInfo().size(); i++) {
                // Declared final so the anonymous adapter below can capture this item for its page
                // count and URLs.
                final AreaInformationCategoryItemData item = categoryData.getInfo().get(i);
                // Inflated with a null parent, so the root's layout attributes from the XML are
                // dropped and the container applies default params when the row is added.
                View areaItemView = LayoutInflater.from(getContext()).inflate(R.layout.training_area_category_item, null);
                TextView tv_category_title = areaItemView.findViewById(R.id.tv_category_title);
                tv_category_title.setText(item.getTitleName());

                ViewPager vp_category_banner = areaItemView.findViewById(R.id.vp_category_banner);
                vp_category_banner.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        // A null URL list gives zero pages instead of throwing.
                        return item.getMaterialUrl() == null ? 0 : item.getMaterialUrl().size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Each page object is the page view itself, so instantiateItem returns the
                        // view it added and destroyItem removes that same object.
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.training_area_image_item, container, false);
                        ImageView iv_area_info_image = itemView.findViewById(R.id.iv_area_info_image);
                        ImageLoaderFacade.newRequest(getContext())
                                .load(item.getMaterialUrl().get(position))
                                .roundCorners(5)
                                .into(iv_area_info_image);
                        // The page must be in the container before it is returned, or the pager
                        // has nothing to display.
                        container.addView(itemView);
                        return itemView;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object child) {
                        container.removeView((View) child);
                    }
                });

                TextView tv_category_content = areaItemView.findViewById(R.id.tv_category_content);
                tv_category_content.setText(item.getContent());

                ll_area_item_container.addView(areaItemView);
            }
        }
    }

}

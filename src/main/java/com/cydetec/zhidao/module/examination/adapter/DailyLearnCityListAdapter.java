/*
 * Turns the city data for the daily-learn picker into one flat list of rows of four kinds (current
 * city, a recommended-cities block, a group initial header and a single city) and draws each kind
 * with its own layout. dataAdapter builds the rows and returns side-index entries that point at
 * the row positions of the section heads. getItemViewType hands each row's type to the list so
 * recycled views are only reused for rows of the same kind. Taps on a city row or a recommended
 * city are passed to the listener set through setCitySelectListener.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.bean.examination.CityInfoV2;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.common.view.IndexView;
import com.cydetec.zhidao.module.examination.helper.LearnCityItem;

import java.util.ArrayList;
import java.util.List;

public class DailyLearnCityListAdapter extends CommonAdapter<LearnCityItem> {

    /**
     * Must equal the number of row types, and every type value must lie in 0 to 3, because the
     * list uses the type as an index into its recycled-view pools.
     */
    private final int TYPE_COUNT = 4;

    private final int ITEM_TYPE_CURRENT = 0;

    private final int ITEM_TYPE_RECOMMEND = 1;

    private final int ITEM_TYPE_INITIAL = 2;

    private final int ITEM_TYPE_CITY = 3;

    private CitySelectListener mCitySelectListener;

    public DailyLearnCityListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LearnCityItem item = getItem(position);

        // Stays 0 if a row carries a type outside the four known ones; no layout is chosen for
        // such a row.
        int layoutId = 0;
        int type = item.getType();
        if (type == ITEM_TYPE_CURRENT) {
            layoutId =  R.layout.layout_learn_city_v2_current;
        } else if (type == ITEM_TYPE_RECOMMEND) {
            layoutId =  R.layout.layout_learn_city_v2_recommend;
        } else if (type == ITEM_TYPE_INITIAL) {
            layoutId =  R.layout.layout_learn_city_v2_initial;
        } else if (type == ITEM_TYPE_CITY) {
            layoutId =  R.layout.layout_learn_city_v2_city;
        }

        ViewHolder viewHolder = ViewHolder.get(context,convertView,parent,layoutId);

        initViews(viewHolder,position);

        return viewHolder.getConvertView();
    }

    /**
     * Fills the views that belong to the row's type; each branch only looks up ids found in that
     * type's layout.
     */
    private void initViews(ViewHolder viewHolder,int position) {
        final LearnCityItem item = getItem(position);
        int type = item.getType();
        if (type == ITEM_TYPE_CURRENT) {
            TextView mCurrent = viewHolder.getView(R.id.dlc_current_city);
            CityInfo info = item.getCurrent();
            mCurrent.setText(TextUtils.isEmpty(info.getName()) ? "--" : info.getName());
        } else if (type == ITEM_TYPE_RECOMMEND) {
            FlowLayout mRecommend = viewHolder.getView(R.id.dlc_recommend_container);
            // A recycled recommend row still holds the chips of its last binding, so they are
            // cleared before the current list is added, or chips would pile up.
            mRecommend.removeAllViews();
            for (final CityInfo info : item.getRecommend()) {
                mRecommend.addView(createRecommendItem(info));
            }
        } else if (type == ITEM_TYPE_INITIAL) {
            TextView mInitial = viewHolder.getView(R.id.dlc_initial);
            mInitial.setText(TextUtils.isEmpty(item.getInitial()) ? "--" : item.getInitial());
        } else if (type == ITEM_TYPE_CITY) {
            final CityInfo city = item.getCity();
            TextView mCityNmae = viewHolder.getView(R.id.dlc_city);
            mCityNmae.setText(TextUtils.isEmpty(city.getName()) ? "--" : city.getName());

            View mDivider = viewHolder.getView(R.id.dlc_city_divider);
            // The last city of each group hides its divider, so the next initial header follows
            // with no line between them.
            mDivider.setVisibility(item.isGroupLastCity() ? View.GONE : View.VISIBLE);

            // The listener field is read when the tap happens, so a listener set after binding
            // still gets the city.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCitySelectListener != null) {
                        mCitySelectListener.onCitySelect(city);
                    }
                }
            });
        }
    }

    /**
     * Builds one tappable chip for a recommended city. It is inflated with no parent, so its
     * layout params are set here: wrap content with 10dp right and bottom margins to space the
     * chips in the flow layout.
     */
    private View createRecommendItem(final CityInfo city) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_learn_city_recommend_item, null);
        TextView name = itemView.findViewById(R.id.dlc_recommend_item_text);
        name.setText(TextUtils.isEmpty(city.getName()) ? "--" : city.getName());

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
        itemView.setLayoutParams(lp);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCitySelectListener != null) {
                    mCitySelectListener.onCitySelect(city);
                }
            }
        });

        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Returns an empty index and leaves the adapter's rows as they were when cityData is null.
     * Otherwise the row order is: current city, then the recommend row if there are
     * recommendations, then each non-empty group as an initial header followed by its cities.
     * Example: current, two recommendations and group "B" with three cities gives rows 0 current,
     * 1 recommend, 2 header "B", 3 to 5 cities, and index entries "#"→0, "荐"→1, "B"→2.
     */
    public List<IndexView.IndexItem> dataAdapter(CityInfoV2 cityData) {
        List<LearnCityItem> items = new ArrayList<>();
        List<IndexView.IndexItem> indexItems = new ArrayList<>();
        if (cityData != null) {
            // Fills in a missing current city and an empty name with "--" on the passed-in object
            // itself, so the current row is always present.
            if (cityData.getCurrent() == null) {
                cityData.setCurrent(new CityInfo());
            }

            if (TextUtils.isEmpty(cityData.getCurrent().getName())) {
                cityData.getCurrent().setName("--");
            }
            LearnCityItem currentItem = createItem(ITEM_TYPE_CURRENT);
            currentItem.setCurrent(cityData.getCurrent());
            items.add(currentItem);
            // The index entry takes the position of the row just added, which is size minus one.
            indexItems.add(createIndexItem("#", items.size() - 1));


            if (cityData.getRecommend() != null && !cityData.getRecommend().isEmpty()) {
                // The recommendations are copied into a new list before being put on the row.
                List<CityInfo> mRecommend = new ArrayList<>();
                for (CityInfo info : cityData.getRecommend()) {
                    mRecommend.add(info);
                }
                LearnCityItem recommendItem = createItem(ITEM_TYPE_RECOMMEND);
                recommendItem.setRecommend(mRecommend);
                items.add(recommendItem);
                indexItems.add(createIndexItem("荐", items.size() - 1));
            }

            if (cityData.getGroup() != null && !cityData.getGroup().isEmpty()) {
                for (CityInfoV2.CityGroupInfo info : cityData.getGroup()) {
                    // A group with null or no cities adds no header and no index entry.
                    if (info.getCities() != null && !info.getCities().isEmpty()) {
                        LearnCityItem initialItem = createItem(ITEM_TYPE_INITIAL);
                        initialItem.setInitial(info.getInitial());
                        items.add(initialItem);
                        indexItems.add(createIndexItem(initialItem.getInitial(), items.size() - 1));


                        int citySize = info.getCities().size();
                        for (int i = 0; i < citySize; i++) {
                            CityInfo city = info.getCities().get(i);
                            LearnCityItem cityItem = createItem(ITEM_TYPE_CITY);
                            cityItem.setCity(city);
                            // Marks the group's final city so initViews can hide its divider.
                            cityItem.setGroupLastCity(i == citySize - 1);
                            items.add(cityItem);
                        }
                    }
                }
            }

            // The rows are handed over and the list redrawn only after the full list is built.
            setDatas(items,true);
            notifyDataSetChanged();
        }
        return indexItems;
    }

    private LearnCityItem createItem(int type) {
        LearnCityItem item = new LearnCityItem();
        item.setType(type);
        return item;
    }

    private IndexView.IndexItem createIndexItem(String index, int position) {
        IndexView.IndexItem item = new IndexView.IndexItem();
        item.setIndex(index);
        item.setPosition(position);
        return item;
    }

    public void setCitySelectListener(CitySelectListener mCitySelectListener) {
        this.mCitySelectListener = mCitySelectListener;
    }

    public interface CitySelectListener {
        void onCitySelect(CityInfo info);
    }
}

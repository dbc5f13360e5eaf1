/*
 * Turns a city response into one sectioned list for a ListView and builds the side index that
 * jumps into it. buildIndex makes CityListItem rows of types 0 to 3 from the current city, the
 * recommended cities and each lettered group. It records the row where each section starts as an
 * IndexView item, then swaps the rows into the adapter. getView then picks a layout per row type
 * and bindItem fills it. Taps on a recommended chip or a city row go to the one
 * CitySelectListener.
 */
package app.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.bean.examination.CityInfoV2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.common.view.IndexView;
import com.cydetec.zhidao.module.examination.helper.CityListItem;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseListAdapter<CityListItem> {
    /**
     * Gets taps from both the recommended chips and the plain city rows; it stays null until
     * setListener, and until then taps are ignored.
     */
    private CitySelectListener listener;

    public CityListAdapter(Context context) {
        super(context);
    }

    private IndexView.IndexItem createIndexItem(String string, int position) {
        IndexView.IndexItem item = new IndexView.IndexItem();
        item.setContent(string);
        item.setPosition(position);
        return item;
    }

    private CityListItem createItem(int type) {
        CityListItem item = new CityListItem();
        item.setType(type);
        return item;
    }

    /**
     * Builds one tappable chip for the recommended section. The view is inflated without a parent,
     * so its layout params are set here by hand; the 10dp right and bottom margins space the chips
     * inside the FlowLayout.
     */
    private View createCityView(CityInfo city) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_learn_city_recommend_item, null);
        TextView textView = view.findViewById(R.id.dlc_recommend_item_text);
        textView.setText(TextUtils.isEmpty(city.getName()) ? "--" : city.getName());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, ScreenUtil2.dp2px(10.0F), ScreenUtil2.dp2px(10.0F));
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCitySelect(city);
                }
            }
        });
        return view;
    }

    // Item types: 0 current city, 1 recommended cities, 2 initial letter, 3 city
    private void bindItem(ViewHolder holder, int position) {
        CityListItem item = getItem(position);
        int type = item.getType();
        if (type == 0) {
            TextView currentTextView = holder.findView(R.id.dlc_current_city);
            // buildIndex replaces a null current city with an empty one, so city is non-null for
            // rows it built.
            CityInfo city = item.getCurrentCity();
            currentTextView.setText(TextUtils.isEmpty(city.getName()) ? "--" : city.getName());
        } else if (type == 1) {
            FlowLayout container = holder.findView(R.id.dlc_recommend_container);
            // A recycled row may still hold chips from an earlier bind, so the container is
            // emptied before a chip is added for each recommended city.
            container.removeAllViews();
            for (final CityInfo city : item.getRecommendCities()) {
                container.addView(createCityView(city));
            }
        } else if (type == 2) {
            TextView initialTextView = holder.findView(R.id.dlc_initial);
            initialTextView.setText(TextUtils.isEmpty(item.getInitial()) ? "--" : item.getInitial());
        } else if (type == 3) {
            final CityInfo city = item.getCity();
            TextView cityTextView = holder.findView(R.id.dlc_city);
            cityTextView.setText(TextUtils.isEmpty(city.getName()) ? "--" : city.getName());
            // Hides the divider under the last city of each letter group, using the flag set in
            // buildIndex.
            holder.findView(R.id.dlc_city_divider).setVisibility(item.isLast() ? View.GONE : View.VISIBLE);
            // The listener is reattached on every bind so a recycled row reports the city it now
            // shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCitySelect(city);
                    }
                }
            });
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four row types 0 to 3 that buildIndex creates; ListView needs
        // getItemViewType to stay below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        CityListItem item = getItem(position);
        return item.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItem(position).getType();
        int layoutId = 0;
        if (type == 0) {
            layoutId = R.layout.layout_learn_city_v2_current;
        } else if (type == 1) {
            layoutId = R.layout.layout_learn_city_v2_recommend;
        } else if (type == 2) {
            layoutId = R.layout.layout_learn_city_v2_initial;
        } else if (type == 3) {
            layoutId = R.layout.layout_learn_city_v2_city;
        }

        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId);
        bindItem(holder, position);

        return holder.getRootView();
    }

    /**
     * Returns index entries in list order; a null cityInfo gives an empty index and leaves the
     * rows as they were. Example: a current city, two recommended cities, group A with two cities
     * and group B with one give rows [current, recommended, A, city, city, B, city] and the index
     * "#"→0, "荐"→1, "A"→2, "B"→5.
     */
    public List<IndexView.IndexItem> buildIndex(CityInfoV2 cityInfo) {
        List<CityListItem> list = new ArrayList<>();
        List<IndexView.IndexItem> index = new ArrayList<>();

        if (cityInfo != null) {
            // Writes into the caller's cityInfo: a missing current city becomes an empty one named
            // "--", so the current row and its "#" entry always exist.
            if (cityInfo.getCurrent() == null) {
                cityInfo.setCurrent(new CityInfo());
            }
            if (TextUtils.isEmpty(cityInfo.getCurrent().getName())) {
                cityInfo.getCurrent().setName("--");
            }
            CityListItem currentCityItem = createItem(0);
            currentCityItem.setCurrentCity(cityInfo.getCurrent());
            list.add(currentCityItem);
            index.add(createIndexItem("#", list.size() - 1));

            if (cityInfo.getRecommend() != null && !cityInfo.getRecommend().isEmpty()) {
                // The recommended cities are copied into a new list held by a single type 1 row,
                // which bindItem lays out as chips.
                List<CityInfo> tmpList = new ArrayList<CityInfo>();
                for (CityInfo city : cityInfo.getRecommend()) {
                    tmpList.add(city);
                }
                CityListItem item = createItem(1);
                item.setRecommendCities(tmpList);
                list.add(item);
                index.add(createIndexItem("荐", list.size() - 1));
            }

            if (cityInfo.getGroup() != null && !cityInfo.getGroup().isEmpty()) {
                for (CityInfoV2.CityGroupInfo groupInfo : cityInfo.getGroup()) {
                    // A group with no cities adds neither a letter row nor an index entry.
                    if (groupInfo.getCities() != null && !groupInfo.getCities().isEmpty()) {
                        CityListItem initItem = createItem(2);
                        initItem.setInitial(groupInfo.getInitial());
                        list.add(initItem);
                        index.add(createIndexItem(initItem.getInitial(), list.size() - 1));
                        int size = groupInfo.getCities().size();
                        for (int i = 0; i < size; i++) {
                            final CityInfo info = groupInfo.getCities().get(i);
                            CityListItem item = createItem(3);
                            item.setCity(info);
                            // Marks the group's final city so its divider is hidden; size is read
                            // once, before the loop.
                            item.setLast(i == size - 1);
                            list.add(item);
                        }
                    }
                }
            }

            // The rows are replaced before the redraw, so the returned index positions match what
            // the list shows.
            replaceItems(list, true);
            notifyDataSetChanged();
        }
        return index;
    }

    public void setListener(CitySelectListener listener) {
        this.listener = listener;
    }

    public interface CitySelectListener {
        void onCitySelect(CityInfo city);
    }
}

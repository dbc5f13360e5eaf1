/*
 * Renders a single recommendation floor as a list of rounded-corner banner images. Only the first
 * row shows the floor title, so the title sits once above the whole list. Count and items are read
 * straight from the floor bean on every call, so the bean must stay non-null with a non-null data
 * list. A tap on a banner routes by its link and then posts a click statistic.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;

import java.util.HashMap;
import java.util.Map;

public class CourseRecommendAdapter extends BaseAdapter {


    private Context context;
    private AppRecommendFloor data;

    public CourseRecommendAdapter(Context context, AppRecommendFloor data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.getData().size();
    }

    @Override
    public AppRecommendFloor.DataBean getItem(int position) {
        return data.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_course_recommend, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.title_tv = (TextView) view.findViewById(R.id.courserec_title_tv);
            viewHolder.bac_img = (ImageView) view.findViewById(R.id.courserec_picture_iv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rows other than the first hide the title explicitly. A recycled view that was once row 0
        // would otherwise keep showing it.
        if (position == 0) {
            viewHolder.title_tv.setVisibility(View.VISIBLE);
            viewHolder.title_tv.setText(data.getTitle());
        } else {
            viewHolder.title_tv.setVisibility(View.GONE);
        }


        // The path rule creator turns the raw picture path into a large-size image address before
        // loading, with a corner radius of 4.
        String imageUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.LARGE, getItem(position).getPicUrl());
        ImageUtil.loadWithRoundCorner(context,
                imageUrl,
                R.drawable.icon_placeholder_large,
                R.drawable.icon_placeholder_large,
                viewHolder.bac_img, 4);
        // The link is captured per bind, and the listener is replaced on every bind, so a recycled
        // view never keeps an older row's target.
        final String actionUrl = getItem(position).getLinkUrl();
        viewHolder.bac_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty link makes the tap do nothing, including no statistic.
                if (TextUtils.isEmpty(actionUrl)) {
                    return;
                }
                // The "http" prefix also matches "https". Such links are wrapped in the web route
                // with the link as openUrl, while any other link is itself used as the route.
                if (actionUrl.startsWith("http")) {
                    Router.create("lianjialink://zhidao/web/index").with("openUrl", actionUrl).navigate(context);
                } else {
                    Router.create(actionUrl).navigate(context);
                }

                Map<String, Object> paramsMap = new HashMap<>();
                // zd_id is 1-based. For example, the first banner reports 1.
                paramsMap.put("zd_id", (position + 1));
                DigStatisticsManager.post("20239", "AppClick", paramsMap);
            }
        });


        return view;
    }


    /**
     * Caches the title and image views and is stored in the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView title_tv;
        ImageView bac_img;

    }
}

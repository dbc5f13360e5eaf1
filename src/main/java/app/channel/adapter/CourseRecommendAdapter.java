/*
 * Renders one recommendation floor as a list of image banners; the floor title appears only above
 * the first image, and each image loads a large thumbnail. Tapping an image navigates through the
 * router, either to a web page for http links or directly to the link as a route, and then records
 * a click event with the 1-based position. The floor's data list is read on every call, so it must
 * not be null.
 */
package app.channel.adapter;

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
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import app.dig.tracking.AnalyticsTracker;
import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

public class CourseRecommendAdapter extends BaseAdapter {
    private AppRecommendFloor floor;
    private Context context;

    public CourseRecommendAdapter(Context context, AppRecommendFloor floor) {
        this.floor = floor;
        this.context = context;
    }
    @Override
    public AppRecommendFloor.DataBean getItem(int position) {
        // Position must be below getCount().
        return floor.getData().get(position);
    }

    @Override
    public int getCount() {
        return floor.getData().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        //传入一个自定义布局到getView然后把数据传入自定义的布局再传入view中
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_course_recommend, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.courserec_title_tv);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.courserec_picture_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Setting visibility in both branches keeps a recycled first-row view from leaking the
        // title into later rows.
        if (position == 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(floor.getTitle());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        String imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.LARGE, getItem(position).getPicUrl());
        ImageLoader2.loadImageWithRadiusPlaceholder(context, imgUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, viewHolder.picture, 4);
        // Captured on each bind so the listener uses this row's link even after the view is
        // recycled.
        final String link = getItem(position).getLinkUrl();
        viewHolder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a link ignore taps and record no event.
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                // Any link starting with http, https included, opens in the app's web page route
                // with the link passed as openUrl; anything else is used as a route itself.
                if (link.startsWith("http")) {
                    Router.create("zdapp://zhidao/web/index").with("openUrl", link).navigate(context);
                } else {
                    Router.create(link).navigate(context);
                }
                Map<String, Object> params = new HashMap<>();
                // Reported 1-based, so a tap on the first banner sends 1.
                params.put("zd_id", position + 1);
                AnalyticsTracker.getInstance().trackEventSimple("20239", "AppClick", params);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView title;
        ImageView picture;
    }
}

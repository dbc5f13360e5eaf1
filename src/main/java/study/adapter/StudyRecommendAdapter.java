/*
 * Fills a grid of recommended courses. Each card shows a cover, a new badge, a media type label, a
 * title with an optional chosen icon, a learner count and a price line. getView binds the card
 * first and then the click handler, both reading the same item by position. A tap opens the screen
 * chosen by content type and then sends a click event with the item's id, title and type to
 * AnalyticsTracker.
 */
package study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import app.dig.tracking.AnalyticsTracker;
import app.ui.DebouncedClickListener;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class StudyRecommendAdapter extends BaseListAdapter<StudyRecommendInfo> {

    /**
     * Formats prices with at most two decimals and no trailing zeros; for example, 12.50 gives
     * "12.5" and 10.0 gives "10". One instance is shared by all rows.
     */
    private DecimalFormat priceFormat;

    public StudyRecommendAdapter(Context context) {
        super(context);
        priceFormat = new DecimalFormat("#.##");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_study_module_recommend_grid_item);
        bindCard(holder, position);
        bindClick(holder, position);
        return holder.getRootView();
    }

    @SuppressLint("SetTextI18n")
    private void bindCard(ViewHolder holder, int position) {
        StudyRecommendInfo recommend = getItem(position);

        ImageView srgi_cover = holder.findView(R.id.srgi_cover);
        // A null or empty cover becomes an empty path before the thumbnail URL is built, and the
        // placeholder covers that case.
        String convert = TextUtils.isEmpty(recommend.getConCover()) ? "" : recommend.getConCover();
        String url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, convert);
        ImageLoader2.loadImage(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, srgi_cover);

        ImageView srgi_shangxin = holder.findView(R.id.srgi_shangxin);
        srgi_shangxin.setVisibility(recommend.getLatest() == 1 ? View.VISIBLE : View.GONE);

        TextView srgi_type = holder.findView(R.id.srgi_type);
        // The type label shows only for content types 5 and 1, each with its fixed string; other
        // types hide the label and clear its text.
        srgi_type.setVisibility(recommend.getConType() == 5 || recommend.getConType() == 1 ? View.VISIBLE : View.GONE);
        srgi_type.setText(recommend.getConType() == 5 ? "音频" : recommend.getConType() == 1 ? "视频" : "");

        MixedTextView srgi_title = holder.findView(R.id.srgi_title);
        // Built fresh on each bind, and left empty when the item is not chosen, so a recycled
        // title never keeps the icon.
        Map<String, Integer> map = new HashMap<>();
        if (recommend.getChosen() == 1) {
            map.put("JingPin", R.mipmap.icon_jingxuan);
        }
        srgi_title.setText(map, recommend.getConTitle());

        TextView srgi_learn = holder.findView(R.id.srgi_learn);
        srgi_learn.setText(recommend.getLearnNum() + "人加入学习");

        TextView srgi_price = holder.findView(R.id.srgi_price);
        // Cleared first so that a recycled card shows nothing when no branch below sets text, for
        // example for an unknown price type.
        srgi_price.setText("");
        // A bought item shows the bought label whatever its price. Otherwise, price type 1 shows
        // the price with the unit only when it is above zero. Types 2 and 3 show the sale price,
        // or the free label when it is exactly 0; for example, salePrice 9.9 gives "9.9" followed
        // by the unit.
        if (recommend.isBuyOrNot()) {
            srgi_price.setText("已购买");
        } else {
            double price = recommend.getPrice();
            double salePrice = recommend.getSalePrice();
            if (recommend.getPriceType() == 1) {
                srgi_price.setText(price > 0 ? priceFormat.format(price) + "职贝" : "");
            } else if (recommend.getPriceType() == 2) {
                if (salePrice == 0) {
                    srgi_price.setText("免费");
                } else {
                    srgi_price.setText(priceFormat.format(salePrice) + "职贝");
                }
            } else if (recommend.getPriceType() == 3) {
                if (salePrice == 0) {
                    srgi_price.setText("免费");
                } else {
                    srgi_price.setText(priceFormat.format(salePrice) + "职贝");
                }
            }
        }
    }

    private void bindClick(ViewHolder holder, int position) {
        StudyRecommendInfo recommend = getItem(position);
        holder.getRootView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Type 1 opens CourseDetailV2. Type 5 opens the audio study route with
                // check_course_buy_state false when bought, or the audio detail route when not.
                // Other types navigate nowhere but are still tracked below.
                if (recommend.getConType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", recommend.getConId());
                    context.startActivity(intent);
                } else if (recommend.getConType() == 5) {
                    if (recommend.isBuyOrNot()) {
                        Router.create("zdapp://zhidao/audioCourse/study")
                                .with("courseId", recommend.getConId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                    } else {
                        Router.create("zdapp://zhidao/audioCourse/detail")
                                .with("courseId", recommend.getConId())
                                .navigate(context);
                    }
                }

                // Tracking runs after navigation on every tap, whatever the content type.
                Map<String, Object> data = new HashMap<>(4);
                data.put("zd_category1", "为你推荐");
                data.put("zd_id", recommend.getConId());
                data.put("zd_name", recommend.getConTitle());
                data.put("zd_type", recommend.getConType());
                AnalyticsTracker.getInstance().track("20265", "AppClick", data);
            }
        });
    }
}

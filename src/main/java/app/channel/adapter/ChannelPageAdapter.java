/*
 * Binds channel page course rows. Each row shows a cover image, a title, an original price and,
 * depending on the item's price type, a discount label and a sale price in 职贝. getView gets a
 * recycled row through ViewHolder.obtain and hands it to bindItem. bindItem also sets a debounced
 * click that opens the course web page in WebViewActivity and then reports an analytics event with
 * the item's id and title.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.webview.WebViewActivity;
import app.dig.tracking.AnalyticsTracker;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.net.ApiConfig;
import app.ui.DebouncedClickListener;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *  频道页adapter
 *
 */
public class ChannelPageAdapter extends BaseListAdapter<ChannelPageItemInfo> {

    public ChannelPageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelPageItemInfo item = getItem(position);
        // ViewHolder.obtain may hand back a recycled convertView, so bindItem must set every view
        // state on each bind, not only when the row is first inflated.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_channel_page_select_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

    private void bindItem(ViewHolder holder, ChannelPageItemInfo item) {
        ImageView cover = holder.findView(R.id.cpsi_cover);
        // TextUtils.isEmpty is true for null as well, so a missing image URL becomes an empty
        // string before the thumbnail conversion.
        String url = TextUtils.isEmpty(item.getImageUrl()) ? "" : item.getImageUrl();
        // Gets the LARGE thumbnail form of the URL; the same placeholder drawable serves as both
        // the loading and the error image.
        url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.LARGE, url);
        int placeholder = R.drawable.icon_placeholder_large;
        ImageLoader2.load(context, url, placeholder, placeholder, cover);

        TextView view2 = holder.findView(R.id.cpsi_brief);
        String brief = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "";
        view2.setText(brief);

        holder.getRootView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The course page URL is the configured web base, then /wechat/series/course/,
                // then the item id; WebViewActivity receives it under the openUrl extra.
                String url2 = ApiConfig.getInstance().getWebUrl() + "/wechat/series/course/" + item.getId();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("openUrl", url2);
                context.startActivity(intent);

                Map<String, Object> map = new HashMap<>();
                map.put("zd_id", item.getId());
                map.put("zd_name", item.getTitle());
                // Tracking runs after startActivity and records the clicked item's id and title
                // under event id 20229.
                AnalyticsTracker.getInstance().trackEvent("20229", "AppClick", map);
            }
        });

        TextView tvDiscountPrice = holder.findView(R.id.tv_discount_price);
        TextView tvDiscountPriceType = holder.findView(R.id.tv_discount_price_type);
        TextView tvOriginalPrice = holder.findView(R.id.tv_original_price);

        // A price of 12 gives 原价12.00; because the 原价 prefix is two characters long, the
        // strikethrough below starts at index 2.
        String origPrice = "原价" + String.format("%.2f", item.getPrice());
        // Price type 1 shows the original price as plain text; every other type strikes out only
        // the number, e.g. 12.00 in 原价12.00.
        if (item.getPriceType() == 1) {  //原价展示
            tvOriginalPrice.setText(origPrice);
        } else {
            SpannableString spannableString = new SpannableString(origPrice);
            spannableString.setSpan(new StrikethroughSpan(), 2, origPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(spannableString);
        }

        // 隐藏/显示折扣标签
        if (item.getPriceType() == 1 || item.getPriceType() == 5) {//不展示
            // Types 1 and 5 carry no discount label; type 2 reads 内部价 and any other type reads
            // 限时价.
            tvDiscountPriceType.setVisibility(View.GONE);
        } else { //展示
            tvDiscountPriceType.setVisibility(View.VISIBLE);
            // 设置折扣标签文本
            tvDiscountPriceType.setText(item.getPriceType() == 2? "内部价" : "限时价");
        }
        // 根据不同类型设置
        if (item.getPriceType() == 1) { // 原价
            // Only type 1 hides the sale price, so type 5 still shows it, just without a label.
            tvDiscountPrice.setVisibility(View.GONE);
        } else {
            tvDiscountPrice.setVisibility(View.VISIBLE);
            // 设置折扣价
            String discountPriceText = String.format("%.2f", item.getSalePrice()) + " 职贝";
            SpannableString discountSpannable = new SpannableString(discountPriceText);
            // For a sale price of 9.9 the text is 9.90 职贝; the span covers its last two
            // characters, so only 职贝 turns grey.
            discountSpannable.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF999999)),
                    discountPriceText.length() -2, discountPriceText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvDiscountPrice.setText(discountSpannable);
        }
    }
}

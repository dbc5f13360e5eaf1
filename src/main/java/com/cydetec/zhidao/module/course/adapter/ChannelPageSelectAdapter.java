/*
 * Shows a series course as a large cover with its title, and a tap opens the course's web page in
 * a WebView screen and posts a click statistic.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ChannelPageSelectAdapter extends CommonAdapter<ChannelPageItemInfo> {
    public ChannelPageSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ChannelPageItemInfo info = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_channel_page_select_item);
        initViews(holder, info);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, final ChannelPageItemInfo info) {
        ImageView cover = holder.getView(R.id.cpsi_cover);
        String imageUrl = TextUtils.isEmpty(info.getImageUrl()) ? "" : info.getImageUrl();
        // Uses the large image rule and large placeholder, unlike the medium covers in the live
        // list.
        String path = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.LARGE, imageUrl);
        ImageUtil.loadCenterCrop(context, path, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, cover);

        TextView brief = holder.getView(R.id.cpsi_brief);
        brief.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());

        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 跳转到h5页面
                String url = EnvironmentConfig.getInstance().getMStationDomain()
                        + "/wechat/series/course/" + info.getId();
                // The URL is the mobile site domain plus the fixed path and the course id. For
                // example, id 42 gives domain + "/wechat/series/course/42".
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("openUrl", url);
                context.startActivity(intent);

                // Posted after the WebView screen is started, with the course id and title.
                Map<String, Object> dig = new HashMap<>();
                dig.put("zd_id", info.getId());
                dig.put("zd_name", info.getTitle());
                DigStatisticsManager.post("20229", "AppClick", dig);
            }
        });
    }
}

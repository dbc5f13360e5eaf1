/*
 * Builds each row of a channel course list, reusing row views through a tag-held holder. Each row
 * shows one of two card views, picked by the item's course type. The item is converted with
 * DataTransform.Channel2Meta and bound to the visible card. Click listeners on both cards post the
 * same AppClick statistics event, carrying the item's title, id and course type.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.module.course.helper.DataTransform;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.CourseThreeBookCardView;
import com.cydetec.zhidao.module.discovery.view.card.CourseThreeCardView;
import com.cydetec.zhidao.module.discovery.view.card.DigClickListener;

import java.util.HashMap;
import java.util.Map;

public class ChannelPageListV2Adapter extends CommonAdapter<ChannelPageItemInfo> {

    /**
     * Caches the two card views found in the inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        CourseThreeCardView card_three;
        CourseThreeBookCardView card_three_book;

    }

    public ChannelPageListV2Adapter(Context context) {
        super(context);

        UIUtils.getScreenWidth();
        UIUtils.getPx(85);
        UIUtils.getPx(15);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means nothing can be recycled: inflate the row and store a new holder
        // in its tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_channel_page_list, parent, false);
            holder = new ViewHolder();
            holder.card_three = convertView.findViewById(R.id.card_three);
            holder.card_three_book = convertView.findViewById(R.id.card_three_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChannelPageItemInfo info = getItem(position);
        // Course type 20 shows the book-style card with BOOK_NEW_COVER params and hides the other
        // card. Every other type does the reverse with COMMON_NEW_COVER. Both branches set
        // visibility explicitly, because a recycled row may still show whichever card its previous
        // item used.
        if (info.getCourseType() == 20) {
            holder.card_three.setVisibility(View.GONE);
            holder.card_three_book.setVisibility(View.VISIBLE);
            holder.card_three_book.setCourseCardParams(CourseCardParams.BOOK_NEW_COVER);
            holder.card_three_book.bindingData(DataTransform.Channel2Meta(info));
        } else {
            holder.card_three.setVisibility(View.VISIBLE);
            holder.card_three.setCourseCardParams(CourseCardParams.COMMON_NEW_COVER);
            holder.card_three_book.setVisibility(View.GONE);
            holder.card_three.bindingData(DataTransform.Channel2Meta(info));
        }

        // Listeners are replaced on every bind, even on the hidden card, so a recycled row reports
        // the current item's info and not the item that used the row before.
        holder.card_three.setOnDigClickListener(new DigClickListener() {
            @Override
            public void onClick() {
                // Event keys zd_name, zd_id and zd_type carry the title, id and course type,
                // posted under event id 20201 as AppClick.
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("zd_name", info.getTitle());
                eventParams.put("zd_id", info.getId());
                eventParams.put("zd_type", info.getCourseType());
                DigStatisticsManager.getInstance().post("20201",
                        "AppClick", eventParams);
            }
        });

        holder.card_three_book.setOnDigClickListener(new DigClickListener() {
            @Override
            public void onClick() {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("zd_name", info.getTitle());
                eventParams.put("zd_id", info.getId());
                eventParams.put("zd_type", info.getCourseType());
                DigStatisticsManager.getInstance().post("20201",
                        "AppClick", eventParams);
            }
        });

        return convertView;
    }

    /**
     * Binds one card to the item at position and attaches the same AppClick statistics listener.
     * It does nothing when cardView is null.
     */
    private void initViews(CourseCommonCardView cardView, final int position) {
        if (cardView == null) {
            return;
        }

        final ChannelPageItemInfo info = getItem(position);

        cardView.bindingData(DataTransform.Channel2Meta(info));

        cardView.setOnDigClickListener(new DigClickListener() {
            @Override
            public void onClick() {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("zd_name", info.getTitle());
                eventParams.put("zd_id", info.getId());
                eventParams.put("zd_type", info.getCourseType());
                DigStatisticsManager.getInstance().post("20201",
                        "AppClick", eventParams);
            }
        });
    }


}

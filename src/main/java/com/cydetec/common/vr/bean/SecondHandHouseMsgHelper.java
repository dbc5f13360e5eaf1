/*
 * Binds a house card to four views looked up on an activity. ViewHolder finds them once by id,
 * then setupHouseCardView fills each one that exists, building the description and price texts
 * through HouseUtil and loading the picture through CydetecImageLoader. Any view may be missing
 * from the layout, so each step checks for null and skips that view.
 */
package com.cydetec.common.vr.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.util.CydetecImageLoader;
import com.cydetec.common.vr.util.HouseUtil;

/**
 * Shows a house card (picture, title, description, price) in a screen's card views.
 */
public final class SecondHandHouseMsgHelper {
    /**
     * Private constructor: only the static members are meant to be used.
     */
    private SecondHandHouseMsgHelper() {
    }

    public static class ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;
        final TextView price;

        /**
         * findViewById returns null when the layout lacks an id, which is why setupHouseCardView
         * checks every field before use.
         */
        public ViewHolder(Activity activity) {
            image = activity.findViewById(R.id.iv_house_image);
            title = activity.findViewById(R.id.tv_house_title);
            description = activity.findViewById(R.id.tv_house_desc);
            price = activity.findViewById(R.id.tv_house_price);
        }
    }

    /** click: the card's click listener, or null; tag: the card's tag, or null. */
    public static void setupHouseCardView(Activity activity, ViewHolder holder, SecondHandHouseCardBean card,
                                          View.OnClickListener click, Object tag, int defaultImage) {
        if (holder.title != null) {
            holder.title.setText(card.title);
        }
        if (holder.description != null) {
            holder.description.setText(HouseUtil.getSecondHandHouseDescription(activity, card));
        }
        if (holder.price != null) {
            holder.price.setText(HouseUtil.getHousePriceDisplayString(activity, card.houseType, card.houseSellPrice,
                    card.houseSellPriceDesc));
        }
        if (holder.image != null) {
            // A null or empty url shows the default picture at once, with no load started.
            if (TextUtils.isEmpty(card.imageUrl)) {
                holder.image.setImageResource(defaultImage);
            } else {
                // The same default picture is passed for both drawable arguments of the loader.
                CydetecImageLoader.loadCenterCrop(activity, card.imageUrl, defaultImage, defaultImage, holder.image);
            }
            // Only the image view gets the listener and tag, and they are only ever set, never
            // cleared: passing null leaves whatever the view had from an earlier binding.
            if (click != null) {
                holder.image.setOnClickListener(click);
            }
            if (tag != null) {
                holder.image.setTag(tag);
            }
        }
    }
}

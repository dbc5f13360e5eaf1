/*
 * Builds the marker view for a nearby point of interest: the POI's type picks one of six selector
 * icons, and an inflated layout receives the POI's title, that icon and the selected state. A null
 * POI, an empty type or a type outside the MapRequestFields constants yields null, so callers must
 * handle a missing marker.
 */
package com.ke.live.components.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.live.components.R;
import com.ke.live.presenter.bean.resp.PoiInfo;

public class MapMarkerUtil {
    public static View getAroundResblockView(Context context, PoiInfo poiInfo, boolean isSelect) {
        if (poiInfo == null){
            return null;
        }

        String type = poiInfo.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        // -1 marks no match; the string switch is case-sensitive, so 'Traffic' leaves it unchanged
        // and returns null below.
        int markerResId = -1;
        switch (type) {
            case MapRequestFields.TYPE_TRAFFIC:
                markerResId = R.drawable.ic_map_traffic_selector;
                break;
            case MapRequestFields.TYPE_STORE:
                markerResId = R.drawable.ic_map_store_selector;
                break;
            case MapRequestFields.TYPE_FUN:
                markerResId = R.drawable.ic_map_fun_selector;
                break;
            case MapRequestFields.TYPE_EDUCATION:
                markerResId = R.drawable.ic_map_education_selector;
                break;
            case MapRequestFields.TYPE_MEDICAL:
                markerResId = R.drawable.ic_map_medical_selector;
                break;
            case MapRequestFields.TYPE_LIFE:
                markerResId = R.drawable.ic_map_life_selector;
                break;
        }
        if (markerResId == -1) {
            return null;
        }
        View icBg = View.inflate(context, R.layout.overitem_around_resblock_clicked, null);
        // The selected state drives the selector drawables; the extra background tint call is made
        // only when selected.
        icBg.setSelected(isSelect);
        if (isSelect) {
            DrawableTintColorUtil.INSTANCE.setDrawableTintMainColor(icBg.getBackground());
        }
        TextView tvTitle = icBg.findViewById(R.id.title);
        tvTitle.setText(poiInfo.getTitle());

        ImageView ic = icBg.findViewById(R.id.icon);
        ic.setImageResource(markerResId);

        return icBg;
    }
}

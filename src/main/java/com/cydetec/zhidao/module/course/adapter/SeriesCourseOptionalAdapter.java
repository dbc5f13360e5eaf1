/*
 * Renders a selectable list of offline sessions of a series course and tracks one selected session
 * as a city code plus course id pair. initHighlightItem seeds that pair from a saved preference
 * string or from the first row. A row tap replaces the pair and redraws the list, and getView uses
 * isSelected to colour and tick the matching row. Callers read the choice through getCityCode and
 * getCourseId. initHighlightItem reads datas directly, so the data must be loaded before it is
 * called.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeriesCourseOptionalAdapter extends CommonAdapter<OfflineCourseDetailInfo> {
    /**
     * Together with mCourseId this forms the selected pair; both stay 0 until initHighlightItem or
     * a row tap sets them.
     */
    private int mCityCode;
    private int mCourseId;
    /**
     * Formats the session start time as year.month.day with dots; one instance is shared by every
     * row this adapter binds.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public SeriesCourseOptionalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OfflineCourseDetailInfo detailInfo = getItem(position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_series_course_select_item);
        TextView descView = viewHolder.getView(R.id.scsi_desc);
        TextView statusView = viewHolder.getView(R.id.scsi_status);
        ImageView selectedView = viewHolder.getView(R.id.scsi_selected);

        // A tap stores this row's city and id as the selection and calls notifyDataSetChanged, so
        // every visible row is rebound and the highlight moves to the tapped row.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCityCode = detailInfo.getAddressV1().getCityCode();
                mCourseId = detailInfo.getId();
                notifyDataSetChanged();
            }
        });

        detailInfo.getAddressV1().getProvinceName();
        // The character class removes every 省, 市, full-width ｜ and double quote from the province
        // name, and 市 is removed from the city name; the row reads province, space, city, a dash,
        // then the formatted start date.
        descView.setText(detailInfo.getAddressV1().getProvinceName().replaceAll("[\"省"
            + "｜" + "\"市\"]", "") + " "
            + detailInfo.getAddressV1().getCityName()
            .replace("市", "")
            + "-"
            + mDateFormat.format(new Date(detailInfo.getCourseBegin())));
        descView.setTextColor(isSelected(detailInfo) ? context.getResources().getColor(R.color.blue_0f88ee)
            : context.getResources().getColor(R.color.black_333333));

        // 显示文案
        statusView.setVisibility(View.VISIBLE);

        long systemTime = TimeUtils.getSystemTime(context);
        // The deadline check comes first, so a session past sign-up shows 报名截止 even when it is
        // also full. Otherwise it is sold out when pending plus successful checks reach capacity:
        // capacity 30 with 5 pending and 25 succeeded gives 30 <= 30, so 已售罄 is shown.
        if (systemTime > detailInfo.getSignEnd()) {
            statusView.setText("(报名截止)");
        } else if (detailInfo.getNumber() <= detailInfo.getNeedCheckNumber() + detailInfo.getSucCheckNumber()) {
            statusView.setText("(已售罄)");
        } else {
            statusView.setVisibility(View.GONE);
        }
        statusView.setTextColor(isSelected(detailInfo) ? context.getResources().getColor(R.color.blue_0f88ee)
            : context.getResources().getColor(R.color.black_333333));
        selectedView.setVisibility(isSelected(detailInfo) ? View.VISIBLE : View.GONE);
        return viewHolder.getConvertView();
    }

    /**
     * Both the id and the city code must equal the stored pair; an id match alone does not select
     * a row.
     */
    private boolean isSelected(OfflineCourseDetailInfo detailInfo) {
        return detailInfo.getId() == mCourseId && detailInfo.getAddressV1().getCityCode() == mCityCode;
    }

    public int getCityCode() {
        return mCityCode;
    }

    public int getCourseId() {
        return mCourseId;
    }

    /**
     * Prefers the saved session, then another session in the saved city, then the first row.
     * Returns early on an empty list, leaving any earlier selection, because the fallback reads
     * datas.get(0).
     */
    public void initHighlightItem() {
        if (getCount() == 0) {
            return;
        }
        mCityCode = 0;
        mCourseId = 0;
        int sameCityCourseId = 0;
        String courseJson = PreferencesUtil.getInstance().getPrefString("SERIES_COURSE_SELECTED", "");
        if (!TextUtils.isEmpty(courseJson)) {
            // All digits_digits pairs in the saved string are scanned and the last one wins, read
            // as city code then course id; no pair leaves both at 0.
            Pattern pattern = Pattern.compile("(\\d+)_(\\d+)");
            Matcher matcher = pattern.matcher(courseJson);
            int cityCode = 0;
            int courseId = 0;
            while (matcher.find()) {
                cityCode = Integer.valueOf(matcher.group(1));
                courseId = Integer.valueOf(matcher.group(2));
            }
            for (int i = 0; i < datas.size(); i++) {
                OfflineCourseDetailInfo info = datas.get(i);
                // Example: saved 110_52 with rows (110, 50) and (110, 52). Row 50 sets the city
                // and is kept as sameCityCourseId; row 52 matches and ends the loop. Without row
                // 52, only the city is set and the code below picks 50.
                if (info.getAddressV1().getCityCode() == cityCode) {
                    mCityCode = cityCode;
                    if (info.getId() == courseId) {
                        mCourseId = info.getId();
                        break;
                    } else if (sameCityCourseId == 0) {
                        sameCityCourseId = info.getId();
                    }
                }
            }
        }
        // No row had the saved city, or nothing was saved, so the first row becomes the selection.
        if (mCityCode == 0) {
            mCityCode = datas.get(0).getAddressV1().getCityCode();
            mCourseId = datas.get(0).getId();
        } else if (mCourseId == 0) {
            mCourseId = sameCityCourseId;
        }
    }
}

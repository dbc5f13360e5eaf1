/*
 * Shows a pickable list of offline course sessions, each labelled with its place and start date
 * plus a sign-up-closed or sold-out note. The current choice is a pair made of a city code and a
 * course id, kept in two fields. Tapping a row sets both fields and redraws the list, so
 * isSelected can tint the chosen row blue and show its check mark. restoreSelection rebuilds the
 * pair from a saved preference string once items are loaded, and the two getters expose the
 * result.
 */
package app.channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  专栏课选择适配器
 *
 */
public class OfflineCourseSelectAdapter extends BaseListAdapter<OfflineCourseDetailInfo> {
    /**
     * Formats the session start millis as yyyy.MM.dd; one instance serves every row of this
     * adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Zero in both selection fields means nothing is chosen yet.
     */
    private int selectedCityCode;
    private int selectedCourseId;

    public OfflineCourseSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineCourseDetailInfo info = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_series_course_select_item);
        TextView desc = holder.findView(R.id.scsi_desc);
        TextView status = holder.findView(R.id.scsi_status);
        ImageView imageView = holder.findView(R.id.scsi_selected);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCityCode = info.getAddressV1().getCityCode();
                selectedCourseId = info.getId();
                // notifyDataSetChanged re-runs getView for the visible rows, so the old choice
                // loses its highlight and the new one gains it.
                notifyDataSetChanged();
            }
        });

        // The bracket pattern is a character class, so every 省 and 市 character, and any quote or
        // full-width bar, is dropped from the province name; only 市 is dropped from the city name.
        String provinceName = info.getAddressV1().getProvinceName().replaceAll("[\"省\"｜\"市\"]", "");
        String cityName = info.getAddressV1().getCityName().replace("市", "");

        desc.setText(provinceName + " " + cityName + "-" + dateFormat.format(new Date(info.getCourseBegin())));
        desc.setTextColor(isSelected(info)?context.getResources().getColor(R.color.blue_0f88ee):context.getResources().getColor(R.color.black_333333));
        status.setVisibility(View.VISIBLE);
        // The deadline is checked first, so once server time passes getSignEnd the row reads 报名截止
        // even if seats remain. Otherwise, with 30 seats, 10 pending and 20 confirmed checks, 30
        // <= 30 marks the row 已售罄.
        if (TimeUtils2.getServerTimeMillis(context) > info.getSignEnd()) {
            status.setText("(报名截止)");
        } else if (info.getNumber() <= info.getNeedCheckNumber() + info.getSucCheckNumber()) {
            status.setText("(已售罄)");
        } else {
            status.setVisibility(View.GONE);
        }
        status.setTextColor(isSelected(info)?context.getResources().getColor(R.color.blue_0f88ee):context.getResources().getColor(R.color.black_333333));
        imageView.setVisibility(isSelected(info)? View.VISIBLE : View.GONE);
        return holder.getRootView();
    }

    public int getSelectedCityCode() {
        return selectedCityCode;
    }

    public int getSelectedCourseId() {
        return selectedCourseId;
    }

    private boolean isSelected(OfflineCourseDetailInfo info) {
        // Both the course id and its city code must match, so the same course id in another city
        // stays unselected.
        return info.getId() == selectedCourseId && info.getAddressV1().getCityCode() == selectedCityCode;
    }

    public void restoreSelection() {
        // With no items the earlier selection is left untouched, because the fallback below reads
        // items.get(0).
        if (getCount() == 0) {
            return;
        }
        selectedCityCode = 0;
        selectedCourseId = 0;
        String select = PreferenceHelper.getInstance().getString("SERIES_COURSE_SELECTED", "");
        int backupId = 0;
        if (!TextUtils.isEmpty(select)) {
            String regex = "(\\d+)_(\\d+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(select);
            int cityCode = 0;
            int courseId = 0;
            // Only the last cityCode_courseId pair in the saved string survives this loop; for
            // 12_34, the city code is 12 and the course id is 34.
            while (matcher.find()) {
                cityCode = Integer.valueOf(matcher.group(1));
                courseId = Integer.valueOf(matcher.group(2));
            }
            // Items are scanned in list order. Any item in the saved city fixes the city. An exact
            // id match wins and stops the scan; otherwise the first id seen in that city is kept
            // as backupId.
            for (int i = 0; i < items.size(); i ++) {
                OfflineCourseDetailInfo info = items.get(i);
                if (info.getAddressV1().getCityCode() == cityCode) {
                    selectedCityCode = cityCode;
                    if (info.getId() == courseId) {
                        selectedCourseId = info.getId();
                        break;
                    } else {
                        if (backupId == 0) {
                            backupId = info.getId();
                        }
                    }
                }
            }
        }
        // If no item matched the saved city, the first item is picked; if the city matched but the
        // saved id did not, backupId is used. E.g. saved 12_34 with items (12, 30) and (12, 35)
        // selects course 30.
        if (selectedCityCode == 0) {
            selectedCityCode = items.get(0).getAddressV1().getCityCode();
            selectedCourseId = items.get(0).getId();
        } else if (selectedCourseId == 0){
            selectedCourseId = backupId;
        }
    }
}

/*
 * Binds each course to a card with title, introduction, learner count, price and its first
 * lecturer's avatar and styled name and job line. A click routes by course type: type 1 opens
 * course detail, type 2 opens live detail, and type 5 opens an audio course through the router.
 * Audio courses go to the study page if bought and to the detail page if not. Every click also
 * posts a statistic with the course id and title.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ChannelPageMasterAdapter extends CommonAdapter<ChannelPageItemInfo> {

    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    public ChannelPageMasterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ChannelPageItemInfo info = getItem(position);
        // Every row uses the same layout, so the recycled view can be reused as is.
        ViewHolder holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_channel_page_master_item);
        initViews(holder, info);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, final ChannelPageItemInfo info) {
        TextView title = holder.getView(R.id.cpmi_title);
        title.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());

        TextView brief = holder.getView(R.id.cpmi_brief);
        brief.setText(TextUtils.isEmpty(info.getIntroduction()) ? "" : info.getIntroduction());

        TextView nop = holder.getView(R.id.cpmi_nop);
        // Paid courses count buyers, free ones count learners, e.g. price 0 with learnCount 30
        // gives "30" followed by the joined label.
        nop.setText((info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount()) + "人加入学习");

        TextView price = holder.getView(R.id.cpmi_price);
        TextView vip = holder.getView(R.id.cpmi_vip);

        // Visibility is reset on each bind because a recycled view may still hide the price or
        // show the VIP label from another course.
        price.setVisibility(View.VISIBLE);
        vip.setVisibility(View.GONE);

        // A bought course shows only the purchased label.
        if (info.isBuyOrNot()) {
            price.setText("已购买");
        } else {
            double priceValue = info.getPrice();
            double salePrice = info.getSalePrice();
            // Type 1 shows the plain price, hidden when not above zero. Types 2 and 3 show a label
            // with the sale price, where 0 shows free and a negative value hides the price. Any
            // other type hides it. Unlike the live list, no original price is shown.
            if (info.getPriceType() == 1) {
                if (priceValue > 0) {
                    price.setText(mDecimalFormat.format(priceValue) + "职贝");
                } else {
                    price.setVisibility(View.GONE);
                }
            } else if (info.getPriceType() == 2) {
                if (salePrice >= 0) {
                    vip.setVisibility(View.VISIBLE);
                    vip.setText("内部价");
                    if (salePrice == 0) {
                        price.setText("免费");
                    } else {
                        price.setText(mDecimalFormat.format(salePrice) + "职贝");
                    }
                } else {
                    price.setVisibility(View.GONE);
                }
            } else if (info.getPriceType() == 3) {
                if (salePrice >= 0) {
                    vip.setVisibility(View.VISIBLE);
                    vip.setText("限时价");
                    if (salePrice == 0) {
                        price.setText("免费");
                    } else {
                        price.setText(mDecimalFormat.format(salePrice) + "职贝");
                    }
                } else {
                    price.setVisibility(View.GONE);
                }
            } else {
                price.setVisibility(View.GONE);
            }
        }

        ImageView avatar = holder.getView(R.id.cpmi_avatar);
        TextView nameAndTitle = holder.getView(R.id.cpmi_name_title);
        if (info.getLecturers() != null && !info.getLecturers().isEmpty()) {
            // Only the first lecturer is shown.
            LecturerBaseInfo lecturer = info.getLecturers().get(0);
            String photo = TextUtils.isEmpty(lecturer.getPhoto()) ? "" : lecturer.getPhoto();
            String path = ZDImagePathRuleCreator.getInstance().teacher(ImagePathType.LARGE, photo);
            ImageUtil.loadCenterInside(context, path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, avatar);

            boolean hasName = false;
            boolean hasTitle = false;
            if (!TextUtils.isEmpty(lecturer.getName())) {
                hasName = true;
            }
            if (!TextUtils.isEmpty(lecturer.getJob())) {
                hasTitle = true;
            }

            StringBuilder nt = new StringBuilder();
            if (hasName) {
                String name = lecturer.getName();
                // Names longer than five characters are cut, e.g. a seven-character name keeps its
                // first five plus "...".
                if (name.length() > 5) {
                    nt.append(name.substring(0, 5));
                    nt.append("...");
                } else {
                    nt.append(name);
                }
            }
            if (hasName && hasTitle) {
                nt.append(" | ");
            }
            if (hasTitle) {
                nt.append(lecturer.getJob());
            }

            String nameTitle = nt.toString();
            // With both parts, the text is "name | job". The name side is bold and dark up to the
            // bar, and the job side gets the grey colour from just after the bar. E.g. "ABCDE... |
            // Teacher" has the bar at index 9: bold covers 0 to 9, including the space, and grey
            // covers 10 to the end.
            SpannableString ss = new SpannableString(nameTitle);
            if (hasName && hasTitle) {
                int index = nameTitle.indexOf("|");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.black_666666)), 0, index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.grey_2a2a2a)), index + 1, nameTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (hasName) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, nameTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.black_666666)), 0, nameTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (hasTitle) {
                ss.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.grey_2a2a2a)), 0, nameTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            nameAndTitle.setText(ss);
        } else {
            // With no lecturer, the teacher image rule gets an empty photo and the name line is
            // cleared, so a recycled view drops the last course's lecturer.
            String path = ZDImagePathRuleCreator.getInstance().teacher(ImagePathType.LARGE, "");
            ImageUtil.loadCenterCrop(context, path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, avatar);
            nameAndTitle.setText("");
        }

        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Course types other than 1, 2 and 5 open nothing but still post the statistic.
                if (info.getCourseType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getCourseType() == 2) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getCourseType() == 5) {
                    if (info.isBuyOrNot()) {
                        // Bought audio courses go straight to the study page with the purchase
                        // check turned off.
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", info.getId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                    } else {
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", info.getId())
                                .navigate(context);
                    }
                }

                Map<String, Object> dig = new HashMap<>();
                dig.put("zd_id", info.getId());
                dig.put("zd_name", info.getTitle());
                DigStatisticsManager.post("20267", "AppClick", dig);
            }
        });
    }
}

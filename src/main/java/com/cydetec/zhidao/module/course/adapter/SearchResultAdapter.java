/*
 * Binds a flat list of course search results to two row layouts: an optional heading row and a
 * course row. setResultDatas tags every course item as a data row and may insert a heading item at
 * index 0; getItemViewType reads that tag back, so getView picks the matching layout. Each course
 * row shows a cover, badges, a title given the current search keyword, a learner count and a price
 * block. Clicking a row opens the screen for that course type and reports the click to the search
 * manager.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import app.syvinex.CourseSearchManager;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends CommonAdapter<SearchResultItemInfo> {
    /**
     * Row type tags stored on each item by setResultDatas. ListView expects every value from
     * getItemViewType to be below getViewTypeCount, so the two tags 0 and 1 fit TYPE_COUNT of 2.
     */
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_DATA = 1;
    private final int TYPE_COUNT = 2;

    public static final String RESULT_COURSE = "course";
    /**
     * Only assigned here and never changed in this class, so the course check in setResultDatas
     * always passes.
     */
    private String mResultType = RESULT_COURSE;
    /**
     * Asked for keyword() on every bind, to pass to the title view, and on every click, for
     * tracking.
     */
    private ICourseSearch mCourseSearch;
    private String mTitleName = "";

    public SearchResultAdapter(Context context, ICourseSearch courseSearch) {
        super(context);
        mCourseSearch = courseSearch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (getItemViewType(position) == ITEM_TYPE_TITLE) {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_search_result_course_title);
            final SearchResultItemInfo info = getItem(position);
            TextView textView = holder.getView(R.id.srct_title);
            textView.setText(info.getTitle());
        } else {
            // 20 dp of top padding and 12 dp on each side, converted to pixels for this screen's
            // density.
            int paddingTop = DensityUtil.dip2px(context, 20f);
            int paddingSide = DensityUtil.dip2px(context, 12f);
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_search_result_course_item);
            initViews(holder, position);
            RelativeLayout rl = (RelativeLayout) holder.getConvertView();
            // Only the final row also gets bottom padding, so the list ends with a gap under its
            // last course.
            if (position == getCount() - 1) {
                rl.setPadding(paddingSide, paddingTop, paddingSide, paddingTop);
            } else {
                rl.setPadding(paddingSide, paddingTop, paddingSide, 0);
            }
        }
        return holder.getConvertView();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so setResultDatas must tag items before the list is
        // drawn.
        return getItem(position).getItemType();
    }

    private void initViews(ViewHolder holder, int position) {
        final SearchResultItemInfo info = getItem(position);
        // Keeps at most two decimals and drops trailing zeros: 10.0 formats as "10" and 12.5 as
        // "12.5".
        DecimalFormat df = new DecimalFormat("#.##");
        ImageView courseCoverIV = holder.getView(R.id.srci_cover);
        // A null or empty image URL becomes "" before the path rule and loader get it, and the
        // placeholder stands in for it.
        String url = TextUtils.isEmpty(info.getImgUrl()) ? "" : info.getImgUrl();
        url = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, url);
        ImageUtil.loadCenterCrop(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, courseCoverIV);
        View shangxinView = holder.getView(R.id.srci_shangxin);
        shangxinView.setVisibility(info.getLatest() == 1 ? View.VISIBLE : View.GONE);

        TextView courseCategory = holder.getView(R.id.srci_hint);
        TextView courseHint = holder.getView(R.id.srci_type);
        // Rows are recycled, so both badges are hidden first and only the matching case shows one.
        // Type 5 shows the audio badge, and a type 2 course in state 1 shows the live badge.
        courseCategory.setVisibility(View.GONE);
        courseHint.setVisibility(View.GONE);
        if (info.getType() == 5) {
            courseHint.setVisibility(View.VISIBLE);
            courseHint.setText("音频");
        } else if (info.getType() == 2 && info.getState() == 1) {
            courseCategory.setText("正在直播");
            courseCategory.setVisibility(View.VISIBLE);
        }
        // The tag map is always new and is filled only for chosen courses (getChosen() == 1). An
        // empty map reaches the title view for every other course.
        Map<String, Integer> imgInsertedTags = new HashMap<>();
        if (info.getChosen() == 1) {
            imgInsertedTags.put("JingPin", R.mipmap.icon_jingpin);
        }
        MixedTextView title = holder.getView(R.id.srci_title);
        String courseTitle = TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle();
        title.setText(imgInsertedTags, mCourseSearch.keyword(), courseTitle);

        TextView nopTV = holder.getView(R.id.srci_nop);
        if (info.getType() == 1) {
            // Paid courses count buyers and free ones count learners. For example, price 0 and
            // learnCount 30 give "30人加入学习".
            int nop = info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount();
            nopTV.setText(nop + "人加入学习");
        } else if (info.getType() == 5) {
            int nop = info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount();
            nopTV.setText(nop + "人加入学习");
        } else if (info.getType() == 2) {
            // For live courses (type 2) the caption depends on state: 0 counts bookings, 1 counts
            // current learners, and 2 or 3 count learners who joined as other courses do.
            if (info.getState() == 0) {
                nopTV.setText(info.getLearnCount() + "人预约");
            } else if (info.getState() == 1) {
                nopTV.setText(info.getLearnCount() + "人正在学");
            } else if (info.getState() == 2 || info.getState() == 3) {
                int nop = info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount();
                nopTV.setText(nop + "人加入学习");
            } else {
                // An unrecognised live-course state clears the text, so stale text from a recycled
                // row doesn't linger. Course types other than 1, 2 and 5 clear it as well.
                nopTV.setText("");
            }
        } else {
            nopTV.setText("");
        }

        View buyInfoView = holder.getView(R.id.srci_price_info);
        View vipHint = holder.getView(R.id.srci_vip_hint);
        TextView vipHintTV = holder.getView(R.id.srci_vip_hint_label);
        TextView priceTV = holder.getView(R.id.srci_price);
        TextView originalPriceTV = holder.getView(R.id.srci_original_price);
        // The visibility of the price block, the hint badge and the struck original price are
        // reset on every bind, because the branches below change them only in some cases.
        buyInfoView.setVisibility(View.VISIBLE);
        vipHint.setVisibility(View.GONE);
        originalPriceTV.setText("");
        // A purchased course shows the purchased label in place of any price, whatever its price
        // type.
        if (info.isBuyOrNot()) {
            priceTV.setText("已购买");
        } else {
            double price = info.getPrice();
            double salePrice = info.getSalePrice();
            // Price type 1 shows the plain price in 职贝. A price of 0 or less hides the whole price
            // block.
            if (info.getPriceType() == 1) {
                if (price > 0) {
                    priceTV.setText(df.format(price) + "职贝");// 全部是职贝
                } else {
                    buyInfoView.setVisibility(View.GONE);
                }
            } else if (info.getPriceType() == 2) {
                // Price type 2 shows the 内部价 badge with the sale price ("免费" at exactly 0) and the
                // full price struck through. A negative sale price hides the block.
                if (salePrice >= 0) {
                    vipHint.setVisibility(View.VISIBLE);
                    vipHintTV.setText("内部价");
                    if (salePrice == 0) {
                        priceTV.setText("免费");
                    } else {
                        priceTV.setText(df.format(salePrice) + "职贝");// 全部是职贝
                    }
                    originalPriceTV.setText(df.format(price)); // 原价
                    originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价删除线
                } else {
                    buyInfoView.setVisibility(View.GONE);
                }
            } else if (info.getPriceType() == 3) {
                // Price type 3 follows the same layout as type 2 but labels the badge 限时价.
                if (salePrice >= 0) {
                    vipHint.setVisibility(View.VISIBLE);
                    vipHintTV.setText("限时价");
                    if (salePrice == 0) {
                        priceTV.setText("免费");
                    } else {
                        priceTV.setText(df.format(salePrice) + "职贝");
                    }
                    originalPriceTV.setText(df.format(price));
                    originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价删除线
                } else {
                    buyInfoView.setVisibility(View.GONE);
                }

            } else {
                // Any other price type shows no price block.
                buyInfoView.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on each bind, so a recycled row always holds the info and
        // position of the item bound last.
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Audio courses go by router URL: purchased ones open the study screen with a
                // course-purchase check flag of false, others open the detail screen.
                if (info.getType() == 5) {
                    if (info.isBuyOrNot()) {
                        // 已购买的课程跳学习界面
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", info.getId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                    } else {
                        // 未购买的课程跳详情界面
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", info.getId())
                                .navigate(context);
                    }
                } else if (info.getType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getType() == 2) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getType() == 3) {
                    Intent intent = new Intent(context, OfflineCourseDetailActivity.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else {
                    ToastUtils.toast("课程类型已经超出搜索范围");
                }

                // 搜索结果点击课程
                if (info.getType() != 0) {
                    // Clicks are tracked for every type except 0, including types that only get
                    // the toast. The index sent is position - 1, so with a heading at position 0
                    // the first course reports 0.
                    CourseSearchManager.getSearchManager().trackSearch(mCourseSearch.keyword(),
                            1, info.getId(), info.getType(), position - 1);
                }
            }
        });
    }

    /**
     * Replaces the shown data only when mCourses is non-empty. A null or empty list leaves the
     * current rows as they were.
     */
    public void setResultDatas(String titleName, List<SearchResultItemInfo> mCourses, boolean hasTitle) {
        if (mResultType.equals(RESULT_COURSE) && mCourses != null && !mCourses.isEmpty()) {
            setDatas(mCourses, hasTitle);
            // Tags each item after handing the list to setDatas, so the tags are set on the same
            // objects the adapter holds.
            for (SearchResultItemInfo info : mCourses) {
                info.setItemType(ITEM_TYPE_DATA);
            }
            if (hasTitle) {
                SearchResultItemInfo titleInfo = new SearchResultItemInfo();
                titleInfo.setItemType(ITEM_TYPE_TITLE);
                titleInfo.setTitle(titleName);
                // Put at index 0 of datas, so the heading always sits above the first course.
                datas.add(0, titleInfo);
            }
        }
    }

    /**
     * Empties the rows and redraws the list at once, unlike setResultDatas.
     */
    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
}

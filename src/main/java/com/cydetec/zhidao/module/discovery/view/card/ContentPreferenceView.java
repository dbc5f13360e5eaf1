/*
 * Shows up to 20 tappable text tags, lets the user toggle them, and sends the chosen tags as one
 * comma-joined comment through the course API. Pressing close sends an empty comment of type 0
 * instead. The tag list is fixed in CommentOrderCache the first time it is filled, so later fills
 * rebuild the same tags in the same order. Both the close and submit paths go through
 * submitComment, which reuses one lazily created service and cancels any held request before
 * making a new one. The close listener must be set first, because the close button does nothing
 * without it.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.CommentOrderCache;
import app.net.ApiCallback;
import com.cydetec.common.ui.utils.ToastUtil;
import app.tracking.ModuleEventReporter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.module.discovery.view.widget.FlexibleLayout;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class ContentPreferenceView extends LinearLayout {

    /**
     * Holds one TextView per tag; submit casts every child to TextView and reads its selected
     * state.
     */
    private FlexibleLayout contentLayout;
    private ImageView closeView;
    private TextView submitView;
    /**
     * The latest submit request, kept so that a newer submit can cancel it first.
     */
    private Call<BigDecimal> call;
    private CourseApiService apiService;
    private CloseListener closeListener;

    public ContentPreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout.inflate(getContext(), R.layout.layout_content_preference, this);

        contentLayout = findViewById(R.id.content);
        closeView = findViewById(R.id.iv_close);
        submitView = findViewById(R.id.tv_submit);

        contentLayout.setRowPadding(12);
        contentLayout.setColumnPadding(12);
        // Parent width is two and a half screen widths, e.g. a 1080 px screen gives 2160 + 540 =
        // 2700.
        contentLayout.setParentWidth(ScreenUtil2.getScreenWidth() * 2 + ScreenUtil2.getScreenWidth() / 2);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                    // Type 0 with empty content records the dismissal; the callbacks show no toast
                    // for type 0.
                    submitComment(0, "");
                }
            }
        });
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLayout != null) {
                    // Appends each selected tag's text plus a comma, e.g. "A" and "B" give "A,B,".
                    StringBuilder rst = new StringBuilder();
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        TextView view = ((TextView) contentLayout.getChildAt(i));
                        if (view.isSelected()) {
                            rst.append(view.getText().toString() + ",");
                        }
                    }
                    // Drops the trailing comma, so "A,B," becomes "A,B" and "A," becomes "A"; with
                    // nothing selected the builder stays empty and the toast below is shown
                    // instead.
                    if (rst.length() > 1) {
                        rst.delete(rst.length() - 1, rst.length());
                    }
                    String evalInfo = rst.toString();
                    if (!TextUtils.isEmpty(evalInfo)) {
                        submitComment(1, evalInfo);
                    } else {
                        ToastUtil.showToast("请至少选择一项再提交喔～");
                    }
                }
            }
        });
    }

    /**
     * Type 1 marks a user submission and 0 a dismissal; the type is passed to the API and also
     * decides whether toasts appear.
     */
    private void submitComment(final int type, String commentContent) {
        if (apiService == null) {
            apiService = RetrofitUtil.createService(CourseApiService.class);
        }
        // Cancels any earlier request still held before replacing it, so repeated clicks do not
        // leave several requests running.
        if (call != null) {
            call.cancel();
        }
        call = apiService.submitCommonComment(501, 0, type,
                "", commentContent);
        HttpRequestHelper.request("CourseApiService:submitCommonComment", call, new ApiCallback<BigDecimal>() {
            @Override
            public void onError(HttpCode errorType) {
                if (type > 0) {
                    ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.net_error_retry));
                }
            }

            @Override
            public void onSuccess(BigDecimal bigDecimal) {
                if (type > 0) {
                    ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.submit_succ));
                }
                // Closes the card after every successful request, including the type-0 one sent
                // from the close button.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Reports a view event each time the window becomes visible, so one card can report more
        // than once.
        if (visibility == VISIBLE) {
            ModuleEventReporter.viewExploreEntry();
        }
    }

    /**
     * Removes all tags and then rebuilds them either from the argument or from the cache.
     */
    public void setCommentData(List<CourseCommentOrderInfo> commentOderInfos) {
        contentLayout.removeAllViews();
        // If the cache is empty, the list is shuffled and its first min(20, size) items are cached
        // and shown, e.g. 35 items give 20 tags and 8 give 8.
        if (CommentOrderCache.getOrders().isEmpty()) {
            // Shuffles the caller's list in place, so the caller sees the new order.
            Collections.shuffle(commentOderInfos);
            for (CourseCommentOrderInfo commentOderInfo : commentOderInfos.subList(0, Math.min(20, commentOderInfos.size()))) {
                CommentOrderCache.addOrder(commentOderInfo);
                // Inflated with no parent and then attached by addView below.
                TextView itemView = (TextView) inflate(getContext(), R.layout.widget_content_preference_item, null);
                // Every tag starts unselected; a tap toggles the state that submit reads.
                itemView.setSelected(false);
                itemView.setOnClickListener(v -> {
                    itemView.setSelected(!itemView.isSelected());
                });
                itemView.setText(commentOderInfo.getItemTxt());
                contentLayout.addView(itemView);
            }
        } else {
            // The cache is already filled, so the argument is ignored and the cached tags are
            // rebuilt in cached order.
            for (CourseCommentOrderInfo commentOderInfo : CommentOrderCache.getOrders()) {
                TextView itemView = (TextView) inflate(getContext(), R.layout.widget_content_preference_item, null);
                itemView.setSelected(false);
                itemView.setOnClickListener(v -> {
                    itemView.setSelected(!itemView.isSelected());
                });
                itemView.setText(commentOderInfo.getItemTxt());
                contentLayout.addView(itemView);
            }
        }
    }

    public interface CloseListener {
        void onClose();
    }
}

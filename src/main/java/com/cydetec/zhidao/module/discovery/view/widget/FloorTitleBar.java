/*
 * Title row for a discovery floor: a bold single-line title on the left and a tappable function
 * label with a trailing arrow on the right. XML attributes set the label's text, color and
 * drawable, and whether binding may show it; the constructor fills in defaults. bindFloorsInfo
 * applies a floor's data and hides the whole bar when the floor asks not to show its name. It also
 * wires the label to open the floor's link and report a click. The bound floor is kept so that a
 * floor view event is reported when the window becomes visible on the matching tab.
 */
package com.cydetec.zhidao.module.discovery.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common2.DiscoveryCache;
import app.common2.LinkRouter;
import app.common2.TitleSpanBuilder;
import app.tracking.ModuleEventReporter;
import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;

/**
 * 楼层标题栏
 */

public class FloorTitleBar extends LinearLayout {
    private String functionName;
    private Drawable functionDrawable;
    /**
     * Zero is treated as unset and replaced with grey in the constructor, so a fully transparent
     * color cannot be chosen through XML.
     */
    private int functionTextColor = 0;
    private TextView titleView;
    private TextView functionView;
    private FloorsInfo floorsInfo; //保存下信息 因为在上报时候会用到
    /**
     * Read only in bindFloorsInfo; when false, binding leaves the label's visibility as it is.
     */
    private boolean functionIsVisible = true; //功能区是否可见

    public FloorTitleBar(Context context) {
        this(context, null);
    }

    public FloorTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloorTitleBar);
        // Attribute values are read before any view is built so that the defaults below can fill
        // the gaps.
        if (a != null) {
            functionName = a.getString(R.styleable.FloorTitleBar_functionName);
            functionTextColor = a.getColor(R.styleable.FloorTitleBar_functionTextColor, getResources().getColor(R.color.grey_999999));
            functionDrawable = a.getDrawable(R.styleable.FloorTitleBar_functionDrawable);
            functionIsVisible = a.getBoolean(R.styleable.FloorTitleBar_functionIsVisible, true);
        }

        titleView = new TextView(getContext());
        titleView.setTextColor(getResources().getColor(R.color.color_222222));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        //两边靠齐
        LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(titleView, titleParams);

        if (TextUtils.isEmpty(functionName)) {
            functionName = "全部";
        }

        if (functionTextColor == 0) {
            functionTextColor = getResources().getColor(R.color.grey_999999);
        }

        if (functionDrawable == null) {
            functionDrawable = getContext().getDrawable(R.mipmap.icon_floor_title_bar_arrow);
        }

        //末尾功能栏目
        functionView = createFunctionView(functionName, functionTextColor, functionDrawable);
        LayoutParams functionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(functionView, functionParams);

        // 20dp on the sides and 10dp on top; bindFloorsInfo later switches the top between 0 and
        // 10dp.
        setPadding(ScreenUtil2.dp2px(20), ScreenUtil2.dp2px(10), ScreenUtil2.dp2px(20), 0);
    }

    /**
     * The drawable sits to the right of the text at its intrinsic size, with a 3dp gap.
     */
    private TextView createFunctionView(String functionName, int functionTextColor, Drawable functionDrawable) {
        TextView functionView = new TextView(getContext());
        functionView.setTextColor(functionTextColor);
        functionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        functionView.setGravity(Gravity.CENTER_VERTICAL);
        functionView.setPadding(ScreenUtil2.dp2px(2), 0, 0, 0);
        functionView.setCompoundDrawablesWithIntrinsicBounds(null, null, functionDrawable, null);
        functionView.setCompoundDrawablePadding(ScreenUtil2.dp2px(3));
        functionView.setText(functionName);
        return functionView;
    }

    public void bindFloorsInfo(final FloorsInfo info) {
        if (info == null) {
            return;
        }
        floorsInfo = info;
        // nameShow 0 hides the bar and removes its top padding, then returns before the title,
        // label or click listener are touched.
        if (info.getNameShow() == 0) {
            setVisibility(GONE);
            setPadding(ScreenUtil2.dp2px(20), ScreenUtil2.dp2px(0), ScreenUtil2.dp2px(20), 0);
            return;
        } else {
            setPadding(ScreenUtil2.dp2px(20), ScreenUtil2.dp2px(10), ScreenUtil2.dp2px(20), 0);
            setVisibility(VISIBLE);
        }
        // INVISIBLE keeps the title's weighted slot, so the label stays at the right edge when
        // there is no text.
        if (TextUtils.isEmpty(info.getName()) && TextUtils.isEmpty(info.getSubTitle())) {
            titleView.setVisibility(INVISIBLE);
        } else {
            titleView.setVisibility(VISIBLE);
            // Name and subtitle are combined into one styled text by TitleSpanBuilder.
            titleView.setText(TitleSpanBuilder.buildTitleSpan(getContext(), info.getName(), info.getSubTitle()));
        }
        if (functionIsVisible) {
            // The label appears only when the floor has a link to open.
            functionView.setVisibility(TextUtils.isEmpty(info.getLinkUrl()) ? GONE : VISIBLE);
        }
        // A new listener is set on every bind, and it captures that bind's floor for routing and
        // for the click event.
        functionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                LinkRouter.getInstance().openLinkWithType(FloorTitleBar.this.getContext(), info.getLinkType(), info.getLinkUrl());
                ModuleEventReporter.clickExploreItemWithType(info.getId(), info.getName(), info.getTemplateId());
            }
        });

    }

    public View getFunctionView() {
        return functionView;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        //判断floorinfo 是否当前tab
        if (floorsInfo != null && visibility == View.VISIBLE
                && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            if (floorsInfo != null) {
                ModuleEventReporter.viewExploreTypedItem(floorsInfo.getId(),
                        floorsInfo.getName(), floorsInfo.getTemplateId());
            }
        }
    }

    public void setFunctionDrawable(Drawable functionDrawable) {
        if (functionDrawable != null && functionView != null) {
            functionView.setCompoundDrawablesWithIntrinsicBounds(null, null, functionDrawable, null);
            this.functionDrawable = functionDrawable;
        }
    }

    /**
     * Takes effect on the next bindFloorsInfo call, not on the label as it is now.
     */
    public void setFunctionIsVisible(boolean functionIsVisible) {
        this.functionIsVisible = functionIsVisible;
    }

    /**
     * A null name is ignored and the current text is kept.
     */
    public void setFunctionName(String functionName) {
        if (functionName != null && functionView != null) {
            functionView.setText(functionName);
            this.functionName = functionName;
        }
    }

    public void setFunctionTextColor(int functionTextColor) {
        if (functionView == null) {
            return;
        }
        functionView.setTextColor(functionTextColor);
        this.functionTextColor = functionTextColor;
    }
}

/*
 * Builds one item of the data row from a layout and keeps its number and unit in separate fields,
 * so either can change without losing the other. setNum and setUnit each rebuild the number text
 * from both fields, and setLabel hides the label when it is empty.
 */
package com.cydetec.zhidao.module.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * An item of the user center's data row: a number with its unit, a title under it, and an
 * optional small label (e.g. today's growth). Items share the row's width equally.
 */
public class UserInfoItemView extends LinearLayout {

    private final TextView numText;
    private final TextView labelText;
    private final TextView titleText;
    private String num = "";
    private String unit = "";

    public UserInfoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Width 0 with weight 1 makes a horizontal LinearLayout parent divide its width among the
        // items.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutInflater.from(context).inflate(R.layout.layout_user_info_item_view, this);
        numText = findViewById(R.id.user_info_num);
        labelText = findViewById(R.id.user_info_label);
        titleText = findViewById(R.id.user_info_title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setNum(String num) {
        this.num = num == null ? "" : num;
        // e.g. num 12 with unit 小时 shows 12小时; a null num shows just the unit.
        numText.setText(this.num + unit);
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        numText.setText(num + this.unit);
    }

    public void setLabel(String label) {
        labelText.setText(label);
        labelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}

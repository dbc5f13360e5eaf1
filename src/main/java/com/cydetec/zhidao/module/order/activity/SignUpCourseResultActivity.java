/*
 * Shows the result screen for a course sign-up, reached through its route, and sends the user to
 * the my-orders route when the order-detail text is tapped.
 */
package com.cydetec.zhidao.module.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;

import app.base2.BaseActivity;

@Route(value = "zdapp://zhidao/order/sign_up_result", desc = "知行学堂-课程报名结果")
public class SignUpCourseResultActivity extends BaseActivity implements View.OnClickListener {

    TextView orderDetailView;

    private void initView() {
        orderDetailView = findViewById(R.id.text_order_detail);
        // The activity listens only to the order-detail text, so onClick does not check the view
        // id and any click opens the orders list.
        orderDetailView.setOnClickListener(this);
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView("报名结果");
    }

    @Override
    public void onClick(View v) {
        routeToPath("zdapp://zhidao/user/my/orders").navigate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_course_result);
        // Runs after setContentView, because findViewById finds nothing until the layout is set.
        initView();
    }
}

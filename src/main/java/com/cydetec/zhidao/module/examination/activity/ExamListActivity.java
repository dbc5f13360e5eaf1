/*
 * Shows the user's exam list under a fixed title, using the base layout, a title bar and a white
 * tinted status bar. On first creation it places an ExamTabFragment into the exam_fragment
 * container.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.graphics.Color;
import android.os.Bundle;

import app.base2.BaseActivity;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.module.examination.fragment.ExamTabFragment;

@Route(desc = "示例课堂-我的-我的考试", value = {"zdapp://zhidao/user/my/exams", "zhidao://zhidaovip.com/user/my/exams"})
public class ExamListActivity extends BaseActivity {
    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("我的考试");
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction so that the R.id.exam_fragment container
        // exists when the fragment is added.
        setContentView(R.layout.activity_exam_list_layout);
        if (savedInstanceState == null) {
            ExamTabFragment examTabFragment = new ExamTabFragment();
            // The fragment is added only on first creation; a recreated activity keeps the
            // restored one.
            getSupportFragmentManager().beginTransaction().add(R.id.exam_fragment, examTabFragment).commitAllowingStateLoss();
        }

    }
}

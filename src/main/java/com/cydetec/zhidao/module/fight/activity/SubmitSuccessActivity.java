/*
 * Shows a full-screen confirmation after an answer is submitted, with a close button, a finish
 * button and a message whose review-time phrase is drawn in a darker color.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;

import app.base2.BaseActivity;
import compat.ColorCompat;

@Route(value = "zdapp://zhidao/exam/submit_success", desc = "贝经院-带看通关提交成功")
public class SubmitSuccessActivity extends BaseActivity {
    ImageView closeButton;
    TextView infoText;
    TextView finishButton;

    private void initView() {
        closeButton = findViewById(R.id.image_close);
        infoText = findViewById(R.id.text_info);
        finishButton = findViewById(R.id.text_finish);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so any back handling in the base class
                // applies; the finish button below closes the activity directly.
                onBackPressed();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitSuccessActivity.this.finish();
            }
        });

    }

    private void setupInfoText() {
        // The text before "1-3天" is 24 characters long: 7 characters, a comma, 11 characters, a
        // comma, then 4 more. The span therefore covers indices 24 to 28, exactly "1-3天", and this
        // offset must change if that leading text is edited.
        int startPosition = 24;
        String content = "您的回答已提交，由专业培训老师为您点评，我们将在" + "1-3天" + "内将结果反馈给您，请耐心等待！";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorCompat.getColor(this, R.color.black_080000));
        spannableString.setSpan(colorSpan, startPosition, startPosition + "1-3天".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; because useTitleBar returns false, the page shows no title bar
        // either.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_submit_success);
        initView();
        setupInfoText();
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }
}

/*
 * Introduces an exam before it starts. It resolves the fight id, requests the start info for it,
 * shows the theme and the role's name, age, origin, job, introduction and picture, and opens the
 * exam screen from the start button. fetchStartInfo stores the response in startFightInfo and
 * binds it, and onRetryClick repeats the request after a network error. openExamination serializes
 * that same object as JSON under fight_start_info, the key ExaminationActivity reads, then
 * finishes this screen.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.fight.FightInfo;
import com.cydetec.zhidao.bean.fight.RoleInfo;
import com.cydetec.zhidao.bean.fight.StartFightInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.fight.view.ExaminationTitleBarStyleView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.base2.BaseActivity;
import compat.ColorCompat;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.repository.ApiRepository;
import app.share.TimeFormatter;

/**
 * Description：贝经院-带看通关题目简介
 */
@Route(desc = "贝经院-带看通关题目简介", value = "zdapp://zhidao/exam/guide")
public class ExaminationGuideActivity extends BaseActivity implements View.OnClickListener, ExaminationTitleBarStyleView.OnTitleBarClickListener {
    TextView questionTitleView;
    ImageView roleImageView;
    TextView roleNameView;
    TextView roleShortInfoView;
    TextView roleDetailView;
    TextView startButton;

    StartFightInfo startFightInfo;
    int fightId;

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        ExaminationTitleBarStyleView titleBarView = new ExaminationTitleBarStyleView(this);
        titleBarView.setBackgroundColor(ColorCompat.getColor(this, R.color.white));
        titleBarView.setQuestionTitleViewVisibility(View.INVISIBLE);
        titleBarView.setOnTitleBarClickListener(this);

        return new TitleBarLayout.TitleBarBuilder(this)
                .setCustomView(titleBarView)
                .setLayoutMode("overlay_layout")
                .setHeight(ScreenUtil2.dp2px(60.0F));
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    public void onRetryClick() {
        fetchStartInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A non-zero int extra wins; otherwise the same key is read as a string and converted with
        // TimeFormatter.toInt.
        fightId = getIntent().getIntExtra("fightId", 0);
        if (fightId == 0) {
            fightId = TimeFormatter.toInt(getIntent().getStringExtra("fightId"));
        }
        setContentView(R.layout.activity_examination_guide);
        initView();
        fetchStartInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_start) {
            openExamination();
        }
    }

    @Override
    public void close() {
        onBackPressed();
    }

    private void initView() {
        questionTitleView = findViewById(R.id.text_question_title);
        roleImageView = findViewById(R.id.image_role);
        roleNameView = findViewById(R.id.text_role_name);
        roleShortInfoView = findViewById(R.id.text_role_short_info);
        roleDetailView = findViewById(R.id.text_role_detail_info);
        startButton = findViewById(R.id.text_start);
        startButton.setOnClickListener(this);
    }

    private void fetchStartInfo() {
        setLoading(false);
        ApiRepository repository = ApiRepository.getInstance();
        // Success stores the info, binds it and shows content. Failure shows the error state,
        // whose retry calls fetchStartInfo again.
        repository.startFight(fightId, new HttpCallback2<StartFightInfo>() {
            @Override
            public void onSuccess(StartFightInfo result) {
                startFightInfo = result;
                bindFightInfo();
                showContent();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showNetworkError();
            }
        });
    }

    private void bindFightInfo() {
        FightInfo fightInfo = startFightInfo.getFightInfo();
        RoleInfo roleInfo = startFightInfo.getRoleInfo();
        // Theme and role are bound independently, so when one part is missing only its own views
        // keep their layout defaults.
        if (fightInfo != null) {
            questionTitleView.setText(fightInfo.getTheme());
        }
        if (roleInfo != null) {
            roleNameView.setText(roleInfo.getName());
            // Age is formatted with %d, so it must be an integer type; an age of 28 starts the
            // line with 28 followed by origin and job, separated by bars.
            roleShortInfoView.setText(String.format("%d | %s | %s", roleInfo.getAge(), roleInfo.getOrigins(), roleInfo.getJob()));
            roleDetailView.setText(roleInfo.getIntroduction());
            // The role picture is mapped to the large banner URL variant before loading, with the
            // same placeholder drawable passed for both placeholder arguments.
            String avatarUrl = ImageUrlManager.getInstance().toBannerUrl(ImagePathType.LARGE, roleInfo.getPictureUrl());
            ImageLoader2.loadImage(
                    hostContext,
                    avatarUrl,
                    R.drawable.icon_placeholder,
                    R.drawable.icon_placeholder,
                    roleImageView);
        }
    }

    private void openExamination() {
        Bundle bundle = new Bundle();
        // Before a successful load, startFightInfo is null, which Gson writes as the text null;
        // ExaminationActivity then parses that back to null and finishes.
        String examFightInfo = GsonUtil.getGson().toJson(startFightInfo);
        bundle.putString("fight_start_info", examFightInfo);
        routeToPath("zdapp://zhidao/exam/index")
                .with(bundle)
                .navigate(this);
        // Finishes after navigating, so leaving the exam does not come back to this page.
        finish();
    }

    @Override
    public void onTitleClick2() {

    }
}

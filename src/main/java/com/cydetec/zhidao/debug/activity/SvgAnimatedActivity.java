/*
 * Demonstrates three animated views and a Lottie animation on one page. onCreate starts the
 * sliding background and the looping day/night image switch straight away, loads the Lottie file
 * and its image folder, and hooks the zoom button to this activity. Tapping the zoom button plays
 * the Lottie animation; onDestroy stops the slide.
 */
package com.cydetec.zhidao.debug.activity;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.TranslationalSlideBgView;
import com.cydetec.zhidao.common.view.XAutoChangeImageView;
import com.cydetec.zhidao.common.view.ZoomButtonView;

import app.base2.BaseActivity;

public class SvgAnimatedActivity extends BaseActivity implements View.OnClickListener{

    private TranslationalSlideBgView slideBgView;
    private XAutoChangeImageView lightSwitchImage;
    private ZoomButtonView zoomButton;
    private LottieAnimationView lottieView;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle defaultTitleBarStyle) {
        super.onTitleBarStyleReady(defaultTitleBarStyle);
        defaultTitleBarStyle.setTitleTextView("天天练习bg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg_test);
        slideBgView = findViewById(R.id.bg_tsview);
        lightSwitchImage = findViewById(R.id.img_light_switch);
        zoomButton = findView(R.id.start_zmbv);

        slideBgView.startSlide();
        // Alternates between the day and night icons; setLoop(true) makes it keep cycling after
        // the last image.
        lightSwitchImage.setImageResIds(new int[]{R.mipmap.icon_ddt_day,R.mipmap.icon_ddt_night})
                .setLoop(true)
                .startChange();

        lottieView = findViewById(R.id.animation_view);
        // Image assets referenced by lottie_zan.json are looked up under the zd/ assets folder.
        lottieView.setImageAssetsFolder("zd/");
        lottieView.setAnimation("lottie_zan.json");

        // Only the zoom button is registered, and onClick still checks its id before playing.
        zoomButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slide that onCreate started.
        slideBgView.stopSlide();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.start_zmbv) {
            lottieView.playAnimation();
        }
    }
}

/*
 * Shows the end-of-exercise screen from a serialized finish-info object passed in the fragment
 * arguments. The views are looked up in onCreateView, and onActivityCreated runs after that, so
 * updateView can fill them as soon as the info is read. The finish flag picks one of two layouts:
 * a completed-plan view with an honor image loaded from the cover URL, or a daily clock-in view
 * with the day count. Both the acknowledge button and the close icon send the host activity to its
 * empty status.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseFinishInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import app.exam.view.ExamStatusView;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;

/**
 * 练习结束界面
 */
public class DailyExerciseEndFragment2 extends Fragment {

    /**
     * Host activity, assigned in onActivityCreated and null until then, which is why both click
     * handlers check it before use.
     */
    private ExamStatusView callback;

    private RelativeLayout dayLayout;
    private TextView knowButton;
    private ImageView closeImage;
    private ImageView backgroundImage;
    private ImageView honorImage;

    private TextView titleText;
    private TextView exerciseTitleText;
    private TextView countText;
    private TextView achievementText;
    private RelativeLayout rootLayout;


    /**
     * Stays null when the arguments lack the key, and updateView then leaves the layout untouched.
     */
    private DailyExerciseFinishInfo exerciseInfo;

    /**
     * Reads the finish info from a copy of the arguments, so a recreated fragment still finds it.
     * With no arguments an empty bundle is used and nothing is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ExamStatusView, or this cast throws ClassCastException.
        callback = (ExamStatusView) getActivity();
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle = new Bundle(getArguments());
        }
        exerciseInfo = (DailyExerciseFinishInfo) bundle.getSerializable("DailyExerciseFinishInfo");
        // Clearing empties only the copy, so the fragment's own arguments keep the info for later
        // use.
        bundle.clear();
        updateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_daily_one_exercise_end, null);
        achievementText = view.findViewById(R.id.tv_chengjiu);
        titleText = view.findViewById(R.id.tv_title);
        countText = view.findViewById(R.id.tv_count);
        knowButton = view.findViewById(R.id.tv_know);
        exerciseTitleText = view.findViewById(R.id.tv_exercise_title);
        backgroundImage = view.findViewById(R.id.img_background);
        honorImage = view.findViewById(R.id.img_background_honor);
        closeImage = view.findViewById(R.id.img_close);
        rootLayout = view.findViewById(R.id.rel_root);
        dayLayout = view.findViewById(R.id.rel_day);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.showStatusEmpty();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.showStatusEmpty();
                }
            }
        });
    }


    /**
     * 根据服务器返回更新显示
     */
    private void updateView() {
        // The root becomes visible for any non-null info; a finish value other than 0 or 1 shows
        // it without filling any field.
        if (exerciseInfo != null) {
            rootLayout.setVisibility(View.VISIBLE);
            if (exerciseInfo.getFinish() == 1) {
                titleText.setText("练习计划已经完成");
                achievementText.setVisibility(View.VISIBLE);
                exerciseTitleText.setText(exerciseInfo.getArhName());
                backgroundImage.setVisibility(View.INVISIBLE);
                honorImage.setVisibility(View.VISIBLE);
                // The cover URL is converted to the middle image size, and the start background
                // mipmap is shown while loading and on error.
                ImageLoader2.loadImage(getContext(), ImageUrlManager.getInstance().toDefaultSizeUrl(ImagePathType.MIDDLE, exerciseInfo.getArhCoverUrl())
                        , R.mipmap.bg_examination_start, R.mipmap.bg_examination_start, honorImage);
            } else if (exerciseInfo.getFinish() == 0) {
                dayLayout.setVisibility(View.VISIBLE);
                // Concatenating an empty string passes the clock-in count to setText as text.
                countText.setText(exerciseInfo.getClockInDay() + "");
                titleText.setText("完成打卡练习");
                backgroundImage.setVisibility(View.VISIBLE);
                honorImage.setVisibility(View.GONE);
                backgroundImage.setImageResource(R.mipmap.icon_daka_qizi);
                exerciseTitleText.setText(exerciseInfo.getName());
            }
        }
    }
}

/*
 * Shows the closing screen of a daily exercise, using a serialized finish-info object passed in
 * the fragment arguments. onCreateView binds the views and onViewCreated wires the two close
 * controls. onActivityCreated then takes the host activity as the IDailyOneExercise callback,
 * reads the info and calls updateViews. updateViews picks one of two layouts from the finish flag.
 * Because onActivityCreated runs after onViewCreated, every view field is bound before updateViews
 * touches it.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.examination.DailyExerciseFinishInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.module.examination.interfaces.IDailyOneExercise;

public class DailyOneExerciseEndFragment extends Fragment {

    private TextView tvChengjiu;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvKnow;
    private TextView tvExerciseTitle;

    private ImageView imgBackground;
    private ImageView imgBackgroundHr;
    private ImageView imgClose;

    private RelativeLayout relRoot;
    private RelativeLayout relDay;

    /**
     * Stays null when the arguments carry no "DailyExerciseFinishInfo" entry, and updateViews then
     * leaves the screen unchanged.
     */
    private DailyExerciseFinishInfo info;
    /**
     * Null until onActivityCreated runs, which is why both click listeners check it before calling
     * it.
     */
    private IDailyOneExercise mDailyExercise;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the layout's root
        // element are not applied here.
        View view = inflater.inflate(R.layout.fragment_daily_one_exercise_end, null);
        tvChengjiu = view.findViewById(R.id.tv_chengjiu);
        tvTitle = view.findViewById(R.id.tv_title);
        tvCount = view.findViewById(R.id.tv_count);
        tvKnow = view.findViewById(R.id.tv_know);
        tvExerciseTitle = view.findViewById(R.id.tv_exercise_title);

        imgBackground = view.findViewById(R.id.img_background);
        imgBackgroundHr = view.findViewById(R.id.img_background_honor);
        imgClose = view.findViewById(R.id.img_close);

        relRoot = view.findViewById(R.id.rel_root);
        relDay = view.findViewById(R.id.rel_day);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text button and the close icon both lead to the same exeAbandon callback.
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDailyExercise != null) {
                    mDailyExercise.exeAbandon();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDailyExercise != null) {
                    mDailyExercise.exeAbandon();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A host activity that does not implement IDailyOneExercise causes a ClassCastException
        // here.
        mDailyExercise = (IDailyOneExercise) getActivity();
        // When no arguments exist, an empty bundle is used, so getSerializable returns null and
        // nothing is shown.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        info = (DailyExerciseFinishInfo) args.getSerializable("DailyExerciseFinishInfo");
        // Only the local copy is cleared; the fragment's own arguments stay intact so a recreated
        // fragment still finds its info.
        args.clear();
        updateViews();
    }

    private void updateViews() {
        if (info != null) {
            relRoot.setVisibility(View.VISIBLE);
            // A flag of 1 selects the completed-plan layout with the achievement label, archive
            // name and cover image. Any flag other than 0 or 1 makes the root visible but fills in
            // no content.
            if (info.getFinish() == 1) {
                tvTitle.setText("练习计划已经完成");
                tvChengjiu.setVisibility(View.VISIBLE);
                tvExerciseTitle.setText(info.getArhName());

                imgBackground.setVisibility(View.INVISIBLE);
                imgBackgroundHr.setVisibility(View.VISIBLE);
                // The cover path is built at MIDDLE size, and the bundled start background stands
                // in while it loads or if it fails.
                String url = ZDImagePathRuleCreator.getInstance().avatar(ImagePathType.MIDDLE, info.getArhCoverUrl());
                ImageUtil.loadCenterCrop(getContext(), url, R.mipmap.bg_examination_start, R.mipmap.bg_examination_start, imgBackgroundHr);

            } else if (info.getFinish() == 0) {
                relDay.setVisibility(View.VISIBLE);
                // Appending the empty literal turns the day count into text, so it is not treated
                // as a resource id.
                tvCount.setText(info.getClockInDay() + "");
                tvTitle.setText("完成打卡练习");
                imgBackground.setVisibility(View.VISIBLE);
                // The honor background is GONE here but only INVISIBLE in the other branch, where
                // it still takes up layout space.
                imgBackgroundHr.setVisibility(View.GONE);
                imgBackground.setImageResource(R.mipmap.icon_daka_qizi);
                tvExerciseTitle.setText(info.getName());
            }
        }
    }
}

/*
 * Renders a vertical, white-backed list of past training entries, with one inflated row per entry
 * placed inside the inner LinearLayout of the section layout. Callers pass a list to setData,
 * which copies it, removes the old rows and adds a row for each item in order. Each row loads its
 * picture through loadImage, which sizes the image to the smaller screen dimension and keeps the
 * drawable's aspect ratio. A row whose file id is nonzero shows a play icon that posts a media
 * event carrying the row's index, and that index matches positions in the copied list.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageRequest;

import compat.ColorCompat;

import app.image2.ImageLoader2;

import app.event.EventBusKt;
import app.event.MediaEvent;

import app.image.url.ImageUrlManager;

public class LecturerPastTrainView extends LinearLayout {
    /**
     * Copy of the last list passed to setData; the indexes posted in play events refer to
     * positions in this list.
     */
    List<LecturerBaseInfo.LecturerPastDetail> pastDetails;
    /**
     * Holds the rows and is assigned in initView, so the constructor must run initView before any
     * row can be added.
     */
    LinearLayout container;

    public LecturerPastTrainView(Context context) {
        this(context, null);
    }

    public LecturerPastTrainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initLayout(context);
        initList();
    }

    /**
     * position is the item's index in pastDetails and is captured by the click listener, so it
     * stays correct only while rows are added in list order.
     */
    private void addPastTrainItem(LecturerBaseInfo.LecturerPastDetail pastDetail, final int position) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lecture_past_train_item, null, false);
        ImageView imgContent = itemView.findViewById(R.id.img_content);
        ImageView imgVideo = itemView.findViewById(R.id.img_video);


        loadImage(imgContent, ImageUrlManager.getInstance().toCardUrl(ImagePathType.DEFAULT_SIZE, pastDetail.getPicture()));
        // A file id of 0 means there is no playable video, so the play icon is hidden and gets no
        // listener.
        if(0 == pastDetail.getFileId()){
            imgVideo.setVisibility(View.GONE);
        }else{
            imgVideo.setVisibility(View.VISIBLE);
            imgVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaEvent event = new MediaEvent("lecturer_detail_play_past_video");
                    event.setPosition(position);
                    EventBusKt.postEvent(event);
                }
            });
        }


        // Rows are only ever appended here, so setData must clear the container first to avoid
        // duplicate rows.
        container.addView(itemView);

    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_lecture_past_train, this);
        TextView tvLecturePastTrainTitle = findViewById(R.id.tv_lecture_past_train_title);
        container = (LinearLayout) findViewById(R.id.lin_con);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    private void initList(){
        pastDetails = new ArrayList<>();

    }

    /**
     * On load, the width becomes min(screen width, screen height) and the height becomes that
     * width divided by the drawable's width/height ratio. For example, a 400x300 drawable on a
     * 1080x1920 screen gives a ratio of 1.333, a width of 1080 and a height of floor(810 + 0.5) =
     * 810.
     */
    public void loadImage(final ImageView imageView, String url){
        ImageLoader2.loadDrawable(imageView.getContext(), url, new ImageRequest.DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                float ratio = (float) drawable.getIntrinsicWidth()/(float) drawable.getIntrinsicHeight();
                int imageWidth = ScreenUtil2.getScreenWidth();
                int screenHeight = ScreenUtil2.getScreenHeight();
                imageWidth = imageWidth >= screenHeight ? screenHeight : imageWidth;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Adding 0.5 before floor rounds the height to the nearest pixel.
                layoutParams.height = (int) Math.floor(imageWidth/ratio+0.5);
                layoutParams.width = imageWidth;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(drawable);
            }

            // When there is nothing to load, a placeholder drawable is shown and the layout params
            // keep their inflated size.
            @Override
            public void onEmpty() {
                imageView.setImageDrawable(ColorCompat.getDrawable(getContext(), R.drawable.icon_placeholder));
            }
        });
    }

    public void setData(List<LecturerBaseInfo.LecturerPastDetail> pastTrains){
        // The caller's items are copied into the field, so later edits to the caller's list cannot
        // shift the indexes already bound to rows.
        pastDetails.clear();
        pastDetails.addAll(pastTrains);
        container.removeAllViews();
        for(int i=0; i<pastDetails.size(); i++){
            addPastTrainItem(pastDetails.get(i), i);
        }
    }


}

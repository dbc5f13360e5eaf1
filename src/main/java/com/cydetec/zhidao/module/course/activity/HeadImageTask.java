/*
 * Runnable posted by the detail activity's loadBackground. It starts an image request for the
 * cover URL, sized to the target view's measured width and height, and passes the result to a
 * HeadImageListener holding this task.
 */
package com.cydetec.zhidao.module.course.activity;

import android.view.View;

import app.imageloader.ImageLoaderFacade;

class HeadImageTask implements Runnable
{
    final AudioCourseDetailActivity activity;
    final String imageUrl;
    final View targetView;

    HeadImageTask(AudioCourseDetailActivity activity, String imageUrl, View targetView)
    {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.targetView = targetView;
    }

    @Override
    public void run()
    {
        ImageLoaderFacade.newRequest(activity)
                .load(imageUrl)
                .resize(targetView.getMeasuredWidth(), targetView.getMeasuredHeight())
                .mode(1)
                .applyOptions()
                .listener(new HeadImageListener(this))
                .start();
    }
}

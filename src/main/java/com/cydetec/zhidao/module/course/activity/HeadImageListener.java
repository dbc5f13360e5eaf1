/*
 * Handles the result of the header image load that HeadImageTask starts. It turns a delivered
 * drawable into a bitmap and sets it as the target view's background. Errors are only logged.
 */
package com.cydetec.zhidao.module.course.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cydetec.common.utils.base.LogUtil;

import app.image.ImageLoadListener;
import app.image2.ImageLoader2;

class HeadImageListener implements ImageLoadListener
{
    final HeadImageTask task;

    HeadImageListener(HeadImageTask task)
    {
        this.task = task;
    }

    @Override
    public boolean onLoadError(Exception e, String s)
    {
        LogUtil.d(task.activity.logTag, "updateUI(), onException");
        return false;
    }

    @Override
    public boolean onLoadResource(Drawable drawable, String url)
    {
        LogUtil.d(task.activity.logTag, "updateUI(), onResourceReady");
        if (drawable != null)
        {
            Bitmap bitmap = ImageLoader2.drawableToBitmap(drawable);
            // The load finishes later, so the activity is checked here. The background is applied
            // only while it is neither finishing nor destroyed.
            if (bitmap != null && task.targetView != null
                    && task.activity != null && !task.activity.isFinishing() && !task.activity.isDestroyed())
                task.targetView.setBackground(new BitmapDrawable(task.activity.getResources(), bitmap));
        }
        return false;
    }
}

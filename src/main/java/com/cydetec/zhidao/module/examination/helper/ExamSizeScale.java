/*
 * Derives layout sizes for the exam screens from the screen width. A base width and a base height
 * are computed once and cached in a process-wide singleton. Every other getter scales one of them
 * by a fixed fraction and truncates the result to int.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.base.util.ScreenUtil2;

public class ExamSizeScale {
    /**
     * -1 marks a base size as not yet computed. Any value <= 0 triggers recomputation on the next
     * call.
     */
    private int baseWidth = -1;
    private int baseHeight = -1;

    private ExamSizeScale() {

    }

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ExamSizeScale instance;

    public static ExamSizeScale getInstance() {
        if (null == instance) {
            synchronized (ExamSizeScale.class) {
                if (null == instance) {
                    instance = new ExamSizeScale();
                }
            }
        }
        return instance;
    }

    public int getSmallOffset() {
        return (int) (getBaseHeight() * 0.06391304F);
    }

    public int getLargeWidth() {
        return (int) (getBaseWidth() * 0.5423729F);
    }

    public int getMediumWidth() {
        return (int) (getBaseWidth() * 0.24745762F);
    }

    public int getTinyOffset() {
        return (int) (getBaseHeight() * 0.04347826F);
    }

    public int getMediumOffset() {
        return (int) (getBaseHeight() * 0.16086957F);
    }

    public int getSmallWidth() {
        return (int) (getBaseWidth() * 0.13559322F);
    }

    public int getBaseHeight() {
        if (baseHeight <= 0) {
            // Height is derived from the already truncated base width, not from the raw screen
            // width. For a 1080 px screen, width = 849 and height = (int)(849 * 460 / 295) = 1323.
            baseHeight = (int) ((int) (ScreenUtil2.getScreenWidth() * 295.0F / 375.0F) * 460.0F / 295.0F);
        }
        return baseHeight;
    }

    public int getBaseWidth() {
        if (baseWidth <= 0) {
            baseWidth = (int) (ScreenUtil2.getScreenWidth() * 295.0F / 375.0F);
        }
        return baseWidth;
    }
}

/*
 * Process-wide, lazily created entry point for image URL rules. It implements the same interface
 * as the real rule and forwards every call unchanged to one ZDImagePathRule, created with the
 * application context on first use.
 */
package com.cydetec.zhidao.common.image;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * 图片路径规则单例
 */
public class ZDImagePathRuleCreator implements IImagePathRule {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly constructed instance.
     */
    private volatile static ZDImagePathRuleCreator instance;
    // 实际的图片路径规则
    private IImagePathRule imagePathRule;

    private ZDImagePathRuleCreator() {
        // The application context must already be set when getInstance is first called, because
        // the density is read here and kept for the life of the process.
        imagePathRule = new ZDImagePathRule(BaseApplicationLike.getApplicationContext());
    }

    public static ZDImagePathRuleCreator getInstance() {
        if (instance == null) {
            synchronized (ZDImagePathRuleCreator.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ZDImagePathRuleCreator();
                }
            }
        }
        return instance;
    }

    @Override
    public String classOnline(ImagePathType type, String path) {
        return imagePathRule.classOnline(type, path);
    }

    @Override
    public String classOffline(ImagePathType type, String path) {
        return imagePathRule.classOffline(type, path);
    }

    @Override
    public String classLive(ImagePathType type, String path) {
        return imagePathRule.classLive(type, path);
    }

    @Override
    public String course(ImagePathType type, String path) {
        return imagePathRule.course(type, path);
    }

    @Override
    public String banner(ImagePathType type, String path) {
        return imagePathRule.banner(type, path);
    }

    @Override
    public String teacher(ImagePathType type, String path) {
        return imagePathRule.teacher(type, path);
    }

    @Override
    public String avatar(ImagePathType type, String path) {
        return imagePathRule.avatar(type, path);
    }

    @Override
    public String common(ImagePathType type, String path) {
        return imagePathRule.common(type, path);
    }
}

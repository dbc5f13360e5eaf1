/*
 * Provides one shared IImagePathRule by wrapping a ZDImagePathRule built from the application
 * context. getInstance() creates the wrapper on its first call, and every interface method
 * forwards its arguments unchanged to the wrapped rule, so callers get density-aware URLs without
 * holding a Context.
 */
package com.cydetec.zhidao.common.imagerule;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * <p>
 * 产生ImagePathRule
 */

public class ZDImagePathRuleCreator implements IImagePathRule {
    /**
     * The rule that all calls are forwarded to; assigned once in the constructor.
     */
    private IImagePathRule imagePathRule = null;
    private static ZDImagePathRuleCreator instance = null;

    private ZDImagePathRuleCreator() {
        // The density is read here, so the first getInstance() call fixes the density that this
        // instance uses from then on.
        imagePathRule = new ZDImagePathRule(BaseApplicationLike.getApplicationContext());
    }

    /**
     * Double-checked: the unsynchronized null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static ZDImagePathRuleCreator getInstance(){
        if(instance == null){
            synchronized (ZDImagePathRuleCreator.class){
                if(instance == null){
                    instance = new ZDImagePathRuleCreator();
                }
            }
        }
        return instance;
    }

    @Override
    public String classOnline(ImagePathType pathType, String url) {
        return imagePathRule.classOnline(pathType, url);
    }

    @Override
    public String classOffline(ImagePathType pathType, String url) {
        return imagePathRule.classOffline(pathType, url);
    }

    @Override
    public String classLive(ImagePathType pathType, String url) {
        return imagePathRule.classLive(pathType, url);
    }

    @Override
    public String course(ImagePathType pathType, String url) {
        return imagePathRule.course(pathType, url);
    }

    @Override
    public String banner(ImagePathType pathType, String url) {
        return imagePathRule.banner(pathType, url);
    }

    @Override
    public String teacher(ImagePathType pathType, String url) {
        return imagePathRule.teacher(pathType, url);
    }

    @Override
    public String avatar(ImagePathType pathType, String url) {
        return imagePathRule.avatar(pathType, url);
    }

    @Override
    public String common(ImagePathType pathType, String url) {
        return imagePathRule.common(pathType, url);
    }
}

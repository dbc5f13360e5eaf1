/*
 * Holds a captcha check result with a class name and an optional business key, all set by the
 * constructors and read back through getters only.
 */
package com.cydetec.zhidao.event;

public class CaptchaEvent extends BaseEvent {

    private String clazzName;

    // 业务类型
    private String key;

    // 验证码验证结果
    private String code;

    /**
     * The key stays null with this constructor.
     */
    public CaptchaEvent(String code, String clazzName) {
        this.code = code;
        this.clazzName = clazzName;
    }

    public CaptchaEvent(String code, String key, String clazzName) {
        this.code = code;
        this.key = key;
        this.clazzName = clazzName;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getClazzName() {
        return clazzName;
    }
}

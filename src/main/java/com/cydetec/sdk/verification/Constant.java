/*
 * Shared keys, message types, error codes and addresses for the verification screen. The KEY_ and
 * TYPE_ strings match the JSON the page sends to actionWithUrlInNative. The two error codes are
 * handed to loadFailed. ENTER_URL through IDENTITY have the same values as the extras that
 * VerificationCodeActivity writes and VerificationCodeFragment reads.
 */
package com.cydetec.sdk.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constant {
    String KEY_CLOSEPAGE = "closePage";
    String KEY_TYPE = "type";
    String KEY_VERIFICATIONCODE = "verificationCode";
    String KEY_TOKEN = "token";

    String TYPE_USERACTION = "userAction";
    String TYPE_PASSINGPARAMETERS = "passingParameters";
    String TYPE_PARAMETERERROR = "parameterError";

    /**
     * Sent to loadFailed when the page reports a parameterError type. ERROR_CODE_UNKNOW covers any
     * other type and any parse failure.
     */
    int ERROR_CODE_PARAMETERERROR = 0x64;
    int ERROR_CODE_UNKNOW = 0x65;

    /**
     * Endpoint and page address pairs; nothing here chooses between them, because the values used
     * are passed in through start.
     */
    String END_POINT_TEST = "http://captcha.inf-204.sample-service.example";
    String END_POINT_DEV = "http://test3-captcha.sample-service.example";
    String END_POINT = "https://captcha.sample-service.example";

    String URL_TEST = "http://10.33.154.246:5500/pages/captcha/index.html";
    String URL_DEV = "http://test3-captcha.sample-service.example/view/h5";
    String URL = "https://captcha.sample-service.example/view/h5";

    String ENTER_URL = "enter_url";
    String ENDPOINT = "endpoint";
    String SCENE_ID = "scene_id";
    String BG_COLOR = "bg_color";
    String IDENTITY = "identity";


    String SCENED_NEWHOUSE_MATERIAL_SLIDER = "newhouse_material_slider";
    String SCENED_GEETEST_SLIDER = "geetest.slider";

    /**
     * Source-retained marker annotations with no members, so they have no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Url {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface END_POINT {
    }

    /**
     * 滑块验证场景id
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SliderType {
    }

}

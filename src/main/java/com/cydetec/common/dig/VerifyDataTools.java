/*
 * Checks that postMap has the keys projectId and eventId and writes the outcome into result. The
 * code is 1 if either key is missing and 0 otherwise, and the message has one newline-ended line
 * per missing key. A key present with a null value passes.
 */
package com.cydetec.common.dig;

import java.util.Map;

/**
 * 上报数据校验器
 */

class VerifyDataTools {

    static void verifyData(Map<String, String> postMap, VerifyDataResult result) {

        int code = 0;
        String message = "";

        // 必填字段校验 项目ID
        if (!postMap.containsKey("projectId")) {
            code = 1;
            message += String.format("%s is need params, but the value is null !", "projectId") + "\n";
        }

        // 必填字段校验 事件ID
        if (!postMap.containsKey("eventId")) {
            code = 1;
            message += String.format("%s is need params, but the value is null !", "eventId") + "\n";
        }

        result.setCode(code);
        result.setMessage(message);
    }
}

/*
 * Logs an error locally through VrLog and then reports it through the non-fatal error client,
 * sending the stage string as custom JSON.
 */
package com.cydetec.common.vr.util;

import com.ke.non_fatal_error.NonFatalErrorClient;
import com.cydetec.common.vr.log.VrLog;

/**
 * 用于将错误日志上报到海神
 */
public class LoggerToHaiShen {

    public static void upload(String action, String errorCode, String logMsg, String errorStage) {
        VrLog.log("LoggerToHaiShen: " + action + "," + errorCode + "," + logMsg + "," + errorStage);
        try {
            // Exceptions from building or uploading the report are printed and not rethrown.
            new NonFatalErrorClient.ErrorBuilder(13,
                    errorCode,
                    action)
                    .errorDescription(logMsg)
                    .withCustomJson(errorStage)
                    .autoStackTrace()
                    .build().upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

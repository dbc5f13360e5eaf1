/*
 * Formats debug messages with the calling class, method and line taken from the stack, then passes
 * them with a shared tag to a replaceable logger backend. Each log method checks shouldShow first,
 * then getTrace fills the shared Cname and Mname fields that the message is built from. trlog adds
 * a second switch in front of log and forwards to it.
 */
package com.cydetec.zhidao.common.util.logutils;

import android.util.Log;

import com.cydetec.zhidao.common.util.GsonFactoryUtil;

import java.util.Map;

/**
 * Log工具，统一相关tag
 */

public class LogUtil {

    /**
     * Default backend; every log method except myLog writes through whatever instance is held
     * here.
     */
    private static TRLogger logger = new TRInternalLogger();

    /**
     * Swaps the backend for all later calls from any class.
     */
    public static void setLogInstance(TRLogger log) {
        LogUtil.logger = log;
    }

    /********************* log封装 ******************************/

    public static class trlog {
        /**
         * Checked before forwarding, so output needs both this flag and the show constant in log.
         */
        public static boolean showAVLog = true;

        public static void i(String msg) {
            if (showAVLog) {
                log.i(msg);
            }
        }

        public static void i(Object msg) {
            if (showAVLog) {
                // Concatenating with an empty string turns any object, even null, into text
                // through String.valueOf.
                log.i("" + msg);
            }
        }

        public static void d(String msg) {
            if (showAVLog) {
                log.d(msg);
            }
        }

        public static void e(String msg) {
            if (showAVLog) {
                log.e(msg);
            }
        }

        public static void e(String msg, Exception ex) {
            if (showAVLog) {
                log.e(msg, ex);
            }
        }
    }

    public static class log {
        public static String Cname = "";
        public static String Mname = "";
        public static final String Tag = "===Taoism ZhiDao===";
        public final static boolean show = false;

        protected static void getTrace() {
            StackTraceElement trace[] = (new Throwable()).fillInStackTrace()
                    .getStackTrace();
            StackTraceElement elem = trace[2];
            Cname = elem.getClassName();
            Cname = Cname
                    .substring(Cname.lastIndexOf(".") + 1, Cname.length());
            Mname = elem.getMethodName() + "->" + elem.getLineNumber() + ": ";
        }

        public static void v(String msg) {
            if (shouldShow(Log.VERBOSE)) {
                getTrace();
                if (msg == null) {
                    msg = "null";
                }
                // v, i and w prefix only the method and line, while d and e also add the class
                // name.
                msg = Mname + msg;
                logger.v(Tag, msg);
            }
        }

        public static void d(String msg) {
            if (shouldShow(4)) {
                getTrace();
                if (msg == null) {
                    msg = "null";
                }
                msg = Cname + "->" + Mname + msg;
                logger.d(Tag, msg);
            }
        }

        /**
         * Serialises the map to JSON; a serialisation failure leaves the message as only the
         * prefix.
         */
        public static void d(final Map<String, Object> param) {
            if (shouldShow(4)) {
                String msg = "";
                getTrace();
                if (param == null) {
                    msg = "null";
                } else {
                    try {
                        msg = GsonFactoryUtil.getInstance().toJson(param);
                    } catch (Exception ex) {
                        msg = "";
                    }

                }
                msg = Cname + "->" + Mname + msg;
                logger.d(Tag, msg);
            }
        }

        public static void d(int msg) {
            d(msg + "");
        }

        public static void d(float msg) {
            d(msg + "");
        }

        public static void d(double msg) {
            d(msg + "");
        }

        public static void d() {
            if (shouldShow(4)) {
                getTrace();
                String msg = "===Travel Gjson===->" + Mname;
                logger.d(Tag, msg);
            }
        }

        public static void d(String tag, String msg) {
            if (shouldShow(4)) {
                getTrace();
                msg = Cname + "->" + Mname + msg;
                logger.d(tag, msg);
            }
        }

        /**
         * getTrace is not called here, so the prefix comes from whatever call last filled Cname
         * and Mname; ex must be non-null once output is on.
         */
        public static void d(String msg, Exception ex) {
            if (shouldShow(32)) {
                msg = Cname + "->" + Mname + msg + ":" + ex.toString();
                logger.d(Tag, msg);
                ex.printStackTrace();
            }
        }

        public static void i(String msg) {
            if (shouldShow(8)) {
                getTrace();
                if (msg == null) {
                    msg = "null";
                }
                msg = Mname + msg;
                logger.i(Tag, msg);
            }
        }

        public static void w(String msg) {
            if (shouldShow(16)) {
                getTrace();
                if (msg == null) {
                    msg = "null";
                }
                msg = Mname + msg;
                logger.w(Tag, msg);
            }
        }

        public static void e(String msg) {
            if (shouldShow(32)) {
                getTrace();
                if (msg == null) {
                    msg = "null";
                }
                msg = Cname + "->" + Mname + msg;
                logger.e(Tag, msg);
            }
        }

        public static void e() {
            if (shouldShow(32)) {
                getTrace();
                String msg = Cname + "->" + Mname;
                logger.e(Tag, msg);
            }
        }

        /**
         * Also reuses the earlier trace, and puts the caller's text before the method prefix.
         */
        public static void e(String msg, Exception ex) {
            if (shouldShow(32)) {
                msg = msg + Mname + "err:" + ex.toString();
                logger.e(Tag, msg);
                ex.printStackTrace();
            }
        }

        public static void e(String tag, String msg) {
            if (shouldShow(32)) {
                getTrace();
                msg = Cname + "->" + Mname + msg;
                logger.e(tag, msg);
            }
        }

        /**
         * Unlike the two-argument error with an exception, this one refreshes the trace and does
         * not print the stack trace.
         */
        public static void e(String tag, String msg, Exception ex) {
            if (shouldShow(32)) {
                getTrace();
                msg = Cname + "->" + Mname + msg + " err:" + ex.toString();
                logger.e(tag, msg);
            }
        }

        /**
         * Writes straight to Android's log with a fixed tag, bypassing the backend and the shared
         * tag.
         */
        public static void myLog(String msg) {
            if (shouldShow(4)) {
                android.util.Log.v("11111111", msg);
            }
        }

        // The level is ignored; output is switched off by the constant flag
        private static boolean shouldShow(int level) {
            return show;
        }

    }

}

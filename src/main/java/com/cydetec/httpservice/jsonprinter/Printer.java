/*
 * Logging contract with one method per log level, each taking a tag, a message and extra string
 * arguments, plus a raw priority-based log call.
 */
package com.cydetec.httpservice.jsonprinter;

interface Printer {

    void d(String tag, String msg, String... objects);

    void e(String tag, String msg, String... objects);

    void i(String tag, String msg, String... objects);

    void v(String tag, String msg, String... objects);

    void w(String tag, String msg, String... objects);

    void wtf(String tag, String msg, String... objects);

    void log(int priority, String tag, String message);
}

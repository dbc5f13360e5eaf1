/*
 * Names the five report kinds as String constants; the annotation has source retention, so it
 * leaves no trace at run time and only these values travel.
 */
package com.ke.crashly;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kinds of report (crashType): a Java crash, a native crash, an ANR, a jank (a long main-thread message),
 * a Flutter jank.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LJCDataType {
    String JAVA_CRASH = "JAVA_CRASH";
    String NATIVE_CRASH = "NATIVE_CRASH";
    String ANR_EXCEPTION = "ANR_EXCEPTION";
    String JANK = "JANK";
    String JANK_FLUTTER = "JANK_FLUTTER";
}

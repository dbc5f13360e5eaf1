/*
 * Holds four public static integer constants, 0, 10, 20 and 21, for other code to compare against.
 */
package com.cydetec.zhidao.module.fight.type;

public class ExaminationType {
    public static final int LEFT_QUESTION = 0;
    public static final int RIGHT_ANSWER = 10;
    public static final int QUESTION_NUM_LABEL =20;
    public static final int IMPROVEMENT_SUGGESTION =21;
}

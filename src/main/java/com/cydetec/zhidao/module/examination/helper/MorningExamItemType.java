/*
 * Morning exam question types, with codes and Chinese names for single choice, multiple choice and
 * true-false only. getTypeName(int) maps a code back to its name.
 */
package com.cydetec.zhidao.module.examination.helper;

/**
 * 晨测题目类型：type 的取值和中文名
 */
public enum MorningExamItemType {
    SINGLE(1, "单选题"),
    MULTIPLE(2, "多选题"),
    TF(3, "判断题");

    private final int code;
    private final String name;

    MorningExamItemType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same value as getCode.
     */
    public int getValue() {
        return code;
    }

    /**
     * 类型的中文名，未知类型为空串
     */
    public static String getTypeName(int code) {
        // A code of 4 matches none of the three constants and gives "".
        for (MorningExamItemType type : values()) {
            if (type.code == code) {
                return type.name;
            }
        }
        return "";
    }

    public static String getNameByType(int code) {
        return getTypeName(code);
    }
}

/*
 * Question types with their typeCateId codes and Chinese names. The several getters on each
 * constant return the same two values, and the static getTypeName(int) maps a code back to its
 * name.
 */
package com.cydetec.zhidao.module.examination.helper;

/**
 * 题目类型：typeCateId 的取值和中文名
 */
public enum ExamItemType {
    SINGLE(1, "单选题"),
    MULTIPLE(2, "多选题"),
    TF(3, "判断题"),
    CASE(4, "案例题");

    private final int code;
    private final String name;

    ExamItemType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same value as getCode, as are getId and getTypeId.
     */
    public int getValue() {
        return code;
    }

    public int getId() {
        return code;
    }

    public int getTypeId() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getTypeName() {
        return name;
    }

    /**
     * 类型的中文名，未知类型为空串
     */
    public static String getTypeName(int code) {
        // A linear scan over the four constants: 4 gives the case type's name, while 0 or 5 gives
        // "".
        for (ExamItemType type : values()) {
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

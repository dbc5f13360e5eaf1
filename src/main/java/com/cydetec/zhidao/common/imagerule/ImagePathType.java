/*
 * Size classes that ZDImagePathRule maps to resize segments.
 */
package com.cydetec.zhidao.common.imagerule;

/**
 * <p>
 * 图片大小类型
 */
public enum ImagePathType {
    LARGE,
    MIDDLE,
    SMALL,
    DEFAULT_SIZE
}

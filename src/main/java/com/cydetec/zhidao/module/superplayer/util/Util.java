/*
 * Declares an empty public class with no fields or methods.
 */
package com.cydetec.zhidao.module.superplayer.util;

public class Util {
}

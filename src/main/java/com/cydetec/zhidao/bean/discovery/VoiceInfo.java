/*
 * Declares an empty class with no fields; unlike AudioInfo it is not Serializable.
 */
package com.cydetec.zhidao.bean.discovery;

public class VoiceInfo {
}

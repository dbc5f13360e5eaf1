/*
 * Declares a Serializable type with no fields, used as the element type of FloorDataInfoV2.voices.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class AudioInfo implements Serializable {
}

package com.cydetec.zhidao.common.imagepicker;

import androidx.core.content.FileProvider;

/**
 * 图片选择器
 */

public class ImagePickerProvider extends FileProvider {
}

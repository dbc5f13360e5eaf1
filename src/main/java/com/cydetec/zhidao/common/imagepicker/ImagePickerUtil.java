/*
 * Applies the app's fixed picker settings to the object returned by ImagePicker.getInstance() and
 * hands it back. Every call sets all the options again, overwriting any earlier changes made to
 * that object.
 */
package com.cydetec.zhidao.common.imagepicker;

import com.cydetec.zhidao.common.image.PickerImageLoader;
import com.cydetec.zhidao.common.imagepicker.view.CropImageView;

/**
 * 此类主要配置图片选择器的基本参数
 */

public class ImagePickerUtil {
    public static ImagePicker getInstance() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        // 图片加载器
        imagePicker.setImageLoader(new PickerImageLoader());
        //不裁剪
        imagePicker.setCrop(false);
        //是否按矩形区域保存,是否保存被裁剪后的图片
        imagePicker.setSaveRectangle(true);
        //选中图片数量
        imagePicker.setSelectLimit(8);
        //裁剪框的形状(样式)
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //裁剪框的大小，只有矩形有效
        imagePicker.setFocusWidth(800);
        // The 800x800 focus frame and the 1000x1000 output only affect cropping, and cropping is
        // switched off above.
        imagePicker.setFocusHeight(800);
        //保存文件的宽度。单位像素
        imagePicker.setOutPutX(1000);
        //保存文件的高度。单位像素
        imagePicker.setOutPutY(1000);
        //单选模式
        imagePicker.setMultiMode(false);
        return imagePicker;
    }
}

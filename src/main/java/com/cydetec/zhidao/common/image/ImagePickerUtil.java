/*
 * Applies fixed defaults to the object returned by ImagePicker.getInstance(): PickerImageLoader
 * for thumbnails, the camera entry shown, cropping off, single-selection mode, and the crop and
 * output sizes. The private constructor does the setup and stores the picker in mInstance, and
 * getInstance() runs that constructor on every call before returning the field.
 */
package com.cydetec.zhidao.common.image;

import com.cydetec.zhidao.common.imagepicker.ImagePicker;
import com.cydetec.zhidao.common.imagepicker.view.CropImageView;

/**
 * <p>
 * 图片选择器配置工具类
 */
public class ImagePickerUtil {

    private static ImagePicker mInstance;

    private ImagePickerUtil(){
        ImagePicker picker = ImagePicker.getInstance();
        // 设置图片加载器
        picker.setImageLoader(new PickerImageLoader());

        // 显示相机
        picker.setShowCamera(true);
        // 是否裁剪
        picker.setCrop(false);

        // 是否按矩形区域保存
        picker.setSaveRectangle(true);
        //最多选择8张图片
        picker.setSelectLimit(8);
        // 裁剪框的形状
        picker.setStyle(CropImageView.Style.RECTANGLE);
        //裁剪宽度
        picker.setFocusWidth(800);
        //裁剪高度
        picker.setFocusHeight(800);
        // 保存文件的宽度。单位像素
        picker.setOutPutX(1000);
        // 保存文件的高度。单位像素
        picker.setOutPutY(1000);

        picker.setMultiMode(false);

        mInstance = picker;
    }

    /**
     * 每次调用都会重新设置默认配置，根据具体需求调用对应接口
     *
     * @return 已配置的图片选择器
     */
    public static ImagePicker getInstance(){
        // Defaults are reapplied on each call, so if ImagePicker.getInstance() returns the same
        // object, settings one caller changed are reset by the next call.
        new ImagePickerUtil();
        return mInstance;
    }
}

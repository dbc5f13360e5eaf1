/*
 * ImageDataSource.load fills these; images starts empty so pictures can be added at once, and
 * cover is the newest picture.
 */
package com.cydetec.zhidao.common.imagepicker.bean;

import java.util.ArrayList;

/**
 * A folder of pictures: its name and path, the picture shown for it, and its pictures.
 */
public class ImageFolder {

    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images = new ArrayList<>();
}

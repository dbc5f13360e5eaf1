/*
 * Runs one media store query sorted newest first and turns each usable row into an ImageItem. Each
 * item goes into a flat list of all pictures and into the folder of its parent directory, which is
 * created the first time it is met. The result is an all-pictures folder followed by the directory
 * folders in order of their newest picture, or an empty list when nothing usable was found. The
 * query blocks, so callers run it off the UI thread.
 */
package com.cydetec.zhidao.common.imagepicker.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cydetec.zhidao.common.imagepicker.bean.ImageFolder;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first, and groups them by folder. The
 * first folder holds all of them.
 */
public class ImageDataSource {

    /**
     * The cursor columns are read by index in this order (0 for name up to 6 for date added), so
     * this array and the getters below must be changed together.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    public static List<ImageFolder> load(ContentResolver resolver, String allImagesName) {
        ArrayList<ImageItem> all = new ArrayList<>();
        // LinkedHashMap keeps folders in the order they were first met, which with this sort is
        // the order of their newest picture.
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        // Sorting by DATE_ADDED descending makes the first picture met in each folder, and in the
        // whole list, the newest, and that picture becomes the cover.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.name = cursor.getString(0);
                    item.path = cursor.getString(1);
                    item.size = cursor.getLong(2);
                    item.width = cursor.getInt(3);
                    item.height = cursor.getInt(4);
                    item.mimeType = cursor.getString(5);
                    item.addTime = cursor.getLong(6);
                    // A row with no path or a size of zero or less is skipped entirely, so it is
                    // in neither the all list nor any folder.
                    if (item.path == null || item.size <= 0) {
                        continue;
                    }
                    all.add(item);
                    File parent = new File(item.path).getParentFile();
                    // A path with no parent directory is filed under the key "/", and that key is
                    // also used as the folder's name.
                    String key = parent == null ? "/" : parent.getAbsolutePath();
                    ImageFolder folder = folders.get(key);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folder.name = parent == null ? key : parent.getName();
                        folder.path = key;
                        folder.cover = item;
                        folders.put(key, folder);
                    }
                    folder.images.add(item);
                }
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                cursor.close();
            }
        }
        List<ImageFolder> result = new ArrayList<>();
        // With no usable pictures the result is an empty list rather than an empty all-pictures
        // folder, so callers must check isEmpty before taking element 0.
        if (!all.isEmpty()) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.name = allImagesName;
            allFolder.path = "/";
            allFolder.cover = all.get(0);
            // The all folder holds the same list object that was filled above, not a copy.
            allFolder.images = all;
            result.add(allFolder);
            result.addAll(folders.values());
        }
        return result;
    }
}

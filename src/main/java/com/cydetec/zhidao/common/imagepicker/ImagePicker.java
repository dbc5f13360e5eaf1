/*
 * Holds the picker's state in one process-wide instance shared by ImageGridActivity and whoever
 * starts it. Callers set the options before the grid starts, and the grid reads them while the
 * user picks. The selected pictures build up in selectedImages through selectImage and leave in a
 * copy placed in the result intent. takePicture records the file it asked the camera to write, and
 * the grid reads that file back in its result handler.
 */
package com.cydetec.zhidao.common.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.loader.ImageLoader;
import com.cydetec.zhidao.common.imagepicker.util.ProviderUtil;
import com.cydetec.zhidao.common.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's settings (set before ImageGridActivity is started), the pictures selected so far,
 * and the photo being taken. One instance for the app.
 */
public class ImagePicker {

    /** The result code of ImageGridActivity when pictures were picked. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** The result extra: an ArrayList of {@link ImageItem}. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** An extra of ImageGridActivity's intent: true to take a photo at once. */
    public static final String EXTRA_TAKE = "TAKE";
    /**
     * ImageGridActivity starts the camera with this code and accepts only this code in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE = 1001;

    /**
     * Created lazily under the class lock, it lives as long as the process, so its state lasts
     * from one picker run to the next.
     */
    private static ImagePicker instance;

    /**
     * Stays null until someone sets it; ImageGridActivity puts in a default when it starts.
     */
    private ImageLoader imageLoader;
    private boolean multiMode = true;
    /**
     * Checked only in multi mode, where a new pick is refused once this many pictures are
     * selected.
     */
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;
    /**
     * Null until the first takePicture, and replaced on every call; the camera result is read from
     * whichever file was set last.
     */
    private File takeImageFile;
    /**
     * Kept in the order of selection, and the same list object for the whole life of the instance.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list, not a copy, so changes made by the caller change the selection.
        return selectedImages;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    public boolean isSelect(ImageItem item) {
        // contains relies on ImageItem.equals, which compares paths without regard to case, so a
        // newly built item for the same file counts as selected.
        return selectedImages.contains(item);
    }

    /** Adds the picture at the grid position to the selection, or takes it out. */
    public void selectImage(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Adding the same path again does nothing, so each picture appears at most once.
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
        } else {
            selectedImages.remove(item);
        }
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /**
     * Starts the camera for a photo saved to a new file of the app's picture folder (shared with
     * the camera through the app's FileProvider); the result comes back under requestCode.
     */
    public void takePicture(Activity activity, int requestCode) {
        // getExternalFilesDir returns null when external storage cannot be used; the photo then
        // goes to a Pictures folder under the internal files dir.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A name built from the current time in milliseconds gives a fresh file on each call.
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera runs in another app, so it gets a content uri from the FileProvider instead
        // of a raw file path.
        Uri uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags give the camera app read and write access to that one uri for as long as it
        // handles this intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}

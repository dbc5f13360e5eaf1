/*
 * Shrinks images through a lazily created singleton tied to the application context. In the
 * callback path, compress(String, CompressCallback) reuses a file already in the cache folder.
 * Otherwise the private size-rule method picks a target resolution and a size cap in KB from the
 * image's sides, decodes with a sample size, rotates by the EXIF angle, and re-encodes as JPEG at
 * falling quality until under the cap, writing into the cache folder. The callback sits in one
 * field shared by all calls and is read by saveImage, so a later call replaces the callback of an
 * earlier one. Public overloads also downsample from a path, a resource or a bitmap without
 * saving.
 */
package com.cydetec.zhidao.common.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.zhidao.base.BaseApplicationLike;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compress {

    private static final String TAG = "Compress";

    private static Compress mInstance = null;

    private Context mContext;

    private CompressCallback mCallback;

    private Compress() {
        mContext = BaseApplicationLike.getApplicationContext();
    }

    public static Compress instance() {
        if (mInstance == null) {
            synchronized (Compress.class) {
                if (mInstance == null) {
                    mInstance = new Compress();
                }
            }
        }
        return mInstance;
    }

    private File compress(@NonNull File file, String toFile) {
        String imagePath = file.getAbsolutePath();
        int imageSpinAngle = getImageSpinAngle(imagePath);
        int width = getImageSize(imagePath)[0];
        int height = getImageSize(imagePath)[1];
        // Odd sides are rounded up to even, then width becomes the short side and height the long
        // side whatever the orientation, so 3000x4000 and 4000x3000 follow the same rules.
        int thumbW = width % 2 == 1 ? width + 1 : width;
        int thumbH = height % 2 == 1 ? height + 1 : height;

        width = thumbW > thumbH ? thumbH : thumbW;
        height = thumbW > thumbH ? thumbW : thumbH;

        // scale is short side over long side, in (0,1]: 1 is square and 0.5625 is 9:16.
        double scale = ((double) width / height);
        long maxFileSize;

        if (scale <= 1 && scale > 0.5625) {
            // A long side under 1664 and a file under 150 KB return the original file unchanged;
            // nothing is written and the caller passes the original path to the callback.
            if (height < 1664) {
                if (file.length() / 1024 < 150) {
                    return file;
                }
                double size = (width * height) / Math.pow(1664, 2) * 150;
                maxFileSize = (long) (size < 60 ? 60 : size);
            } else if (height >= 1664 && height < 4990) {
                // Example: 3000x4000 gives scale 0.75 and long side 4000, so the target is halved
                // to 1500x2000 and the cap is 3,000,000 / 2495² × 300 ≈ 144 KB; each branch floors
                // the cap at 60 or 100 KB.
                thumbW = width / 2;
                thumbH = height / 2;
                double size = (thumbW * thumbH) / Math.pow(2495, 2) * 300;
                maxFileSize = (long) (size < 60 ? 60 : size);
            } else if (height >= 4990 && height < 10240) {
                thumbW = width / 4;
                thumbH = height / 4;
                double size = (thumbW * thumbH) / Math.pow(2560, 2) * 300;
                maxFileSize = (long) (size < 100 ? 100 : size);
            } else {
                // Past 10240 the divisor is the long side over 1280, e.g. 12800 gives 10, so each
                // side shrinks to a tenth.
                int multiple = height / 1280 == 0 ? 1 : height / 1280;
                thumbW = width / multiple;
                thumbH = height / multiple;
                double size = ((thumbW * thumbH) / Math.pow(2560, 2)) * 300;
                maxFileSize = (long) (size < 100 ? 100 : size);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Between 9:16 and 1:2, a long side under 1280 and a file under 200 KB return the
            // original, again without writing.
            if (height < 1280 && file.length() / 1024 < 200) {
                return file;
            }
            int multiple = height / 1280 == 0 ? 1 : height / 1280;
            thumbW = width / multiple;
            thumbH = height / multiple;
            double size = ((thumbW * thumbH) / (1440.0 * 2560.0)) * 400;
            maxFileSize = (long) (size < 100 ? 100 : size);
        } else {
            // For images narrower than 1:2 the divisor is the ceiling of long side over
            // 1280/scale. Example: 1000x3000 has scale 1/3, and ceil(3000/3840) = 1 keeps
            // 1000x3000, with cap 3,000,000 / (3840 × 1280) × 500 ≈ 305 KB.
            int multiple = (int) Math.ceil(height / (1280.0 / scale));
            thumbW = width / multiple;
            thumbH = height / multiple;
            double size = ((thumbW * thumbH) / ((1280.0 / scale) * 1280)) * 500;
            maxFileSize = (long) (size < 100 ? 100 : size);
        }

        // Short side goes in as width and long side as height, which the decoding overload
        // compares with outWidth and outHeight.
        return compress(imagePath, toFile, thumbW, thumbH, imageSpinAngle, maxFileSize);
    }

    /**
     * 不推荐使用此方法直接压缩图片
     * 若要同步压缩图片，建议使用 compress(String, int, int) 返回的 Bitmap
     */
    private File compress(String filePath, String toFile, int width, int height, int angle, long size) {
        Bitmap bitmap = compress(filePath, width, height);
        bitmap = rotatingImage(angle, bitmap);
        return saveImage(toFile, bitmap, size);
    }

    /**
     * 先压缩，后保存到文件
     *
     * @param filePath 图片绝对路径
     */
    public void compress(String filePath, CompressCallback callback) {
        // Stored in the shared field before any work, because saveImage reports through it.
        mCallback = callback;
        // The output is looked up by source folder and file name in the cache folder, so the same
        // source reuses that file without compressing.
        if (isFileExist(filePath)) {
            if (mCallback != null) {
                mCallback.compressDone(getCompressFileName(filePath));
            }
        } else {
            /**
             * 从文件读取压缩
             */
            File file = new File(filePath); //原文件
            // Identity comparison with the File just built picks out the unchanged case. A written
            // file was already reported inside saveImage, and a null result, from an uncreatable
            // folder, reports nothing.
            if (compress(file, getCompressFileName(filePath)) == file && mCallback != null) {
                mCallback.compressDone(filePath);
            }
        }
    }

    /**
     * 根据路径获得图片信息并按比例大小压缩
     * 不保存到文件
     */
    public Bitmap compress(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 最关键在此，把options.inJustDecodeBounds = true;这里再解码
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false; // 注意这次要把options.inJustDecodeBounds 设为 false,这次图片是要读取出来的。
        // w comes from the height ratio and h from the width ratio, and the larger becomes
        // inSampleSize. Example: 4000 tall into 2000 gives 2, and 3000 wide into 1500 gives 2, so
        // the sample is 2. BitmapFactory applies sample sizes as powers of two.
        int w = (int) Math.ceil(options.outHeight / (float) height);
        int h = (int) Math.ceil(options.outWidth / (float) width);
        if (w > 1 || h > 1) { //如果超过指定大小的话就缩小显示
            if (w > h) {
                options.inSampleSize = w;

            } else {
                options.inSampleSize = h;
            }
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Same sampling rule as the path overload, reading a resource through the application context.
     */
    public Bitmap compress(int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 最关键在此，把options.inJustDecodeBounds = true;这里再解码
        BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        options.inJustDecodeBounds = false; // 注意这次要把options.inJustDecodeBounds 设为 false,这次图片是要读取出来的。
        int w = (int) Math.ceil(options.outHeight / (float) height);
        int h = (int) Math.ceil(options.outWidth / (float) width);
        if (w > 1 || h > 1) { //如果超过指定大小的话就缩小显示
            if (w > h) {
                options.inSampleSize = w;

            } else {
                options.inSampleSize = h;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(mContext.getResources(), resId, options);
    }

    public Bitmap compress(Bitmap bitmap, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        int w = (int) Math.ceil(bitmap.getHeight() / (float) height);
        int h = (int) Math.ceil(bitmap.getWidth() / (float) width);
        if (w > 1 || h > 1) { //如果超过指定大小的话就缩小显示
            if (w > h) {
                options.inSampleSize = w;

            } else {
                options.inSampleSize = h;
            }
        }
        // The bitmap is re-encoded as lossless PNG in memory so it can be decoded again with a
        // sample size; the source bitmap is not recycled here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 不推荐使用此方法直接压缩图片
     * 若要同步压缩图片，建议使用 compress(String, int, int) 返回的 Bitmap
     *
     * @return 这里会回收原来的bitmap, 因此调用此方法后，原来的bitmap就为空了
     */
    public Bitmap compress(Bitmap src, Bitmap.CompressFormat format, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(format, quality, baos); //进行压缩操作
        src.recycle(); //注意这里要回收自己创建的bitmap
        byte[] bytes = baos.toByteArray();

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 获得照片的基本信息
     *
     * @param photoPath String
     * @return 0：width, 1: height
     */
    private int[] getImageSize(String photoPath) {

        //1.获得图片的高、宽
        int[] imgSize = new int[2];
        // Bounds-only decode allocates no pixels; BitmapFactory reports -1 for both sides when the
        // file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        //调用此方法得到options得到图片大小
        BitmapFactory.decodeFile(photoPath, options);
        imgSize[0] = options.outWidth;
        imgSize[1] = options.outHeight;
        return imgSize;
    }

    /**
     * 得到图片的旋转角度
     *
     * @param filePath 图片绝对路径
     * @return 旋转角度
     */
    private int getImageSpinAngle(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
                .ORIENTATION_NORMAL);
            // Orientations other than the three rotations, including mirrored ones, leave 0, as
            // does an IOException.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转照片
     *
     * @param angle 旋转角度
     * @param bm    需要旋转的图片
     * @return 旋转完的图片
     */
    private Bitmap rotatingImage(int angle, Bitmap bm) {
        //create a matrix object
        Matrix matrix = new Matrix();
        // For 90 and 270 the new bitmap has width and height swapped; filtering is on for smoother
        // rotation.
        matrix.postRotate(angle);

        // create a new bitmap from the original using the matrix to transform the result
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
            matrix, true);
    }

    /**
     * save image to file
     *
     * @param maxSize KB
     */
    private File saveImage(String filePath, Bitmap bitmap, long maxSize) {
        checkNotNull(bitmap, "Compressbitmap cannot be null"); //check param
        // The parent folder is everything before the last '/', so filePath must contain one; null
        // is returned when that folder cannot be made.
        File file = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps 100, 94, …, 10, 4, at most 17 encodings, stopping once at or under maxSize
        // or at quality 4 even if still larger. Byte counts are divided by 1024 with integer
        // division, so 145.9 KB counts as 145.
        while (baos.toByteArray().length / 1024 > maxSize) {
            if (quality <= 6) break;
            baos.reset();
            quality -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // An IOException is only printed; the callback and the return follow either way.
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reports the written path through the shared callback field.
        if (mCallback != null) {
            mCallback.compressDone(filePath);
        }
        return new File(filePath);
    }

    private <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    private boolean isFileExist(String file) {
        // Only existence of the derived cache name is checked.
        File toFile = new File(getCompressFileName(file));
        if (toFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private String getCompressFileName(String file) {
        int index = file.lastIndexOf(File.separator);
        if (index >= 0) {
            // Example: /sdcard/DCIM/a.jpg becomes the hex hashCode of "/sdcard/DCIM" plus
            // "_a.jpg", so same-named files from different folders map apart unless their hashes
            // collide. A path without a separator is used as is.
            file = Integer.toHexString(file.substring(0, index).hashCode()) + "_" + file.substring(index + 1, file.length());
        }
        return getCompressFileDir().getAbsolutePath() + File.separator + file;
    }

    private File getCompressFileDir() {
        File cacheDir = mContext.getCacheDir();
        if (null == cacheDir) {
            return null;
        }
        File folder = new File(cacheDir, "ZD/compress");
        // mkdirs returns false when the folder already exists, hence the second test; null means
        // no cache dir or an uncreatable folder.
        if (folder.mkdirs() || (folder.exists() && folder.isDirectory())) {
            return folder;
        }
        return null;
    }

    private void removeCompressFiles() {
        final File folder = getCompressFileDir();
        if (null == folder || !folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        // Deletes only the folder's direct entries; File.delete does not remove a non-empty
        // subfolder.
        for (File file : files) {
            file.delete();
        }
    }
}

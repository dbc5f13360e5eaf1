/*
 * Detects screenshots by watching the internal and external image tables of MediaStore. Each
 * change notice arrives on the main thread and is handed to a single worker thread. That thread
 * reads the newest row by DATE_ADDED and passes its path, time taken and size to checkScreenShot.
 * A row counts as a screenshot when it was taken after startListen and within the last ten
 * seconds, fits the screen in either orientation, and has a lowercased path containing one of the
 * monitor's keywords; the listener's finishScreenShot is then called on the worker thread. The
 * constructor, startListen and stopListen must run on the main thread.
 */
package com.cydetec.common.utils.shot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.cydetec.common.utils.base.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * desc 基于MediaContentObserver的方式实现检查截屏
 */
public class ScreenShotContentObserver {
    private static final String TAG = ScreenShotContentObserver.class.getSimpleName();
    /**
     * 读取媒体数据库时需要读取的列
     */
    private static final String[] MEDIA_PROJECTIONS_API_16;
    /**
     * Static, and replaced by each instance's constructor; when it is null, the size test in
     * checkScreenShot is skipped.
     */
    private static Point sScreenRealSize;

    static {

        // Columns read from the newest row; handleMediaContentChange looks each one up by name, so
        // their order here does not matter.
        MEDIA_PROJECTIONS_API_16 = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT
        };
    }

    private final Context mContext;
    /**
     * One worker thread, so change notices are processed one at a time in arrival order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Both observers are built with this handler, so their onChange runs on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ScreenShotMonitor.ScreenShotListener mListener;
    /**
     * Set in startListen and reset to 0 in stopListen; read on the worker thread to reject images
     * taken before listening began.
     */
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    public ScreenShotContentObserver(Context context) {
        assertInMainThread();
        this.mContext = context;
        sScreenRealSize = getRealScreenSize();
    }

    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            // Index 3 is taken as the calling frame for the message; with fewer frames, the
            // message ends in "null".
            if (elements.length >= 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * 判断是否为截屏
     *
     * @return 是否为截屏
     */
    private boolean checkScreenShot(String imagePath, long date, int width, int height) {
        // 判断图片时间
        if (date < mStartListenTime || (System.currentTimeMillis() - date > 10 * 1000)) {
            // Example: listening started at T; an image taken at T+3s and checked at T+5s passes,
            // while one taken at T-1s, or checked more than 10 000 ms after it was taken, is
            // rejected.
            return false;
        }
        // 判断图片大小
        if (sScreenRealSize != null
                && !((width <= sScreenRealSize.x && height <= sScreenRealSize.y)
                || (height <= sScreenRealSize.x && width <= sScreenRealSize.y))) {
            // Either orientation fits: on a 1080x2400 screen, a 2400x1080 image passes and a
            // 1200x2400 one fails; sizes of -1 pass this test.
            return false;
        }
        // 判断图片路径
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Lowercased because every keyword is lowercase; for example,
        // ".../Pictures/Screenshots/a.png" matches "screenshots".
        imagePath = imagePath.toLowerCase();
        // 判断图片路径是否含有指定的关键字之一, 如果有, 则认为当前截屏了
        for (String keyWork : ScreenShotMonitor.KEYWORDS) {
            if (imagePath.contains(keyWork)) {
                return true;
            }
        }

        return false;
    }

    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; if decoding fails, outWidth
        // and outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private Point getRealScreenSize() {
        Point screenSize = null;
        // The Point is created before the lookups, so if a later step throws, the exception is
        // printed and a Point is still returned with whatever was filled in.
        try {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealSize(screenSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * 处理获取到的第一行数据
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = mContext.getContentResolver().query(
                    contentUri,
                    MEDIA_PROJECTIONS_API_16,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
            );

            if (cursor == null) {
                return;
            }
            // Only the newest row is examined; a null cursor or an empty table ends quietly.
            if (!cursor.moveToFirst()) {
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

            final String data = cursor.getString(dataIndex);
            final long dateTaken = cursor.getLong(dateTakenIndex);
            int width = -1;
            int height = -1;
            // When the table lacks the size columns, the sizes come from decoding the file's
            // header instead.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                // Some android versions don't have this field
                Point size = getImageSize(data);
                width = size.x;
                height = size.y;
            }
            // Runs on the worker thread; any exception is printed and swallowed, so the executor
            // keeps serving later changes.
            handleMediaRowData(data, dateTaken, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so early returns and exceptions do not leave the cursor open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理从数据库中拿到的数据
     */
    private void handleMediaRowData(String data, long dateTaken, int width, int height) {
        if (checkScreenShot(data, dateTaken, width, height)) {
            LogUtil.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "
                    + height + "; date = " + dateTaken);
            if (mListener != null) {
                // Called on the worker thread; the monitor's listener reposts to the main thread
                // itself.
                mListener.finishScreenShot(data);
            }
        } else {
            // 如果在观察区间媒体数据库有数据改变，又不符合截屏规则，则输出到 log 待分析
            LogUtil.w(TAG, "Media content changed, but not screenshot: path = " + data + "; size = " + width + " * " + height
                    + "; date = " + dateTaken);
        }
    }

    /**
     * Records the start time before registering, so rows taken earlier are rejected; a new pair of
     * observers is created on each call.
     */
    public void startListen(ScreenShotMonitor.ScreenShotListener shotListener) {
        assertInMainThread();
        mListener = shotListener;
        // 记录开始监听的时间戳
        mStartListenTime = System.currentTimeMillis();

        // 创建内容观察者
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mUiHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mUiHandler);

        // 注册内容观察者
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                mInternalObserver
        );
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                mExternalObserver
        );
    }

    public void stopListen() {
        assertInMainThread();

        // Each observer is unregistered in its own try, so a failure on one still lets the other
        // be removed; nulling the fields makes a repeated stopListen skip both blocks.
        if (mInternalObserver != null) {
            try {
                if (mContext != null) {
                    mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                if (mContext != null) {
                    mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        mStartListenTime = 0L;
        mListener = null;
    }

    private class MediaContentObserver extends ContentObserver {

        private final Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Hands the query to the worker thread, so the database read does not block the main
            // thread.
            executor.execute(() -> handleMediaContentChange(mContentUri));
        }

    }

}

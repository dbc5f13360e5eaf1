/*
 * Disk cache in the app cache directory that keeps two kinds of single-value entries in one
 * DiskLruCache. Bitmaps are compressed to JPEG and stored under an MD5 hex of their URL, and UTF-8
 * text is stored under the key the caller gives. Writes fill an Editor stream and then commit it,
 * and reads open a Snapshot stream. Each IO failure is printed and becomes a skipped write or a
 * null result.
 */
package com.cydetec.zhidao.book.ui.reader.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.cydetec.zhidao.base.BaseApplicationLike;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BookDiskLruCache {
    private DiskLruCache diskLruCache;
    private File cacheDir;
    private static final int INDEX = 0;  //value index
    private static final int QUALITY = 100;  //bitmap quality
    private static final int APP_VERSION      = 1;  //app version
    private static final int VALUE_COUNT      = 1;  //value for each key count
    /**
     * 80 * 1024 * 1024 = 83,886,080 bytes, shared by bitmaps and text; past this size the library
     * evicts the least recently used entries.
     */
    private static final long MAX_SIZE  = 80 * 1024 * 1024;  //max size

    public BookDiskLruCache() {
        cacheDir = new File(BaseApplicationLike.getApplicationContext()
                            .getCacheDir(),"zd_book_bitmap_cache");
        try {
            // With one value per key, every read and write uses stream INDEX 0, and changing
            // APP_VERSION makes the library discard the existing entries.
            diskLruCache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, MAX_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putBitmap(String url, Bitmap bitmap) { //put bitmap
        try {
            // edit returns null while another edit of the same key is open, and in that case the
            // write is skipped.
            DiskLruCache.Editor editor = diskLruCache.edit(hashKeyFromUrl(url));
            if(editor != null) {
                OutputStream os = editor.newOutputStream(INDEX);
                // JPEG keeps no alpha channel, so even at quality 100 any transparency in the
                // bitmap is lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap(String url) {  //get bitmap
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(hashKeyFromUrl(url));
            if (snapshot != null) {
                InputStream is = snapshot.getInputStream(INDEX);
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String hashKeyFromUrl(String url) {
        MessageDigest messageDigest;
        String cacheKey;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // MD5 always yields 16 bytes, so the key is 32 lowercase hex characters.
            messageDigest.update(url.getBytes());
            byte[] md5Bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                String hex = Integer.toHexString(0xFF & md5Byte);
                // toHexString drops leading zeros, so byte 0x0a gives "a", which is padded to "0a"
                // to keep two digits per byte.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cacheKey = null;
        }
        return cacheKey;
    }

    // 关闭缓存写入流，但disk文件依然存在，只是缓存不能使用
    public void close() {
        try {
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putParseBookJson(String key, String content) {
        try {
            // The key is used unhashed, so it must already be a valid DiskLruCache key.
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            if(editor != null) {
                OutputStream os = editor.newOutputStream(INDEX);
                os.write(content.getBytes(StandardCharsets.UTF_8));
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getParseBookJson(String url) {
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(url);
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(INDEX);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so multi-line content comes back joined without
                    // them.
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

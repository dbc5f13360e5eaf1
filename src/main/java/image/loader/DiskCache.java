/*
 * Stores bitmaps and text strings in an 80 MB least-recently-used disk cache under the app's cache
 * directory, one value per entry. Bitmap methods hash their key to MD5 hex first, while the text
 * methods use the given string as the key directly, so the two kinds of entries are looked up
 * differently.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.base2.AppGlobals;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存
 */
public class DiskCache {

	private File cacheDir;

	private DiskLruCache diskCache;

	public DiskCache() {
		cacheDir = new File(AppGlobals.getContext().getCacheDir(), "zd_book_bitmap_cache");
		try {
			// Arguments are app version 1, one value per entry and a size limit of 83,886,080
			// bytes; if opening fails, the error is only printed.
			diskCache = DiskLruCache.open(cacheDir, 1, 1, 1024 * 1024 * 80);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns any URL into a fixed 32-character lowercase hex name; each byte is padded to two
	 * digits, so 0x0A becomes "0a" rather than "a".
	 */
	private String md5Key(String key) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key.getBytes());
			byte[] result = messageDigest.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : result) {
				String str = Integer.toHexString(0xFF & b);
				if (str.length() == 1) {
					builder.append('0');
				}
				builder.append(str);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Bitmap getBitmap(String url) {
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(md5Key(url));
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getText(String url) {
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(url);
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				// readLine drops line breaks, so multi-line text comes back joined without
				// separators.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				StringBuilder stringBuilder = new StringBuilder();
				for (;;) {
					String line = bufferedReader.readLine();
					if (line == null) {
						break;
					}
					stringBuilder.append(line);
				}
				return stringBuilder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void putBitmap(String key, Bitmap value) {
		try {
			DiskLruCache.Editor editor = diskCache.edit(md5Key(key));
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				// Stored as JPEG at quality 100, so any transparency in the bitmap is not kept.
				value.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// commit publishes the entry; edit returns null while another edit of the same key
				// is open, and then nothing is written.
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putText(String url, String text) {
		try {
			DiskLruCache.Editor editor = diskCache.edit(url);
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				out.write(text.getBytes(StandardCharsets.UTF_8));
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Crops a bitmap to a circle for Glide's transformation step. The side of the square output is the
 * source's shorter edge. The output bitmap comes from the pool, or is newly created, and receives
 * an anti-aliased circle painted with the source as a clamped shader. It is returned wrapped so
 * the pool can reclaim it. Fixed key bytes feed the disk cache key so this transform's cached
 * outputs are kept apart from others.
 */
package image.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleTransform
  implements Transformation<Bitmap>
{
  /**
   * Encoded once; changing this string changes the disk cache key, so results cached under the old
   * key stop matching.
   */
  private static final byte[] cacheKeyBytes = "com.cydetec.imageloader2.transform.PhotoCircleTransformation".getBytes(Charset.forName("UTF-8"));
  private BitmapPool bitmapPool;
  
  public CircleTransform(Context context)
  {
    this(Glide.get(context).getBitmapPool());
  }
  
  public CircleTransform(BitmapPool bitmapPool)
  {
    this.bitmapPool = bitmapPool;
  }
  
  @Override
  public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight)
  {
    Bitmap source = resource.get();
    int size = Math.min(source.getWidth(), source.getHeight());
    // The pool may have no bitmap of this size and config, hence the creation fallback below.
    Bitmap result = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    paint.setShader(new BitmapShader(source, tileMode, tileMode));
    paint.setAntiAlias(true);
    // The shader starts at the source's origin, so a 300x200 source gives size 200 and a circle of
    // radius 100 at (100,100) over its top-left 200x200 square.
    float radius = size / 2.0F;
    canvas.drawCircle(radius, radius, radius, paint);
    return BitmapResource.obtain(result, this.bitmapPool);
  }
  
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest)
  {
    messageDigest.update(cacheKeyBytes);
  }
}

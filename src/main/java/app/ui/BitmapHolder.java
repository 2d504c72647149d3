/*
 * Wraps an Android Bitmap together with its width and height, which are read once when the holder
 * is built. Static factories create blank bitmaps, build them from ARGB arrays, or decode bytes
 * and streams, and they pick the pixel config from the shared useRgb565 flag. obtainCanvas wraps
 * the bitmap in one CanvasDrawer per holder, created on first use. On each later call it rolls the
 * canvas back to the save it made the previous time and then saves again, so clip and transform
 * changes a previous user left behind are discarded. Drawing requires a mutable bitmap.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.solsatra.android.wrapper.ResourceLoader;
import com.solsatra.android.wrapper.WrapperConfig;

import java.io.InputStream;

public final class BitmapHolder
{
    /**
     * Copied from the bitmap in the constructor and not updated if the bitmap field is later
     * reassigned, as CanvasDrawer.drawBitmapRegion can do.
     */
    public final int width;
  public final int height;
  /**
   * Public and reassignable; recycle sets it to null.
   */
  public Bitmap bitmap;
  private CanvasDrawer canvasDrawer;
  /**
   * Canvas save count returned by the last obtainCanvas; the next call restores to it before
   * saving again.
   */
  private int savedCount;

  /**
   * Shared by all holders and read only when a factory runs, so changing it does not convert
   * existing bitmaps.
   */
  public static boolean useRgb565 = false;
  private static boolean autoRecycle = false;

  public static BitmapHolder createBlank(int width, int height)
  {
    Bitmap.Config config = useRgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    return new BitmapHolder(Bitmap.createBitmap(width, height, config));
  }

  /**
   * Config choice: with the flag off the result is ARGB_8888 whatever force8888 is; with the flag
   * on it is RGB_565, or ARGB_4444 when force8888 is true. The array must hold at least
   * width*height colors.
   */
  public static BitmapHolder createFromArgb(int[] argbColors, int width, int height, boolean force8888)
  {
    Bitmap.Config config = Bitmap.Config.ARGB_8888;

    if(useRgb565){
      config = Bitmap.Config.RGB_565;
      if(force8888) {
          config = Bitmap.Config.ARGB_4444;
      }
    }
    
    return new BitmapHolder(Bitmap.createBitmap(argbColors, width, height, config));    
  }

  /**
   * The bitmap must not be null, because its size is read at once; a null from BitmapFactory in
   * the stream factories ends here with a NullPointerException.
   */
  private BitmapHolder(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
  }

  public final void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height)
  {
    this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
  }

  public static BitmapHolder decodeBytes(byte[] data, int offset, int length)
  {
    Bitmap decoded = BitmapFactory.decodeByteArray (data, offset, length);
    // BitmapFactory returns null for data it cannot decode; that becomes an
    // IllegalArgumentException instead of a holder with no bitmap.
    if (decoded == null) {
      throw new IllegalArgumentException("Image data could not be decoded");
    }
    return new BitmapHolder(decoded);
  }
  
  private static BitmapHolder decodeStream(InputStream in)
  {
    return new BitmapHolder(BitmapFactory.decodeStream(in));
  }
  
  private static BitmapHolder copyOf(BitmapHolder other) {
    return new BitmapHolder (other.bitmap);
  }
  
  private static BitmapHolder decodeScaled(InputStream in, int width, int height) {
    final Bitmap bmp = BitmapFactory.decodeStream(in);
    final Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, width, height, true);
    BitmapHolder holder;
    // createScaledBitmap can return the same instance when the size already matches; only a
    // distinct scaled copy lets the unscaled original be recycled.
    if (bmp != bmp2) {
      if (bmp != null && !bmp.isRecycled()) {
        try {
          bmp.recycle();
        } catch (Exception e) {}
      }
      holder = new BitmapHolder(bmp2);
    } else {
      holder = new BitmapHolder(bmp);
    }
    return holder;
  }
  

  private Bitmap getBitmap() {
      return this.bitmap;
  }
  
  private Bitmap cropBitmap(int x, int y, int width, int height) {
    return Bitmap.createBitmap(this.bitmap, x, y, width, height);
  }

  private static BitmapHolder crop(BitmapHolder nullBitmap, int x, int y, int width, int height)
  {
      return new BitmapHolder(Bitmap.createBitmap(nullBitmap.bitmap, x, y,
          width, height, null, false));
  }
  
  public final boolean isMutable()
  {
    return this.bitmap.isMutable();
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final int getHeight()
  {
    return this.height;
  }

  /**
   * The field is cleared on success and on failure, so a second call does nothing.
   */
  private void recycle()
  {
      if (this.bitmap != null && !this.bitmap.isRecycled())
      {
          try
          {
              this.bitmap.recycle();
              this.bitmap = null;
          }
          catch (Exception e)
          {
              if (WrapperConfig.debugMode)
              {
                  e.printStackTrace();
              }

              this.bitmap = null;
          }
      }
  }

  private static BitmapHolder loadResource(String resourceName)
  {
      InputStream stream = ResourceLoader.getResourceAsStream(resourceName);
      return new BitmapHolder(BitmapFactory.decodeStream(stream));
  }

  public static void setRgb565(boolean rgb565, boolean ignored)
  {
    useRgb565 = rgb565;
    autoRecycle = false;
  }

  @Override
  public final boolean equals(Object obj)
  {
      boolean result = super.equals(obj);

      if (autoRecycle)
      {
          if ((obj == "freeBitmap") && (this.bitmap != null) && !this.bitmap.isRecycled())
          {
              try
              {
                  this.bitmap.recycle();
                  this.bitmap = null;
              }
              catch (Exception e)
              {
                  if (WrapperConfig.debugMode)
                  {
                      e.printStackTrace();
                  }

                  this.bitmap = null;
              }
          }
      }

      return result;
  }
  
  private void setBitmap(Bitmap bitmap2)
  {
    this.bitmap = bitmap2;
  }
  
  public final CanvasDrawer obtainCanvas()
  {
    // A Canvas cannot draw into an immutable bitmap, so the call fails before one is built.
    if (!this.bitmap.isMutable())
    {
      throw new IllegalStateException();
    }

    if (this.canvasDrawer == null)
    {
      this.canvasDrawer = new CanvasDrawer(new Canvas(this.bitmap));
    }
    else if (this.savedCount > 0)
    {
      this.canvasDrawer.canvas.restoreToCount(this.savedCount);
    }

    // The save taken here is the point the next call rolls back to.
    this.savedCount = this.canvasDrawer.canvas.save();
    return this.canvasDrawer;
  }
}

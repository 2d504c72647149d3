/*
 * Draws shapes, text and bitmaps onto an Android Canvas using anchor bit flags, and keeps its own
 * copy of the current RGB color, clip rectangle and translation for callers to read back. Every
 * drawing call goes through one Paint owned by the instance: preparePaint switches it between fill
 * and stroke, and text alignment and font style are written into the same Paint, so those settings
 * carry over between calls. Text anchors that name no vertical or no horizontal bit default to TOP
 * and LEFT. setClip and scale record their canvas save count in a static field shared by all
 * instances.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public final class CanvasDrawer
{
  /**
   * Read directly by BitmapHolder.obtainCanvas to save and restore its state.
   */
  public Canvas canvas;

  private int pendingX, pendingY;

  /**
   * Running totals of translate calls; the same offsets are applied to the canvas matrix.
   */
  private int translateX = 0, translateY = 0;

  /**
   * Cached clip in the canvas's current coordinates, starting at 0, 0 and the full canvas size;
   * setClip and clipRect update it.
   */
  private int clipLeft, clipTop, clipWidth, clipHeight;

  /**
   * Holds 24-bit RGB with no alpha byte, since setRgb and setColor are its only writers and both
   * range-check or mask it.
   */
  private int color;

  private Paint paint;

  private FontCache paintConfig;

  /**
   * Holds MODE_FILL or MODE_STROKE; setColorMode rejects other values.
   */
  private byte colorMode;

  /**
   * Reused by the round-rect methods so no RectF is allocated per call.
   */
  private RectF tempRect;

  private char[] charBuffer;
  /**
   * Reused by fillTriangle and reset at each call.
   */
  private Path path;
  private Bitmap bitmap;

  /**
   * Anchor bit values shared by text and bitmap drawing; ANCHOR_DEFAULT has the same value as
   * ANCHOR_HCENTER.
   */
  private static int ANCHOR_HCENTER = 1;
  
  private static int ANCHOR_DEFAULT = 1;

  private static int ANCHOR_VCENTER = 2;

  private static int ANCHOR_BASELINE = 64;

  private static int LEFT = 4;

  private static int RIGHT = 8;

  private static int TOP = 16;

  private static int BOTTOM = 32;
  
  private static int defaultAlign;

  /**
   * Values accepted by preparePaint and setColorMode.
   */
  private static final int MODE_FILL = 0;

  private static final int MODE_STROKE = 1;
  
  /**
   * Selects the canvas-transform path in drawBitmapRegion; it is set to true here and not changed
   * in this class.
   */
  private static boolean useMatrixTransform = true;
  
  /**
   * Static, so every instance sees the count from the last setClip or scale on any of them; -1
   * means none has been recorded yet.
   */
  private static int clipSaveCount = -1;
  /**
   * Stays -1 unless set through the private int constructor.
   */
  private int state = -1;



  public CanvasDrawer()
  {
    this.init();
  }

  private CanvasDrawer(int state)
  {
    super();
    this.state = state;
  }
  
  /**
   * The clip starts as the whole canvas and the translation starts at zero.
   */
  public CanvasDrawer (Canvas canvas)
  {
    this.canvas = canvas;  
    this.clipWidth = canvas.getWidth();
    this.clipHeight = canvas.getHeight();

    canvas.getWidth();
    canvas.getHeight();

    this.init();
  }

  /**
   * A stroke width of 1 with a square cap makes one-pixel lines cover their end pixels. The font
   * cache is stored here, but its style reaches the paint only through setPaintConfig.
   */
  private void init()
  {
    this.paint = new Paint();
    this.paint.setDither(false);
    this.paint.setStrokeWidth(1f);
    this.paint.setStrokeCap(Paint.Cap.SQUARE);
    this.paintConfig = FontCache.getInstance();
    this.charBuffer = new char[1];
    this.tempRect = new RectF();
    this.path = new Path();
  }

  private void scale(float fx, float fy)
  {
    // The count goes into the shared clipSaveCount, so a later setClip restores to before this
    // scale and then reapplies the matrix it read first, which keeps the scale.
    clipSaveCount = canvas.save();
    canvas.scale(fx, fy);
  }

  /**
   * Uses the same anchor rules as drawText and the shared paint.
   */
  private void drawString(String str, int offset, int length, int x, int y, int anchor)
  {
    if (((anchor & TOP) == 0) && ((anchor & BOTTOM) == 0) && ((anchor & ANCHOR_VCENTER) == 0))
    {
      anchor = anchor | TOP;
    }
    
    if (((anchor & LEFT) == 0) && ((anchor & ANCHOR_HCENTER) == 0) && ((anchor & RIGHT) == 0))
    {
      anchor = anchor | LEFT;
    }
    
    if ((anchor & LEFT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.LEFT);
    }
    else if ((anchor & RIGHT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.RIGHT);
    }
    else if ((anchor & ANCHOR_HCENTER) != 0)
    {
      this.paint.setTextAlign(Paint.Align.CENTER);
    }
    
    if ((anchor & TOP) != 0)
    {
      y -= this.paint.ascent();
    }
    else if ((anchor & ANCHOR_VCENTER) != 0)
    {
      y -= this.paint.ascent() / 2;
    }

    // Always drawn from the start of the string
    canvas.drawText(str, 0, length, x, y, preparePaint(MODE_FILL));
  }
  
  /**
   * Uses the same anchor rules as drawText.
   */
  private void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
  {
    if (((anchor & TOP) == 0) && ((anchor & BOTTOM) == 0) && ((anchor & ANCHOR_VCENTER) == 0))
    {
      anchor = anchor | TOP;
    }
    
    if (((anchor & LEFT) == 0) && ((anchor & ANCHOR_HCENTER) == 0) && ((anchor & RIGHT) == 0))
    {
      anchor = anchor | LEFT;
    }
    
    if ((anchor & LEFT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.LEFT);
    }
    else if ((anchor & RIGHT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.RIGHT);
    }
    else if ((anchor & ANCHOR_HCENTER) != 0)
    {
      this.paint.setTextAlign(Paint.Align.CENTER);
    }
    
    if ((anchor & TOP) != 0)
    {
      y -= this.paint.ascent();
    }
    else if ((anchor & ANCHOR_VCENTER) != 0)
    {
      y -= this.paint.ascent() / 2;
    }

    // Only the first char of the array is drawn
    canvas.drawText(data, 0, 1, x, y, preparePaint(MODE_FILL));
  }
  
  private void drawChar(char ch, int x, int y, int anchor)
  {
    // The buffer belongs to the instance, so text is drawn from it without allocating a new array.
    charBuffer[0] = ch;
    
    if (((anchor & TOP) == 0) && ((anchor & BOTTOM) == 0) && ((anchor & ANCHOR_VCENTER) == 0))
    {
      anchor = anchor | TOP;
    }
    
    if (((anchor & LEFT) == 0) && ((anchor & ANCHOR_HCENTER) == 0) && ((anchor & RIGHT) == 0))
    {
      anchor = anchor | LEFT;
    }
    
    if ((anchor & LEFT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.LEFT);
    }
    else if ((anchor & RIGHT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.RIGHT);
    }
    else if ((anchor & ANCHOR_HCENTER) != 0)
    {
      this.paint.setTextAlign(Paint.Align.CENTER);
    }
    
    if ((anchor & TOP) != 0)
    {
      y -= this.paint.ascent();
    }
    else if ((anchor & ANCHOR_VCENTER) != 0)
    {
      y -= this.paint.ascent() / 2;
    }

    // Draw char from the reusable buffer (no copy)
    canvas.drawText(charBuffer, 0, 1, x, y, preparePaint(MODE_FILL));
  }

  /**
   * Resets the cached clip size to the new canvas but leaves clipLeft, clipTop and the translation
   * totals as they were.
   */
  private void setCanvas(Canvas canvas2)
  {
    this.canvas = canvas2;
    this.clipWidth = canvas2.getWidth();
    this.clipHeight = canvas2.getHeight();

    canvas2.getWidth();
    canvas2.getHeight();
  }

  /**
   * Reverses each row of a row-major pixel array whose stride equals width: with width 3 a row a,
   * b, c becomes c, b, a. The result has the source's length, and entries beyond width*height stay
   * 0.
   */
  private static int[] mirrorPixels(int[] srcPixels, int width, int height)
  {
    int[] newPixels = new int[srcPixels.length];

    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        newPixels[y * width + x] = srcPixels[y * width + width - x - 1];
      }
    }

    return newPixels;
  }

  private void setPaintColor(int col)
  {
    this.paint.setColor(col);
  }

  private void setGray(int color)
  {
    this.setRgb(color, color, color);
  }

  private void setColorMode(int colorMode)
  {
    if (colorMode == MODE_STROKE || colorMode == MODE_FILL)
    {
      this.colorMode = (byte) colorMode;
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Returns the instance's single paint, so the style set here holds only until the next call;
   * anti-aliasing is switched on each time.
   */
  private Paint preparePaint(int mode)
  {
    Paint paint = this.paint;
    paint.setAntiAlias(true);
    paint.setStyle((mode == MODE_STROKE) ? Paint.Style.STROKE : Paint.Style.FILL);
    return paint;
  }

  /**
   * Returns the same constant for any argument.
   */
  public static int getMagenta(int color)
  {
    return 0xFF00FF;
  }

  private static void doNothing()
  {
    // No operation
  }

  /**
   * color never exceeds 0xFFFFFF, so the shift alone yields 0 to 255 without a mask.
   */
  private int getRed()
  {
    return this.color >> 16;
  }

  private int getGreen()
  {
    return (this.color >> 8) & 0xFF;
  }

  private int getBlue()
  {
    return this.color & 0xFF;
  }

  private int getRgb()
  {
    return this.color;
  }

  /**
   * The weights sum to 65536, so the shift divides by 65536 and white gives 255; pure red 255
   * gives 255*19661 >> 16 = 76.
   */
  private int getLuma()
  {
    return (getRed() * 19661 + getGreen() * 38666 + getBlue() * 7209) >> 16;
  }

  private FontCache getPaintConfig()
  {
    return this.paintConfig;
  }

  private int getColorMode()
  {
    return this.colorMode;
  }

  /**
   * Pops one save only when the shared count is positive, and lowers that count by one.
   */
  private void restoreClip()
  {
    if (clipSaveCount > 0)
      {
        this.canvas.restore();
        clipSaveCount--;
      }
  }

  private int getState()
  {
    return this.state;
  }

  private Canvas getCanvas()
  {
    return this.canvas;
  }

  private int getMode()
  {
    return this.colorMode;
  }
  
  /**
   * The literal bits match RIGHT 8, BOTTOM 32, VCENTER 2 and HCENTER 1. Example: a 20×10 image
   * with anchor 3 at (50, 50) is drawn with its top-left corner at (40, 45).
   */
  public final void drawBitmapAnchored(BitmapHolder image, int fx, int fy, int anchor)
  {
    Paint paint = preparePaint(MODE_FILL);

    int iw = image.getWidth();
    int ih = image.getHeight();

    if ((anchor & 8) != 0)
    {
      fx -= iw;
    }

    if ((anchor & 32) != 0)
    {
      fy -= ih;
    }

    if ((anchor & 2) != 0)
    {
      fy -= ih >> 1;
    }

    if ((anchor & 1) != 0)
    {
      fx -= iw >> 1;
    }

    this.canvas.drawBitmap(image.bitmap, fx, fy, paint);
  }

  /**
   * Draws the width×height region at (sx, sy) of image with one of the transform codes named in
   * the case labels, and places the transformed box by anchor at (fx, fy). Nothing is drawn when
   * width or height is not positive.
   */
  public final void drawBitmapRegion(BitmapHolder image, int sx, int sy, int width, int height, int transform, int fx, int fy, int anchor)
  {
    if ((width > 0) && (height > 0))
    {
      if(useMatrixTransform)
	  {
    	  // This save is matched by the restore after drawing, for non-zero transforms only, so
    	  // the rotation or flip does not carry over to later calls.
    	  if (transform != 0)
	      {
	        this.canvas.save();
	      }  
	    
	    	// Codes 0 to 3 keep the region's orientation, so anchors use width and height; codes 4
	    	// to 7 turn it by 90 or 270 degrees, so the box on screen is height wide and width
	    	// tall.
	    	if(transform <= 3)
	    	{
	    	    if ((anchor & ANCHOR_HCENTER) != 0)
	    	    {
	    	      fx -= width >> 1;
	    	    }
	    	    else if ((anchor & RIGHT) != 0)
	    	    {
	    	      fx -= width;
	    	    }
	
	    	    if ((anchor & ANCHOR_VCENTER) != 0)
	    	    {
	    	      fy -= height >> 1;
	    	    }
	    	    else if ((anchor & BOTTOM) != 0)
	    	    {
	    	      fy -= height;
	    	    }	    		
	    	}
	    	else
	    	{
	    	    if ((anchor & ANCHOR_HCENTER) != 0)
	    	    {
	    	      fx -= height >> 1;
	    	    }
	    	    else if ((anchor & RIGHT) != 0)
	    	    {
	    	      fx -= height;
	    	    }
	
	    	    if ((anchor & ANCHOR_VCENTER) != 0)
	    	    {
	    	      fy -= width >> 1;
	    	    }
	    	    else if ((anchor & BOTTOM) != 0)
	    	    {
	    	      fy -= width;
	    	    }
	    	}
	    	
	    // Each case rotates or flips about the corner the region will start from, then moves fx or
	    // fy to that corner. Example, transform 5 with width 30, height 10 and RIGHT at fx 100:
	    // anchoring gives fx 90, the rotation is about (100, fy), and the region drawn from (100,
	    // fy) covers x 90 to 100 and y fy to fy + 30.
	    switch (transform)
	      {
	        case 5: // rotate 90
	          this.canvas.rotate(90f, (int) fx + height, fy);
	          fx = (int) fx + height;
	        break;
	        case 3: // rotate 180
	          this.canvas.rotate(180f, (int) fx + width, fy + height);
	          fx = (int) fx + width;
	          fy = fy + height;
	        break;
	        case 6: // rotate 270
	          this.canvas.rotate(-90f, (int) fx, fy + width);
	          fy += width;
	        break;
	        case 2: // mirror
	          this.canvas.scale(-1f, 1f, (int) fx + width, fy);
	          fx = (int) fx + width;
	        break;
	        case 7: // mirror, rotate 90
	          this.canvas.rotate(90f, (int) fx + height, fy + width);
	          this.canvas.scale(-1f, 1f, (int) fx + height, fy + width);
	          fx = (int) fx + height;
	          fy += width;
	        break;
	        case 1: // mirror, rotate 180
	          this.canvas.scale(1f, -1f, (int) fx, fy + height);
	          fy += height;
	        break;
	        case 4: // mirror, rotate 270
	          this.canvas.rotate(-90f, (int) fx, fy);
	          this.canvas.scale(-1f, 1f, (int) fx, fy);
	        break;
	        default:
	        break;
	      }
	      
	      // A region the size of the whole image is drawn directly. Otherwise the image is shifted
	      // by (sx, sy) and clipped to the destination box, inside its own save so the clip is
	      // removed afterwards.
	      if (width == image.width && height == image.height)
	      {
	        this.canvas.drawBitmap(image.bitmap, (int) fx, fy, null);
	      }
	      else
	      {
	        this.canvas.save(Canvas.CLIP_SAVE_FLAG);
	        // INTERSECT keeps any clip already set, so the region never draws outside it.
	        this.canvas.clipRect((int) fx, fy, fx + width, fy + height, Region.Op.INTERSECT);
	        this.canvas.drawBitmap(image.bitmap, (int) fx - sx, fy - sy, null);
	        this.canvas.restore();
	      }
	      
	      if (transform != 0)
	      {
	        this.canvas.restore();
	      }
	    }
	    else
	    {
    	    // On this path the anchors do not swap width and height for the rotated codes.
    	    if ((anchor & RIGHT) != 0)
    	    {
    	      fx -= width;
    	    }
    
    	    if ((anchor & BOTTOM) != 0)
    	    {
    	      fy -= height;
    	    }
    
    	    if ((anchor & ANCHOR_VCENTER) != 0)
    	    {
    	      fy -= height >> 1;
    	    }
    
    	    if ((anchor & ANCHOR_HCENTER) != 0)
    	    {
    	      fx -= width >> 1;
    	    }	      
	      
	      if (transform != 0)
	      {
	        this.canvas.save();
	      }
	    
	      Paint paint = preparePaint(MODE_FILL);
	    
	      int[] srcData = null, newData=null;
	    
	    	canvas.save();
	      boolean mirrored = false;
	    
	      // Mirrored transforms flip the pixels in place and restore them after drawing
	      if (transform == 2 || transform == 1 || transform == 4 || transform == 7)
	      {
	      mirrored = true;
	      // Only the width×height block at the bitmap's top-left corner is read; it is written
	      // back from srcData after drawing.
	      srcData = new int[width * height];
	      image.bitmap.getPixels(srcData, 0, width, 0, 0, width, height);
	
	      // When the bitmap is immutable, image.bitmap is replaced by a new bitmap with the
	      // region's size and the same config, and that replacement stays on the holder after the
	      // call.
	      if (!image.isMutable())
	      {
	        image.bitmap = Bitmap.createBitmap(width, height, image.bitmap.getConfig());
	      }
	    			
	      newData = mirrorPixels(srcData, width, height);
	      image.bitmap.setPixels(newData, 0, width, 0, 0, width, height);
	    		}
	    	
	    	Rect sourceRect = null;
	    	Rect destRect = null;
	    
	      switch (transform)
	      {
	        default:
	        case 0: // none
	          // Transform 0 and any unlisted code copy the source region straight into a box of
	          // the same size at (fx, fy).
	          sourceRect = new Rect(sx, sy, sx + width, sy + height);
	          destRect = new Rect(fx, fy, fx + width, fy + height);
	        break;
	        case 5: // rotate 90
	          sourceRect = new Rect(sx, sy, sx + width, sy + height);
	          destRect = new Rect(fx - height, fy, fx + width - height, fy + height);
	          this.canvas.rotate(90f, fx, fy + height);
	        break;
	        case 3: // rotate 180
	          sourceRect = new Rect(sx, sy, sx + width, sy + height);
	          destRect = new Rect(fx - width, fy + height, fx, fy + height + height);
	          this.canvas.rotate(180f, fx, fy + height);
	        break;
	        case 6: // rotate 270
	          sourceRect = new Rect(sx, sy, sx + width, sy + height);
	          destRect = new Rect(fx - width, fy, fx + width - width, fy + height);
	          this.canvas.rotate(-90f, fx, fy);
	        break;
	        case 2: // mirror
	          sourceRect = new Rect(-sx, sy, -sx + width, sy + height);
	          destRect = new Rect(fx, fy, fx + width, fy + height);
	        break;
	        case 7: // mirror, rotate 90
	          sourceRect = new Rect(-sx, sy, -sx + width, sy + height);
	          destRect = new Rect(fx - height, fy, fx + width - height, fy + height);
	          this.canvas.rotate(90f, fx, fy + height);
	        break;
	        case 1: // mirror, rotate 180
	          sourceRect = new Rect(-sx, sy, -sx + width, sy + height);
	          destRect = new Rect(fx - width, fy + height, fx + width - width, fy + height + height);
	          this.canvas.rotate(180f, fx, fy + height);
	        break;
	        case 4: // mirror, rotate 270
	          sourceRect = new Rect(-sx, sy, -sx + width, sy + height);
	          destRect = new Rect(fx - width, fy, fx + width - width, fy + height);
	          this.canvas.rotate(-90f, fx, fy);
	        break;
	      }
	      
	      this.canvas.drawBitmap(image.bitmap, sourceRect, destRect, paint);
	    
	      if (mirrored)
	      {
	        image.bitmap.setPixels(srcData, 0, width, 0, 0, width, height);
	      }
	      
	      this.canvas.restore();
	    }
    }
  }

  public final void setPaintConfig(FontCache
    fontCache)
  {
    // A null style falls back to the shared FontCache instance.
    if (fontCache == null)
    {
      fontCache = FontCache.getInstance();
    }

    this.paintConfig = fontCache;
    // Writes the style into the shared paint, so it applies to all later text from this drawer.
    fontCache.applyStyle(this.paint);
  }

  public final void drawRgb(int[] rgbData, int off, int scanlength, int x, int y, int width, int height, boolean processAlpha)
  {
    Paint paint = preparePaint(MODE_FILL);

    // Canvas.drawBitmap with a color array rejects a stride whose magnitude is below width, so
    // such calls return without drawing; a negative stride such as -40 with width 40 passes this
    // check.
    if ((Math.abs(scanlength) < width))
    {
      return;
    }

    canvas.drawBitmap(rgbData, off, scanlength, x, y, width, height, processAlpha, paint);
  }

  /**
   * With no vertical bit, TOP is added, and with no horizontal bit, LEFT is added. ascent() is
   * negative, so TOP moves y down to the baseline: with ascent -11.5 and y 10 the baseline is
   * (int) 21.5 = 21, while VCENTER moves it half as far, to 15. BOTTOM leaves y unchanged and uses
   * it as the baseline.
   */
  public final void drawText(String str, int x, int y, int anchor)
  {
    int strlen = str.length();

    if (((anchor & TOP) == 0) && ((anchor & BOTTOM) == 0) && ((anchor & ANCHOR_VCENTER) == 0))
    {
      anchor |= TOP;
    }
    
    if (((anchor & LEFT) == 0) && ((anchor & ANCHOR_HCENTER) == 0) && ((anchor & RIGHT) == 0))
    {
      anchor |= LEFT;
    }
    
    // When several horizontal bits are set, LEFT takes precedence, then RIGHT, then HCENTER; TOP
    // likewise wins over VCENTER.
    if ((anchor & LEFT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.LEFT);
    }
    else if ((anchor & RIGHT) != 0)
    {
      this.paint.setTextAlign(Paint.Align.RIGHT);
    }
    else if ((anchor & ANCHOR_HCENTER) != 0)
    {
      this.paint.setTextAlign(Paint.Align.CENTER);
    }
  
    if ((anchor & TOP) != 0)
    {
    	y -= this.paint.ascent();
    }
    else if ((anchor & ANCHOR_VCENTER) != 0)
    {
    	y -= this.paint.ascent() / 2;
    }      
    
    this.canvas.drawText(str, 0, strlen, x, y, preparePaint(MODE_FILL));
  }

  /**
   * Input angles run counterclockwise from 3 o'clock, while the canvas measures clockwise, so the
   * start becomes 360 - startAngle and the sweep is negated: start 0 with delta 90 draws the
   * quarter from 3 o'clock up to 12 o'clock. The outline omits the lines to the center.
   */
  public final void drawArcOutline(int x, int y, int width, int height, int startAngle, int deltaAngle)
  {
    Paint paint = preparePaint(MODE_STROKE);
    RectF arcRect = new RectF(x, y, x + width, y + height);
    this.canvas.drawArc(arcRect, 360 - startAngle, -deltaAngle, false, paint);
  }

  public final void fillArc(int x, int y, int width, int height, int startAngle, int deltaAngle)
  {
    Paint paint = preparePaint(MODE_FILL);
    RectF arcRect = new RectF(x, y, x + width, y + height);
    // useCenter true closes the arc through the center, which gives a filled wedge.
    canvas.drawArc(arcRect, 360 - startAngle, -deltaAngle, true, paint);
  }

  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    Path triPath = this.path;
    // Resetting clears the previous triangle from the shared path; filling closes the three points
    // even though the path is not closed explicitly.
    triPath.reset();
    triPath.moveTo(x1, y1);
    triPath.lineTo(x2, y2);
    triPath.lineTo(x3, y3);
    canvas.drawPath(triPath, preparePaint(MODE_FILL));
  }

  public final void drawRoundRect(int x, int y, int width, int height, int arcW, int arcH)
  {
    RectF rect = this.tempRect;

    // The 0.5 offsets put the one-pixel stroke on pixel centers, so the outline spans width + 1 by
    // height + 1 pixels. The arc sizes are halved into corner radii, so arcW 10 gives radius 5.
    rect.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
    this.canvas.drawRoundRect(rect, arcW * 0.5f, arcH * 0.5f, preparePaint(MODE_STROKE));
  }

  public final int getColor()
  {
    return this.color;
  }

  public final void fillRoundRect(int x, int y, int width, int height, int arcW, int arcH)
  {
    RectF rect = this.tempRect;
    rect.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
    // Uses the same half-pixel offset as drawRoundRect, unlike fillRect, which uses the exact
    // integer edges.
    canvas.drawRoundRect(rect, arcW * 0.5f, arcH * 0.5f, preparePaint(MODE_FILL));
  }

  public final void drawLine(int x1, int y1, int x2, int y2)
  {
    // A zero-length line is drawn as a single 1×1 pixel.
    if ((x1 == x2) && (y1 == y2))
    {
      this.fillRect(x1, y1, 1, 1);
    }
    else
    {
      Paint paint = preparePaint(MODE_STROKE);

      // After this block y2 <= y1, so the canvas always receives the line starting from its upper
      // endpoint; equal y values are swapped as well.
      if (y1 <= y2)
      {
        int tmp = y2;
        y2 = y1;
        y1 = tmp;
        tmp = x2;
        x2 = x1;
        x1 = tmp;
      }

      this.canvas.drawLine((float) x2 + 0.5F, (float) y2 + 0.5F, (float) x1 + 0.5F, (float) y1 + 0.5F, paint);
    }
  }

  public final void drawRect(int x, int y, int width, int height)
  {
    // The OR is negative when either size is negative, so a rectangle with any negative size draws
    // nothing. Zero sizes are handled as a point or a line instead of a stroked rectangle.
    if ((width | height) >= 0)
    {
      if((width | height) == 0)
    	{
    	this.fillRect(x, y, 1, 1);
    	}
    	else if(width == 0)
    	{
    		this.drawLine(x, y, x, y+height);
    	}
    	else if(height == 0)
    	{
    		this.drawLine(x, y, x+width, y);
    	}
    	else
    	{
    		// Offset by half a pixel like drawRoundRect, so it covers width + 1 by height + 1
    		// pixels.
    		this.canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, preparePaint(MODE_STROKE));	
    	}
    }
  }

  public final void fillRect(int x, int y, int width, int height)
  {
    // Covers exactly width × height pixels, with no half-pixel offset.
    this.canvas.drawRect(x, y, x + width, y + height, preparePaint(MODE_FILL));
  }

  public final void setClip(int x, int y, int width, int height)
  {
    try
    {
      // Negative origins are trimmed: x -5 with width 20 becomes x 0 with width 15.
      if (x < 0)
      {
        width += x;
        x = 0;
      }

      if (y < 0)
      {
        height += y;
        y = 0;
      }

      this.clipLeft = x;
      this.clipTop = y;
      this.clipWidth = width;
      this.clipHeight = height;

      // Read before restoring, because restoreToCount also rolls back the matrix; setting it again
      // keeps translate and scale in effect.
      Matrix matrix = this.canvas.getMatrix();

      try
      {
          // Returning to the previous setClip save before saving again keeps saves from piling up.
          // Restoring discards any earlier setClip clip, so the new clip is not narrowed by it.
          if (clipSaveCount > 0)
          {
              this.canvas.restoreToCount(clipSaveCount);
          }
      }
      catch(Exception e)
      {
      }

      // The new save count is stored in the shared static field, so a setClip on another instance
      // restores to it.
      clipSaveCount = this.canvas.save();
      this.canvas.setMatrix(matrix);

      // The clip rectangle is taken in the canvas's current transformed coordinates.
      this.canvas.clipRect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
    }
    catch (Exception e)
    {
      // Exceptions are caught here and the call returns; the cached clip fields may already hold
      // the new values.
      e.getMessage();
    }
  }

  public final void clipRect(int x, int y, int width, int height)
  {
    // A negative width or height becomes an empty rectangle, and intersecting with it leaves
    // nothing drawable.
    if((width | height) < 0)   	  
	    {
	      width = 0;
	      height = 0;
	    }
    this.canvas.clipRect(x, y, x + width, y + height);
    // The cached values are read back from the canvas, so they describe the intersection in the
    // current translated coordinates.
    this.clipLeft = this.canvas.getClipBounds().left;
    this.clipTop = this.canvas.getClipBounds().top;
    this.clipWidth = this.canvas.getClipBounds().right - this.clipLeft;
    this.clipHeight = this.canvas.getClipBounds().bottom - this.clipTop;
  }

  public final int getTranslateX()
  {
    return this.translateX;
  }

  public final int getTranslateY()
  {
    return this.translateY;
  }

  public final int getClipHeight()
  {
    return this.clipHeight;
  }

  public final int getClipWidth()
  {
    return this.clipWidth;
  }

  public final int getClipX()
  {
    return this.clipLeft;
  }

  public final int getClipY()
  {
    return this.clipTop;
  }

  public final void setRgb(int red, int green, int blue)
  {
    // The OR shifted right by 8 is non-zero when any value is above 255 or negative: 256 gives 1
    // and -1 gives -1, and both are rejected.
    if (((red | green | blue) >> 8) != 0)
      throw new IllegalArgumentException();

    this.color = (red << 16) | (green << 8) | blue;
    this.paint.setColor(0xFF000000 | this.color);
  }

  public final void setColor(int color)
  {
    // The alpha byte is dropped and the paint is set fully opaque, so 0x80FF0000 is stored as
    // 0xFF0000.
    this.color = color & 0xFFFFFF;
    this.paint.setColor(0xFF000000 | this.color);
  }

  public final void translate(int dx, int dy)
  {
    // A zero translation is skipped; otherwise the totals and the canvas matrix move together.
    if ((dx | dy) != 0)
    {
      this.translateX += dx;
      this.translateY += dy;
      this.canvas.translate(dx, dy);
    }
  }
}

/*
 * Wraps one BitmapHolder in the public canvas field; the two static factories build a holder,
 * blank from a width and height or from an ARGB int array, and hand it to the one-argument
 * constructor. drawPixels passes its seven arguments unchanged, in the same order, to the holder's
 * getPixels, and getSource returns the holder's obtainCanvas result, so both need canvas set
 * first.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.BitmapHolder;
import app.ui.CanvasDrawer;
import java.io.InputStream;
import com.solsatra.android.wrapper.ResourceLoader;

public final  class CanvasWrapper
  {
    /**
     * Left null by the no-argument constructor; drawPixels and getSource then throw
     * NullPointerException until a holder is assigned here or passed to the other constructor.
     */
    public BitmapHolder canvas;

    public CanvasWrapper() 
      {
        super();
      }

    public CanvasWrapper(BitmapHolder image)
      {
        this();
        this.canvas = image;
      }

    public static CanvasWrapper fromSize(int width, int height)
      {
        return new CanvasWrapper(BitmapHolder.createBlank(width,height));
      }

    public static CanvasWrapper fromPixels(int[] pixels, int width, int height, boolean processAlpha)
      {
        return new CanvasWrapper(BitmapHolder.createFromArgb(pixels,width,height,processAlpha));
      }
    private static InputStream openResource(String path)
      {
        return ResourceLoader.getResourceAsStream(path);
      }
    public final void drawPixels(int[] pixels, int offsetX, int offsetY, int x, int y, int width, int height)
      {
        this.canvas.getPixels(pixels,offsetX,offsetY,x,y,width,height);
      }
    public final CanvasDrawer getSource()
      {
        return this.canvas.obtainCanvas();
      }
  }

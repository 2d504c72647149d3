/*
 * Styles a shared Android Paint for a text font and measures text with it. A static block builds
 * eight typefaces: the default family for indices 0..3 and monospace for 4..7, with bold and
 * italic taken from the low two bits. It also records which requested styles each typeface lacks.
 * applyStyle picks a typeface from the style and flag bits, sets a size from TEXT_SIZES, and fakes
 * bold or italic where the typeface lacks them. Each instance stores its flags, style and size as
 * bytes and works out its line height and ascent once, when it is built.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontCache {
   private static int MASK_FIXED_SIZE = 4;
   /**
    * Indexed by size >> 3, so size 0..7 picks 14, 8..15 picks 11 and 16..23 picks 18; size must
    * stay within 0..23.
    */
   private static float[] TEXT_SIZES = new float[]{14.0F, 11.0F, 18.0F};
   private static Paint sPaint;
   private char[] charBuffer;
   private static int STYLE_BOLD_BIT = 1;
   private static int STYLE_ITALIC_BIT = 2;
   private static FontCache sInstance;
   private static int FLAG_NONE = 0;
   private static int DEFAULT_STYLE = 0;
   private static int FLAG_PLAIN = 0;
   private static int FLAG_BOLD = 1;
   private static int FLAG_OUTLINE = 16;
   private static int FLAG_RESERVED = 0;
   private static int FLAG_STRIKE = 64;
   private static int FLAG_UNDERLINE = 32;
   private static int FLAG_SHADOW = 8;
   private static Typeface[] typefaces = new Typeface[8];
   private static byte[] typefaceFlags;
   private byte flags;
   /**
    * Stored as a byte, so a height above 127 wraps; for example, 130 becomes -126.
    */
   private byte lineHeight;
   private byte size;
   private byte style;
   private byte ascent;

   static {
      typefaceFlags = new byte[8];

      String family = null;

      // Entries 4..7 use the monospace family; the flags record the styles the typeface lacks
      int i;
      for(i = 0; i < typefaces.length; ++i) {
         if((i & 4) != 0) {
            family = "monospace";
         }

         Typeface typeface = Typeface.create(family, i & 3);
         typefaces[i] = typeface;
         // Keeps the requested style bits that the created typeface does not report. For example,
         // asking for bold italic (3) and getting plain (0) stores 3, which tells applyStyle to
         // fake both.
         typefaceFlags[i] = (byte)(i & 3 & ~typeface.getStyle());
      }

      sPaint = new Paint();
      sPaint.setAntiAlias(true);
   }

   private FontCache(int flags, int style, int size) {
      this.flags = (byte)flags;
      this.style = (byte)style;
      this.size = (byte)size;
      // sPaint is shared by all instances, so the lock stops other code that locks it from
      // restyling it while these metrics are read.
      synchronized(sPaint) {
         Paint paint = applyStyle(sPaint);
         // ascent() is negative above the baseline, so the height is descent minus ascent and the
         // stored ascent is its negation. For example, -13.2 and 3.6 round to -13 and 4, giving
         // height 17 and ascent 13.
         int top = Math.round(paint.ascent());
         this.lineHeight = (byte)(Math.round(paint.descent()) - top);
         this.ascent = (byte)(-top);
      }
   }

   /**
    * Each measure call restyles the shared paint first, because another instance may have changed
    * it.
    */
   private int measureString(String str) {
      int n = str.length();
      Paint paint = applyStyle(sPaint);
      return Math.round(paint.measureText(str, 0, n));
   }

   private int measureChars(char[] chars, int offset, int length) {
      Paint paint = applyStyle(sPaint);
      return Math.round(paint.measureText(chars, offset, length));
   }

   private int measureChar(char ch) {
      // One buffer is created lazily for each instance and reused, so single characters are
      // measured without allocating each time.
      if(this.charBuffer == null) {
         this.charBuffer = new char[1];
      }

      this.charBuffer[0] = ch;
      char[] buffer = this.charBuffer;
      Paint paint = applyStyle(sPaint);
      return Math.round(paint.measureText(buffer, 0, 1));
   }

   private Paint getPaint() {
      return applyStyle(sPaint);
   }

   private int measureSubstring(String str, int offset, int length) {
      Paint paint = applyStyle(sPaint);
      // measureText takes a start and an end here, so the end is offset + length; for example,
      // offset 2 and length 3 measure characters 2..4.
      return Math.round(paint.measureText(str, offset, offset + length));
   }

   private int getSize() {
      return this.size;
   }

   private boolean isBold() {
      return (this.style & 1) != 0;
   }

   private boolean isItalic() {
      if((this.style & 2) != 0) {
         return true;
      } else {
         return false;
      }
   }

   private boolean isPlain() {
      return this.style == 0;
   }

   private boolean isMonospaced() {
      return (this.style & 4) != 0;
   }

   private int getStyle() {
      return this.style;
   }

   private int getFlags() {
      return this.flags;
   }

   private int getHeight() {
      return this.lineHeight;
   }

   private int getAscent() {
      return this.ascent;
   }

   private static FontCache getDefault() {
      return obtainInstance();
   }

   public static FontCache getInstance() {
      return obtainInstance();
   }

   /**
    * Lazily creates the default font with flags, style and size all 0: the plain default family at
    * text size 14.
    */
   private static FontCache obtainInstance() {
      if(sInstance == null) {
         FontCache instance = new FontCache(0, 0, 0);
         sInstance = instance;
      }

      return sInstance;
   }

   /**
    * Each call builds a new instance and computes its metrics again; only obtainInstance keeps
    * one.
    */
   public static FontCache create(int flags, int style, int size) {
      FontCache font = new FontCache(flags, style, size);
      return font;
   }

   /**
    * Changes and returns the given paint, so passing sPaint restyles it for every instance.
    */
   public final Paint applyStyle(Paint paint) {
      int index = this.style;
      int flagBits = this.flags;
      // Bold/italic bits pick the style, flag bit 0x20 picks the monospace entries
      index = index & 3 | (flagBits & 0x20) >> 3;
      // For example, style 1 with flags 0x20 gives index 1 | (0x20 >> 3) = 5, the bold monospace
      // entry.
      byte missingStyles = typefaceFlags[index];
      paint.setTypeface(typefaces[index]);
      float textSize = TEXT_SIZES[this.size >> 3];
      paint.setTextSize(textSize);
      boolean fakeBold;
      if((missingStyles & 1) != 0) {
         fakeBold = true;
      } else {
         fakeBold = false;
      }

      // Set explicitly either way so a previous style's fake bold does not carry over on the
      // shared paint.
      paint.setFakeBoldText(fakeBold);
      float skew = 0.0F;
      if((missingStyles & 2) != 0) {
         skew = 0.25F;
      }

      // A skew of 0.25 stands in for a missing italic; otherwise it is reset to 0 so an earlier
      // skew does not carry over.
      paint.setTextSkewX(skew);
      return paint;
   }
}

package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

// ------------------------------------------------------------------------
// Sprite Class
// ------------------------------------------------------------------------
public final class SpriteData
{
	private static char[] charBuffer;
	private static boolean hasHeader;
	private static boolean hasTable;

	// Clip rectangle used by fillBlendedRect
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;

	private static int savedColor;

	// Measured text size, used for anchoring
	public static int anchorWidth;
	static int anchorHeight;

	private static char ignoredChar;

	// Range of characters to draw (negative = whole text)
	private static int digitStart;
	private static int textEnd;
	private static int lastSectorC;

	public int paletteCount;
	private int[] activePalettes;

	//==================================================
	// Rendering data
	//==================================================

	private int drawFlags;
	private int[][][] cacheInts2;
	private CanvasWrapper[][] cachedSprites;

	// Vertical text offset
	private int baseYOffset;

	//==================================================
	// Text drawing
	//==================================================

	// Special strings
	private boolean isLocked = false, bold = false;		// Underline toggle, bold toggle

	// Scale applied to the vertical text offset (8.8 fixed point)
	private int scaleFactor = -1;

	/**
	 * Same as drawText, but skipScale leaves out the y offset and the anchoring. measureText
	 * measures even when no anchor bit is set.
	 */
	private void drawStyledText(CanvasDrawer g, String s, char[] strChars, int x, int y, int anchor, int maxLen, boolean useClip, boolean measureText, boolean skipScale)
	{
		boolean validCharSequence = (s != null);

		if (s == null && strChars == null)
			return;

		if(! skipScale)
		{
			// scaleFactor is 8.8 fixed point, and -1 means unscaled. Example: baseYOffset 10 with
			// scaleFactor 384 gives 10*384 >> 8 = 15.
			if(GameSettings.scaleYOffset && scaleFactor >= 0)
				y += (baseYOffset*scaleFactor)>>8;
			else
				y += baseYOffset;

			if(measureText)
				measureText(s, strChars);

			// Anchor alignment
			if( (anchor & (1|8|2|0x20|0x8)) != 0)
			{
				if(!measureText)
					measureText(s, strChars);

				// Bit 8 aligns right and bit 1 centres horizontally, and 0x20 aligns bottom and 2
				// centres vertically. Each uses the size from measureText.
				if( (anchor & 8) != 0)
					x -= anchorWidth;
				else if( (anchor & 1) != 0)
					x -= (anchorWidth>>1);
				if( (anchor & 0x20) != 0)
					y -= anchorHeight;
				else if( (anchor & 2) != 0)
					y -= (anchorHeight>>1);
			}
		}

		if(useClip)
			savedColor = activePalettes[0];

		// A negative digitStart or textEnd means the whole text. lastSectorC, when not negative,
		// further caps the end.
		int initialCharIndex = digitStart >= 0 ? digitStart : 0;
		int len = validCharSequence ? (textEnd >= 0 ? textEnd : s.length()) : (textEnd >= 0 ? textEnd : strChars.length);

		if(lastSectorC >= 0 && len > lastSectorC)
			len = lastSectorC;

		if(len > initialCharIndex)
		{
			if (hasHeader)
			{
				// Copy the text into the shared buffer, framed by palette codes for the current palette
				final int bufLen = len - initialCharIndex + 4;
				// The buffer is shared by all instances and is at least 1024 chars. It only grows
				// and is overwritten on every call.
				if (charBuffer == null)
					charBuffer = new char[Math.max(1024, bufLen)];
				if (charBuffer.length < bufLen)
					charBuffer = new char[bufLen];

				char[] buffer = null;
				if (strChars == null) {
					s.getChars(initialCharIndex, len, charBuffer, 2);
					validCharSequence = false;
					s = null;
					buffer = charBuffer;
				}
				else {
					GameUtil.copyChars(strChars, initialCharIndex, charBuffer, 2, len - initialCharIndex);
					buffer = charBuffer;
				}

				// The copied text sits between two palette codes for the current palette, so
				// processText and the loop see it framed. Example: "AB" with start 0 and end 2
				// gives bufLen 6 and the buffer [0x01, pal, 'A', 'B', 0x01, pal].
				charBuffer[0] = (char) 0x01;
				charBuffer[1] = (char) activePalettes[0];

				charBuffer[bufLen - 2] = (char) 0x01;
				charBuffer[bufLen - 1] = (char) activePalettes[0];

				initialCharIndex = 0;
				len = bufLen;

				GameUtil.processText(buffer, bufLen);
				strChars = buffer;
			}

			int penX = x;

			for(int i = initialCharIndex, len2 = len; i < len2; i++)
			{
				final char c = validCharSequence ? s.charAt(i) : strChars[i];

				// A backslash uses up the next char. '_' toggles underline, '^' toggles bold, and
				// any other char selects a palette by digit value, so '3' selects palette 3.
				if(GameSettings.escapeCodes && c == '\\')	// Special string
				{
					i++;

					char s2 = validCharSequence ? s.charAt(i) : strChars[i];
					if(s2 == '_')
						isLocked = ! isLocked;
					else if(s2 == '^')
						bold = ! bold;
					else if ( !hasTable)
						validatePalette((s2 & 0xff) - 48);
				}
				else if (!GameSettings.skipIgnoredChar || c != ignoredChar)
				{
					// Control chars other than space, newline, 0x01 and 0x02 draw nothing and do
					// not move the pen.
					int frame;
					if (c > 32)
						frame = lookupCharValue(c);
					else if (c == ' ')
					{
						if(isLocked)
						{
							// Retrieve char location in lookup
							// Draw _ character
							int underscoreFrame = lookupCharValue( (int)'_');

							drawFrame(g, underscoreFrame,
							                  penX + ((getScaledSize() - getScaledValue(underscoreFrame)) >> 1),
							                  y, 0);
						}
						penX += getScaledSize();
						continue;
					}
					else if (c == '\n')
					{
						penX = x;
						y += getScaledHeight() + getScaledWidth();
						continue;
					}
					else if (c == 0x01) {
						// Code 0x01 takes the next char as a palette index. The value 255 restores
						// the color saved at the start of the call.
						i++;
						int palIdx = validCharSequence ? s.charAt(i) : strChars[i];
						if (palIdx < paletteCount && !hasTable)
							validatePalette(palIdx);

						if (palIdx == 255 && !hasTable)
							activePalettes[0] = savedColor;

						continue;
					}
					else if (c != 0x02)
						continue;
					else {
						// Raw frame index follows
						i++;
						frame = validCharSequence ? s.charAt(i) : strChars[i];
					}

					drawFrame(g, frame, penX, y, 0);

					// Underline/Bold support
					if(isLocked)
					{
						// Retrieve char location in lookup
						// Draw _ character
						int underscoreFrame = lookupCharValue( (int)'_');

						drawFrame(g, underscoreFrame,
						                  penX + ( ( (getScaledValue(frame) - getScaledValue(underscoreFrame)) >> 1) ),
						                  y, 0);
					}

					// Bold draws the glyph again one pixel to the right. The increment stays, so
					// every bold glyph widens the line by one pixel.
					if(bold)
						drawFrame(g, frame,
						                  ++penX, y, 0);

					penX += getScaledValue(frame) + getScaledOffset();
				}
			} // for length

			if(useClip)
				activePalettes[0] = savedColor;
		} // if length > 0
	}

	private void drawText(CanvasDrawer g, String s, char[] strChars, int x, int y, int anchor, boolean useClip)
	{
		boolean validCharSequence = (s != null);
		if (s == null && strChars == null) return;

		if(GameSettings.scaleYOffset && scaleFactor >= 0)
			y += (baseYOffset*scaleFactor)>>8;
		else
			y += baseYOffset;

		measureText(s, strChars);

		// Anchor alignment
		if( (anchor & (1|8|2|0x20|0x8)) != 0)
		{
			if( (anchor & 8) != 0)
				x -= anchorWidth;
			else if( (anchor & 1) != 0)
				x -= (anchorWidth>>1);
			if( (anchor & 0x20) != 0)
				y -= anchorHeight;
			else if( (anchor & 2) != 0)
				y -= (anchorHeight>>1);
		}

		if(useClip)
			savedColor = activePalettes[0];

		int initialCharIndex = digitStart >= 0 ? digitStart : 0;
		int len = validCharSequence ? (textEnd >= 0 ? textEnd : s.length()) : (textEnd >= 0 ? textEnd : strChars.length);

		if(lastSectorC >= 0 && len > lastSectorC)
			len = lastSectorC;

		if(len > initialCharIndex)
		{
			if (hasHeader)
			{
				// Copy the text into the shared buffer, framed by palette codes for the current palette
				final int bufLen = len - initialCharIndex + 4;
				if (charBuffer == null)
					charBuffer = new char[Math.max(1024, bufLen)];
				if (charBuffer.length < bufLen)
					charBuffer = new char[bufLen];

				char[] buffer = null;
				if (strChars == null) {
					s.getChars(initialCharIndex, len, charBuffer, 2);
					validCharSequence = false;
					s = null;
					buffer = charBuffer;
				}
				else {
					GameUtil.copyChars(strChars, initialCharIndex, charBuffer, 2, len - initialCharIndex);
					buffer = charBuffer;
				}

				charBuffer[0] = (char) 0x01;
				charBuffer[1] = (char) activePalettes[0];

				charBuffer[bufLen - 2] = (char) 0x01;
				charBuffer[bufLen - 1] = (char) activePalettes[0];

				initialCharIndex = 0;
				len = bufLen;

				GameUtil.processText(buffer, bufLen);
				strChars = buffer;
			}

			int penX = x;

			for(int i = initialCharIndex, len2 = len; i < len2; i++)
			{
				final char c = validCharSequence ? s.charAt(i) : strChars[i];
				int frame;

				if(GameSettings.escapeCodes && c == '\\')	// Special string
				{
					i++;

					final char s2 = validCharSequence ? s.charAt(i) : strChars[i];
					if(s2 == '_')
						isLocked = ! isLocked;
					else if (s2 == '^')
						bold = ! bold;
					else if (!hasTable)
						validatePalette((s2 & 0xff) - 48);

					continue;
				}
				else if (GameSettings.skipIgnoredChar && c == ignoredChar)
				{
					continue;
				}

				// Regular char drawing
				else
				{
					if (c > 32)
						frame = lookupCharValue(c);
					else if (c == ' ')
					{
						if(isLocked)
						{
							// Retrieve char location in lookup
							// Draw _ character
							final int underscoreFrame = lookupCharValue( (int)'_');

							drawFrame(g, underscoreFrame, penX + (((getScaledSize() - getScaledValue(underscoreFrame)) >> 1)), y, 0);
						}
						penX += getScaledSize();
						continue;
					}
					else if (c == '\n')
					{
						penX = x;
						y += getScaledHeight() + getScaledWidth();
						continue;
					}
					else if (c == 0x01) {
						i++;
						final int palIdx = validCharSequence ? s.charAt(i) : strChars[i];
						if (palIdx < paletteCount && !hasTable)
							validatePalette(palIdx);
						if (palIdx == 255 && !hasTable)
							activePalettes[0] = savedColor;
						continue;
					}
					else if (c != 0x02)
						continue;
					else {
						// Raw frame index follows
						i++;
						frame = validCharSequence ? s.charAt(i) : strChars[i];
					}
				}

				drawFrame(g, frame, penX, y, 0);

				// Underline/Bold support
				if(isLocked)
				{
					// Retrieve char location in lookup
					// Draw _ character
					final int underscoreFrame = lookupCharValue( (int)'_');

					drawFrame(g, underscoreFrame,
					                  penX + (( (getScaledValue(frame) - getScaledValue(underscoreFrame)) >> 1) ),
					                  y, 0);
				}

				if(bold)
					drawFrame(g, frame,
					                  ++penX, y, 0);
				
				penX += getScaledValue(frame) + getScaledOffset();
			}

			if(useClip)
				activePalettes[0] = savedColor;
		}
	}

	//==================================================
	// Data Loading
	//==================================================
	private void cacheImage(final int[] i, final int width, final int height, final int palIdx, final int frmIdx)
	{
		final int len = width * height;
		// A cached image is built unless raw pixels are kept and bit 0 of drawFlags is set. The
		// image has alpha as soon as one pixel is not fully opaque.
		if (! GameSettings.keepRawPixels || (drawFlags & 1) == 0)
		{
			boolean hasAlpha = false;
			for (int j = 0; j < len; ++j)
				if ( (i[j] & 0xff000000) != 0xff000000)
				{
					hasAlpha = true;
					break;
				}

			cachedSprites[palIdx][frmIdx] =
			    GameUtil.createImage(i, width, height, hasAlpha);
		}
		else
		{
			// The caller's pixels are copied, reusing the existing array when its length matches.
			if (cacheInts2[palIdx][frmIdx] == null || cacheInts2[palIdx][frmIdx].length != len)
				cacheInts2[palIdx][frmIdx] = new int[len];
			System.arraycopy(i, 0, cacheInts2[palIdx][frmIdx], 0, len);
		}
	}

	//==================================================
	// Drawing into a pixel buffer
	//==================================================
	public static void fillBlendedRect(final int[] i, final int width, final int height, final int alphaMode, int x, int y, int w, int h, int color)
	{
		// Validation
		if (i == null)
			GameUtil.fail();
		if (i.length < width * height)
			GameUtil.fail();
		if (w <= 0 || h <= 0)
			return;

		// Adjust our position on account of the buffer and the clip
		final int x2 = x + w;
		final int y2 = y + h;

		x = (x) > 0 ? (x) : 0;
		y = (y) > 0 ? (y) : 0;
		// From here until the subtraction below, w and h hold the right and bottom edges, not
		// sizes. They are clamped to the buffer first and then to the clip rectangle.
		w = (x2) < width ? (x2) : width;
		h = (y2) < height ? (y2) : height;

		x = (x) > clipX ? (x) : clipX;
		y = (y) > clipY ? (y) : clipY;
		w = (w) < clipX + clipWidth ? (w) : clipX + clipWidth;
		h = (h) < clipY + clipHeight ? (h) : clipY + clipHeight;

		// A rectangle that lies wholly outside draws nothing. An edge equal to x or y gives an
		// empty span.
		if (x > w || y > h)
			return;

		final int alpha = color >>> 24;
		if (alpha == 0)
			return;

		w = w - x;
		h = h - y;
		int width2 = width - w;

		// offs starts one pixel before the rectangle because the loops pre-increment it. width2
		// then skips from the end of one row to the start of the next.
		int offs = x + y * width - 1;
		if (alpha == 255)
		{
			while (--h >= 0)
			{
				for (int width3 = w; --width3 >= 0; )
					i[++offs] = color;
				offs += width2;
			}
		}
		else
		{
			final int blendA = (color) & 0xff00ff;
			final int blendG = (color) & 0xff00;
			final int invAlpha = 255 - alpha;

			if (alphaMode != 0)
			{
				// Blend honouring the destination alpha
				while (--h >= 0)
				{
					for (int width3 = w; --width3 >= 0; )
					{
						offs++;
						final int dstAlpha = (i[offs]) >>> 24;
						if (dstAlpha == 0)
							i[offs] = color;
						else if (dstAlpha == 255)
						{
							// Red and blue are blended together in one int and green on its own,
							// as dst + (src - dst) * alpha / 256. Example: dst red 0, src red 255,
							// alpha 128 gives about 128.
							i[offs] = (0xff000000) |
							          (((((i[offs]) & 0xff00ff) - blendA) * invAlpha >> 8) + blendA & 0xff00ff) |
							          (((((i[offs]) & 0xff00) - blendG) * invAlpha >> 8) + blendG & 0xff00);
						}
						else
						{
							// This is the over operator, src alpha plus dst alpha times (255 - src
							// alpha), scaled back by 8 bits. Example: dstAlpha 128 and alpha 128
							// give (65025 - 127*127) >> 8 = 191.
							final int outAlpha = 65025 - (255 - dstAlpha) * invAlpha >> 8;
							if (outAlpha == 0)
							{
								i[offs] = 0;
								continue;
							}

							// Each channel is the alpha-weighted average of destination and source
							// divided by outAlpha, and is capped at 255 because of rounding.
							final int dstWeight = dstAlpha * invAlpha;
							int red = (((((i[offs]) >> 16) & 0xff) * dstWeight >> 8) + ((color >> 16) & 0xff) * alpha) / outAlpha;
							int green = (((((i[offs]) >> 8) & 0xff) * dstWeight >> 8) + ((color >> 8) & 0xff) * alpha) / outAlpha;
							int blue = ((dstWeight * ((i[offs]) & 0xff) >> 8) + (color & 0xff) * alpha) / outAlpha;
							if (red > 255)
								red = 255;
							if (green > 255)
								green = 255;
							if (blue > 255)
								blue = 255;

							i[offs] = blue | (green << 8 | (red << 16 | outAlpha << 24));
						}
					}
					offs += width2;
				}
			}
			else
				while (--h >= 0)
				{
					for (int width3 = w; --width3 >= 0; )
					{
						offs++;
						// Without alphaMode the destination alpha is ignored and the result is
						// always opaque.
						i[offs] = (0xff000000) |
						          (((((i[offs]) & 0xff00ff) - blendA) * invAlpha >> 8) + blendA & 0xff00ff) |
						          (((((i[offs]) & 0xff00) - blendG) * invAlpha >> 8) + blendG & 0xff00);
					}
					offs += width2;
				}
		}
	}

}

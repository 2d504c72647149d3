package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

// Sprite helpers: pixel blitting with clipping, flipping and alpha blending, frame bounds,
// scratch buffers and loading of frame records.
public final class SpriteData {
	private static boolean hasTable;
	private static int[] indexTable = null, offsetTable = null;
	private static int minX = 0, minY = 0, maxX = 0, maxY = 0;
	public static int[] scratchBuffer = null;
	public static int originX = 0;
	public static int originY = 0;
	public static int widthPx = 0;
	public static int clipX = 0;
	public static int clipY = 0;
	public static int clipWidth = 0;
	public static int clipHeight = 0;
	private static boolean globalFlag;
	private static int[] frameRect = new int[2];
	private static int clipMode = 0;
	private byte[] attributes = null;
	public int flags;
	private byte[] frameRectExtra = null;
	private short[] frameRectSizes = null;
	private byte[] soundData = null;
	private short[] eventIndex = null;
	private short[] originYShorts = null;
	private byte[] originXBytes = null;
	private byte[] originYBytes = null;

	private boolean hasTransparency = false;
	private boolean alphaOnly = false;

	private int frameOffsets2[] = null;
	private int[][][] moduleRGBCache;
	private CanvasWrapper[][][] moduleImageCache;

	/**
	 * Copies a source pixel array into a destination pixel array, clipped to the destination
	 * size and the current clip rect, applying the flip/rotate bits of rot (1, 2, 4).
	 * blendMode 0 copies, 1 copies non-transparent pixels; otherwise destAlphaMode 0 blends
	 * over an opaque destination, blendMode 3 skips 0xffffffff pixels and any other mode
	 * composites both alpha channels.
	 */
	public static void blitRegion(int[] dest, int destW, int destH, int destAlphaMode, int dx, int dy, int[] src,
			int srcW, int srcH, int blendMode, int rot, int alphaCoef) {
		if (dest == null)
			GameUtil.assertFailed();
		if (src == null)
			GameUtil.assertFailed();
		if (dest == src) {
			GameUtil.assertFailed();
		}
		if (dest.length < destW * destH) {
			GameUtil.assertFailed();
		}
		if (src.length < srcW * srcH) {
			GameUtil.assertFailed();
		}

		if (srcW <= 0 || srcH <= 0)
			return;

		int spanW;
		int spanH;
		int left;
		int right;
		int top;
		int bottom;
		int signX;
		int pos_dst;
		int pos_src;
		int adel;
		int sdel;
		int lines;
		int cols;
		int grot;

		// Size of the source once transformed into destination space
		if ((rot & 4) != 0) {
			spanW = srcH;
			spanH = srcW;
		} else {
			spanW = srcW;
			spanH = srcH;
		}

		left = dx > 0 ? dx : 0;
		right = dx + spanW < destW ? dx + spanW : destW;
		top = dy > 0 ? dy : 0;
		bottom = dy + spanH < destH ? dy + spanH : destH;

		left = left > clipX ? left : clipX;
		right = right < (clipX + clipWidth) ? right : (clipX + clipWidth);
		top = top > clipY ? top : clipY;
		bottom = bottom < (clipY + clipHeight) ? bottom : (clipY + clipHeight);

		// An empty span with left == right or top == bottom falls through with zero lines or
		// columns and writes nothing.
		if (left > right || top > bottom)
			return;

		grot = rot & 0x07;

		// Source rows are walked line by line; with rotation they run along the destination columns
		if ((grot & 0x04) != 0) {
			lines = right - left;
			cols = bottom - top;
		} else {
			lines = bottom - top;
			cols = right - left;
		}
		// Source elements to skip at the end of each walked line, so the next line starts at the
		// same source column.
		sdel = srcW - cols;

		if (grot == 0) {
			signX = 1;
			// Positions start one element before the first pixel because the inner loops advance
			// them before each access.
			pos_dst = top * destW + left - 1;
			pos_src = (top - dy) * srcW + left - dx - 1;
			// With no transform the destination rows advance one pixel at a time; after cols
			// pixels this skips the rest of the row. For example, destW 800 and cols 100 give adel
			// 700.
			adel = destW - cols;
		} else if (grot == 1) {
			signX = -1;
			pos_dst = top * destW + right;
			pos_src = (top - dy) * srcW + (srcW - (right - dx)) - 1;
			adel = destW + cols;
		} else if (grot == 2) {
			signX = 1;
			pos_dst = (bottom - 1) * destW + left - 1;
			pos_src = (srcH - (bottom - dy)) * srcW + left - dx - 1;
			adel = -(destW + cols);
		} else if (grot == 3) {
			signX = -1;
			pos_dst = (bottom - 1) * destW + right;
			pos_src = (srcH - (bottom - dy)) * srcW + (srcW - (right - dx)) - 1;
			adel = -(destW - cols);
		} else if (grot == 4) {
			// With rotation, a source row runs down a destination column, so each step moves a
			// whole destination row.
			signX = destW;
			pos_dst = (top - 1) * destW + right - 1;
			pos_src = (srcH - (right - dx)) * srcW + (top - dy) - 1;
			adel = -(destW * cols) - 1;
		} else if (grot == 5) {
			signX = -destW;
			pos_dst = bottom * destW + right - 1;
			pos_src = (srcH - (right - dx)) * srcW + (srcW - (bottom - dy)) - 1;
			adel = destW * cols - 1;
		} else if (grot == 6) {
			signX = destW;
			pos_dst = (top - 1) * destW + left;
			pos_src = (left - dx) * srcW + (top - dy) - 1;
			adel = -(destW * cols) + 1;
		} else if (grot == 7) {
			signX = -destW;
			pos_dst = bottom * destW + left;
			pos_src = (left - dx) * srcW + (srcW - (bottom - dy)) - 1;
			adel = destW * cols + 1;
		} else {
			pos_src = 0;
			pos_dst = 0;
			signX = 0;
			adel = 0;
		}

		if (blendMode == 0) {
			int num_lines = lines;
			while (--num_lines >= 0) {
				int num_cols = cols;
				while (--num_cols >= 0) {
					pos_dst += signX;
					pos_src++;
					dest[pos_dst] = src[pos_src];
				}
				pos_dst += adel;
				pos_src += sdel;
			}
		} else if (blendMode == 1) {
			int num_lines = lines;
			while (--num_lines >= 0) {
				int num_cols = cols;
				while (--num_cols >= 0) {
					pos_dst += signX;
					pos_src++;
					if ((src[pos_src] & 0xff000000) != 0)
						dest[pos_dst] = src[pos_src];
				}
				pos_dst += adel;
				pos_src += sdel;
			}
		} else if (destAlphaMode == 0) {
			int num_lines = lines;
			while (--num_lines >= 0) {
				int num_cols = cols;
				while (--num_cols >= 0) {
					pos_dst += signX;
					pos_src++;
					// The unsigned shift yields alpha in 0..255 even when the top bit is set.
					int alpha = src[pos_src] >>> 24;
					if (alpha == 0xff) {
						dest[pos_dst] = src[pos_src];
					} else if (alpha != 0) {
						// Red and blue are blended together in one int; the 8-bit gap between them
						// holds each channel's product. Masking afterwards drops any bits that
						// carried into the gap from a negative difference.
						int dest_illuminance = dest[pos_dst] & 0x00ff00ff;
						dest_illuminance += (((src[pos_src] & 0x00ff00ff) - dest_illuminance) * alpha) >> 8;
						dest_illuminance &= 0x00ff00ff;
						dest_illuminance |= 0xff000000;
						int dest_color = dest[pos_dst] & 0x0000ff00;
						dest_color += (((src[pos_src] & 0x0000ff00) - dest_color) * alpha) >> 8;
						dest_color &= 0x0000ff00;
						dest[pos_dst] = dest_illuminance | dest_color;
					}
				}
				pos_dst += adel;
				pos_src += sdel;
			}
		} else if (blendMode != 3) {
			int num_lines = lines;
			while (--num_lines >= 0) {
				int num_cols = cols;
				while (--num_cols >= 0) {
					pos_dst += signX;
					pos_src++;
					int alpha_dest = dest[pos_dst] >>> 24;
					int alpha_src = src[pos_src] >>> 24;

					if (alpha_dest == 0x00 || alpha_src == 0xff) {
						dest[pos_dst] = src[pos_src];
					} else if (alpha_src != 0) {
						if (alpha_dest == 0xff) {
							int dest_illuminance = dest[pos_dst] & 0x00ff00ff;
							dest_illuminance += (((src[pos_src] & 0x00ff00ff) - dest_illuminance) * alpha_src) >> 8;
							dest_illuminance &= 0x00ff00ff;
							dest_illuminance |= 0xff000000;
							int dest_color = dest[pos_dst] & 0x0000ff00;
							dest_color += (((src[pos_src] & 0x0000ff00) - dest_color) * alpha_src) >> 8;
							dest_color &= 0x0000ff00;
							dest[pos_dst] = dest_illuminance | dest_color;
						} else {
							// Subtraction binds tighter than the shift, so this is (65025 -
							// product) >> 8. For example, both alphas 128 give 127 * 127 = 16129,
							// then 48896 >> 8 = 191.
							int salpha = 65025 - (255 - alpha_dest) * (255 - alpha_src) >> 8;
							// A zero combined alpha would make the divisions below divide by zero,
							// so the pixel is cleared instead.
							if (salpha == 0) {
								dest[pos_dst] = 0;
							} else {
								int tmp = alpha_dest * (255 - alpha_src);
								int result_red = (((dest[pos_dst] >> 16) & 0xFF) * tmp >> 8)
										+ ((src[pos_src] >> 16) & 0xFF) * alpha_src;
								result_red /= salpha;
								int result_green = (((dest[pos_dst] >> 8) & 0xFF) * tmp >> 8)
										+ ((src[pos_src] >> 8) & 0xFF) * alpha_src;
								result_green /= salpha;
								int result_blue = (((dest[pos_dst]) & 0xFF) * tmp >> 8)
										+ ((src[pos_src]) & 0xFF) * alpha_src;
								result_blue /= salpha;
								// Rounding in the weighted sums can exceed 255, which would spill
								// into the neighbouring channel.
								if (result_red > 255)
									result_red = 255;
								if (result_green > 255)
									result_green = 255;
								if (result_blue > 255)
									result_blue = 255;
								dest[pos_dst] = (salpha << 24 | (result_red << 16) | (result_green << 8) | result_blue);
							}
						}
					}
				}
				pos_dst += adel;
				pos_src += sdel;
			}
		} else {
			int num_lines = lines;
			while (--num_lines >= 0) {
				int num_cols = cols;
				while (--num_cols >= 0) {
					pos_dst += signX;
					pos_src++;
					// The int literal 0xffffffff is opaque white; those pixels are left out, and
					// every other value is copied as is.
					if (src[pos_src] != 0xffffffff)
						dest[pos_dst] = src[pos_src];
				}
				pos_dst += adel;
				pos_src += sdel;
			}
		}
	}

	/**
	 * Compute the bounding box of one frame with the given transform. When frame rects are
	 * available and not forced off, the stored frame rect is used; otherwise the frame is
	 * painted without a canvas to collect the bounds.
	 * @param out int[4]; receives (minX, minY, maxX, maxY)
	 */
	private void computeBounds(int[] out, int frameNo, int x, int y, int trans, boolean force_software) {
		if (GameSettings.useFrameBounds && !force_software && getFrameFlag(frameNo) > 0) {
			int l = getFrameLeft(frameNo);
			int t = getFrameTop(frameNo);
			int w = getFrameWidth(frameNo);
			int h = getFrameHeight(frameNo);

			// Mirrored over the respective axis
			if ((trans & 1) != 0) {
				// Mirrors the rect around the origin. For example, left -10 and width 30 become
				// left -20.
				l = -l - w;
			}
			if ((trans & 2) != 0) {
				t = -t - h;
			}

			int l2, t2, r2, b2;

			// Swap the coords when rotated
			if ((trans & 4) != 0) {
				// A rotation swaps width and height, and the old vertical extent becomes the new
				// horizontal offset.
				l2 = -t - h;
				t2 = l;
				r2 = h;
				b2 = w;
			} else {
				l2 = l;
				t2 = t;
				r2 = w;
				b2 = h;
			}

			// Scales are percentages. For example, x 200 at scale 150 becomes 300.
			if (GameSettings.scalingEnabled && GameUtil.hasFeature(18)) {
				if (GameUtil.isPositionScaled()) {
					x = GameUtil.getScaleX() * x / 100;
					y = GameUtil.getScaleY() * y / 100;
				}
				l2 = l2 * GameUtil.getScaleX() / 100;
				t2 = t2 * GameUtil.getScaleY() / 100;
				r2 = r2 * GameUtil.getScaleX() / 100;
				b2 = b2 * GameUtil.getScaleY() / 100;
			}

			minX = l2 + x;
			minY = y + t2;
			maxX = r2 + minX;
			maxY = minY + b2;
		} else {
			// No stored frame rect; do a software paint of the frame to determine the rect
			minX = Integer.MAX_VALUE;
			minY = Integer.MAX_VALUE;
			maxX = Integer.MIN_VALUE;
			maxY = Integer.MIN_VALUE;

			// The paint runs with no canvas in this mode. The mode is reset to 0 right afterwards
			// so normal painting is not affected.
			clipMode = 1;
			paintFrame(null, frameNo, x, y, trans);
			clipMode = 0;
		}

		out[0] = minX;
		out[1] = minY;
		out[2] = maxX;
		out[3] = maxY;
	}

	/**
	 * Check whether the frame rect supplied overlaps the current clip.
	 */
	private static boolean overlapsClip(CanvasDrawer g, int minX, int minY, int width, int height) {
		boolean retval = true;
		int clipX = GameUtil.getClipX(g);
		int clipY = GameUtil.getClipY(g);
		int clipW = GameUtil.getClipWidth(g);
		int clipH = GameUtil.getClipHeight(g);

		if (GameSettings.scalingEnabled && GameUtil.hasFeature(18)) {
			int scaleX = GameUtil.getScaleX();
			int scaleY = GameUtil.getScaleY();

			width = width * scaleX / 100;
			height = scaleY * height / 100;

			if (GameUtil.isPositionScaled()) {
				minX = minX * scaleX / 100;
				minY = scaleY * minY / 100;
			}

			int rot = GameUtil.getRotation();
			if (rot % GameUtil.ROTATION_STEP != 0) {
				// Reuses the shared static frameRect array; its values are read back immediately.
				GameUtil.rotateSize(rot, width, height, frameRect);

				width = frameRect[0];
				height = frameRect[1];
			}
		}

		// The comparisons are strict on the near side, so a rect ending exactly on the clip's left
		// or top edge still counts as overlapping.
		return minX + width < clipX || minY + height < clipY || minX >= clipX + clipW || minY >= clipY + clipH
				? false : retval;
	}

	private boolean drawImage(CanvasDrawer g, int frameNo, int[] pixels, CanvasWrapper img, int x, int y, int w, int h, int trans) {
		int[] t_pixels;

		// Exactly one of pixels or img must be given; otherwise the method returns false without
		// drawing.
		if (pixels != null && img == null) {
			t_pixels = GameUtil.transformRGB(g, pixels, x, y, w, h, trans, hasTransparency, alphaOnly, true);
		} else {
			if (img == null || pixels != null) {
				return false;
			}
			t_pixels = GameUtil.transformImage(g, img, x, y, w, h, trans, hasTransparency, alphaOnly, true);
		}

		if (t_pixels != null) {
			GameUtil.drawRGB(g, t_pixels, 0, GameUtil.rgbWidth, x, y, GameUtil.rgbWidth, GameUtil.rgbHeight,
					GameUtil.rgbFlags, true, 0);
		}
		// Returns true even when the transform produced no pixels and nothing was drawn.
		return true;
	}

	private static boolean checkImage(Object img) {
		boolean retval;
		if (img == null) {
			GameUtil.log("ERROR\t\t: CheckOperation img is null");
			retval = false;
		} else {
			retval = true;
		}
		return (retval);
	}

	public static int[] getPixelBuffer(int[] passed) {
		int[] tmp;
		// Always hands back a buffer other than the one passed, so a transform never reads and
		// writes the same array. Both buffers are created lazily and shared by all callers.
		if (passed != null && passed == indexTable) {
			if (passed != null && passed == offsetTable) {
				GameUtil.log("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
				tmp = null;
			} else {
				// Use the transform buffer as the temp buffer
				if (offsetTable == null) {
					// When no transform buffer size is configured, it gets the temp buffer size
					// instead.
					if (GameSettings.transformBufferSize > 0)
						offsetTable = new int[GameSettings.transformBufferSize];
					else
						offsetTable = new int[GameSettings.tempBufferSize];
				}
				tmp = offsetTable;
			}
		} else {
			// Use the temp buffer
			if (indexTable == null)
				indexTable = new int[GameSettings.tempBufferSize];
			tmp = indexTable;
		}

		return tmp;
	}

	public static final int[] transformPixels(int[] src, int width, int height, int trans, int[] dst) {
		int s, sy, sx, d, rowStart;

		s = 0;

		// With no transform bits set, src is returned unchanged and dst is not used. Otherwise the
		// dst argument is replaced by a shared scratch buffer, so the result is only valid until
		// the next call.
		if ((trans & 7) != 0) {
			dst = getPixelBuffer(src);
			if (dst.length < width * height) {
				new StringBuffer("TransformRGB ERROR: The output buffer specified is not big enough (")
						.append(width)
						.append(" x ")
						.append(height)
						.append(" = ")
						.append(width * height)
						.append(" > ")
						.append(dst.length)
						.append(")! (increase GLLibConfig.TMP_BUFFER_SIZE)").toString();
				GameUtil.assertFailed();
			}

			switch (trans & 7) {
			case 1:
				for (d = width * height, sy = (height - 1) * width; --height >= 0; sy -= width << 1)
					for (sx = width; --sx >= 0;)
						dst[--d] = src[sy++];
				break;

			case 2:
				// Vertical flip: copies source rows top-down into destination rows bottom-up.
				for (d = (height - 1) * width; --height >= 0; d -= width, s += width)
					System.arraycopy(src, s, dst, d, width);
				break;

			case 3:
				// Reverse pixel order
				for (d = width * height - 1, s = 0; d >= 0;)
					dst[s++] = src[d--];
				break;

			case 4:
				for (d = width * height, sy = height; --sy >= 0;)
					for (s = sy, sx = width; --sx >= 0; s += height)
						dst[--d] = src[s];
				break;

			case 5:
				for (d = width * height, sy = height; --sy >= 0;)
					for (s = (height - 1) - sy, sx = width; --sx >= 0; s += height)
						dst[--d] = src[s];
				break;

			case 6:
				for (d = width * height, rowStart = d - 1, sy = height; --sy >= 0; rowStart--)
					for (s = rowStart, sx = width; --sx >= 0; s -= height)
						dst[--d] = src[s];
				break;

			case 7:
				for (d = width * height, rowStart = d - height, sy = height; --sy >= 0; rowStart++)
					for (s = rowStart, sx = width; --sx >= 0; s -= height)
						dst[--d] = src[s];
				break;

			default:
				break;
			}

			src = dst;
		}

		return src;
	}

	private int readFrameData(int ofs, byte[] data) {
		// Total amount of frames
		int num_frames = (data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8);

		if (num_frames > 0) {
			if ((GameSettings.useShortFrameRects && (flags & 0x100000) != 0)) {
				frameRectSizes = new short[num_frames];
			} else {
				frameRectExtra = new byte[num_frames];
			}
			if (GameSettings.useShortOffsets) {
				eventIndex = new short[num_frames];
				originYShorts = new short[num_frames];
			} else {
				originXBytes = new byte[num_frames];
				originYBytes = new byte[num_frames];
			}
			soundData = new byte[num_frames];
			if ((GameSettings.useFrameAttributes && (flags & 0x4000) != 0)) {
				attributes = new byte[num_frames];
			}

			// Field order in each record must match the data. A record is 1 or 2 rect bytes, 2 or
			// 4 offset bytes, an optional attribute byte and one sound byte.
			for (int x = 0; x < num_frames; x++) {
				if ((GameSettings.useShortFrameRects && (flags & 0x100000) != 0)) {
					frameRectSizes[x] = (short) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8));
				} else {
					frameRectExtra[x] = data[ofs++];
				}
				if (GameSettings.useShortOffsets) {
					// Offsets stored as little-endian shorts or as signed bytes
					if ((flags & 0x400) != 0) {
						eventIndex[x] = (short) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8));
						originYShorts[x] = (short) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8));
					} else {
						// The byte form is sign-extended, so offsets range from -128 to 127.
						eventIndex[x] = (short) data[ofs++];
						originYShorts[x] = (short) data[ofs++];
					}
				} else {
					originXBytes[x] = data[ofs++];
					originYBytes[x] = data[ofs++];
				}
				if ((GameSettings.useFrameAttributes && (flags & 0x4000) != 0)) {
					attributes[x] = data[ofs++];
				}

				soundData[x] = data[ofs++];
			}
		}

		// Returns the offset just past the last frame record, so the caller can read on from
		// there.
		return ofs;
	}

	// Entry 4 of the given record, records being getShiftBits() shorts long
	private static int readRecordField(short[] records, int index) {
		// For example, with getShiftBits() of 6, index 3 reads element 22.
		return records[getShiftBits() * index + 4];
	}

	private static void setHasTable(boolean flag) {
		// Stores the inverse of flag.
		hasTable = flag == false ? true : false;
	}

	private static void setGraphics(int[] graphics, int graphicsWidth, int graphicsHeight, final int widthPixels) {
		if (GameSettings.allowPixelArrayGraphics) {
			if (graphics != null && graphics.length < graphicsWidth * graphicsHeight) {
				GameUtil.assertFailed();
			}

			// A null pixel array falls back to the screen size. The clip is only reset when an
			// array is given.
			if (graphics == null) {
				graphicsWidth = GameUtil.getScreenWidth();
				graphicsHeight = GameUtil.getScreenHeight();
			}
			scratchBuffer = graphics;
			widthPx = widthPixels;
			originX = graphicsWidth;
			originY = graphicsHeight;
			if (graphics != null) {
				GameUtil.setClip(GameUtil.currentGraphics, 0, 0, graphicsWidth, graphicsHeight);
			}
		} else {
			GameUtil.log("SetGraphics: Trying to set a custom pixel graphics context but sprite_allowPixelArrayGraphics is not enabled!!");
		}
	}

	public static void drawRectOutline(int[] dst, int dstWidth, int dstHeight, int mode, final int x,
			final int y, final int w, final int h, final int color) {
		// The four edges share their corner points, which are drawn once per edge that meets them.
		drawLineAlpha(dst, dstWidth, dstHeight, mode, x, y, x + w, y, color);

		drawLineAlpha(dst, dstWidth, dstHeight, mode, x, y, x, y + h, color);

		drawLineAlpha(dst, dstWidth, dstHeight, mode, x + w, y, x + w, y + h, color);

		drawLineAlpha(dst, dstWidth, dstHeight, mode, x, y + h, x + w, y + h, color);
	}
}

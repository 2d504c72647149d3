package com.solsatra.android.GAND.GloftASC3.S800x480;

import java.lang.reflect.Array;
import app.ui.CanvasDrawer;

/**
 * Static fields are shared by every instance, so a value set while handling one sprite is still
 * there for the next.
 */
public final class SpriteData
{
	private static char[] charBuffer;
	private static boolean hasHeader;
	private static boolean hasTable;
	private static int[] indexTable;
	private static byte[] rawBytes;
	private static int[] offsetTable;
	private static int boundsMinX;
	private static int boundsMinY;
	private static int boundsMaxX;
	private static int boundsMaxY;
	private static boolean isLooping;
	private static boolean isVisible;
	private static int scrollX;
	private static int scrollY;
	private static int[] colorTable;
	public static int[] scratchBuffer;
	private static int stepX;
	private static int stepY;
	public static int originX;
	public static int originY;
	public static int widthPx;
	// Clip rectangle used by fillBlendedRect
	/**
	 * The clip rectangle is shared by all instances, and drawLineAlpha reads it.
	 */
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	private static int srcCursor;
	private static boolean initialized;
	private static int savedColor;
	// Measured text size, used for anchoring
	public static int anchorWidth;
	static int anchorHeight;
	private static short[] breakBuffer;
	private static char[] digitBuffer;
	private static int readPos;
	private static int writePos;
	private static int[] flipOrderA;
	private static final int[] flipXMap;
	private static final int[] flipYMap;
	private static final int[] rotateMap;
	private static int[] frameRect;
	/**
	 * This is shared by all sprites. cacheFrameModules clears it while it runs and restores it
	 * afterwards.
	 */
	public static boolean checksDisabled;
	private static char ignoredChar;
	private static final boolean hasWideScreen;
	// Range of characters to draw (negative = whole text)
	private static int digitStart;
	private static int textEnd;
	private static int lastSectorC;
	private static int fillValue;
	private int moduleCount;
	private byte[] lineData;
	private byte[] columnData;
	private byte[] attrData;
	private byte[] edgeFlags;
	private short[] frameOffsets;
	private byte[] elementIds;
	private byte[] elementIds2Data;
	private short[] elementIdsShort;
	private byte[] frameYBytes;
	private short[] frameXWideA;
	private short[] boneIndex;
	private byte[] frameAByte;
	private byte[] colorData;
	private byte[] animData;
	// Per-frame module index remapping, read as unsigned shorts
	private short[][] moduleFrames;
	private short[][] altPaletteMaps;
	private byte[][] clipMaps;
	private int currentFrame;
	private byte[] cacheRaw;
	private int[] cacheInts;
	private byte[][] chunkData;
	public int flags;
	private int chunkCount;
	/**
	 * This is indexed as [group][palette][color], and each entry holds an ARGB int.
	 */
	public int[][][] palettes;
	private byte[] blockData;
	public int paletteCount;
	/**
	 * This holds the number of palettes in each group.
	 */
	private int[] moduleTable;
	private int[] colorCounts;
	private short[] offsetX;
	private short[] offsetY;
	private short[] frameRectWShort;
	private short[] attributeShorts;
	private byte[] frameRectXByte;
	private byte[] attributeBytes;
	private short[] moduleData;
	private short[] clipIndex;
	private byte[] cmdIds;
	private short[] cmdIdsWide;
	private short[] frameIndex;
	private byte[] frameRectBytes;
	private short[] frameRectShorts;
	private byte[] cullData;
	private short[] groupIndex;
	private byte[] blockData2;
	private short[] blockDataWide;
	private short[] colorIndex;
	private byte[] animData2;
	private byte[] frameRectExtra;
	private short[] frameRectSizes;
	private byte[] soundData;
	private short[] eventIndex;
	private short[] originYShorts;
	private byte[] originXBytes;
	private byte[] originYBytes;
	private byte[] edgeBits;
	private byte[] extraData;
	private int[] moduleColors;
	private byte[][] frameData;
	private int rowStride;
	/**
	 * This holds the selected palette of each group.
	 */
	private int[] activePalettes;
	private boolean hasTransparency;
	private boolean alphaOnly;
	private int drawFlags;
	// encode format
	private short encodeFormat;
	/**
	 * These arrays are indexed by palette and hold the index mask and the run-length shift used by
	 * the 64-color RLE formats.
	 */
	private int[] frameOffsets2;
	private int[] cacheIndex2;
	private int[][][] cacheInts2;
	// cached module images for each palette
	private CanvasWrapper[][] cachedSprites;
	private int[][][] cachedModules;
	private CanvasWrapper[][][] cachedFrameImages;
	private byte[][][] byteFrameCache;
	private int cellCount;
	private boolean isReady;
	private int baseWidth;
	private int baseHeight;
	private int baseSize;
	private int targetY;
	// Vertical text offset
	private int baseYOffset;
	private short[][] charMap;
	private short charMapSize;
	private boolean isSolid;
	private boolean isBlocked;
	private int stateCode;
	private int nextSeek = 0;
	private byte clearCount = 1;
	private int anchorPoint = -1;
	private int removePos2 = -1;
	private int markedPos2 = -1;
	private boolean paintPassCheck = false;
	private boolean pendingStateB = false;
	private int cacheIndex = -1;
	private int savedPalette = -1;

	static
	{
		int screenWidth = GameUtil.screenWidth;
		int screenHeight = GameUtil.screenHeight;
		flipOrderA = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
		// Each table maps one of eight codes to another. This one and flipYMap each undo
		// themselves: 0 maps to 1 and back to 0.
		flipXMap = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
		flipYMap = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
		// This table does not undo itself. It forms two four-step cycles (0, 4, 3, 7 and 1, 5, 2,
		// 6), so applying it four times returns the starting code.
		rotateMap = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
		frameRect = new int[4];
		checksDisabled = true;
		ignoredChar = '|';
		// Read once when the class loads, so later changes to Game.wideScreen are not seen here.
		hasWideScreen = GameUtil.wideScreen;
		digitStart = -1;
		textEnd = -1;
		lastSectorC = -1;
		fillValue = 0;
	}

	private int getSlot(int i)
	{
		// A missing cache yields -1, which callers cannot tell apart from a stored -1. An index
		// outside the array still throws.
		return cacheInts != null ? cacheInts[i] : -1;
	}

	// Flag 0x40000000 selects a per-module value instead of the shared default.
	private int getPaletteCountFor(int i)
	{
		// When the flag is set, moduleTable must be non-null and longer than i. Otherwise i is
		// ignored.
		return (flags & 0x40000000) != 0 ? moduleTable[i] : paletteCount;
	}

	// True when the top bit of the entry is set.
	private boolean hasEdgeBit(int i)
	{
		// The int mask strips the byte's sign extension, so a negative entry shifts to 1, not -1.
		// Example: 0x81 masks to 0x80, then gives 1; 0x7f masks to 0x7e, then gives 0. A null
		// array means false.
		return edgeBits != null && (edgeBits[i] & 0xfe) >> 7 == 1;
	}



/****************************    VARS    ***************************************/
	// shared decode buffers
	private static int[]	tempIntBuffer;
	private static byte[]	tempByteBuffer;

	/**
	 * A value below 0 disables scaling in getScaledValue.
	 */
	// Scale applied to the vertical text offset (8.8 fixed point)
	private int				scaleFactor = -1;

	/** Decodes a given sprite module into a raw array. <br>
	  * modid: Module index to decode. <br>
	  * Returns the shared temp int array on success, <b>null</b> on error. <br>
	  */
	private int[] decodeImage(int modid) {

		if (GameSettings.useCreateRGB == false) {
			GameUtil.log("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
			return null;
		}

		if (cacheInts == null || cacheRaw == null)
			return null;

		// Palette, start offset in cacheRaw, width and height are all read per module, from
		// getExtraData, getSlot, getIndex and getAttribute.
		final int palette = getExtraData(modid);
		byte[] data = cacheRaw;

		int[] internalPalette     = null;
		int color_int            = 0;
		byte color_byte    		= 0;

		int Pix_offset = getSlot(modid);
		int i = 0;
		final int width  = getIndex(modid);
		final int height = getAttribute(modid);
		int size = width*height;

		if ((GameSettings.useCreateRGB & true) == true) {
			if (tempIntBuffer == null)
				tempIntBuffer= new int[GameSettings.tmpBufferSize];

			// The module must fit in the shared buffer sized by GameSettings.tmpBufferSize. A larger
			// module is reported through GameUtil.reportError.
			if (size > tempIntBuffer.length) {
				new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_int.length (")
								.append(width).append(" x ").append(height)
								.append(" = ").append(size).append(" > ")
								.append(tempIntBuffer.length)
								.append(")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
				GameUtil.reportError();
			}
		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[GameSettings.tmpBufferSize];

			if (size >  tempByteBuffer.length) {
				new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_byte.length (")
								.append(width).append(" x ").append(height)
								.append(" = ").append(size).append(" > ")
								.append(tempByteBuffer.length)
								.append(")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
				GameUtil.reportError();
			}
		}

		// get the palette
		if ((GameSettings.useCreateRGB & true) == true) {
			// When palette override is enabled, flag 16384 is set and draw flag 16 is clear, every
			// module uses the first active palette. If that palette is null, the module's own
			// palette is used instead.
			if (GameSettings.usePaletteOverride && (flags & 16384) != 0 && (drawFlags & 16) == 0)
				internalPalette = (int[])getPaletteData(palette, activePalettes[0]);

			if (internalPalette == null) {
				internalPalette = (int[])getPaletteData(palette,activePalettes[palette]);
			}

			// palette is NULL -> quit
			if (internalPalette == null)
				return null;
		}

		if (GameSettings.useEncodeI64RLE && encodeFormat == 25840) { // ENCODE_FORMAT_I64RLE
			for (int x,repeat=0;i < size;) {
				x = (int)data[Pix_offset++] & 0xFF;

				// get the color
				if ((GameSettings.useCreateRGB & true) == true)
					color_int = internalPalette[((int)x & frameOffsets2[palette])];
				else
					color_byte = (byte)((int)x & frameOffsets2[palette]);

				// get the consecutive repeat of the color
				repeat = ((int)x >> cacheIndex2[palette]);

				// The high bits give extra repeats, so a run always writes repeat + 1 pixels. For
				// example, with a mask of 0x3F and a shift of 6, byte 0xC5 gives palette index 5
				// written four times.
				while (repeat-- >= 0) {
					if ((GameSettings.useCreateRGB & true) == true)
						tempIntBuffer[i++]  = color_int;
					else
						tempByteBuffer[i++] = color_byte;
				}
			}

		} else if (GameSettings.useEncodeI127RLE && encodeFormat == 10225) {	// ENCODE_FORMAT_I127RLE
			for (int x,repeat=0;i < size;) {
				x = (int)data[Pix_offset++] & 0xFF;

				// values above 127 start a run of one repeated color
				if (x > 127)
				{
					int colorIndex = (int)data[Pix_offset++] & 0xFF;

					if ((GameSettings.useCreateRGB & true) == true)
						color_int  = internalPalette[colorIndex];
					else
						color_byte = (byte)colorIndex;

					// A byte of 128 starts an empty run but still consumes its color byte. For
					// example, 0x83 0x05 writes index 5 three times.
					for (repeat = (x - 128); repeat-- > 0;) {
						if ((GameSettings.useCreateRGB & true) == true)
							tempIntBuffer[i++] = color_int;
						else
							tempByteBuffer[i++] = color_byte;
					}
				}
				// single pixel
				else {
					if ((GameSettings.useCreateRGB & true) == true)
						tempIntBuffer[i++]  = internalPalette[x];
					else
						tempByteBuffer[i++] = (byte)x;
				}
			}

		} else if (GameSettings.useEncodeI256RLE && encodeFormat == 22258) {		// ENCODE_FORMAT_I256RLE
			// negative control byte: run of single pixels, otherwise: run of one repeated color
			int p_temp = Pix_offset - 1;
			int pos = -1;
			int last = size - 1;

			// pos starts at -1 and is pre-incremented, so the loop stops once index size - 1 is
			// written. An empty module (size 0) skips decoding entirely.
			if (last >= 0) {
				do {
					// The control byte is read signed. A negative value means x + 128 literal
					// indices follow, and a non-negative value means x copies of the next index.
					// Both loops are do-while, so a count of 0 still writes one pixel.
					int x = data[++p_temp];

					if (x < 0) {
						int repeat = x + 128;

						do {
							if ((GameSettings.useCreateRGB & true) == true)
								tempIntBuffer[++pos] = internalPalette[data[++p_temp] & 0xFF];
							else
								tempByteBuffer[++pos] = data[++p_temp];
						} while (--repeat > 0);
					} else {
						int repeat = x;

						if ((GameSettings.useCreateRGB & true) == true)
							color_int = internalPalette[data[++p_temp] & 0xFF];
						else
							color_byte = data[++p_temp];

						do {
							if ((GameSettings.useCreateRGB & true) == true)
								tempIntBuffer[++pos] = color_int;
							else
								tempByteBuffer[++pos] = color_byte;
						} while (--repeat > 0);
					}
				} while (pos < last);
			}

		} else if (GameSettings.useEncodeI16 && encodeFormat == 5632) {	// ENCODE_FORMAT_I16
			// 4 bits per pixel, first pixel is the upper 4 bits
			for (int x,i_aux2=(((size & 1) != 0 ? 2 : 0) + size) >> 1; --i_aux2 >= 0;) {
				// The byte is sign-extended, and the & 15 masks keep both indices in 0..15.
				x = data[Pix_offset++];

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i++] = internalPalette[(x >> 4) & 15];
					tempIntBuffer[i++] = internalPalette[x & 15];
				} else {
					tempByteBuffer[i++] = (byte)((x >> 4) & 15);
					tempByteBuffer[i++] = (byte)(x & 15);
				}
			}

		} else if (GameSettings.useEncodeI4 && encodeFormat == 1024) {	// ENCODE_FORMAT_I4
			// 2 bits per pixel, first pixel is the most significant 2 bits
			for (int x,i_aux2=(((size & 3) != 0 ? 4 : 0) + size) >> 2; --i_aux2 >= 0;) {
				x = data[Pix_offset++];

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i++] = internalPalette[(x >> 6) & 3];
					tempIntBuffer[i++] = internalPalette[(x >> 4) & 3];
					tempIntBuffer[i++] = internalPalette[(x >> 2) & 3];
					tempIntBuffer[i++] = internalPalette[x & 3];
				} else {
					tempByteBuffer[i++] = (byte)((x >> 6) & 3);
					tempByteBuffer[i++] = (byte)((x >> 4) & 3);
					tempByteBuffer[i++] = (byte)((x >> 2) & 3);
					tempByteBuffer[i++] = (byte)(x & 3);
				}
			}

		} else if (GameSettings.useEncodeI2 && encodeFormat == 512) {	// ENCODE_FORMAT_I2
			// 1 bit per pixel, first pixel is the most significant bit
			for (int m,i_aux2=(((size & 7) != 0 ? 8 : 0) + size) >> 3; --i_aux2 >= 0;) {
				m = data[Pix_offset++];

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i++] = internalPalette[(m >> 7) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 6) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 5) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 4) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 3) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 2) & 1];
					tempIntBuffer[i++] = internalPalette[(m >> 1) & 1];
					tempIntBuffer[i++] = internalPalette[m & 1];
				} else {
					tempByteBuffer[i++] = (byte)((m >> 7) & 1);
					tempByteBuffer[i++] = (byte)((m >> 6) & 1);
					tempByteBuffer[i++] = (byte)((m >> 5) & 1);
					tempByteBuffer[i++] = (byte)((m >> 4) & 1);
					tempByteBuffer[i++] = (byte)((m >> 3) & 1);
					tempByteBuffer[i++] = (byte)((m >> 2) & 1);
					tempByteBuffer[i++] = (byte)((m >> 1) & 1);
					tempByteBuffer[i++] = (byte)(m & 1);
				}
			}

		} else if (GameSettings.useEncodeI256 && encodeFormat == 22018) {	// ENCODE_FORMAT_I256
			// one byte per pixel, used directly as palette index
			for (; i < size; i++, Pix_offset++) {
				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i] = internalPalette[((int)data[Pix_offset]) & 255];
				} else {
					tempByteBuffer[i] = data[Pix_offset];
				}
			}

		} else if (GameSettings.useEncodeA256I256 && encodeFormat == -23198) {	// ENCODE_FORMAT_A256_I256
			// alpha byte followed by palette index for each pixel
			for (int x,w2=size,p_temp=Pix_offset; --w2 >= 0;) {
				if ((GameSettings.useCreateRGB & true) == true) {
					x = data[p_temp++] & 0xFF;
					// The top byte comes from the data, and the palette color's own alpha is
					// dropped.
					tempIntBuffer[i++] = ((x << 24) & -16777216)
							  | // "RVB" value
							  (internalPalette[data[p_temp++] & 0xFF] & 0x00FFFFFF);
				} else {
					tempByteBuffer[i++] = data[p_temp++];
				}
			}

		} else if (GameSettings.useEncodeA256I64RLE && encodeFormat == -22976) {		// ENCODE_FORMAT_A256_I64RLE
			int p_temp = Pix_offset;

			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[p_temp++] & 0xFF;

				// get the color
				if ((GameSettings.useCreateRGB & true) == true)
					color_int = internalPalette[(x & frameOffsets2[palette])];
				else
					color_byte = (byte)(x & frameOffsets2[palette]);

				// get the consecutive repeat of the color
				repeat = (x >> cacheIndex2[palette]);

				while (repeat-- >= 0) {
					if ((GameSettings.useCreateRGB & true) == true)
						tempIntBuffer[i++] = color_int;
					else
						tempByteBuffer[i++] = color_byte;
				}
			}

			// second pass: alpha
			for (int x,repeat,alpha,i_aux = (i = 0); i < size;) {
				x = data[p_temp++] & 0xFF;

				// Code 254 is a flag to change the opacity of a run of pixels
				if (x == 254) {
					repeat = data[p_temp++] & 0xFF;
					alpha = data[p_temp++] & 0xFF;

					while (repeat-- > 0) {
						if ((GameSettings.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		} else if (GameSettings.useEncodeA256I127RLE && encodeFormat == -24281) {	// ENCODE_FORMAT_A256_I127RLE
			int p_temp = Pix_offset;

			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[p_temp++] & 0xFF;

				// values above 127 start a run of one repeated color
				if (x > 127) {
					int colorIndex = data[p_temp++] & 0xFF;

					if ((GameSettings.useCreateRGB & true) == true)
						color_int = internalPalette[colorIndex];
					else
						color_byte = (byte)colorIndex;

					for (repeat = (x - 128); repeat-- > 0;) {
						if ((GameSettings.useCreateRGB & true) == true)
							tempIntBuffer[i++] = color_int;
						else
							tempByteBuffer[i++] = color_byte;
					}
				}
				// single pixel
				else {
					if ((GameSettings.useCreateRGB & true) == true)
						tempIntBuffer[i++] = internalPalette[x];
					else
						tempByteBuffer[i++] = (byte)x;
				}
			}

			// second pass: alpha
			for (int x,repeat,alpha,i_aux = (i = 0); i < size;) {
				x = data[p_temp++] & 0xFF;

				// Code 254 is a flag to change the opacity of a run of pixels
				if (x == 254) {
					repeat = data[p_temp++] & 0xFF;
					alpha = data[p_temp++] & 0xFF;

					while (repeat-- > 0) {
						if ((GameSettings.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		} else if (GameSettings.useEncodeA256I256RLE && encodeFormat == -23978) {		// ENCODE_FORMAT_A256_I256RLE
			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[Pix_offset++] & 0xFF;

				// values above 127 start a run of single pixels
				if (x > 127) {
					repeat = x - 128;

					while (repeat-- > 0) {
						if ((GameSettings.useCreateRGB & true) == true)
							tempIntBuffer[i++] = internalPalette[data[Pix_offset++] & 0xFF];
						else
							tempByteBuffer[i++] = data[Pix_offset++];
					}
				}
				// run of one repeated color
				else {
					if ((GameSettings.useCreateRGB & true) == true)
						color_int = internalPalette[data[Pix_offset++] & 0xFF];
					else
						color_byte = data[Pix_offset++];

					repeat = x;

					while (repeat-- > 0) {
						if ((GameSettings.useCreateRGB & true) == true)
							tempIntBuffer[i++] = color_int;
						else
							tempByteBuffer[i++] = color_byte;
					}
				}
			}

			// second pass: alpha
			for (int x,repeat,alpha,i_aux = (i = 0); i < size;) {
				x = data[Pix_offset++] & 0xFF;

				// Code 254 is a flag to change the opacity of a run of pixels
				if (x == 254) {
					repeat = data[Pix_offset++] & 0xFF;
					alpha = data[Pix_offset++] & 0xFF;

					while (repeat-- > 0) {
						if ((GameSettings.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((GameSettings.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		}  else {
			switch (encodeFormat) {
			case 10225:
				GameUtil.log("    -. ENCODE_FORMAT_I127RLE");
				break;
			case 22258:
				GameUtil.log("    -. ENCODE_FORMAT_I256RLE");
				break;
			case 22018:
				GameUtil.log("    -. ENCODE_FORMAT_I256");
				break;
			case 5632:
				GameUtil.log("    -. ENCODE_FORMAT_I16");
				break;
			case 1024:
				GameUtil.log("    -. ENCODE_FORMAT_I4");
				break;
			case 512:
				GameUtil.log("    -. ENCODE_FORMAT_I2");
				break;
			case -23198:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I256");
				break;
			case -23978:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case -24281:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case -24280:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I128");
				break;
			case 25840:
				GameUtil.log("    -. ENCODE_FORMAT_I64RLE");
				break;
			case -22976:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case 933:
				GameUtil.log("    -. ENCODE_FORMAT_A8_I32");
				break;
			case 1443:
				GameUtil.log("    -. ENCODE_FORMAT_A32_I8");
				break;
			case -24476:
				GameUtil.log("    -. ENCODE_FORMAT_A256_I64");
				break;
			default:
				break;
			}

			new StringBuffer().append("ERROR : sprite encoding for ")
							.append(Integer.toHexString(encodeFormat))
							.append(" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration")
							.toString();
			GameUtil.reportError();
		}

		return tempIntBuffer;
	}

	private int lookupCharValue(int i) {
		int l = 0;

		if (charMap == null)
			GameUtil.log("ERROR: _pMapCharInt and _pMapCharShort are null!!! Did you set the Char Map?");
		else {
			// Each charMap row is a hash bucket of key/value pairs, with the bucket chosen as i %
			// charMapSize. For example, with a size of 16, key 35 is in bucket 3.
			int k = i % charMapSize;

			// The first pair is checked directly, then the remaining pairs are scanned in steps of
			// 2.
			if (charMap[k][0] == i) {
				l = charMap[k][1];
			} else {
				int length = charMap[k].length;
				int j = 2;

				while (j < length && charMap[k][j] != i) j += 2;

				if (j >= length) {
					// A key missing from its bucket maps to 1, while a missing map gives 0.
					l = 1;
				} else {
					l = charMap[k][++j];
				}
			}
		}

		return l;
	}

	private final int getScaledValue(int i) {
		// scaleFactor is fixed-point with 256 meaning 1.0. For example, a value of 40 at 128
		// becomes 40*128 >> 8 = 20. Any negative scaleFactor, including the initial -1, leaves
		// values unscaled.
		if (!GameSettings.useScaling || scaleFactor < 0) {
			return getFrameRectX(i, 0);
		}
		return getFrameRectX(i, 0) * scaleFactor >> 8;
	}

	private void allocatePalettes(int count) {
		// Only the first call allocates, so a later call ignores count. The rows are count by
		// GameSettings.maxPalettes, and each entry starts as null.
		if (palettes == null) {
			int[] dims = {count, GameSettings.maxPalettes};
			palettes = (int[][][])Array.newInstance(int[].class, dims);
		}
	}


    /**
     * Allocates per-palette cache rows lazily: the outer array has paletteCount slots and each row
     * has moduleCount. The int-array store is used only when the RGB cache setting and draw flag
     * bit 0 are both on, the same test storeCacheEntry uses.
     */
    private void ensureCacheFrame(int frameIndex) {
        if (GameSettings.useRgbModuleCache && (this.drawFlags & 1) != 0) {
            if (this.cacheInts2 == null) {
                this.cacheInts2 = new int[this.paletteCount][][];
            }
            if (this.cacheInts2[frameIndex] == null) {
                this.cacheInts2[frameIndex] = new int[this.moduleCount][];
            }
        } else {
            if (this.cachedSprites == null) {
                this.cachedSprites = new CanvasWrapper[this.paletteCount][];
            }
            if (this.cachedSprites[frameIndex] == null) {
                this.cachedSprites[frameIndex] = new CanvasWrapper[this.moduleCount];
            }
        }
    }

    private int[] getModulePalette(int moduleIndex) {
        // Only the first active palette is consulted. Returns null when no cache exists for it.
        int paletteIndex = this.activePalettes[0];
        return this.cachedModules != null && this.cachedModules[paletteIndex] != null
                ? this.cachedModules[paletteIndex][moduleIndex]
                : null;
    }

    private int getModuleOffset(int moduleIndex) {
        int offset = -1;

        if (this.clipIndex != null) {
            // Linear scan over (module, start) pairs. Returns -1 when clipIndex was never built or
            // the module has no block.
            for (int i = 0; i < this.clipIndex.length; i += 2) {
                if (this.clipIndex[i] == moduleIndex) {
                    offset = this.clipIndex[i + 1];
                    break;
                }
            }
        }

        return offset;
    }

    /**
     * Reads a sprite file: a u16 version, the u32 flags, then the sections the readers below
     * parse, in this order: modules, frame modules, frames, animation frames, animations, module
     * mappings and the palettes with the module pixels. readModules takes the module count from
     * bytes 6 and 7, so the file starts at data[0].
     */
    public final void load(byte[] data) {
        this.flags = (data[2] & 0xff) + ((data[3] & 0xff) << 8) + ((data[4] & 0xff) << 16) + ((data[5] & 0xff) << 24);
        int offset = readModules(6, data);
        offset = readFrameData(offset, data);
        offset = readBlocks(offset, data);
        offset = readFrameRecords(offset, data);
        offset = readTileTable(offset, data);
        offset = readPalettes(offset, data);
        offset = readHeader(offset, data);
        readPalettes2(offset, data);
        this.activePalettes = new int[this.mode];
    }

    private int readModules(int offset, byte[] data) {
        int position = offset + 2;
        // The module count always comes from bytes 6 and 7 of data, little-endian, whatever offset
        // is passed. For example, 0x2C, 0x01 gives 300. Parsing itself starts two bytes past
        // offset.
        this.moduleCount = (data[6] & 0xff) + ((data[7] & 0xff) << 8);

        if (this.moduleCount > 0) {
            if (GameSettings.moduleOffsetsEnabled && (this.flags & 0x20) != 0) {
                this.offsetX = new short[this.moduleCount];
                this.offsetY = new short[this.moduleCount];
            }

            if (GameSettings.wideModuleSizes) {
                this.frameRectWShort = new short[this.moduleCount];
                this.attributeShorts = new short[this.moduleCount];
            } else {
                this.frameRectXByte = new byte[this.moduleCount];
                this.attributeBytes = new byte[this.moduleCount];
            }

            if (GameSettings.extendedModuleTypes && (this.flags & 0x4) != 0) {
                this.extraData = new byte[this.moduleCount];
            }

            int refCount = 0;
            int shortCount = 0;
            boolean useModuleId = false;
            boolean hasClip2 = false;
            boolean hasClip3 = false;
            boolean hasClip4 = false;
            boolean isRef = false;
            boolean isRefAttr = false;
            short[][] refInfo = null;

            // The fields of one module are read in a fixed order that must match the data: type
            // byte, optional extra byte, 4-byte value, 5-byte 0xF7 block, 4 offset bytes, size
            // pair, then the 4-byte 0xFC/0xFB or 8-byte 0xFA/0xF9 block.
            for (int i = 0; i < this.moduleCount; i++) {
                hasClip2 = false;
                hasClip3 = false;
                hasClip4 = false;

                // The module type byte selects which per-module fields follow it.
                if (GameSettings.extendedModuleTypes) {
                    // 0x00 is a plain module. It alone carries the offset pair, and with flag 0x4
                    // one extra byte.
                    if ((data[position] & 0xff) == 0x0) {
                        ++position;
                        useModuleId = false;

                        if ((this.flags & 0x4) != 0) {
                            this.extraData[i] = data[position++];
                        }
                        isRefAttr = true;
                        isRef = true;
                    } else if ((data[position] & 0xff) == 0xff) {
                        // Every type except 0x00 and 0xFD reads a 4-byte value into moduleColors
                        // below, unless the edge check clears the request.
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(1, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRefAttr = false;
                        isRef = true;
                    } else if ((data[position] & 0xff) == 0xfe) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(2, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRefAttr = false;
                        isRef = true;
                    } else if ((data[position] & 0xff) == 0xfd) {
                        ++position;
                        this.allocFrameFlags(this.moduleCount);
                        this.edgeBits[i] = 0x5;
                        useModuleId = false;
                        isRefAttr = false;
                        isRef = true;
                    } else if ((data[position] & 0xff) == 0xfc) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(3, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRef = true;
                        isRefAttr = false;
                        hasClip3 = true;
                    } else if ((data[position] & 0xff) == 0xfb) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(4, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRef = true;
                        isRefAttr = false;
                        hasClip3 = true;
                    } else if ((data[position] & 0xff) == 0xfa) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(6, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        // 0xFA and 0xF9 read no size pair. Their data comes from the 8-byte block
                        // read after the sizes.
                        isRef = false;
                        isRefAttr = false;
                        hasClip4 = true;
                    } else if ((data[position] & 0xff) == 0xf9) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(7, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRef = false;
                        isRefAttr = false;
                        hasClip4 = true;
                    } else if ((data[position] & 0xff) == 0xf8) {
                        this.allocFrameFlags(this.moduleCount);
                        this.setFrameFlag(8, i);

                        ++position;
                        position = this.readModuleRef(position, data, i);
                        useModuleId = true;
                        isRef = true;
                        isRefAttr = false;
                    } else if ((data[position] & 0xff) == 0xf7) {
                        this.allocFrameFlags(this.moduleCount);
                        this.edgeBits[i] = 0x9;

                        useModuleId = true;
                        hasClip2 = true;
                        isRefAttr = false;
                        isRef = true;
                        ++position;
                    } else {
                        new StringBuffer("Invalid module type : ").append((data[position] & 0xff)).append("   module #")
                                .append(i).toString();
                        GameUtil.reportError();
                    }
                } else if ((data[position] & 0xff) == 0x0) {
                    ++position;
                    useModuleId = false;
                    isRefAttr = true;
                    isRef = true;
                } else {
                    new StringBuffer("Invalid module type : ").append((data[position] & 0xff)).append("   module #")
                            .append(i).toString();
                    GameUtil.reportError();
                }

                if (GameSettings.extendedModuleTypes) {
                    // An edge flag on the module suppresses the 4-byte value even for types that
                    // request it.
                    if (this.hasEdgeBit(i)) {
                        useModuleId = false;
                    }

                    if (useModuleId) {
                        this.moduleColors[i] = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8)
                                + ((data[position++] & 0xff) << 16)
                                + ((data[position++] & 0xff) << 24);
                    }

                    if (hasClip2) {
                        if (refInfo == null) {
                            refInfo = new short[this.moduleCount][];
                        }

                        short[] item = new short[3];
                        // The 32-bit value is split into two shorts, low half first, then a signed
                        // byte follows. For example, 0x00030002 gives {2, 3}.
                        int piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8)
                                + ((data[position++] & 0xff) << 16)
                                + ((data[position++] & 0xff) << 24);

                        item[0] = (short) piecesUsed;
                        item[1] = (short) (piecesUsed >> 16);
                        item[2] = (short) data[position++];
                        refInfo[i] = item;
                        ++refCount;
                        shortCount += 3;
                    }
                }

                if (isRefAttr && GameSettings.moduleOffsetsEnabled && (this.flags & 0x20) != 0) {
                    this.offsetX[i] = (short) ((data[position++] & 0xff) + ((data[position++] & 0xff) << 8));
                    this.offsetY[i] = (short) ((data[position++] & 0xff) + ((data[position++] & 0xff) << 8));
                }

                if (isRef) {
                    // With flag 0x10 both size fields are 16-bit. Without it they are single
                    // unsigned bytes widened to short.
                    if (GameSettings.wideModuleSizes) {
                        if ((this.flags & 0x10) == 0) {
                            this.frameRectWShort[i] = (short) (data[position++] & 0xff);
                            this.attributeShorts[i] = (short) (data[position++] & 0xff);
                        } else {
                            this.frameRectWShort[i] = (short) ((data[position++] & 0xff) + ((data[position++] & 0xff) << 8));
                            this.attributeShorts[i] = (short) ((data[position++] & 0xff) + ((data[position++] & 0xff) << 8));
                        }
                    } else {
                        this.frameRectXByte[i] = data[position++];
                        this.attributeBytes[i] = data[position++];
                    }
                }

                if (GameSettings.extendedModuleTypes) {
                    if (hasClip3) {
                        if (refInfo == null) {
                            refInfo = new short[this.moduleCount][];
                        }

                        short[] item = new short[2];
                        int piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[0] = (short) piecesUsed;
                        piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[1] = (short) piecesUsed;
                        refInfo[i] = item;
                        ++refCount;
                        shortCount += 2;
                    }

                    if (hasClip4) {
                        if (refInfo == null) {
                            refInfo = new short[this.moduleCount][];
                        }

                        short[] item = new short[4];
                        int piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[0] = (short) piecesUsed;
                        piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[1] = (short) piecesUsed;
                        piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[2] = (short) piecesUsed;
                        piecesUsed = (data[position++] & 0xff)
                                + ((data[position++] & 0xff) << 8);
                        item[3] = (short) piecesUsed;
                        refInfo[i] = item;
                        ++refCount;
                        shortCount += 4;
                    }
                }
            }

            // Packs all per-module blocks into moduleData and records pairs of (module index,
            // start in moduleData) in clipIndex. Example: 0xFC at module 1 and 0xFA at module 4
            // give moduleData of 6 shorts and clipIndex {1, 0, 4, 2}.
            if (GameSettings.extendedModuleTypes && refCount > 0) {
                this.moduleData = new short[shortCount];
                this.clipIndex = new short[refCount << 1];

                int clipRefIndex = 0;
                short moduleDataIndex = 0;

                for (short i = 0; i < this.moduleCount; ++i) {
                    int shortsNeeded = -1;

                    // These tests must pick exactly the modules counted in the loop above, with
                    // the same lengths, or moduleData and clipIndex overflow or stay partly
                    // unfilled.
                    if (this.getFrameFlag2(i) == 3 || this.getFrameFlag2(i) == 4) {
                        shortsNeeded = 2;
                    } else if (this.getFrameFlag2(i) == 6 || this.getFrameFlag2(i) == 7) {
                        shortsNeeded = 4;
                    } else if (this.edgeBits[i] == 9) {
                        shortsNeeded = 3;
                    }

                    if (shortsNeeded > 0) {
                        this.clipIndex[clipRefIndex << 1] = i;
                        this.clipIndex[(clipRefIndex << 1) + 1] = moduleDataIndex;

                        for (int j = 0; j < shortsNeeded; ++j) {
                            this.moduleData[moduleDataIndex++] = refInfo[i][j];
                        }

                        // Drops the temporary block once it has been copied.
                        refInfo[i] = null;
                        ++clipRefIndex;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Returns the given offset unchanged.
     * @param offset current file offset
     * @param data source byte buffer
     * @param module module index
     * @return the unmodified offset
     */
    private int readModuleRef(int offset, byte[] data, int module) {
        return offset;
    }

    /**
     * Fills getFormatValue(frameCount) palettes of paletteType entries each into
     * palettes[frameCount], reading from data. Entries are stored as ARGB ints. Returns the offset
     * just past the last entry.
     */
    private int readPixelRows(int offset, byte[] data, int paletteFormat, int paletteType, int frameCount) {
        for (int index0 = 0; index0 < getPaletteCountFor(frameCount); ++index0) {
            // Each palette slot gets a fresh array, replacing whatever was there.
            this.palettes[frameCount][index0] = new int[paletteType];
            int[] palette = this.palettes[frameCount][index0];
            int plu;
            int color;

            // Format IDs are compared as ints. -30584 and -30712 are the 16-bit patterns 0x8888
            // and 0x8808 taken as signed, and 17476, 21781 and 25861 are 0x4444, 0x5515 and
            // 0x6505. Each entry is little-endian: 4 bytes for 8888, 3 for 0888, 2 otherwise.
            if (GameSettings.format8888Supported && paletteFormat == -30584) {
                for (plu = 0; plu < paletteType; ++plu) {
                    color = (data[offset++] & 0xff)
                            + ((data[offset++] & 0xff) << 8)
                            + ((data[offset++] & 0xff) << 16)
                            + ((data[offset++] & 0xff) << 24);

                    // -16777216 is 0xFF000000. Any entry that is not fully opaque sets
                    // hasTransparency, and one whose alpha is neither 0 nor 0xFF also sets
                    // alphaOnly. These branches only raise the flags; the 0888 branch is the one
                    // place that clears alphaOnly.
                    if ((color & 0xff000000) != -16777216) {
                        this.hasTransparency = true;

                        if ((color & 0xff000000) != 0) {
                            this.alphaOnly = true;
                        }
                    }

                    palette[plu] = color;
                }
            } else if (GameSettings.format4444Supported && paletteFormat == 17476) {
                for (plu = 0; plu < paletteType; ++plu) {
                    color = (data[offset++] & 0xff)
                            + ((data[offset++] & 0xff) << 8);

                    if ((color & 0xf000) != 61440) {
                        this.hasTransparency = true;

                        if ((color & 0xf000) != 0) {
                            this.alphaOnly = true;
                        }
                    }

                    // Each 4-bit channel is written twice to fill 8 bits, so 0xF0A3 becomes
                    // 0xFF00AA33. The alpha nibble moves from the top of the 16-bit value to the
                    // top byte.
                    palette[plu] = (color & 0xf)
                            | ((color & 0xf000) << 16)
                            | ((color & 0xf000) << 12)
                            | ((color & 0xf00) << 12)
                            | ((color & 0xf00) << 8)
                            | ((color & 0xf0) << 8)
                            | ((color & 0xf0) << 4)
                            | ((color & 0xf) << 4);
                }
            } else if (GameSettings.format1555Supported && paletteFormat == 21781) {
                for (plu = 0; plu < paletteType; ++plu) {
                    color = (data[offset++] & 0xff)
                            + ((data[offset++] & 0xff) << 8);
                    int alpha = 0xff000000;

                    // A set top bit means opaque. With it clear, the entry gets alpha 0 and its
                    // RGB is still kept.
                    if ((color & 0x8000) != 32768) {
                        alpha = 0;
                        this.hasTransparency = true;
                    }

                    // Channels land in the high bits of each byte with the low 3 bits zero, e.g.
                    // 0xFFFF becomes 0xFFF8F8F8.
                    color = alpha
                            | ((color & 0x7c00) << 9)
                            | ((color & 0x3e0) << 6)
                            | ((color & 0x1f) << 3);

                    // Expanding 5-bit channels leaves their low bits zero, so 0x7C1F with the top
                    // bit clear becomes exactly 0xF800F8. It is replaced by 0xFF00FF, the value
                    // the 0888 branch also keeps as its transparent color. Any alpha bit makes the
                    // comparison fail.
                    if (color == 16253176) {
                        color = 16711935;
                    }

                    palette[plu] = color;
                }
            } else if (GameSettings.format565Supported && paletteFormat == 25861) {
                for (plu = 0; plu < paletteType; ++plu) {
                    color = (data[offset++] & 0xff)
                            + ((data[offset++] & 0xff) << 8);
                    int alpha = 0xff000000;

                    // Only the exact value 0xF81F is transparent. Every other 565 entry gets full
                    // alpha.
                    if ((color & 0xffff) == 63519) {
                        alpha = 0;
                        this.hasTransparency = true;
                    }

                    color = alpha
                            | ((color & 0xf800) << 8)
                            | ((color & 0x7e0) << 5)
                            | ((color & 0x1f) << 3);

                    // 63519 is 0xF81F, which the expansion above turns into 0xF800F8 with zero
                    // alpha. It is rewritten to 0xFF00FF so this key matches the 0888 one.
                    if (color == 16253176) {
                        color = 16711935;
                    }

                    palette[plu] = color;
                }
            } else if (GameSettings.format0888Supported && paletteFormat == -30712) {
                // Clears alphaOnly for every 0888 palette, even if an earlier palette set it.
                this.alphaOnly = false;

                for (plu = 0; plu < paletteType; ++plu) {
                    color = (data[offset++] & 0xff)
                            + ((data[offset++] & 0xff) << 8)
                            + ((data[offset++] & 0xff) << 16);

                    // Exactly 0xFF00FF keeps alpha 0 and marks the sprite transparent. Every other
                    // color is forced fully opaque.
                    if (color == 16711935) {
                        this.hasTransparency = true;
                    } else {
                        color |= 0xff000000;
                    }

                    palette[plu] = color;
                }
            } else {
                new StringBuffer("Sprite Pixel Format Error: Unsupported format! Format ID: 0x").append(Integer.toHexString(paletteFormat)).toString();
                GameUtil.reportError();
            }

            // Reports a known format ID whose support flag is off. 12803 is reported
            // unconditionally.
            if (paletteFormat == -30584) {
                if (!GameSettings.format8888Supported) {
                    GameUtil.reportError();
                }
            } else if (paletteFormat == -30712) {
                if (!GameSettings.format0888Supported) {
                    GameUtil.reportError();
                }
            } else if (paletteFormat == 17476) {
                if (!GameSettings.format4444Supported) {
                    GameUtil.reportError();
                }
            } else if (paletteFormat == 21781) {
                if (!GameSettings.format1555Supported) {
                    GameUtil.reportError();
                }
            } else if (paletteFormat == 25861) {
                if (!GameSettings.format565Supported) {
                    GameUtil.reportError();
                }
            } else if (paletteFormat == 12803) {
                GameUtil.reportError();
            }
        }

        return offset;
    }

    public static final int getLineWidth(short[] frameData, int index) {
        // Reads element 3 of record index, each record being getShiftBits() shorts long.
        return frameData[getShiftBits() * index + 3];
    }

    private void setPalette(int paletteHandle, int index, int[] values) {
        // With the single-image flag, the palette is only bounds-checked and an error is logged;
        // nothing is stored.
        if (GameSettings.singleImageForAllModules && (this.flags & 0x20000000) != 0) {
            if (index >= this.paletteCount) {
                GameUtil.reportError();
            }

            GameUtil.log("SetPalette sprite_useSingleImageForAllModules is not supported");
        } else {
            if (this.palettes == null) {
                GameUtil.reportError();
            }

            if (index < 0) {
                new StringBuffer("SetPalette: Palette Index to set is invalid: ").append(index).toString();
                GameUtil.reportError();
            }

            if (index >= this.palettes[0].length) {
                new StringBuffer("SetPalette: Palette Index to set is invalid: ").append(index).toString();
                GameUtil.reportError();
            }

            // Stores the caller's array itself into palette set 0, so later changes to values show
            // through.
            this.palettes[0][index] = values;
        }
    }

    private final void storeCacheEntry(int moduleIndex, Object frame) {
        if (GameSettings.moduleCacheEnabled && this.cacheIndex >= 0) {
            // Only an empty cache slot is filled; an existing entry is left as it is.
            if ((GameSettings.useRgbModuleCache && (this.drawFlags & 1) != 0)
                    ? this.cacheInts2[this.activePalettes[0]][moduleIndex] == null
                    : this.cachedSprites[this.activePalettes[0]][moduleIndex] == null) {
                int[] pos = null;
                Object[] objects = null;
                int slot = pos[this.cacheIndex];
                // Packs the module index into the low 24 bits and the palette into the top byte.
                // For example, module 5 in palette 2 gives 0x02000005.
                int flags2 = (moduleIndex & 0xffffff) + (this.activePalettes[0] << 24);
                pos[slot] = flags2;
                objects[slot] = this;
                pos[this.cacheIndex] = (pos[this.cacheIndex] + 1) % pos[this.cacheIndex];

                if (GameSettings.useRgbModuleCache && (this.drawFlags & 1) != 0) {
                    if (this.cacheInts2[this.activePalettes[0]][moduleIndex] == null
                            || this.cacheInts2[this.activePalettes[0]][moduleIndex].length != 0) {
                        this.cacheInts2[this.activePalettes[0]][moduleIndex] = new int[0];
                    }

                    System.arraycopy((int[]) frame, 0, this.cacheInts2[this.activePalettes[0]][moduleIndex], 0, 0);
                } else {
                    this.cachedSprites[this.activePalettes[0]][moduleIndex] = (CanvasWrapper) frame;
                }
            }
        }
    }

    /**
 * Sprite made of modules, each drawn as an image region, an RGB array or a primitive shape. The
 * bounds, scratch buffer, flip table, frame rectangle and clip mode are static, so every instance
 * reads and writes the same copies.
 */
    private static int clipMode;
    private int[][][] cachedFrameRgb;
    private int drawDepth = 0;
    private int lastFrame = -1;
    private int cursor = -1;
    
    /**
     * Paints one module at (x, y). Transform bit 1 mirrors horizontally, bit 2 mirrors vertically
     * and bit 4 turns the module a quarter turn. imgData[0] and imgData[1] are the module's width
     * and height before any transform.
     */
    private void paintModule(CanvasDrawer canvas, int moduleIndex, int x, int y, int transform, int[] imgData) {
        if(GameSettings.useModuleMapping && currentFrame >= 0) {
            // The frame's table stores shorts, so the mask reads them as unsigned. A stored -1
            // becomes module 65535 instead of a negative index.
            moduleIndex = moduleFrames[currentFrame][moduleIndex] & 0xFFFF;
        }

        if(GameSettings.useScaleRotate && GameUtil.hasEffect(18) && GameUtil.isPositionScaled()) {
            int scaleX = GameUtil.getZoomX();
            int scaleY = GameUtil.getZoomY();
            // Scale factors are percentages with truncating division: scaleX 150 and x 21 give 31.
            x = (scaleX * x) / 100;
            y = (y * scaleY) / 100;
        }

        if(clipMode == 3) {
            GameUtil.onModulePaint();
        }

        int imgWidth = imgData[0];
        int imgHeight = imgData[1];
        int width, height;

        // A quarter turn swaps the footprint, so a 10x30 module covers 30x10 on screen.
        if((transform & 4) != 0) {
            width = imgHeight;
            height = imgWidth;
        } else {
            width = imgWidth;
            height = imgHeight;
        }

        // Primitive shapes need a real canvas. With a null canvas the module goes to the image
        // path instead.
        if(GameSettings.useMultipleModuleTypes && getFrameFlag2(moduleIndex) != 0 && canvas != null) {
            // module is a primitive shape rather than an image
            if(GameSettings.useScaleRotate && GameUtil.hasEffect(18)) {
                int scaleX = GameUtil.getZoomX();
                int scaleY = GameUtil.getZoomY();
                width = (width * scaleX) / 100;
                height = (height * scaleY) / 100;
            }

            int color;
            if(GameSettings.useColorOverride && GameUtil.hasEffect(14)) {
                color = GameUtil.effectParams[14][0];
            } else if(GameSettings.useMultipleModuleTypes) {
                if(getFrameFlag2(moduleIndex) != 0 && moduleColors != null) {
                    color = moduleColors[moduleIndex];
                } else {
                    color = 0;
                }
            } else {
                GameUtil.log("GetModuleColor: sprite_useMultipleModuleTypes is FALSE so no modules can have color!");
                color = 0;
            }
            canvas.setColor(color);

            switch(getFrameFlag2(moduleIndex)) {
                case 1:
                    // The outline is one pixel smaller in each direction than the filled rectangle
                    // in case 2.
                    width--;
                    height--;
                    if(GameSettings.useAlphaOverride && GameUtil.hasEffect(12)) {
                        // The top byte of color is masked off and replaced by the effect's alpha:
                        // alpha 0x80 with color 0xFF112233 gives 0x80112233.
                        GameUtil.drawRectArgb(canvas, x, y, width, height, GameUtil.effectParams[12][1] << 24 | color & 0xFFFFFF);
                        break;
                    }
                    GameUtil.drawRect(canvas, x, y, width, height);
                    break;
                case 2:
                    // ~0xFFFFFF is 0xFF000000, so this tests the alpha byte. Only partly
                    // transparent colors take this branch. Opaque colors and colors with alpha 0
                    // fall through.
                    if((~0xFFFFFF & color) != 0xFF000000 && (~0xFFFFFF & color) != 0) {
                        GameUtil.setArgbColor(color);
                        GameUtil.fillRectArgb(canvas, x, y, width, height);
                        break;
                    }
                    if(GameSettings.useAlphaOverride && GameUtil.hasEffect(12)) {
                        // Here the alpha byte is either 0xFF or 0. An opaque color keeps 0xFF
                        // after the OR, so only a color with alpha 0 takes the effect's alpha.
                        GameUtil.setArgbColor(color | GameUtil.effectParams[12][1] << 24);
                        GameUtil.fillRectArgb(canvas, x, y, width, height);
                        break;
                    }
                    GameUtil.fillRect(canvas, x, y, width, height);
                    break;
                case 3:
                case 4:
                    {
                        int offset = getModuleOffset(moduleIndex);
                        // -1 means the module has no extra data, and the shape is skipped.
                        if(offset != -1) {
                            int startAngle = moduleData[offset];
                            int arcAngle = moduleData[offset + 1];
                            // The flip steps run in order and each one adjusts the result of the
                            // one before. For start 30 and arc 60 with bits 1 and 2, start becomes
                            // 60 and then -60, and arc becomes -60.
                            if((transform & 1) != 0) {
                                startAngle = 90 - startAngle;
                            }
                            if((transform & 2) != 0) {
                                startAngle = -startAngle;
                                arcAngle = -arcAngle;
                            }
                            if((transform & 4) != 0) {
                                startAngle -= 90;
                            }
                            if(getFrameFlag2(moduleIndex) == 3) {
                                GameUtil.drawArc(canvas, x, y, width, height, startAngle, arcAngle);
                                break;
                            }
                            GameUtil.fillArc(canvas, x, y, width, height, startAngle, arcAngle);
                        }
                        break;
                    }
                case 6:
                case 7:
                    {
                        int offset = getModuleOffset(moduleIndex);
                        if(offset != -1) {
                            // The first vertex is at the base point. The other two are offsets
                            // from it.
                            int dx1 = moduleData[offset];
                            int dy1 = moduleData[offset + 1];
                            int dx2 = moduleData[offset + 2];
                            int dy2 = moduleData[offset + 3];
                            if(GameSettings.useScaleRotate && GameUtil.hasEffect(18)) {
                                int scaleX = GameUtil.getZoomX();
                                int scaleY = GameUtil.getZoomY();
                                dx1 = (dx1 * scaleX) / 100;
                                dy1 = (dy1 * scaleY) / 100;
                                dx2 = (scaleX * dx2) / 100;
                                dy2 = (dy2 * scaleY) / 100;
                            }
                            int baseX;
                            if((transform & 1) != 0) {
                                dx1 = -dx1;
                                dx2 = -dx2;
                                // After mirroring, the offsets are negative, so the base moves
                                // right by the larger one and the triangle stays right of x. For
                                // dx1 10 and dx2 4 the base is x+10 and the vertices are at x+10,
                                // x and x+6.
                                baseX = x + (Math.abs(dx1) > Math.abs(dx2) ? Math.abs(dx1) : Math.abs(dx2));
                            } else {
                                baseX = x;
                            }
                            int baseY;
                            if((transform & 2) != 0) {
                                dy1 = -dy1;
                                dy2 = -dy2;
                                baseY = y + (Math.abs(dy1) > Math.abs(dy2) ? Math.abs(dy1) : Math.abs(dy2));
                            } else {
                                baseY = y;
                            }
                            int drawY;
                            int drawDy1;
                            int drawDx2;
                            // The quarter turn swaps the x and y offsets. It uses values that are
                            // already flipped and scaled, so it must stay after the flip steps.
                            if((transform & 4) != 0) {
                                // rotate the triangle by 90 degrees
                                int maxDy = Math.abs(dy1) > Math.abs(dy2) ? Math.abs(dy1) : Math.abs(dy2);
                                drawY = y + (baseX - x);
                                drawDy1 = dx1;
                                drawDx2 = -dy2;
                                dy2 = dx2;
                                dx1 = -dy1;
                                baseX = x - (baseY - y) + maxDy;
                            } else {
                                drawY = baseY;
                                drawDy1 = dy1;
                                drawDx2 = dx2;
                            }
                            if(getFrameFlag2(moduleIndex) == 6) {
                                GameUtil.drawLine(canvas, baseX, drawY, baseX + dx1, drawY + drawDy1);
                                GameUtil.drawLine(canvas, dx1 + baseX, drawDy1 + drawY, baseX + drawDx2, drawY + dy2);
                                GameUtil.drawLine(canvas, baseX, drawY, baseX + drawDx2, dy2 + drawY);
                                break;
                            }
                            GameUtil.fillTriangle(canvas, baseX, drawY, dx1 + baseX, drawDy1 + drawY, drawDx2 + baseX, drawY + dy2);
                        }
                        break;
                    }
                case 8:
                    {
                        // The three swaps choose which corners the diagonal joins. With transform
                        // 0 the line runs from (x, y) to (x+width, y+height). Each bit set skips
                        // its swap.
                        int endX = x + width;
                        int endY = y + height;
                        if((transform & 1) == 0) {
                            int swap = endX;
                            endX = x;
                            x = swap;
                        }
                        if((transform & 2) == 0) {
                            int swap = endY;
                            endY = y;
                            y = swap;
                        }
                        if((transform & 4) == 0) {
                            int swap = x;
                            x = endX;
                            endX = swap;
                        }
                        GameUtil.drawLine(canvas, x, endY, endX, y);
                        break;
                    }
                case 9:
                    {
                        int offset = getModuleOffset(moduleIndex);
                        if(offset != -1) {
                            // The color is split across two shorts, low half first: 0x3344 then
                            // 0x1122 give 0x11223344. The mask keeps the sign of the low short out
                            // of the high half.
                            int color2 = moduleData[offset] & 0xFFFF | moduleData[offset + 1] << 16 & ~0xFFFF;
                            if(GameSettings.useColorOverride && GameUtil.hasEffect(14)) {
                                color2 = GameUtil.effectParams[14][0];
                            }
                            short direction = moduleData[offset + 2];
                            int colorB;
                            // Directions 0 and 1 react only to a horizontal mirror, and directions
                            // 2 and 3 only to a vertical one. Each swaps the two end colors.
                            if((transform & 1) != 0 && direction < 2) {
                                colorB = color2;
                            } else {
                                colorB = color;
                                color = color2;
                            }
                            int colorA;
                            if((transform & 2) != 0 && direction > 1) {
                                colorA = color;
                            } else {
                                colorA = colorB;
                                colorB = color;
                            }
                            int gradientMode;
                            // Any direction other than 0, 1 or 2 maps to 32.
                            if(direction == 0) {
                                gradientMode = 4;
                            } else if(direction == 1) {
                                gradientMode = 8;
                            } else if(direction == 2) {
                                gradientMode = 16;
                            } else {
                                gradientMode = 32;
                            }
                            // A quarter turn moves each mode one step along the cycle 4 -> 16 -> 8
                            // -> 32 -> 4.
                            if((transform & 4) != 0) {
                                if(gradientMode == 4) {
                                    gradientMode = 16;
                                } else if(gradientMode == 8) {
                                    gradientMode = 32;
                                } else if(gradientMode == 16) {
                                    gradientMode = 8;
                                } else if(gradientMode == 32) {
                                    gradientMode = 4;
                                }
                            }
                            // The unblended gradient is used only when both end colors are fully
                            // opaque. Any other alpha goes to the blended fill.
                            if(colorA >>> 24 == 255 && colorB >>> 24 == 255) {
                                GameUtil.fillGradient(canvas, x, y, width, height, colorA, colorB, gradientMode);
                                break;
                            }
                            GameUtil.fillGradientBlended(canvas, x, y, width, height, colorA, colorB, gradientMode);
                        }
                        break;
                    }
                default:
                    break;
            }
        } else {
            // The rotation path runs only when the angle is not a multiple of rotationModulo.
            // Other angles draw with the transform bits alone.
            if ( GameSettings.useScaleRotate && GameUtil.hasEffect(18) && GameUtil.getRotation() % GameUtil.ROTATION_STEP != 0 )
            {
                // ROTATION
                int angle = GameUtil.getRotation();

                // need to rotate 90 first
                if ( ( transform & 4 ) != 0 )
                {
                    // Bit 4 is folded into the angle as a quarter turn in angleFullTurn units, so
                    // it is not applied twice. With angleFullTurn 256 this adds 64.
                    transform &= ~4;
                    angle += ( GameUtil.ANGLE_FULL * 90 ) / 360;
                }

                // sin(quarter turn - angle) is the cosine, so this passes cos and sin of the
                // angle. frameRect receives the rotated box size.
                GameUtil.rotatedBounds( GameUtil.sin( GameUtil.ANGLE_QUARTER - angle ),
                            GameUtil.sin( angle ), 
                            width, height, 
                            frameRect );
                int xModBefore = frameRect[0];
                int yModBefore = frameRect[1];
                
                // The pivot is scaled along with the module, so rotation stays centered on the
                // scaled pivot.
                int arrayWidth  = GameUtil.getPivotX();
                int arrayHeight = GameUtil.getPivotY();
                int rotX = ( arrayWidth  * GameUtil.getZoomX() ) / 100;
                int rotY = ( arrayHeight * GameUtil.getZoomY() ) / 100;

                width  = ( width  * GameUtil.getZoomX() ) / 100;
                height = ( height * GameUtil.getZoomY() ) / 100;

                xModBefore = ( xModBefore * GameUtil.getZoomX() ) / 100;
                yModBefore = ( yModBefore * GameUtil.getZoomX() ) / 100;

                // Rotates the module center relative to the pivot. frameRect is overwritten here
                // with the rotated offset.
                GameUtil.rotatePoint( angle, ( width  >> 1 ) - rotX,
                              ( height >> 1 ) - rotY, frameRect );
                
                // Moves the draw position so the rotated box stays around the pivot instead of the
                // module's corner.
                x += frameRect[0] - xModBefore / 2 + rotX;
                y += frameRect[1] - yModBefore / 2 + rotY;
            }

            // In bounds mode with clip mode 1, nothing is drawn. The shared bounds only grow and
            // are never reset here.
            if(GameSettings.computeBounds) {
                if(clipMode == 1) {
                    if(GameSettings.useScaleRotate && GameUtil.hasEffect(18)) {
                        int scaleX = GameUtil.getZoomX();
                        int scaleY = GameUtil.getZoomY();
                        width = (scaleX * width) / 100;
                        height = (height * scaleY) / 100;
                    }
                    
                    // Type 5 modules are centered on (x, y): a 20x10 module at (100, 50) counts
                    // from (90, 45).
                    if(GameSettings.useMultipleModuleTypes && getFrameFlag2(moduleIndex) == 5) {
                        x -= width >> 1;
                        y -= height >> 1;
                    }
                    if(x < boundsMinX) {
                        boundsMinX = x;
                    }
                    if(y < boundsMinY){
                        boundsMinY = y;
                    }
                    if(x + width > boundsMaxX) {
                        boundsMaxX = x + width;
                    }
                    if(y + height > boundsMaxY) {
                        boundsMaxY = height + y;
                    }
                    return;
                }
            } else if(clipMode == 1) {
                GameUtil.onModulePaint();
            }

            if(!GameSettings.useRgbBuffer || !GameSettings.useMultipleModuleTypes || getFrameFlag2(moduleIndex) == 0) {
                if(GameSettings.usePaletteLookup) {
                    int[] palettes = this.activePalettes;
                    int paletteCursor = this.cursor;
                }

                // Empty or negative sizes are never drawn. With a clip set, modules outside the
                // clip are skipped too.
                if(width > 0 && height > 0 && (!GameUtil.hasClip(canvas) || overlapsClip(canvas, x, y, width, height))) {
                    int drawHeight;
                    int drawWidth;
                    CanvasWrapper image;
                    singleImage: {
                        // In single-image mode every module is a region of one image per palette.
                        if(GameSettings.useSingleImage && (flags & 0x20000000) != 0) {
                            int srcHeight;
                            // Converts back to source orientation for reading the region. For a
                            // quarter-turned module, width receives the old height and srcHeight
                            // holds the old width.
                            if((transform & 4) != 0) {
                                srcHeight = width;
                                width = height;
                            } else {
                                srcHeight = height;
                            }

                            if((flags & 0x20000000) != 0) {
                                if(!GameSettings.useRgbCache || (drawFlags & 1) == 0) {
                                    // The palette cache is built on first use.
                                    if(cachedSprites == null || cachedSprites[activePalettes[0]] == null) {
                                        buildPaletteCache(activePalettes[0], 0, 0, 0);
                                    }
                                    short srcX = 0;
                                    short srcY = 0;
                                    if(GameSettings.useModuleOffsets && (flags & 0x20) != 0) {
                                        srcX = offsetX[moduleIndex];
                                        srcY = offsetY[moduleIndex];
                                    }

                                    int cacheSlot = getExtraData(moduleIndex);
                                    int palette = activePalettes[cacheSlot];
                                    image = cachedSprites[palette][cacheSlot];

                                    if(GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) {
                                        boolean alpha = hasTransparency;
                                        int[] buffer = getPixelBuffer(null);
                                        GameUtil.getImageRgb(image, buffer, 0, width, srcX, srcY, width, srcHeight);
                                        // A null result from applyEffects means nothing is drawn.
                                        // Otherwise the effect has already applied the transform,
                                        // so drawing continues with transform 0 at the position
                                        // and size GameUtil reports.
                                        int[] effectRgb = GameUtil.applyEffects(canvas, buffer, x, y, imgWidth, imgHeight, transform, alpha, alphaOnly, true);
                                        if(effectRgb != null) {
                                            transform = 0;
                                            x = GameUtil.effectX;
                                            y = GameUtil.effectY;
                                            width = GameUtil.effectWidth;
                                            drawHeight = GameUtil.effectHeight;
                                            GameUtil.drawRgb(canvas, effectRgb, 0, width, x, y, width, drawHeight, GameUtil.effectAlpha, true, 0);
                                            drawWidth = width;
                                            height = drawHeight;
                                            break singleImage;
                                        }
                                        return;
                                    }

                                    if(GameSettings.useRgbBuffer && scratchBuffer != null) {
                                        boolean resultAlpha = GameUtil.effectAlpha;
                                        int[] imgBuffer = getPixelBuffer(null);
                                        GameUtil.getImageRgb(image, imgBuffer, 0, width, srcX, srcY, width, srcHeight);
                                        GameUtil.drawRgb(canvas, imgBuffer, 0, width, x, y, width, srcHeight, resultAlpha, resultAlpha, transform);
                                        height = srcHeight;
                                        drawWidth = imgWidth;
                                        drawHeight = imgHeight;
                                        break singleImage;
                                    }

                                    int[] transformTable = flipOrderA;
                                    if(isReady(image)) {
                                        // Only the low three transform bits index the flip table.
                                        // A region is drawn only once its image is loaded.
                                        GameUtil.drawRegion(canvas, image, srcX, srcY, width, srcHeight, flipOrderA[transform & 0x07], x, y, 20);
                                    }
                                    height = srcHeight;
                                    drawWidth = imgWidth;
                                    drawHeight = imgHeight;
                                    break singleImage;
                                }

                                if(cachedModules == null || cachedModules[activePalettes[0]] == null) {
                                    buildPaletteCache(activePalettes[0], 0, 0, 0);
                                }

                                // The RGB single-image path draws with transform 0, so requested
                                // transforms are only logged.
                                if((transform & 0x0F) != 0) {
                                    GameUtil.log( "WARNING_PaintModule : Transformations requested : " + transform + "   for module : " + moduleIndex + " at [" + x + "x" + y + "]   src\\ASprite\\PM_SingleImage.jpp   14" );
                                }

                                if(isReady(cachedModules[activePalettes[0]][0])) {
                                    GameUtil.drawRgb(canvas, cachedModules[activePalettes[0]][0], 0, width, x, y, width, srcHeight, hasTransparency, alphaOnly, 0);
                                    image = null;
                                    height = srcHeight;
                                    drawWidth = imgWidth;
                                    drawHeight = imgHeight;
                                    break singleImage;
                                }
                            }
                            image = null;
                            height = srcHeight;
                            drawWidth = imgWidth;
                            drawHeight = imgHeight;
                        } else {
                            image = null;
                            drawWidth = imgWidth;
                            drawHeight = imgHeight;
                        }
                    }

                    // Per-module images or RGB arrays, looked up under the first active palette.
                    if(GameSettings.useModuleImages && (flags & 0x1000008) != 0) {
                        if(cachedSprites != null && cachedSprites[activePalettes[0]] != null) {
                            image = cachedSprites[activePalettes[0]][moduleIndex];
                        }

                        int[] rgb;
                        if(cachedModules != null && cachedModules[activePalettes[0]] != null) {
                            rgb = cachedModules[activePalettes[0]][moduleIndex];
                        } else {
                            rgb = null;
                        }

                        if((drawFlags & 8) != 0) {
                            GameUtil.onModulePaint();
                        }

                        boolean flag = hasTransparency;
                        if(GameSettings.useRgbCache && (drawFlags & 1) != 0) {
                            if(rgb == null) {
                                // The RGB array is decoded on demand when nothing is cached.
                                rgb = decodeImage(moduleIndex);
                            }

                            if(GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) {
                                rgb = GameUtil.applyEffects(canvas, rgb, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                if(rgb == null) {
                                    return;
                                }
                                flag = GameUtil.effectAlpha;
                                x = GameUtil.effectX;
                                y = GameUtil.effectY;
                                drawWidth = GameUtil.effectWidth;
                                drawHeight = GameUtil.effectHeight;
                                transform = 0;
                            }

                            if(isReady(rgb)) {
                                int previousFrame = this.lastFrame;
                                // hasImage guards against drawing an empty or missing array.
                                GameUtil.drawRgb(canvas, rgb, 0, drawWidth, x, y, drawWidth, drawHeight, flag, flag, transform);
                            }
                        } else {
                            if(image == null) {
                                if(rgb == null) {
                                    if(GameUtil.effectsEnabled) {
                                        int mask = GameUtil.effectFlags;
                                    }
                                    rgb = decodeImage(moduleIndex);
                                }
                                // Decoding can fail, and then the module is skipped.
                                if(rgb == null) {
                                    return;
                                }

                                if(GameSettings.useRuntimeImages || (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0)) {
                                    boolean alreadyDrawn;
                                    if(GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) {
                                        rgb = GameUtil.applyEffects(canvas, rgb, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                        if(rgb == null) {
                                            return;
                                        }
                                        flag = GameUtil.effectAlpha;
                                        transform = 0;
                                        x = GameUtil.effectX;
                                        y = GameUtil.effectY;
                                        drawWidth = GameUtil.effectWidth;
                                        drawHeight = GameUtil.effectHeight;
                                        GameUtil.drawRgb(canvas, rgb, 0, drawWidth, x, y, drawWidth, drawHeight, flag, flag, 0);
                                        alreadyDrawn = true;
                                        width = drawWidth;
                                        height = drawHeight;
                                    } else {
                                        alreadyDrawn = false;
                                    }

                                    // The cache is allocated on first use as paletteCount arrays
                                    // of moduleCount entries, and the new image is stored before
                                    // drawing.
                                    if(GameSettings.cacheCreatedImages && cacheIndex >= 0) {
                                        if(cachedSprites == null) {
                                            cachedSprites = new CanvasWrapper[paletteCount][];
                                            for(int palIndex = 0; palIndex < paletteCount; palIndex++) {
                                                cachedSprites[palIndex] = new CanvasWrapper[moduleCount];
                                            }
                                        }
                                        CanvasWrapper created;
                                        // For a quarter turn the image is created in source
                                        // orientation, with dimensions swapped back.
                                        if((transform & 4) != 0) {
                                            created = GameUtil.createImage(rgb, height, width, hasTransparency);
                                        } else {
                                            created = GameUtil.createImage(rgb, width, height, hasTransparency);
                                        }

                                        storeCacheEntry(moduleIndex, created);
                                        if(!alreadyDrawn) {
                                            int[] transformTable = flipOrderA;
                                            if(isReady(created)) {
                                                // A table entry of 0 means no transform, so the
                                                // image is drawn directly without a region copy.
                                                if(flipOrderA[transform & 0x07] == 0) {
                                                    GameUtil.drawImage(canvas, created, x, y);
                                                    return;
                                                }
                                                if((transform & 4) != 0) {
                                                    GameUtil.drawRegion(canvas, created, 0, 0, height, width, flipOrderA[transform & 0x07], x, y, 20);
                                                    return;
                                                }
                                                GameUtil.drawRegion(canvas, created, 0, 0, width, height, flipOrderA[transform & 0x07], x, y, 20);
                                                return;
                                            }
                                        }
                                        return;
                                    }

                                    if(!alreadyDrawn) {
                                        GameUtil.drawRgb(canvas, rgb, 0, drawWidth, x, y, drawWidth, drawHeight, flag, flag, transform);
                                    }
                                    return;
                                }

                                if(GameSettings.useRgbBuffer && scratchBuffer != null) {
                                    GameUtil.drawRgb(canvas, rgb, 0, drawWidth, x, y, drawWidth, drawHeight, flag, flag, transform);
                                    return;
                                }

                                if((transform & 4) != 0) {
                                    image = GameUtil.createImage(rgb, height, width, hasTransparency);
                                } else {
                                    image = GameUtil.createImage(rgb, width, height, hasTransparency);
                                }
                            }

                            if(GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) {
                                int[] effectRgb = GameUtil.applyEffects(canvas, image, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                if(effectRgb != null) {
                                    boolean resultAlpha = GameUtil.effectAlpha;
                                    int resultX = GameUtil.effectX;
                                    int resultY = GameUtil.effectY;
                                    int resultWidth = GameUtil.effectWidth;
                                    GameUtil.drawRgb(canvas, effectRgb, 0, resultWidth, resultX, resultY, resultWidth, GameUtil.effectHeight, resultAlpha, true, 0);
                                }
                            } else if(GameSettings.useRgbBuffer && scratchBuffer != null) {
                                // Reads the image back into the shared scratch buffer. The buffer
                                // must hold at least imgWidth * imgHeight ints.
                                int[] buffer = getPixelBuffer(scratchBuffer);
                                GameUtil.getImageRgb(image, buffer, 0, imgWidth, 0, 0, imgWidth, imgHeight);
                                GameUtil.drawRgb(canvas, buffer, 0, imgWidth, x, y, imgWidth, imgHeight, flag, flag, transform);
                            } else {
                                // The image made above is stored in the cache before it is drawn.
                                storeCacheEntry(moduleIndex, image);
                                int[] transformTable = flipOrderA;
                                if(isReady(image)) {
                                    if(flipOrderA[transform & 0x07] == 0) {
                                        GameUtil.drawImage(canvas, image, x, y);
                                    } else {
                                        GameUtil.drawRegion(canvas, image, 0, 0, imgWidth, imgHeight, flipOrderA[transform & 0x07], x, y, 20);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Draws text through drawTextInternal, passing null for its third argument.
     */
    private void drawText( CanvasDrawer canvas, String text, int x, int y, int anchor, boolean wrap ) {
        this.drawText( canvas, text, null, x, y, anchor, wrap );
    }

	// ------------------------------------------------------------------------
	// Sprite Class
	// ------------------------------------------------------------------------

	//==================================================
	// Rendering data
	//==================================================


	//==================================================
	// Text drawing
	//==================================================

	// Special strings
	private boolean isLocked = false, bold = false;		// Underline toggle, bold toggle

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
						selectPalette((s2 & 0xff) - 48);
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

							paintFrame(g, underscoreFrame,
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
							selectPalette(palIdx);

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

					paintFrame(g, frame, penX, y, 0);

					// Underline/Bold support
					if(isLocked)
					{
						// Retrieve char location in lookup
						// Draw _ character
						int underscoreFrame = lookupCharValue( (int)'_');

						paintFrame(g, underscoreFrame,
						                  penX + ( ( (getScaledValue(frame) - getScaledValue(underscoreFrame)) >> 1) ),
						                  y, 0);
					}

					// Bold draws the glyph again one pixel to the right. The increment stays, so
					// every bold glyph widens the line by one pixel.
					if(bold)
						paintFrame(g, frame,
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
						selectPalette((s2 & 0xff) - 48);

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

							paintFrame(g, underscoreFrame, penX + (((getScaledSize() - getScaledValue(underscoreFrame)) >> 1)), y, 0);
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
							selectPalette(palIdx);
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

				paintFrame(g, frame, penX, y, 0);

				// Underline/Bold support
				if(isLocked)
				{
					// Retrieve char location in lookup
					// Draw _ character
					final int underscoreFrame = lookupCharValue( (int)'_');

					paintFrame(g, underscoreFrame,
					                  penX + (( (getScaledValue(frame) - getScaledValue(underscoreFrame)) >> 1) ),
					                  y, 0);
				}

				if(bold)
					paintFrame(g, frame,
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
			GameUtil.reportError();
		if (i.length < width * height)
			GameUtil.reportError();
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

	// Sprite helpers: pixel blitting with clipping, flipping and alpha blending, frame bounds,
	// scratch buffers and loading of frame records.
	private static int minX = 0, minY = 0, maxX = 0, maxY = 0;
	private static boolean globalFlag;
	private byte[] attributes = null;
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
			GameUtil.reportError();
		if (src == null)
			GameUtil.reportError();
		if (dest == src) {
			GameUtil.reportError();
		}
		if (dest.length < destW * destH) {
			GameUtil.reportError();
		}
		if (src.length < srcW * srcH) {
			GameUtil.reportError();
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
		if (GameSettings.useFrameBounds && !force_software && getFrameModuleCount(frameNo) > 0) {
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
			if (GameSettings.scalingEnabled && GameUtil.hasEffect(18)) {
				if (GameUtil.isPositionScaled()) {
					x = GameUtil.getZoomX() * x / 100;
					y = GameUtil.getZoomY() * y / 100;
				}
				l2 = l2 * GameUtil.getZoomX() / 100;
				t2 = t2 * GameUtil.getZoomY() / 100;
				r2 = r2 * GameUtil.getZoomX() / 100;
				b2 = b2 * GameUtil.getZoomY() / 100;
			}

			minX = l2 + x;
			minY = y + t2;
			maxX = r2 + minX;
			maxY = minY + b2;
		} else {
			// No stored frame rect; do a software paint of the frame to determine the rect
			boundsLeft = Integer.MAX_VALUE;
			boundsTop = Integer.MAX_VALUE;
			boundsRight = Integer.MIN_VALUE;
			boundsBottom = Integer.MIN_VALUE;

			// The paint runs with no canvas in this mode. The mode is reset to 0 right afterwards
			// so normal painting is not affected.
			clipMode = 1;
			paintFrame(null, frameNo, x, y, trans);
			clipMode = 0;
			minX = boundsLeft;
			minY = boundsTop;
			maxX = boundsRight;
			maxY = boundsBottom;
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

		if (GameSettings.scalingEnabled && GameUtil.hasEffect(18)) {
			int scaleX = GameUtil.getZoomX();
			int scaleY = GameUtil.getZoomY();

			width = width * scaleX / 100;
			height = scaleY * height / 100;

			if (GameUtil.isPositionScaled()) {
				minX = minX * scaleX / 100;
				minY = scaleY * minY / 100;
			}

			int rot = GameUtil.getRotation();
			if (rot % GameUtil.ROTATION_STEP != 0) {
				// Reuses the shared static frameRect array; its values are read back immediately.
				GameUtil.rotatedBounds(rot, width, height, frameRect);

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
			t_pixels = GameUtil.applyEffects(g, pixels, x, y, w, h, trans, hasTransparency, alphaOnly, true);
		} else {
			if (img == null || pixels != null) {
				return false;
			}
			t_pixels = GameUtil.applyEffects(g, img, x, y, w, h, trans, hasTransparency, alphaOnly, true);
		}

		if (t_pixels != null) {
			GameUtil.drawRgb(g, t_pixels, 0, GameUtil.effectWidth, x, y, GameUtil.effectWidth, GameUtil.effectHeight,
					GameUtil.effectAlpha, true, 0);
		}
		// Returns true even when the transform produced no pixels and nothing was drawn.
		return true;
	}

	private static boolean isReady(Object img) {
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
						offsetTable = new int[GameSettings.tmpBufferSize];
				}
				tmp = offsetTable;
			}
		} else {
			// Use the temp buffer
			if (indexTable == null)
				indexTable = new int[GameSettings.tmpBufferSize];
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
				GameUtil.reportError();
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
	private static int getSpanWidth(short[] records, int index) {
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
				GameUtil.reportError();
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
				GameUtil.setClip(GameUtil.graphics, 0, 0, graphicsWidth, graphicsHeight);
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

    /**
 * Module pixel data for one sprite. Decoding writes into static buffers that are shared across all
 * sprites.
 */
    private static int[] sharedInts;

    /**
     * Decodes one module of width x height pixels from data at offset into a static scratch
     * buffer. That is indexTable as ARGB ints when GameSettings.useIntPixelBuffer is set, otherwise
     * rawBytes as palette indices. The buffers are shared by every instance, so the next call
     * overwrites the result.
     */
    private boolean decodeModule(final int module, final byte[] data, int offset, final int width, final int height) {
        int pos = 0;
        int size = width * height;
        final boolean useInts = GameSettings.useIntPixelBuffer;
        if (useInts) {
            // The buffer is allocated once at GameSettings.tmpBufferSize and never grown.
            if (SpriteData.indexTable == null) {
                SpriteData.indexTable = new int[GameSettings.tmpBufferSize];
            }
            if (size > SpriteData.indexTable.length) {
                new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_int.length (").append(width).append(" x ").append(height).append(" = ").append(size).append(" > ").append(SpriteData.indexTable.length).append(")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
                GameUtil.reportError();
            }
        }
        else {
            if (SpriteData.rawBytes == null) {
                SpriteData.rawBytes = new byte[GameSettings.tmpBufferSize];
            }
            if (size > SpriteData.rawBytes.length) {
                new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_byte.length (").append(width).append(" x ").append(height).append(" = ").append(size).append(" > ").append(SpriteData.rawBytes.length).append(")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
                GameUtil.reportError();
            }
        }
        int[] palette = null;
        if (useInts) {
            // Bit 0x4000 of flags, with bit 0x10 of drawFlags clear, makes every module use
            // palette 0 instead of its own.
            if (GameSettings.usePaletteOverride && (this.flags & 0x4000) != 0x0 && (this.drawFlags & 0x10) == 0x0) {
                palette = (int[])this.getPaletteData(module, this.activePalettes[0]);
            }
            if (palette == null) {
                palette = (int[])this.getPaletteData(module, this.activePalettes[module]);
            }
            // Only the int path needs a palette; a missing one is the only case where this method
            // returns false.
            if (palette == null) {
                return false;
            }
        }
        int runColor = 0;
        byte runIndex = 0;
        if (GameSettings.useEncodeFormatI64RLE && this.encodeFormat == 25840) {
            // Each byte holds a palette index (masked) and a repeat count (shifted)
            while (pos < size) {
                final int value = data[offset++] & 0xFF;
                if (useInts) {
                    runColor = palette[this.frameOffsets2[module] & value];
                }
                else {
                    runIndex = (byte)(this.frameOffsets2[module] & value);
                }
                // The loop runs while count >= 0, so a byte writes (value >> shift) + 1 pixels.
                // With mask 0x3F and shift 6, byte 0xC5 gives index 5 repeated 4 times.
                for (int count = value >> this.cacheIndex2[module]; count >= 0; --count) {
                    if (useInts) {
                        SpriteData.indexTable[pos] = runColor;
                    }
                    else {
                        SpriteData.rawBytes[pos] = runIndex;
                    }
                    ++pos;
                }
            }
        }
        else if (GameSettings.useEncodeFormatI127RLE && this.encodeFormat == 10225) {
            // Values above 127 start a run: (value - 128) copies of the next index
            while (pos < size) {
                final int value = data[offset++] & 0xFF;
                // Run loops do not check against size, so the data must end its last run exactly
                // at size.
                if (value > 127) {
                    final int runValue = data[offset++] & 0xFF;
                    if (useInts) {
                        runColor = palette[runValue];
                    }
                    else {
                        runIndex = (byte)runValue;
                    }
                    // A header of 0x80 gives a count of 0: it consumes two bytes and writes
                    // nothing. Bytes 0x83 0x07 write three pixels of index 7.
                    for (int count = value - 128; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[pos] = runColor;
                        }
                        else {
                            SpriteData.rawBytes[pos] = runIndex;
                        }
                        ++pos;
                    }
                }
                else {
                    if (useInts) {
                        SpriteData.indexTable[pos] = palette[value];
                    }
                    else {
                        SpriteData.rawBytes[pos] = (byte)value;
                    }
                    ++pos;
                }
            }
        }
        else if (GameSettings.useEncodeFormatI256RLE && this.encodeFormat == 22258) {
            // Negative headers copy (header + 128) literal indices, others repeat the next index
            int src = offset - 1;
            int dst = -1;
            final int last = size - 1;
            if (last >= 0) {
                do {
                    // The header is read as a signed byte, so 0x80 to 0xFF come out negative and
                    // select the literal branch.
                    final int header = data[++src];
                    if (header < 0) {
                        int count = header + 128;
                        // This is a do-while, so a header of -128 (count 0) still copies one
                        // literal. A header of 0x82 (-126) copies 2.
                        do {
                            ++dst;
                            ++src;
                            if (useInts) {
                                SpriteData.indexTable[dst] = palette[data[src] & 0xFF];
                            }
                            else {
                                SpriteData.rawBytes[dst] = data[src];
                            }
                        } while (--count > 0);
                    }
                    else {
                        ++src;
                        if (useInts) {
                            runColor = palette[data[src] & 0xFF];
                        }
                        else {
                            runIndex = data[src];
                        }
                        int count = header;
                        // This is also a do-while, so a header of 0 still writes one pixel of the
                        // run.
                        do {
                            ++dst;
                            if (useInts) {
                                SpriteData.indexTable[dst] = runColor;
                            }
                            else {
                                SpriteData.rawBytes[dst] = runIndex;
                            }
                        } while (--count > 0);
                    }
                } while (dst < last);
            }
        }
        else if (GameSettings.useEncodeFormatI16 && this.encodeFormat == 5632) {
            // The addition binds before the shift, so this is (pad + size) >> 1 bytes. For size 5
            // that is (2 + 5) >> 1 = 3 bytes, which write 6 entries, so the buffer needs a spare
            // slot past size.
            int count = ((size & 1) == 0 ? 0 : 2) + size >> 1;
            while (--count >= 0) {
                final byte packed = data[offset++];
                if (useInts) {
                    SpriteData.indexTable[pos++] = palette[packed >> 4 & 0xF];
                    SpriteData.indexTable[pos++] = palette[packed & 0xF];
                }
                else {
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 4 & 0xF);
                    SpriteData.rawBytes[pos++] = (byte)(packed & 0xF);
                }
            }
        }
        else if (GameSettings.useEncodeFormatI4 && this.encodeFormat == 1024) {
            // This is (pad + size) >> 2 bytes. For size 10 that is 14 >> 2 = 3 bytes, which write
            // 12 entries, so the last byte's unused pixels spill past size.
            int count = ((size & 3) == 0 ? 0 : 4) + size >> 2;
            while (--count >= 0) {
                final byte packed = data[offset++];
                if (useInts) {
                    SpriteData.indexTable[pos++] = palette[packed >> 6 & 0x3];
                    SpriteData.indexTable[pos++] = palette[packed >> 4 & 0x3];
                    SpriteData.indexTable[pos++] = palette[packed >> 2 & 0x3];
                    SpriteData.indexTable[pos++] = palette[packed & 0x3];
                }
                else {
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 6 & 0x3);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 4 & 0x3);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 2 & 0x3);
                    SpriteData.rawBytes[pos++] = (byte)(packed & 0x3);
                }
            }
        }
        else if (GameSettings.useEncodeFormatI2 && this.encodeFormat == 512) {
            // This is (pad + size) >> 3 bytes. For size 10 that is 18 >> 3 = 2 bytes, which write
            // 16 entries, so up to 7 entries past size get written.
            int count = ((size & 7) == 0 ? 0 : 8) + size >> 3;
            while (--count >= 0) {
                final byte packed = data[offset++];
                if (useInts) {
                    SpriteData.indexTable[pos++] = palette[packed >> 7 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 6 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 5 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 4 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 3 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 2 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed >> 1 & 0x1];
                    SpriteData.indexTable[pos++] = palette[packed & 0x1];
                }
                else {
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 7 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 6 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 5 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 4 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 3 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 2 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed >> 1 & 0x1);
                    SpriteData.rawBytes[pos++] = (byte)(packed & 0x1);
                }
            }
        }
        else if (GameSettings.useEncodeFormatI256 && this.encodeFormat == 22018) {
            // This counts size down to -1, so size must not be read again after this loop.
            while (--size >= 0) {
                if (useInts) {
                    SpriteData.indexTable[pos] = palette[data[offset] & 0xFF];
                }
                else {
                    SpriteData.rawBytes[pos] = data[offset];
                }
                ++pos;
                ++offset;
            }
        }
        else if (GameSettings.useEncodeFormatA256I256 && this.encodeFormat == -23198) {
            int count = size;
            while (--count >= 0) {
                if (useInts) {
                    // Alpha byte followed by a palette index
                    final int alpha = (data[offset++] & 0xFF) << 24;
                    // Masking with 0xFFFFFF drops the palette colour's own alpha so the stored
                    // byte wins. Alpha 0x80 over palette 0xFF112233 gives 0x80112233.
                    SpriteData.indexTable[pos] = palette[data[offset++] & 0xFF] & 0xFFFFFF | alpha;
                    ++pos;
                }
                else {
                    SpriteData.rawBytes[pos] = data[offset];
                    ++pos;
                    ++offset;
                }
            }
        }
        else if (GameSettings.useEncodeFormatA256I64RLE && this.encodeFormat == -22976) {
            while (pos < size) {
                final int value = data[offset++] & 0xFF;
                if (useInts) {
                    runColor = palette[this.frameOffsets2[module] & value];
                }
                else {
                    runIndex = (byte)(this.frameOffsets2[module] & value);
                }
                for (int count = value >> this.cacheIndex2[module]; count >= 0; --count) {
                    if (useInts) {
                        SpriteData.indexTable[pos] = runColor;
                    }
                    else {
                        SpriteData.rawBytes[pos] = runIndex;
                    }
                    ++pos;
                }
            }
            // Alpha pass: 254 is followed by a run length and an alpha value
            int alphaPos = 0;
            while (alphaPos < size) {
                final int value = data[offset++] & 0xFF;
                if (value == 254) {
                    int count = data[offset++] & 0xFF;
                    final int alpha = data[offset++] & 0xFF;
                    // A run length of 0 consumes three bytes and changes no pixel.
                    for (; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[alphaPos] = alpha << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                            ++alphaPos;
                        }
                    }
                }
                else if (useInts) {
                    SpriteData.indexTable[alphaPos] = value << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                    ++alphaPos;
                }
            }
        }
        else if (GameSettings.useEncodeFormatA256I127RLE && this.encodeFormat == -24281) {
            while (pos < size) {
                final int value = data[offset++] & 0xFF;
                if (value > 127) {
                    final int runValue = data[offset++] & 0xFF;
                    if (useInts) {
                        runColor = palette[runValue];
                    }
                    else {
                        runIndex = (byte)runValue;
                    }
                    for (int count = value - 128; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[pos] = runColor;
                        }
                        else {
                            SpriteData.rawBytes[pos] = runIndex;
                        }
                        ++pos;
                    }
                }
                else {
                    if (useInts) {
                        SpriteData.indexTable[pos] = palette[value];
                    }
                    else {
                        SpriteData.rawBytes[pos] = (byte)value;
                    }
                    ++pos;
                }
            }
            // Alpha pass: 254 is followed by a run length and an alpha value
            int alphaPos = 0;
            while (alphaPos < size) {
                final int value = data[offset++] & 0xFF;
                if (value == 254) {
                    int count = data[offset++] & 0xFF;
                    final int alpha = data[offset++] & 0xFF;
                    for (; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[alphaPos] = alpha << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                            ++alphaPos;
                        }
                    }
                }
                else if (useInts) {
                    SpriteData.indexTable[alphaPos] = value << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                    ++alphaPos;
                }
            }
        }
        else if (GameSettings.useEncodeFormatA256I256RLE && this.encodeFormat == -23978) {
            // Headers above 127 copy (header - 128) literal indices, others repeat the next index
            while (pos < size) {
                final int header = data[offset++] & 0xFF;
                // This sign convention is the opposite of the I256RLE branch, and the loops are
                // not do-while: 0x80 copies nothing, and a header of 0 still consumes its index
                // byte but writes no pixel.
                if (header > 127) {
                    for (int count = header - 128; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[pos] = palette[data[offset] & 0xFF];
                        }
                        else {
                            SpriteData.rawBytes[pos] = data[offset];
                        }
                        ++pos;
                        ++offset;
                    }
                }
                else {
                    if (useInts) {
                        runColor = palette[data[offset] & 0xFF];
                    }
                    else {
                        runIndex = data[offset];
                    }
                    ++offset;
                    for (int count = header; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[pos] = runColor;
                        }
                        else {
                            SpriteData.rawBytes[pos] = runIndex;
                        }
                        ++pos;
                    }
                }
            }
            // Alpha pass: 254 is followed by a run length and an alpha value
            int alphaPos = 0;
            while (alphaPos < size) {
                final int value = data[offset++] & 0xFF;
                if (value == 254) {
                    int count = data[offset++] & 0xFF;
                    final int alpha = data[offset++] & 0xFF;
                    for (; count > 0; --count) {
                        if (useInts) {
                            SpriteData.indexTable[alphaPos] = alpha << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                            ++alphaPos;
                        }
                    }
                }
                else if (useInts) {
                    SpriteData.indexTable[alphaPos] = value << 24 | SpriteData.indexTable[alphaPos] & 0xFFFFFF;
                    ++alphaPos;
                }
            }
        }
        else {
            switch (this.encodeFormat) {
            	case 933:
            	    GameUtil.log("    -. ENCODE_FORMAT_A8_I32");
            	    break;
            	case 1443:
            	    GameUtil.log("    -. ENCODE_FORMAT_A32_I8");
            	    break;
            	case 1024:
            	    GameUtil.log("    -. ENCODE_FORMAT_I4");
            	    break;
            	case 5632:
            	    GameUtil.log("    -. ENCODE_FORMAT_I16");
            	    break;
            	case 10225:
            	    GameUtil.log("    -. ENCODE_FORMAT_I127RLE");
            	    break;
            	case 22258:
            	    GameUtil.log("    -. ENCODE_FORMAT_I256RLE");
            	    break;
            	case 512:
            	    GameUtil.log("    -. ENCODE_FORMAT_I2");
            	    break;
            	case 25840:
            	    GameUtil.log("    -. ENCODE_FORMAT_I64RLE");
            	    break;
            	case 22018:
            	    GameUtil.log("    -. ENCODE_FORMAT_I256");
            	    break;
            	case -23198:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I256");
            	    break;
            	case -24476:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I64");
            	    break;
            	case -24280:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I128");
            	    break;
            	case -22976:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I64RLE");
            	    break;
            	case -24281:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I127RLE");
            	    break;
            	case -23978:
            	    GameUtil.log("    -. ENCODE_FORMAT_A256_I256RLE");
            	    break;
            	default:
            	    break;
            }

            // An unsupported format logs its name and reports an error; the method still falls
            // through to return true.
            new StringBuffer().append("ERROR : sprite encoding for ").append(Integer.toHexString(this.encodeFormat)).append(" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration").toString();
            GameUtil.reportError();
        }
        return true;
    }

    public static final int[] copyIntArray(final int[] array) {
        return array == null ? null : (int[]) array.clone();
    }

    private int getFrame() {
        // Returns -1 when the frame cache is disabled.
        return GameSettings.useFrameCache ? this.currentFrame : -1;
    }

    private int getSlotCount() {
        if (GameSettings.useFrameCache && this.moduleFrames != null) {
            // A cache array whose length is not frameCacheSize counts every slot. Otherwise
            // trailing null slots are dropped but inner ones are counted: with size 4 and [a,
            // null, b, null] this returns 3.
            if (this.moduleFrames.length != GameSettings.frameCacheSize) {
                return this.moduleFrames.length;
            }
            int n;
            for (n = GameSettings.frameCacheSize - 1; n >= 0 && this.moduleFrames[n] == null; --n) {
            }
            return n + 1;
        }
        return 0;
    }


    private boolean isDirty() {
        return false;
    }

    public static int[] getSharedInts() {
        return SpriteData.sharedInts;
    }



    private int getScaledSize() {
        // scaleFactor is in 1/256 units, and its default of -1 means unscaled. baseSize 40 with
        // scaleFactor 128 gives 20, and 256 leaves it at 40.
        return (GameSettings.useScaling && this.scaleFactor >= 0) ? (this.baseSize * this.scaleFactor >> 8) : this.baseSize;
    }

    
    private int getScaledOffset() {
        return (GameSettings.useScaling && this.scaleFactor >= 0) ? (this.scaleFactor * 0 >> 8) : 0;
    }

    
    private static int getShiftBits() {
        return GameSettings.useWideShift ? 5 : 4;
    }



    public static final int DRAW_GRID = 1;
    public static final int FLAG_IS_MODULE_A = 0x400;
    public static final int FLAG_COLOR_ARGB = 0x8000;

    private byte[] alphaData;

    private int readBlocks(int pos, byte[] data) {
        short count;
        int p = pos;
        int i;
        int j;
        int k;

        // Counts are 16-bit little-endian, low byte first. Blocks take four entries each, as
        // bytes, or as shorts when FLAG_IS_MODULE_A is set.
        if (GameSettings.useFrameBlocks && (this.flags & FLAG_COLOR_ARGB) != 0) {
            j = (data[p++] & 0xff) + ((data[p++] & 0xff) << 8);

            if ((this.flags & FLAG_IS_MODULE_A) == 0) {
                this.blockData2 = new byte[j << 2];
                System.arraycopy(data, p, this.blockData2, 0, j << 2);
                p += j << 2;
            } else {
                this.blockDataWide = new short[j << 2];
                for (k = 0, i = j << 2; k < i; k++) {
                    this.blockDataWide[k] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
                }
            }
        }

        j = (data[p++] & 0xff) + ((data[p++] & 0xff) << 8);

        if (j > 0) {
            if (GameSettings.useWideCmdIds && (this.flags & 0x800) != 0) {
                this.cmdIdsWide = new short[j];
            } else {
                this.cmdIds = new byte[j];
            }

            this.frameIndex = new short[j];

            if (GameSettings.useFrameBlocks && (this.flags & FLAG_COLOR_ARGB) != 0) {
                // One more slot than frames, filled as running totals: each frame's start in the
                // block data, with the grand total in the last slot. Per-frame counts 3, 0, 2 give
                // 0, 3, 3, 5, so frame k spans colorIndex[k] to colorIndex[k+1].
                colorIndex = new short[j + 1];
            }

            count = 0;

            for (k = 0; k < j; k++) {
                if (GameSettings.useWideCmdIds && (this.flags & 0x800) != 0) {
                    this.cmdIdsWide[k] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
                } else {
                    this.cmdIds[k] = data[p++];
                }

                this.frameIndex[k] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));

                if (GameSettings.useFrameBlocks && (this.flags & FLAG_COLOR_ARGB) != 0) {
                    if ((this.flags & FLAG_COLOR_ARGB) != 0) {
                        this.colorIndex[k] = count;
                        count = (short) (count + data[p++]);
                    }
                }
            }

            if (GameSettings.useFrameBlocks && (this.flags & FLAG_COLOR_ARGB) != 0) {
                this.colorIndex[this.colorIndex.length - 1] = count;
            }

            // Flag 0x1000 means the stream holds no frame rectangles. Otherwise there are four
            // values per frame, bytes or, with 0x400, little-endian shorts. When not kept they are
            // skipped: 4 or 8 bytes per frame.
            if ((this.flags & 0x1000) == 0) {
                i = j;

                if (GameSettings.keepFrameRects) {
                    j = i << 2;

                    if ((this.flags & 0x400) == 0) {
                        this.frameRectBytes = new byte[j];

                        for (k = 0; k < j; k++) {
                            this.frameRectBytes[k] = data[p++];
                        }
                    } else {
                        this.frameRectShorts = new short[j];

                        for (k = 0; k < j; k++) {
                            this.frameRectShorts[k] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
                        }
                    }
                } else if ((this.flags & 0x400) == 0) {
                    p += i << 2;
                } else {
                    p += i << 3;
                }
            }
        }

        return p;
    }

    // Paints a frame from its cached image or RGB data when available, else module by module.
    public final void paintFrame(final CanvasDrawer g, final int index, int dx, int dy, final int transform) {
        int count;

        int w;
        int h;
        int x;
        int y;
        int r0;

        // Counted per call, including nested frames, and decremented at the end.
        ++this.drawDepth;

        final boolean ha = GameSettings.useFrameCache && SpriteData.clipMode == 0 && this.isFrameCached(index, this.activePalettes[0]);

        int dx0 = 0;
        int dy0 = 0;

        if (ha) {
            w = this.getFrameWidth(index);
            h = this.getFrameHeight(index);

            dx0 = this.getFrameLeft(index);
            dy0 = this.getFrameTop(index);

            // Without rotation the offsets are crossed here and uncrossed below, so the flips land
            // on the right axis. With bit 4 they stay crossed, giving the quarter turn. Left -10,
            // w 30 with X-flip only gives a left offset of 10 - 30 = -20.
            if ((transform & 4) == 0) {
                x = dy0;
                dy0 = dx0;
                dx0 = x;
            }

            if ((transform & 1) != 0) {
                dy0 = -dy0 - w;
            }

            if ((transform & 2) != 0) {
                dx0 = -dx0 - h;
            }

            if ((transform & 4) != 0) {
                x = -dx0 - h;
            } else {
                x = dy0;
                dy0 = dx0;
            }
            dx0 = x;

            x = dx + dx0;
            y = dy + dy0;

            final boolean rin = GameUtil.hasClip(g);

            if (rin && !this.overlapsClip(g, x, y, w, h)) {
                r0 = 1;
            } else {
                int rt0 = transform;

                if (GameSettings.useTransforms && GameUtil.hasEffect(18)) {
                    r0 = GameUtil.getRotation();

                    GameUtil.setPivotX(-dx0);
                    GameUtil.setPivotY(-dy0);

                    if ((transform & 4) != 0) {
                        rt0 = transform & ~4;

                        r0 += GameUtil.ANGLE_FULL * 90 / 360;
                    }

                    GameUtil.rotatedBounds(GameUtil.sin(GameUtil.ANGLE_QUARTER - r0), GameUtil.sin(r0), w, h, SpriteData.frameRect);

                    final int mw0 = SpriteData.frameRect[0];
                    final int mh0 = SpriteData.frameRect[1];

                    final int sx = GameUtil.getZoomX();
                    final int sy = GameUtil.getZoomY();

                    final int sw = w * sx / 100;
                    final int sh = h * sy / 100;

                    final int mw1 = mw0 * sx / 100;
                    final int mh1 = mh0 * sy / 100;

                    GameUtil.rotatePoint(r0, sw >> 1, sh >> 1, SpriteData.frameRect);

                    final int nx = SpriteData.frameRect[0];
                    final int ny = SpriteData.frameRect[1];

                    GameUtil.rotatePoint(r0, sw, 0, SpriteData.frameRect);

                    x = nx - mw1 / 2 + (dx0 * sx / 100 + dx);
                    y = ny - mh1 / 2 + dy + dy0 * sy / 100;
                }

                if (GameSettings.preferRgbData && (this.drawFlags & DRAW_GRID) != 0) {
                    final int[] pals = this.activePalettes;

                    int[] ms0 = this.getModulePalette(index);

                    if (ms0 != null) {

                        // When blending is off or drawFrameBlended returns false, the frame is
                        // drawn plainly instead.
                        if (!GameUtil.effectsEnabled || (GameUtil.effectFlags & 0xcd7e0) == 0 || !this.drawImage(g, index, ms0, null, x, y, w, h, rt0)) {
                            final int last = this.lastFrame;

                            GameUtil.drawRgb(g, ms0, 0, w, x, y, w, h, true, true, rt0);
                        }

                        r0 = 1;
                    } else {
                        final CanvasWrapper im = this.getFrameImage(index, this.activePalettes[0]);

                        if (im == null) {
                            r0 = 0;
                        } else {
                            if (!GameUtil.effectsEnabled || (GameUtil.effectFlags & 0xcd7e0) == 0 || !this.drawImage(g, index, null, im, x, y, w, h, rt0)) {
                                if (rt0 != 0) {
                                    // flipOrderA turns the low three transform bits into the
                                    // drawRegion transform code.
                                    GameUtil.drawRegion(g, im, 0, 0, w, h, SpriteData.flipOrderA[rt0 & 0x7], x, y, 0x14);
                                } else {
                                    GameUtil.drawImage(g, im, x, y);
                                }
                            }

                            r0 = 1;
                        }
                    }
                } else {
                    final CanvasWrapper im = this.getFrameImage(index, this.activePalettes[0]);

                    if (im != null) {
                        if (!GameUtil.effectsEnabled || (GameUtil.effectFlags & 0xcd7e0) == 0 || !this.drawImage(g, index, null, im, x, y, w, h, rt0)) {
                            if (rt0 == 0) {
                                GameUtil.drawImage(g, im, x, y);
                            } else {
                                GameUtil.drawRegion(g, im, 0, 0, w, h, SpriteData.flipOrderA[rt0 & 0x7], x, y, 0x14);
                            }
                        }

                        r0 = 1;
                    } else {
                        final int[] pals = this.activePalettes;

                        final int[] ms0 = this.getModulePalette(index);

                        if (ms0 == null) {
                            r0 = 0;
                        } else {
                            if (!GameUtil.effectsEnabled || (GameUtil.effectFlags & 0xcd7e0) == 0 || !this.drawImage(g, index, ms0, null, x, y, w, h, rt0)) {
                                GameUtil.drawRgb(g, ms0, 0, w, x, y, w, h, true, true, rt0);
                            }

                            r0 = 1;
                        }
                    }
                }
            }

            // r0 is 1 when the cached image or RGB data was drawn, or the frame lies outside the
            // clip. A count of -1 then skips the module loop. Only a missing image and missing
            // data fall back to drawing module by module.
            if (r0 != 0) {
                count = -1;
            } else {
                count = this.getFrameModuleCount(index);
            }
        } else {
            count = this.getFrameModuleCount(index);
        }

        for (int i = 0; i < count; ++i) {
            int j = this.getIndex(index, i);

            int transA = this.getTileFlags(j);

            int value = this.getTileIndex(j);

            // Overwrites the shared palette slot per module and does not restore it, so later
            // draws with this sprite use the last module's palette.
            if (GameSettings.usePerModulePalette && (this.flags & 0x4000) != 0 && (this.drawFlags & 0x10) == 0) {
                this.activePalettes[0] = this.attributes[j] & 0xff;
            }

            final int moduleIndex;

            int g0 = 0;
            int b0 = 0;

            // Bit 0x10 marks a nested frame. The index then names a frame drawn recursively, and
            // width and height stay 0.
            if (GameSettings.useModuleMapping && (!GameSettings.useNestedFrames || (transA & 0x10) == 0) && this.currentFrame >= 0) {
                moduleIndex = this.moduleFrames[this.currentFrame][value] & 0xffff;
            } else {
                moduleIndex = value;
            }

            if (!GameSettings.useNestedFrames || (transA & 0x10) == 0) {
                g0 = this.getIndex(moduleIndex);

                b0 = this.getAttribute(moduleIndex);
            }

            x = this.getOriginX(j) + 0;
            y = this.getOriginY(j) + 0;

            // A module turned by its own bit 4 has width and height exchanged.
            if ((transA & 4) != 0) {
                w = b0;
                h = g0;
            } else {
                w = g0;
                h = b0;
            }

            if ((transform & 1) != 0) {
                // The maps rewrite only the low three transform bits; & -8 keeps the higher ones.
                // x = -x - w mirrors the module's left edge.
                transA = transA & -8 | SpriteData.flipXMap[transA & 0x7];
                x = -x - w;
            }

            if ((transform & 2) != 0) {
                transA = transA & -8 | SpriteData.flipYMap[transA & 0x7];
                y = -y - h;
            }

            if ((transform & 4) != 0) {
                transA = transA & -8 | SpriteData.rotateMap[transA & 0x7];

                boolean tr = false;

                // At rotations that are not multiples of angleStep the quarter-turn swap is left
                // out, and the pivot set below carries the rotation.
                if (GameSettings.useTransforms && GameUtil.hasEffect(18) && GameUtil.getRotation() % GameUtil.ROTATION_STEP != 0) {
                    tr = true;
                }

                if (!tr) {
                    final int t = -y - h;
                    y = x;
                    x = t;
                }
            }

            if (GameSettings.useTransforms && GameUtil.hasEffect(18) && (!GameSettings.useAltClipMode || SpriteData.clipMode != 1)) {
                if (GameUtil.getRotation() % GameUtil.ROTATION_STEP != 0) {
                    GameUtil.setPivotX(-x);
                    GameUtil.setPivotY(-y);
                }

                if (!GameUtil.isScaleDisabled()) {
                    int sx = GameUtil.getZoomX();
                    int sy = GameUtil.getZoomY();

                    // Scales are percentages: x 20 at scale 150 becomes 30.
                    x = x * sx / 100;
                    y = y * sy / 100;
                }
            }

            x += dx;
            y += dy;

            if (GameSettings.useNestedFrames && (transA & 0x10) != 0) {
                this.paintFrame(g, moduleIndex, x, y, transA & 0xf);
            } else {
                this.paintModule(g, value, x, y, transA & 0xf, g0, b0);
            }
        }

        --this.drawDepth;
    }

    // Bresenham line into an ARGB buffer, clipped to the clip rectangle and blended by the color's alpha.
    public static void drawLineAlpha(final int[] pixels, final int canvasWidth, final int canvasHeight, final int mode, final int x1, final int y1, final int x2, final int y2, final int color) {
        if (pixels == null) {
            GameUtil.reportError();
        }

        if (pixels.length < canvasWidth * canvasHeight) {
            GameUtil.reportError();
        }

        final int a = color >>> 24;

        // Fully transparent color draws nothing.
        if (a == 0) {
            return;
        }

        // Clip rectangle intersected with the canvas. The Max values are inclusive.
        final int clipLeft = SpriteData.clipX > 0 ? SpriteData.clipX : 0;
        final int clipRight = SpriteData.clipX + SpriteData.clipWidth < canvasWidth ? SpriteData.clipX + SpriteData.clipWidth : canvasWidth;
        final int clipTop = SpriteData.clipY > 0 ? SpriteData.clipY : 0;
        final int clipBottom = SpriteData.clipY + SpriteData.clipHeight < canvasHeight ? SpriteData.clipY + SpriteData.clipHeight : canvasHeight;
        final int clipMaxX = clipRight - 1;
        final int clipMaxY = clipBottom - 1;

        if ((x1 > x2 ? x1 : x2) < clipLeft || (x1 < x2 ? x1 : x2) > clipMaxX || (y1 > y2 ? y1 : y2) < clipTop || (y1 < y2 ? y1 : y2) > clipMaxY) {
            return;
        }

        final int dx = x2 - x1;
        final int dy = y2 - y1;

        // A steep line walks along y, so the clip roles of the two axes are exchanged for the rest
        // of the method.
        final boolean steep = (dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx);

        final int clipLow = steep ? clipLeft : clipTop;
        final int clipHigh = steep ? clipMaxX : clipMaxY;
        final int clipPrimStart = steep ? clipTop : clipLeft;
        final int clipPrimEnd = steep ? clipMaxY : clipMaxX;

        int primaryStart = steep ? y1 : x1;
        int primaryEnd = steep ? y2 : x2;
        int secondaryStart = steep ? x1 : y1;
        int secondaryEnd = steep ? x2 : y2;

        // Endpoints are ordered so the loop always walks the major axis upward. The minor
        // direction goes into secondaryStep.
        if (primaryStart > primaryEnd) {
            final int tmp = primaryStart;
            primaryStart = primaryEnd;
            primaryEnd = tmp;
            final int tmp2 = secondaryStart;
            secondaryStart = secondaryEnd;
            secondaryEnd = tmp2;
        }

        final int primaryDelta = primaryEnd - primaryStart;
        final int secondaryDelta = secondaryEnd - secondaryStart;

        final int absSecondaryDelta = secondaryDelta < 0 ? -secondaryDelta : secondaryDelta;
        // Starting the error at half the major length rounds each minor step to the nearest pixel.
        int error = primaryDelta / 2;
        final int secondaryStep = secondaryStart < secondaryEnd ? 1 : -1;

        int primaryPos = primaryStart;
        int secondaryPos = secondaryStart;

        for (; primaryPos < clipPrimStart; ++primaryPos) {
            error -= absSecondaryDelta;
            if (error < 0) {
                secondaryPos += secondaryStep;
                error += primaryDelta;
            }
        }

        // After skipping to the clip start, the minor axis may still be outside the clip, so the
        // line keeps stepping until it enters. The draw loops stop as soon as it leaves again.
        while (secondaryPos < clipLow || secondaryPos > clipHigh) {
            ++primaryPos;
            error -= absSecondaryDelta;
            if (error < 0) {
                secondaryPos += secondaryStep;
                error += primaryDelta;
            }
        }

        int idx;
        int idxStep;
        int rowWrap;

        // idxStep advances one pixel along the major axis. rowWrap adds one minor step: a column
        // for steep lines, a row of canvasWidth for shallow ones.
        if (steep) {
            idx = primaryPos * canvasWidth + secondaryPos;
            idxStep = canvasWidth;
            rowWrap = secondaryStep;
        } else {
            idx = secondaryPos * canvasWidth + primaryPos;
            idxStep = 1;
            rowWrap = secondaryStep > 0 ? canvasWidth : -canvasWidth;
        }

        // Inclusive pixel count from the first visible position to the earlier of the line end and
        // the clip end. Position 5 to end 9 gives 5. It is decremented once so the loops run while
        // it stays at or above zero.
        int remaining = (primaryEnd < clipPrimEnd ? primaryEnd : clipPrimEnd) - (primaryPos - 1);

        if (a == 255) {
            --remaining;
            while (remaining >= 0) {
                pixels[idx] = color;
                idx += idxStep;
                --remaining;
                error -= absSecondaryDelta;
                if (error < 0) {
                    secondaryPos += secondaryStep;
                    idx += rowWrap;
                    error += primaryDelta;

                    if (secondaryPos < clipLow || secondaryPos > clipHigh) {
                        break;
                    }
                }
            }
            return;
        }

        if (mode == 0) {
            int dstRb;
            int dstG;

            --remaining;
            while (remaining >= 0) {
                dstRb = pixels[idx] & 0xff00ff;
                dstG = pixels[idx] & 0xff00;
                // Red and blue are blended together in one packed word and green on its own, so
                // the products never overlap. Red 0 toward 255 at alpha 128 gives 255*128 >> 8 =
                // 127.
                dstRb = (dstRb + (((color & 0xff00ff) - dstRb) * a >> 8)) & 0xff00ff;
                dstG = (dstG + (((color & 0xff00) - dstG) * a >> 8)) & 0xff00;
                pixels[idx] = 0xff000000 | dstRb | dstG;
                idx += idxStep;
                --remaining;
                error -= absSecondaryDelta;
                if (error < 0) {
                    secondaryPos += secondaryStep;
                    idx += rowWrap;
                    error += primaryDelta;

                    if (secondaryPos < clipLow || secondaryPos > clipHigh) {
                        break;
                    }
                }
            }
            return;
        }

        int dstA;
        int newA;
        int newR;
        int newG;
        int newB;

        --remaining;
        while (true) {
            if (remaining < 0) {
                return;
            }

            dstA = pixels[idx] >>> 24;

            // Empty destination takes the color as is. Opaque destination blends as in mode 0 and
            // stays opaque.
            if (dstA == 0) {
                pixels[idx] = color;
            } else if (dstA == 255) {
                int dstRb = pixels[idx] & 0xff00ff;
                int dstG = pixels[idx] & 0xff00;
                dstRb = (dstRb + (((color & 0xff00ff) - dstRb) * a >> 8)) & 0xff00ff;
                dstG = (dstG + (((color & 0xff00) - dstG) * a >> 8)) & 0xff00;
                pixels[idx] = 0xff000000 | dstRb | dstG;
            } else {

                // Source-over alpha: 255² minus the product of both transparencies, divided by
                // 256. Both alphas at 128 give (65025 - 127*127) >> 8 = 191.
                newA = (65025 - ((255 - dstA) * (255 - a))) >> 8;

                if (newA == 0) {
                    pixels[idx] = 0;
                } else {
                    final int dstFactor = (dstA * (255 - a));
                    // Each channel is the destination weighted by its alpha times the source's
                    // remaining coverage, plus the source weighted by its alpha, then divided by
                    // the combined alpha.
                    newR = ((((pixels[idx] >> 16) & 0xff) * dstFactor >> 8) + (((color >> 16) & 0xff) * a)) / newA;
                    newG = ((((pixels[idx] >> 8) & 0xff) * dstFactor >> 8) + (((color >> 8) & 0xff) * a)) / newA;
                    newB = (((pixels[idx] & 0xff) * dstFactor >> 8) + ((color & 0xff) * a)) / newA;

                    // Channels are capped at 255 so each fits its 8-bit slot in the packed pixel.
                    if (newR > 255) {
                        newR = 255;
                    }
                    if (newG > 255) {
                        newG = 255;
                    }
                    if (newB > 255) {
                        newB = 255;
                    }

                    pixels[idx] = newB | (newG << 8) | (newR << 16) | (newA << 24);
                }
            }

            idx += idxStep;
            --remaining;
            error -= absSecondaryDelta;
            if (error < 0) {
                secondaryPos += secondaryStep;
                idx += rowWrap;
                error += primaryDelta;

                if (secondaryPos < clipLow || secondaryPos > clipHigh) {
                    break;
                }
            }
        }
    }

    private int readFrameRecords(int pos, byte[] data) {
        int p = pos;
        int j = (data[p++] & 0xff) + ((data[p++] & 0xff) << 8);
        int i;
        if (j > 0) {
            if (GameSettings.useWideElementIds && (this.flags & 0x200000) != 0) {
                this.elementIdsShort = new short[j];
            } else {
                this.elementIds = new byte[j];
            }
            this.frameYBytes = new byte[j];

            if (GameSettings.useWideOffsets && (this.flags & 0x40000) != 0) {
                this.frameXWideA = new short[j];
                this.boneIndex = new short[j];
            } else {
                this.frameAByte = new byte[j];
                this.colorData = new byte[j];
            }
            this.alphaData = new byte[j];

            // Record layout: frame id (1 byte, or 2 with wide ids), a time byte, two offset values
            // (1 byte each, or 2 with wide offsets), then a flags byte. Narrow records are 5
            // bytes, fully wide ones 8.
            for (i = 0; i < j; i++) {
                if (GameSettings.useWideElementIds && (this.flags & 0x200000) != 0) {
                    this.elementIdsShort[i] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
                } else {
                    this.elementIds[i] = data[p++];
                }

                this.frameYBytes[i] = data[p++];

                if (GameSettings.useWideOffsets && (this.flags & 0x40000) != 0) {
                    this.frameXWideA[i] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));

                    this.boneIndex[i] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
                } else {
                    this.frameAByte[i] = data[p++];
                    this.colorData[i] = data[p++];
                }

                this.alphaData[i] = data[p++];
            }
        }

        return p;
    }

    private int getIndex(int index, int acc) {
        // Masking reads the stored short as unsigned, so indices above 32767 stay positive.
        return (this.frameIndex[index] + acc) & 0xffff;
    }

    private int readTileTable(int pos, byte[] data) {
        int p = pos;

        int j = (data[p++] & 0xff) + ((data[p++] & 0xff) << 8);

        if (j > 0) {
            this.attrData = new byte[j];
            this.frameOffsets = new short[j];

            // Three bytes per entry: one attribute byte, then a little-endian short.
            for (int i = 0; i < j; i++) {
                this.attrData[i] = data[p++];

                this.frameOffsets[i] = (short) ((data[p++] & 0xff) + ((data[p++] & 0xff) << 8));
            }
        }
        return p;
    }

    private int readPalettes(int pos, byte[] data) {
        int p = pos;

        short palettes, modules, a, b;

        if (GameSettings.useModuleMapping) {
            palettes = GameUtil.readShort(data, p);
            p += 2;

            moduleFrames = new short[palettes][];

            // Each table starts as the identity mapping over moduleCount, then listed (a, b) pairs
            // override entries. moduleCount must already be set, and every a must be below it.
            for (int i = 0; i < palettes; i++) {
                if (moduleFrames[i] == null) {
                    moduleFrames[i] = new short[moduleCount];
                    for (int j = 0; j < moduleCount; j++) {
                        moduleFrames[i][j & 0xffff] = (short) j;
                    }
                }

                modules = GameUtil.readShort(data, p);
                p += 2;

                for (int j = 0; j < modules; j++) {

                    a = GameUtil.readShort(data, p);
                    p += 2;

                    b = GameUtil.readShort(data, p);
                    p += 2;

                    moduleFrames[i][a & 0xffff] = (short) b;
                }
            }
        }
        return p;
    }

    // Reading palettes and module data from
    // byte arrays, handles palette lookups and exposes small accessors for frame and cache data.
    private byte[] frameModuleData;
    private byte[] moduleFlagBytes;
    private int[][][] cacheInts1;
    /**
     * This is the number of palette groups, and it stays 1 unless the data flags several groups.
     */
    private byte mode = 1;

    /*
     * parse palettes and module image data
     */
    private int readHeader(int offset, byte[] bytes) {
        // Nothing is read, and offset comes back unchanged, when palette data is not flagged or
        // offset is already at the end.
        if ((this.flags & 0x1000000) != 0 && offset < bytes.length) {
            int pos = offset;
            int formatLow = bytes[pos++] & 0xff;
            // Two bytes are read little-endian: low byte first. Bytes 0x88 0x88 give the short
            // 0x8888, which is -30584.
            short paletteFormat = (short) (((bytes[pos++] & 0xff) << 8) + formatLow);
            byte groupCount;
            if ((this.flags & 0x40000000) != 0) {
                // A single byte sets both the group count and mode, which later palette selection
                // loops over. Without the multi-group flag there is exactly one group.
                groupCount = this.mode = bytes[pos];
                pos++;
            } else {
                groupCount = 1;
            }
            this.moduleTable = new int[groupCount];
            if (this.colorCounts == null) {
                this.colorCounts = new int[groupCount];
            }
            for (int group = 0; group < groupCount; group++) {
                int palettesInGroup = bytes[pos++] & 0xff;
                this.moduleTable[group] = palettesInGroup;
                // paletteCount keeps the largest palette count seen over all groups and all loads.
                // If it exceeds maxSpritePalettes an error is reported, but parsing goes on.
                if (this.paletteCount < palettesInGroup) {
                    this.paletteCount = palettesInGroup;
                }
                if (this.paletteCount > GameSettings.maxSpritePalettes) {
                    GameUtil.reportError();
                }
                int colorsInPalette = bytes[pos++] & 0xff;
                // A count byte of 0 means 256 colors, but only under these encodings. Otherwise
                // the palette has zero entries.
                if ((GameSettings.useEncodingFullPaletteAlt || GameSettings.useEncodingFullPalette
                        || GameSettings.useEncodingA256) && colorsInPalette == 0) {
                    colorsInPalette = 256;
                }
                this.colorCounts[group] = colorsInPalette;
                if (this.palettes == null) {
                    // palettes is allocated only once, sized by the first group count and
                    // maxSpritePalettes. Later loads reuse it.
                    int[] dimensions = {groupCount, GameSettings.maxSpritePalettes};
                    this.palettes = (int[][][]) Array.newInstance(int[].class, dimensions);
                }
                for (int palette = 0; palette < getPaletteCountFor(group); palette++) {
                    this.palettes[group][palette] = new int[colorsInPalette];
                    int[] target = this.palettes[group][palette];
                    if (GameSettings.supportsPalette8888 && paletteFormat == -30584) {
                        for (int color = 0; color < colorsInPalette; color++) {
                            int byte0 = bytes[pos++] & 0xff;
                            int value = byte0 + ((bytes[pos++] & 0xff) << 8);
                            value = ((bytes[pos++] & 0xff) << 16) + value;
                            value = ((bytes[pos++] & 0xff) << 24) + value;
                            // Any entry that is not fully opaque sets hasTransparency. An entry
                            // whose alpha is neither opaque nor zero also sets alphaOnly.
                            if ((~0xffffff & value) != -16777216) {
                                this.hasTransparency = true;
                                if ((~0xffffff & value) != 0) {
                                    this.alphaOnly = true;
                                }
                            }
                            target[color] = value;
                        }
                    } else if (GameSettings.supportsPalette4444 && paletteFormat == 17476) {
                        for (int color = 0; color < colorsInPalette; color++) {
                            int byte0 = bytes[pos++] & 0xff;
                            short packed = (short) (((bytes[pos++] & 0xff) << 8) + byte0);
                            if ((0xf000 & packed) != 61440) {
                                this.hasTransparency = true;
                                if ((0xf000 & packed) != 0) {
                                    this.alphaOnly = true;
                                }
                            }
                            // Each 4-bit channel is copied into both halves of its byte, so 0xF00F
                            // becomes 0xFF0000FF: alpha 0xFF, red 0, green 0, blue 0xFF.
                            target[color] = packed & 0xf | ((0xf000 & packed) << 16 | (0xf000 & packed) << 12
                                    | (packed & 0xf00) << 12 | (packed & 0xf00) << 8 | (packed & 0xf0) << 8
                                    | (packed & 0xf0) << 4 | (packed & 0xf) << 4);
                        }
                    } else if (GameSettings.supportsPalette1555 && paletteFormat == 21781) {
                        for (int color = 0; color < colorsInPalette; color++) {
                            int byte0 = bytes[pos++] & 0xff;
                            short packed = (short) (((bytes[pos++] & 0xff) << 8) + byte0);
                            int alpha = -16777216;
                            if ((0x8000 & packed) != 32768) {
                                alpha = 0;
                                this.hasTransparency = true;
                            }
                            int value = alpha | (packed & 0x7c00) << 9 | (packed & 0x3e0) << 6 | (packed & 0x1f) << 3;
                            // This only matches entries whose alpha was cleared, because an opaque
                            // entry has its top byte set and can never equal this positive value.
                            if (value == 16253176) {
                                value = 16711935;
                            }
                            target[color] = value;
                        }
                    } else if (GameSettings.supportsPalette565 && paletteFormat == 25861) {
                        for (int color = 0; color < colorsInPalette; color++) {
                            int byte0 = bytes[pos++] & 0xff;
                            short packed = (short) (((bytes[pos++] & 0xff) << 8) + byte0);
                            int alpha = -16777216;
                            // The short is sign-extended, so it is masked back to 16 bits before
                            // being compared with the unsigned key 63519.
                            if ((0xffff & packed) == 63519) {
                                alpha = 0;
                                this.hasTransparency = true;
                            }
                            // The 565 key 63519 expands to exactly 16253176 with zero alpha, so
                            // keyed entries are rewritten to 16711935, the value the 888 branch
                            // also keeps transparent.
                            int value = alpha | (0xf800 & packed) << 8 | (packed & 0x7e0) << 5 | (packed & 0x1f) << 3;
                            if (value == 16253176) {
                                value = 16711935;
                            }
                            target[color] = value;
                        }
                    } else if (GameSettings.supportsPalette888 && paletteFormat == -30712) {
                        // 888 palettes carry no alpha. 16711935 stays fully transparent and every
                        // other entry is made opaque.
                        this.alphaOnly = false;
                        for (int color = 0; color < colorsInPalette; color++) {
                            int byte0 = bytes[pos++] & 0xff;
                            int value = ((bytes[pos++] & 0xff) << 8) + byte0;
                            value = value + ((bytes[pos++] & 0xff) << 16);
                            if (value == 16711935) {
                                this.hasTransparency = true;
                            } else {
                                value |= 0xff000000;
                            }
                            target[color] = value;
                        }
                    } else {
                        new StringBuffer("Sprite Pixel Format Error: Unsupported format! Format ID: 0x")
                                .append(Integer.toHexString(paletteFormat)).toString();
                        GameUtil.reportError();
                    }
                    // The format is checked again after decoding. 12803 always reports, and a
                    // known format whose support flag is off reports here as well as in the branch
                    // above.
                    if (paletteFormat == -30584) {
                        if (!GameSettings.supportsPalette8888) {
                            GameUtil.reportError();
                        }
                    } else if (paletteFormat == -30712) {
                        if (!GameSettings.supportsPalette888) {
                            GameUtil.reportError();
                        }
                    } else if (paletteFormat == 17476) {
                        if (!GameSettings.supportsPalette4444) {
                            GameUtil.reportError();
                        }
                    } else if (paletteFormat == 21781) {
                        if (!GameSettings.supportsPalette1555) {
                            GameUtil.reportError();
                        }
                    } else if (paletteFormat == 25861) {
                        if (!GameSettings.supportsPalette565) {
                            GameUtil.reportError();
                        }
                    } else if (paletteFormat == 12803) {
                        GameUtil.reportError();
                    }
                }
            }
            int encodeLow = bytes[pos++] & 0xff;
            // The encoding id follows all the palettes, and the module data starts right after it.
            this.encodeFormat = (short) (encodeLow + ((bytes[pos++] & 0xff) << 8));
            offset = pos;
            // These encodings force both transparency flags, whatever the palettes held.
            if (GameSettings.useEncodingA640 && this.encodeFormat == -22976
                    || GameSettings.useEncodingA127 && this.encodeFormat == -24281
                    || GameSettings.useEncodingA256 && this.encodeFormat == -23978
                    || GameSettings.useEncodingA562 && this.encodeFormat == -23198) {
                this.hasTransparency = true;
                this.alphaOnly = true;
            }
            if ((GameSettings.useEncoding64F0 || GameSettings.useEncodingA640)
                    && (this.encodeFormat == 25840 || this.encodeFormat == -22976)) {
                if (this.frameOffsets2 == null) {
                    this.frameOffsets2 = new int[groupCount];
                    this.cacheIndex2 = new int[groupCount];
                }
                // bit mask and bit count needed to hold a color index of each group
                for (int group = 0; group < groupCount; group++) {
                    // For example, 16 colors leaves 15, which takes four shifts: mask 15 and 4
                    // bits. 256 colors gives mask 255 and 8 bits, and 1 color gives mask 0 and 0
                    // bits. colorCounts must be at least 1 here, or the loop never reaches zero.
                    int remaining = this.colorCounts[group] - 1;
                    this.frameOffsets2[group] = 1;
                    this.cacheIndex2[group] = 0;
                    while (remaining != 0) {
                        remaining >>= 1;
                        this.frameOffsets2[group] <<= 1;
                        this.cacheIndex2[group]++;
                    }
                    this.frameOffsets2[group]--;
                }
            }
            // Two passes are made. The first walks a separate cursor to record each module's start
            // in cacheRaw and the total size, so that cacheRaw is allocated once. Sizes 10, 0 and
            // 5 give starts 0, 10 and 10 and a total of 15.
            if (this.moduleCount > 0) {
                this.cacheInts = new int[this.moduleCount];
                int totalSize = 0;
                int scan = offset;
                for (int module = 0; module < this.moduleCount; module++) {
                    int size;
                    if ((this.flags & 0x80) != 0) {
                        size = bytes[scan++] & 0xff;
                        size = size + ((bytes[scan++] & 0xff) << 8);
                        size = size + ((bytes[scan++] & 0xff) << 16);
                        size = size + ((bytes[scan++] & 0xff) << 24);
                    } else {
                        size = bytes[scan++] & 0xff;
                        size = size + ((bytes[scan++] & 0xff) << 8);
                        if (size < 0) {
                            new StringBuffer("LoadingModules: module ").append(module)
                                    .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                    .toString();
                            GameUtil.reportError();
                        }
                    }
                    this.cacheInts[module] = totalSize;
                    totalSize += size;
                    scan += size;
                }
                this.cacheRaw = new byte[totalSize];
                // The second pass reads the same size fields again from the original offset, and
                // leaves offset just past the last module.
                for (int module = 0; module < this.moduleCount; module++) {
                    int size;
                    if ((this.flags & 0x80) != 0) {
                        size = bytes[offset++] & 0xff;
                        size = ((bytes[offset++] & 0xff) << 8) + size;
                        size = size + ((bytes[offset++] & 0xff) << 16);
                        size = size + ((bytes[offset++] & 0xff) << 24);
                    } else {
                        size = bytes[offset++] & 0xff;
                        size = ((bytes[offset++] & 0xff) << 8) + size;
                        if (size < 0) {
                            new StringBuffer("LoadingModules: module ").append(module)
                                    .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                    .toString();
                            GameUtil.reportError();
                        }
                    }
                    System.arraycopy(bytes, offset, this.cacheRaw, getSlot(module), size);
                    offset += size;
                }
            }
        }
        return offset;
    }

    /*
     * parse palettes stored as PNG chunks.
     */
    private int readPalettes2(int offset, byte[] bytes) {
        if ((this.flags & 0x20000000) != 0) {
            if ((this.flags & 0x40000000) != 0) {
                this.mode = bytes[offset];
                this.frameData = new byte[this.mode][];
                offset++;
            } else {
                this.mode = 1;
            }
            this.moduleTable = new int[this.mode];
            this.colorCounts = new int[this.mode];
            this.chunkData = new byte[this.mode][];
            for (int group = 0; group < this.mode; group++) {
                if ((this.flags & 0x40000000) != 0) {
                    // In multi-group mode each group starts with four bytes that are skipped.
                    offset = offset + 1 + 1 + 1 + 1;
                }
                int size;
                if ((this.flags & 0x80) != 0) {
                    size = bytes[offset++] & 0xff;
                    size = ((bytes[offset++] & 0xff) << 8) + size;
                    size = size + ((bytes[offset++] & 0xff) << 16);
                    size = size + ((bytes[offset++] & 0xff) << 24);
                } else {
                    size = bytes[offset++] & 0xff;
                    size = ((bytes[offset++] & 0xff) << 8) + size;
                    if (size < 0) {
                        GameUtil.reportError();
                    }
                }
                if ((this.flags & 0x40000000) != 0) {
                    this.chunkData[group] = new byte[size];
                    System.arraycopy(bytes, offset, this.chunkData[group], 0, size);
                } else {
                    this.cacheRaw = new byte[size];
                    System.arraycopy(bytes, offset, this.cacheRaw, 0, size);
                }
                offset += size;
                int palettesInGroup = bytes[offset++] & 0xff;
                this.moduleTable[group] = palettesInGroup;
                if (this.paletteCount < palettesInGroup) {
                    this.paletteCount = palettesInGroup;
                }
                if (this.paletteCount > GameSettings.maxSpritePalettes) {
                    GameUtil.reportError();
                }
                int colorsInPalette = bytes[offset++] & 0xff;
                // Here a count of 0 always means 256, unlike in readHeader.
                if (colorsInPalette == 0) {
                    colorsInPalette = 256;
                }
                // color entries plus CRC, then alpha entries plus CRC
                int colorBlockSize = colorsInPalette * 3 + 4;
                int alphaBlockSize = colorsInPalette + 4;
                int paletteSize = colorBlockSize + alphaBlockSize;
                if ((this.flags & 0x40000000) != 0) {
                    this.frameData[group] = new byte[palettesInGroup * paletteSize];
                    // The first palette is taken from inside the copied chunk. The other
                    // palettesInGroup - 1 palettes follow directly in bytes.
                    System.arraycopy(this.chunkData[group], 41, this.frameData[group], 0, colorBlockSize);
                    System.arraycopy(this.chunkData[group], colorBlockSize + 41 + 8, this.frameData[group], colorBlockSize, alphaBlockSize);
                    System.arraycopy(bytes, offset, this.frameData[group], paletteSize, (palettesInGroup - 1) * paletteSize);
                    offset = offset + (palettesInGroup - 1) * paletteSize;
                } else {
                    this.blockData = new byte[palettesInGroup * paletteSize];
                    System.arraycopy(this.cacheRaw, 41, this.blockData, 0, colorBlockSize);
                    System.arraycopy(this.cacheRaw, colorBlockSize + 41 + 8, this.blockData, colorBlockSize, alphaBlockSize);
                    System.arraycopy(bytes, offset, this.blockData, paletteSize, (palettesInGroup - 1) * paletteSize);
                    offset = offset + (palettesInGroup - 1) * paletteSize;
                    int alphaPos = colorBlockSize;
                    for (int palette = 0; palette < palettesInGroup; palette++) {
                        for (int color = 0; color < colorsInPalette; color++) {
                            int alpha = this.blockData[alphaPos] & 0xff;
                            if (alpha != 255) {
                                this.hasTransparency = true;
                                if (alpha != 0) {
                                    this.alphaOnly = true;
                                    break;
                                }
                            }
                            alphaPos++;
                        }
                        // After one palette's alpha entries, this skips their 4 trailing bytes and
                        // the next palette's color block.
                        alphaPos += colorBlockSize + 4;
                    }
                }
                this.colorCounts[group] = colorsInPalette;
            }
        }
        return offset;
    }

    private void allocFrameFlags(int count) {
        // The arrays are allocated only once. A later call with a different count keeps the old
        // sizes.
        if (this.edgeBits == null) {
            this.edgeBits = new byte[count];
            for (int index = 0; index < count; index++) {
                this.edgeBits[index] = 0;
            }
        }
        if (this.moduleColors == null) {
            this.moduleColors = new int[count];
        }
    }

    /*
     * get pixel colors of target palette
     */
    private Object getPaletteData(int j, int i) {
        int[] iArr = null;
        int i5 = 0;
        // This returns null for an out-of-range palette or when no data is loaded.
        if (i >= 0 && i < getPaletteCountFor(j)) {
            if (GameSettings.usePngSprites && (this.flags & 0x20000000) != 0) {
                if (this.blockData != null) {
                    int i2 = this.colorCounts[0];
                    iArr = new int[i2];
                    // The palette stride matches the layout built in readPalettes2. For 16 colors,
                    // palette 2 starts at 2 * 72 = 144. This path always reads colorCounts[0] and
                    // blockData, whatever j is.
                    int i3 = i * (i2 * 3 + 4 + (i2 + 4));
                    for (int i4 = 0; i4 < i2; i4++) {
                        // Colors are stored as three bytes in red, green, blue order. A fresh ARGB
                        // array is built on every call.
                        iArr[i4] = (this.blockData[i3] & 255) << 16 | (this.blockData[i3 + 1] & 255) << 8
                                | this.blockData[i3 + 2] & 255;
                        i3 += 3;
                    }
                    // The 4 bytes after the color entries are skipped to reach the alpha entries.
                    int i6 = i3 + 4;
                    while (i5 < i2) {
                        int rgb = iArr[i5];
                        iArr[i5] = (this.blockData[i6] & 255) << 24 | rgb;
                        i5++;
                        i6++;
                    }
                }
            } else if (this.palettes != null && i < this.palettes[j].length) {
                iArr = this.palettes[j][i];
            }
        }
        return iArr;
    }

    /*
     * keep the top bit of the edge flags and replace the low 7 bits.
     */
    private void setFrameFlag(int i, int n) {
        // The byte is widened to int and masked, so only bit 7 survives. Then the low 7 bits of i
        // are added: 0x80 with i = 0x105 gives 0x85.
        this.edgeBits[n] &= 0x80;
        this.edgeBits[n] += i & 0x7f;
    }

    /*
     * select a palette of a group and check that it is loaded
     */
    private void checkPalette(int j, int i) {
        boolean isExist;
        if (i < this.moduleTable[j] && i >= 0) {
            isExist = true;
        } else {
            isExist = false;
        }
        // A palette outside 0..moduleTable[j]-1 is ignored without error and leaves the active
        // palette unchanged.
        if (isExist) {
            this.activePalettes[j] = i;
            if (i < 0) {
                new StringBuffer("DeallocatePalette: invalid palette(").append(i).append(") passed").toString();
                GameUtil.reportError();
            }
            if (i >= GameSettings.maxSpritePalettes) {
                new StringBuffer("DeallocatePalette: palId(").append(i).append(") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!").toString();
                GameUtil.reportError();
            }
            boolean isInsert;
            if (i < this.moduleTable[j]) {
                // A palette counts as missing only in non-PNG mode with palettes allocated and no
                // data for it.
                if ((!GameSettings.usePngSprites || (this.flags & 0x20000000) == 0) && this.palettes != null && getPaletteData(j, i) == null) {
                    isInsert = false;
                } else {
                    isInsert = true;
                }
            } else {
                isInsert = false;
            }
            if (!isInsert) {
                GameUtil.reportError();
            }
        }
    }

    /*
     * low 7 bits of the edge flags, or 0 if they are not used.
     */
    private int getFrameFlag2(int n) {
        if (GameSettings.useModuleFlags && this.edgeBits != null) {
            return this.edgeBits[n] & 127;
        } else {
            return 0;
        }
    }

    private int getIndex(int n) {
        if (GameSettings.useWideFrameIndices) {
            // The array width follows the global setting, and the result is unsigned: 0..65535 or
            // 0..255.
            return this.frameRectWShort[n] & 65535;
        }
        return this.frameRectXByte[n] & 255;
    }

    private int getAttribute(int n) {
        if (GameSettings.useWideFrameIndices) {
            return this.attributeShorts[n] & 65535;
        }
        return this.attributeBytes[n] & 255;
    }

    private byte[] getPaletteBytes(int j, int i) {
        byte[] bArr = null;
        int[] paletteInt = this.renderFrame(j, i, null, 2, 0);
        if (paletteInt != null) {
            bArr = new byte[paletteInt.length];
            int n;
            for (n = 0; n < paletteInt.length; n++) {
                // Only the low 8 bits of each entry are kept. For example, 0x1FF becomes -1.
                bArr[n] = (byte) paletteInt[n];
            }
        }
        return bArr;
    }

    private int getPrimaryIndex(int n) {
        if (!GameSettings.useWideModuleSizes || (this.flags & 0x40000) == 0) {
            // This is returned signed (-128..127 in byte mode), unlike getIndex, which masks to
            // unsigned.
            return (int) this.frameAByte[n];
        } else {
            return (int) this.frameXWideA[n];
        }
    }

    private CanvasWrapper getFrameImage(int j, int i) {
        if (this.cachedFrameImages == null || this.cachedFrameImages[i] == null) {
            return null;
        }
        // The row is getFrame() + 1, so a getFrame() result of -1 maps to row 0. This returns null
        // when nothing is cached for i.
        int moduleMap = this.getFrame() + 1;
        if (moduleMap >= this.cachedFrameImages[i].length) {
            new StringBuffer("GetFrameImage: module map ").append(moduleMap - 1).append(" was not loaded the first time that was cached a frame for this sprite").toString();
            GameUtil.reportError();
        }
        return this.cachedFrameImages[i][moduleMap][j];
    }

    private int getSecondaryIndex(int n) {
        if (!GameSettings.useWideModuleSizes || (this.flags & 0x40000) == 0) {
            return (int) this.colorData[n];
        } else {
            return (int) this.boneIndex[n];
        }
    }

    private int getOriginX(int n) {
        if (!GameSettings.useWideOffsets) {
            return (int) this.originXBytes[n];
        } else {
            return (int) this.eventIndex[n];
        }
    }

    private int getOriginY(int n) {
        if (!GameSettings.useWideOffsets) {
            return (int) this.originYBytes[n];
        } else {
            return (int) this.originYShorts[n];
        }
    }

    /*
     * get tile index of target; with extended ids the top two flag bits add bits 8 and 9.
     */
    private int getTileIndex(int index) {
        int flag = this.getTileFlags(index);

        int i;
        if (GameSettings.useWideModuleIds && (this.flags & 0x100000) != 0) {
            i = this.frameRectSizes[index] & '\uffff';
        } else {
            i = this.frameRectExtra[index] & 255;
        }

        if (GameSettings.useExtendedModuleIds && (!GameSettings.useWideModuleIds || (this.flags & 0x100000) == 0)) {
            // Flag bits 6 and 7 become index bits 8 and 9. Byte 0x34 with flag 0xC0 gives 0x334,
            // which is 820.
            i |= (flag & 192) << 2;
        }
        return i;
    }

    private int getTileFlags(int index) {
        return this.soundData[index] & 255;
    }

    private int getExtraData(int index) {
        // This returns 0 when no extra module bytes are loaded. Otherwise the byte is returned
        // signed.
        return this.extraData == null ? 0 : (int) this.extraData[index];
    }

    public final Object getPalette(int palette) {
        return getPaletteData(0, palette);
    }

    public final int getFrameRectCount(int frame) {
        // The count is the difference of consecutive entries, so colorIndex needs an entry at
        // frame + 1. It returns 0 when the feature is off.
        return GameSettings.useFrameRectCounts && this.colorIndex != null ? this.colorIndex[frame + 1] - this.colorIndex[frame] : 0;
    }

    public final boolean hasCachedFrameData(int frame) {
        // Negative or out-of-range frames return false instead of indexing.
        return frame >= 0 && GameSettings.useCachedFrameData && this.cacheInts1 != null && frame < this.cacheInts1.length
                && this.cacheInts1[frame] != null;
    }

    public final boolean hasCachedSprites(int frame) {
        return frame >= 0 && this.cachedSprites != null && frame < this.cachedSprites.length && this.cachedSprites[frame] != null;
    }

    public final void clearIndex(int n) {
        if (GameSettings.useWideFrameIndices) {
            this.frameRectWShort[n] = 0;
        } else {
            this.frameRectXByte[n] = 0;
        }
    }

    public final void clearAttribute(int n) {
        if (GameSettings.useWideFrameIndices) {
            this.attributeShorts[n] = 0;
        } else {
            this.attributeBytes[n] = 0;
        }
    }

    /*
     * select the same palette in every group and check that it is loaded
     */
    public final void selectPalette(int palette) {
        byte groupCount = this.mode;
        // Each group is checked on its own. A group with fewer palettes than requested keeps its
        // current selection.
        for (int group = 0; group < groupCount; group++) {
            if (palette < this.moduleTable[group] && palette >= 0) {
                this.activePalettes[group] = palette;
                if (palette < 0) {
                    new StringBuffer("DeallocatePalette: invalid palette(").append(palette).append(") passed").toString();
                    GameUtil.reportError();
                }
                if (palette >= GameSettings.maxSpritePalettes) {
                    new StringBuffer("DeallocatePalette: palId(").append(palette)
                            .append(") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!")
                            .toString();
                    GameUtil.reportError();
                }
                boolean isLoaded;
                if (palette < this.moduleTable[group]) {
                    // PNG sprites, and sprites with no palette array, count as loaded.
                    if (GameSettings.usePngSprites && (this.flags & 0x20000000) != 0) {
                        isLoaded = true;
                    } else if (this.palettes == null) {
                        isLoaded = true;
                    } else if (getPaletteData(group, palette) != null) {
                        isLoaded = true;
                    } else {
                        isLoaded = false;
                    }
                } else {
                    isLoaded = false;
                }
                if (!isLoaded) {
                    GameUtil.reportError();
                }
            }
        }
    }

    public final void modifyLastPaletteAlpha(int palette) {
        // This uses the highest palette index seen across all groups and loads.
        modifyPaletteAlphaUsingAltPalette(palette, this.paletteCount - 1);
    }

    public final void cacheFrameModules(int frame) {
        // checksDisabled is static and shared by every sprite. It is forced off while modules are
        // cached and then put back as it was.
        boolean savedChecksDisabled = SpriteData.checksDisabled;
        if (SpriteData.checksDisabled) {
            SpriteData.checksDisabled = false;
        }
        int count = getFrameModuleCount(frame);
        for (int index = 0; index < count; index++) {
            int module = getFrameModuleId(frame, index);
            buildPaletteCache(0, module, module, -1);
        }
        SpriteData.checksDisabled = savedChecksDisabled;
    }

    public final void releaseFrameCache(int frame) {
        // The cache that is cleared depends on drawFlags bit 0. Only the upper bound is checked,
        // so frame must not be negative.
        if (GameSettings.useCachedFrameData && (this.drawFlags & 1) != 0) {
            if (this.cacheInts1 != null && frame < this.cacheInts1.length) {
                this.cacheInts1[frame] = null;
            }
        } else if (this.cachedSprites != null && frame < this.cachedSprites.length) {
            this.cachedSprites[frame] = null;
        }
    }

    public final int getFrameModuleByte(int frame, int index) {
        // The result is unsigned (0..255): the module id byte, as drawFrame reads it.
        // frameOffsets[frame] is where that frame's records begin.
        return this.elementIds[this.frameOffsets[frame] + index] & 0xff;
    }

    // Animations: attrData holds the number of animation frames, frameOffsets the first one.
    public final int getAnimFrameCount(int anim) {
        return this.attrData[anim] & 0xff;
    }

    // The frame that animation frame aframe of anim shows, from the records of readFrameRecords.
    public final int getFrameValue(int anim, int aframe) {
        int i = this.frameOffsets[anim] + aframe;
        if (GameSettings.useWideElementIds && (this.flags & 0x200000) != 0) {
            return this.elementIdsShort[i] & 0xffff;
        }
        return this.elementIds[i] & 0xff;
    }

    public final int getFrameIdAt(int anim, int aframe) {
        return this.getSecondaryIndex(this.frameOffsets[anim] + aframe);
    }

    // Time of an animation frame, the byte after its frame id.
    public final int getFrameDuration(int anim, int aframe) {
        return this.frameYBytes[this.frameOffsets[anim] + aframe] & 0xff;
    }

    // Bounds (left, top, right, bottom) of an animation frame, moved by its offset and mirrored
    // by flags bit 1 (x) and bit 2 (y).
    public final void getAnimFrameRect(int[] rect, int anim, int aframe, int flags) {
        int frame = this.getFrameValue(anim, aframe);
        int x = this.getSpacing(anim, aframe);
        int y = this.getFrameIdAt(anim, aframe);
        int left = x + this.getFrameLeft(frame);
        int top = y + this.getFrameTop(frame);
        int right = left + this.getFrameWidth(frame);
        int bottom = top + this.getFrameHeight(frame);
        rect[0] = (flags & 1) != 0 ? -right : left;
        rect[2] = (flags & 1) != 0 ? -left : right;
        rect[1] = (flags & 2) != 0 ? -bottom : top;
        rect[3] = (flags & 2) != 0 ? -top : bottom;
    }

    // Frames: the module count and the first frame module, as readBlocks stores them.
    private int getFrameCount() {
        if (GameSettings.useWideCmdIds && (this.flags & 0x800) != 0) {
            return this.cmdIdsWide == null ? 0 : this.cmdIdsWide.length;
        }
        return this.cmdIds == null ? 0 : this.cmdIds.length;
    }

    public final int getFrameModuleCount(int frame) {
        if (GameSettings.useWideCmdIds && (this.flags & 0x800) != 0) {
            return this.cmdIdsWide[frame] & 0xffff;
        }
        return this.cmdIds[frame] & 0xff;
    }

    // Module and offset of a frame module, from the records of readFrameData, as paintFrame
    // reads them.
    public final int getFrameModuleId(int frame, int index) {
        return this.getTileIndex(this.getIndex(frame, index));
    }

    public final int getFrameModuleX(int frame, int index) {
        return this.getOriginX(this.getIndex(frame, index));
    }

    public final int getFrameModuleY(int frame, int index) {
        return this.getOriginY(this.getIndex(frame, index));
    }

    // Bounds of a frame: left, top, width and height, as bytes or, with flag 0x400, shorts.
    private int getFrameBound(int frame, int index) {
        int i = (frame << 2) + index;
        if ((this.flags & 0x400) != 0) {
            return index < 2 ? this.frameRectShorts[i] : this.frameRectShorts[i] & 0xffff;
        }
        return index < 2 ? this.frameRectBytes[i] : this.frameRectBytes[i] & 0xff;
    }

    final int getFrameLeft(int frame) {
        return this.getFrameBound(frame, 0);
    }

    final int getFrameTop(int frame) {
        return this.getFrameBound(frame, 1);
    }

    final int getFrameWidth(int frame) {
        return this.getFrameBound(frame, 2);
    }

    final int getFrameHeight(int frame) {
        return this.getFrameBound(frame, 3);
    }

    // Rect k of a frame, from the blocks of four values (x, y, width, height) of readBlocks.
    private int getFrameRectValue(int frame, int k, int index) {
        int i = (this.colorIndex[frame] + k << 2) + index;
        return (this.flags & FLAG_IS_MODULE_A) == 0 ? this.blockData2[i] : this.blockDataWide[i];
    }

    final int getFrameRectX(int frame, int k) {
        return this.getFrameRectValue(frame, k, 0);
    }

    final int getFrameRectY(int frame, int k) {
        return this.getFrameRectValue(frame, k, 1);
    }

    private boolean isFrameCached(int frame, int palette) {
        return this.getFrameImage(frame, palette) != null;
    }

    // The cached pixels or image of a module for a palette, or null.
    private Object getCachedFrame(int module, int palette) {
        if (GameSettings.useIntCache && (this.drawFlags & 1) != 0) {
            return this.cacheInts2 == null || this.cacheInts2[palette] == null ? null : this.cacheInts2[palette][module];
        }
        return this.cachedSprites == null || this.cachedSprites[palette] == null ? null : this.cachedSprites[palette][module];
    }

    // Gives palette the alpha of palette alt, color by color, in every group.
    private void modifyPaletteAlphaUsingAltPalette(int palette, int alt) {
        if (this.palettes == null) {
            return;
        }
        for (int group = 0; group < this.mode; group++) {
            int[] dst = this.palettes[group][palette];
            int[] src = this.palettes[group][alt];
            for (int c = 0; dst != null && src != null && c < dst.length && c < src.length; c++) {
                dst[c] = src[c] & 0xff000000 | dst[c] & 0xffffff;
            }
        }
    }

    // Draws with palette until called with -1, which gives back the palette selected before.
    public final void setPalette(int palette) {
        if (palette >= 0) {
            if (this.savedPalette < 0) {
                this.savedPalette = this.activePalettes[0];
            }
            this.activePalettes[0] = palette;
        } else if (this.savedPalette >= 0) {
            this.activePalettes[0] = this.savedPalette;
            this.savedPalette = -1;
        }
    }

    public final int getPaletteIndex() {
        return this.activePalettes[0];
    }

    // Font metrics, scaled like getScaledSize.
    final int getScaledWidth() {
        return (GameSettings.useScaling && this.scaleFactor >= 0) ? (this.baseWidth * this.scaleFactor >> 8) : this.baseWidth;
    }

    final int getScaledHeight() {
        return (GameSettings.useScaling && this.scaleFactor >= 0) ? (this.baseHeight * this.scaleFactor >> 8) : this.baseHeight;
    }

	// Sprite data: builds the per-palette module and frame image caches, reads frame module
	// collision rectangles and draws numbers and frame modules.
	private static final boolean flagCache = false;
	private byte[] modulePalettes;
	private int[] auxData;
	
	/**
	 * Clears checksDisabled while the frame's modules are cached and puts the saved value back at
	 * the end, so nested calls for sub-frames leave it as they found it.
	 */
	public final void buildFrameCacheImages(int i, int j, int i1) {
		boolean flag2 = checksDisabled;
		if (checksDisabled) {
			checksDisabled = false;
		}
		
		int k1 = getFrameModuleCount(j);
		for (int k = 0; k < k1; k++) {
			int l = getFrameModuleId(j, k);
			int j1 = getTileFlags(getIndex(j, k));
			
			// A module flagged 16 is itself a frame, so its modules are cached by recursion with
			// the same palette and mapping.
			if (GameSettings.useNestedFrames && (j1 & 16) != 0)
			{
				// the module is a frame itself: cache its modules as well
				buildFrameCacheImages(i, l, i1);
			}
			else
			{		
				int i2;
				if (GameSettings.useModuleMappings && i1 >= 0)
				{
					if (moduleFrames == null)
					{
						// Module Mapping is null!
						GameUtil.reportError();
					}
			
					if (i1 >= GameSettings.moduleMappingCount)
					{
						new StringBuffer("BuildFrameCacheImages: Module Mapping ").append(i1).append(" is out of range!").toString();
						GameUtil.reportError();
					}
					
					if (moduleFrames[i1] == null)
					{
						new StringBuffer("BuildFrameCacheImages: Module Mapping for ").append(i1).append(" is null!").toString();
						GameUtil.reportError();
					}
					
					// Mapping entries are read unsigned, so indices up to 65535 stay positive.
					i2 = moduleFrames[i1][l] & 0xffff;
				}
				else
				{
					i2 = l;
				}
				
				if (i1 >= 0 && !GameSettings.useModuleMappings)
				{
					// Module Mappings are not active, but a module mapping greater than -1 was received as a parameter.
					GameUtil.reportError();
				}
				
				int palette;
				// The per-module palette applies only with flag 0x4000 and drawFlags bit 0x10
				// clear; otherwise palette i is used for every module.
				if (GameSettings.useModulePalettes && (flags & 0x4000) != 0 && (drawFlags & 0x10) == 0)
				{
					if (GameSettings.useModulePalettes && (flags & 0x4000) != 0)
						palette = modulePalettes[getIndex(j, k)];
					else
						palette = activePalettes[0];
				}
				else
				{
					palette = i;
				}
				
				// Only a missing entry is built, and only that one module (first = last = i2, no
				// source palette).
				if (getCachedFrame(i2, palette) == null)
						buildPaletteCache(palette, i2, i2, -1);
			}
		}
		checksDisabled = flag2;
	}
	
	public final void buildPaletteCache(int i, int j, int k, int l)
	{
		if (GameSettings.useIntCache && (drawFlags & 1) != 0) {
			if (cacheInts2 == null) {
				cacheInts2 = new int[paletteCount][][];
			}
			if (cacheInts2[i] == null) {
				cacheInts2[i] = new int[moduleCount][];
			}
		} else {
			if (cachedSprites == null) {
				cachedSprites = new CanvasWrapper[paletteCount][];
			}
			
			if (cachedSprites[i] == null) {
				cachedSprites[i] = new CanvasWrapper[moduleCount];
			}
		}
		
		if (moduleCount != 0)
		{
			// k == -1 means up to the last module.
			if (k == -1)
			{
				k = moduleCount - 1;
			}
			if ((GameSettings.usePrecachedModules && (flags & 0x1000008) != 0))
			{
				// A source palette l >= 0 shares palette l's cached entries for modules j..k
				// instead of decoding again.
				if (l >= 0)
				{
					int offset0 = j;
					for (int offset = offset0; offset <= k; offset++)
					{
						if (GameSettings.useIntCache && (drawFlags & 1) != 0) {
							cacheInts2[i][offset] = cacheInts2[l][offset];
						} else {
							cachedSprites[i][offset] = cachedSprites[l][offset];
						}
					}
				}
				else
				{
					int offset0 = j;
					for (int offset = offset0; offset <= k; offset++)
					{
						int l2 = getExtraData(offset);
						if (i < getPaletteCountFor(l2))
						{
							int j3 = activePalettes[l2];
							// The module's active palette is switched to i for the decode and set
							// back once the module is handled.
							activePalettes[l2] = i;
							
							if (!GameSettings.checkModuleUsage || getFrameFlag2(offset) == 0)
							{
								int k5 = getIndex(offset);
								int i6 = getAttribute(offset);
								if (k5 > 0 && i6 > 0)
								{
									int[] pixels = decodeImage(offset);
									if (pixels != null)
									{
										if (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xcd7e0) != 0)
										{
											pixels = GameUtil.applyEffects(null, pixels, 0, 0, k5, i6, 0, hasTransparency, alphaOnly, false);
											k5 = GameUtil.effectWidth;
											i6 = GameUtil.effectHeight;
										}
										
										int k6 = k5 * i6;
										
										if (!GameSettings.useIntCache || (drawFlags & 1) == 0)
										{
											boolean hasAlpha = false;
											for (int i7 = 0; i7 < k6; i7++)
											{
												// One pixel with an alpha byte other than 0xFF is
												// enough to build the image with alpha.
												if ((pixels[i7] & 0xff000000) != 0xff000000)
												{
													hasAlpha = true;
													break;
												}
											}
											cachedSprites[i][offset] = GameUtil.createImage(pixels, k5, i6, hasAlpha);
										}
										else
										{
											// The int array is reused when its length already
											// matches width * height.
											if (cacheInts2[i][offset] == null || cacheInts2[i][offset].length != k6)
												cacheInts2[i][offset] = new int[k6];
											
											System.arraycopy(pixels, 0, cacheInts2[i][offset], 0, k6);
										}
										
									}
								}
							}
							activePalettes[l2] = j3;
						}
					}
				
				}
			}
			
			// tile palette caching: the palette is patched into the raw image data
			if (GameSettings.useRawPaletteCache && (flags & 0x20000000) != 0)
			{
				try
				{
					
					if (GameSettings.useIntCache && (drawFlags & 1) != 0) {
						if (cacheInts2[i] == null) {
							cacheInts2[i] = new int[1][];
						}
					} else {
						if (cachedSprites[i] == null)
						{
							if ((flags & 0x40000000) != 0) {
								cachedSprites[i] = new CanvasWrapper[mode];
							}
							else
								cachedSprites[i] = new CanvasWrapper[1];
						}
					}
					
					byte[] abyte0 = cacheRaw;
					if ((flags & 0x40000000) != 0) {
						for (int i3 = 0; i3 < mode; i3++) {
							// Each palette block holds colors * 3 + 4 bytes followed by colors + 4
							// bytes; with 16 colors that is 52 + 20 = 72 bytes, so palette 2
							// starts at byte 144.
							int rawSize = colorCounts[i3] * 3;
							rawSize += 4;
							int pixelSize = colorCounts[i3];
							pixelSize += 4;
							// The first part goes in at byte 41, the second 8 bytes after the
							// first part ends.
							System.arraycopy(frameData[i3], (rawSize + pixelSize) * i, chunkData[i3], 41, rawSize);
							System.arraycopy(frameData[i3], (rawSize + pixelSize) * i + rawSize, chunkData[i3], rawSize + 41 + 8, pixelSize);
						}
					} else {
						int rawSize = colorCounts[0] * 3;
						rawSize += 4;
						int pixelSize = colorCounts[0];
						pixelSize += 4;
						System.arraycopy(blockData, (rawSize + pixelSize) * i, abyte0, 41, rawSize);
						System.arraycopy(blockData, (rawSize + pixelSize) * i + rawSize, abyte0, rawSize + 41 + 8, pixelSize);
					}
					
					if (GameSettings.useIntCache && (drawFlags & 1) != 0) {
						cacheInts2[i][0] = new int[abyte0.length];
						System.arraycopy(abyte0, 0, cacheInts2[i][0], 0, abyte0.length);
					} else {
						if ((flags & 0x40000000) != 0) {
							for (int i3 = 0; i3 < mode; i3++) {
								cachedSprites[i][i3] = GameUtil.createImage(chunkData[i3], chunkData[i3].length);
							}
						}
						else
							cachedSprites[i][0] = GameUtil.createImage(abyte0, abyte0.length);
					}
				}
				catch ( Exception exception )
				{
					// A failure is only logged; the entry for this palette is left unset.
					GameUtil.log("exception " + exception);
				}
			}
			
		}
	}
	
	public final void buildCacheFrames(int i, int j, int k, boolean flag)
	{
		if (j < 0)
		{
			new StringBuffer("BuildCacheFrames: First frame index is ").append(j).append(", it can't be negative!").toString();
			GameUtil.reportError();
		}
		
		if (i < 0)
		{
			new StringBuffer("BuildCacheFrames: Palette index is ").append(i).append(", it can't be negative!").toString();
			GameUtil.reportError();
		}
		
		if (i >= paletteCount)
		{
			new StringBuffer("BuildCacheFrames: Palette index is ").append(i).append(", its out of bounds! Current number of palettes is ").append(paletteCount).append(".").toString();
			GameUtil.reportError();
		}
		
		int j1 = getFrameCount();
		// k == -1 or past the end is clamped to the last frame.
		if (k == -1 || k >= j1)
			k = j1 - 1;
		
		
		if (GameSettings.useIntCache && (drawFlags & 1) != 0) {
			if (!flag) {
				if (cachedModules == null) {
					cachedModules = new int[paletteCount][][];
				}
				if (cachedModules[i] == null) {
					cachedModules[i] = new int[j1][];
				}
				for (int i0 = j; i0 <= k; i0++) {
					cachedModules[i][i0] = renderFrame(i0, i, null, 2, 0);
				}
			} else {
				if (byteFrameCache == null) {
					byteFrameCache = new byte[paletteCount][][];
				}
				if (byteFrameCache[i] == null) {
					byteFrameCache[i] = new byte[j1][];
				}
				for (int i0 = j; i0 <= k; i0++) {
					byteFrameCache[i][i0] = getPaletteBytes(i0, i);
				}
			}
			// The int or byte cache path ends here; no images are built.
			return;
		}
		
		if (cachedFrameImages == null)
		{
			cachedFrameImages = new CanvasWrapper[paletteCount][][];
		}
		
		int j2 = getFrame() + 1;
		// Allocated once with getSlotCount() + 1 slots; a later module map that does not fit fails
		// the check below.
		if (cachedFrameImages[i] == null)
		{
			int k2 = getSlotCount();
			k2++;
			cachedFrameImages[i] = new CanvasWrapper[k2][];
		}
		if (j2 >= cachedFrameImages[i].length)
		{
			new StringBuffer("BuildCacheFrames: module map ").append(j2 - 1).append(" was not loaded the first time that was cached a frame for this sprite").toString();
			GameUtil.reportError();
		}
		if (cachedFrameImages[i][j2] == null)
		{
			cachedFrameImages[i][j2] = new CanvasWrapper[j1];
		}
		
		for (int l2 = j; l2 <= k; l2++)
		{
			CanvasWrapper image = null;
			int i3 = getFrameWidth(l2);
			int j3 = getFrameHeight(l2);
			
			if (GameSettings.useScaling && GameUtil.hasEffect(18))
			{
				int k3 = GameUtil.getZoomX();
				int l3 = GameUtil.getZoomY();
				
				// Scale is a percentage: width 40 at 150 becomes 60.
				i3 = (i3 * k3) / 100;
				j3 = (j3 * l3) / 100;
			}
			
			if (i3 != 0 && j3 != 0)
			{
				int[] pixels = renderFrame(l2, i, null, 2, 0);
			
				if (pixels != null) {
					image = GameUtil.createImage(pixels, i3, j3, initialized);
				}
			}
			// Frames with zero width or height store null.
			cachedFrameImages[i][j2][l2] = image;
		}
	}
	
	// reads the collision rectangle k of a frame module into is (x, y, width, height)
	public final void readFrameBounds(int i, int j, int k, int[] is, int l)
	{
		if (!GameSettings.useCollisionRects)
			return;

		// Position of module j within frame i.
		int i1 = frameOffsets[i] + j;
		
		int j1 = 0;
		
		if (GameSettings.useShortModuleIndices && (flags & 0x200000) != 0)
		{
			j1 = elementIdsShort[i1];
		}
		else
		{
			j1 = elementIds[i1] & 0xff;
		}
		if (GameSettings.useExtendedModuleIndices && (!GameSettings.useShortModuleIndices || (flags & 0x200000) == 0)) {
			// The top two bits of alphaData give bits 8 and 9 of the index: 0x40 with id 5 gives
			// 261.
			j1 |= (alphaData[i1] & 0xC0) << 2;
		}
		
		// The caller's flip bits are XORed with the module's own, so a flip on both sides cancels
		// out.
		l = (alphaData[i1] & 0xF) ^ l; //get trans
		
		if (GameSettings.useCollisionRects && colorIndex != null && is != null)
		{
			int startIndex = colorIndex[j1];
			// Module j1 owns the rects from colorIndex[j1] to colorIndex[j1 + 1], so colorIndex
			// needs one entry past the last module.
			int numVerts = colorIndex[j1 + 1] - startIndex;
			if (numVerts > 0 && k < numVerts)
			{
				// Each rect takes four entries: x, y, width, height.
				int offset = (startIndex + k) << 2;
				if (GameSettings.useShortRects && (flags & 0x400) != 0)
				{
					if (blockDataWide != null)
					{
						is[0] = blockDataWide[offset];
						is[1] = blockDataWide[offset + 1];
						// Width and height are unsigned; x and y keep their sign.
						is[2] = blockDataWide[offset + 2] & 0xFFFF;
						is[3] = blockDataWide[offset + 3] & 0xFFFF;
					}
				}
				else if (blockData2 != null)
				{
					is[0] = blockData2[offset];
					is[1] = blockData2[offset + 1];
					is[2] = blockData2[offset + 2] & 0xFF;
					is[3] = blockData2[offset + 3] & 0xFF;
				}
				if ((l & 1) != 0) {
					// Mirroring keeps the rect the same size: x 2, width 5 becomes x -7.
					is[0] = -is[0] - is[2];
				}
				if ((l & 2) != 0) {
					is[1] = -is[1] - is[3];
				}
			}
			else
			{
				// A missing rect index yields an empty rect at 0, 0.
				is[0] = 0;
				is[1] = 0;
				is[2] = 0;
				is[3] = 0;
			}
		}
	}
	
	public final void drawNumber(CanvasDrawer gd, int i, int j, int k)
	{
		char[] ac = digitBuffer;
		if (ac == null)
		{
			ac = new char[33];
			digitBuffer = ac;
		}
		
		int l = ac.length;
		int i1 = l - 1;
		
		// Digits are built from the negative value because Integer.MIN_VALUE has no positive
		// counterpart.
		boolean flag = i < 0; // isNegative
		if(!flag)
			i = -i;

		// digits are produced from the negative value
		while (i <= -10)
		{
			// i % 10 is between -9 and 0 here, so 48 minus it is '0' to '9'; -123 yields '3', then
			// '2', then '1'.
			ac[i1] = (char) (48 - i % 10);
			i /= 10;
			i1--;
		}
		ac[i1] = (char) (48 - i);
		
		while ((l - i1) < 0)
		{
			ac[--i1] = '0';
		}
		
		if (flag)
		{
			ac[--i1] = '-';
		}
		
		// drawText reads the static range digitStart..textEnd, so it is pointed at the digits and
		// restored after drawing.
		int savedStart = digitStart;
		int savedEnd = textEnd;
		digitStart = i1;
		textEnd = 33;
		drawText(gd, null, digitBuffer, j, k, 0, true);
		digitStart = savedStart;
		textEnd = savedEnd;
	}
	
	public final void drawFrame(CanvasDrawer gd, int f, int i, int j, int k, int l)
	{
		int i1 = frameOffsets[f] + i;
		
		int j1 = 0;
		
		if (GameSettings.useShortModuleIndices && (flags & 0x200000) != 0)
		{
			j1 = elementIdsShort[i1];
		}
		else
		{
			j1 = elementIds[i1] & 0xff;
		}
		
		if (GameSettings.useExtendedModuleIndices && (!GameSettings.useShortModuleIndices || (flags & 0x200000) == 0))
		{
			j1 |= (alphaData[i1] & 0xc0) << 2;
		}
		
		// X translation
		int dx = getPrimaryIndex(i1);
		// Y translation
		int dy = getSecondaryIndex(i1);
		int trans = alphaData[i1] & 0xf;
		
		if ((l & 1) != 0)
        {
            // Only the low three transform bits are remapped; higher bits are kept.
            trans = flipXMap[trans & 7] | trans & ~7;
            dx = -dx;
        }
		if ((l & 2) != 0)
        {
            trans = flipYMap[trans & 7] | trans & ~7;
            dy = -dy;
        }
        if ((l & 4) != 0)
        {
            trans = rotateMap[trans & 7] | trans & ~7;
            if (!GameSettings.useScaling || !GameUtil.hasEffect(18) || ((GameUtil.getScaleCounter() % GameUtil.scaleCounterPeriod))==0)
            {
                // Rotation maps (dx, dy) to (-dy, dx).
                int k1 = dx;
                dx = -dy;
                dy = k1;
            }
        }
        
        //begin scaling
		if (GameSettings.useScaling && GameUtil.hasEffect(18) && !GameUtil.isScaleDisabled())
		{
			int xscale = GameUtil.getZoomX();
			int yscale = GameUtil.getZoomY();
			// Integer division truncates toward zero: dx -15 at 50 percent becomes -7.
			dx = (dx * xscale) / 100;
			dy = (dy * yscale) / 100;
		}
		paintFrame(gd, j1, j + dx, k + dy, trans);
	}

    /**
 * The bounds, scratch buffers, flip table and text range are static, so every sprite shares them.
 */

    // ========================================================================
    // MEMBER VARIABLES
    // ========================================================================


    private boolean alpha1bit;

    // ========================================================================
    // ACCUMULATED BOUNDS AND SHARED BUFFERS
    // ========================================================================
    private static int boundsLeft;
    private static int boundsTop;
    private static int boundsRight;
    private static int boundsBottom;
    private static int[] scratchPoint = new int[2];

    /**
     * Paint a single module at specified position with flip flags
     */
    // A module at its own size.
    public final void paintModule(CanvasDrawer canvas, int moduleIdx, int drawX, int drawY, int flipFlags) {
        this.paintModule(canvas, moduleIdx, drawX, drawY, flipFlags, this.getIndex(moduleIdx), this.getAttribute(moduleIdx));
    }

    public final void paintModule(CanvasDrawer canvas, int moduleIdx, int drawX, int drawY, int flipFlags, int width, int height) 
    {
        // scratchPoint is static and shared by every instance. Width and height are parked here
        // and read back into srcWidth and srcHeight below, before the rotation step reuses
        // scratchPoint for its own results. Reading them after that step would pick up rotated
        // values.
        scratchPoint[0] = width;
        scratchPoint[1] = height;
        if (GameSettings.useModuleMapping && this.currentFrame >= 0)
        {
            // Remaps the module through the current frame's table. The mask reads the short as
            // unsigned, so a stored -1 gives index 65535, not a negative one. The remap is skipped
            // while currentFrame is negative.
            moduleIdx = this.moduleFrames[this.currentFrame][moduleIdx] & 0xFFFF;
        }
        if (GameSettings.useZoom && GameUtil.hasEffect(18) && GameUtil.isPositionScaled())
        {
            int zoomX = GameUtil.getZoomX();
            int zoomY = GameUtil.getZoomY();
            // Zoom values are percentages: zoomX 150 turns drawX 40 into 60. Integer division
            // truncates toward zero, so 101 percent of 50 gives 50.
            drawX = zoomX * drawX / 100;
            drawY = drawY * zoomY / 100;
        }
        if (clipMode == 3)
        {
            GameUtil.onModulePaint();
        }
        int srcWidth = scratchPoint[0];
        int srcHeight = scratchPoint[1];
        int drawH;
        int drawW;
        // Flag 4 swaps the drawn width and height
        if ((flipFlags & 4) != 0)
        {
            drawH = srcWidth;
            drawW = srcHeight;
        }
        else
        {
            drawH = srcHeight;
            drawW = srcWidth;
        }
        // Shape types are drawn with primitives only when a canvas is given; with a null canvas
        // they fall through to the image path.
        if (GameSettings.useMultipleModuleTypes && getFrameFlag2(moduleIdx) != 0 && canvas != null)
        {
            if (GameSettings.useZoom && GameUtil.hasEffect(18)) 
            {
                int zoomX = GameUtil.getZoomX();
                int zoomY = GameUtil.getZoomY();
                drawW = drawW * zoomX / 100;
                drawH = drawH * zoomY / 100;
            }
            int color;
            // The effect 14 color override wins over the per-module color table. Without a table
            // the color is 0.
            if (GameSettings.useColorOverride && GameUtil.hasEffect(14))
            {
                color = GameUtil.effectParams[14][0];
            }
            else if (GameSettings.useMultipleModuleTypes)
            {
                if (getFrameFlag2(moduleIdx) != 0 && moduleColors != null)
                {
                    color = moduleColors[moduleIdx];
                }
                else
                {
                    color = 0;
                }
            }
            else
            {
                GameUtil.log("GetModuleColor: sprite_useMultipleModuleTypes is FALSE so no modules can have color!");
                color = 0;
            }
            canvas.setColor(color);
            switch (getFrameFlag2(moduleIdx)) {
                case 1: {
                    // Outline rectangles are passed one smaller in each dimension, so a 10x10
                    // module is drawn with 9x9.
                    drawW--;
                    drawH--;
                    if (GameSettings.useAlphaOverride && GameUtil.hasEffect(12))
                    {
                        // Shift binds tighter than the mask and the OR, so this puts the override
                        // alpha in the top byte over the color's low 24 bits: alpha 0x80 with
                        // 0xFF00FF00 gives 0x8000FF00.
                        GameUtil.drawRectArgb(canvas, drawX, drawY, drawW, drawH, GameUtil.effectParams[12][1] << 24 | color & 0xFFFFFF);
                        break;
                    }
                    GameUtil.drawRect(canvas, drawX, drawY, drawW, drawH);
                    break;
                }
                case 2: {
                    // Only partial alpha (neither 0x00 nor 0xFF) takes the blended fill with the
                    // module's own alpha. Alpha 0 goes on to the branches below along with opaque
                    // colors.
                    if ((color & 0xFF000000) != 0xFF000000 && (color & 0xFF000000) != 0)
                    {
                        GameUtil.setArgbColor(color);
                        GameUtil.fillRectArgb(canvas, drawX, drawY, drawW, drawH);
                        break;
                    }
                    if (GameSettings.useAlphaOverride && GameUtil.hasEffect(12))
                    {
                        // The color is not masked here. An opaque color keeps alpha 0xFF after the
                        // OR, so the override only changes colors whose alpha byte is 0:
                        // 0x00102030 with alpha 0x80 gives 0x80102030.
                        GameUtil.setArgbColor(color | GameUtil.effectParams[12][1] << 24);
                        GameUtil.fillRectArgb(canvas, drawX, drawY, drawW, drawH);
                        break;
                    }
                    GameUtil.fillRect(canvas, drawX, drawY, drawW, drawH);
                    break;
                }
                case 3:
                case 4: {
                    int offset = getModuleOffset(moduleIdx);
                    if (offset != -1)
                    {
                        // moduleData holds the start angle and the sweep at the module's offset.
                        // An offset of -1 means nothing is drawn.
                        int iAngleStart = this.moduleData[offset];
                        int iAngleDelta = this.moduleData[offset + 1];
                    
                        // Handle flip flags
                        if ((flipFlags & 1) != 0) 
                        {
                            iAngleStart = 90 - iAngleStart;
                        }
                        if ((flipFlags & 2) != 0) 
                        {
                            iAngleStart = -iAngleStart;
                            iAngleDelta = -iAngleDelta;
                        }                    	
                        if ((flipFlags & 4) != 0) 
                        {
                            iAngleStart -= 90; 
                        }
                    	
                        if (getFrameFlag2(moduleIdx) == 3)
                        {
                            GameUtil.drawArc(canvas, drawX, drawY, drawW, drawH, iAngleStart, iAngleDelta);
                            break;
                        }
                        GameUtil.fillArc(canvas, drawX, drawY, drawW, drawH, iAngleStart, iAngleDelta);
                    }
                    break;
                }
                case 6: 
                case 7: {
                    int offset = getModuleOffset(moduleIdx);
                    if (offset != -1)
                    {
                        int x1 = this.moduleData[offset];
                        int y1 = this.moduleData[offset + 1];
                        int x2 = this.moduleData[offset + 2];
                        int y2 = this.moduleData[offset + 3];
                    
                        if (GameSettings.useZoom && GameUtil.hasEffect(18))
                        {
                            int zoomX = GameUtil.getZoomX();
                            int zoomY = GameUtil.getZoomY();
                            x1 = x1 * zoomX / 100;
                            y1 = y1 * zoomY / 100;
                            x2 = zoomX * x2 / 100;
                            y2 = y2 * zoomY / 100;
                        }
                        // Handle flip flags
                        int originX;
                        // Mirroring negates the vertex offsets and moves the origin right by the
                        // largest magnitude: offsets 10 and -25 become -10 and 25, with the origin
                        // at drawX + 25.
                        if ((flipFlags & 1) != 0)
                        {
                            x1 = -x1;
                            x2 = -x2;
                            originX = drawX + (Math.abs(x1) > Math.abs(x2) ? Math.abs(x1) : Math.abs(x2));
                        }
                        else
                        {
                            originX = drawX;
                        }
                        int originY;
                        if ((flipFlags & 2) != 0)
                        {
                            y1 = -y1;
                            y2 = -y2;
                            originY = drawY + (Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2));
                        }
                        else
                        {
                            originY = drawY;
                        }
                        int startY;
                        int triY1;
                        int triX2;
                        if ((flipFlags & 4) != 0)
                        {
                            // For flag 4 each vertex (x, y) becomes (-y, x), so (5, 2) turns into
                            // (-2, 5). maxY must be taken before y2 is overwritten, and triY1 and
                            // triX2 must read x1 and y2 before those are reassigned, so these
                            // lines have to stay in this order.
                            int maxY = Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2);
                            // The horizontal-flip shift (originX - drawX) moves to the vertical
                            // axis, because horizontal extent becomes vertical after the quarter
                            // turn.
                            startY = drawY + (originX - drawX);
                            triY1 = x1;
                            triX2 = -y2;
                            y2 = x2;
                            x1 = -y1;
                            // The new x values are negated y values, so the origin moves right by
                            // the largest vertical extent to keep the shape on the same side of
                            // drawX. originY already includes any vertical-flip shift.
                            originX = drawX - (originY - drawY) + maxY;
                        }
                        else
                        {
                            startY = originY;
                            triY1 = y1;
                            triX2 = x2;
                        }

                        if (getFrameFlag2(moduleIdx) == 6)
                        {
                            // Type 6 outlines the triangle from the origin vertex through the two
                            // offset vertices; type 7 fills the same triangle.
                            GameUtil.drawLine(canvas, originX, startY, originX + x1, startY + triY1);
                            GameUtil.drawLine(canvas, x1 + originX, triY1 + startY, originX + triX2, startY + y2);
                            GameUtil.drawLine(canvas, originX, startY, originX + triX2, y2 + startY);
                            break;
                        }
                        GameUtil.fillTriangle(canvas, originX, startY, x1 + originX, triY1 + startY, triX2 + originX, startY + y2);
                    }	
                    break;
                }
                case 8: {
                    // Each flag that is not set swaps one pair of ends. Flags 1 and 4 both act on
                    // x, so either one alone mirrors the line and both together cancel. With no
                    // flags, drawX 10, drawY 20 and size 5x3 draw from (10, 20) to (15, 23); with
                    // only flag 1 the line runs from (15, 20) to (10, 23).
                    int endX = drawX + drawW;
                    int endY = drawY + drawH;
                    if ((flipFlags & 1) == 0)
                    {
                        int tmp = endX;
                        endX = drawX;
                        drawX = tmp;
                    }
                    if ((flipFlags & 2) == 0)
                    {
                        int tmp = endY;
                        endY = drawY;
                        drawY = tmp;
                    }
                    if ((flipFlags & 4) == 0)
                    {
                        int tmp = drawX;
                        drawX = endX;
                        endX = tmp;
                    }
                    GameUtil.drawLine(canvas, drawX, endY, endX, drawY);
                    break;
                }
                case 9: {
                    int offset = getModuleOffset(moduleIdx);
                    if (offset != -1)
                    {
                        // Builds a 32-bit color from two shorts: the low half from the first, the
                        // high half from the second. The 0xFFFF mask stops a negative low short
                        // from filling the upper bits; 0x3344 and 0x1122 give 0x11223344.
                        int color2 = this.moduleData[offset] & 0xFFFF | this.moduleData[offset + 1] << 16 & 0xFFFF0000;
                        if (GameSettings.useColorOverride && GameUtil.hasEffect(14))
                        {
                            color2 = GameUtil.effectParams[14][0];
                        }
                        short sdir = this.moduleData[offset + 2];
                        // With no flags the gradient starts at the module color and ends at
                        // color2. Flag 1 swaps the ends only for stored directions 0 and 1, and
                        // flag 2 only for 2 and 3, so at most one swap applies.
                        int endClr;
                        if ((flipFlags & 1) != 0 && sdir < 2)
                        {
                            endClr = color2;
                        }
                        else
                        {
                            endClr = color;
                            color = color2;
                        }
                        int startClr;
                        if ((flipFlags & 2) != 0 && sdir > 1)
                        {
                            startClr = color;
                        }
                        else
                        {
                            startClr = endClr;
                            endClr = color;
                        }
                        
                        // Stored directions 0, 1 and 2 map to 4, 8 and 16; any other value,
                        // including a negative one, maps to 32.
                        int dir;
                        if (sdir == 0)
                            dir = 4;
                        else if (sdir == 1)
                            dir = 8;
                        else if (sdir == 2)
                            dir = 16;
                        else 
                            dir = 32;
                        // Flag 4 cycles the direction 4 -> 16 -> 8 -> 32 -> 4.
                        if ((flipFlags & 4) != 0)
                        {
                            if (dir == 4)
                                dir = 16;
                            else if (dir == 8)
                                dir = 32;
                            else if (dir == 16)
                                dir = 8;
                            else if (dir == 32)
                                dir = 4;
                        }
                        // Fully opaque colors use the plain gradient
                        if ((startClr >>> 24) == 0xFF && (endClr >>> 24) == 0xFF)
                        {
                            GameUtil.fillGradient(canvas, drawX, drawY, drawW, drawH, startClr, endClr, dir);
                            break;
                        }
                        // Colors with alpha 0 also land here, not only translucent ones.
                        GameUtil.fillGradientBlended(canvas, drawX, drawY, drawW, drawH, startClr, endClr, dir);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        else 
        {
            // This path runs only for angles that are not a multiple of angleSnap. Flag 4 is
            // cleared and folded into the angle as a quarter of fullAngle (fullAngle * 90 / 360),
            // so later steps never see it.
            if (GameSettings.useZoom && GameUtil.hasEffect(18) && GameUtil.getRotation() % GameUtil.ROTATION_STEP != 0)
            {
                int zoomAngle = GameUtil.getRotation();
                if ((flipFlags & 4) != 0)
                {
                    flipFlags &= ~4;
                    zoomAngle += GameUtil.ANGLE_FULL * 90 / 360;
                }
                // The cosine is passed as sin(ANGLE_QUARTER - angle). The rotated box is written
                // into scratchPoint, overwriting the width and height stored at entry.
                GameUtil.rotatedBounds(GameUtil.sin(GameUtil.ANGLE_QUARTER - zoomAngle), GameUtil.sin(zoomAngle), drawW, drawH, scratchPoint);
                int rotatedW = scratchPoint[0];
                int rotatedH = scratchPoint[1];
                int pivotX = GameUtil.getPivotX();
                int pivotY = GameUtil.getPivotY();
                int scaledPivotX = pivotX * GameUtil.getZoomX() / 100;
                int scaledPivotY = pivotY * GameUtil.getZoomY() / 100;
                drawW = drawW * GameUtil.getZoomX() / 100;
                drawH = drawH * GameUtil.getZoomY() / 100;
                int scaledRotatedW = rotatedW * GameUtil.getZoomX() / 100;
                int scaledRotatedH = rotatedH * GameUtil.getZoomY() / 100;
                // The module centre is taken relative to the scaled pivot and rotated, then the
                // rotated box is centred on it, so the module turns around the pivot and not
                // around its corner.
                GameUtil.rotatePoint(zoomAngle, (drawW >> 1) - scaledPivotX, (drawH >> 1) - scaledPivotY, scratchPoint);
                drawX += scratchPoint[0] - scaledRotatedW / 2 + scaledPivotX;
                drawY += scratchPoint[1] - scaledRotatedH / 2 + scaledPivotY;
            }
            if (GameSettings.computeBounds) {
                // Only accumulate the drawn area without painting
                if (clipMode == 1) {
                    if (GameSettings.useZoom && GameUtil.hasEffect(18))
                    {
                        int zoomX = GameUtil.getZoomX();
                        int zoomY = GameUtil.getZoomY();
                        drawW = zoomX * drawW / 100;
                        drawH = drawH * zoomY / 100;
                    }
                    if (GameSettings.useMultipleModuleTypes && getFrameFlag2(moduleIdx) == 5) {
                        // Type 5 modules are centred on their position, so a module 20 wide at x
                        // 100 spans 90 to 110.
                        drawX -= drawW >> 1;
                        drawY -= drawH >> 1;
                    }
                    // The bounds fields are static and shared by every instance. They only ever
                    // grow here, so they must be reset before a measuring pass.
                    if (drawX < boundsLeft) {
                        boundsLeft = drawX;
                    }
                    if (drawY < boundsTop) {
                        boundsTop = drawY;
                    }
                    if (drawX + drawW > boundsRight) {
                        boundsRight = drawX + drawW;
                    }
                    if (drawY + drawH > boundsBottom) {
                        boundsBottom = drawH + drawY;
                    }
                    return;
                }
            }
            else if (clipMode == 1) {
                GameUtil.onModulePaint();
            }
            if (GameSettings.useRgbBuffer && GameSettings.useMultipleModuleTypes) 
            {
                // While the RGB buffer is in use, only modules of type 0 continue past this point.
                if (getFrameFlag2(moduleIdx) != 0) {
                    return;
                }
            }
            if (GameSettings.checkPalette) 
            {
                int[] palettes = this.activePalettes;
                int cursorValue = this.cursor;
            }
            // A zero or negative size draws nothing. The visibility test is made only when the
            // canvas has clipping enabled.
            if (drawW > 0 && drawH > 0 
                    && (!GameUtil.hasClip(canvas) || overlapsClip(canvas, drawX, drawY, drawW, drawH))) 
            {
                int rgbHeight;
                int rgbWidth;
                CanvasWrapper imgSource;
                // Every way out of this block sets rgbWidth and rgbHeight. break singleImage goes
                // on to the module-image step below, while return ends the call with nothing more
                // drawn.
                singleImage: {
                    if (GameSettings.useSingleImage && (this.flags & 0x20000000) != 0) 
                    {
                        int imgHeight;
                        // Undoes the flag 4 swap made earlier, so the region is read in source
                        // orientation. A 30x10 module drawn with flag 4 is read 30 wide and 10
                        // high.
                        if ((flipFlags & 4) != 0)
                        {
                            imgHeight = drawW;
                            drawW = drawH;
                        }
                        else
                        {
                            imgHeight = drawH;
                        }
                        if ((this.flags & 0x20000000) != 0) 
                        {
                            if (!GameSettings.useRgbModules || (this.drawFlags & 1) == 0) 
                            {
                                // The palette cache is built on first use, for the first active
                                // palette only.
                                if (this.cachedSprites == null || this.cachedSprites[this.activePalettes[0]] == null) 
                                {
                                    buildPaletteCache(this.activePalettes[0], 0, 0, 0);
                                }
                                short srcX = 0;
                                short srcY = 0;
                                if (GameSettings.useModuleOffsets && (this.flags & 0x20) != 0)
                                {
                                    srcX = this.offsetX[moduleIdx];
                                    srcY = this.offsetY[moduleIdx];
                                }
                                // The module's extra data selects both the palette slot and the
                                // image within that palette.
                                int extra = getExtraData(moduleIdx);
                                int palette = this.activePalettes[extra];
                                imgSource = this.cachedSprites[palette][extra];
                                
                                if (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0)
                                {
                                    boolean transparency = this.hasTransparency;
                                    int[] pixels = getPixelBuffer(null);
                                    GameUtil.getImageRgb(imgSource, pixels, 0, drawW, srcX, srcY, drawW, imgHeight);
                                    int[] decodedInfo = GameUtil.applyEffects(canvas, pixels, drawX, drawY, srcWidth, srcHeight, flipFlags, transparency, this.alpha1bit, true);
                                    // A null result means nothing is drawn. Otherwise applyEffects
                                    // has already received the flip flags and set its own position
                                    // and size, so its output is drawn with no transform.
                                    if (decodedInfo != null)
                                    {
                                        flipFlags = 0;
                                        drawX = GameUtil.effectX;
                                        drawY = GameUtil.effectY;
                                        drawW = GameUtil.effectWidth;
                                        rgbHeight = GameUtil.effectHeight;
                                        GameUtil.drawRgb(canvas, decodedInfo, 0, drawW, drawX, drawY, drawW, rgbHeight, GameUtil.effectAlpha, true, 0);
                                        rgbWidth = drawW;
                                        drawH = rgbHeight;
                                        break singleImage;
                                    }
                                    return;
                                }
                                if (GameSettings.useRgbBuffer && scratchBuffer != null)
                                {
                                    boolean alpha = GameUtil.effectAlpha;
                                    int[] pixels = getPixelBuffer(null);
                                    GameUtil.getImageRgb(imgSource, pixels, 0, drawW, srcX, srcY, drawW, imgHeight);
                                    GameUtil.drawRgb(canvas, pixels, 0, drawW, drawX, drawY, drawW, imgHeight, alpha, alpha, flipFlags);
                                    drawH = imgHeight;
                                    rgbWidth = srcWidth;
                                    rgbHeight = srcHeight;
                                    break singleImage;
                                }
                                if (isReady(imgSource))
                                {
                                    // flipOrderA is indexed by the low three flip bits only, so it
                                    // needs eight entries. An image that is not ready is skipped,
                                    // but the call still continues below.
                                    GameUtil.drawRegion(canvas, imgSource, srcX, srcY, drawW, imgHeight, flipOrderA[flipFlags & 7], drawX, drawY, 20);
                                }
                                drawH = imgHeight;
                                rgbWidth = srcWidth;
                                rgbHeight = srcHeight;
                                break singleImage;
                            }
                            if (this.cacheInts2 == null || this.cacheInts2[this.activePalettes[0]] == null) 
                            {
                                buildPaletteCache(this.activePalettes[0], 0, 0, 0);
                            }
                            // On this RGB single-image path transforms are not applied. They are
                            // only logged, and the draw below passes 0.
                            if ((flipFlags & 0xF) != 0)
                            {
                                GameUtil.log("WARNING_PaintModule : Transformations requested : " + flipFlags 
                                        + "   for module : " + moduleIdx + " at [" + drawX + "x" + drawY 
                                        + "]   src\\ASprite\\PM_SingleImage.jpp" + "   14");
                            }
                            if (isReady(this.cacheInts2[this.activePalettes[0]][0]))
                            {
                                GameUtil.drawRgb(canvas, this.cacheInts2[this.activePalettes[0]][0], 0, drawW, drawX, drawY, drawW, imgHeight, this.hasTransparency, this.alpha1bit, 0);
                                imgSource = null;
                                drawH = imgHeight;
                                rgbWidth = srcWidth;
                                rgbHeight = srcHeight;
                                break singleImage;
                            }
                        }
                        imgSource = null;
                        drawH = imgHeight;
                        rgbWidth = srcWidth;
                        rgbHeight = srcHeight;
                    }
                    else
                    {
                        imgSource = null;
                        rgbWidth = srcWidth;
                        rgbHeight = srcHeight;
                    }
                }
                // Either flag bit enables per-module images. The cached image and cached pixels
                // are looked up for the first active palette only.
                if (GameSettings.useModuleImages && (this.flags & 0x1000008) != 0) 
                {
                    if (this.cachedSprites != null && this.cachedSprites[this.activePalettes[0]] != null)
                    {
                        imgSource = this.cachedSprites[this.activePalettes[0]][moduleIdx];
                    }
                    int[] buff;
                    if (this.cacheInts2 != null && this.cacheInts2[this.activePalettes[0]] != null) 
                    {
                        buff = this.cacheInts2[this.activePalettes[0]][moduleIdx];
                    }
                    else
                    {
                        buff = null;
                    }
                    // Draw flag 8 drops any clip before this module is drawn.
                    if ((this.drawFlags & 8) != 0) 
                    {
                        GameUtil.onModulePaint();
                    }

                    boolean bVar4 = this.hasTransparency;
                    if (GameSettings.useRgbModules && (this.drawFlags & 1) != 0)
                    {
                        // Pixels are decoded on demand when none are cached.
                        if (buff == null)
                        {
                            buff = decodeImage(moduleIdx);
                        }
                        if (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0)
                        {
                            buff = GameUtil.applyEffects(canvas, buff, drawX, drawY, rgbWidth, rgbHeight, flipFlags, bVar4, this.alpha1bit, true);
                            if (buff == null)
                            {
                                return;
                            }
                            bVar4 = GameUtil.effectAlpha;
                            drawX = GameUtil.effectX;
                            drawY = GameUtil.effectY;
                            rgbWidth = GameUtil.effectWidth;
                            rgbHeight = GameUtil.effectHeight;
                            flipFlags = 0;
                        }
                        if (isReady(buff))
                        {
                            int frame = this.lastFrame;
                            GameUtil.drawRgb(canvas, buff, 0, rgbWidth, drawX, drawY, rgbWidth, rgbHeight, bVar4, bVar4, flipFlags);
                        }
                    }
                    else
                    {
                        if (imgSource == null)
                        {
                            if (buff == null)
                            {
                                if (GameUtil.effectsEnabled) 
                                {
                                    int effects = GameUtil.effectFlags;
                                }
                                buff = decodeImage(moduleIdx);
                            }
                            // If decoding yields no pixels, the module is skipped.
                            if (buff == null)
                            {
                                return;
                            }
                            if (GameSettings.forceRgbDrawing 
                                    || GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0)
                            {
                                boolean drawnWithEffects;
                                if (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) 
                                {
                                    buff = GameUtil.applyEffects(canvas, buff, drawX, drawY, rgbWidth, rgbHeight, flipFlags, bVar4, this.alpha1bit, true);
                                    if (buff == null)
                                    {
                                        return;
                                    }
                                    bVar4 = GameUtil.effectAlpha;
                                    flipFlags = 0;
                                    drawX = GameUtil.effectX;
                                    drawY = GameUtil.effectY;
                                    rgbWidth = GameUtil.effectWidth;
                                    rgbHeight = GameUtil.effectHeight;
                                    GameUtil.drawRgb(canvas, buff, 0, rgbWidth, drawX, drawY, rgbWidth, rgbHeight, bVar4, bVar4, 0);
                                    drawnWithEffects = true;
                                    drawW = rgbWidth;
                                    drawH = rgbHeight;
                                }
                                else
                                {
                                    drawnWithEffects = false;
                                }
                                // The image table is created on first use: paletteCount rows of
                                // moduleCount slots each.
                                if (GameSettings.useImageCache && this.cacheIndex >= 0) 
                                {
                                    if (this.cachedSprites == null) 
                                    {
                                        this.cachedSprites = new CanvasWrapper[this.paletteCount][];
                                        for (int p = 0; p < this.paletteCount; p++) 
                                        {
                                            this.cachedSprites[p] = new CanvasWrapper[this.moduleCount];
                                        }
                                    }
                                    CanvasWrapper cached;
                                    // Flag 4 swapped drawW and drawH, so they are swapped back
                                    // here to build the image in source orientation.
                                    if ((flipFlags & 4) != 0)
                                    {
                                        cached = GameUtil.createImage(buff, drawH, drawW, this.hasTransparency);
                                    }
                                    else
                                    {
                                        cached = GameUtil.createImage(buff, drawW, drawH, this.hasTransparency);
                                    }
                                    storeCacheEntry(moduleIdx, cached);
                                    // A module already drawn through effects is only cached here,
                                    // not drawn a second time.
                                    if (!drawnWithEffects && isReady(cached))
                                    {
                                        if (flipOrderA[flipFlags & 7] == 0)
                                        {
                                            GameUtil.drawImage(canvas, cached, drawX, drawY);
                                            return;
                                        }
                                        if ((flipFlags & 4) != 0)
                                        {
                                            GameUtil.drawRegion(canvas, cached, 0, 0, drawH, drawW, flipOrderA[flipFlags & 7], drawX, drawY, 20);
                                            return;
                                        }
                                        GameUtil.drawRegion(canvas, cached, 0, 0, drawW, drawH, flipOrderA[flipFlags & 7], drawX, drawY, 20);
                                        return;
                                    }
                                    return;
                                }
                                if (!drawnWithEffects) 
                                {
                                    GameUtil.drawRgb(canvas, buff, 0, rgbWidth, drawX, drawY, rgbWidth, rgbHeight, bVar4, bVar4, flipFlags);
                                }
                                return;
                            }
                            if (GameSettings.useRgbBuffer && scratchBuffer != null)
                            {
                                GameUtil.drawRgb(canvas, buff, 0, rgbWidth, drawX, drawY, rgbWidth, rgbHeight, bVar4, bVar4, flipFlags);
                                return;
                            }
                            if ((flipFlags & 4) != 0)
                            {
                                imgSource = GameUtil.createImage(buff, drawH, drawW, this.hasTransparency);
                            }
                            else
                            {
                                imgSource = GameUtil.createImage(buff, drawW, drawH, this.hasTransparency);
                            }
                        }
                        if (GameUtil.effectsEnabled && (GameUtil.effectFlags & 0xCD7E0) != 0) 
                        {
                            int[] decodedInfo = GameUtil.applyEffects(canvas, imgSource, drawX, drawY, rgbWidth, rgbHeight, flipFlags, bVar4, this.alpha1bit, true);
                            if (decodedInfo != null)
                            {
                                boolean alpha = GameUtil.effectAlpha;
                                int effectX = GameUtil.effectX;
                                int effectY = GameUtil.effectY;
                                int effectWidth = GameUtil.effectWidth;
                                GameUtil.drawRgb(canvas, decodedInfo, 0, effectWidth, effectX, effectY, effectWidth, GameUtil.effectHeight, alpha, true, 0);
                            }
                        }
                        else if (GameSettings.useRgbBuffer && scratchBuffer != null)
                        {	
                            int[] pixels = getPixelBuffer(scratchBuffer);
                            GameUtil.getImageRgb(imgSource, pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
                            GameUtil.drawRgb(canvas, pixels, 0, srcWidth, drawX, drawY, srcWidth, srcHeight, bVar4, bVar4, flipFlags);
                        }
                        else
                        {
                            // The image is stored in the cache before drawing, whether or not it
                            // is ready.
                            storeCacheEntry(moduleIdx, imgSource);
                            if (isReady(imgSource))
                            {
                                if (flipOrderA[flipFlags & 7] == 0)
                                {
                                    GameUtil.drawImage(canvas, imgSource, drawX, drawY);
                                }
                                else
                                {
                                    GameUtil.drawRegion(canvas, imgSource, 0, 0, srcWidth, srcHeight, flipOrderA[flipFlags & 7], drawX, drawY, 20);	
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Draw multi-line text with proper line spacing
     */
    public final void drawMultilineText(CanvasDrawer canvas, String str, int x, int y) 
    {
        // str must not be null. Lines split only at '\n', so an empty string draws one empty line
        // and a trailing newline adds an empty last line.
        int strLen = str.length();
        int nLines = 2; // Room for the start and end markers
        
        // Count newlines
        for (int i = 0; i < strLen; i++) 
        {
            if (str.charAt(i) == '\n') 
            {
                nLines++;
            }
        }

        // lineBreaks holds -1, then each newline index, then the length. Line i spans
        // lineBreaks[i] + 1 up to lineBreaks[i + 1]. For "ab\ncd" the array is -1, 2, 5, which
        // gives lines 0..2 and 3..5.
        int[] lineBreaks = new int[nLines];
        int nBreaks = 0;
        lineBreaks[nBreaks] = -1; 

        for (int i = 0; i < strLen; i++) 
        {
            if (str.charAt(i) == '\n') 
            {
                nBreaks++;
                lineBreaks[nBreaks] = i;
            }
        }
        nBreaks++;
        lineBreaks[nBreaks] = strLen;
        // Each line moves down by the scaled height plus the scaled width.
        int lineHeight = getScaledHeight() + getScaledWidth();
        for (int i = 0; i < nBreaks; i++) 
        {
            // The line range is passed through the static fields digitStart and textEnd, shared by
            // every instance. drawText is called with false, where the plain overload passes true.
            digitStart = lineBreaks[i] + 1;
            textEnd = lineBreaks[i + 1];
            drawText(canvas, str, x, y + i * lineHeight, 20, false);
        }

        // Reset to -1 so the last line's range is not left behind in the shared fields.
        digitStart = -1;
        textEnd = -1;
    }

    /**
     * Draw text at the given position and anchor
     */
    public final void drawText(CanvasDrawer canvas, String text, int x, int y, int alignFlags) 
    {
        // Passes true, where the multiline path passes false.
        drawText(canvas, text, x, y, alignFlags, true);
    }

    
    public final void drawLines(final CanvasDrawer canvasDrawer, final String str, final short[] lines, int x, int y, final int firstLine, int lineCount, final int anchor) {
        final short totalLines = lines[0];
        if (lineCount == -1) {
            lineCount = totalLines;
        }
        if (firstLine + lineCount > totalLines) {
            lineCount = totalLines - firstLine;
        }
        int textHeight = getSpanWidth(lines, 0);
        for (int i = 1; i < lineCount; ++i) {
            textHeight += getSpanWidth(lines, i);
            textHeight += this.getScaledHeight();
        }
        if ((anchor & 0x20) != 0x0) {
            y -= textHeight;
        }
        else if ((anchor & 0x2) != 0x0) {
            y -= textHeight >> 1;
        }
        SpriteData.savedColor = this.activePalettes[0];
        final boolean savedBold = this.bold;
        final boolean savedLocked = this.isLocked;
        final int clipY = GameUtil.getClipY(canvasDrawer);
        final int clipBottom = clipY + GameUtil.getClipHeight(canvasDrawer);
        final int minY = clipY - textHeight;
        final int maxY = clipBottom + textHeight;
        int lineAdvance;
        for (int j = firstLine; j < firstLine + lineCount; ++j) {
            SpriteData.digitStart = lines[getShiftBits() * j + 1];
            SpriteData.textEnd = lines[getShiftBits() * j + 1] + lines[getShiftBits() * j + 2];
            if (SpriteData.digitStart < str.length() && str.charAt(SpriteData.digitStart) == '\n') {
                ++SpriteData.digitStart;
            }
            if (j == firstLine) {
                lineAdvance = getSpanWidth(lines, j) - this.baseWidth;
            }
            else {
                lineAdvance = this.getScaledHeight() + getSpanWidth(lines, j);
            }
            y += lineAdvance;
            // lines above the clip area are skipped, lines below it end the loop
            if (y < minY) {
                continue;
            }
            if (y > maxY) {
                break;
            }
            int lineX = x;
            if ((anchor & 0x2B) != 0x0) {
                if (GameSettings.useScaling && this.scaleFactor >= 0) {
                    if ((anchor & 0x8) != 0x0) {
                        lineX = x - (getLineWidth(lines, j) * this.scaleFactor >> 8);
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        lineX = x - (getLineWidth(lines, j) * this.scaleFactor >> 9);
                    }
                }
                else if ((anchor & 0x8) != 0x0) {
                    lineX = x - getLineWidth(lines, j);
                }
                else if ((anchor & 0x1) != 0x0) {
                    lineX = x - (getLineWidth(lines, j) >> 1);
                }
            }
            if (GameSettings.useLineStyles) {
                final short style = lines[getShiftBits() * j + 5];
                this.bold = ((style & 0x1000) != 0x0);
                this.isLocked = ((style & 0x2000) != 0x0);
                this.selectPalette(style & 0xFFF);
            }
            this.drawText(canvasDrawer, str, lineX, y, 0, false);
        }
        SpriteData.digitStart = -1;
        SpriteData.textEnd = -1;
        SpriteData.lastSectorC = -1;
        this.activePalettes[0] = SpriteData.savedColor;
        if (GameSettings.useLineStyles) {
            this.bold = savedBold;
            this.isLocked = savedLocked;
        }
    }
    
    public final void measureText(final String s, final char[] array) {
        if (s == null && array == null) {
            return;
        }
        int width = 0;
        SpriteData.anchorWidth = 0;
        SpriteData.anchorHeight = this.getScaledWidth();
        int fromString = 0;
        if (s != null) {
            fromString = 1;
        }
        int start;
        if (SpriteData.digitStart >= 0) {
            start = SpriteData.digitStart;
        }
        else {
            start = 0;
        }
        int end;
        if (fromString != 0) {
            if (SpriteData.textEnd >= 0) {
                end = SpriteData.textEnd;
            }
            else {
                end = s.length();
            }
        }
        else if (SpriteData.textEnd >= 0) {
            end = SpriteData.textEnd;
        }
        else {
            end = array.length;
        }
        boolean bold = this.bold;
        for (int i = start; i < end; ++i) {
            char c;
            if (fromString != 0) {
                c = s.charAt(i);
            }
            else {
                c = array[i];
            }
            if (GameSettings.useEscapeCodes && c == '\\') {
                char next;
                if (fromString != 0) {
                    next = s.charAt(i + 1);
                }
                else {
                    next = array[i + 1];
                }
                ++i;
                if (next == '^') {
                    bold = !bold;
                }
            }
            else {
                int glyph = -1;
                if (c > ' ') {
                    glyph = this.lookupCharValue(c);
                }
                else {
                    if (GameSettings.useIgnoredChar && c == SpriteData.ignoredChar) {
                        continue;
                    }
                    if (c == ' ') {
                        width += this.getScaledSize();
                        continue;
                    }
                    if (c == '\n') {
                        if (width > SpriteData.anchorWidth) {
                            SpriteData.anchorWidth = width;
                        }
                        SpriteData.anchorHeight += this.getScaledHeight();
                        SpriteData.anchorHeight += this.getScaledWidth();
                        width = 0;
                        continue;
                    }
                    if (c == '\u0001') {
                        ++i;
                        continue;
                    }
                    if (c != '\u0002') {
                        continue;
                    }
                    // the next character holds a raw glyph index
                    char code;
                    if (fromString != 0) {
                        code = s.charAt(i + 1);
                    }
                    else {
                        code = array[i + 1];
                    }
                    ++i;
                    glyph = code;
                }
                width += this.getScaledValue(glyph) + this.getScaledOffset();
                Math.abs(0);
                if (bold) {
                    ++width;
                }
            }
        }
        if (width > SpriteData.anchorWidth) {
            SpriteData.anchorWidth = width;
        }
        if (SpriteData.anchorWidth > 0) {
            SpriteData.anchorWidth -= this.getScaledOffset();
        }
    }
    
    public final void getBounds(final int[] array, final int frame, final int module, final int flags) {
        if (GameSettings.useModuleBounds) {
            int transform = this.alphaData[this.frameOffsets[frame] + module] & 0xF;
            if ((flags & 0x1) != 0x0) {
                transform = ((transform & 0xFFFFFFF8) | SpriteData.flipXMap[transform & 0x7]);
            }
            if ((flags & 0x2) != 0x0) {
                transform = ((transform & 0xFFFFFFF8) | SpriteData.flipYMap[transform & 0x7]);
            }
            if ((flags & 0x4) != 0x0) {
                transform = ((transform & 0xFFFFFFF8) | SpriteData.rotateMap[transform & 0x7]);
            }
            int moduleId = this.getFrameValue(frame, module);
            int offsetX = this.getSpacing(frame, module);
            int offsetY = this.getFrameIdAt(frame, module);
            if ((flags & 0x1) != 0x0) {
                offsetX = -offsetX;
            }
            if ((flags & 0x2) != 0x0) {
                offsetY = -offsetY;
            }
            if ((flags & 0x4) != 0x0) {
                final int rotated = offsetY;
                offsetY = offsetX;
                offsetX = -rotated;
            }
            this.computeBounds(array, moduleId, offsetX, offsetY, transform, false);
        }
        else {
            SpriteData.boundsLeft = Integer.MAX_VALUE;
            SpriteData.boundsTop = Integer.MAX_VALUE;
            SpriteData.boundsRight = Integer.MIN_VALUE;
            SpriteData.boundsBottom = Integer.MIN_VALUE;
            SpriteData.clipMode = 1;
            this.drawFrame(null, frame, module, 0, 0, flags);
            SpriteData.clipMode = 0;
            array[0] = SpriteData.boundsLeft;
            array[1] = SpriteData.boundsTop;
            array[2] = SpriteData.boundsRight;
            array[3] = SpriteData.boundsBottom;
        }
    }
    
    public final void loadGlyphs(final short[] array) {
        final short count = array[0];
        this.charMapSize = count;
        this.charMap = new short[count][];
        int pos = 1;
        for (int i = 0; i < this.charMapSize; ++i) {
            this.charMap[i] = new short[2];
            this.charMap[i][0] = array[pos++];
            this.charMap[i][1] = array[pos++];
        }
        // extra entries appended to existing glyphs
        while (pos < array.length) {
            final short glyph = array[pos++];
            final short pairs = array[pos++];
            final short[] entry = new short[(pairs << 1) + 2];
            entry[0] = this.charMap[glyph][0];
            entry[1] = this.charMap[glyph][1];
            for (int j = 0; j < pairs; ++j) {
                entry[2 + (j << 1)] = array[pos++];
                entry[3 + (j << 1)] = array[pos++];
            }
            this.charMap[glyph] = entry;
        }
        this.baseYOffset = -this.getFrameRectY(0, 0);
        this.baseWidth = this.getFrameRectY(0, 1) + this.baseYOffset;
        this.baseHeight = this.getFrameRectY(0, 2) - this.getFrameRectY(0, 1);
        this.baseSize = this.getFrameRectX(this.lookupCharValue(32), 0);
    }
    
    public final int[] renderFrame(final int frame, final int color, final int[] target, final int option, final int flags) {
        int frameWidth = this.getFrameWidth(frame);
        int frameHeight = this.getFrameHeight(frame);
        int frameLeft = this.getFrameLeft(frame);
        int frameTop = this.getFrameTop(frame);
        if ((flags & 0x1) != 0x0) {
            frameLeft = -frameLeft - frameWidth;
        }
        if ((flags & 0x2) != 0x0) {
            frameTop = -frameTop - frameHeight;
        }
        int originX;
        if ((flags & 0x4) != 0x0) {
            originX = -frameTop - frameHeight;
        }
        else {
            originX = frameLeft;
            frameLeft = frameTop;
        }
        int offsetX = -originX;
        int offsetY = -frameLeft;
        if (GameSettings.useScaling && GameUtil.hasEffect(18)) {
            final int scaleX = GameUtil.getZoomX();
            final int scaleY = GameUtil.getZoomY();
            frameWidth = frameWidth * scaleX / 100;
            frameHeight = frameHeight * scaleY / 100;
            offsetX = scaleX * offsetX / 100;
            offsetY = offsetY * scaleY / 100;
        }
        final int pixelCount = frameWidth * frameHeight;
        int[] result;
        if (frameWidth == 0 || frameHeight == 0) {
            result = null;
        }
        else {
            final int[] pixels = new int[pixelCount];
            final int savedPalette = this.activePalettes[0];
            this.activePalettes[0] = color;
            if (GameSettings.useSoftwareRender) {
                if (!GameSettings.softwareRenderReady) {
                    GameUtil.reportError();
                }
                setGraphics(pixels, frameWidth, frameHeight, 2);
                this.paintFrame(GameUtil.graphics, frame, offsetX, offsetY, flags);
                setGraphics(null, 0, 0, 2);
                SpriteData.initialized = true;
            }
            else {
                int bufferWidth;
                int bufferHeight;
                if ((flags & 0x4) != 0x0) {
                    bufferWidth = frameHeight;
                    bufferHeight = frameWidth;
                }
                else {
                    bufferWidth = frameWidth;
                    bufferHeight = frameHeight;
                }
                final CanvasWrapper canvasWrapper = CanvasWrapper.fromSize(bufferWidth, bufferHeight);
                final CanvasDrawer source = canvasWrapper.getSource();
                source.setColor(0xFFFF00FF);
                source.fillRect(0, 0, bufferWidth, bufferHeight);
                this.paintFrame(source, frame, offsetX, offsetY, flags);
                if ((flags & 0x4) != 0x0) {
                    GameUtil.prepareRotatedCopy();
                    GameUtil.finishRotatedCopy();
                }
                GameUtil.getImageRgb(canvasWrapper, pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);
                final int transparentColor = GameUtil.getTransparentColor();
                // replace the transparent key color with magenta and remember whether any was found
                int index = pixelCount;
                int found = 0;
                while (index > 0) {
                    int matched = found;
                    if ((pixels[--index] & 0xFFFFFF) == transparentColor) {
                        pixels[index] = 16711935;
                        matched = 1;
                    }
                    found = matched;
                }
                SpriteData.initialized = (found != 0);
            }
            this.activePalettes[0] = savedPalette;
            result = pixels;
        }
        return result;
    }
    
    public final short[] layoutText(final String s, final int maxWidth, final boolean option) {
        if (SpriteData.breakBuffer == null) {
            SpriteData.breakBuffer = new short[GameSettings.lineBufferSize];
        }
        final int length = s.length();
        short lineStart = 0;
        short pos = 1;
        int lineHeight = this.baseWidth;
        short lastSpace = 0;
        boolean spaceBold = this.bold;
        boolean spaceLocked = this.isLocked;
        int spacePalette = this.activePalettes[0];
        int afterSpace = 0;
        short wordWidth = 0;
        boolean curBold = this.bold;
        boolean curLocked = this.isLocked;
        int curPalette = this.activePalettes[0];
        int lineStyle = 0;
        if (GameSettings.useLineStyles) {
            if (curPalette >= 4095) {
                GameUtil.reportError();
            }
            lineStyle = (curLocked ? 8192 : 0) | (curPalette & 0xFFF | (curBold ? 4096 : 0));
        }
        short lineWidth = 0;
        // each line stores start, length, width, height and, with line styles, its style
        for (int index = 0; index < length; ++index) {
            char c = s.charAt(index);
            int glyphWidth = this.getScaledValue(this.lookupCharValue(c));
            this.lookupCharValue(c);
            int charHeight = this.getScaledWidth();
            if (lineHeight >= charHeight) {
                charHeight = lineHeight;
            }
            if (c != ' ' && (!GameSettings.useIgnoredChar || c != SpriteData.ignoredChar)) {
                if (GameSettings.useEscapeCodes && c == '\\') {
                    ++index;
                    final char code = s.charAt(index);
                    if (code == '^') {
                        curBold = !curBold;
                        lineHeight = charHeight;
                    }
                    else {
                        if (GameSettings.useLineStyles) {
                            if (code == '_') {
                                curLocked = !curLocked;
                                lineHeight = charHeight;
                                continue;
                            }
                            final int palette = (code & 0xFF) - 48;
                            if (palette < this.paletteCount) {
                                curPalette = palette;
                            }
                        }
                        lineHeight = charHeight;
                    }
                }
                else if (c == '\n') {
                    SpriteData.breakBuffer[pos++] = lineStart;
                    SpriteData.breakBuffer[pos++] = (short)(index - lineStart);
                    SpriteData.breakBuffer[pos++] = lineWidth;
                    SpriteData.breakBuffer[pos++] = (short)charHeight;
                    lineStart = (short)(index + 1);
                    lineHeight = this.baseWidth;
                    if (GameSettings.useLineStyles) {
                        SpriteData.breakBuffer[pos++] = (short)lineStyle;
                        if (curPalette >= 4095) {
                            GameUtil.reportError();
                        }
                        lineStyle = curPalette & 0xFFF | (curBold ? 4096 : 0) | (curLocked ? 8192 : 0);
                    }
                    afterSpace = 0;
                    lineWidth = 0;
                }
                else {
                    if (c < ' ') {
                        if (c == '\u0001' || c != '\u0002') {
                            if (c == '\u0001') {
                                ++index;
                            }
                            lineHeight = charHeight;
                            continue;
                        }
                        c = s.charAt(++index);
                        glyphWidth = this.getScaledValue(c);
                    }
                    int advance;
                    if (c == ' ') {
                        advance = this.getScaledSize();
                    }
                    else {
                        advance = this.getScaledOffset() + glyphWidth;
                    }
                    if (curBold) {
                        ++advance;
                    }
                    wordWidth = (short)((short)advance + wordWidth);
                    lineWidth += (short)advance;
                    if (lineWidth > maxWidth) {
                        // no space on this line yet: break inside the word
                        int noSpace;
                        if (afterSpace == 0) {
                            noSpace = 1;
                        }
                        else {
                            noSpace = 0;
                        }
                        int extra = 0;
                        short width;
                        if (noSpace != 0) {
                            width = (short)(lineWidth - (short)advance);
                            lastSpace = 0;
                            --index;
                            wordWidth = 0;
                            extra = 1;
                        }
                        else {
                            width = (short)(lineWidth - (short)this.getScaledSize());
                            index = lastSpace;
                        }
                        SpriteData.breakBuffer[pos++] = lineStart;
                        SpriteData.breakBuffer[pos++] = (short)(extra + (index - lineStart));
                        SpriteData.breakBuffer[pos++] = (short)(width - wordWidth);
                        SpriteData.breakBuffer[pos++] = (short)charHeight;
                        if (noSpace != 0) {
                            wordWidth = 0;
                            spacePalette = curPalette;
                            spaceLocked = curLocked;
                        }
                        else {
                            curBold = spaceBold;
                        }
                        if (GameSettings.useLineStyles) {
                            SpriteData.breakBuffer[pos++] = (short)lineStyle;
                            if (curPalette >= 4095) {
                                GameUtil.reportError();
                            }
                            lineStyle = (spaceLocked ? 8192 : 0) | (spacePalette & 0xFFF | (curBold ? 4096 : 0));
                            curPalette = spacePalette;
                            curLocked = spaceLocked;
                        }
                        lineStart = (short)(index + 1);
                        lineHeight = this.baseWidth;
                        lineWidth = 0;
                        afterSpace = 0;
                        spaceBold = curBold;
                    }
                    else {
                        lineHeight = charHeight;
                    }
                }
            }
            else {
                if (!GameSettings.useIgnoredChar || c == ' ') {
                    lineWidth += (short)this.getScaledSize();
                }
                lastSpace = (short)index;
                if (GameSettings.useLineStyles) {
                    spacePalette = curPalette;
                    spaceLocked = curLocked;
                }
                if (lineWidth > maxWidth) {
                    if (!GameSettings.useIgnoredChar || s.charAt(lastSpace) == ' ') {
                        lineWidth -= (short)this.getScaledSize();
                    }
                    SpriteData.breakBuffer[pos++] = lineStart;
                    SpriteData.breakBuffer[pos++] = (short)(lastSpace - lineStart);
                    SpriteData.breakBuffer[pos++] = lineWidth;
                    SpriteData.breakBuffer[pos++] = (short)charHeight;
                    if (GameSettings.useLineStyles) {
                        SpriteData.breakBuffer[pos++] = (short)lineStyle;
                        if (curPalette >= 4095) {
                            GameUtil.reportError();
                        }
                        lineStyle = (spaceLocked ? 8192 : 0) | (spacePalette & 0xFFF | (curBold ? 4096 : 0));
                        curPalette = spacePalette;
                        curLocked = spaceLocked;
                    }
                    lineStart = (short)((short)(lastSpace - lineStart + 1) + lineStart);
                    lineHeight = this.baseWidth;
                    lineWidth = 0;
                    wordWidth = 0;
                    spaceBold = curBold;
                    afterSpace = 0;
                }
                else {
                    wordWidth = 0;
                    spaceBold = curBold;
                    afterSpace = 1;
                    lineHeight = charHeight;
                }
            }
        }
        SpriteData.breakBuffer[pos++] = lineStart;
        SpriteData.breakBuffer[pos++] = (short)(s.length() - lineStart);
        SpriteData.breakBuffer[pos++] = lineWidth;
        SpriteData.breakBuffer[pos++] = (short)lineHeight;
        if (GameSettings.useLineStyles) {
            SpriteData.breakBuffer[pos++] = (short)lineStyle;
        }
        SpriteData.breakBuffer[0] = (short)(pos / getShiftBits());
        return SpriteData.breakBuffer;
    }
    
    public final int getSpacing(final int frame, final int module) {
        return this.getPrimaryIndex(this.frameOffsets[frame] + module);
    }
    
    public final void drawTile(final int frame, final int palette, final int flags) {
        this.buildCacheFrames(palette, frame, frame, false);
    }
}

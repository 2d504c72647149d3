package com.solsatra.android.GAND.GloftASC3.S800x480;

import java.lang.reflect.Array;

public final class SpriteData
{

/****************************    VARS    ***************************************/
	// shared decode buffers
	private static int[]	tempIntBuffer;
	private static byte[]	tempByteBuffer;

	private byte			cacheRaw[];
	private int				cacheInts[];

	public int				flags;
	public int				palettes[][][];
	private int[]			activePalettes;
	private int				drawFlags;

	// encode format
	private short			encodeFormat;
	/**
	 * These arrays are indexed by palette and hold the index mask and the run-length shift used by
	 * the 64-color RLE formats.
	 */
	private int				frameOffsets2[];
	private int				cacheIndex2[];

	private short			charMap[][];
	private short			charMapSize;

	/**
	 * A value below 0 disables scaling in getScaledValue.
	 */
	private int				scaleFactor = -1;

	/** Decodes a given sprite module into a raw array. <br>
	  * modid: Module index to decode. <br>
	  * Returns the shared temp int array on success, <b>null</b> on error. <br>
	  */
	private int[] decodeImage(int modid) {

		if (Config.useCreateRGB == false) {
			ErrorHandler.log("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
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

		if ((Config.useCreateRGB & true) == true) {
			if (tempIntBuffer == null)
				tempIntBuffer= new int[Config.tmpBufferSize];

			// The module must fit in the shared buffer sized by Config.tmpBufferSize. A larger
			// module is reported through ErrorHandler.onError.
			if (size > tempIntBuffer.length) {
				new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_int.length (")
								.append(width).append(" x ").append(height)
								.append(" = ").append(size).append(" > ")
								.append(tempIntBuffer.length)
								.append(")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
				ErrorHandler.onError();
			}
		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[Config.tmpBufferSize];

			if (size >  tempByteBuffer.length) {
				new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_byte.length (")
								.append(width).append(" x ").append(height)
								.append(" = ").append(size).append(" > ")
								.append(tempByteBuffer.length)
								.append(")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
				ErrorHandler.onError();
			}
		}

		// get the palette
		if ((Config.useCreateRGB & true) == true) {
			// When palette override is enabled, flag 16384 is set and draw flag 16 is clear, every
			// module uses the first active palette. If that palette is null, the module's own
			// palette is used instead.
			if (Config.usePaletteOverride && (flags & 16384) != 0 && (drawFlags & 16) == 0)
				internalPalette = (int[])getPaletteData(palette, activePalettes[0]);

			if (internalPalette == null) {
				internalPalette = (int[])getPaletteData(palette,activePalettes[palette]);
			}

			// palette is NULL -> quit
			if (internalPalette == null)
				return null;
		}

		if (Config.useEncodeI64RLE && encodeFormat == 25840) { // ENCODE_FORMAT_I64RLE
			for (int x,repeat=0;i < size;) {
				x = (int)data[Pix_offset++] & 0xFF;

				// get the color
				if ((Config.useCreateRGB & true) == true)
					color_int = internalPalette[((int)x & frameOffsets2[palette])];
				else
					color_byte = (byte)((int)x & frameOffsets2[palette]);

				// get the consecutive repeat of the color
				repeat = ((int)x >> cacheIndex2[palette]);

				// The high bits give extra repeats, so a run always writes repeat + 1 pixels. For
				// example, with a mask of 0x3F and a shift of 6, byte 0xC5 gives palette index 5
				// written four times.
				while (repeat-- >= 0) {
					if ((Config.useCreateRGB & true) == true)
						tempIntBuffer[i++]  = color_int;
					else
						tempByteBuffer[i++] = color_byte;
				}
			}

		} else if (Config.useEncodeI127RLE && encodeFormat == 10225) {	// ENCODE_FORMAT_I127RLE
			for (int x,repeat=0;i < size;) {
				x = (int)data[Pix_offset++] & 0xFF;

				// values above 127 start a run of one repeated color
				if (x > 127)
				{
					int colorIndex = (int)data[Pix_offset++] & 0xFF;

					if ((Config.useCreateRGB & true) == true)
						color_int  = internalPalette[colorIndex];
					else
						color_byte = (byte)colorIndex;

					// A byte of 128 starts an empty run but still consumes its color byte. For
					// example, 0x83 0x05 writes index 5 three times.
					for (repeat = (x - 128); repeat-- > 0;) {
						if ((Config.useCreateRGB & true) == true)
							tempIntBuffer[i++] = color_int;
						else
							tempByteBuffer[i++] = color_byte;
					}
				}
				// single pixel
				else {
					if ((Config.useCreateRGB & true) == true)
						tempIntBuffer[i++]  = internalPalette[x];
					else
						tempByteBuffer[i++] = (byte)x;
				}
			}

		} else if (Config.useEncodeI256RLE && encodeFormat == 22258) {		// ENCODE_FORMAT_I256RLE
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
							if ((Config.useCreateRGB & true) == true)
								tempIntBuffer[++pos] = internalPalette[data[++p_temp] & 0xFF];
							else
								tempByteBuffer[++pos] = data[++p_temp];
						} while (--repeat > 0);
					} else {
						int repeat = x;

						if ((Config.useCreateRGB & true) == true)
							color_int = internalPalette[data[++p_temp] & 0xFF];
						else
							color_byte = data[++p_temp];

						do {
							if ((Config.useCreateRGB & true) == true)
								tempIntBuffer[++pos] = color_int;
							else
								tempByteBuffer[++pos] = color_byte;
						} while (--repeat > 0);
					}
				} while (pos < last);
			}

		} else if (Config.useEncodeI16 && encodeFormat == 5632) {	// ENCODE_FORMAT_I16
			// 4 bits per pixel, first pixel is the upper 4 bits
			for (int x,i_aux2=(((size & 1) != 0 ? 2 : 0) + size) >> 1; --i_aux2 >= 0;) {
				// The byte is sign-extended, and the & 15 masks keep both indices in 0..15.
				x = data[Pix_offset++];

				if ((Config.useCreateRGB & true) == true) {
					tempIntBuffer[i++] = internalPalette[(x >> 4) & 15];
					tempIntBuffer[i++] = internalPalette[x & 15];
				} else {
					tempByteBuffer[i++] = (byte)((x >> 4) & 15);
					tempByteBuffer[i++] = (byte)(x & 15);
				}
			}

		} else if (Config.useEncodeI4 && encodeFormat == 1024) {	// ENCODE_FORMAT_I4
			// 2 bits per pixel, first pixel is the most significant 2 bits
			for (int x,i_aux2=(((size & 3) != 0 ? 4 : 0) + size) >> 2; --i_aux2 >= 0;) {
				x = data[Pix_offset++];

				if ((Config.useCreateRGB & true) == true) {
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

		} else if (Config.useEncodeI2 && encodeFormat == 512) {	// ENCODE_FORMAT_I2
			// 1 bit per pixel, first pixel is the most significant bit
			for (int m,i_aux2=(((size & 7) != 0 ? 8 : 0) + size) >> 3; --i_aux2 >= 0;) {
				m = data[Pix_offset++];

				if ((Config.useCreateRGB & true) == true) {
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

		} else if (Config.useEncodeI256 && encodeFormat == 22018) {	// ENCODE_FORMAT_I256
			// one byte per pixel, used directly as palette index
			for (; i < size; i++, Pix_offset++) {
				if ((Config.useCreateRGB & true) == true) {
					tempIntBuffer[i] = internalPalette[((int)data[Pix_offset]) & 255];
				} else {
					tempByteBuffer[i] = data[Pix_offset];
				}
			}

		} else if (Config.useEncodeA256I256 && encodeFormat == -23198) {	// ENCODE_FORMAT_A256_I256
			// alpha byte followed by palette index for each pixel
			for (int x,w2=size,p_temp=Pix_offset; --w2 >= 0;) {
				if ((Config.useCreateRGB & true) == true) {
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

		} else if (Config.useEncodeA256I64RLE && encodeFormat == -22976) {		// ENCODE_FORMAT_A256_I64RLE
			int p_temp = Pix_offset;

			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[p_temp++] & 0xFF;

				// get the color
				if ((Config.useCreateRGB & true) == true)
					color_int = internalPalette[(x & frameOffsets2[palette])];
				else
					color_byte = (byte)(x & frameOffsets2[palette]);

				// get the consecutive repeat of the color
				repeat = (x >> cacheIndex2[palette]);

				while (repeat-- >= 0) {
					if ((Config.useCreateRGB & true) == true)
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
						if ((Config.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((Config.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		} else if (Config.useEncodeA256I127RLE && encodeFormat == -24281) {	// ENCODE_FORMAT_A256_I127RLE
			int p_temp = Pix_offset;

			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[p_temp++] & 0xFF;

				// values above 127 start a run of one repeated color
				if (x > 127) {
					int colorIndex = data[p_temp++] & 0xFF;

					if ((Config.useCreateRGB & true) == true)
						color_int = internalPalette[colorIndex];
					else
						color_byte = (byte)colorIndex;

					for (repeat = (x - 128); repeat-- > 0;) {
						if ((Config.useCreateRGB & true) == true)
							tempIntBuffer[i++] = color_int;
						else
							tempByteBuffer[i++] = color_byte;
					}
				}
				// single pixel
				else {
					if ((Config.useCreateRGB & true) == true)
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
						if ((Config.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((Config.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		} else if (Config.useEncodeA256I256RLE && encodeFormat == -23978) {		// ENCODE_FORMAT_A256_I256RLE
			// first pass: colors
			for (int x,repeat; i < size;) {
				x = data[Pix_offset++] & 0xFF;

				// values above 127 start a run of single pixels
				if (x > 127) {
					repeat = x - 128;

					while (repeat-- > 0) {
						if ((Config.useCreateRGB & true) == true)
							tempIntBuffer[i++] = internalPalette[data[Pix_offset++] & 0xFF];
						else
							tempByteBuffer[i++] = data[Pix_offset++];
					}
				}
				// run of one repeated color
				else {
					if ((Config.useCreateRGB & true) == true)
						color_int = internalPalette[data[Pix_offset++] & 0xFF];
					else
						color_byte = data[Pix_offset++];

					repeat = x;

					while (repeat-- > 0) {
						if ((Config.useCreateRGB & true) == true)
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
						if ((Config.useCreateRGB & true) == true) {
							tempIntBuffer[i] = (alpha << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
							i++;
						}
					}

					continue;
				}

				if ((Config.useCreateRGB & true) == true) {
					tempIntBuffer[i] = (x << 24) | (tempIntBuffer[i] & 0x00FFFFFF);
					// Next pixel
					i++;
				}
			}

		}  else {
			switch (encodeFormat) {
			case 10225:
				ErrorHandler.log("    -. ENCODE_FORMAT_I127RLE");
				break;
			case 22258:
				ErrorHandler.log("    -. ENCODE_FORMAT_I256RLE");
				break;
			case 22018:
				ErrorHandler.log("    -. ENCODE_FORMAT_I256");
				break;
			case 5632:
				ErrorHandler.log("    -. ENCODE_FORMAT_I16");
				break;
			case 1024:
				ErrorHandler.log("    -. ENCODE_FORMAT_I4");
				break;
			case 512:
				ErrorHandler.log("    -. ENCODE_FORMAT_I2");
				break;
			case -23198:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I256");
				break;
			case -23978:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case -24281:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case -24280:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I128");
				break;
			case 25840:
				ErrorHandler.log("    -. ENCODE_FORMAT_I64RLE");
				break;
			case -22976:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case 933:
				ErrorHandler.log("    -. ENCODE_FORMAT_A8_I32");
				break;
			case 1443:
				ErrorHandler.log("    -. ENCODE_FORMAT_A32_I8");
				break;
			case -24476:
				ErrorHandler.log("    -. ENCODE_FORMAT_A256_I64");
				break;
			default:
				break;
			}

			new StringBuffer().append("ERROR : sprite encoding for ")
							.append(Integer.toHexString(encodeFormat))
							.append(" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration")
							.toString();
			ErrorHandler.onError();
		}

		return tempIntBuffer;
	}

	private int lookupCharValue(int i) {
		int l = 0;

		if (charMap == null)
			ErrorHandler.log("ERROR: _pMapCharInt and _pMapCharShort are null!!! Did you set the Char Map?");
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
		if (!Config.useScaling || scaleFactor < 0) {
			return getFrameRectX(i, 0);
		}
		return getFrameRectX(i, 0) * scaleFactor >> 8;
	}

	private void allocatePalettes(int count) {
		// Only the first call allocates, so a later call ignores count. The rows are count by
		// Config.maxPalettes, and each entry starts as null.
		if (palettes == null) {
			int[] dims = {count, Config.maxPalettes};
			palettes = (int[][][])Array.newInstance(int[].class, dims);
		}
	}
}

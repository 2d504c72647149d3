package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Module pixel data for one sprite. Decoding writes into static buffers that are shared across all
 * sprites.
 */
public final class SpriteData {

    private static int[] indexTable;
    private static byte[] rawBytes;
    private static int[] sharedInts;

    private short[][] moduleFrames;
    private int currentFrame;
    public int flags;
    private int[] activePalettes;
    private int frameRect;
    private short encodeFormat;
    private int[] frameOffsets2;
    private int[] cacheIndex2;
    private int baseSize;
    private int scaleFactor = -1;

    /**
     * Decodes one module of width x height pixels from data at offset into a static scratch
     * buffer. That is indexTable as ARGB ints when Config.useIntPixelBuffer is set, otherwise
     * rawBytes as palette indices. The buffers are shared by every instance, so the next call
     * overwrites the result.
     */
    private boolean decodeModule(final int module, final byte[] data, int offset, final int width, final int height) {
        int pos = 0;
        int size = width * height;
        final boolean useInts = Config.useIntPixelBuffer;
        if (useInts) {
            // The buffer is allocated once at Config.tmpBufferSize and never grown.
            if (SpriteData.indexTable == null) {
                SpriteData.indexTable = new int[Config.tmpBufferSize];
            }
            if (size > SpriteData.indexTable.length) {
                new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_int.length (").append(width).append(" x ").append(height).append(" = ").append(size).append(" > ").append(SpriteData.indexTable.length).append(")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
                ErrorHandler.reportError();
            }
        }
        else {
            if (SpriteData.rawBytes == null) {
                SpriteData.rawBytes = new byte[Config.tmpBufferSize];
            }
            if (size > SpriteData.rawBytes.length) {
                new StringBuffer().append("DecodeImage_Algorithm: Module WxH > temp_byte.length (").append(width).append(" x ").append(height).append(" = ").append(size).append(" > ").append(SpriteData.rawBytes.length).append(")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!").toString();
                ErrorHandler.reportError();
            }
        }
        int[] palette = null;
        if (useInts) {
            // Bit 0x4000 of flags, with bit 0x10 of frameRect clear, makes every module use
            // palette 0 instead of its own.
            if (Config.usePaletteOverride && (this.flags & 0x4000) != 0x0 && (this.frameRect & 0x10) == 0x0) {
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
        if (Config.useEncodeFormatI64RLE && this.encodeFormat == 25840) {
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
        else if (Config.useEncodeFormatI127RLE && this.encodeFormat == 10225) {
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
        else if (Config.useEncodeFormatI256RLE && this.encodeFormat == 22258) {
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
        else if (Config.useEncodeFormatI16 && this.encodeFormat == 5632) {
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
        else if (Config.useEncodeFormatI4 && this.encodeFormat == 1024) {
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
        else if (Config.useEncodeFormatI2 && this.encodeFormat == 512) {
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
        else if (Config.useEncodeFormatI256 && this.encodeFormat == 22018) {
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
        else if (Config.useEncodeFormatA256I256 && this.encodeFormat == -23198) {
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
        else if (Config.useEncodeFormatA256I64RLE && this.encodeFormat == -22976) {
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
        else if (Config.useEncodeFormatA256I127RLE && this.encodeFormat == -24281) {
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
        else if (Config.useEncodeFormatA256I256RLE && this.encodeFormat == -23978) {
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
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A8_I32");
            	    break;
            	case 1443:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A32_I8");
            	    break;
            	case 1024:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I4");
            	    break;
            	case 5632:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I16");
            	    break;
            	case 10225:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I127RLE");
            	    break;
            	case 22258:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I256RLE");
            	    break;
            	case 512:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I2");
            	    break;
            	case 25840:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I64RLE");
            	    break;
            	case 22018:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_I256");
            	    break;
            	case -23198:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I256");
            	    break;
            	case -24476:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I64");
            	    break;
            	case -24280:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I128");
            	    break;
            	case -22976:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I64RLE");
            	    break;
            	case -24281:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I127RLE");
            	    break;
            	case -23978:
            	    ErrorHandler.log("    -. ENCODE_FORMAT_A256_I256RLE");
            	    break;
            	default:
            	    break;
            }

            // An unsupported format logs its name and reports an error; the method still falls
            // through to return true.
            new StringBuffer().append("ERROR : sprite encoding for ").append(Integer.toHexString(this.encodeFormat)).append(" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration").toString();
            ErrorHandler.reportError();
        }
        return true;
    }

    public static final int[] copyIntArray(final int[] array) {
        return copyInts(array);
    }

    private int getFrame() {
        // Returns -1 when the frame cache is disabled.
        return Config.useFrameCache ? this.currentFrame : -1;
    }

    private int getSlotCount() {
        if (Config.useFrameCache && this.moduleFrames != null) {
            // A cache array whose length is not frameCacheSize counts every slot. Otherwise
            // trailing null slots are dropped but inner ones are counted: with size 4 and [a,
            // null, b, null] this returns 3.
            if (this.moduleFrames.length != Config.frameCacheSize) {
                return this.moduleFrames.length;
            }
            int n;
            for (n = Config.frameCacheSize - 1; n >= 0 && this.moduleFrames[n] == null; --n) {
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
        return (Config.useScaling && this.scaleFactor >= 0) ? (this.baseSize * this.scaleFactor >> 8) : this.baseSize;
    }

    
    private int getScaledOffset() {
        return (Config.useScaling && this.scaleFactor >= 0) ? (this.scaleFactor * 0 >> 8) : 0;
    }

    
    private static int getShiftBits() {
        return Config.useWideShift ? 5 : 4;
    }

}

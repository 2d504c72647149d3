package com.solsatra.android.GAND.GloftASC3.S800x480;

import java.lang.reflect.Array;

// This file holds part of the sprite data class. This part reads palettes and module data from
// byte arrays, handles palette lookups and exposes small accessors for frame and cache data.
public final class SpriteData {
    /**
     * This is shared by all sprites. cacheFrameModules clears it while it runs and restores it
     * afterwards.
     */
    public static boolean checksDisabled;
    private int moduleCount;
    private short[] frameOffsets;
    private byte[] frameModuleData;
    private short[] frameXWideA;
    private short[] boneIndex;
    private byte[] frameAByte;
    private byte[] colorData;
    private byte[] cacheRaw;
    private int[] cacheInts;
    private byte[][] chunkData;
    public int flags;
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
    private short[] frameRectWShort;
    private short[] attributeShorts;
    private byte[] frameRectXByte;
    private byte[] attributeBytes;
    private short[] colorIndex;
    private byte[] frameRectExtra;
    private short[] frameRectSizes;
    private byte[] soundData;
    private short[] eventIndex;
    private short[] originYShorts;
    private byte[] originXBytes;
    private byte[] originYBytes;
    private byte[] edgeBits;
    private byte[] moduleFlagBytes;
    private int[] edgeValues;
    private byte[][] frameData;
    /**
     * This holds the selected palette of each group.
     */
    private int[] activePalettes;
    private boolean hasTransparency;
    private boolean alphaOnly;
    private int drawFlags;
    private short encodeFormat;
    private int[] frameOffsets2;
    private int[] cacheIndex2;
    private int[][][] cacheInts1;
    private CanvasWrapper[][] cachedSprites;
    private CanvasWrapper[][][] cachedFrameImages;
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
                for (int palette = 0; palette < getFormatValue(group); palette++) {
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

    private void allocateEdgeData(int count) {
        // The arrays are allocated only once. A later call with a different count keeps the old
        // sizes.
        if (this.edgeBits == null) {
            this.edgeBits = new byte[count];
            for (int index = 0; index < count; index++) {
                this.edgeBits[index] = 0;
            }
        }
        if (this.edgeValues == null) {
            this.edgeValues = new int[count];
        }
    }

    /*
     * get pixel colors of target palette
     */
    private Object getPaletteData(int j, int i) {
        int[] iArr = null;
        int i5 = 0;
        // This returns null for an out-of-range palette or when no data is loaded.
        if (i >= 0 && i < getFormatValue(j)) {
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
        int[] paletteInt = this.renderGlyph(j, i, null, 2, 0);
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

    private int getModuleFlagByte(int index) {
        // This returns 0 when no module flag bytes are loaded. Otherwise the byte is returned
        // signed.
        return this.moduleFlagBytes == null ? 0 : (int) this.moduleFlagBytes[index];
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
        int count = getFrameByte(frame);
        for (int index = 0; index < count; index++) {
            cacheModule(0, getFrameValue(frame, index), -1);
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
        // The result is unsigned (0..255). frameOffsets[frame] is where that frame's bytes begin.
        return this.frameModuleData[this.frameOffsets[frame] + index] & 0xff;
    }
}

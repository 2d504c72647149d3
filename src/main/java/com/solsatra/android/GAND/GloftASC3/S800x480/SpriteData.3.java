package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class SpriteData {
    private int moduleCount;
    public int flags;
    public int[][][] palettes;
    public int paletteCount;
    private short[] offsetX;
    private short[] offsetY;
    private short[] frameRectWShort;
    private short[] attributeShorts;
    private byte[] frameRectXByte;
    private byte[] attributeBytes;
    private short[] moduleData;
    private short[] clipIndex;
    private byte[] edgeBits;
    private byte[] extraData;
    private int[] moduleColors;
    private int[] activePalettes;
    private boolean hasTransparency;
    private boolean alphaOnly;
    private int drawFlags;
    private int[][][] cacheInts2;
    private FrameImage[][] cachedSprites;
    private int[][][] cachedModules;
    private int cacheIndex = -1;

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
                this.cachedSprites = new FrameImage[this.paletteCount][];
            }
            if (this.cachedSprites[frameIndex] == null) {
                this.cachedSprites[frameIndex] = new FrameImage[this.moduleCount];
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
                        GameUtil.assertFailed();
                    }
                } else if ((data[position] & 0xff) == 0x0) {
                    ++position;
                    useModuleId = false;
                    isRefAttr = true;
                    isRef = true;
                } else {
                    new StringBuffer("Invalid module type : ").append((data[position] & 0xff)).append("   module #")
                            .append(i).toString();
                    GameUtil.assertFailed();
                }

                if (GameSettings.extendedModuleTypes) {
                    // An edge flag on the module suppresses the 4-byte value even for types that
                    // request it.
                    if (this.isEdgeFlagSet(i)) {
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
        for (int index0 = 0; index0 < getFormatValue(frameCount); ++index0) {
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
                GameUtil.assertFailed();
            }

            // Reports a known format ID whose support flag is off. 12803 is reported
            // unconditionally.
            if (paletteFormat == -30584) {
                if (!GameSettings.format8888Supported) {
                    GameUtil.assertFailed();
                }
            } else if (paletteFormat == -30712) {
                if (!GameSettings.format0888Supported) {
                    GameUtil.assertFailed();
                }
            } else if (paletteFormat == 17476) {
                if (!GameSettings.format4444Supported) {
                    GameUtil.assertFailed();
                }
            } else if (paletteFormat == 21781) {
                if (!GameSettings.format1555Supported) {
                    GameUtil.assertFailed();
                }
            } else if (paletteFormat == 25861) {
                if (!GameSettings.format565Supported) {
                    GameUtil.assertFailed();
                }
            } else if (paletteFormat == 12803) {
                GameUtil.assertFailed();
            }
        }

        return offset;
    }

    public static final int getFrameValue(short[] frameData, int index) {
        // Reads element 3 of record index, each record being getShiftBits() shorts long.
        return frameData[getShiftBits() * index + 3];
    }

    private void setPalette(int paletteHandle, int index, int[] values) {
        // With the single-image flag, the palette is only bounds-checked and an error is logged;
        // nothing is stored.
        if (GameSettings.singleImageForAllModules && (this.flags & 0x20000000) != 0) {
            if (index >= this.paletteCount) {
                GameUtil.assertFailed();
            }

            GameUtil.logError("SetPalette sprite_useSingleImageForAllModules is not supported");
        } else {
            if (this.palettes == null) {
                GameUtil.assertFailed();
            }

            if (index < 0) {
                new StringBuffer("SetPalette: Palette Index to set is invalid: ").append(index).toString();
                GameUtil.assertFailed();
            }

            if (index >= this.palettes[0].length) {
                new StringBuffer("SetPalette: Palette Index to set is invalid: ").append(index).toString();
                GameUtil.assertFailed();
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
                    this.cachedSprites[this.activePalettes[0]][moduleIndex] = (FrameImage) frame;
                }
            }
        }
    }
}

package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

public final class SpriteData {

    public static final int DRAW_GRID = 1;
    public static final int FLAG_IS_MODULE_A = 0x400;
    public static final int FLAG_COLOR_ARGB = 0x8000;

    public int flags;

    private int drawFlags;

    private int[] activePalettes;

    private int moduleCount;

    private int[][][] cachedModules;

    private byte[] frameRectBytes;

    private short[] frameRectShorts;

    private int[] frameOffsets2;

    private byte[] blockData2;

    private short[] blockDataWide;

    private short[] colorIndex;

    private short[] boneIndex;

    private byte[] cmdIds;

    private short[] cmdIdsWide;

    private short[] frameIndex;

    private byte[] elementIds;

    private short[] elementIdsShort;

    private byte[] frameYBytes;

    private short[] frameXWideA;

    private byte[] frameAByte;

    private byte[] alphaData;

    private byte[] attrData;

    private short[] frameOffsets;

    private short[][] moduleFrames;

    private byte[] attributes;

    private byte[] colorData;

    /**
     * The clip rectangle is shared by all instances, and drawLineAlpha reads it.
     */
    public static int clipX;

    public static int clipY;

    public static int clipWidth;

    public static int clipHeight;

    private static int clipMode;

    private static int[] flipOrderA;

    private static final int[] flipXMap;

    private static final int[] flipYMap;

    private static final int[] rotateMap;

    private static int[] frameRect;

    private int drawDepth = 0;

    private static boolean initialized;

    private int lastFrame = -1;

    private CanvasWrapper[][][] cachedFrameImages;

    private int currentFrame;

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
    private void paintFrame2(final CanvasDrawer g, final int index, int dx, int dy, final int transform) {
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

            final boolean rin = GameUtils.hasClip(g);

            if (rin && !this.isRectVisible(g, x, y, w, h)) {
                r0 = 1;
            } else {
                int rt0 = transform;

                if (GameSettings.useTransforms && GameUtils.isFlagSet(18)) {
                    r0 = GameUtils.getRotation();

                    GameUtils.setPivotX(-dx0);
                    GameUtils.setPivotY(-dy0);

                    if ((transform & 4) != 0) {
                        rt0 = transform & ~4;

                        r0 += GameUtils.angleFull * 90 / 360;
                    }

                    GameUtils.rotatedSize(GameUtils.sin(GameUtils.angleQuarter - r0), GameUtils.sin(r0), w, h, SpriteData.frameRect);

                    final int mw0 = SpriteData.frameRect[0];
                    final int mh0 = SpriteData.frameRect[1];

                    final int sx = GameUtils.getScaleX();
                    final int sy = GameUtils.getScaleY();

                    final int sw = w * sx / 100;
                    final int sh = h * sy / 100;

                    final int mw1 = mw0 * sx / 100;
                    final int mh1 = mh0 * sy / 100;

                    GameUtils.rotatePoint(r0, sw >> 1, sh >> 1, SpriteData.frameRect);

                    final int nx = SpriteData.frameRect[0];
                    final int ny = SpriteData.frameRect[1];

                    GameUtils.rotatePoint(r0, sw, 0, SpriteData.frameRect);

                    x = nx - mw1 / 2 + (dx0 * sx / 100 + dx);
                    y = ny - mh1 / 2 + dy + dy0 * sy / 100;
                }

                if (GameSettings.preferRgbData && (this.drawFlags & DRAW_GRID) != 0) {
                    final int[] pals = this.activePalettes;

                    int[] ms0 = this.getModulePalette(index);

                    if (ms0 != null) {

                        // When blending is off or drawFrameBlended returns false, the frame is
                        // drawn plainly instead.
                        if (!GameUtils.effectsEnabled || (GameUtils.effectFlags & 0xcd7e0) == 0 || !this.drawFrameBlended(g, index, ms0, null, x, y, w, h, rt0)) {
                            final int last = this.lastFrame;

                            GameUtils.drawRgb(g, ms0, 0, w, x, y, w, h, true, true, rt0);
                        }

                        r0 = 1;
                    } else {
                        final CanvasWrapper im = this.getFrameImage(index, this.activePalettes[0]);

                        if (im == null) {
                            r0 = 0;
                        } else {
                            if (!GameUtils.effectsEnabled || (GameUtils.effectFlags & 0xcd7e0) == 0 || !this.drawFrameBlended(g, index, null, im, x, y, w, h, rt0)) {
                                if (rt0 != 0) {
                                    // flipOrderA turns the low three transform bits into the
                                    // drawRegion transform code.
                                    GameUtils.drawRegion(g, im, 0, 0, w, h, SpriteData.flipOrderA[rt0 & 0x7], x, y, 0x14);
                                } else {
                                    GameUtils.drawImage(g, im, x, y);
                                }
                            }

                            r0 = 1;
                        }
                    }
                } else {
                    final CanvasWrapper im = this.getFrameImage(index, this.activePalettes[0]);

                    if (im != null) {
                        if (!GameUtils.effectsEnabled || (GameUtils.effectFlags & 0xcd7e0) == 0 || !this.drawFrameBlended(g, index, null, im, x, y, w, h, rt0)) {
                            if (rt0 == 0) {
                                GameUtils.drawImage(g, im, x, y);
                            } else {
                                GameUtils.drawRegion(g, im, 0, 0, w, h, SpriteData.flipOrderA[rt0 & 0x7], x, y, 0x14);
                            }
                        }

                        r0 = 1;
                    } else {
                        final int[] pals = this.activePalettes;

                        final int[] ms0 = this.getModulePalette(index);

                        if (ms0 == null) {
                            r0 = 0;
                        } else {
                            if (!GameUtils.effectsEnabled || (GameUtils.effectFlags & 0xcd7e0) == 0 || !this.drawFrameBlended(g, index, ms0, null, x, y, w, h, rt0)) {
                                GameUtils.drawRgb(g, ms0, 0, w, x, y, w, h, true, true, rt0);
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
                count = this.getFrameFlag(index);
            }
        } else {
            count = this.getFrameFlag(index);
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
                g0 = this.getModuleWidth(moduleIndex);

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
                if (GameSettings.useTransforms && GameUtils.isFlagSet(18) && GameUtils.getRotation() % GameUtils.angleStep != 0) {
                    tr = true;
                }

                if (!tr) {
                    final int t = -y - h;
                    y = x;
                    x = t;
                }
            }

            if (GameSettings.useTransforms && GameUtils.isFlagSet(18) && (!GameSettings.useAltClipMode || SpriteData.clipMode != 1)) {
                if (GameUtils.getRotation() % GameUtils.angleStep != 0) {
                    GameUtils.setPivotX(-x);
                    GameUtils.setPivotY(-y);
                }

                if (!GameUtils.isScaleDisabled()) {
                    int sx = GameUtils.getScaleX();
                    int sy = GameUtils.getScaleY();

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
            GameUtils.reportError();
        }

        if (pixels.length < canvasWidth * canvasHeight) {
            GameUtils.reportError();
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

            // Record layout: id (1 byte, or 2 with wide ids), a y byte, two offset values (1 byte
            // each, or 2 with wide offsets), then an alpha byte. Narrow records are 5 bytes, fully
            // wide ones 8.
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
            palettes = GameUtils.readShort(data, p);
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

                modules = GameUtils.readShort(data, p);
                p += 2;

                for (int j = 0; j < modules; j++) {

                    a = GameUtils.readShort(data, p);
                    p += 2;

                    b = GameUtils.readShort(data, p);
                    p += 2;

                    moduleFrames[i][a & 0xffff] = (short) b;
                }
            }
        }
        return p;
    }

}

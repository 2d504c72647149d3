package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

/**
 * Sprite made of modules, each drawn as an image region, an RGB array or a primitive shape. The
 * bounds, scratch buffer, flip table, frame rectangle and clip mode are static, so every instance
 * reads and writes the same copies.
 */
public final class SpriteData {
    private static int boundsMinX;
    private static int boundsMinY;
    private static int boundsMaxX;
    private static int boundsMaxY;
    public static int[] scratchBuffer;
    private static boolean initialized;
    private static int[] flipOrderA;
    private static int[] frameRect;
    private static int clipMode;
    private int moduleCount;
    private short[][] moduleFrames;
    private int currentFrame;
    public int flags;
    public int paletteCount;
    private short[] offsetX;
    private short[] offsetY;
    private short[] moduleData;
    private int[] moduleColors;
    private int[] activePalettes;
    private boolean hasTransparency;
    private boolean alphaOnly;
    private int drawFlags;
    private int[] frameOffsets2;
    private int[][][] cachedModules;
    private CanvasWrapper[][] cachedSprites;
    private int[][][] cachedFrameRgb;
    private CanvasWrapper[][][] cachedFrameImages;
    private byte[][][] byteFrameCache;
    private int cellCount;
    private int drawDepth = 0;
    private int lastFrame = -1;
    private int cacheIndex = -1;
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
            int scaleX = GameUtil.getScaleX();
            int scaleY = GameUtil.getScaleY();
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
                int scaleX = GameUtil.getScaleX();
                int scaleY = GameUtil.getScaleY();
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
                                int scaleX = GameUtil.getScaleX();
                                int scaleY = GameUtil.getScaleY();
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
            if ( GameSettings.useScaleRotate && GameUtil.hasEffect(18) && GameUtil.getRotation() % GameUtil.rotationModulo != 0 )
            {
                // ROTATION
                int angle = GameUtil.getRotation();

                // need to rotate 90 first
                if ( ( transform & 4 ) != 0 )
                {
                    // Bit 4 is folded into the angle as a quarter turn in angleFullTurn units, so
                    // it is not applied twice. With angleFullTurn 256 this adds 64.
                    transform &= ~4;
                    angle += ( GameUtil.angleFullTurn * 90 ) / 360;
                }

                // fixedSin(quarter turn - angle) is the cosine, so this passes cos and sin of the
                // angle. frameRect receives the rotated box size.
                GameUtil.rotatedBounds( GameUtil.fixedSin( GameUtil.angleQuarterTurn - angle ),
                            GameUtil.fixedSin( angle ), 
                            width, height, 
                            frameRect );
                int xModBefore = frameRect[0];
                int yModBefore = frameRect[1];
                
                // The pivot is scaled along with the module, so rotation stays centered on the
                // scaled pivot.
                int arrayWidth  = GameUtil.getPivotX();
                int arrayHeight = GameUtil.getPivotY();
                int rotX = ( arrayWidth  * GameUtil.getScaleX() ) / 100;
                int rotY = ( arrayHeight * GameUtil.getScaleY() ) / 100;

                width  = ( width  * GameUtil.getScaleX() ) / 100;
                height = ( height * GameUtil.getScaleY() ) / 100;

                xModBefore = ( xModBefore * GameUtil.getScaleX() ) / 100;
                yModBefore = ( yModBefore * GameUtil.getScaleX() ) / 100;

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
                        int scaleX = GameUtil.getScaleX();
                        int scaleY = GameUtil.getScaleY();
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
                if(width > 0 && height > 0 && (!GameUtil.hasClip(canvas) || isVisible(canvas, x, y, width, height))) {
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

                                    if(GameUtil.effectsEnabled && (GameUtil.effectMask & 0xCD7E0) != 0) {
                                        boolean alpha = hasTransparency;
                                        int[] buffer = allocBuffer(null);
                                        GameUtil.getImageRgb(image, buffer, 0, width, srcX, srcY, width, srcHeight);
                                        // A null result from applyEffects means nothing is drawn.
                                        // Otherwise the effect has already applied the transform,
                                        // so drawing continues with transform 0 at the position
                                        // and size GameUtil reports.
                                        int[] effectRgb = GameUtil.applyEffects(canvas, buffer, x, y, imgWidth, imgHeight, transform, alpha, alphaOnly, true);
                                        if(effectRgb != null) {
                                            transform = 0;
                                            x = GameUtil.resultX;
                                            y = GameUtil.resultY;
                                            width = GameUtil.resultWidth;
                                            drawHeight = GameUtil.resultHeight;
                                            GameUtil.drawRgb(canvas, effectRgb, 0, width, x, y, width, drawHeight, GameUtil.resultAlpha, true, 0);
                                            drawWidth = width;
                                            height = drawHeight;
                                            break singleImage;
                                        }
                                        return;
                                    }

                                    if(GameSettings.useRgbBuffer && scratchBuffer != null) {
                                        boolean resultAlpha = GameUtil.resultAlpha;
                                        int[] imgBuffer = allocBuffer(null);
                                        GameUtil.getImageRgb(image, imgBuffer, 0, width, srcX, srcY, width, srcHeight);
                                        GameUtil.drawRgb(canvas, imgBuffer, 0, width, x, y, width, srcHeight, resultAlpha, resultAlpha, transform);
                                        height = srcHeight;
                                        drawWidth = imgWidth;
                                        drawHeight = imgHeight;
                                        break singleImage;
                                    }

                                    int[] transformTable = flipOrderA;
                                    if(isLoaded(image)) {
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

                                if(hasImage(cachedModules[activePalettes[0]][0])) {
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

                            if(GameUtil.effectsEnabled && (GameUtil.effectMask & 0xCD7E0) != 0) {
                                rgb = GameUtil.applyEffects(canvas, rgb, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                if(rgb == null) {
                                    return;
                                }
                                flag = GameUtil.resultAlpha;
                                x = GameUtil.resultX;
                                y = GameUtil.resultY;
                                drawWidth = GameUtil.resultWidth;
                                drawHeight = GameUtil.resultHeight;
                                transform = 0;
                            }

                            if(hasImage(rgb)) {
                                int previousFrame = this.lastFrame;
                                // hasImage guards against drawing an empty or missing array.
                                GameUtil.drawRgb(canvas, rgb, 0, drawWidth, x, y, drawWidth, drawHeight, flag, flag, transform);
                            }
                        } else {
                            if(image == null) {
                                if(rgb == null) {
                                    if(GameUtil.effectsEnabled) {
                                        int mask = GameUtil.effectMask;
                                    }
                                    rgb = decodeImage(moduleIndex);
                                }
                                // Decoding can fail, and then the module is skipped.
                                if(rgb == null) {
                                    return;
                                }

                                if(GameSettings.useRuntimeImages || (GameUtil.effectsEnabled && (GameUtil.effectMask & 0xCD7E0) != 0)) {
                                    boolean alreadyDrawn;
                                    if(GameUtil.effectsEnabled && (GameUtil.effectMask & 0xCD7E0) != 0) {
                                        rgb = GameUtil.applyEffects(canvas, rgb, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                        if(rgb == null) {
                                            return;
                                        }
                                        flag = GameUtil.resultAlpha;
                                        transform = 0;
                                        x = GameUtil.resultX;
                                        y = GameUtil.resultY;
                                        drawWidth = GameUtil.resultWidth;
                                        drawHeight = GameUtil.resultHeight;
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
                                            if(isLoaded(created)) {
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

                            if(GameUtil.effectsEnabled && (GameUtil.effectMask & 0xCD7E0) != 0) {
                                int[] effectRgb = GameUtil.applyEffectsToImage(canvas, image, x, y, drawWidth, drawHeight, transform, flag, alphaOnly, true);
                                if(effectRgb != null) {
                                    boolean resultAlpha = GameUtil.resultAlpha;
                                    int resultX = GameUtil.resultX;
                                    int resultY = GameUtil.resultY;
                                    int resultWidth = GameUtil.resultWidth;
                                    GameUtil.drawRgb(canvas, effectRgb, 0, resultWidth, resultX, resultY, resultWidth, GameUtil.resultHeight, resultAlpha, true, 0);
                                }
                            } else if(GameSettings.useRgbBuffer && scratchBuffer != null) {
                                // Reads the image back into the shared scratch buffer. The buffer
                                // must hold at least imgWidth * imgHeight ints.
                                int[] buffer = allocBuffer(scratchBuffer);
                                GameUtil.getImageRgb(image, buffer, 0, imgWidth, 0, 0, imgWidth, imgHeight);
                                GameUtil.drawRgb(canvas, buffer, 0, imgWidth, x, y, imgWidth, imgHeight, flag, flag, transform);
                            } else {
                                // The image made above is stored in the cache before it is drawn.
                                storeCacheEntry(moduleIndex, image);
                                int[] transformTable = flipOrderA;
                                if(isLoaded(image)) {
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
        this.drawTextInternal( canvas, text, null, x, y, anchor, wrap );
    }
}

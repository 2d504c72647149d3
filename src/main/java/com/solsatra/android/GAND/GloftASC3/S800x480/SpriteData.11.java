package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

/**
 * The bounds, scratch buffers, flip table and text range are static, so every sprite shares them.
 */
public final class SpriteData 
{
    // ========================================================================
    // MEMBER VARIABLES
    // ========================================================================

    public int flags;
    private boolean hasTransparency;

    private boolean alpha1bit;
    private int cursor = -1;
    private int drawFlags;

    public int paletteCount;
    private int currentFrame;

    private int lastFrame = -1;

    private int cacheIndex = -1;

    private byte[][][] byteFrameCache;
    private int[][][] cacheInts2;
    
    private CanvasWrapper[][] cachedSprites;
    private int[][][] cachedModules;
    private CanvasWrapper[][][] cachedFrameImages;

    private int[] frameOffsets2;
    private int cellCount;
    
    // Per-frame module index remapping, read as unsigned shorts
    private short[][] moduleFrames;
    private int moduleCount;
    
    private int[] activePalettes;
    private int drawDepth = 0;
    private short[] offsetX;
    private short[] offsetY;
    private short[] moduleData;
    private int[] moduleColors;

    // ========================================================================
    // ACCUMULATED BOUNDS AND SHARED BUFFERS
    // ========================================================================
    private static boolean initialized;
    public static int[] scratchBuffer;
    private static int[] flipOrderA;
    private static int boundsLeft;
    private static int boundsTop;
    private static int boundsRight;
    private static int boundsBottom;
    private static int[] scratchPoint;
 
    private static int textEnd;
    private static int digitStart;
    private static int clipMode;

    /**
     * Paint a single module at specified position with flip flags
     */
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
        if (GameSettings.useZoom && GameUtil.isEffectActive(18) && GameUtil.hasPositionZoom())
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
            GameUtil.resetClip();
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
            if (GameSettings.useZoom && GameUtil.isEffectActive(18)) 
            {
                int zoomX = GameUtil.getZoomX();
                int zoomY = GameUtil.getZoomY();
                drawW = drawW * zoomX / 100;
                drawH = drawH * zoomY / 100;
            }
            int color;
            // The effect 14 color override wins over the per-module color table. Without a table
            // the color is 0.
            if (GameSettings.useColorOverride && GameUtil.isEffectActive(14))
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
                    if (GameSettings.useAlphaOverride && GameUtil.isEffectActive(12))
                    {
                        // Shift binds tighter than the mask and the OR, so this puts the override
                        // alpha in the top byte over the color's low 24 bits: alpha 0x80 with
                        // 0xFF00FF00 gives 0x8000FF00.
                        GameUtil.drawRectAlpha(canvas, drawX, drawY, drawW, drawH, GameUtil.effectParams[12][1] << 24 | color & 0xFFFFFF);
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
                        GameUtil.setFillColor(color);
                        GameUtil.fillRectAlpha(canvas, drawX, drawY, drawW, drawH);
                        break;
                    }
                    if (GameSettings.useAlphaOverride && GameUtil.isEffectActive(12))
                    {
                        // The color is not masked here. An opaque color keeps alpha 0xFF after the
                        // OR, so the override only changes colors whose alpha byte is 0:
                        // 0x00102030 with alpha 0x80 gives 0x80102030.
                        GameUtil.setFillColor(color | GameUtil.effectParams[12][1] << 24);
                        GameUtil.fillRectAlpha(canvas, drawX, drawY, drawW, drawH);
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
                    
                        if (GameSettings.useZoom && GameUtil.isEffectActive(18))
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
                        if (GameSettings.useColorOverride && GameUtil.isEffectActive(14))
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
                        GameUtil.fillGradientAlpha(canvas, drawX, drawY, drawW, drawH, startClr, endClr, dir);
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
            if (GameSettings.useZoom && GameUtil.isEffectActive(18) && GameUtil.getZoomAngle() % GameUtil.angleSnap != 0)
            {
                int zoomAngle = GameUtil.getZoomAngle();
                if ((flipFlags & 4) != 0)
                {
                    flipFlags &= ~4;
                    zoomAngle += GameUtil.fullAngle * 90 / 360;
                }
                // The cosine is passed as sin(quarterAngle - angle). The rotated box is written
                // into scratchPoint, overwriting the width and height stored at entry.
                GameUtil.rotateSize(GameUtil.sin(GameUtil.quarterAngle - zoomAngle), GameUtil.sin(zoomAngle), drawW, drawH, scratchPoint);
                int rotatedW = scratchPoint[0];
                int rotatedH = scratchPoint[1];
                int pivotX = GameUtil.getPivotX();
                int pivotY = GameUtil.getPivotY();
                int scaledPivotX = pivotX * GameUtil.getZoomX() / 100;
                int scaledPivotY = pivotY * GameUtil.getZoomY() / 100;
                drawW = drawW * GameUtil.getZoomX() / 100;
                drawH = drawH * GameUtil.getZoomY() / 100;
                int scaledRotatedW = rotatedW * GameUtil.getZoomX() / 100;
                int scaledRotatedH = rotatedH * GameUtil.getZoomX() / 100;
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
                    if (GameSettings.useZoom && GameUtil.isEffectActive(18))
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
                GameUtil.resetClip();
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
                    && (!GameUtil.isClipEnabled(canvas) || isVisible(canvas, drawX, drawY, drawW, drawH))) 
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
                                    int[] pixels = allocPixels(null);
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
                                    int[] pixels = allocPixels(null);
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
                        GameUtil.resetClip();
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
                            int[] decodedInfo = GameUtil.applyImageEffects(canvas, imgSource, drawX, drawY, rgbWidth, rgbHeight, flipFlags, bVar4, this.alpha1bit, true);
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
                            int[] pixels = allocPixels(scratchBuffer);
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

}

package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

public final class SpriteData
{
    private short[] frameOffsets;
    private byte[] alphaData;
    public int paletteCount;
    private int[] activePalettes;
    
    private int[] frameOffsets2;
    private int[][][] cachedModules;
    private CanvasWrapper[][][] cachedFrameImages;
    private int baseWidth;
    private int baseHeight;
    private int baseSize;
    private int baseYOffset;
    private short[][] charMap;
    private short charMapSize;
    private boolean isLocked = false;
    private boolean bold = false;
    private int scaleFactor = 0xFFFFFFFF;
    private static int boundsMinX;
    private static int boundsMinY;
    private static int boundsMaxX;
    private static int boundsMaxY;
    public static int clipWidth;
    private static boolean initialized;
    private static int savedColor;
    public static int anchorWidth;
    static int anchorHeight;
    private static short[] breakBuffer;
    private static final int[] flipXMap;
    private static final int[] flipYMap;
    private static final int[] rotateMap;
    private static char ignoredChar;
    private static int digitStart;
    private static int textEnd;
    private static int lastSectorC;
    private static int clipMode;
    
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
                this.validatePalette(style & 0xFFF);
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
            this.drawTransformed(array, moduleId, offsetX, offsetY, transform, false);
        }
        else {
            SpriteData.boundsMinX = Integer.MAX_VALUE;
            SpriteData.boundsMinY = Integer.MAX_VALUE;
            SpriteData.boundsMaxX = Integer.MIN_VALUE;
            SpriteData.boundsMaxY = Integer.MIN_VALUE;
            SpriteData.clipMode = 1;
            this.drawFrame(null, frame, module, 0, 0, flags);
            SpriteData.clipMode = 0;
            array[0] = SpriteData.boundsMinX;
            array[1] = SpriteData.boundsMinY;
            array[2] = SpriteData.boundsMaxX;
            array[3] = SpriteData.boundsMaxY;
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
        if (GameSettings.useScaling && GameUtil.isOptionEnabled(18)) {
            final int scaleX = GameUtil.getScaleX();
            final int scaleY = GameUtil.getScaleY();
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
                initScratch(pixels, frameWidth, frameHeight, 2);
                this.paintFrame(GameUtil.mainGraphics, frame, offsetX, offsetY, flags);
                initScratch(null, 0, 0, 2);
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
                final CanvasDrawer source = canvasWrapper.canvas.getSource();
                source.setColor(0xFFFF00FF);
                source.fillRect(0, 0, bufferWidth, bufferHeight);
                this.paintFrame(source, frame, offsetX, offsetY, flags);
                if ((flags & 0x4) != 0x0) {
                    GameUtil.prepareRotatedCopy();
                    GameUtil.finishRotatedCopy();
                }
                GameUtil.getRGB(canvasWrapper, pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);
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
            final int glyphWidth = this.getScaledValue(this.lookupCharValue(c));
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
                            lineHeight = charHeight;
                            continue;
                        }
                        c = s.charAt(index);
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
        this.buildCacheFrames(0, palette, flags, false);
    }
}

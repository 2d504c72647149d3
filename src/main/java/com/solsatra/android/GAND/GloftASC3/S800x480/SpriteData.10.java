package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.ui.CanvasDrawer;

// Sprite data: builds the per-palette module and frame image caches, reads frame module
// collision rectangles and draws numbers and frame modules.
public final class SpriteData {
	private static boolean initialized;
	
	private static char[] digitBuffer;
	
	private static final int[] flipXMap;
	private static final int[] flipYMap;
	private static final int[] rotateMap;
	
	public static boolean checksDisabled;
	private static final boolean flagCache;
	
	private static int digitStart;
	private static int textEnd;
	
	private int moduleCount;
	private byte[] modulePalettes;
	private short[] frameOffsets;
	private byte[] elementIds;
	private short[] elementIdsShort;
	private byte[] alphaData;
	private short[][] moduleFrames;
	private byte[] cacheRaw;
	private byte[][] chunkData;
	public int flags;
	private byte[] blockData;
	public int paletteCount;
	private int[] colorCounts;
	private byte[] blockData2;
	private short[] blockDataWide;
	private short[] colorIndex;
	private byte[][] frameData;
	private int[] activePalettes;
	private boolean hasTransparency;
	private boolean alphaOnly;
	private int drawFlags;
	private int[] auxData;
	
	private int[][][] cacheInts2;
	// cached module images for each palette
	private CanvasWrapper[][] cachedSprites;
	private int[][][] cachedModules;
	private CanvasWrapper[][][] cachedFrameImages;
	private byte[][][] byteFrameCache;
	
	private byte mode = 1;
	
	/**
	 * Clears checksDisabled while the frame's modules are cached and puts the saved value back at
	 * the end, so nested calls for sub-frames leave it as they found it.
	 */
	public final void buildFrameCacheImages(int i, int j, int i1) {
		boolean flag2 = checksDisabled;
		if (checksDisabled) {
			checksDisabled = false;
		}
		
		int k1 = getFrameFlag(j);
		for (int k = 0; k < k1; k++) {
			int l = getFrameX(j, k);
			int j1 = getTileFlags(getIndex(j, k));
			
			// A module flagged 16 is itself a frame, so its modules are cached by recursion with
			// the same palette and mapping.
			if (GameConfig.useNestedFrames && (j1 & 16) != 0)
			{
				// the module is a frame itself: cache its modules as well
				buildFrameCacheImages(i, l, i1);
			}
			else
			{		
				int i2;
				if (GameConfig.useModuleMappings && i1 >= 0)
				{
					if (moduleFrames == null)
					{
						// Module Mapping is null!
						GameLib.assertFailed();
					}
			
					if (i1 >= GameConfig.moduleMappingCount)
					{
						new StringBuffer("BuildFrameCacheImages: Module Mapping ").append(i1).append(" is out of range!").toString();
						GameLib.assertFailed();
					}
					
					if (moduleFrames[i1] == null)
					{
						new StringBuffer("BuildFrameCacheImages: Module Mapping for ").append(i1).append(" is null!").toString();
						GameLib.assertFailed();
					}
					
					// Mapping entries are read unsigned, so indices up to 65535 stay positive.
					i2 = moduleFrames[i1][l] & 0xffff;
				}
				else
				{
					i2 = l;
				}
				
				if (i1 >= 0 && !GameConfig.useModuleMappings)
				{
					// Module Mappings are not active, but a module mapping greater than -1 was received as a parameter.
					GameLib.assertFailed();
				}
				
				int palette;
				// The per-module palette applies only with flag 0x4000 and drawFlags bit 0x10
				// clear; otherwise palette i is used for every module.
				if (GameConfig.useModulePalettes && (flags & 0x4000) != 0 && (drawFlags & 0x10) == 0)
				{
					if (GameConfig.useModulePalettes && (flags & 0x4000) != 0)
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
		if (GameConfig.useIntCache && (drawFlags & 1) != 0) {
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
		
		boolean flag = flagCache;
		
		if (moduleCount != 0)
		{
			// k == -1 means up to the last module.
			if (k == -1)
			{
				k = moduleCount - 1;
			}
			if ((GameConfig.usePrecachedModules && (flags & 0x1000008) != 0))
			{
				// A source palette l >= 0 shares palette l's cached entries for modules j..k
				// instead of decoding again.
				if (l >= 0)
				{
					int offset0 = j;
					for (int offset = offset0; offset <= k; offset++)
					{
						if (GameConfig.useIntCache && (drawFlags & 1) != 0) {
							cacheInts2[i][offset] = cacheInts2[l][offset];
						} else {
							cachedSprites[i][offset] = cachedSprites[l][offset];
						}
					}
				}
				else
				{
					boolean flag4 = checksDisabled;
					int offset0 = j;
					for (int offset = offset0; offset <= k; offset++)
					{
						int l2 = getExtraData(offset);
						if (i < getFormatValue(l2))
						{
							int j3 = activePalettes[l2];
							// The module's active palette is switched to i for the decode and set
							// back once pixels were produced.
							activePalettes[l2] = i;
							
							if (!GameConfig.checkModuleUsage || getFrameFlag2(offset) == 0)
							{
								int k5 = getIndex(offset);
								int i6 = getAttribute(offset);
								if (k5 > 0 && i6 > 0)
								{
									int[] pixels = decodeImage(offset);
									if (pixels != null)
									{
										boolean flag5 = flagCache;
										if (GameLib.pixelTransformEnabled && (GameLib.pixelTransformFlags & 0xcd7e0) != 0)
										{
											pixels = GameLib.transformPixels(null, pixels, 0, 0, k5, i6, 0, hasTransparency, alphaOnly, false);
											k5 = GameLib.transformedWidth;
											i6 = GameLib.transformedHeight;
										}
										
										int k6 = k5 * i6;
										
										if (!GameConfig.useIntCache || (drawFlags & 1) == 0)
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
											cachedSprites[i][offset] = GameLib.createRGBImage(pixels, k5, i6, hasAlpha);
										}
										else
										{
											// The int array is reused when its length already
											// matches width * height.
											if (cacheInts2[i][offset] == null || cacheInts2[i][offset].length != k6)
												cacheInts2[i][offset] = new int[k6];
											
											System.arraycopy(pixels, 0, cacheInts2[i][offset], 0, k6);
										}
										
										activePalettes[l2] = j3;
									}
								}
							}
						}
					}
				
					boolean flag6 = checksDisabled;
				}
			}
			
			// tile palette caching: the palette is patched into the raw image data
			if (GameConfig.useRawPaletteCache && (flags & 0x20000000) != 0)
			{
				try
				{
					
					if (GameConfig.useIntCache && (drawFlags & 1) != 0) {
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
					
					if (GameConfig.useIntCache && (drawFlags & 1) != 0) {
						cacheInts2[i][0] = new int[abyte0.length];
						System.arraycopy(abyte0, 0, cacheInts2[i][0], 0, abyte0.length);
					} else {
						if ((flags & 0x40000000) != 0) {
							for (int i3 = 0; i3 < mode; i3++) {
								cachedSprites[i][i3] = GameLib.createImage(chunkData[i3], chunkData[i3].length);
							}
						}
						else
							cachedSprites[i][0] = GameLib.createImage(abyte0, abyte0.length);
					}
				}
				catch ( Exception exception )
				{
					// A failure is only logged; the entry for this palette is left unset.
					GameLib.log("exception " + exception);
				}
			}
			
			boolean flag3 = checksDisabled;
		}
	}
	
	public final void buildCacheFrames(int i, int j, int k, boolean flag)
	{
		if (j < 0)
		{
			new StringBuffer("BuildCacheFrames: First frame index is ").append(j).append(", it can't be negative!").toString();
			GameLib.assertFailed();
		}
		
		if (i < 0)
		{
			new StringBuffer("BuildCacheFrames: Palette index is ").append(i).append(", it can't be negative!").toString();
			GameLib.assertFailed();
		}
		
		if (i >= paletteCount)
		{
			new StringBuffer("BuildCacheFrames: Palette index is ").append(i).append(", its out of bounds! Current number of palettes is ").append(paletteCount).append(".").toString();
			GameLib.assertFailed();
		}
		
		int j1 = getFrameRectCount();
		// k == -1 or past the end is clamped to the last frame.
		if (k == -1 || k >= j1)
			k = j1 - 1;
		
		
		if (GameConfig.useIntCache && (drawFlags & 1) != 0) {
			if (!flag) {
				if (cachedModules == null) {
					cachedModules = new int[paletteCount][][];
				}
				if (cachedModules[i] == null) {
					cachedModules[i] = new int[j1][];
				}
				for (int i0 = j; i0 <= k; i0++) {
					cachedModules[i][i0] = renderGlyph(i0, i, null, 2, 0);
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
			GameLib.assertFailed();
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
			
			if (GameConfig.useScaling && GameLib.isOptionEnabled(18))
			{
				int k3 = GameLib.getScaleX();
				int l3 = GameLib.getScaleY();
				
				// Scale is a percentage: width 40 at 150 becomes 60.
				i3 = (i3 * k3) / 100;
				j3 = (j3 * l3) / 100;
			}
			
			if (i3 != 0 && j3 != 0)
			{
				int[] pixels = renderGlyph(l2, i, null, 2, 0);
			
				if (pixels != null) {
					image = GameLib.createRGBImage(pixels, i3, j3, initialized);
				}
			}
			// Frames with zero width or height store null.
			cachedFrameImages[i][j2][l2] = image;
		}
	}
	
	// reads the collision rectangle k of a frame module into is (x, y, width, height)
	public final void readFrameBounds(int i, int j, int k, int[] is, int l)
	{
		if (!GameConfig.useCollisionRects)
			return;

		// Position of module j within frame i.
		int i1 = frameOffsets[i] + j;
		
		int j1 = 0;
		
		if (GameConfig.useShortModuleIndices && (flags & 0x200000) != 0)
		{
			j1 = elementIdsShort[i1];
		}
		else
		{
			j1 = elementIds[i1] & 0xff;
		}
		if (GameConfig.useExtendedModuleIndices && (!GameConfig.useShortModuleIndices || (flags & 0x200000) == 0)) {
			// The top two bits of alphaData give bits 8 and 9 of the index: 0x40 with id 5 gives
			// 261.
			j1 |= (alphaData[i1] & 0xC0) << 2;
		}
		
		// The caller's flip bits are XORed with the module's own, so a flip on both sides cancels
		// out.
		l = (alphaData[i1] & 0xF) ^ l; //get trans
		
		if (GameConfig.useCollisionRects && colorIndex != null && is != null)
		{
			int startIndex = colorIndex[j1];
			// Module j1 owns the rects from colorIndex[j1] to colorIndex[j1 + 1], so colorIndex
			// needs one entry past the last module.
			int numVerts = colorIndex[j1 + 1] - startIndex;
			if (numVerts > 0 && k < numVerts)
			{
				// Each rect takes four entries: x, y, width, height.
				int offset = (startIndex + k) << 2;
				if (GameConfig.useShortRects && (flags & 0x400) != 0)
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
		
		if (GameConfig.useShortModuleIndices && (flags & 0x200000) != 0)
		{
			j1 = elementIdsShort[i1];
		}
		else
		{
			j1 = elementIds[i1] & 0xff;
		}
		
		if (GameConfig.useExtendedModuleIndices && (!GameConfig.useShortModuleIndices || (flags & 0x200000) == 0))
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
            if (!GameConfig.useScaling || !GameLib.isOptionEnabled(18) || ((GameLib.getScaleCounter() % GameLib.scaleCounterPeriod))==0)
            {
                // Rotation maps (dx, dy) to (-dy, dx).
                int k1 = dx;
                dx = -dy;
                dy = k1;
            }
        }
        
        //begin scaling
		if (GameConfig.useScaling && GameLib.isOptionEnabled(18) && !GameLib.isScaleDisabled())
		{
			int xscale = GameLib.getScaleX();
			int yscale = GameLib.getScaleY();
			// Integer division truncates toward zero: dx -15 at 50 percent becomes -7.
			dx = (dx * xscale) / 100;
			dy = (dy * yscale) / 100;
		}
		paintFrame(gd, j1, j + dx, k + dy, trans);
	}
}

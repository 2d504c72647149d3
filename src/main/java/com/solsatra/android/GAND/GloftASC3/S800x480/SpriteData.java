package com.solsatra.android.GAND.GloftASC3.S800x480;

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
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	private static int srcCursor;
	private static boolean initialized;
	private static int savedColor;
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
	public static boolean checksDisabled;
	private static char ignoredChar;
	private static final boolean hasWideScreen;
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
	private short[][] moduleFrames;
	private short[][] altPaletteMaps;
	private byte[][] clipMaps;
	private int currentFrame;
	private byte[] cacheRaw;
	private int[] cacheInts;
	private byte[][] chunkData;
	public int flags;
	private int chunkCount;
	public int[][][] palettes;
	private byte[] blockData;
	public int paletteCount;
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
	private int[] activePalettes;
	private boolean hasTransparency;
	private boolean alphaOnly;
	private int drawFlags;
	private short encodeFormat;
	private int[] frameOffsets2;
	private int[] cacheIndex2;
	private int[][][] cacheInts2;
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

	static
	{
		int screenWidth = Game.screenWidth;
		int screenHeight = Game.screenHeight;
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
		hasWideScreen = Game.wideScreen;
		digitStart = -1;
		textEnd = -1;
		lastSectorC = -1;
		fillValue = 0;
	}

	private int getCachedInt(int i)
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
}

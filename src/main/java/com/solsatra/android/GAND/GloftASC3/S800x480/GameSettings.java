/*
 * Holds the game's tunables as mutable static fields of a final, package-private class, so they
 * can be reached only from this package and exist once per class loader. Screen size, frame rate
 * and the fixed-point shift come first, then on/off switches and buffer sizes for the sprite
 * engine, then further flags and values. Initializers that read other fields (battleRange,
 * tmpBufferSize, transformBufferSize) run once, in declaration order, when the class initializes,
 * and later assignments to the fields they read do not update them. Fields with no initializer
 * start as false or 0.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

final class GameSettings
{

    /**
     * Not final, so ScreenSize copies this and screenHeight once, when ScreenSize is first
     * initialized. Every derived size in ShiftedSizes, CenterOffsets, HudLayout, PanelLayout and
     * ViewConstants comes from that copy. Assign a new size before any of those types is touched,
     * because a later assignment changes only this field. With the defaults of 800 x 480, half
     * width is 400 and half height is 240.
     */
    public static int screenWidth = 800;
    /**
     * Copied once into ScreenSize.screenHeightConst in the same way as screenWidth, and also
     * multiplied into the two buffer sizes below when this class initializes.
     */
    public static int screenHeight = 480;

    // Frame rate of the game loop (a frame is about 62 ms) and the fixed-point shift of positions.
    public static int framesPerSecond = 16;
    /**
     * With 8 fractional bits one pixel is 1 << 8 = 256 units, so 3.5 pixels is 896 and 896 >> 8
     * gives back 3; battleRange below shifts by a literal 8, so it does not follow a change to
     * this field.
     */
    public static int fixedPointShift = 8;
    // Fixed-point distance beyond which an off-screen enemy leaves the battle.
    public static int battleRange = screenWidth << 8;
    // Actor scaling on the levels that use it.
    public static boolean scaleEnabled = true;
    public static boolean extendedLayout;
    public static int textLayoutSize = 256;

    /*
     * Sprite engine. Every pixel encoding and palette format a sprite file may hold can be read;
     * indices and sizes are stored as bytes (the wide and short variants are off), frame module
     * offsets as shorts where the file's flag 0x400 says so; PNG modules are off. The other
     * switches turn on what the sprite data's own flags select: shape modules, frame rects.
     */
    public static boolean useCreateRGB = true;
    /**
     * The useEncode and useEncodeFormat groups are separate fields with matching suffixes, such as
     * useEncodeI2 and useEncodeFormatI2; assigning one leaves its partner as it was.
     */
    public static boolean useEncodeI2 = true;
    public static boolean useEncodeI4 = true;
    public static boolean useEncodeI16 = true;
    public static boolean useEncodeI64RLE = true;
    public static boolean useEncodeI127RLE = true;
    public static boolean useEncodeI256 = true;
    public static boolean useEncodeI256RLE = true;
    public static boolean useEncodeA256I64RLE = true;
    public static boolean useEncodeA256I127RLE = true;
    public static boolean useEncodeA256I256 = true;
    public static boolean useEncodeA256I256RLE = true;
    public static boolean useEncodeFormatI2 = true;
    public static boolean useEncodeFormatI4 = true;
    public static boolean useEncodeFormatI16 = true;
    public static boolean useEncodeFormatI64RLE = true;
    public static boolean useEncodeFormatI127RLE = true;
    public static boolean useEncodeFormatI256 = true;
    public static boolean useEncodeFormatI256RLE = true;
    public static boolean useEncodeFormatA256I64RLE = true;
    public static boolean useEncodeFormatA256I127RLE = true;
    public static boolean useEncodeFormatA256I256 = true;
    public static boolean useEncodeFormatA256I256RLE = true;
    public static boolean useEncodingFullPalette = true;
    public static boolean useEncodingFullPaletteAlt = true;
    public static boolean useEncodingA127 = true;
    public static boolean useEncodingA256 = true;
    public static boolean useEncodingA562 = true;
    public static boolean useEncodingA640 = true;
    public static boolean useEncoding64F0 = true;
    /**
     * The format...Supported and supportsPalette... groups cover the same five formats (0888 or
     * 888, 1555, 4444, 565, 8888) as two independent sets of switches.
     */
    public static boolean format0888Supported = true;
    public static boolean format1555Supported = true;
    public static boolean format4444Supported = true;
    public static boolean format565Supported = true;
    public static boolean format8888Supported = true;
    public static boolean supportsPalette888 = true;
    public static boolean supportsPalette1555 = true;
    public static boolean supportsPalette4444 = true;
    public static boolean supportsPalette565 = true;
    public static boolean supportsPalette8888 = true;
    public static boolean useMultipleModuleTypes = true;
    public static boolean extendedModuleTypes = true;
    /**
     * useModuleOffsets and moduleOffsetsEnabled are distinct fields, as are other near-duplicate
     * pairs below such as useModuleMapping and useModuleMappings, useScaling and scalingEnabled,
     * useEscapeCodes and escapeCodes, and useIgnoredChar and skipIgnoredChar; setting one does not
     * set the other.
     */
    public static boolean useModuleOffsets = true;
    public static boolean moduleOffsetsEnabled = true;
    public static boolean useModuleMapping = true;
    public static boolean useModuleMappings = true;
    public static boolean useModulePalettes = true;
    public static boolean usePerModulePalette = true;
    public static boolean usePaletteOverride = true;
    public static boolean useNestedFrames = true;
    public static boolean useFrameAttributes = true;
    public static boolean useFrameBounds = true;
    public static boolean useFrameRectCounts = true;
    public static boolean keepFrameRects = true;
    public static boolean useModuleBounds = true;
    public static boolean useCollisionRects = true;
    public static boolean computeBounds = true;
    public static boolean useTransforms = true;
    public static boolean useScaleRotate = true;
    public static boolean useZoom = true;
    public static boolean useScaling = true;
    public static boolean scalingEnabled = true;
    public static boolean useColorOverride = true;
    public static boolean useAlphaOverride = true;
    public static boolean scaleYOffset = true;
    public static boolean useRgbBuffer = true;
    public static boolean useIntPixelBuffer = true;
    public static boolean useRgbModules = true;
    public static boolean useModuleImages = true;
    public static boolean useImageCache = true;
    public static boolean cacheCreatedImages = true;
    public static boolean useRuntimeImages = true;
    public static boolean moduleCacheEnabled = true;
    public static boolean usePrecachedModules = true;
    public static boolean useLineStyles = true;
    public static boolean useEscapeCodes = true;
    public static boolean escapeCodes = true;
    public static boolean useIgnoredChar = true;
    public static boolean skipIgnoredChar = true;
    /**
     * From usePngSprites down to allowPixelArrayGraphics, fields without an initializer start
     * false; only useModuleFlags and useFrameBlocks in that run start true.
     */
    public static boolean usePngSprites;
    public static boolean useSingleImage;
    public static boolean singleImageForAllModules;
    public static boolean forceRgbDrawing;
    public static boolean preferRgbData;
    public static boolean useIntCache;
    public static boolean useRgbCache;
    public static boolean useRgbModuleCache;
    public static boolean useRawPaletteCache;
    public static boolean keepRawPixels;
    public static boolean checkPalette;
    public static boolean checkModuleUsage;
    public static boolean usePaletteLookup;
    public static boolean useModuleFlags = true;
    public static boolean useCachedFrameData;
    public static boolean useFrameCache;
    public static boolean useFrameBlocks = true;
    public static boolean useAltClipMode;
    public static boolean useSoftwareRender;
    public static boolean softwareRenderReady;
    public static boolean allowPixelArrayGraphics;
    /**
     * Of the width switches from useWideOffsets to useShortRects, only useWideOffsets,
     * useWideShift and useShortOffsets start true; the rest default to false.
     */
    public static boolean useWideOffsets = true;
    public static boolean useWideFrameIndices;
    public static boolean useWideModuleIds;
    public static boolean useWideModuleSizes;
    public static boolean wideModuleSizes;
    public static boolean useWideElementIds;
    public static boolean useWideCmdIds;
    // Line records of layoutText hold five shorts, the fifth being the line style.
    public static boolean useWideShift = true;
    public static boolean useExtendedModuleIds;
    public static boolean useExtendedModuleIndices;
    public static boolean useShortModuleIndices;
    public static boolean useShortFrameRects;
    public static boolean useShortOffsets = true;
    public static boolean useShortRects;
    // Buffer sizes: one full screen of pixels, and the counts of palettes and cached frames.
    public static int tmpBufferSize = screenWidth * screenHeight;
    /**
     * Same product and the same one-time evaluation as tmpBufferSize, but an independent field:
     * changing one does not resize the other.
     */
    public static int transformBufferSize = screenWidth * screenHeight;
    public static int lineBufferSize = 128;
    public static int maxPalettes = 16;
    public static int maxSpritePalettes = 16;
    public static int moduleMappingCount = 16;
    public static int frameCacheSize = 16;

    /**
     * From here down every private field has no initializer and so holds false or 0, while every
     * public field carries an initializer. Being private, these can be read or written only inside
     * GameSettings.
     */
    private static boolean flagmW;
    private static int valuemX;
    private static int valuemY;

    public static boolean flagmZ   = true;

    public static boolean flagne   = true;
    public static boolean flagnf   = true;
    public static boolean flagng   = true;

    public static boolean flagnj   = true;

    public static int valuenk      = 22;
    public static boolean flagnl   = true;
    public static int valuenm      = 1;
    public static boolean flagnn   = true;
    public static boolean flagno   = true;

    public static boolean flagnq   = true;
    private static boolean flagnr;
    private static int valuens;

    public static boolean flagnt   = true;
    public static boolean flagnu   = true;

    private static boolean flagnw;

    public static boolean flagnx   = true;
    public static int valueny      = 64;
    public static boolean flagnz   = true;
    public static int valuenA      = 1;
    public static int valuenB      = -1;

    private static boolean flagnC;
    private static int valuenD;
    private static int valuenE;

    private static boolean flagnF;
    public static boolean flagnG   = true;
    /**
     * valuenH through valuenO start at -6, -7, -5, -1, -2, -3, -4 and -8, each value from -1 to -8
     * exactly once, so no two of them start equal; since they are not final, that holds only until
     * one is reassigned.
     */
    public static int valuenH      = -6;
    public static int valuenI      = -7;
    public static int valuenJ      = -5;
    public static int valuenK      = -1;
    public static int valuenL      = -2;
    public static int valuenM      = -3;
    public static int valuenN      = -4;
    public static int valuenO      = -8;

    public static boolean flagnP   = true;
    private static boolean flagnQ;

    private static boolean flagnR;
    private static boolean flagnS;
    private static int valuenT;
    private static int valuenU;

    private static boolean flagnY;
    private static boolean flagnZ;

    public static int valuenV      = 8;
    public static int valuenW      = 8;

    public static boolean flagnX   = true;

    private static boolean flagna;
    private static boolean flagnb;
    private static boolean flagnc;
    private static boolean flagnd;

    private static boolean flagnh;
    private static boolean flagni;
    private static boolean flagnp;
    private static boolean flagnv;

    public static boolean flagob   = true;
    public static boolean flagoc   = true;
    public static int valueod      = 120;
    public static int valueoe      = 10;
    public static boolean flagof   = true;
    public static int valueog      = 12;
    private static boolean flagoh;
    private static boolean flagoi;
    public static boolean flagoj   = true;

    public static boolean flagok   = true;
    public static boolean flagol   = true;

    public static boolean flagom   = true;
    private static boolean flagon;
    private static boolean flagoo;

    public static boolean flagop   = true;
    private static boolean flagoq;
    private static boolean flagor;

    private static int valueos;
    private static boolean flagot;

    public static boolean flagou   = true;
    private static boolean flagov;
    private static boolean flagow;
    private static boolean flagox;

    private static boolean flagoz;

    public static int valueoC      = 256;
    private static int valueoa;

    public static int valueoy      = 12;
    private static boolean flagoD;

    private static boolean flagoG;

    private static boolean flagoE;
    private static boolean flagoH;
    private static boolean flagoT;
    private static boolean flagoU;
    public static boolean flagoF   = true;
    private static boolean flagoI;
    private static boolean flagoJ;

    private static boolean flagoK;
    private static boolean flagoL;
    private static boolean flagoM;
    public static int valueoN      = -1;
    public static int valueoQ      = 4;

    public static boolean flagoR   = true;
    public static boolean flagoS   = true;

    public static int valueoW      = 6;
    public static boolean flagoV   = true;

    private static boolean flagoY;
    private static boolean flagoZ;

    public static boolean flagpa   = true;

    private static int valueoA;
    private static int valueoB;

    private static boolean flagoX;

    private static boolean flagoP;
    private static boolean flagoO;

    private static boolean flagpb;
    private static boolean flagpc;
    private static boolean flagpd;

    private static boolean flagpe;

    private static boolean flagpf;
    private static boolean flagpg;
    public static boolean flagph   = true;
    public static int valuepi      = 22;
    public static boolean flagpj   = true;
    public static int valuepk      = 16;
    public static int valuepl      = 57989;
    public static int valuepm      = -1;

    private static int valuepn;

    private static boolean flagpo;
    public static boolean flagpp   = true;
    public static boolean flagpq   = true;
    private static boolean flagpr;
    private static boolean flagps;
    private static boolean flagpt;
    private static boolean flagpu;
    private static boolean flagpv;
    private static boolean flagpw;
    private static int valuepx;
    private static boolean flagpy;
    private static boolean flagpz;
    private static boolean flagpA;
    private static boolean flagpB;

    public static boolean flagpC   = true;
    private static boolean flagpD;

    public static boolean flagpE   = true;
    private static boolean flagpF;

    public static boolean flagpG   = true;

    public static boolean flagpH   = true;
    public static boolean flagpI   = true;

    private static boolean flagpJ;
    private static boolean flagpK;
    private static boolean flagpL;

    public static boolean flagpM   = true;

    public static int valuepN      = 16;

    private static boolean flagpO;
    private static boolean flagpP;
    private static boolean flagpQ;

    private static boolean flagpS;
    private static boolean flagpT;

    public static boolean flagpR   = true;
    public static boolean flagpU   = true;
    public static boolean flagpV   = true;
    public static boolean flagpW   = true;
    public static boolean flagpX   = true;
    public static boolean flagpY   = true;

    private static boolean flagpZ;
    public static boolean flagqa   = true;

    public static boolean flagqb   = true;
    public static boolean flagqc   = true;
    public static boolean flagqd   = true;
    public static boolean flagqe   = true;
    public static boolean flagqf   = true;
    public static boolean flagqg   = true;
    private static boolean flagqh;

    private static boolean flagqi;
    private static boolean flagqj;
    private static boolean flagqk;
    public static boolean flagql   = true;
    public static boolean flagqm   = true;
    public static boolean flagqn   = true;
    public static boolean flagqo   = true;
    private static boolean flagqp;
    public static boolean flagqq   = true;
    public static boolean flagqr   = true;
    public static boolean flagqs   = true;
    public static boolean flagqt   = true;
    private static boolean flagqu;
    public static boolean flagqv   = true;
    private static boolean flagqw;
    public static boolean flagqx   = true;
    private static boolean flagqy;
    public static boolean flagqz   = true;
    private static boolean flagqA;
    public static boolean flagqB   = true;
    private static boolean flagqC;
    public static boolean flagqD   = true;
    private static boolean flagqE;
    public static boolean flagqF   = true;
    public static boolean flagqG   = true;

    private static boolean flagqH;
    private static boolean flagqI;
    private static boolean flagqJ;
    private static boolean flagqK;
    public static boolean flagqL   = true;
    private static boolean flagqM;
    private static boolean flagqN;
    public static boolean flagqO   = true;
    private static boolean flagqP;
    private static boolean flagqQ;
    private static boolean flagqR;

    public static boolean flagqS   = true;
    private static boolean flagqT;
    private static boolean flagqU;
    private static boolean flagqV;
    private static boolean flagqW;
    private static boolean flagqX;
    private static boolean flagqY;
    private static boolean flagqZ;

    private static boolean flagra;
    private static boolean flagrb;

    private static boolean flagrc;
    private static boolean flagrd;
    private static boolean flagre;
    public static boolean flagrf   = true;
    private static boolean flagrg;
    private static boolean flagrh;
    private static boolean flagri;
    private static boolean flagrj;
    private static boolean flagrk;
    private static boolean flagrl;
    private static boolean flagrm;
    private static boolean flagrn;
    private static boolean flagro;
    private static boolean flagrp;
    private static boolean flagrq;
    private static boolean flagrr;
    public static boolean flagrs   = true;
    public static int valuert      = 3072;
    public static boolean flagru   = true;
    public static boolean flagrv   = true;
    public static boolean flagrw   = true;
    public static boolean flagrx   = true;
    public static boolean flagry   = true;
    private static boolean flagrz;
    public static boolean flagrA   = true;
    private static boolean flagrB;
    private static boolean flagrC;

    public static boolean flagrD   = true;
    public static boolean flagrE   = true;
    private static boolean flagrF;
    private static boolean flagrG;
    private static boolean flagrH;
    private static boolean flagrI;
    private static boolean flagrJ;
    private static boolean flagrK;

    private static int valuerL;

    private static boolean flagrM;
    public static boolean flagrN   = true;
    private static boolean flagrO;
    private static boolean flagrP;
    private static boolean flagrQ;
    private static boolean flagrR;
    private static boolean flagrS;
    public static boolean flagrT   = true;
    private static boolean flagrU;

    public static int valuerV      = 2;

    private static boolean flagrW;

    private static int valuerX;
    public static int valuerY      = 1;
    public static int valuerZ      = 30000;

    private static boolean flagsa;
    private static boolean flagsb;
    private static boolean flagsc;
    private static boolean flagsd;

    private static boolean flagse;
    private static boolean flagsf;
    private static boolean flagsg;
    private static boolean flagsh;

    public static boolean flagsi   = true;
    private static boolean flagsj;
    private static boolean flagsk;
    private static boolean flagsl;
    private static boolean flagsm;
    private static boolean flagsn;
    private static boolean flagso;
    private static boolean flagsp;
    private static boolean flagsq;
    private static boolean flagsr;
    private static boolean flagss;
    private static boolean flagst;
    private static boolean flagsu;
    private static boolean flagsv;
    private static boolean flagsw;
    private static boolean flagsx;
    private static boolean flagsy;
    private static boolean flagsz;
    private static boolean flagsA;
    private static boolean flagsB;
    public static boolean flagsD   = true;
    public static int valuesC      = 10000;
    private static boolean flagsE;
    public static boolean flagsF   = true;
    private static boolean flagsG;
    private static boolean flagsH;
    private static boolean flagsI;
    private static boolean flagsJ;
    private static boolean flagsK;
    private static boolean flagsL;
    private static boolean flagsM;
    private static boolean flagsN;
    private static boolean flagsO;
    private static boolean flagsP;
    private static boolean flagsQ;
    private static boolean flagsR;
    public static boolean flagsS   = true;
    public static boolean flagsT   = true;
    private static boolean flagsU;
    public static boolean flagsV   = true;
    private static boolean flagsW;
    private static boolean flagsX;
    private static boolean flagsY;
    public static int valuesZ      = 200;

    private static boolean flagta;
    private static boolean flagtb;

    public static int valuetc      = 500;
    public static int valuetd      = 5;
    public static int valuete      = 65280;

    private static int valuetf;
    private static boolean flagtg;
    private static boolean flagth;
    private static boolean flagti;
    private static boolean flagtj;
    public static boolean flagtk   = true;
    public static int valuetl      = 10;
    private static boolean flagtm;
    private static boolean flagtn;
}

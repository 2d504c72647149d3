package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.audio2.GameActivity;
import app.cursor.DataSource;
import app.ui.BitmapHolder;
import app.ui.CanvasDrawer;
import app.ui.FontCache;
import app.ui.GameView;
import app.ui.Listener;
import app.ui.MenuItem;
import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;
import java.util.Hashtable;

public final class IgpPromoMenu implements Listener, Runnable {

    // text indices inside the loaded text table
    private static int textPromoSlot;
    private static int textPromoBody;
    private static int textLabelA;
    private static int textLabelB;
    private static int textLabelC;
    private static int textLabelD;
    private static int textButton;
    private static int textButtonAlt;
    private static int textDialog;
    private static int textGroupAStart;
    private static int textGroupAEnd;
    private static int textGroupBStart;
    private static int textGroupBEnd;
    private static int textLoading;
    private static int textNotice;
    private static int textCaption;
    private static int textCaptionEnd;

    private static String pendingUrl;
    private static FontCache textFont;
    private static int softkeyTop;
    private static int marginY;
    private static int halfHeight;
    private static int spareSlot;
    private static int selectionCount;
    private static int bannerSlotA;
    private static int bannerSlotB;
    private static int offerSlot;
    private static int promoSlot;
    private static String pageUrlTemplate;
    private static boolean ctgEnabled;
    private static boolean templateMode;
    private static String deviceModel;
    private static String deviceResolution;
    private static String[] menuKeysA;
    private static String[] menuKeysB;
    private static String[] menuKeysC;
    private static int menuCount;
    private static int totalSlots;
    private static String[] texts;
    private static int chunkCount;
    private static int[] chunkOffsets;
    private static int readPos;
    private static byte[] tableBytes;
    private static int lineHeightPx;
    private static BitmapHolder[] iconsTable;
    private static int textColorIndex;
    private static int[] lineWidths;
    private static int textBlockHeight;
    private static int textBlockWidth;
    private static boolean measureOnly;
    private static short[] breakTable;
    private static int blinkCounter;
    private static boolean dirLeft;
    private static boolean dirRight;
    private static GameActivity game;
    private static GameView view;
    private static int state;
    private static int pendingKeyCode;
    private static int selectionIndex;
    private static int previousState;
    private static int loadStep;
    private static int loadTotal;
    private static BitmapHolder[] iconArray;
    private static BitmapHolder[] slotIcons;
    private static BitmapHolder promoCornerIcon;
    private static BitmapHolder offerIcon;
    private static BitmapHolder[] frameIcons;
    private static BitmapHolder[] textIcons;
    private static BitmapHolder[][] iconGroups;
    private static String[][] textGroups;
    private static int[][] textGroupIndices;
    private static int[][] groupLines;
    private static int[] groupCounts;
    private static int currentGroup;
    private static int groupMax;
    private static int groupVisible;
    private static int scrollIndex;
    private static int selectedLine;
    private static int lineOffset;
    private static int textLeft;
    private static int highlightY;
    private static int listWidth;
    private static int lineHeight;
    private static String[] optionTexts;
    private static int[] optionKinds;
    private static boolean[] optionEnabled;
    private static int currentOption;
    private static boolean optionSelectable;
    private static byte softkeyIconFlags;
    private static byte softkeyFrameFlags;
    private static int footerGap;
    private static boolean groupMode;
    private static int buttonTextIndex;
    private static int boxWidth;
    private static int boxHeight;
    private static int boxLeft;
    private static int boxTop;
    private static int langIndex;
    private static String footerText;
    private static String menuTitle;
    private static String spUrl;
    private static String directUrl;
    private static int footerLines;
    private static int footerWidth;
    private static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int centerY;
    private static int listTop;
    private static int arrowUpY;
    private static int arrowDownY;

    private static String igpVersion = "2.2";
    private static String signatureHeader = new StringBuffer("IGP-Signature=").append(igpVersion).toString();
    private static String DATA_VERSION = "";
    private static String urlPrefix = "URL";
    private static int defaultColor = 13568256;
    private static int edgeInset = 2;
    private static int edgeInsetRight = 2;
    private static int headerBottom = 0;
    private static int glyphSpacing = 0;
    private static boolean[] highDensityFlags = new boolean[1];
    private static int[] flagIndices = new int[1];
    private static int nextNegativeSlot = -1;
    private static int nextPositiveSlot = 8;
    private static String keyWN = "WN";
    private static String keyBS = "BS";
    private static String keyCatalog = "CATALOG";
    private static String keyGldt = "GLDT";
    private static String keyZvip = "ZVIP";
    private static String keyPromo = "PROMO";
    private static String keyUrlPt = "URL-PT";
    private static String keyUrlOperator = "URL-OPERATOR";
    private static String keyUrlOviLink = "URL-OVI-LINK";
    private static int iconCount = 15;
    private static int encodingModeA = 1;
    private static int charWidthMode = 2;
    private static int charHeightMode = 3;
    private static String[] urlTemplates = {
            new StringBuffer().append(urlPrefix).append("-").append(keyWN).toString(),
            new StringBuffer().append(urlPrefix).append("-").append(keyBS).toString(), urlPrefix};
    private static String promosKey = "IGP-PROMOS";
    private static String wnKey = "IGP-WN";
    private static String bsKey = "IGP-BS";
    private static String categoriesKey = "IGP-CATEGORIES";
    private static String gameTemplateKey = "URL-TEMPLATE-GAME";
    private static String moreGamesUrlKey = "more_games_url";
    private static String moreGamesStatusKey = "more_games_status";
    private static String moreGamesUrl = null;
    private static String moreGamesStatus = null;
    private static String enabledValue = "on";
    private static String ctgPlaceholder = "XXXX";
    private static String ctgQuery = new StringBuffer("&ctg=").append(ctgPlaceholder).toString();
    private static String ctgParam = "&ctg=";
    private static String langParam = "&lg=";
    private static String scTag = "SC";
    private static String cctlTag = "CCTL";
    private static String redirectHost = "promo.example/go";
    private static String paramSeparator = ";";
    private static boolean dualIcons = true;
    private static String[] languages = new String[0];
    private static boolean active = false;
    private static boolean available = false;
    private static boolean pendingExit = false;
    private static int enabledCount = -1;
    private static int clickCount = 0;
    private static boolean showHeader = true;
    private static String operatorUrl = "";
    private static boolean directMode = false;
    private static int pendingKey = 0;
    private static boolean keyPending = false;
    private static int lastTouchX = -1;
    private static int lastTouchY = -1;
    private static boolean exitRequested;
    private static int formatVersion;
    private static short[] breakBuffer;

    static {
        new Hashtable<>();
        exitRequested = false;
        formatVersion = 0;
        breakBuffer = new short[50];
    }

    public static void resetPointer(int x, int y) {
        pendingKeyCode = 0;
        pendingKey = 0;
        onPointerMoved(x, y);
    }

    private static int hitTestRegion(int x, int y) {
        int inside = 1;
        int result = 0;
        if (x >= 0 && y >= 0 && state != 0 && active) {
            if (groupMode) {
                int arrowSize = screenHeight * 5 / 100 + 1 + iconArray[5].getWidth();
                int margin = screenWidth / 100;
                int arrowZone = arrowSize + iconGroups[currentGroup][0].getWidth() + margin;
                int sideMargin = margin * 3;
                boolean inList = x > textLeft + sideMargin && x < textLeft + listWidth - sideMargin;
                for (int line = scrollIndex; line < scrollIndex + groupVisible; line++) {
                    if (inList && y > listTop + lineHeight * (line - scrollIndex)
                            && y < listTop + lineHeight * (line - scrollIndex) + lineHeight) {
                        if (selectedLine == line) {
                            return 25;
                        }
                        selectedLine = line;
                        return result;
                    }
                }
                if (inList) {
                    if (x <= iconArray[12].getWidth() * 3 / 2 + 2
                            || x >= screenWidth - (iconArray[12].getWidth() * 3 / 2 - 2)) {
                        inside = 0;
                    }
                } else {
                    inside = 0;
                }
                if (groupVisible < groupMax && inside != 0) {
                    if (selectedLine > 0 && y > arrowUpY - (arrowZone - 2) / 2 && y < arrowUpY + (arrowZone - 2)) {
                        return 21;
                    }
                    if (selectedLine < groupMax - 1 && y > arrowDownY - (arrowZone - 2) / 2
                            && y < arrowDownY + (arrowZone - 2)) {
                        return 32;
                    }
                }
            } else if (x > boxLeft && x < boxLeft + boxWidth && y > boxTop && y < boxTop + boxHeight) {
                return 27;
            }
            int rightArrowX = screenWidth - iconArray[7].getWidth();
            int arrowTop = (screenHeight >> 1) - iconArray[7].getHeight();
            int arrowHeight = iconArray[7].getHeight() << 1;
            int arrowWidth = iconArray[7].getWidth() << 1;
            if (y >= arrowTop && y <= arrowTop + arrowHeight) {
                if (x >= 0 && x <= arrowWidth) {
                    return 23;
                }
                if (x >= rightArrowX - arrowWidth / 2 && x <= rightArrowX + arrowWidth) {
                    return 24;
                }
            }
            if (y >= screenHeight - iconArray[13].getHeight() && y <= screenHeight
                    && (x <= edgeInset || x >= iconArray[13].getWidth() + edgeInset)
                    && x > screenWidth - edgeInsetRight - iconArray[13].getWidth() && x < screenWidth - edgeInsetRight) {
                result = 26;
            }
        }
        return result;
    }

    private static int indexOfMarker(byte[] data, int start, int length, String marker) {
        char[] chars = marker.toCharArray();
        for (int i = 0; i < length - 4; i++) {
            if ((data[i] & 0xff) == chars[0] && (data[i + 1] & 0xff) == chars[1] && (data[i + 2] & 0xff) == chars[2]
                    && (data[i + 3] & 0xff) == chars[3]) {
                return i;
            }
        }
        return -1;
    }

    private static String extractParam(String config, String key, String linkBase) {
        String value = "";
        String link;
        try {
            if (linkBase != null && config != null && key != null) {
                int startIndex = config.indexOf(new StringBuffer().append(key).append("=").toString());
                link = linkBase.trim();
                if (startIndex >= 0 && link.length() > 0) {
                    int valueStart = startIndex + (key.length() + 1);
                    int endIndex = config.indexOf(paramSeparator, valueStart);
                    value = config.substring(valueStart, endIndex < 0 ? config.length() : endIndex).trim();
                    if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
                        return "";
                    }
                    if (value.toUpperCase().compareTo("DEL") != 0 && key.compareTo("OP") != 0) {
                        int placeholder = link.indexOf(ctgPlaceholder);
                        if (placeholder >= 0) {
                            link = new StringBuffer().append(link.substring(0, placeholder)).append(value)
                                    .append(link.substring(placeholder + ctgPlaceholder.length())).toString();
                        }
                        return link;
                    }
                }
            }
            link = value;
        } catch (Exception e) {
            link = "";
        }
        return link;
    }

    private static void drawText(int index, CanvasDrawer g, int x, int y, int anchor) {
        String string = getString(index);
        drawDialog(string, g, x, y, anchor);
    }

    private static void loadOption(int slot, String key, String configKey, String linkBase) {
        try {
            String link;
            if (templateMode) {
                link = extractParam(game.getAppProperty(configKey), key, linkBase);
            } else {
                String propertyKey = new StringBuffer().append(urlPrefix).append("-").append(key).toString();
                link = game.getAppProperty(propertyKey);
            }
            if (isValidText(link, 7)
                    && (link.toUpperCase().compareTo("NO") != 0 || link.toUpperCase().compareTo("0") != 0)) {
                optionEnabled[slot] = true;
                optionTexts[slot] = link;
                if (optionEnabled[slot] && slot != selectionCount) {
                    clickCount++;
                    optionKinds[slot] = 4;
                    if (ctgEnabled) {
                        optionTexts[slot] = new StringBuffer().append(optionTexts[slot]).append(ctgParam).append(scTag)
                                .append(clickCount < 10 ? "0" : "").append(clickCount).toString();
                    }
                }
            }
        } catch (Exception e) {}
    }

    private static void loadMenuGroup(int group, String[] keys, int lastTextIndex, String configKey) {
        int length = keys.length;
        textGroups[group] = new String[length];
        textGroupIndices[group] = new int[length];
        groupLines[group] = new int[length];
        if (!highDensityFlags[0]) {
            String urlBridge = "";
            if (templateMode) {
                try {
                    configKey = game.getAppProperty(configKey);
                    if (group != 2) {
                        urlBridge = pageUrlTemplate;
                    } else if (operatorUrl.length() > 0 && ctgEnabled) {
                        urlBridge = new StringBuffer().append(operatorUrl).append(ctgQuery).toString();
                    } else if (operatorUrl.length() > 0) {
                        urlBridge = operatorUrl;
                    }
                } catch (Exception e) {}
            }
            int count = 0;
            for (int index = 0; index < keys.length; index++) {
                int[] indices;
                int next;
                try {
                    String url = "";
                    if (group != 2 && index == length - 1) {
                        if (!templateMode) {
                            url = game.getAppProperty(urlTemplates[group]);
                        } else if (operatorUrl.length() > 0) {
                            url = extractParam(game.getAppProperty(categoriesKey), keys[index],
                                    new StringBuffer().append(operatorUrl).append(ctgEnabled ? ctgQuery : "").toString());
                        }
                    } else if (templateMode) {
                        if (keys[index].compareTo(keyGldt) == 0) {
                            url = extractParam(configKey, keys[index], pageUrlTemplate);
                        } else if (keys[index].compareTo(keyCatalog) == 0) {
                            url = operatorUrl;
                        } else {
                            url = extractParam(configKey, keys[index], urlBridge);
                        }
                    } else {
                        String propertyKey = new StringBuffer().append(urlTemplates[group]).append("-").append(keys[index])
                                .toString();
                        url = game.getAppProperty(propertyKey);
                    }
                    if (!isValidText(url, 7)) {
                        continue;
                    }
                    textGroups[group][count] = url;
                    indices = textGroupIndices[group];
                    next = count + 1;
                } catch (Exception e) {
                    continue;
                }
                try {
                    indices[count] = index;
                    groupLines[group][index] = lastTextIndex - (keys.length - 1) + index;
                    count = next;
                } catch (Exception e) {
                    count = next;
                }
            }
            if (count > 0) {
                optionEnabled[bannerSlotA + group] = true;
                groupCounts[group] = count;
            }
        }
    }

    public static void paint(CanvasDrawer g) {
        if (!directMode && (available || exitRequested)) {
            if (pendingUrl != null) {
                flushPendingUrl();
            } else if (!exitRequested) {
                clipRegion(g, 0, 0, screenWidth, screenHeight);
                switch (state) {
                    case 0: {
                        // loading bar
                        setPaintColor(g, 0);
                        fillRectOf(g, 0, 0, screenWidth, screenHeight);
                        int barY = centerY;
                        int barWidth = screenWidth * 3 / 4;
                        int progress = loadStep > loadTotal ? loadTotal : loadStep;
                        int barX = (screenWidth - barWidth) / 2;
                        clipRegion(g, barX, 0, barWidth + 2, screenHeight);
                        setPaintColor(g, 16777215);
                        drawLineRect(g, barX, barY, barWidth, 6);
                        barWidth -= 2;
                        int filled = progress * (barWidth - 2) / loadTotal + 1;
                        setPaintColor(g, 16711680);
                        barY++;
                        fillRectOf(g, barX + 1 + 1, barY + 1, filled, 3);
                        if (menuTitle != null && !menuTitle.trim().equals("")) {
                            setPaintColor(g, 16777215);
                            g.setPaintConfig(textFont);
                            if (g != null) {
                                g.drawText(menuTitle, centerX, centerY - 5, 33);
                            }
                        }
                        break;
                    }
                    case 1: {
                        drawMenuPanel(g);
                        if (System.currentTimeMillis() % 1000L <= 500L && pendingKey != 27 || !optionSelectable) {
                            break;
                        }
                        setPaintColor(g, defaultColor);
                        int halfFrame = frameIcons[0].getWidth() / 2;
                        boxLeft -= halfFrame;
                        boxWidth = (halfFrame << 1) + boxWidth;
                        boxHeight++;
                        if (highDensityFlags[0]) {
                            setPaintColor(g, 16744192);
                        }
                        if (pendingKey == 27) {
                            setPaintColor(g, 14588928);
                            drawFrame(g, boxLeft - 2, boxTop - 2, boxWidth + 4, boxHeight + 4, 3);
                            setPaintColor(g, 5767410);
                            drawFrame(g, boxLeft, boxTop, boxWidth, boxHeight, 2);
                        } else {
                            drawFrame(g, boxLeft, boxTop, boxWidth, boxHeight, 1);
                        }
                        textColorIndex = 0;
                        drawText(buttonTextIndex, g, centerX, boxTop + (boxHeight >> 1), 3);
                        break;
                    }
                    case 2: {
                        int textHeight = lineHeightPx;
                        setPaintColor(g, 6324884);
                        fillRectOf(g, 0, centerY - textHeight - 5, screenWidth, textHeight << 1);
                        int savedColor = textColorIndex;
                        textColorIndex = 0;
                        int offset = languages[langIndex].equals("AR") ? 0 : textHeight;
                        drawText(textLoading, g, centerX, centerY - offset, 65);
                        textColorIndex = savedColor;
                        break;
                    }
                    case 3: {
                        drawMenuPanel(g);
                        int cardTop = screenHeight * 40 / 100;
                        int cardWidth = screenWidth;
                        int cardHeight = screenHeight - (cardTop << 1);
                        int[] cardRgb = new int[cardWidth * cardHeight];
                        for (int i = 0; i < cardRgb.length; i++) {
                            cardRgb[i] = -220209185;
                        }
                        g.drawRgb(cardRgb, 0, cardWidth, 0, cardTop, cardWidth, cardHeight, true);
                        setPaintColor(g, 39423);
                        drawLineRect(g, 0, cardTop, cardWidth - 1, screenHeight - (cardTop << 1) - 1);
                        drawLineRect(g, 1, cardTop + 1, cardWidth - 3, screenHeight - (cardTop << 1) - 3);
                        drawText(textDialog, g, centerX, centerY, 3);
                        drawFooter(g);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private static void setPaintColor(CanvasDrawer g, int color) {
        if (g != null) {
            g.setColor(color);
        }
    }

    private static void drawArrow(CanvasDrawer g, int x, int y, int size, int color, boolean down) {
        int direction;
        if (down) {
            direction = -1;
        } else {
            direction = 1;
        }
        if (size % 2 == 0) {
            size--;
        }
        setPaintColor(g, 16545540);
        drawTriangle(g, x, y, x - (size >> 1), y + (size >> 1) * direction, x + (size >> 1), y + (size >> 1) * direction);
        setPaintColor(g, color);
        drawTriangle(g, x, y + direction, x - (size >> 1) + 2, (size >> 1) * direction + y - direction, (size >> 1) + x - 2,
                (size >> 1) * direction + y - direction);
    }

    private static void drawImage(CanvasDrawer g, BitmapHolder image, int x, int y, int anchor) {
        g.drawBitmapAnchored(image, x, y, anchor);
    }

    private static void drawImageRegion(CanvasDrawer g, BitmapHolder image, int w, int h, int transform, int x, int y,
            int anchor) {
        g.drawBitmapRegion(image, 0, 0, w, h, transform, x, y, anchor);
    }

    private static void drawHeader(CanvasDrawer g, boolean drawTitle) {
        int startX = screenWidth * 3 / 100;
        int startY = marginY;
        int imageBottom = iconArray[10].getHeight() + startY;
        int lineY = marginY + imageBottom;
        int width = screenWidth;
        int rows = screenHeight >= 400 ? 2 : 1;
        drawImage(g, iconArray[10], startX, startY, 20);
        if (drawTitle) {
            textColorIndex = 0;
            drawText(currentOption, g, width, lineY - marginY + 3, 40);
        }
        setPaintColor(g, 10862283);
        int row;
        for (row = 0; row < rows; row++) {
            drawHLine(g, 0, lineY + row, width, lineY + row);
        }
        headerBottom = lineY + row;
    }

    public static void setup(GameActivity activity, GameView gameView, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        softkeyTop = screenHeight;
        showHeader = screenHeight >= 160;
        marginY = (screenHeight << 1) / 100;
        halfHeight = screenHeight / 2;
        if (2 > screenWidth) {
            edgeInset = 2;
        }
        if (2 > screenWidth) {
            edgeInsetRight = 2;
        }
        if (game == null && gameView != null) {
            game = activity;
            view = gameView;
            loadData();
            new StringBuffer().append(signatureHeader).toString();
            if ((pendingExit = checkSpecialOffer()) && directMode) {
                pendingExit = false;
            }
            // drop the configuration keys once they have been read
            redirectHost = null;
            pageUrlTemplate = null;
            gameTemplateKey = null;
            categoriesKey = null;
            moreGamesUrlKey = null;
            moreGamesStatusKey = null;
            enabledValue = null;
            keyWN = null;
            keyBS = null;
            keyCatalog = null;
            keyGldt = null;
            keyZvip = null;
            keyPromo = null;
            keyUrlPt = null;
            keyUrlOperator = null;
            urlPrefix = null;
            ctgPlaceholder = null;
            ctgQuery = null;
            scTag = null;
            ctgParam = null;
            cctlTag = null;
            paramSeparator = null;
            promosKey = null;
            urlTemplates = null;
            wnKey = null;
            bsKey = null;
        }
    }

    private static void drawDialog(String text, CanvasDrawer g, int x, int y, int anchor) {
        drawTextBlock(text, g, x, y, anchor);
    }

    private static byte[] readChunk(int index) {
        byte[] buffer = null;
        if (index >= 0 && index < chunkCount - 1) {
            int length = chunkOffsets[index + 1] - chunkOffsets[index];
            if (length != 0) {
                try {
                    InputStream is = openResource("/dataIGP");
                    is.skip(chunkCount * 4 + 2 + chunkOffsets[index]);
                    buffer = new byte[length];
                    for (int remaining = buffer.length; remaining > 0;) {
                        int read = is.read(buffer, buffer.length - remaining, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
                    }
                    is.close();
                } catch (Exception e) {}
            }
        }
        return buffer;
    }

    private static void loadSection(int section) {
        int index = 0;
        readPos = 0;
        switch (section) {
            case -1:
                iconArray = new BitmapHolder[iconCount];
                slotIcons = new BitmapHolder[totalSlots];
                (iconGroups = new BitmapHolder[3][])[0] = new BitmapHolder[menuKeysA.length];
                iconGroups[1] = new BitmapHolder[menuKeysB.length];
                iconGroups[2] = new BitmapHolder[menuKeysC.length];
                break;
            case 0:
                openDataFile();
                break;
            case 1: {
                byte[] buffer = readChunk(section);
                // skip the texts of the preceding languages
                for (int i = 0; i < langIndex; i++) {
                    readPos = readShort(buffer) + readPos;
                }
                readShort(buffer);
                int textLength = readShort(buffer);
                texts = new String[textLength];
                byte[] textBytes = new byte[textLength];
                System.arraycopy(buffer, readPos, textBytes, 0, textLength);
                readPos += textLength;
                readShort(buffer);
                int low = buffer[readPos++] & 0xff;
                int breaksCount = (buffer[readPos++] & 0xff) << 8 | low;
                breakTable = new short[breaksCount];
                for (int i = 0; i < breaksCount - 1; i++) {
                    breakTable[i] = (short) ((buffer[readPos++] & 0xff) + ((buffer[readPos++] & 0xff) << 8));
                }
                breakTable[breaksCount - 1] = (short) textLength;
                for (int i = 0; i < breaksCount; i++) {
                    int start;
                    if (i == 0) {
                        start = 0;
                    } else {
                        start = breakTable[i - 1] & 0xffff;
                    }
                    int length = (breakTable[i] & 0xffff) - start;
                    if (length != 0) {
                        try {
                            texts[i] = new String(textBytes, start, length, "UTF-8");
                        } catch (Exception e) {}
                    }
                }
                break;
            }
            case 2: {
                // font images and glyph table
                iconsTable = new BitmapHolder[7];
                byte[] buffer = readChunk(section);
                byte[] paletteCopy = new byte[buffer.length];
                System.arraycopy(buffer, 0, paletteCopy, 0, buffer.length);
                int imageLength = readShort(buffer);
                readPos = 0;
                iconsTable[0] = readImage(buffer);
                if (deviceModel.equals("128x")) {
                    iconsTable[5] = patchPngPalette(paletteCopy, imageLength, 4084831);
                } else {
                    iconsTable[5] = patchPngPalette(paletteCopy, imageLength, 8956605);
                }
                iconsTable[2] = patchPngPalette(paletteCopy, imageLength, 16711680);
                int headerLength = readShort(buffer);
                int glyphCount = readShort(buffer);
                int entries = headerLength / (formatVersion + 6);
                tableBytes = new byte[(glyphCount + 1) * (formatVersion + 4)];
                for (; index < entries; index++) {
                    int offset = readShort(buffer) * (formatVersion + 4);
                    System.arraycopy(buffer, readPos, tableBytes, offset, formatVersion + 4);
                    readPos += formatVersion + 4;
                }
                lineHeightPx = tableBytes[(formatVersion + 4) * 32 + charHeightMode];
                glyphSpacing = -1;
                wrapFooterText();
                break;
            }
            case 3: {
                byte[] buffer = readChunk(section);
                for (int i = 0; i < iconCount; i++) {
                    if (i == 14) {
                        frameIcons = new BitmapHolder[4];
                        byte[] frameData = readBlock(buffer);
                        frameIcons[0] = createFrame(frameData, frameData.length, 0, 0);
                        frameIcons[1] = createFrame(frameData, frameData.length, 0,
                                highDensityFlags[0] ? 16744192 : 13568256);
                        frameIcons[2] = createFrame(frameData, frameData.length, 0, 5767410);
                        frameIcons[3] = createFrame(frameData, frameData.length, 0, 14588928);
                        iconArray[i] = frameIcons[0];
                    } else {
                        iconArray[i] = readImage(buffer);
                    }
                }
                break;
            }
            case 4:
                for (int i = 0; i < menuCount; i++) {
                    if (!deviceResolution.equals("360x582") && !deviceResolution.equals("710x342")) {
                        slotIcons[i] = readImage(readChunk(section));
                    } else {
                        byte[] buffer = readChunk(section);
                        int length = buffer[readPos++] & 0xff | (buffer[readPos++] & 0xff) << 8
                                | (buffer[readPos++] & 0xff) << 16 | (buffer[readPos++] & 0xff) << 24;
                        byte[] imageBytes = new byte[length];
                        System.arraycopy(buffer, readPos, imageBytes, 0, length);
                        readPos += length;
                        slotIcons[i] = BitmapHolder.decodeBytes(imageBytes, 0, imageBytes.length);
                    }
                }
                break;
            case 5: {
                byte[] buffer = readChunk(section);
                byte[] imageBytes = readBlock(buffer);
                slotIcons[selectionCount] = BitmapHolder.decodeBytes(imageBytes, 0, imageBytes.length);
                for (; index < langIndex; index++) {
                    readImage(buffer);
                }
                promoCornerIcon = readImage(buffer);
                break;
            }
            case 6:
            case 7: {
                int count = (section == 6 ? menuKeysA.length : menuKeysB.length) - 1;
                int group;
                if (section == 6) {
                    group = 0;
                } else {
                    group = 1;
                }
                byte[] buffer = readChunk(section);
                for (; index < count; index++) {
                    iconGroups[group][index] = readImage(buffer);
                }
                iconGroups[group][index] = iconArray[11];
                slotIcons[section == 6 ? bannerSlotA : bannerSlotB] = iconArray[10];
                break;
            }
            case 8: {
                byte[] buffer = readChunk(section);
                slotIcons[offerSlot] = readImage(buffer);
                if (!languages[langIndex].equals("JP") && !languages[langIndex].equals("DOCOMO") || offerIcon != null) {
                    break;
                }
                offerIcon = readImage(buffer);
                break;
            }
            default:
                if (section == flagIndices[0]) {
                    byte[] buffer = readChunk(section);
                    slotIcons[promoSlot] = readImage(buffer);
                    break;
                }
                if (section == spareSlot) {
                    closeDataFile();
                }
                break;
        }
    }

    public static boolean handleKey(int key) {
        int section = 6;
        boolean handled;
        if (directMode) {
            handled = true;
        } else if (exitRequested) {
            handled = !pendingExit ? true : state == 4;
        } else if (!available) {
            handled = true;
        } else {
            if (keyPending) {
                keyPending = false;
            } else {
                pendingKeyCode = key;
            }
            states: switch (state) {
                case 0:
                    if (loadStep >= loadTotal) {
                        wrapMessages();
                        state = 1;
                        setupSelection();
                    } else {
                        loadSection(loadStep);
                    }
                    loadStep++;
                    break;
                case 1:
                    switch (pendingKeyCode) {
                        case 21:
                            if (groupMode && selectedLine > 0 && --selectedLine - scrollIndex < 0) {
                                scrollIndex--;
                            }
                            break states;
                        case 23:
                            if (enabledCount > 1) {
                                if (selectionIndex == 0) {
                                    selectionIndex = totalSlots - 1;
                                } else {
                                    selectionIndex--;
                                }
                                while (!optionEnabled[selectionIndex]) {
                                    if (selectionIndex == 0) {
                                        selectionIndex = totalSlots - 1;
                                        continue;
                                    }
                                    selectionIndex--;
                                }
                                dirLeft = true;
                                break;
                            }
                            break states;
                        case 24:
                            break;
                        case 25:
                        case 27:
                            state = 6;
                            break states;
                        case 26:
                            state = 4;
                            break states;
                        case 32:
                            if (groupMode && selectedLine < groupMax - 1 && ++selectedLine - scrollIndex >= groupVisible) {
                                scrollIndex++;
                            }
                            break states;
                        default:
                            break states;
                    }
                    if (enabledCount > 1) {
                        if (!dirLeft) {
                            if (selectionIndex == totalSlots - 1) {
                                selectionIndex = 0;
                            } else {
                                selectionIndex++;
                            }
                            while (!optionEnabled[selectionIndex]) {
                                if (selectionIndex == totalSlots - 1) {
                                    selectionIndex = 0;
                                    continue;
                                }
                                selectionIndex++;
                            }
                            dirRight = true;
                        }
                        scrollIndex = 0;
                        selectedLine = 0;
                        setupSelection();
                    }
                    break;
                case 2: {
                    // load the resources of the newly selected page
                    releaseResources(false);
                    int option = selectionIndex;
                    if (optionKinds[option] == 4) {
                        section = optionKinds[option];
                    } else if (option == selectionCount) {
                        section = 5;
                    } else if (option != bannerSlotA) {
                        if (option == bannerSlotB) {
                            section = 7;
                        } else if (option == offerSlot) {
                            section = 8;
                        } else if (option == promoSlot) {
                            section = flagIndices[0];
                        } else {
                            section = -1;
                        }
                    }
                    loadStep = section;
                    loadSection(section);
                    wrapMessages();
                    state = 1;
                    break;
                }
                case 3:
                    switch (pendingKeyCode) {
                        case 25:
                            pendingUrl = null;
                            break;
                        case 26:
                            state = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    releaseResources(true);
                    active = false;
                    return true;
                case 6: {
                    String url = optionTexts[selectionIndex];
                    if (groupMode) {
                        url = textGroups[currentGroup][selectedLine];
                    }
                    if (url != null && url.length() > 0) {
                        if (ctgEnabled) {
                            int langStart = url.indexOf(langParam);
                            if (langStart == -1) {
                                url = new StringBuffer().append(url).append(langParam).append(languages[langIndex])
                                        .toString();
                            } else {
                                url = new StringBuffer().append(url.substring(0, langStart)).append(langParam)
                                        .append(languages[langIndex])
                                        .append(url.substring(langStart + langParam.length() + 2)).toString();
                            }
                        }
                        pendingUrl = url;
                    }
                    break;
                }
                default:
                    break;
            }
            handled = false;
        }
        return handled;
    }

    private static void drawMenuPanel(CanvasDrawer g) {
        measureOnly = true;
        drawText(buttonTextIndex, null, 0, 0, 3);
        int padX = getPixelFlag(32, charWidthMode) / 2;
        int padY = getPixelFlag(32, charHeightMode) / 3;
        boxWidth = padX + textBlockWidth;
        boxHeight = textBlockHeight + padY;
        if ((textBlockHeight + boxHeight) % 2 != 0) {
            boxHeight++;
        }
        boxLeft = centerX - boxWidth / 2;
        if (optionKinds[selectionIndex] == 4) {
            boxTop = halfHeight - boxHeight / 2;
        } else if (selectionIndex == selectionCount || selectionIndex == offerSlot || selectionIndex == promoSlot) {
            boxTop = screenHeight - iconArray[12].getHeight() - footerGap - boxHeight;
        }
        if (highDensityFlags[0] && selectionIndex == promoSlot) {
            boxTop = screenHeight * 75 / 100;
        }
        setPaintColor(g, 16777215);
        if (highDensityFlags[0]) {
            setPaintColor(g, 0);
        }
        int gradientWidth = screenWidth;
        int gradientHeight = screenHeight;
        if (gradientHeight > screenHeight) {
            gradientHeight = screenHeight;
        }
        if (gradientWidth > screenWidth) {
            gradientWidth = screenWidth;
        }
        // vertical background gradient
        for (int row = 0; row < gradientHeight; row++) {
            int red = row * 110 / gradientHeight;
            int green = row * 148 / gradientHeight;
            int blue = row * 168 / gradientHeight;
            if (g != null) {
                g.setRgb(red, green, blue);
            }
            drawHLine(g, 0, row, gradientWidth, row);
        }
        drawFooter(g);
        int contentBottom = screenHeight - iconArray[12].getHeight() - footerGap;
        if (groupMode) {
            int top = marginY;
            if (showHeader) {
                drawHeader(g, true);
                top += slotIcons[selectionIndex].getHeight();
            }
            int bottomSpace = iconArray[13].getHeight() + footerGap;
            int areaTop = top + marginY;
            int areaHeight = screenHeight - areaTop - bottomSpace;
            int iconHeight = iconGroups[currentGroup][textGroupIndices[currentGroup][0]].getHeight();
            int group = currentGroup;
            int maxTextLines = 0;
            for (int i = 0; i < groupLines[currentGroup].length; i++) {
                int lines = 1;
                int from = 0;
                while (getString(groupLines[group][i]).indexOf("\n", from) != -1) {
                    from = getString(groupLines[group][i]).indexOf("\n", from) + 1;
                    lines++;
                }
                if (lines > maxTextLines) {
                    maxTextLines = lines;
                }
            }
            int rowHeight = Math.max(Math.max(2, maxTextLines) * lineHeightPx, iconHeight / 4 + iconHeight);
            int arrowWidth = iconArray[5].getWidth();
            int fitRows = areaHeight / rowHeight;
            if (groupMax * rowHeight + (screenHeight << 1 << 1) / 100 > areaHeight) {
                areaTop += (arrowWidth >> 1) + arrowWidth;
                areaHeight -= ((arrowWidth >> 1) + arrowWidth) * 2;
                fitRows = areaHeight / rowHeight;
            }
            int visibleRows;
            if (groupMax < fitRows) {
                visibleRows = groupMax;
            } else {
                visibleRows = fitRows;
            }
            int listY = areaTop + ((areaHeight >> 1) - (visibleRows * rowHeight >> 1));
            int frameHeight = rowHeight * visibleRows + (screenHeight << 1 << 1) / 100;
            groupVisible = visibleRows;
            if (fitRows < groupMax) {
                int upColor = 16777215;
                if (selectedLine > 0) {
                    int color = pendingKey == 21 ? 16545540 : upColor;
                    drawArrow(g, centerX, listY - arrowWidth, arrowWidth, color, false);
                    arrowUpY = listY - arrowWidth;
                }
                int downColor = 16777215;
                if (selectedLine != groupMax - 1) {
                    int color = pendingKey == 32 ? 16545540 : downColor;
                    drawArrow(g, centerX, groupVisible * rowHeight + listY + arrowWidth, arrowWidth, color, true);
                    arrowDownY = groupVisible * rowHeight + listY;
                }
            }
            int rowY = rowHeight / 2 + listY + 1;
            listWidth = screenWidth - (iconArray[5].getWidth() * 2 + iconArray[5].getWidth() / 4 + 8);
            if (screenWidth > screenHeight) {
                listWidth -= iconArray[5].getWidth() / 2;
            }
            textLeft = (screenWidth >> 1) - (listWidth >> 1);
            int gap = (screenWidth << 1) / 100;
            int iconX = textLeft + gap;
            int textX = iconGroups[currentGroup][0].getWidth() + iconX + gap;
            iconGroups[currentGroup][0].getWidth();
            setPaintColor(g, 0);
            int frameX = textLeft - (screenWidth << 1) / 100;
            int frameY = listY - (screenHeight << 1) / 100;
            drawFrame(g, frameX, frameY, (screenWidth << 1 << 1) / 100 + listWidth, frameHeight, 0);
            for (int line = scrollIndex; line < scrollIndex + visibleRows; line++) {
                int item = textGroupIndices[currentGroup][line];
                drawImage(g, iconGroups[currentGroup][item], iconX, rowY, 6);
                textColorIndex = 5;
                if (currentGroup == 2 || item == groupLines[currentGroup].length - 1) {
                    textColorIndex = 2;
                }
                drawTextBlock(getString(groupLines[currentGroup][item]), g, textX, rowY, 6);
                rowY += rowHeight;
            }
            lineOffset = selectedLine - scrollIndex;
            highlightY = lineOffset * rowHeight + listY;
            lineHeight = rowHeight;
            listTop = listY;
            setPaintColor(g, 16545540);
            int arcWidth = screenWidth * 5 / 100;
            int arcHeight = screenHeight * 5 / 100;
            if (g != null) {
                g.drawRoundRect(textLeft, highlightY, listWidth, lineHeight, arcWidth, arcHeight);
            }
        } else if (selectionIndex == promoSlot) {
            int imageX = screenWidth / 2;
            drawImage(g, slotIcons[promoSlot], imageX, marginY, 17);
            measureOnly = true;
            drawText(textPromoSlot, null, 0, 0, 0);
            Math.abs((boxTop - slotIcons[selectionIndex].getHeight() - textBlockHeight) / 3);
            if (highDensityFlags[0]) {
                textColorIndex = 0;
            }
            String string = getString(textPromoBody);
            iconArray[4].getWidth();
            drawDialog(string, g, screenWidth >> 1, screenHeight >> 1, 3);
        } else if (selectionIndex == selectionCount) {
            int headerShown = screenHeight >= 128 ? 1 : 0;
            boolean hasFooter = footerText != null && footerText.length() > 0;
            int headerHeight = headerShown != 0 ? iconArray[10].getHeight() : 0;
            int imageTop;
            if (showHeader) {
                drawHeader(g, false);
                imageTop = headerHeight + marginY * 2 + 1;
            } else {
                imageTop = 0;
            }
            if (slotIcons[selectionCount].getWidth() >= 470) {
                setPaintColor(g, 13421772);
                fillRectOf(g, centerX + 14 + 13, imageTop, 6, 20);
                imageTop += 20;
            } else if (slotIcons[selectionCount].getWidth() > 310) {
                setPaintColor(g, 13421772);
                fillRectOf(g, centerX + 14 + 2, imageTop, 4, 20);
                imageTop += 20;
            } else if (slotIcons[selectionCount].getWidth() > 220) {
                setPaintColor(g, 13421772);
                fillRectOf(g, centerX + 14, imageTop, 3, 20);
                imageTop += 20;
            } else if (slotIcons[selectionCount].getWidth() > 140) {
                setPaintColor(g, 14145495);
                fillRectOf(g, centerX + 8, imageTop, 2, 11);
                imageTop += 11;
            } else if (slotIcons[selectionCount].getWidth() > 100) {
                setPaintColor(g, 13487565);
                fillRectOf(g, centerX + 6, imageTop, 1, 10);
                imageTop += 10;
            }
            int imageBottom = imageTop + (slotIcons[selectionCount].getHeight() - 1);
            drawImage(g, slotIcons[selectionCount], centerX, imageBottom, 33);
            drawImage(g, promoCornerIcon, centerX + (slotIcons[selectionCount].getWidth() >> 1) + 1, imageBottom, 40);
            if (hasFooter) {
                textColorIndex = 0;
                int space = contentBottom - imageBottom;
                int textY;
                if (lineHeightPx << 1 > space) {
                    textY = imageBottom + lineHeightPx / 3;
                } else {
                    textY = imageBottom + (space - lineHeightPx * footerLines) / 2;
                }
                setPaintColor(g, 0);
                int frameX = centerX - footerWidth / 2;
                int frameY = textY - (screenHeight << 1) / 100;
                int textHeight = footerLines * lineHeightPx;
                drawFrame(g, frameX, frameY, footerWidth, (screenHeight << 1 << 1) / 100 + textHeight, 0);
                drawDialog(footerText, g, centerX, textY, 17);
            }
        } else if (selectionIndex == offerSlot) {
            if (showHeader) {
                drawHeader(g, false);
            }
            int imageY = (softkeyTop + headerBottom) / 2;
            if (dualIcons) {
                drawImageRegion(g, slotIcons[selectionIndex], slotIcons[selectionIndex].getWidth(),
                        slotIcons[selectionIndex].getHeight(), 0, centerX, imageY, 10);
                drawImageRegion(g, slotIcons[selectionIndex], slotIcons[selectionIndex].getWidth(),
                        slotIcons[selectionIndex].getHeight(), 2, centerX, imageY, 6);
            } else {
                drawImage(g, slotIcons[selectionIndex], centerX, imageY, 3);
            }
            if (offerIcon == null) {
                measureOnly = true;
                drawDialog(getString(currentOption), null, 0, 0, 0);
                int textY = imageY - textBlockHeight / 2;
                int savedColor = textColorIndex;
                textColorIndex = 0;
                String string = getString(currentOption);
                slotIcons[selectionIndex].getWidth();
                drawDialog(string, g, centerX, textY, 17);
                textColorIndex = savedColor;
            } else {
                drawImage(g, offerIcon, centerX, screenHeight / 2, 3);
            }
        } else {
            measureOnly = true;
            drawDialog(getString(currentOption), g, 0, 0, 0);
            int imageHeight = slotIcons[selectionIndex].getHeight();
            int extra = 0;
            int maxTextWidth = screenWidth - 4 - (iconArray[12].getWidth() << 1);
            if (textBlockWidth > maxTextWidth) {
                extra = iconArray[12].getHeight();
            }
            int contentHeight = textBlockHeight + imageHeight + extra;
            int free = Math.max(0, screenHeight - contentHeight);
            int smallGap;
            if (screenWidth <= 176) {
                smallGap = 2;
            } else {
                smallGap = 0;
            }
            if (textBlockHeight > (lineHeightPx << 1) + smallGap && free / 3 > (lineHeightPx + smallGap) / 2) {
                int reducedHeight = (lineHeightPx << 1) + imageHeight + extra;
                free = Math.max(0, screenHeight - reducedHeight);
            }
            int defaultTop = free / 3;
            int imageTop;
            if (extra > 0) {
                int limit = screenHeight - iconArray[12].getHeight();
                int baseHeight = textBlockHeight + imageHeight;
                int free2 = Math.max(0, screenHeight - baseHeight);
                if (textBlockHeight > (lineHeightPx << 1) + smallGap
                        && free2 / 3 > textBlockHeight - ((smallGap + lineHeightPx) << 1)) {
                    int reducedHeight = (lineHeightPx << 1) + imageHeight;
                    free2 = Math.max(0, screenHeight - reducedHeight);
                }
                imageTop = free2 / 3;
                if ((imageTop << 1) + textBlockHeight + slotIcons[selectionIndex].getHeight() >= limit) {
                    imageTop = defaultTop;
                }
            } else {
                imageTop = defaultTop;
            }
            drawImage(g, slotIcons[selectionIndex], centerX, imageTop, 17);
            int textY = (imageTop + slotIcons[selectionIndex].getHeight() + contentBottom - textBlockHeight) / 2;
            if (highDensityFlags[0]) {
                textColorIndex = 0;
            }
            textColorIndex = 0;
            drawDialog(getString(currentOption), g, centerX, textY, 17);
        }
        if (enabledCount > 1) {
            // blinking side arrows
            int bounce = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
            int leftIcon = 5;
            int rightIcon = 7;
            if (dirLeft || pendingKey == 23) {
                leftIcon = 4;
                blinkCounter++;
            }
            if (dirRight || pendingKey == 24) {
                rightIcon = 6;
                blinkCounter++;
            }
            bounce++;
            int arrowX = bounce + iconArray[leftIcon].getWidth();
            iconArray[leftIcon].getWidth();
            drawImage(g, iconArray[leftIcon], arrowX, centerY, 10);
            drawImage(g, iconArray[rightIcon], screenWidth - arrowX, centerY, 6);
            if (blinkCounter > 4) {
                dirLeft = false;
                dirRight = false;
                blinkCounter = 0;
            }
        }
    }

    private static void drawFrame(CanvasDrawer g, int x, int y, int width, int height, int frame) {
        int frameHeight;
        if (screenHeight >= 176) {
            frameHeight = height + 2;
        } else {
            frameHeight = height + 1;
        }
        BitmapHolder corner = frameIcons[frame];
        g.fillRect(corner.getWidth() + x, y, width - corner.getWidth() * 2, frameHeight);
        g.fillRect(x, corner.getHeight() + y, width, frameHeight - corner.getHeight() * 2 + 1);
        drawImageRegion(g, corner, corner.getWidth(), corner.getHeight(), 0, x, y, 20);
        drawImageRegion(g, corner, corner.getWidth(), corner.getHeight(), 5, x + width - corner.getWidth(), y, 20);
        drawImageRegion(g, corner, corner.getWidth(), corner.getHeight(), 3, x + width - corner.getWidth(),
                y + frameHeight, 36);
        drawImageRegion(g, corner, corner.getWidth(), corner.getHeight(), 6, x, y + frameHeight, 36);
    }

    private static void drawTriangle(CanvasDrawer g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    private static void drawTextBlock(String text, CanvasDrawer g, int x, int y, int anchor) {
        boolean rightToLeft = false;
        if (languages[langIndex].equals("AR")) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if ('\u0600' <= ch && ch <= '\u06ff' || '\u0750' <= ch && ch <= '\u076d'
                        || '\ufb50' <= ch && ch <= '\ufdfd' || '\ufe70' <= ch && ch <= '\ufefc') {
                    rightToLeft = true;
                    break;
                }
            }
            // move the trailing punctuation to the front for right-to-left text
            if (rightToLeft && (text.endsWith("?") || text.endsWith("!") || text.endsWith("."))) {
                int last = text.length() - 1;
                text = new StringBuffer().append(text.substring(last)).append(text.substring(0, last)).toString();
            }
            if (rightToLeft) {
                text = text.replace('\u06d4', '.');
            }
        }
        text.length();
        char[] chars = text.toCharArray();
        lineWidths[0] = 0;
        textBlockWidth = 0;
        int line = 0;
        int length = text.length();
        // Thai combining marks take no horizontal space
        int[] combiningMarks = {3633, 3636, 3637, 3638, 3639, 3640, 3641, 3642, 3655, 3656, 3657, 3658, 3659, 3660,
                3661, 3662};
        int lineGap;
        if (screenWidth <= 176 && optionKinds[selectionIndex] == 4) {
            lineGap = 2;
        } else {
            lineGap = 0;
        }
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            boolean canBreak = line < 10;
            boolean isNewline = ch == '\n';
            boolean isEscape = ch == '\\';
            boolean nextUpperN = i != length - 1 && chars[i + 1] == 'N';
            boolean nextLowerN = i != length - 1 && chars[i + 1] == 'n';
            boolean isMark = false;
            for (int m = 0; m < combiningMarks.length; m++) {
                if (ch == combiningMarks[m]) {
                    isMark = true;
                    break;
                }
            }
            if (canBreak && (isNewline || isEscape && (nextUpperN || nextLowerN))) {
                i = isEscape && (nextUpperN || nextLowerN) ? i + 1 : i;
                lineWidths[line] -= glyphSpacing;
                if (lineWidths[line] > textBlockWidth) {
                    textBlockWidth = lineWidths[line];
                }
                line++;
                lineWidths[line] = 0;
            } else if (ch != '\0' && ch != '\u0001' && !isMark) {
                lineWidths[line] += getPixelFlag(ch, charWidthMode) + glyphSpacing;
            }
        }
        lineWidths[line] -= glyphSpacing;
        if (lineWidths[line] > textBlockWidth) {
            textBlockWidth = lineWidths[line];
        }
        textBlockHeight = (line + 1) * lineHeightPx + line * lineGap;
        if (!measureOnly) {
            int drawY = lineGap * line / 2 + y;
            int drawLine = 0;
            if (rightToLeft) {
                drawY -= lineHeightPx;
                if ((anchor & 0x10) != 0) {
                    drawY += textBlockHeight;
                } else if ((anchor & 2) != 0) {
                    drawY += textBlockHeight >> 1;
                }
            } else if ((anchor & 0x20) != 0) {
                drawY -= textBlockHeight;
            } else if ((anchor & 2) != 0) {
                drawY -= textBlockHeight >> 1;
            }
            boolean lineStart = true;
            boolean afterBreak = false;
            clipRegion(g, 0, 0, screenWidth, screenHeight);
            int drawX = x;
            for (int i = 0; i < length; i++) {
                char ch = chars[i];
                if (lineStart) {
                    drawX = (anchor & 8) != 0 ? x - lineWidths[drawLine]
                            : (anchor & 1) != 0 ? x - (lineWidths[drawLine] >> 1) : x;
                    lineStart = false;
                }
                boolean canBreak = drawLine < 10;
                boolean isNewline = ch == '\n';
                boolean isEscape = ch == '\\';
                boolean nextUpperN = i != length - 1 && chars[i + 1] == 'N';
                boolean nextLowerN = i != length - 1 && chars[i + 1] == 'n';
                if (!canBreak || !isNewline && (!isEscape || !nextUpperN && !nextLowerN)) {
                    if (afterBreak) {
                        afterBreak = false;
                        char previous = chars[i - 2];
                        if (previous == ' ') {
                            drawX -= (getPixelFlag(previous, charWidthMode) + glyphSpacing) >> 1;
                        }
                        if (ch == ' ') {
                            drawX = ((getPixelFlag(ch, charWidthMode) + glyphSpacing) >> 1) + drawX;
                            continue;
                        }
                        afterBreak = false;
                    }
                    clipRegion(g, drawX, drawY, getPixelFlag(ch, charWidthMode), getPixelFlag(ch, charHeightMode));
                    for (int m = 0; m < combiningMarks.length; m++) {
                        if (ch == combiningMarks[m]) {
                            drawX -= getPixelFlag(ch, charWidthMode) + glyphSpacing;
                            break;
                        }
                    }
                    if (ch == '\u0e33') {
                        drawX -= getPixelFlag(3585, charWidthMode) / 2;
                    }
                    if (ch >= '\u0e01' && ch <= '\u0e5b') {
                        clipRegion(g, drawX, drawY, getPixelFlag(ch, charWidthMode), getPixelFlag(ch, charHeightMode));
                    }
                    g.drawBitmapRegion(iconsTable[textColorIndex], getPixelFlag(ch, 0), getPixelFlag(ch, encodingModeA),
                            getPixelFlag(ch, charWidthMode), getPixelFlag(ch, charHeightMode), 0, drawX, drawY, 20);
                    drawX += getPixelFlag(ch, charWidthMode) + glyphSpacing;
                } else {
                    if (isEscape && (nextUpperN || nextLowerN)) {
                        i++;
                    }
                    drawY = rightToLeft ? drawY - (lineHeightPx + lineGap - 1) : lineHeightPx + lineGap - 1 + drawY;
                    afterBreak = true;
                    lineStart = true;
                    drawLine++;
                }
            }
            clipRegion(g, 0, 0, screenWidth, screenHeight);
        } else {
            measureOnly = false;
        }
    }

    private static boolean isValidText(String text, int minTextSize) {
        boolean valid = false;
        if (text != null) {
            String trimmed = text.trim();
            if (trimmed.length() != 0 && trimmed.toUpperCase().compareTo("DEL") != 0
                    && trimmed.toUpperCase().compareTo("NO") != 0 && trimmed.toUpperCase().compareTo("0") != 0) {
                valid = true;
            }
        }
        return valid;
    }

    // returns the line breaks as {count, end0, width0, end1, width1, ...}
    private static short[] wrapLines(String text, int maxWidth, boolean splitSymbols) {
        int length = text.length();
        short lineWidth = 0;
        short count = 1;
        int mark = 0;
        int canBreak = 0;
        short wordWidth = 0;
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < length) {
            char ch = chars[pos];
            int nextMark;
            if (ch == ' ') {
                lineWidth = (short) (getPixelFlag(ch, charWidthMode) + lineWidth);
                nextMark = (short) pos;
                if (nextMark == length - 2 && getPixelFlag(chars[nextMark + 1], charWidthMode) + lineWidth > maxWidth) {
                    if (mark != 0) {
                        nextMark = mark;
                    }
                    breakBuffer[count++] = (short) (nextMark + 1);
                    breakBuffer[count++] = lineWidth;
                    lineWidth = 0;
                }
                boolean overflow = lineWidth > maxWidth;
                if (overflow) {
                    canBreak = 0;
                    int back = nextMark;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getPixelFlag(32, charWidthMode);
                    }
                    int spaces = 0;
                    while (nextMark < length && chars[nextMark] == ' ') {
                        nextMark++;
                        nextMark = (short) nextMark;
                        spaces++;
                    }
                    if (spaces == 1 && pos == length - 2) {
                        nextMark = mark;
                        mark = pos;
                    } else {
                        nextMark = (short) (nextMark - 1);
                        mark = nextMark;
                    }
                } else {
                    mark = pos;
                    canBreak = 1;
                }
                if (overflow) {
                    breakBuffer[count++] = (short) (nextMark + 1);
                    breakBuffer[count++] = lineWidth;
                    lineWidth = 0;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                }
            } else if (ch == '|') {
                lineWidth = (short) (getPixelFlag(ch, charWidthMode) + lineWidth);
                nextMark = (short) pos;
                wordWidth = 0;
                if (lineWidth > maxWidth) {
                    canBreak = 0;
                    int back = nextMark;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getPixelFlag(32, charWidthMode);
                    }
                    for (; nextMark < length && chars[nextMark] == ' '; nextMark = (short) (nextMark + 1)) {}
                    mark = (short) (nextMark - 1);
                    breakBuffer[count++] = (short) (mark + 1);
                    breakBuffer[count++] = lineWidth;
                    lineWidth = 0;
                    nextMark = mark;
                } else {
                    canBreak = 1;
                    mark = pos;
                }
            } else if (ch == '\n') {
                breakBuffer[count++] = (short) pos;
                breakBuffer[count++] = lineWidth;
                lineWidth = 0;
                wordWidth = 0;
                nextMark = mark;
                mark = pos;
            } else {
                int charWidth = getPixelFlag(ch, charWidthMode) + glyphSpacing;
                wordWidth += charWidth;
                lineWidth += charWidth;
                if (lineWidth > maxWidth && canBreak != 0) {
                    canBreak = 0;
                    int back = mark;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getPixelFlag(32, charWidthMode);
                    }
                    breakBuffer[count++] = (short) (mark + 1);
                    breakBuffer[count++] = (short) (lineWidth - wordWidth);
                    lineWidth = 0;
                    nextMark = mark;
                } else {
                    nextMark = mark;
                    mark = pos;
                }
            }
            mark++;
            pos = mark;
            mark = nextMark;
        }
        if (lineWidth != 0) {
            breakBuffer[count++] = (short) length;
            breakBuffer[count++] = lineWidth;
        }
        breakBuffer[0] = (short) (count / 2);
        return breakBuffer;
    }

    // builds an image from PNG data with one palette color replaced, then restores the data
    private static BitmapHolder createFrame(byte[] data, int length, int oldColor, int newColor) {
        int[] paletteIndices = new int[10];
        int[] savedColors = new int[10];
        int replaced = 0;
        for (int i = 0; i < paletteIndices.length; i++) {
            paletteIndices[i] = -1;
            savedColors[i] = -1;
        }
        int plteIndex = indexOfMarker(data, 0, length, "PLTE");
        int trnsIndex = indexOfMarker(data, 0, length, "tRNS");
        BitmapHolder image = null;
        if (plteIndex > 0 && trnsIndex > 0) {
            int paletteLength = (data[plteIndex - 4] << 24 & 0xff000000) + (data[plteIndex - 3] << 16 & 0xff0000)
                    + (data[plteIndex - 2] << 8 & 0xff00) + (data[plteIndex - 1] & 0xff);
            int entry = 0;
            boolean validColor;
            while (true) {
                if (entry >= paletteLength / 3) {
                    validColor = false;
                    break;
                }
                if (data[trnsIndex + 4 + entry] != 0) {
                    int r = data[plteIndex + 4 + entry * 3] & 0xff;
                    int gr = data[plteIndex + 4 + entry * 3 + 1] & 0xff;
                    int b = data[plteIndex + 4 + entry * 3 + 2] & 0xff;
                    if (r == 255 || gr == 255 || b == 255) {
                        validColor = true;
                        break;
                    }
                    if (r == 0 || gr == 0 || b == 0) {
                        validColor = true;
                        break;
                    }
                }
                entry++;
            }
            if (!validColor) {
                oldColor = 65793;
            }
            for (int i = 0; i < paletteLength / 3; i++) {
                if (data[trnsIndex + 4 + i] != 0 && (data[plteIndex + 4 + i * 3] & 0xff) == (oldColor >> 16 & 0xff)
                        && (data[plteIndex + 4 + i * 3 + 1] & 0xff) == (oldColor >> 8 & 0xff)
                        && (data[plteIndex + 4 + i * 3 + 2] & 0xff) == (oldColor & 0xff)) {
                    paletteIndices[replaced] = i;
                    int original = readLittleEndian(data, plteIndex + 4 + i * 3, 3);
                    writeLittleEndian(data, plteIndex + 4 + i * 3, 3, newColor);
                    savedColors[replaced] = original;
                    replaced++;
                }
            }
            byte[] chunk = new byte[paletteLength + 4];
            System.arraycopy(data, plteIndex, chunk, 0, paletteLength + 4);
            long[] crcTable = new long[256];
            for (int i = 0; i < 256; i++) {
                long c = i;
                for (int k = 0; k < 8; k++) {
                    if ((1L & c) == 1L) {
                        c = c >> 1 ^ 0xedb88320L;
                    } else {
                        c >>= 1;
                    }
                }
                crcTable[i] = c;
            }
            long crc = 4294967295L;
            for (int i = 0; i < chunk.length; i++) {
                crc = crc >> 8 ^ crcTable[(int) (chunk[i] ^ crc) & 0xff];
            }
            int originalCrc = readLittleEndian(data, plteIndex + 4 + paletteLength, 4);
            writeLittleEndian(data, plteIndex + 4 + paletteLength, 4, (int) (crc ^ 0xffffffffL));
            image = BitmapHolder.decodeBytes(data, 0, length);
            for (int i = 0; i < replaced; i++) {
                writeLittleEndian(data, paletteIndices[i] * 3 + (plteIndex + 4), 3, savedColors[i]);
            }
            writeLittleEndian(data, plteIndex + 4 + paletteLength, 4, originalCrc);
            return image;
        }
        return image;
    }

    private static void drawFooter(CanvasDrawer g) {
        int y = screenHeight - 2;
        int leftX = edgeInset;
        int rightX = screenWidth - edgeInsetRight;
        softkeyTop = y - iconArray[9].getHeight();
        footerGap = screenHeight - y;
        BitmapHolder leftFrame = iconArray[12];
        BitmapHolder rightFrame = iconArray[12];
        if (pendingKey == 26) {
            rightFrame = iconArray[13];
        }
        softkeyFrameFlags |= 2;
        softkeyIconFlags |= 2;
        if ((softkeyFrameFlags & 1) != 0) {
            drawImage(g, leftFrame, leftX, y, 36);
        }
        if ((softkeyFrameFlags & 2) != 0) {
            drawImage(g, rightFrame, rightX, y, 40);
        }
        int leftIconX = iconArray[12].getWidth() / 2 - iconArray[9].getWidth() / 2 + leftX;
        int rightIconX = -iconArray[12].getWidth() / 2 + iconArray[8].getWidth() / 2 + rightX;
        int iconY = y + (-iconArray[12].getHeight() / 2 + iconArray[9].getHeight() / 2);
        if (((softkeyIconFlags |= 2) & 1) != 0) {
            drawImage(g, iconArray[9], leftIconX, iconY, 36);
        }
        if ((softkeyIconFlags & 2) != 0) {
            drawImage(g, iconArray[8], rightIconX, iconY, 40);
        }
    }

    public static void open(String title, int language) {
        if (!directMode) {
            resetState();
            exitRequested = false;
            if (language >= 0 && language < languages.length) {
                langIndex = language > languages.length ? 0 : language;
                menuTitle = title;
                loadStep = -1;
                state = 0;
                previousState = -1;
                selectionIndex = 0;
                scrollIndex = 0;
                selectedLine = 0;
                lineWidths = new int[10];
                active = true;
                textFont = FontCache.create(0, 0, 8);
                softkeyIconFlags = 0;
                softkeyFrameFlags = 0;
            }
            loadTotal = totalSlots + 4;
            int first = 0;
            while (first < optionEnabled.length && !optionEnabled[first]) {
                first++;
            }
            if (first >= optionEnabled.length) {
                first = -1;
            }
            selectionIndex = first;
        } else {
            pendingUrl = directUrl;
            flushPendingUrl();
        }
        DataSource store = null;
        try {
            store = DataSource.openRecordStore("igp19", false);
        } catch (Exception e) {
            try {
                store = DataSource.openRecordStore("igp19", true);
            } catch (Exception e2) {}
        }
        if (store != null) {
            try {
                DataSource.closeRecordStores();
            } catch (Exception e) {}
        }
    }

    // wraps the loaded texts to the widths they are drawn in
    private static void wrapMessages() {
        int listTextWidth = screenWidth - (iconArray[5].getWidth() * 2 + iconArray[5].getWidth() / 4 + 8);
        int availableWidth = screenWidth > screenHeight ? listTextWidth - iconArray[5].getWidth() / 2 : listTextWidth;
        int safeSpace = (screenWidth << 1) / 100;
        iconArray[11].getWidth();
        int narrowWidth = availableWidth - (safeSpace << 1);
        int iconWidth = iconArray[11].getWidth();
        try {
            int groupTextWidth = narrowWidth - iconWidth;
            for (int option = 0; option < texts.length; option++) {
                if ((texts[option] == null || option != textPromoSlot - 1) && texts[option] != null
                        && (option == textLabelA || option == textLabelB || option == textButton
                                || option == textPromoBody || option == textCaptionEnd || option == textNotice
                                || option == textCaption || option < textPromoSlot
                                || option >= textGroupAStart && option < textGroupBStart + menuKeysB.length)) {
                    int width = screenWidth - 4;
                    int maxLines;
                    if (option == textPromoBody) {
                        maxLines = 4;
                    } else {
                        maxLines = 3;
                    }
                    if (menuKeysA.length > 1 && option >= textGroupAStart && option < textGroupAStart + menuKeysA.length
                            || menuKeysB.length > 1 && option >= textGroupBStart
                                    && option < textGroupBStart + menuKeysB.length
                            || option == textPromoBody) {
                        width = groupTextWidth;
                    } else if (option != textLabelA && option != textLabelB && option != textButton) {
                        if (option == textPromoSlot - 1) {
                            width = slotIcons[offerSlot] != null ? slotIcons[offerSlot].getWidth() >> 1 : screenWidth;
                        }
                    } else {
                        maxLines = 2;
                        width = screenWidth - (iconArray[12].getWidth() << 1);
                    }
                    String[] allTexts = texts;
                    String original = texts[option];
                    char[] chars = original.toCharArray();
                    String marked = "";
                    // '|' marks the allowed break points
                    for (int i = 0; i < original.length(); i++) {
                        if (chars[i] != '\uff0c' && chars[i] != '\uff01' && chars[i] != '\uff1f' && chars[i] != '\uff1b'
                                && chars[i] != '\uff1a') {
                            if (chars[i] == '\b') {
                                marked = new StringBuffer().append(marked).append('|').toString();
                            } else if (chars[i] == '\n') {
                                marked = new StringBuffer().append(marked).append(' ').toString();
                            } else {
                                marked = new StringBuffer().append(marked).append(chars[i]).toString();
                            }
                        } else {
                            String withChar = new StringBuffer().append(marked).append(chars[i]).toString();
                            marked = new StringBuffer().append(withChar).append('|').toString();
                        }
                    }
                    if (languages[langIndex].equals("ZH-TW") && marked.indexOf(124) == -1 && marked.indexOf(32) == -1
                            && marked.length() > 5) {
                        marked = new StringBuffer().append(marked.substring(0, marked.length() >> 1)).append("|")
                                .append(marked.substring(marked.length() >> 1, marked.length())).toString();
                    }
                    short[] breaks = wrapLines(marked, width, true);
                    char[] markedChars = marked.toCharArray();
                    String newText = "";
                    int lastEnd = 0;
                    int linesCount = 0;
                    for (int i = 0; i < breaks[0]; i++) {
                        if (lastEnd != 0) {
                            linesCount++;
                            newText = newText.trim();
                            if (linesCount >= maxLines) {
                                break;
                            }
                            newText = new StringBuffer().append(newText).append("\n").toString();
                        }
                        newText = new StringBuffer().append(newText).append(marked.substring(lastEnd, breaks[(i << 1) + 1]))
                                .toString();
                        lastEnd = breaks[(i << 1) + 1];
                        if (marked.length() != lastEnd && markedChars[breaks[(i << 1) + 1]] == '\n') {
                            lastEnd++;
                        }
                    }
                    allTexts[option] = newText;
                    texts[option] = stripMarkers(texts[option]);
                }
            }
        } catch (Exception e) {}
    }

    private static boolean openDataFile() {
        boolean opened = false;
        closeDataFile();
        try {
            InputStream is = openResource("/dataIGP");
            chunkCount = is.read() & 0xff;
            chunkCount = chunkCount + ((is.read() & 0xff) << 8);
            chunkOffsets = new int[chunkCount];
            for (int i = 0; i < chunkCount; i++) {
                chunkOffsets[i] = is.read() & 0xff;
                chunkOffsets[i] += (is.read() & 0xff) << 8;
                chunkOffsets[i] += (is.read() & 0xff) << 16;
                chunkOffsets[i] += (is.read() & 0xff) << 24;
            }
            is.close();
            opened = true;
        } catch (Exception e) {}
        return opened;
    }

    private static void closeDataFile() {
        chunkOffsets = null;
        chunkCount = 0;
    }

    private static void loadData() {
        String[] keysOptions;
        try {
            if (!openDataFile()) {
                available = false;
                return;
            }
            byte[] buffer = readChunk(0);
            readShort(buffer);
            int length = readShort(buffer);
            new String(buffer, readPos, length);
            readPos = length + readPos;
            length = readShort(buffer);
            new String(buffer, readPos, length);
            readPos = length + readPos;
            length = readShort(buffer);
            new String(buffer, readPos, length);
            readPos = length + readPos;
            length = readShort(buffer);
            new String(buffer, readPos, length);
            readPos = length + readPos;
            length = readShort(buffer);
            deviceModel = new String(buffer, readPos, length);
            readPos = length + readPos;
            length = readShort(buffer);
            deviceResolution = new String(buffer, readPos, length);
            readPos = length + readPos;
            readShort(buffer);
            readShort(buffer);
            dualIcons = readShort(buffer) == 1;
            languages = readStringArray(buffer);
            keysOptions = readStringArray(buffer);
            menuKeysA = readStringArray(buffer);
            menuKeysB = readStringArray(buffer);
            menuKeysC = readStringArray(buffer);
            for (int i = 0; i < highDensityFlags.length; i++) {
                highDensityFlags[i] = readShort(buffer) == 1;
            }
            try {
                length = readShort(buffer);
                if ((DATA_VERSION = new String(buffer, readPos, length))
                        .equals(new StringBuffer().append(igpVersion).append("z").toString())) {
                    formatVersion = 2;
                    encodingModeA = 2;
                    charWidthMode = 4;
                    charHeightMode = 5;
                }
                DATA_VERSION.startsWith(igpVersion);
            } catch (Exception e) {
                available = false;
            }
            closeDataFile();
        } catch (Exception e) {
            available = false;
            return;
        }
        int index;
        if (keysOptions.length - 1 > 0) {
            index = keysOptions.length - 1;
        } else {
            index = 0;
        }
        index += 4;
        textPromoSlot = index + 1;
        textPromoBody = textPromoSlot + 1;
        textLabelA = textPromoBody + 1;
        textLabelB = textLabelA + 1 + 1;
        textLabelC = textLabelB + 1 + 1;
        textLabelD = textLabelC + 1;
        textButton = textLabelD + 1;
        textButtonAlt = textButton + 1;
        int next = textButtonAlt + 1 + 1 + 1;
        textDialog = next;
        if (menuKeysA.length > 1) {
            next++;
            textGroupAStart = next;
            textGroupAEnd = next + (menuKeysA.length - 1);
        } else {
            next++;
            textGroupAEnd = next;
        }
        int groupBIndex = textGroupAEnd;
        if (menuKeysB.length > 1) {
            groupBIndex++;
            textGroupBStart = groupBIndex;
            textGroupBEnd = groupBIndex + (menuKeysB.length - 1);
        } else {
            groupBIndex++;
            textGroupBEnd = groupBIndex;
        }
        textLoading = textGroupBEnd + 1 + 1;
        textNotice = textLoading + 1;
        textCaption = textNotice + 1 + 1;
        textCaptionEnd = textCaption + 1;
        textIcons = new BitmapHolder[menuCount = keysOptions.length];
        int slots = menuCount + 1 + 1 + 1 + 1;
        totalSlots = (highDensityFlags[0] ? 1 : 0) + slots;
        for (int i = 0; i < highDensityFlags.length; i++) {
            if (highDensityFlags[i]) {
                flagIndices[i] = ++nextPositiveSlot;
            } else {
                flagIndices[i] = --nextNegativeSlot;
            }
        }
        spareSlot = ++nextPositiveSlot;
        optionTexts = new String[totalSlots];
        optionEnabled = new boolean[totalSlots];
        optionKinds = new int[totalSlots];
        for (int i = 0; i < optionEnabled.length; i++) {
            optionEnabled[i] = false;
        }
        selectionCount = menuCount;
        bannerSlotA = selectionCount + 1;
        bannerSlotB = bannerSlotA + 1;
        offerSlot = bannerSlotB + 1;
        promoSlot = offerSlot + 1;
        textGroups = new String[3][];
        textGroupIndices = new int[3][];
        groupLines = new int[3][];
        groupCounts = new int[3];
        moreGamesUrl = game.getAppProperty(moreGamesUrlKey);
        moreGamesStatus = game.getAppProperty(moreGamesStatusKey);
        if (moreGamesUrl != null && moreGamesStatus != null
                && moreGamesStatus.toLowerCase().equals(enabledValue.toLowerCase())) {
            directUrl = moreGamesUrl;
            directMode = true;
            available = true;
        } else {
            try {
                if ((pageUrlTemplate = game.getAppProperty(gameTemplateKey)) != null) {
                    pageUrlTemplate = pageUrlTemplate.trim();
                    templateMode = true;
                    if (pageUrlTemplate.indexOf(redirectHost) != -1) {
                        ctgEnabled = true;
                    }
                }
            } catch (Exception e) {}
            for (int i = 0; i < menuCount; i++) {
                loadOption(i, keysOptions[i], promosKey, pageUrlTemplate);
            }
            try {
                String operator = game.getAppProperty(keyUrlOperator);
                if (isValidText(operator, 7)) {
                    operatorUrl = operator.trim();
                }
                footerText = game.getAppProperty(keyUrlPt);
            } catch (Exception e) {}
            if (!highDensityFlags[0]) {
                if (templateMode) {
                    if (isValidText(operatorUrl, 7)) {
                        loadOption(menuCount, keyPromo, categoriesKey,
                                new StringBuffer().append(operatorUrl).append(ctgEnabled ? ctgQuery : "").toString());
                    }
                } else {
                    String propertyKey = new StringBuffer().append(urlPrefix).append("-").append(keyPromo).toString();
                    String link = game.getAppProperty(propertyKey);
                    if (link != null) {
                        link.trim();
                        String checkKey = new StringBuffer().append(urlPrefix).append("-").append(keyPromo).toString();
                        if (isValidText(game.getAppProperty(checkKey), 7)) {
                            optionTexts[selectionCount] = link;
                            optionEnabled[selectionCount] = true;
                            optionKinds[selectionCount] = 5;
                        }
                    }
                }
            }
            loadMenuGroup(0, menuKeysA, textGroupAEnd, wnKey);
            loadMenuGroup(1, menuKeysB, textGroupBEnd, bsKey);
            if (!highDensityFlags[0]) {
                if (templateMode) {
                    if (isValidText(extractParam(game.getAppProperty(categoriesKey), "OP", operatorUrl), 7)) {
                        if (isValidText(operatorUrl, 7)) {
                            optionEnabled[offerSlot] = true;
                        }
                        optionTexts[offerSlot] = operatorUrl;
                    }
                } else if (isValidText(operatorUrl, 7)) {
                    optionTexts[offerSlot] = operatorUrl;
                    optionEnabled[offerSlot] = true;
                }
                if (optionEnabled[offerSlot] && ctgEnabled) {
                    String link = game.getAppProperty(keyUrlOviLink);
                    if (link != null && !link.trim().equals("")) {
                        optionTexts[offerSlot] = link.trim();
                    } else {
                        optionTexts[offerSlot] = new StringBuffer().append(optionTexts[offerSlot]).append(ctgParam)
                                .append(cctlTag).toString();
                    }
                }
            }
            if (highDensityFlags[0]) {
                try {
                    if (isValidText(operatorUrl, 7)) {
                        optionTexts[promoSlot] = operatorUrl;
                        optionEnabled[promoSlot] = true;
                    }
                } catch (Exception e) {}
            }
            if ((enabledCount = countEnabled()) > 0) {
                available = true;
            }
        }
    }

    public static void markDisabled() {
        exitRequested = true;
        if (pendingExit) {
            state = 7;
            pendingUrl = spUrl;
        }
    }

    public static boolean isPendingExit() {
        return pendingExit;
    }

    private static boolean checkSpecialOffer() {
        boolean found = false;
        boolean hasSpecialLanguage = false;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals("SP")) {
                hasSpecialLanguage = true;
            }
        }
        if (hasSpecialLanguage) {
            try {
                String categories = game.getAppProperty(categoriesKey);
                if (categories != null && categories.indexOf(keyZvip) != -1) {
                    int valueStart = categories.indexOf(keyZvip) + keyZvip.length() + 1;
                    int valueEnd = keyZvip.length() + valueStart;
                    if (valueEnd < categories.length() && categories.substring(valueStart, valueEnd).equals(keyZvip)) {
                        spUrl = operatorUrl;
                        if (ctgEnabled) {
                            int placeholder = (spUrl = new StringBuffer().append(spUrl).append(ctgQuery).toString())
                                    .indexOf(ctgPlaceholder);
                            if (placeholder >= 0) {
                                spUrl = new StringBuffer().append(spUrl.substring(0, placeholder)).append(keyZvip)
                                        .append(spUrl.substring(placeholder + ctgPlaceholder.length())).toString();
                            }
                            if (spUrl.length() == 0) {
                                return found;
                            }
                        }
                        found = true;
                    }
                } else {
                    String propertyKey = new StringBuffer().append(urlPrefix).append("-").append(keyZvip).toString();
                    if ((spUrl = game.getAppProperty(propertyKey)) != null) {
                        found = true;
                    }
                }
            } catch (Exception e) {}
        }
        return found;
    }

    private static int countEnabled() {
        int count = 0;
        for (int i = 0; i < optionEnabled.length; i++) {
            if (optionEnabled[i]) {
                count++;
            }
        }
        return count;
    }

    // wraps the footer text to at most two lines, or drops it
    private static void wrapFooterText() {
        if (footerText != null) {
            int length = footerText.length();
            if (length > 0) {
                boolean newline = false;
                int lastSpace = 0;
                int lineWidth = 0;
                int previousWidth = 0;
                int lines = 1;
                String result = "";
                footerWidth = 0;
                char[] chars = (footerText = footerText.toUpperCase()).toCharArray();
                int i = 0;
                while (i < length) {
                    char ch = chars[i];
                    if ((ch < ' ' || ch > 'z') && ch != '\u0082' && ch != '\n') {
                        result = null;
                        break;
                    }
                    if (ch == '\n') {
                        newline = true;
                    } else if (i < length - 1 && ch == '\\' && (chars[i + 1] == 'n' || chars[i + 1] == 'N')) {
                        i++;
                        newline = true;
                    }
                    int widthAtSpace;
                    if (newline) {
                        if (result.length() > 0) {
                            if (++lines == 3) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result).append('\n').toString();
                            if (lineWidth > footerWidth) {
                                footerWidth = lineWidth;
                            }
                            lineWidth = 0;
                        } else {
                            result = new StringBuffer().append(result).toString();
                        }
                        newline = false;
                        widthAtSpace = previousWidth;
                    } else {
                        result = new StringBuffer().append(result).append(ch).toString();
                        widthAtSpace = lineWidth + getPixelFlag(ch, charWidthMode);
                        if (ch == ' ') {
                            lastSpace = result.length() - 1;
                            lineWidth = widthAtSpace;
                        } else {
                            lineWidth = widthAtSpace;
                            widthAtSpace = previousWidth;
                        }
                    }
                    if (lineWidth >= screenWidth) {
                        if (lines >= 3) {
                            result = null;
                            break;
                        }
                        if (lastSpace == i) {
                            result = new StringBuffer().append(result).append("\n").toString();
                            lineWidth = 0;
                        } else {
                            if (lastSpace == 0) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result.substring(0, lastSpace)).append("\n")
                                    .append(result.substring(lastSpace + 1, result.length())).toString();
                            lineWidth -= widthAtSpace;
                            if (widthAtSpace > footerWidth) {
                                footerWidth = widthAtSpace;
                            }
                        }
                        lines++;
                    }
                    i++;
                    previousWidth = widthAtSpace;
                }
                footerText = result != null && !isValidText(result, 7) ? null : result;
                footerLines = lines;
                if (lineWidth > footerWidth) {
                    footerWidth = lineWidth;
                }
                footerWidth += getPixelFlag(79, charWidthMode) << 1;
                return;
            }
            footerText = null;
        }
    }

    private static void resetState() {
        pendingKeyCode = 0;
        pendingKey = 0;
        keyPending = true;
        blinkCounter = 0;
        dirLeft = false;
        dirRight = false;
        lastTouchX = -1;
        lastTouchY = -1;
    }

    private static void setupSelection() {
        currentOption = selectionIndex;
        selectedLine = 0;
        groupMax = 0;
        scrollIndex = 0;
        groupMode = false;
        optionSelectable = optionTexts[selectionIndex] != null && optionTexts[selectionIndex].length() > 0
                && optionTexts[selectionIndex].compareTo("DEL") != 0;
        if (selectionIndex == bannerSlotA) {
            currentGroup = 0;
            groupMode = true;
            optionSelectable = false;
        }
        if (selectionIndex == bannerSlotB) {
            currentGroup = 1;
            groupMode = true;
            optionSelectable = false;
        }
        if (selectionIndex == offerSlot || selectionIndex == promoSlot) {
            optionSelectable = true;
        }
        buttonTextIndex = textButton;
        if (optionKinds[selectionIndex] == 4) {
            buttonTextIndex = textButtonAlt;
        }
        if (groupMode) {
            groupMax = groupCounts[currentGroup];
        }
    }

    private static void flushPendingUrl() {
        if (pendingUrl != null && pendingUrl.length() > 0) {
            String url = pendingUrl;
            pendingUrl = null;
            try {
                game.platformRequest(url);
                Thread.sleep(200L);
            } catch (Exception e) {}
            if (!exitRequested) {
                state = 1;
            } else {
                state = 4;
            }
        }
    }

    private static int readLittleEndian(byte[] data, int pos, int bytes) {
        int number = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            number += (data[pos + bytes - 1 - i] << (i << 3)) & (255 << (i << 3));
        }
        return number;
    }

    private static void drawHLine(CanvasDrawer g, int x1, int y1, int x2, int y2) {
        if (g != null) {
            g.drawLine(0, y1, x2, y2);
        }
    }

    private static void writeLittleEndian(byte[] data, int pos, int bytes, int value) {
        for (int i = bytes - 1; i >= 0; i--) {
            data[pos + bytes - 1 - i] = (byte) (((255 << (i << 3)) & value) >> (i << 3));
        }
    }

    // replaces the second palette entry of the PNG and recomputes the PLTE checksum
    private static BitmapHolder patchPngPalette(byte[] data, int length, int color) {
        int plteIndex = 0;
        for (int k = 2; plteIndex == 0 && k < length + 2; k++) {
            if ((data[k] & 0xff) == 80 && (data[k + 1] & 0xff) == 76 && (data[k + 2] & 0xff) == 84
                    && (data[k + 3] & 0xff) == 69) {
                plteIndex = k;
            }
        }
        int paletteLength = (data[plteIndex - 4] << 24 & 0xff000000) + (data[plteIndex - 3] << 16 & 0xff0000)
                + (data[plteIndex - 2] << 8 & 0xff00) + (data[plteIndex - 1] & 0xff);
        data[plteIndex + 4 + 3] = (byte) (color >> 16);
        data[plteIndex + 4 + 3 + 1] = (byte) (color >> 8);
        data[plteIndex + 4 + 3 + 2] = (byte) color;
        byte[] chunk = new byte[paletteLength + 4];
        System.arraycopy(data, plteIndex, chunk, 0, paletteLength + 4);
        long[] crcTable = new long[256];
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int j = 0; j < 8; j++) {
                if ((1L & c) == 1L) {
                    c = c >> 1 ^ 0xedb88320L;
                } else {
                    c >>= 1;
                }
            }
            crcTable[i] = c;
        }
        long crc = 4294967295L;
        for (int i = 0; i < chunk.length; i++) {
            crc = crc >> 8 ^ crcTable[(int) (chunk[i] ^ crc) & 0xff];
        }
        long finalCrc = crc ^ 0xffffffffL;
        data[plteIndex + 4 + paletteLength] = (byte) (int) ((~0xffffffL & finalCrc) >> 24);
        data[plteIndex + 4 + paletteLength + 1] = (byte) (int) ((0xff0000L & finalCrc) >> 16);
        data[plteIndex + 4 + paletteLength + 2] = (byte) (int) ((0xff00L & finalCrc) >> 8);
        plteIndex += 4;
        data[plteIndex + paletteLength + 3] = (byte) (int) (finalCrc & 0xffL);
        return BitmapHolder.decodeBytes(data, 2, length);
    }

    private static void drawLineRect(CanvasDrawer g, int x, int y, int width, int height) {
        if (g != null) {
            g.drawRect(x, y, width, height);
        }
    }

    private static void releaseResources(boolean all) {
        int index = 0;
        for (int j = 0; j < iconGroups.length; j++) {
            if (iconGroups[j] != null) {
                for (int i = 0; i < iconGroups[j].length; i++) {
                    iconGroups[j][i] = null;
                }
            }
        }
        for (int i = 0; i < slotIcons.length; i++) {
            slotIcons[i] = null;
        }
        promoCornerIcon = null;
        offerIcon = null;
        if (all) {
            closeDataFile();
            tableBytes = null;
            iconsTable = null;
            for (int i = 0; i < iconCount; i++) {
                iconArray[i] = null;
            }
            iconArray = null;
            for (int i = 0; i < 4; i++) {
                frameIcons[i] = null;
            }
            frameIcons = null;
            breakTable = null;
            texts = null;
            lineWidths = null;
            menuTitle = null;
            slotIcons = null;
            iconGroups = null;
            for (; index < textIcons.length; index++) {
                textIcons[index] = null;
            }
        }
    }

    private static void fillRectOf(CanvasDrawer g, int x, int y, int width, int height) {
        if (g != null) {
            g.fillRect(x, y, width, height);
        }
    }

    public static void setPaused(boolean pause) {
        if (pause) {
            if (state == 0 || state == 2) {
                previousState = state;
                state = 5;
            }
            resetState();
        } else if (state == 5) {
            state = previousState;
            loadStep = -1;
        }
    }

    private static void clipRegion(CanvasDrawer g, int x, int y, int width, int height) {
        g.setClip(Math.max(x, 0), Math.max(y, 0), Math.min(width, screenWidth), Math.min(height, screenHeight));
    }

    private static String getString(int index) {
        return new StringBuffer().append(texts[index]).toString();
    }

    private static int readShort(byte[] data) {
        return (data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8);
    }

    private static byte[] readBlock(byte[] data) {
        int length = readShort(data);
        byte[] bytes = new byte[length];
        System.arraycopy(data, readPos, bytes, 0, length);
        readPos = length + readPos;
        return bytes;
    }

    public static boolean isAvailable() {
        return available;
    }

    private static BitmapHolder readImage(byte[] data) {
        byte[] bytes = readBlock(data);
        return BitmapHolder.decodeBytes(bytes, 0, bytes.length);
    }

    private static String[] readStringArray(byte[] data) {
        String[] strings = new String[readShort(data)];
        for (int i = 0; i < strings.length; i++) {
            int length = readShort(data);
            strings[i] = new String(data, readPos, length);
            readPos = length + readPos;
        }
        return strings;
    }

    // glyph table lookup; the extended format stores two-byte offsets
    private static int getPixelFlag(int glyph, int column) {
        return formatVersion != 0
                ? column != 0 && column != encodingModeA
                        ? tableBytes[glyph * 6 + column] & 0xff
                        : (tableBytes[glyph * 6 + column] & 0xff) | ((tableBytes[glyph * 6 + column + 1] & 0xff) << 8)
                : tableBytes[(glyph << 2) + column] & 0xff;
    }

    private static InputStream openResource(String fileName) {
        "a".getClass();
        return ResourceLoader.getResourceAsStream(fileName);
    }

    private static String stripMarkers(String text) {
        char[] characters = text.toCharArray();
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            if (characters[i] != '|') {
                result = new StringBuffer().append(result).append(characters[i]).toString();
            }
        }
        return result;
    }

    public static void onPointerPressed(int x, int y) {
        int key = hitTestRegion(x, y);
        if (key != 0) {
            pendingKeyCode = key;
            keyPending = true;
        }
        pendingKey = 0;
        lastTouchX = -1;
        lastTouchY = -1;
    }

    private static InputStream openResourceStream(String fileName) {
        return ResourceLoader.getResourceAsStream(fileName);
    }

    public static void onPointerMoved(int x, int y) {
        int key = hitTestRegion(x, y);
        if (key != 0) {
            pendingKey = key;
        }
        if (lastTouchX == -1 || lastTouchY == -1) {
            lastTouchX = x;
            lastTouchY = y;
        }
    }

    @Override
    public final void commandAction(MenuItem item) {}

    @Override
    public final void run() {}
}

/*
 * Shows lines from the text pack either as a speech bubble above an actor or, with no actor, as a
 * dialogue box with an optional portrait, four laid-out lines per page. `start()` resets the
 * bubble, lays out its first line and activates it. `update()` runs each frame to page or advance
 * lines on a timer or key and to close. `render()` draws only the last active bubble along the
 * `nextBubble` chain. The four static animation players are shared by all box bubbles and rebuilt
 * by each `start()` without an actor.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;

final class DialogueBubble {

	/**
	 * When a bubble frees itself in `update()` and is this one, the reference is cleared.
	 */
	static DialogueBubble current;

	private Actor anchor = null;

	private SpriteData textFont = null;

	/**
	 * Child bubble that takes over for box lines; `update()` runs it first and `render()` draws it
	 * instead of this one.
	 */
	private DialogueBubble nextBubble = null;

	/**
	 * Frames each page stays up before advancing by itself; 0 means the page waits for a key
	 * press.
	 */
	public int duration = 0;

	private int elapsed = 0;

	/**
	 * Highest string index reached; raised to `lineIndex` before stepping one past it.
	 */
	private int cursor;

	private int scrollIndex = 0;

	/**
	 * True while a page is shown; false makes the next `update()` apply a pending line or close
	 * the bubble.
	 */
	private boolean waiting = false;

	private int slideOffset = 0;

	/**
	 * Element 0 is read as the line count, and element 2 + 2*i (2 + 3*i with the extended layout)
	 * as the width of line i.
	 */
	private short[] glyphData;

	boolean active;

	private int spriteX;

	private int bubbleOffset;

	/**
	 * Box top set by `getString()` from format character 1: 50 for '0', 120 otherwise.
	 */
	private int boxY;

	/**
	 * False marks the bubble idle: `render()` shades its box and `update()` skips it while its
	 * page waits.
	 */
	private boolean finished;

	/**
	 * Set by `scheduleLine()` so the next `update()` jumps to `pendingIndex` instead of closing.
	 */
	private boolean closing;

	private int pendingIndex;

	/**
	 * One fortieth of the screen width, e.g. 20 pixels on an 800-wide screen.
	 */
	private static int unit = ScreenSize.screenWidthConst / 40;

	/**
	 * Static, so a new box bubble replaces the players any other box bubble was using.
	 */
	private static AnimPlayer m_Sprite;

	private static AnimPlayer m_SpriteSmallLight;

	private static AnimPlayer m_SpriteSmallLeft;

	private static AnimPlayer m_SpriteSmallRight;

	private AnimPlayer sprite = null;

	private int textX;

	private int textY;
	int actionKey;

	int timestamp;

	private int lineIndex;

	private int lastIndex;

	DialogueBubble() {
		glyphData = new short[GameSettings.textLayoutSize];

		active = false;

		spriteX = 38;

		finished = true;

		closing = false;
	}

	/**
	 * Lays text out with the given palette slot selected and restores the previous slot, so the
	 * font's palette is left unchanged.
	 */
	private void drawText(int slot, String text, int wrapWidth) {
		int oldSlot = textFont.getPaletteIndex();
		textFont.selectPalette(slot);
		GameUtil.copyLayout(textFont.layoutText(text, wrapWidth, false),
				glyphData);
		textFont.selectPalette(oldSlot);
	}

	/**
	 * With waiting cleared and closing set, the next `update()` shows `nextIndex` from its first
	 * page instead of freeing the bubble.
	 */
	private void scheduleLine(int nextIndex) {
		waiting = false;
		closing = true;
		pendingIndex = nextIndex;
	}

	private boolean isHead() {
		return this == nextBubble;
	}

	private void clearPending() {
		waiting = false;
		closing = false;
	}

	/**
	 * For a '#' line, character 1 picks `boxY`, character 2 picks a box portrait, and the three
	 * code characters are dropped. For example, "#1*Hi" sets `boxY` to 120, clears the portrait
	 * and returns "Hi". Render calls this every frame, so the settings are reapplied.
	 */
	private String getString() {
		String output = "";
		int j;
		j = lineIndex;
		output = GameUtil.getText(GameUtil.textPack + 1, j);
		if (output.startsWith("#"))// first 3 chars are format codes
		{
			if (output.charAt(1) == '0')
				boxY = 50;// up
			else
				boxY = 120;// down

			// portrait animation
			if (anchor == null) {
				switch (output.charAt(2)) {
				case '*': // no portrait animation
					m_SpriteSmallLeft.SetAnim(-1, -1);
					break;
				default:
					// Codes 49 to 56 are '1' to '8', and (c - 49) + 1 maps '3' to animation 3; '0'
					// and '9' leave the portrait unchanged.
					if (output.charAt(2) > 48 && output.charAt(2) < 57) {
						m_SpriteSmallLeft.SetAnim((output.charAt(2) - 49) + 1,
								-1);
					}
					break;
				}
			}
			output = output.substring(3);
		}
		return output;
	}

	private static InputStream openResource(String path) {
		InputStream is = ResourceLoader.getResourceAsStream(path);

		return is;
	}

	/**
	 * Must run before `update()` or `render()`. A `d` at or below 0 means key-driven, and
	 * `startIndex` to `endIndex` bounds the strings played.
	 */
	final void start(Actor actor, SpriteData font, int startIndex,
			int endIndex, int d, int actionKey) {
		free();
		nextBubble = null;
		anchor = actor;
		textFont = font;
		cursor = startIndex;
		lineIndex = startIndex;
		lastIndex = endIndex;
		this.actionKey = actionKey;

		timestamp = 0;
		if (d <= 0) {
			duration = 0;
		} else {
			duration = d;
		}

		elapsed = 0;
		scrollIndex = 0;
		waiting = true;
		finished = true;
		m_SpriteSmallLight = null;
		// Built with the `boxY` left from the previous line, since `getString()` has not run yet.
		m_SpriteSmallLight = new AnimPlayer(GameUtil.sprites[7], 0, boxY);
		if (anchor != null) {
			actor.getGfxRect();

			// Gap above the actor: 10 plus its rectangle height shifted right by 8; a height of
			// 8192 gives 10 + 32 = 42.
			bubbleOffset = 10 + ((actor.m_gfxRect[3] - actor.m_gfxRect[1]) >> 8);

			drawText(1, getString(), 300);
			// Speech bubbles are never key-driven: a zero duration becomes 30 frames, so only
			// boxes pause the game.
			if (duration == 0) {
				duration = 30;
			}
			if (duration > 0) {
				// Splits the duration over the pages: with 30 frames and 9 lines, 30 / ((9 - 1) /
				// 4 + 1) = 10 frames per page. A line count at or below 0 divides by 1.
				duration /= ((glyphData[0] > 0 ? glyphData[0] : 1) - 1) / 4 + 1;
			}
			slideOffset = 0;
			sprite = new AnimPlayer(GameUtil.uiSprites[5], 0, 0);
			sprite.SetAnim(0, 1);
		} else {
			int wrapWidth2 = GameUtil.getScreenWidth();

			int TEXT_INITY = 60;
			int TEXT_INITX = wrapWidth2 - GameUtil.uiSprites[5].getFrameHeight(0) - 100;

			textX = TEXT_INITX;
			textY = TEXT_INITY;

			slideOffset = 0;
			// Reset before `getString()`, which sets it again if the first line has a format code.
			boxY = 0;
			closing = false;
			m_SpriteSmallLeft = null;
			m_SpriteSmallLeft = new AnimPlayer(GameUtil.uiSprites[5], 0, boxY);
			String s1 = getString();

			// Text wraps beside the portrait when one was set, otherwise across the screen less
			// four units.
			if (m_SpriteSmallLeft.curAnim != -1) {
				drawText(0, s1, TEXT_INITX);
			} else {
				drawText(0, s1, (GameUtil.getScreenWidth() - (unit << 2)));
			}
			m_SpriteSmallLight.SetAnim(0, -1);

			m_SpriteSmallRight = null;
			m_SpriteSmallRight = new AnimPlayer(GameUtil.uiSprites[12], 0, boxY);
			m_SpriteSmallRight.SetAnim(0, 1);

			m_Sprite = null;
			m_Sprite = new AnimPlayer(GameUtil.uiSprites[5], 0, boxY);
			m_Sprite.SetAnim(0, 1);

			finished = true;
			// A key-driven box holds the running script back; it goes on once the bubble is freed
			// with duration still 0.
			if ((duration == 0) && (GameManager.current != null)) {
				GameManager.current.pause();
			}
			if (duration > 0) {
				duration /= ((glyphData[0] > 0 ? glyphData[0] : 1) - 1) / 4 + 1;
			}
		}
		active = true;
	}

	/**
	 * Afterwards a box bubble needs `start()` again before `update()` or `render()`, since both
	 * use the static players.
	 */
	final void releaseSprites() {
		sprite = null;
		m_Sprite = null;
		m_SpriteSmallLight = null;
		m_SpriteSmallLeft = null;
		m_SpriteSmallRight = null;
	}

	/**
	 * An inactive bubble met on the walk ends it with nothing drawn.
	 */
	final void render() {
		DialogueBubble bubble = this;
		while (bubble != null) {
			if (bubble.active) {
				if (bubble.nextBubble != null) {
					bubble = bubble.nextBubble;
				} else {
					if (bubble.anchor != null) {// speech bubble above the actor
						int spriteW = 0;

						// Width is the widest line from `scrollIndex` on, by stored width or
						// `SpriteData.getLineWidth`, plus 10, and at least a quarter of the
						// screen.
						for (int i = bubble.scrollIndex; i < bubble.glyphData[0]; i++) {
							int offset = GameSettings.extendedLayout ? 3 : 2;
							if (bubble.glyphData[2 + offset * i] > spriteW)
								spriteW = bubble.glyphData[2 + offset * i];
							if (SpriteData.getLineWidth(bubble.glyphData, i) > spriteW)
								spriteW = SpriteData.getLineWidth(bubble.glyphData, i);
						}
						spriteW += 10;

						if (spriteW < GameUtil.getScreenWidth() / 4)
							spriteW = GameUtil.getScreenWidth() / 4;

						// At most 4 rows: 6 lines still give 4 times (scaled height + scaled
						// width) plus 10.
						int spriteH = (bubble.glyphData[0] < 4 ? bubble.glyphData[0]
								: 4)
								* (bubble.textFont.getScaledHeight() + bubble.textFont
										.getScaledWidth()) + 10;

						if (!bubble.anchor.IsGfxRectCrossScreen())// true = cross
							bubble.anchor.ComputeScreenPosition2D();

						int bubbleX = bubble.anchor.posX - spriteW / 2;
						int bubbleY = bubble.anchor.posY - bubble.bubbleOffset
								- spriteH;

						// The left clamp runs last, so a bubble wider than the screen starts at x
						// 2.
						if (bubbleX + spriteW > GameUtil.getScreenWidth() - 2)
							bubbleX = GameUtil.getScreenWidth() - spriteW - 2;
						if (bubbleX < 2) {
							bubbleX = 2;
						}

						// An on-screen actor's bubble is clamped to the top edge; otherwise a
						// bubble above the screen moves down to y 50.
						if ((bubble.anchor.IsGfxRectCrossScreen())
								&& (bubble.anchor.posY >= 0)
								&& (bubble.anchor.posX >= 0)) {
							if (bubbleY < 0)
								bubbleY = 0;
						} else if (bubbleY < 0) {
							bubbleY = 50;
						}

						GameUtil.graphics.setColor(16777215);

						GameUtil.fillRect(GameUtil.graphics, bubbleX, bubbleY,
								spriteW + 5, spriteH);
						GameUtil.graphics.setColor(8816262);
						GameUtil.drawRect(GameUtil.graphics, bubbleX, bubbleY,
								spriteW + 5, spriteH);

						int cloudX = bubble.anchor.posX;
						if (cloudX <= 0)
							cloudX = 2;
						else if (cloudX >= GameUtil.getScreenWidth() - 5) {
							cloudX = GameUtil.getScreenWidth() - 5;
						}
						int cloudY = bubbleY + spriteH;
						// The tail leans left if the actor faces left and is past x 30, or
						// whenever it is within 35 pixels of the right edge.
						if ((bubble.anchor.IsFaceToLeft())
								&& (bubble.anchor.posX > 30)
								|| (bubble.anchor.posX >= GameUtil.getScreenWidth() - 35)) {
							GameUtil.graphics.setColor(16777215);
							GameUtil.fillTriangle(GameUtil.graphics, cloudX - 15, cloudY, cloudX - 8, cloudY,
									cloudX - 1, cloudY + 11);
							GameUtil.graphics.setColor(8816262);
							GameUtil.drawLine(GameUtil.graphics, cloudX - 16, cloudY, cloudX, cloudY + 12);
							GameUtil.drawLine(GameUtil.graphics, cloudX - 7, cloudY, cloudX, cloudY + 12);
						} else {
							GameUtil.graphics.setColor(16777215);
							GameUtil.fillTriangle(GameUtil.graphics, cloudX + 8, cloudY, cloudX + 13, cloudY,
									cloudX + 1, cloudY + 11);
							GameUtil.graphics.setColor(8816262);
							GameUtil.drawLine(GameUtil.graphics, cloudX + 7, cloudY, cloudX, cloudY + 12);
							GameUtil.drawLine(GameUtil.graphics, cloudX + 14, cloudY, cloudX, cloudY + 12);
						}

						bubble.textFont.drawLines(GameUtil.graphics, bubble.getString(),bubble.glyphData, bubbleX + 5, bubbleY + 5,bubble.scrollIndex, 4, 20);
					} else { // dialogue box with portrait
						int screenWidth = GameUtil.getScreenWidth();
						int widhSpr = GameUtil.uiSprites[11].getFrameHeight(0);

						GameUtil.uiSprites[11].paintFrame(GameUtil.graphics, 0, 0, bubble.boxY + 72, 0);

						int centerY;
						if (m_SpriteSmallLeft.curAnim != -1) {
							int spriteW = m_SpriteSmallLeft.sprite.getFrameWidth(m_SpriteSmallLeft.GetAnimFrame());
							int spriteH = m_SpriteSmallLeft.sprite.getFrameHeight(m_SpriteSmallLeft.GetAnimFrame());

							// Centres up to 4 lines vertically within the box frame's height.
							centerY = (bubble.boxY + (widhSpr - (bubble.glyphData[0] > 4 ? 4
									: bubble.glyphData[0])* (bubble.textFont.getScaledHeight() + bubble.textFont
									.getScaledWidth())) / 2);

							bubble.textFont.drawLines(GameUtil.graphics, bubble.getString(),bubble.glyphData, (unit << 1) + spriteW - 15 - 5,centerY + 72, bubble.scrollIndex, 4, 20);

							m_SpriteSmallLeft.posX = bubble.spriteX;
							m_SpriteSmallLeft.posY = bubble.boxY + spriteH + unit + 52;
							m_SpriteSmallLeft.Render();
						} else {
							int maxWidth = 0;
							for (int i = bubble.scrollIndex; i < bubble.glyphData[0]; i++) {
								int offset = GameSettings.extendedLayout ? 3 : 2;
								if (bubble.glyphData[2 + offset * i] > maxWidth) {
									maxWidth = bubble.glyphData[2 + offset * i];
								}
							}

							int maxWidth_halfWidth = GameUtil.getScreenWidth() / 2;
							int maxWidth_halfHeight = bubble.boxY + 0 + widhSpr / 2;
							// Timed text is hidden once `elapsed` reaches `duration`, as on the
							// last page before the box closes.
							if ((bubble.duration > 0)&& (bubble.elapsed == bubble.duration)) {
							} else {
								bubble.textFont.drawLines(GameUtil.graphics,bubble.getString(), bubble.glyphData,maxWidth_halfWidth, 72 + maxWidth_halfHeight,bubble.scrollIndex, 4, 3);
							}
						}
						// The prompt indicator is drawn only for key-driven boxes whose action key
						// is 16416.
						if ((bubble.duration <= 0)
								&& (bubble.actionKey == 16416)) {
							m_SpriteSmallLight.SetAnim(0, -1);
							m_SpriteSmallLight.SetAnim(0, -1);
							m_SpriteSmallLight.posX = screenWidth - unit + 3;
							m_SpriteSmallLight.posY = bubble.boxY
									+ widhSpr- unit + 3 + 70;
							m_SpriteSmallLight.Render();
						}

						if (!(bubble.finished)) {
							GameUtil.shadeRect(GameUtil.graphics, 0, bubble.boxY,GameUtil.getScreenWidth(),GameUtil.getScreenHeight());
						}
					}
					break;
				}
			} else
				bubble = null;
		}
	}

	/**
	 * Leaves `nextBubble` and the static players in place; `start()` clears the link.
	 */
	final void free() {
		anchor = null;
		textFont = null;
		active = false;
	}

	/**
	 * The child is updated before this bubble's own logic, so the deepest bubble moves first each
	 * frame.
	 */
	final void update() {
		if (!GameUtil.isKeyPressed(65536)) {
			// Key 16777216 clears waiting and closing, so this same update frees the bubble and
			// its child.
			if (GameUtil.isKeyPressed(16777216)) {
				clearPending();
			}
			if (active) {
				if (nextBubble != null) {
					nextBubble.update();
				}
				// An idle bubble wakes when its child is idle too; otherwise it returns while its
				// page waits.
				if (!finished && !closing) {
					if ((nextBubble != null) && (!nextBubble.finished)) {
						finished = true;
					} else if (waiting) {
						return;
					}
				}

				if (anchor == null) {
					m_SpriteSmallLight.Update(GameUtil.frameTime);
					m_SpriteSmallLeft.Update(GameUtil.frameTime);
					m_SpriteSmallRight.Update(GameUtil.frameTime);
					m_Sprite.Update(GameUtil.frameTime);
				}

				if ((waiting) && (slideOffset < 0)) {
					slideOffset += 8;
					if (slideOffset >= 0)
						slideOffset = 0;
				} else if (!waiting) {
					// Applies a line set by `scheduleLine()`, restarting at its first page. The
					// layout is redone when the page next advances.
					if (closing) {
						slideOffset = 0;
						waiting = true;
						lineIndex = pendingIndex;
						scrollIndex = 0;
						elapsed = 0;
					} else if (!isHead()) {
						free();
						if (current == this) {
							current = null;
						}
						if (nextBubble != null) {
							nextBubble.free();
						}
						nextBubble = null;
						if ((duration == 0) && (GameManager.current != null)) {
							GameManager.current.unpause();
						}
					}
				} else {
					// Capped at `duration`: with 0 it stays 0, and with 10 the page advances on
					// the tenth waiting update.
					if (++elapsed > duration) {
						elapsed = duration;
					}

					if (((duration > 0) && (elapsed != duration))|| ((duration <= 0) && (!(GameUtil.isKeyPressed(actionKey)|| GameUtil.isKeyPressed(82) || GameUtil.isKeyPressed(42) || GameUtil.isKeyPressed(-9998))))) {
						return;
					}
					timestamp = GameUtil.currentTime;

					// Laying out the current line again keeps `glyphData` in step with
					// `lineIndex`, which scheduled or direct line jumps change without layout.
					if (anchor != null) {
						drawText(1, getString(), 300);
					} else {
						if (GameUtil.isKeyPressed(actionKey)
								|| GameUtil.isKeyPressed(82)
								|| GameUtil.isKeyPressed(42)
								|| GameUtil.isKeyPressed(-9998)) {
							GameUtil.playSound(26);
						}

						if (m_SpriteSmallLeft.curAnim != -1) {
							drawText(0, getString(), textX);
						} else {
							drawText(0, getString(), (GameUtil.getScreenWidth() - (unit << 2)));
						}
					}

					// With 9 lines, `scrollIndex` goes 0, 4, 8, and the page at 8 moves to the
					// next string.
					if (scrollIndex + 4 < glyphData[0]) {
						scrollIndex += 4;
						elapsed = 0;
					} else if ((lineIndex >= lastIndex)|| (!(cursor < lastIndex))) {
						if (isHead()) {
							clearPending();
							current.clearPending();
						} else {
							clearPending();
							if (nextBubble != null) {
								nextBubble.clearPending();
							}
						}
					} else {
						// `cursor` never lags `lineIndex`, so the next string read is at least
						// `lineIndex` + 1.
						if (cursor < lineIndex) {
							cursor = lineIndex;
						}
						cursor += 1;
						String s;
						if (isHead()) {
							s = GameUtil.getText(GameUtil.textPack + 1, cursor);

							if ((s.startsWith("#"))
									&& (GameUtil.getText(GameUtil.textPack + 1, cursor).charAt(1) != '0')) {
								lineIndex += 1;
								scrollIndex = 0;
								elapsed = 0;
								drawText(textFont.getPaletteIndex(),getString(), textX);
							} else {
								finished = false;
								current.finished = true;
								if (GameUtil.getText(GameUtil.textPack + 1, cursor).charAt(2) == current.getString().charAt(2))// same
								{
									current.lineIndex = cursor;
								} else {
									current.scheduleLine(cursor);
								}
							}
						} else {
							s = GameUtil.getText(GameUtil.textPack + 1, cursor);

							if (s.startsWith("#")) {
								// A formatted line with position other than '0' goes to a box
								// child, created at `cursor` on first use, and this bubble goes
								// idle.
								if (GameUtil.getText(GameUtil.textPack + 1, cursor).charAt(1) != '0') {
									if (nextBubble == null) {
										nextBubble = new DialogueBubble();
										nextBubble.start(null, textFont, cursor,lastIndex, duration, actionKey);
									} else {
										nextBubble.finished = true;
										// The child reopens through `scheduleLine()` when the
										// portrait code changes from the previous formatted line.
										if (GameUtil.getText(GameUtil.textPack + 1, cursor - 1).startsWith("#") && GameUtil.getText(GameUtil.textPack + 1, cursor).charAt(2)!= GameUtil.getText(GameUtil.textPack + 1, cursor - 1).charAt(2)) {
											nextBubble.scheduleLine(cursor);
											return;
										}
										nextBubble.lineIndex = cursor;
									}
									finished = false;
									return;
								}
								// A position '0' line hands control back from the child to this
								// bubble.
								if (nextBubble != null) {
									finished = true;
									nextBubble.finished = false;
								}
								// A portrait change between consecutive lines reopens through
								// scheduleLine. A previous line without format codes has no
								// portrait to compare.
								if (GameUtil.getText(GameUtil.textPack + 1, cursor - 1).startsWith("#") && GameUtil.getText(GameUtil.textPack + 1, cursor).charAt(2) != GameUtil.getText(GameUtil.textPack + 1, cursor - 1).charAt(2)) {
									finished = true;
									scheduleLine(cursor);
									return;
								}
							}
							// Any other line moves to the next string and lays it out from its
							// first page.
							lineIndex += 1;
							scrollIndex = 0;
							elapsed = 0;
							drawText(textFont.getPaletteIndex(), getString(), anchor != null ? 300 : textX);
						}
					}
				}
			}
		}
	}
}

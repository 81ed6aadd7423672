/*
 * Draws menu graphics shared by the scenes: soft-key labels in the bottom corners, a boxed centred
 * title, a four-row menu with optional on/off values, a scrolling list of save slots, and small
 * bars. Layout positions come from the screen size in the constructor, so an instance must be
 * built after MainCanvas sets screenWidth and screenHeight and before any draw call. Menu content
 * is set with setMenu and drawn with drawMenu. drawMenu, drawLevelSelect and setSelectedItem share
 * the static selectedItem, itemCount and scrollOffset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuRenderer {

	private static Image softKeysImage;
	private static Image softKeysMirrored;
	private static Image menuBackground;
	private static Image cursorImage;
	private static Image saveInfoImage;
	private static Image saveInfoSelectedImage;
	private static Image cursorNoteImage;
	private static Image barImage;
	private static int softKeyY;
	private static int textY;
	private static int rightTextX;
	private static int centerX;
	private static int centerY;
	private static int titleWidth;
	private static int titleHalfWidth;
	/**
	 * The highlighted row, kept within 0 to itemCount - 1, where itemCount is whatever the last
	 * draw call left.
	 */
	static int selectedItem;
	/**
	 * 4 for the plain menu, and levels.length + 1 for the level list.
	 */
	private static int itemCount = 4;
	/**
	 * Pixels the level list is shifted up; drawMenu resets it to 0.
	 */
	private static int scrollOffset;
	private static String title;
	private static String[] menuItems;
	private static boolean[] itemMarked;
	static boolean[] itemToggles;
	private static int[] itemHalfWidths;
	/**
	 * The first two values of each entry are shown as "a-b" in the level list.
	 */
	static int[][] levels;

	public MenuRenderer() {
		softKeyY = MainCanvas.screenHeight - 20; // Верх панели софт-клавиш
		textY = MainCanvas.screenHeight - 14;	// Строка текста софт-клавиш
		rightTextX = MainCanvas.screenWidth - 54; // Позиция текста правой софт-клавиши
		centerX = MainCanvas.screenWidth / 2; // Центр экрана по оси X
		centerY = MainCanvas.screenHeight / 2; // Центр экрана по оси Y
		try {
			barImage = Image.createImage("/PNG/bar.png");
			softKeysImage = Image.createImage("/PNG/soft.png");
			// The 60x20 left soft-key graphic, mirrored for use on the right side.
			softKeysMirrored = Image.createImage(softKeysImage, 0, 0, 60, 20, Sprite.TRANS_MIRROR);
			menuBackground = Image.createImage("/PNG/fonmainmenu.png");
			cursorImage = Image.createImage("/PNG/cursor.png");
			saveInfoImage = Image.createImage("/PNG/save_info.png");
			saveInfoSelectedImage = Image.createImage("/PNG/save_info_selected.png");
			cursorNoteImage = Image.createImage("/PNG/cursor_note.png");
		} catch (IOException ioe) {
		}
	}

	public static void drawSoftKeys(String leftKey, String rightKey) {
		// Labels sit 3 px in from the left edge and 54 px in from the right, 6 px below the top of
		// the 20 px key graphics.
		TextRenderer.setColor(255, 0, 0, 0);
		// Левая клавиша
		MainCanvas.graphics.drawImage(softKeysImage, 0, softKeyY, Graphics.TOP | Graphics.LEFT);
		TextRenderer.drawText(MainCanvas.graphics, leftKey, 3, textY);
		// Правая клавиша
		MainCanvas.graphics.drawImage(softKeysMirrored, MainCanvas.screenWidth, softKeyY, Graphics.TOP | Graphics.RIGHT);
		TextRenderer.drawText(MainCanvas.graphics, rightKey, rightTextX, textY);
	}

	public static void setTitle(String title) {
		MenuRenderer.title = title;
		// The width is cached so drawTitle can centre the text without measuring it each frame.
		MenuRenderer.titleWidth = TextRenderer.stringWidth(title);
		MenuRenderer.titleHalfWidth = titleWidth / 2;
	}

	public static void drawTitle() {
		MainCanvas.graphics.setColor(0);
		// The outline sits one pixel outside a fill that pads the text 2 px on each side. For a 40
		// px title on a 240 px screen, the outline starts at x 97 and spans 46 px, and the fill
		// starts at x 98 and spans 44 px.
		MainCanvas.graphics.drawRect(centerX - titleHalfWidth - 3, centerY - 9, titleWidth + 6, 19);
		MainCanvas.graphics.setColor(0xAA00);
		MainCanvas.graphics.fillRect(centerX - titleHalfWidth - 2, centerY - 8, titleWidth + 4, 17);
		TextRenderer.setColor(255, 0, 0, 0);
		TextRenderer.drawText(MainCanvas.graphics, title, centerX - titleHalfWidth - 1, centerY - 6);
	}

	/**
	 * Exactly four rows are assumed, so items and marked must each hold at least four entries;
	 * toggles may be null.
	 */
	static void setMenu(String[] items, boolean[] marked, boolean[] toggles) {
		MenuRenderer.menuItems = items;
		MenuRenderer.itemMarked = marked;
		MenuRenderer.itemToggles = toggles;
		MenuRenderer.itemHalfWidths = new int[4];
		for (int i = 0; i < 4; i++) {
			// Without toggles, each label is centred on its half width. With toggles, every label
			// starts 64 px left of centre and its on/off value ends 64 px right of centre.
			if (MenuRenderer.itemToggles == null) {
				itemHalfWidths[i] = TextRenderer.stringWidth(items[i]) / 2;
			} else {
				itemHalfWidths[i] = 64;
			}
		}
	}

	static void drawMenu() {
		// Resetting the offset here makes the level list start unscrolled whenever the plain menu
		// was drawn in between.
		scrollOffset = 0;
		// This clamp uses the itemCount left by the last draw call; itemCount is set back to 4
		// only after it.
		if (selectedItem < 0) {
			selectedItem = 0;
		}
		if (selectedItem > itemCount - 1) {
			selectedItem = itemCount - 1;
		}
		MainCanvas.graphics.drawImage(menuBackground, MainCanvas.screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
		// Rows are 15 px apart from y 38, so row 2's cursor sits at y 68.
		MainCanvas.graphics.drawImage(cursorImage, MainCanvas.screenWidth / 2, 38 + selectedItem * 15, Graphics.TOP | Graphics.HCENTER);
		itemCount = 4;
		for (int i = 0; i < itemCount; i++) {
			// Marked rows get a note image drawn under their text.
			if (itemMarked[i]) {
				MainCanvas.graphics.drawImage(cursorNoteImage, MainCanvas.screenWidth / 2, 38 + i * 15, Graphics.TOP | Graphics.HCENTER);
			}
			if (selectedItem == i) {
				TextRenderer.setColor(255, 255, 255, 255);
			} else {
				TextRenderer.setColor(200, 0, 0, 0);
			}
			if (itemToggles != null) {
				String value;
				if (itemToggles[i]) {
					value = "Вкл.";
				} else {
					value = "Выкл.";
				}
				TextRenderer.drawText(MainCanvas.graphics, value, MainCanvas.screenWidth / 2 + 64 - TextRenderer.stringWidth(value), 38 + i * 15);
			}
			TextRenderer.drawText(MainCanvas.graphics, menuItems[i], MainCanvas.screenWidth / 2 - itemHalfWidths[i], 38 + i * 15);
		}
	}

	static void drawLevelSelect() {
		// The New game slot is at y 35 and the level slots follow every 55 px from y 90, all moved
		// up by scrollOffset.
		int currentY = 90 - scrollOffset;

		if (selectedItem == 0) {
			MainCanvas.graphics.drawImage(saveInfoSelectedImage, MainCanvas.screenWidth / 2, 35 - scrollOffset, Graphics.TOP | Graphics.HCENTER);
		} else {
			MainCanvas.graphics.drawImage(saveInfoImage, MainCanvas.screenWidth / 2, 35 - scrollOffset, Graphics.TOP | Graphics.HCENTER);
		}
		TextRenderer.setColor(255, 0, 0, 0);
		TextRenderer.drawText(MainCanvas.graphics, "Новая игра", MainCanvas.screenWidth / 2 - TextRenderer.stringWidth("Новая игра") / 2, 48 - scrollOffset);
		// Row 0 is New game and each level adds one more 55 px row, so three levels give
		// four selectable items.
		itemCount = levels.length + 1;

		for (int i = 0; i < levels.length; i++) {
			if (selectedItem - 1 == i) {
				MainCanvas.graphics.drawImage(saveInfoSelectedImage, MainCanvas.screenWidth / 2, currentY, Graphics.TOP | Graphics.HCENTER);
			} else {
				MainCanvas.graphics.drawImage(saveInfoImage, MainCanvas.screenWidth / 2, currentY, Graphics.TOP | Graphics.HCENTER);
			}
			String label = "Уровень " + String.valueOf(levels[i][0]) + "-" + String.valueOf(levels[i][1]);

			TextRenderer.drawText(MainCanvas.graphics, label, MainCanvas.screenWidth / 2 - TextRenderer.stringWidth(label) / 2, currentY + 13);
			currentY += 55;
		}
		// When the selected slot would pass 55 px above the screen bottom, the list scrolls up by
		// a tenth of the overshoot each frame. For example, with height 320, item 5 and offset 0,
		// the overshoot is 65: the step is 6, then 5 once the offset is 6, easing toward 65.
		if (MainCanvas.screenHeight - 55 < (selectedItem + 1) * 55 - scrollOffset) {
			int slideAdjustment = (MainCanvas.screenHeight - 55 - (selectedItem + 1) * 55 + scrollOffset) / 10;
			// Integer division gives 0 once the overshoot is under 10 px; forcing -1 keeps the
			// scroll moving until it finishes.
			if (slideAdjustment >= 0) {
				slideAdjustment = -1;
			}
			scrollOffset -= slideAdjustment;
		}
		// When the offset has passed the selected slot's top, it eases back toward two slots above
		// it. For item 0 with offset 65, (-110 - 65)/10 + 1 = -16, so the offset drops to 49.
		if (scrollOffset > selectedItem * 55) {
			scrollOffset += ((selectedItem - 2) * 55 - scrollOffset) / 10 + 1;
		}
	}

	static void setSelectedItem(int value) {
		// Clamping uses the count from the last draw, so -1 becomes 0 and a value past the end
		// stays on the last row.
		MenuRenderer.selectedItem = value;
		if (MenuRenderer.selectedItem < 0) {
			MenuRenderer.selectedItem = 0;
		}
		if (MenuRenderer.selectedItem > itemCount - 1) {
			MenuRenderer.selectedItem = itemCount - 1;
		}
	}

	static void drawBar(int color, int width, int x, int y) {
		// The colour strip is filled first and the bar image drawn on top, so the image frames a 4
		// px high strip offset 2 px inside.
		MainCanvas.graphics.setColor(color);
		MainCanvas.graphics.fillRect(x + 2, y + 2, width, 4);
		MainCanvas.graphics.drawImage(barImage, x, y, Graphics.TOP | Graphics.LEFT);
	}
}

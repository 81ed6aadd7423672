import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the device's default font, top-left anchored, in the colour set last.
 */
public final class TextRenderer {

	private static int color;

	/**
	 * MIDP draws text opaque, so alpha is taken for the callers' sake and not used.
	 */
	static void setColor(int alpha, int red, int green, int blue) {
		// Packs 0xRRGGBB. Each part must be 0 to 255 or it spills into its neighbour; red 1, green
		// 2, blue 3 gives 0x010203.
		color = (red << 16) | (green << 8) | blue;
	}

	static void drawText(Graphics graphics, String text, int x, int y) {
		graphics.setColor(color);
		// (x, y) is the text's top-left corner.
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	static int stringWidth(String text) {
		return Font.getDefaultFont().stringWidth(text);
	}
}

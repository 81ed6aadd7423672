import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The splash: the logo over a bar that fills in about two seconds, then the main menu. Also cuts
 * banners down to their middle rows.
 */
public final class ImageUtil implements Scene {

	private static final int BAR_FRAMES = 60;
	private static final int BAR_WIDTH = 100;
	private Image logo;
	private int frame;

	public ImageUtil() {
		try {
			logo = Image.createImage("/PNG/logo.png");
		} catch (IOException ioe) {
		}
	}

	/**
	 * The middle height rows of the image, width pixels from its left edge.
	 */
	static Image clip(Image image, int width, int height) {
		// Keeps rows from (h - height) / 2. A 40-row image clipped to 20 rows keeps rows 10 to 29.
		return Image.createImage(image, 0, (image.getHeight() - height) / 2, width, height, Sprite.TRANS_NONE);
	}

	public final void render() {
		MainCanvas.graphics.setColor(0);
		MainCanvas.graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		MainCanvas.graphics.drawImage(logo, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// frame stops at BAR_FRAMES, so the bar stays full while the next state takes over.
		if (frame < BAR_FRAMES) {
			frame++;
			// Called once: a second setState during the fade would start it again.
			if (frame == BAR_FRAMES) {
				MainCanvas.setState(2);
			}
		}
		// The bar is frame * 100 / 60 wide: 30 frames gives 50 pixels, 60 frames the full 100. It
		// sits 10 pixels below the logo.
		MenuRenderer.drawBar(SkyScene.skyColor, frame * BAR_WIDTH / BAR_FRAMES, (MainCanvas.screenWidth - BAR_WIDTH) / 2 - 2, MainCanvas.screenHeight / 2 + logo.getHeight() / 2 + 10);
	}

	public final void handleKey(int keyStates, boolean wasPressed) {
	}

	public final void onFire() {
	}

	public final void back() {
	}
}

import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

/**
 * A cloud that enters at the right edge, somewhere in the upper third of the screen; SkyScene
 * moves and removes it.
 */
public final class Obstacle {

	private static Random random = new Random();
	Sprite sprite;
	float x;
	float y;

	public Obstacle() {
		if (random.nextInt(2) == 0) {
			sprite = new Sprite(SkyScene.sky1Image);
		} else {
			sprite = new Sprite(SkyScene.sky2Image);
		}
		// Its left edge starts at the screen's right edge.
		x = MainCanvas.screenWidth;
		// A top from 0 up to a third of the screen height, exclusive. nextInt throws if the screen
		// is under 3 pixels high.
		y = random.nextInt(MainCanvas.screenHeight / 3);
	}
}

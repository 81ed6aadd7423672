/*
 * Runs a small scene with a sun at a fixed point, obstacles drifting left, and ground and hill
 * strips, and reports through the shared collided flag whether the sun touches any of them.
 * updateObstacles moves the obstacles and recomputes collided. paint draws the collided sun, the
 * obstacles and the strips, and sometimes spawns an obstacle; paintSun draws the sun when there is
 * no collision. The constructor must run first because it loads the images and layers the static
 * methods use.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class SkyScene {

	static Image sky1Image;
	static Image sky2Image;
	private static Image sun1Image;
	private static Image sun2Image;
	private static Image sun3Image;
	static int skyColor = 38143;
	static Sprite sunCollisionSprite;
	private static int sunX = 50;
	private static int sunY = 200;
	static TiledLayer groundLayer;
	private static TiledLayer hillLayer;
	/**
	 * Holds the Obstacle objects that updateObstacles moves and paint draws.
	 */
	static Vector obstacles = new Vector();
	private Random random = new Random();
	static boolean collided;
	private static boolean sunBlinkOn;

	public SkyScene(Image groundTiles, Image hillTiles, int columns) {
		try {
			sky1Image = Image.createImage("/PNG/sky1.png");
			sky2Image = Image.createImage("/PNG/sky2.png");
			sun1Image = Image.createImage("/PNG/sun1.png");
			sun2Image = Image.createImage("/PNG/sun2.png");
			sun3Image = Image.createImage("/PNG/sun3.png");
			sunCollisionSprite = new Sprite(Image.createImage("/PNG/sun_col.png"));
		} catch (IOException ioe) {
		}
		
		// Every ground cell uses tile 1, giving a strip of 320x30 px tiles; the hill strip has
		// four times as many 320x100 px cells.
		groundLayer = new TiledLayer(columns, 1, groundTiles, 320, 30);
		for (int i = 0; i < groundLayer.getColumns(); i++) {
			groundLayer.setCell(i, 0, 1);
		}
		hillLayer = new TiledLayer(columns << 2, 1, hillTiles, 320, 100);
		for (int i = 0; i < hillLayer.getColumns(); i++) {
			hillLayer.setCell(i, 0, 1);
		}
		
		// The collision sprite sits 3 px up and left of the drawn sun, which is drawn centred.
		sunCollisionSprite.setPosition(sunX - 3, sunY - 3);
	}

	public static void updateObstacles() {
		// collided is cleared each call and set again by pixel-level overlap of the collision
		// sprite with any obstacle or either layer.
		collided = false;
		for (int i = 0; i < obstacles.size(); i++) {
			Obstacle obj = (Obstacle) obstacles.elementAt(i);
			if (sunCollisionSprite.collidesWith(obj.sprite, true)) {
				collided = true;
			}
			// Half a pixel per call; paint truncates x to int, so a sprite moves one pixel every
			// second call and is dropped once x falls below -145.
			obj.x -= 0.5;
			if (obj.x < -145) {
				obstacles.removeElement(obj);
			}
		}
		if ((sunCollisionSprite.collidesWith(groundLayer, true)) || (sunCollisionSprite.collidesWith(hillLayer, true))) {
			collided = true;
		}
	}

	public final void paint(int groundX, int hillX, int groundY) {
		// With sunY fixed at 200, this counts as a collision whenever the ground is drawn above y
		// 170.
		if (sunY > groundY + 30) {
			collided = true;
		}

		if (collided) {
			// A collision shows sun2 for one frame, then sun3 while it lasts; sunBlinkOn is shared
			// with paintSun, which shows sun2 for one frame once it ends and clears it again.
			if (sunBlinkOn) {
				MainCanvas.graphics.drawImage(sun3Image, sunX, sunY, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				MainCanvas.graphics.drawImage(sun2Image, sunX, sunY, Graphics.HCENTER | Graphics.VCENTER);
				sunBlinkOn = true;
			}
		}
		for (int i = 0; i < obstacles.size(); i++) {
			Obstacle obj = (Obstacle) obstacles.elementAt(i);
			obj.sprite.setPosition((int) obj.x, (int) obj.y);
			obj.sprite.paint(MainCanvas.graphics);
		}
		// About one frame in 500 adds a new obstacle.
		if (Math.abs(random.nextInt()) % 500 == 1) {
			Obstacle obj = new Obstacle();
			obstacles.addElement(obj);
		}

		// The hills are drawn 10 px above the ground and after it, so they cover the ground strip
		// where the two overlap.
		groundLayer.setPosition(groundX, groundY);
		groundLayer.paint(MainCanvas.graphics);
		hillLayer.setPosition(hillX, groundY - 10);
		hillLayer.paint(MainCanvas.graphics);
	}

	public static void paintSun() {
		if (!collided) {
			if (!sunBlinkOn) {
				MainCanvas.graphics.drawImage(sun1Image, sunX, sunY, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				MainCanvas.graphics.drawImage(sun2Image, sunX, sunY, Graphics.HCENTER | Graphics.VCENTER);
				sunBlinkOn = false;
			}
		}
	}
}

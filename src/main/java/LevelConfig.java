/*
 * Holds the player's position, motion and power and steps them once a frame. The move and fire
 * methods only record requests; update acts on them through move, touchObjects and updateFireball,
 * then clears the move requests. render draws at camera-relative positions and marks the player
 * drawn, which the flag test needs. Its static sprite, crystal counters and power count are read
 * or changed by the map objects.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player: runs and jumps against the main layer's solid cells, collects, shoots fireballs
 * with the bonus power, changes form, dies and comes back at the last checkpoint, and finishes
 * the level at the flag.
 */
public final class LevelConfig {

	private static final int WIDTH = 16;
	private static final int HEIGHT = 23;
	private static final int RUN_SPEED = 2;
	private static final float JUMP_SPEED = -7f;
	private static final float GRAVITY = 0.5f;
	private static final float MAX_FALL = 8f;
	private static final int FIREBALL_SIZE = 8;
	private static final int FIREBALL_SPEED = 4;
	private static final int DEATH_FRAMES = 45;
	private static final int FINISH_FRAMES = 90;
	private static final int LAST_LEVEL = 8;

	/**
	 * The fireball's frame count; Pickup reduces its type modulo this.
	 */
	static int powerCount;
	static Sprite playerSprite;
	/**
	 * One counter per crystal type, indexed by the same number the crystal uses as its frame.
	 */
	static int[] crystalCounts;
	static String[] frameLabels = { "Огонь", "Лёд", "Камень", "Ветер" };

	float positionX;
	float positionY;
	int powerState;
	int powerIndex;
	int frame;

	private float velocityY;
	/**
	 * Vertical travel not yet moved, under one pixel; it keeps its sign.
	 */
	private float fallRemainder;
	private boolean onGround;
	private boolean facingLeft;
	private int runDirection;
	private boolean jumpRequested;
	private boolean dropRequested;
	private int formStart;
	private float respawnX;
	private float respawnY;
	private int deathTimer;
	private int finishTimer;
	private boolean rendered;
	private Sprite fireballSprite;
	private boolean fireballFlying;
	private int fireballDirection;

	public LevelConfig(int x, int topY) throws IOException {
		positionX = respawnX = x;
		positionY = respawnY = topY;
		playerSprite = new Sprite(Image.createImage("/PNG/player.png"), WIDTH, HEIGHT);
		fireballSprite = new Sprite(GameScene.fireball, FIREBALL_SIZE, FIREBALL_SIZE);
		powerCount = fireballSprite.getRawFrameCount();
		crystalCounts = new int[Image.createImage("/PNG/crystal_large.png").getWidth() / 14];
		applyForm();
	}

	void moveUp() {
		jumpRequested = true;
	}

	void moveDown() {
		dropRequested = true;
	}

	void moveLeft() {
		runDirection = -1;
	}

	void moveRight() {
		runDirection = 1;
	}

	/**
	 * held is true while fire stays down from the frame before: only a new press launches a
	 * fireball, and only one flies at a time.
	 */
	void fire(boolean held) {
		// Only with the bonus power, and not while dead or finishing.
		if (!held && powerState == 1 && !fireballFlying && deathTimer == 0 && finishTimer == 0) {
			fireballFlying = true;
			fireballDirection = facingLeft ? -1 : 1;
			fireballSprite.setFrame(powerIndex);
			// In map coordinates: facing right it starts at positionX + 16, facing left 8 pixels
			// before, and 7 pixels below the player's top.
			fireballSprite.setPosition(facingLeft ? (int) positionX - FIREBALL_SIZE : (int) positionX + WIDTH, (int) positionY + (HEIGHT - FIREBALL_SIZE) / 2);
		}
	}

	void changeFormUp() {
		formStart = (formStart + 1) % playerSprite.getRawFrameCount();
	}

	void changeFormDown() {
		// Adding the count first keeps it non-negative: with n frames, 0 becomes n - 1.
		formStart = (formStart + playerSprite.getRawFrameCount() - 1) % playerSprite.getRawFrameCount();
	}

	/** Takes the three frames from formStart as his form; frame is that form's number. */
	void applyForm() {
		int count = playerSprite.getRawFrameCount();
		playerSprite.setFrameSequence(new int[] { formStart, (formStart + 1) % count, (formStart + 2) % count });
		// Starts 0-2 give form 0, 3-5 form 1, and so on.
		frame = formStart / 3;
	}

	void update() {
		if (fireballFlying) {
			updateFireball();
		}
		if (finishTimer > 0) {
			// Counting from 1, the next level or the menu comes 89 frames later.
			if (++finishTimer == FINISH_FRAMES) {
				if (MainCanvas.level < LAST_LEVEL) {
					MainCanvas.level++;
					MainCanvas.setState(3);
				} else {
					MainCanvas.setState(2);
				}
			}
		} else if (deathTimer > 0) {
			if (--deathTimer == 0) {
				positionX = respawnX;
				positionY = respawnY;
				velocityY = 0;
				playerSprite.setVisible(true);
				SoundManager.playTrack("Music");
			}
		} else {
			move();
			touchObjects();
			// collidesWith uses where render last placed the sprite, so this waits for one render.
			if (rendered && playerSprite.collidesWith(GameScene.flagSprite, false)) {
				finishTimer = 1;
				GameScene.showLevelComplete = true;
				SoundManager.playTrack("Complete");
			}
		}
		// Each request lasts one frame; a held key must be reported again.
		runDirection = 0;
		jumpRequested = false;
		dropRequested = false;
	}

	private void move() {
		if (runDirection != 0) {
			facingLeft = runDirection < 0;
			// One pixel at a time, twice, stopping at the map's edges or a solid cell.
			for (int step = 0; step < RUN_SPEED; step++) {
				float nextX = positionX + runDirection;
				if (nextX < 0 || nextX > (GameScene.mapWidth << 4) - WIDTH || solidAt(nextX, positionY)) {
					break;
				}
				positionX = nextX;
			}
		}
		if (jumpRequested && onGround) {
			velocityY = JUMP_SPEED;
		}
		velocityY += GRAVITY;
		// Holding down in the air doubles gravity.
		if (dropRequested && !onGround) {
			velocityY += GRAVITY;
		}
		if (velocityY > MAX_FALL) {
			velocityY = MAX_FALL;
		}
		// Whole pixels are moved one at a time so that no cell is passed through; the fraction
		// waits for the next frame.
		fallRemainder += velocityY;
		// The cast truncates toward zero: a jump's first frame gives -7 + 0.5 = -6.5, so 6 pixels
		// up, with -0.5 kept.
		int steps = (int) fallRemainder;
		fallRemainder -= steps;
		int direction = steps < 0 ? -1 : 1;
		for (; steps != 0; steps -= direction) {
			if (solidAt(positionX, positionY + direction)) {
				velocityY = 0;
				fallRemainder = 0;
				break;
			}
			positionY += direction;
		}
		onGround = solidAt(positionX, positionY + 1);

		playerSprite.setTransform(facingLeft ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
		if (runDirection != 0 && onGround) {
			playerSprite.nextFrame();
		} else {
			playerSprite.setFrame(0);
		}
		// Below the map's bottom edge, 320 pixels for 20 rows.
		if (positionY > GameScene.mapHeight << 4) {
			die();
		}
	}

	/** Whether the player's box at (x, y) overlaps a solid cell of the main layer. */
	private static boolean solidAt(float x, float y) {
		// Cells are 16 pixels: at x 33, y 249 the box spans columns 2-3 and rows 15-16; off-map
		// cells count as empty.
		int left = (int) x >> 4;
		int right = ((int) x + WIDTH - 1) >> 4;
		int top = (int) y >> 4;
		int bottom = ((int) y + HEIGHT - 1) >> 4;
		for (int row = top; row <= bottom; row++) {
			for (int column = left; column <= right; column++) {
				if (row >= 0 && row < GameScene.mapHeight && column >= 0 && column < GameScene.mapWidth && GameScene.mainLayer.getCell(column, row) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void touchObjects() {
		for (int i = 0; i < GameScene.objects.size(); i++) {
			GameObject object = (GameObject) GameScene.objects.elementAt(i);
			// The first harmful touch ends the scan, so a later checkpoint is not taken that
			// frame.
			if (object.touchesPlayer()) {
				if (object.harmful) {
					die();
					return;
				}
				if (object instanceof Checkpoint) {
					respawnX = object.x;
					// Feet on the trunk's bottom: a trunk ending at y 272 gives 272 - 23 = 249.
					respawnY = object.y + object.sprite.getHeight() - HEIGHT;
				}
			}
		}
	}

	private void die() {
		deathTimer = DEATH_FRAMES;
		playerSprite.setVisible(false);
		fireballFlying = false;
		SoundManager.playTrack("Death");
		SoundManager.vibrate(500);
	}

	/** Flies straight until a solid cell, the screen's edge or a monster, which it kills. */
	private void updateFireball() {
		fireballSprite.move(fireballDirection * FIREBALL_SPEED, 0);
		int x = fireballSprite.getX();
		int y = fireballSprite.getY();
		int column = (x + FIREBALL_SIZE / 2) >> 4;
		int row = (y + FIREBALL_SIZE / 2) >> 4;
		// Ends once wholly off the screen sideways, outside the map, or in a solid cell at its
		// centre.
		if (x + FIREBALL_SIZE < GameScene.cameraX || x > GameScene.cameraX + MainCanvas.screenWidth || column < 0 || column >= GameScene.mapWidth || row < 0 || row >= GameScene.mapHeight || GameScene.mainLayer.getCell(column, row) != 0) {
			fireballFlying = false;
			return;
		}
		for (int i = 0; i < GameScene.objects.size(); i++) {
			GameObject object = (GameObject) GameScene.objects.elementAt(i);
			// Only a still-harmful Monster is hit, so an Enemy lets it through.
			if (object instanceof Monster && object.harmful && object.overlaps(x, y, FIREBALL_SIZE, FIREBALL_SIZE)) {
				((Monster) object).kill();
				fireballFlying = false;
				return;
			}
		}
	}

	void render(int cameraX, int cameraY) {
		playerSprite.setPosition((int) positionX - cameraX, (int) positionY - cameraY);
		playerSprite.paint(MainCanvas.graphics);
		if (fireballFlying) {
			int x = fireballSprite.getX();
			int y = fireballSprite.getY();
			// Kept in map coordinates, so moved to screen coordinates only for painting.
			fireballSprite.setPosition(x - cameraX, y - cameraY);
			fireballSprite.paint(MainCanvas.graphics);
			fireballSprite.setPosition(x, y);
		}
		rendered = true;
	}
}

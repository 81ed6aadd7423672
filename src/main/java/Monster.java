import javax.microedition.lcdui.game.Sprite;

/**
 * Walks a pixel a frame between its start and range tiles further and back; touching it kills the
 * player, and a fireball kills it.
 */
public final class Monster extends GameObject {

	private static final int BOOM_FRAMES = 10;
	private int startX;
	private int endX;
	private int direction = 1;
	private int boomFrames;

	public Monster(int type, int x, int topY, int range) {
		super(new Sprite(GameScene.monsterImages[type]), x, topY);
		startX = x;
		// range is in 16-pixel tiles: range 3 puts endX 48 pixels right of the start.
		endX = x + (range << 4);
		harmful = true;
	}

	void update() {
		if (boomFrames > 0) {
			if (--boomFrames == 0) {
				// Once hidden it overlaps nothing.
				sprite.setVisible(false);
			}
		} else if (harmful) {
			x += direction;
			// It turns on reaching either end. With range 0 it steps back and forth by one pixel.
			if (x <= startX || x >= endX) {
				direction = -direction;
				// Mirrored while walking left.
				sprite.setTransform(direction < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
			}
		}
	}

	/** Hit by a fireball: shows the blast for a few frames, then is gone. */
	void kill() {
		// No longer harmful: it stops walking and killing, and fireballs skip it.
		harmful = false;
		boomFrames = BOOM_FRAMES;
		sprite.setTransform(Sprite.TRANS_NONE);
		sprite.setImage(GameScene.boomImage, GameScene.boomImage.getWidth(), GameScene.boomImage.getHeight());
	}
}

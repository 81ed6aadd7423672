import javax.microedition.lcdui.game.Sprite;

/**
 * What the map's objects share: a sprite at a map position, drawn less the camera, and the
 * overlap test with the player.
 */
public abstract class GameObject {

	Sprite sprite;
	float x;
	float y;
	/** Touching it kills the player. */
	boolean harmful;

	GameObject(Sprite sprite, float x, float y) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
	}

	void update() {
	}

	void render() {
		// The fraction is dropped before the camera is subtracted. Map pixels become screen
		// pixels.
		sprite.setPosition((int) x - GameScene.cameraX, (int) y - GameScene.cameraY);
		sprite.paint(MainCanvas.graphics);
	}

	/**
	 * Whether the visible sprite's box overlaps the box at (left, top) of the given size, in map
	 * pixels.
	 */
	boolean overlaps(float left, float top, int width, int height) {
		// Strict comparisons, so boxes that only share an edge do not overlap. A hidden sprite
		// never overlaps, which is how taken or killed objects drop out.
		return sprite.isVisible() && x < left + width && left < x + sprite.getWidth() && y < top + height && top < y + sprite.getHeight();
	}

	boolean touchesPlayer() {
		// The player's box has the fixed frame size, whatever transform he is drawn with.
		return overlaps(GameScene.player.positionX, GameScene.player.positionY, LevelConfig.playerSprite.getWidth(), LevelConfig.playerSprite.getHeight());
	}
}

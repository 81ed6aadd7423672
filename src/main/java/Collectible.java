import javax.microedition.lcdui.game.Sprite;

/**
 * A crystal: touching it counts it by its colour and it is gone.
 */
public final class Collectible extends GameObject {

	private int type;

	public Collectible(int x, int y, int type) {
		// Square frames as wide as the strip is high. type picks both the colour frame and the
		// slot in crystalCounts.
		super(new Sprite(GameScene.crystal, GameScene.crystal.getHeight(), GameScene.crystal.getHeight()), x, y);
		sprite.setFrame(type);
		this.type = type;
	}

	void update() {
		if (touchesPlayer()) {
			LevelConfig.crystalCounts[type]++;
			// A hidden sprite never overlaps, so each crystal is counted once.
			sprite.setVisible(false);
		}
	}
}

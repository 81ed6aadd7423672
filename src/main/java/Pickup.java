import javax.microedition.lcdui.game.Sprite;

/**
 * The bonus box: the first touch gives the player the fire power of its type, and the box shows
 * itself spent.
 */
public final class Pickup extends GameObject {

	private int type;
	private boolean spent;

	public Pickup(int x, int bottomY, int type) {
		super(new Sprite(GameScene.bonusImage), x, bottomY - GameScene.bonusImage.getHeight());
		this.type = type;
	}

	void update() {
		if (!spent && touchesPlayer()) {
			// Only the first touch counts; the spent box stays where it is.
			spent = true;
			GameScene.player.powerState = 1;
			// Types beyond the fireball frames wrap: with 4 frames, type 5 gives power 1.
			GameScene.player.powerIndex = type % LevelConfig.powerCount;
			sprite.setImage(GameScene.bonusDown, GameScene.bonusDown.getWidth(), GameScene.bonusDown.getHeight());
		}
	}
}

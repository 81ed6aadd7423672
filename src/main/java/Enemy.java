import javax.microedition.lcdui.game.Sprite;

/**
 * A hazard standing still: touching it kills the player, and fireballs pass it.
 */
public final class Enemy extends GameObject {

	public Enemy(int x, int topY, int type) {
		super(new Sprite(GameScene.collideMonster, 16, GameScene.collideMonster.getHeight()), x, topY);
		sprite.setFrame(type);
		// Never cleared: fireballs hit only Monster, so they pass this one.
		harmful = true;
	}
}

import javax.microedition.lcdui.game.Sprite;

/**
 * A palm standing on the ground; the player passing it makes it his respawn point.
 */
public final class Checkpoint extends GameObject {

	private Sprite leaves = new Sprite(GameScene.palmLeaves);

	public Checkpoint(int x, int bottomY) {
		// The trunk's bottom rests on bottomY.
		super(new Sprite(GameScene.palmTrunk), x, bottomY - GameScene.palmTrunk.getHeight());
	}

	void render() {
		// Leaves are placed after super.render has set the trunk's screen position: centred over
		// the trunk and resting on its top.
		super.render();
		leaves.setPosition(sprite.getX() + (sprite.getWidth() - leaves.getWidth()) / 2, sprite.getY() - leaves.getHeight());
		leaves.paint(MainCanvas.graphics);
	}
}

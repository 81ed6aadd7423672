/*
 * Plays level 1-1 from its start in each test, checking loading, drawing, movement against solid
 * cells, crystals, the bonus and fireballs, form changes, and death with respawn at the checkpoint
 * or the start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

	/**
	 * The player starts at column 2.
	 */
	private static final int START_X = 2 * 16;
	/**
	 * Standing on row 17: its top edge at 272 less his 23-pixel height is 249.
	 */
	private static final int STANDING_Y = 17 * 16 - 23;

	@BeforeClass
	public static void startLevel() throws Exception {
		Phone.startToLevel();
	}

	/** Each test plays the level from its start: "Погибнуть" in the pause menu loads it again. */
	@Before
	public void restartLevel() throws Exception {
		Scene old = Phone.screen();
		Phone.pauseAndSelect(2);
		Phone.waitFor("the level again", () -> Phone.screen() != old && Phone.screen() instanceof GameScene);
		// Waits until he has landed, so each test starts from rest.
		Phone.waitFor("the player standing", () -> GameScene.player.positionY == STANDING_Y);
	}

	private static LevelConfig player() {
		return GameScene.player;
	}

	@Test
	public void newGameLoadsLevelOneAndDrawsIt() throws Exception {
		assertEquals(1, MainCanvas.level);
		assertEquals(40, GameScene.mapWidth);
		assertEquals(20, GameScene.mapHeight);
		assertEquals("bonus, checkpoint, enemy, monster", 4, GameScene.objects.size());
		// The crystals are kept in the enemies vector, apart from objects.
		assertEquals("crystals", 4, GameScene.enemies.size());
		assertEquals(START_X, (int) player().positionX);
		Thread.sleep(200);
		// Checks after a few frames, once render has placed the sprite.
		assertEquals("the player is drawn where the camera puts him", START_X - GameScene.cameraX, LevelConfig.playerSprite.getX());
		assertTrue(MainCanvas.gameThread.isAlive());
	}

	@Test
	public void runJumpAndSolidCells() throws Exception {
		Phone.hold(Phone.LEFT, 300);
		// Column 0 is solid, so he stops with his left edge at 16.
		assertEquals("the wall at column 0 stops him", 16, (int) player().positionX);

		Phone.display().keyPressed(Phone.UP);
		// More than 30 pixels above standing shows a jump took place.
		Phone.waitFor("a jump", () -> player().positionY < STANDING_Y - 30);
		Phone.display().keyReleased(Phone.UP);
		Phone.waitFor("landing on the ground", () -> player().positionY == STANDING_Y);

		Phone.holdUntil(Phone.RIGHT, "running right", () -> player().positionX > 140);
		// Past the screen's middle the camera keeps his left edge at the middle.
		assertEquals("the camera follows", (int) player().positionX - MainCanvas.screenWidth / 2, GameScene.cameraX);
	}

	@Test
	public void crystalsAreCountedByColour() throws Exception {
		Phone.holdUntil(Phone.RIGHT, "past the crystals", () -> player().positionX > 8 * 16);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, LevelConfig.crystalCounts);
	}

	@Test
	public void bonusGivesFireAndFireballKillsMonster() throws Exception {
		Phone.press(Phone.FIRE);
		// Fire does nothing before the bonus box is reached.
		assertEquals("no power yet", 0, player().powerState);
		Phone.holdUntil(Phone.RIGHT, "at the bonus box", () -> player().positionX >= 150);
		assertEquals(1, player().powerState);
		assertEquals(0, player().powerIndex);
		// Star steps the fireball's frame from 0 to 1.
		Phone.press(Canvas.KEY_STAR);
		assertEquals("* changes the fireball", 1, player().powerIndex);

		// The fourth object is the monster.
		Monster monster = (Monster) GameScene.objects.elementAt(3);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the monster hit", () -> !monster.harmful);
		Phone.waitFor("the monster gone", () -> !monster.sprite.isVisible());
	}

	@Test
	public void keysOneAndThreeChangeForm() throws Exception {
		assertEquals(0, player().frame);
		Phone.press(Canvas.KEY_NUM3);
		assertEquals(1, player().frame);
		assertEquals(3, LevelConfig.playerSprite.getFrameSequenceLength());
		Phone.press(Canvas.KEY_NUM1);
		Phone.press(Canvas.KEY_NUM1);
		// From form 1, two steps back pass form 0 and wrap to the last, 3 for four labels.
		assertEquals("back past the first form to the last", LevelConfig.frameLabels.length - 1, player().frame);
	}

	@Test
	public void enemyKillsAndPlayerComesBackAtCheckpoint() throws Exception {
		Phone.holdUntil(Phone.RIGHT, "at the bonus box", () -> player().positionX >= 150);
		Monster monster = (Monster) GameScene.objects.elementAt(3);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the monster gone", () -> !monster.sprite.isVisible());

		// With the monster gone he runs on into the enemy.
		Phone.holdUntil(Phone.RIGHT, "dead at the enemy", () -> !LevelConfig.playerSprite.isVisible());
		Phone.waitFor("back at the checkpoint", () -> LevelConfig.playerSprite.isVisible());
		// Respawn is at the checkpoint's column 17, standing.
		assertEquals(17 * 16, (int) player().positionX);
		assertEquals(STANDING_Y, (int) player().positionY);
	}

	@Test
	public void monsterKillsAndWithoutCheckpointPlayerComesBackAtStart() throws Exception {
		Phone.holdUntil(Phone.RIGHT, "dead at the monster", () -> !LevelConfig.playerSprite.isVisible());
		// Death happens beyond x 150, so the return to START_X shows no checkpoint was taken.
		assertTrue(player().positionX > 150);
		Phone.waitFor("back at the start", () -> LevelConfig.playerSprite.isVisible());
		assertEquals(START_X, (int) player().positionX);
		assertFalse(GameScene.showLevelComplete);
	}
}

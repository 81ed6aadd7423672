/*
 * Pauses level 1-1 and tries the pause items: fire at once continues the same screen, item 2
 * reloads the level, 1 returns to the menu and 3 ends the game loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

	@Test
	public void pauseMenuContinuesLeavesRestartsAndExits() throws Exception {
		Phone.startToLevel();
		Scene level = Phone.screen();

		Phone.press(Phone.RIGHT_SOFT);
		float x = GameScene.player.positionX;
		Phone.hold(Phone.RIGHT, 300);
		// While paused, holding right leaves his x unchanged.
		assertEquals("paused, he does not move", x, GameScene.player.positionX, 0f);
		Phone.press(Phone.FIRE);
		Phone.holdUntil(Phone.RIGHT, "running again after Продолжить", () -> GameScene.player.positionX > x + 10);
		assertSame(level, Phone.screen());

		Phone.pauseAndSelect(2);
		Phone.waitFor("the level loaded again", () -> Phone.screen() != level && Phone.screen() instanceof GameScene);

		Phone.pauseAndSelect(1);
		Phone.waitFor("the menu", () -> Phone.screen() instanceof MenuScene);
		assertEquals(0, Phone.menuState());

		// Up reaches row 0 of the menu, whose fire opens the level list, and the next fire starts
		// its first row.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor("a level", () -> Phone.screen() instanceof GameScene);
		assertTrue(MainCanvas.running);
		Phone.pauseAndSelect(3);
		assertFalse("Выход ends the game loop", MainCanvas.running);
	}
}

/*
 * Opens the level list, moves three rows down and starts that row, which must be world 1, level 4,
 * with a 64-column map.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelListTest {

	@Test
	public void rowStartsItsLevel() throws Exception {
		Phone.startToMenu();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("level 1-4", () -> Phone.screen() instanceof GameScene);
		assertEquals(1, MainCanvas.world);
		assertEquals(4, MainCanvas.level);
		assertEquals("the map of 1-4", 64, GameScene.mapWidth);
	}
}

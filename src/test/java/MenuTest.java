/*
 * Walks the main menu: item 2 opens the sound settings, item 0 the level list, item 1 does nothing
 * and item 3 ends the game loop; the right soft key returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuTest {

	@Test
	public void mainMenuOpensSettingsAndLevelListAndExits() throws Exception {
		Phone.startToMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, MenuRenderer.selectedItem);
		Phone.press(Phone.FIRE);
		assertEquals("sound settings", 30, Phone.menuState());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.menuState());

		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals("the cursor stops at the first item", 0, MenuRenderer.selectedItem);
		Phone.press(Phone.FIRE);
		assertEquals("level list", 10, Phone.menuState());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.menuState());

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("help does nothing", 0, Phone.menuState());
		// Two more down from item 1 reach item 3.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse("exit ends the game loop", MainCanvas.running);
	}
}

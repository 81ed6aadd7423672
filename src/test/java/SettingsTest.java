/*
 * Drives the emulated phone into a menu screen and checks that toggling its rows flips the
 * SoundManager flags and the MenuRenderer checkboxes together, that a locked row ignores FIRE, and
 * that each change is stored where Settings.load reads it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void togglesAreSavedAndLockedRowsStay() throws Exception {
		Phone.startToMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// From the main menu, two DOWN presses and FIRE lead to menu state 30, whose rows 0 to 2
		// are tested below.
		assertEquals(30, Phone.menuState());

		// The emulated phone cannot vibrate, so the vibration row (where the cursor stays) is locked.
		assertTrue(SoundManager.loadFailed[2]);
		assertEquals(2, MenuRenderer.selectedItem);
		Phone.press(Phone.FIRE);
		assertFalse(SoundManager.vibrationEnabled);
		assertFalse(MenuRenderer.itemToggles[2]);

		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertTrue(SoundManager.musicEnabled);
		Phone.press(Phone.FIRE);
		assertFalse(SoundManager.musicEnabled);
		assertFalse(MenuRenderer.itemToggles[0]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse(SoundManager.effectsEnabled);
		assertFalse(MenuRenderer.itemToggles[1]);

		// What the next start reads back from the record store.
		Settings.flags = new boolean[] { true, true, true };
		// Setting every flag to true first means a false after load can only come from the stored
		// values.
		Settings.load();
		assertFalse(Settings.flags[0]);
		assertFalse(Settings.flags[1]);

		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertTrue(SoundManager.musicEnabled);
		Settings.load();
		assertTrue(Settings.flags[0]);
	}
}

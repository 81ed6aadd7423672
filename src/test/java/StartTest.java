/*
 * Starts the phone from scratch and follows the startup path: the sound question with the game
 * thread already running, then the splash, then the main menu with its first item selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startAsksForSoundThenShowsSplashAndMenu() throws Exception {
		Phone.start();
		// The music probe passes on the emulator, so the sound question comes first.
		assertFalse(SoundManager.loadFailed[0]);
		assertTrue(Phone.screen() instanceof MainMenuScreen);
		assertTrue(MainCanvas.gameThread.isAlive());

		Phone.press(Phone.FIRE);
		assertTrue(SoundManager.soundEnabled);
		Phone.waitFor("the splash", () -> Phone.screen() instanceof ImageUtil);
		// Timing starts only once the splash is seen, so the measured time is a lower bound on how
		// long it stayed up.
		long splashStart = System.currentTimeMillis();
		Phone.waitFor("the main menu", () -> Phone.screen() instanceof MenuScene);
		assertTrue("splash too short", System.currentTimeMillis() - splashStart > 1000);
		assertEquals(0, MenuRenderer.selectedItem);
	}
}

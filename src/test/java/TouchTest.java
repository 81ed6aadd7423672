/*
 * Checks that touches in the two bottom corners act as soft keys on the sound question and the
 * main menu, and that a touch higher up is ignored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TouchTest {

	@Test
	public void bottomCornersActAsSoftKeys() throws Exception {
		Phone.start();
		// Ten pixels from the right edge and five from the bottom are inside the right soft-key
		// corner.
		int right = MainCanvas.screenWidth - 10;
		int bottom = MainCanvas.screenHeight - 5;
		// The right corner answers "Нет" to the sound question.
		Phone.touch(right, bottom);
		Phone.waitFor("the main menu", () -> Phone.screen() instanceof MenuScene);
		assertFalse(SoundManager.soundEnabled);

		Phone.touch(10, bottom);
		assertEquals("the left corner picks Play", 10, Phone.menuState());
		Phone.touch(right, bottom);
		assertEquals("the right corner goes back", 0, Phone.menuState());
		Phone.touch(10, MainCanvas.screenHeight - 30);
		assertEquals("above the soft keys a touch does nothing", 0, Phone.menuState());
		Phone.touch(right, bottom);
		assertFalse("the right corner on the main menu exits", MainCanvas.running);
	}
}

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDletB in MicroEmulator without a window and plays it: keys, touches and waits on what
 * the program shows.
 */
final class Phone {

	/**
	 * Negative key codes for the arrows, fire and soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet and waits for the game loop's first screen. */
	static void start() throws Exception {
		// The system class loader lets the tests read the same static fields the running game
		// uses.
		Headless.main(new String[] { "--usesystemclassloader", "MIDletB" });
		waitFor("the first screen", () -> screen() != null);
	}

	/** Starts the MIDlet, answers the sound question and waits for the main menu. */
	static void startToMenu() throws Exception {
		start();
		press(FIRE);
		waitFor("the main menu", () -> screen() instanceof MenuScene);
	}

	/** Starts the MIDlet and plays into level 1-1 through "Новая игра". */
	static void startToLevel() throws Exception {
		startToMenu();
		press(FIRE);
		press(FIRE);
		waitFor("level 1-1", () -> screen() instanceof GameScene && GameScene.player != null);
	}

	static Scene screen() throws Exception {
		// currentScreen is private to MainCanvas.
		Field field = MainCanvas.class.getDeclaredField("currentScreen");
		field.setAccessible(true);
		return (Scene) field.get(null);
	}

	/** MenuScene's screen: 0 main menu, 10 level list, 30 sound settings. */
	static int menuState() throws Exception {
		Field field = MenuScene.class.getDeclaredField("state");
		field.setAccessible(true);
		return field.getInt(screen());
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MainCanvas.midlet).getDisplayAccess();
	}

	/** A short press: down for a few frames, then up long enough to count as released. */
	static void press(int keyCode) throws InterruptedException {
		// 70 ms down spans a few frames, so the game sees the press.
		hold(keyCode, 70);
	}

	/** Holds the key, then leaves a gap so that the next key counts as a new press. */
	static void hold(int keyCode, long millis) throws InterruptedException {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		Thread.sleep(millis);
		display.keyReleased(keyCode);
		// 100 ms up lets the game see the release, so the next key counts as a new press.
		Thread.sleep(100);
	}

	/** Holds the key down until the condition holds. */
	static void holdUntil(int keyCode, String what, Condition condition) throws Exception {
		display().keyPressed(keyCode);
		try {
			waitFor(what, condition);
		} finally {
			display().keyReleased(keyCode);
		}
		Thread.sleep(100);
	}

	/** Pauses the level with the right soft key and picks an item of the pause menu. */
	static void pauseAndSelect(int item) throws Exception {
		press(RIGHT_SOFT);
		// Three ups bring the cursor to the first row from any row.
		for (int i = 0; i < 3; i++) {
			press(UP);
		}
		for (int i = 0; i < item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	static void touch(int x, int y) throws InterruptedException {
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		// Pressed and released at once: a tap.
		display.pointerReleased(x, y);
		Thread.sleep(100);
	}

	static void waitFor(String what, Condition condition) throws Exception {
		// Ten seconds, polled every 5 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(5);
		}
	}
}

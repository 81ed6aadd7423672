/**
 * A screen that MainCanvas drives: drawn once a frame and handed the keys.
 */
public interface Scene {

	/**
	 * Called once a frame. Screens that animate advance their state here.
	 */
	void render();

	/**
	 * keyStates are this frame's game key bits; wasPressed tells whether any key was down on the
	 * previous frame.
	 */
	void handleKey(int keyStates, boolean wasPressed);

	/** The left soft key. */
	void onFire();

	/** The right soft key. */
	void back();
}

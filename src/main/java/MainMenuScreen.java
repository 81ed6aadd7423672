/*
 * Fire or the left soft key turns sound on, the right soft key turns it off; both set state 1.
 */
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The first screen: asks whether to play sound, then goes on to the splash.
 */
public final class MainMenuScreen implements Scene {

	public MainMenuScreen() {
		MenuRenderer.setTitle("Включить звук?");
	}

	public final void render() {
		MainCanvas.graphics.setColor(SkyScene.skyColor);
		MainCanvas.graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		MenuRenderer.drawTitle();
		MenuRenderer.drawSoftKeys("Да", "Нет");
	}

	public final void handleKey(int keyStates, boolean wasPressed) {
		// Acts only when no key was down last frame and fire is the only key down, so a held key
		// does not answer twice.
		if (!wasPressed && keyStates == GameCanvas.FIRE_PRESSED) {
			onFire();
		}
	}

	public final void onFire() {
		answer(true);
	}

	public final void back() {
		answer(false);
	}

	private void answer(boolean sound) {
		SoundManager.soundEnabled = sound;
		MainCanvas.setState(1);
	}
}

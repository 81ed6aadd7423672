import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: on its first start loads the settings, builds the canvas and the menu art and starts
 * the game thread.
 */
public final class MIDletB extends MIDlet {

	static Display display;
	static SoundManager soundManager;
	private boolean started;

	public void startApp() {
		// startApp runs again after every pause; the game is built only once.
		if (started) {
			return;
		}
		started = true;
		// display is set before anything can show an ErrorDialog, which uses it.
		display = Display.getDisplay(this);
		// Settings are read before the canvas and menu are built.
		Settings.load();
		MainCanvas canvas = new MainCanvas(this);
		new MenuRenderer();
		display.setCurrent(canvas);
		MainCanvas.gameThread.start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Clearing running lets the game loop end.
		MainCanvas.running = false;
		notifyDestroyed();
	}
}

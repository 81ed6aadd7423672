/*
 * Runs the game's fixed-rate loop on its own thread. Each frame it polls the keys, lets the
 * current Scene handle them and render, draws a tiled fade used for screen changes, prints CPU and
 * memory readouts, then flushes and sleeps to keep frames about 33 ms apart. setState starts a
 * screen change by darkening the fade. The loop builds the new Scene once the fade reaches its
 * end, then clears the fade. Soft keys and touches on the soft-key areas go to the Scene, and a
 * few keys act on GameScene.player during play.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

public final class MainCanvas extends GameCanvas implements Runnable {

	/**
	 * The shared Graphics for every class that draws; it is only set once run starts, so nothing
	 * may draw before the loop begins.
	 */
	static Graphics graphics;
	private static Scene currentScreen;
	static int screenWidth;
	static int screenHeight;
	/**
	 * Target of the next transition: 0 main menu, 1 ImageUtil, 2 MenuScene, 3 GameScene; 3 also
	 * enables the in-game keys in keyPressed.
	 */
	private static int screenState;
	static int level = 7;
	static int world = 1;
	static MIDletB midlet;
	private TiledLayer shadowLayer;
	/**
	 * shadowFading false means darkening toward the switch, true means clearing after it.
	 */
	private static boolean shadowEnabled;
	private static boolean shadowFading;
	/**
	 * Clearing this ends the loop after the current frame.
	 */
	static boolean running = true;
	static Thread gameThread;

	public MainCanvas(MIDletB midlet) {
		super(false);
		MainCanvas.midlet = midlet;
		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		// The thread is only created here and runs nothing until it is started elsewhere.
		gameThread = new Thread(this);
		gameThread.setPriority(Thread.MAX_PRIORITY);
	}

	public final void run() {
		try {
			graphics = getGraphics();

			// SoundManager must be built before the first screen is chosen, since its constructor
			// sets loadFailed[0].
			MIDletB.soundManager = new SoundManager();

			try {
				// One extra 16 px cell in each direction covers the screen when its size is not a
				// multiple of 16; for example, 240x320 gives 16x21 cells.
				shadowLayer = new TiledLayer(screenWidth / 16 + 1, screenHeight / 16 + 1, Image.createImage("/PNG/swadow.png"), 16, 16);
			} catch (IOException ex) {
			}

			// When the music probe failed, ImageUtil is shown instead of the main menu.
			if (!SoundManager.loadFailed[0]) {
				currentScreen = new MainMenuScreen();
			} else {
				currentScreen = new ImageUtil();
			}

			long startTime = 0L; // Время начала
			long pauseTime = 0L; // Время паузы
			boolean isPressed = false; // Не нажата
			graphics.clipRect(0, 0, screenWidth, screenHeight); // задаём границы для "рисовалки"

			while (running) {
				startTime = System.currentTimeMillis(); // Запоминание текущего времени
				int keyStates = getKeyStates(); // Получаем какая клавиша нажата.

				// isPressed still holds last frame's state here, so a scene can tell a new press
				// from a held key.
				currentScreen.handleKey(keyStates, isPressed); // Передаём код клавиши
				if (keyStates != 0) {
					isPressed = true; // Нажата
				} else {
					isPressed = false; // Не нажата
				}
				
				currentScreen.render();

				// Each frame moves every cell's tile index one step, down while darkening and up
				// while clearing. Reaching index 0 while darkening, or any index the layer
				// rejects, lands in the catch below. A fresh layer's cells are 0, so the first
				// fade asks for -1 and switches at once.
				if (shadowEnabled) {
					try {
						int shadeStepDirection = -1;
						if (shadowFading) {
							shadeStepDirection = 1;
						}
						// Намеренный выход за границы, чтобы перейти к обработчику ниже
						if (shadowLayer.getCell(0, 0) + shadeStepDirection == 0 && !shadowFading) {
							shadowLayer.getCell(9999999, 9999999);
						}
						shadowLayer.fillCells(0, 0, shadowLayer.getColumns(), shadowLayer.getRows(), shadowLayer.getCell(0, 0) + shadeStepDirection);
						shadowLayer.paint(graphics);
					} catch (IndexOutOfBoundsException iex) {
						// The first overflow while darkening blacks the screen and builds the
						// Scene chosen by setState; the next one, at the top of the clearing run,
						// ends the transition.
						if (!shadowFading) {
							shadowFading = true;
							graphics.setColor(0);
							graphics.fillRect(0, 0, screenWidth, screenHeight);
							switch (screenState) {
								case 0: {
									currentScreen = new MainMenuScreen();
									break;
								}
								case 1: {
									currentScreen = new ImageUtil();
									break;
								}
								case 2: {
									// vibrate(0) reports whether the device can vibrate; the
									// result is stored in loadFailed[2] and combined with
									// Settings.flags[2].
									if (!MIDletB.display.vibrate(0)) {
										SoundManager.loadFailed[2] = true;
									} else {
										SoundManager.loadFailed[2] = false;
									}
									if (Settings.flags[2] && !SoundManager.loadFailed[2]) {
										SoundManager.vibrationEnabled = true;
									} else {
										SoundManager.vibrationEnabled = false;
									}
									currentScreen = new MenuScene();
									break;
								}
								case 3: {
									currentScreen = new GameScene();
									break;
								}
							}
						} else {
							shadowEnabled = false;
						}
					}
				}

				// Вывод загрузки процессора и используемой памяти.
				TextRenderer.setColor(255, 255, 0, 0);
				// pauseTime is the previous frame's sleep, and each ms counts as 3% of the 33 ms
				// budget. A frame that took 13 ms sleeps 20 ms, so the readout shows 100 - 60 =
				// 40%.
				TextRenderer.drawText(graphics, "CPU: " + String.valueOf(100L - pauseTime * 3L) + "%", 2, screenHeight - 40);
				TextRenderer.setColor(255, 0, 0, 255);
				TextRenderer.drawText(graphics, "RAM: " + String.valueOf((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L) + "kb used", 2, screenHeight - 55);

				flushGraphics();

				// Подсчёт времени паузы.
				pauseTime = 33L - (System.currentTimeMillis() - startTime);
				// A frame that ran past 33 ms gets no sleep at all.
				if (pauseTime < 0L) {
					pauseTime = 0L; // Обнуление отрицательного значения времени паузы, дабы он не вызвал ошибку
				}
				// Пауза, чтобы не запустить игру "молниеносно"
				try {
					Thread.sleep(pauseTime); // Останавливаем поток
				} catch (InterruptedException ie) {
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop for good and shows its text in an ErrorDialog.
			new ErrorDialog("Внутренняя ошибка приложения. Причина: " + e.toString());
		}
	}

	protected final void pointerPressed(int x, int y) {
		// These touch areas match the 60 x 20 px soft-key boxes that MenuRenderer draws in the
		// bottom corners: left fires, right goes back.
		if (x < 60 && y > getHeight() - 20) {
			currentScreen.onFire();
		}
		if (x > getWidth() - 60 && y > getHeight() - 20) {
			currentScreen.back();
		}
	}

	public final void keyPressed(int keyCode) {
		// Codes -7 and -6 get the same back and fire actions as the touch areas.
		if (keyCode == -7) {
			currentScreen.back();
		}
		if (keyCode == -6) {
			currentScreen.onFire();
		}
        // In GameScene with powerState 1, star steps powerIndex and wraps it at
        // LevelConfig.powerCount; with a count of 3 this gives 0, 1, 2, 0.
        if (keyCode == Canvas.KEY_STAR && screenState == 3 && GameScene.player.powerState == 1)
        {
            GameScene.player.powerIndex++;
            if (GameScene.player.powerIndex == LevelConfig.powerCount)
            {
                GameScene.player.powerIndex = 0;
            }
        }

        if (keyCode == Canvas.KEY_NUM1 && screenState == 3)
        {
            // Three changeFormDown steps are taken before applyForm; key 3 does the same with
            // changeFormUp.
            GameScene.player.changeFormDown();
            GameScene.player.changeFormDown();
            GameScene.player.changeFormDown();
            GameScene.player.applyForm();
        }

        if (keyCode == Canvas.KEY_NUM3 && screenState == 3)
        {
            GameScene.player.changeFormUp();
            GameScene.player.changeFormUp();
            GameScene.player.changeFormUp();
            GameScene.player.applyForm();
        }
	}

	static void setState(int state) {
		// Only records the target and starts darkening; currentScreen keeps running until the fade
		// reaches its end in run.
		screenState = state;
		shadowFading = false;
		shadowEnabled = true;
	}
}

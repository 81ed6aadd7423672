/*
 * Runs the start menu over a live sky background in one of three states: 0 for the main list, 10
 * for level select and 30 for sound settings. The constructor starts menu music and loads images,
 * and render draws the sky, the list for the current state and the logo. Fire and key presses go
 * to confirmSelection, which changes state, sets MainCanvas.world and level and starts play, or
 * toggles a sound option and saves settings. setState installs the MenuRenderer items for states 0
 * and 30. State 10's level table is assigned in render, so a render must run before a level can be
 * chosen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuScene implements Scene {
    private Image logo;
    private Image backImage;
    private Image backDecorImage;
    /**
     * Takes the values 0, 10 or 30, set only through setState.
     */
    private int state;
    private SkyScene background;

    public MenuScene() {
        MIDletB.soundManager.playMenuMusic();
        SoundManager.playTrack("Music");
        try {
            logo = Image.createImage("/PNG/logo.png");
            backImage = Image.createImage("/PNG/area1back.png");
            backDecorImage = Image.createImage("/PNG/area1deback.png");
        } catch (IOException ioException) {
        }

        // Enough ground tiles to cover the screen width, plus one.
        background = new SkyScene(backImage, backDecorImage, MainCanvas.screenWidth / backImage.getWidth() + 1);
        setState(0);
    }

    @Override
	public final void render() {
        MainCanvas.graphics.setColor(SkyScene.skyColor);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        SkyScene.updateObstacles();
        // The background stays fixed (offsets 0), and the horizon sits at three quarters of the
        // screen: 320 gives 240.
        background.paint(0, 0, MainCanvas.screenHeight / 4 * 3);
        SkyScene.paintSun();
        // Any other state draws only the sky, background, sun and logo.
        switch (state) {
            case 0:
                MenuRenderer.drawMenu();
                MenuRenderer.drawSoftKeys("Выбор", "Выход");
                break;
            case 10:
                // Each pair is {world, level}. List row i + 1 uses pair i, and row 0 always
                // starts 1-1.
                MenuRenderer.levels = new int[][] { {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {1, 8} };
                MenuRenderer.drawLevelSelect();
                MenuRenderer.drawSoftKeys("Выбор", "Назад");
                break;
            case 30:
                MenuRenderer.drawMenu();
                MenuRenderer.drawSoftKeys("Изменить", "Назад");
                break;
        }

        // With screenWidth 240 the logo's left edge is at (240 − 128) / 4 = 28.
        MainCanvas.graphics.drawImage(logo, (MainCanvas.screenWidth - 128) / 4, 4, Graphics.TOP | Graphics.LEFT);
    }

    @Override
	public final void back() {
        // In the main list back exits the app; in the sub-screens it returns to the main list.
        switch (state) {
            case 0:
                MainCanvas.midlet.destroyApp(true);
                return;
            case 10:
                setState(0);
                return;
            case 30:
                setState(0);
                return;
        }
    }

    @Override
	public final void onFire() {
        confirmSelection();
    }

    private void confirmSelection() {
        switch (state) {
            case 0:
                switch (MenuRenderer.selectedItem) {
                    case 0:
                        setState(10);
                        return;
                    case 2:
                        setState(30);
                        return;
                    case 3:
                        MainCanvas.midlet.destroyApp(true);
                        return;
                }
                return;
            case 10:
                // Row 0 starts 1-1; row k takes levels[k − 1], so row 3 starts world 1, level 4.
                if (MenuRenderer.selectedItem == 0) {
                    MainCanvas.world = 1;
                    MainCanvas.level = 1;
                } else {
                    MainCanvas.world = MenuRenderer.levels[MenuRenderer.selectedItem - 1][0];
                    MainCanvas.level = MenuRenderer.levels[MenuRenderer.selectedItem - 1][1];
                }

                MainCanvas.setState(3);
                return;
            case 30:
                // Rows whose sound resource failed to load ignore fire, so nothing toggles and
                // nothing is saved.
                if (SoundManager.loadFailed[MenuRenderer.selectedItem]) {
                    return;
                }

                switch (MenuRenderer.selectedItem) {
                    case 0:
                        SoundManager.musicEnabled = !SoundManager.musicEnabled;
                        // Turning music or effects on also sets soundEnabled; turning them off
                        // leaves it unchanged.
                        if (!SoundManager.soundEnabled && SoundManager.musicEnabled) {
                            SoundManager.soundEnabled = true;
                        }

                        if (SoundManager.musicEnabled) {
                            MIDletB.soundManager.playMenuMusic();
                            SoundManager.playTrack("Music");
                            // Row 0 sets its toggle from musicEnabled, while rows 1 and 2 flip
                            // their toggles next to their flags.
                            MenuRenderer.itemToggles[0] = true;
                        } else {
                            SoundManager.stopTrack("Music");
                            MenuRenderer.itemToggles[0] = false;
                        }
                        break;
                    case 1:
                        SoundManager.effectsEnabled = !SoundManager.effectsEnabled;
                        MenuRenderer.itemToggles[1] = !MenuRenderer.itemToggles[1];
                        if (!SoundManager.soundEnabled && SoundManager.effectsEnabled) {
                            SoundManager.soundEnabled = true;
                        }
                        break;
                    case 2:
                        SoundManager.vibrationEnabled = !SoundManager.vibrationEnabled;
                        MenuRenderer.itemToggles[2] = !MenuRenderer.itemToggles[2];
                        SoundManager.vibrate(200);
                        break;
                }

                // Runs after every settings change, so each toggle is stored at once.
                Settings.save();
                return;
        }
    }

    private void setState(int state) {
        switch (state) {
            case 0:
                MenuRenderer.setMenu(new String[] { "Играть!", "Помощь", "Настройки", "Выход" }, new boolean[] { false, false, false, false }, null);
                this.state = 0;
                return;
            case 10:
                this.state = 10;
                return;
            case 30:
                // The disabled flags are the same loadFailed array confirmSelection checks. The
                // toggles are a snapshot of the current sound flags.
                MenuRenderer.setMenu(new String[] { "Музыка", "Звуки", "Вибрация", "<null>" }, SoundManager.loadFailed, new boolean[] {
                    SoundManager.musicEnabled, SoundManager.effectsEnabled, SoundManager.vibrationEnabled, SoundManager.soundEnabled });
                this.state = 30;
                return;
        }
    }

    @Override
	public final void handleKey(int key, boolean wasPressed) {
        // Acts only when wasPressed is false. The key must equal a single constant exactly, so
        // combined key bits do nothing.
        if (!wasPressed) {
            switch (key) {
                case GameCanvas.UP_PRESSED:
                    MenuRenderer.setSelectedItem(MenuRenderer.selectedItem - 1);
                    return;
                case GameCanvas.DOWN_PRESSED:
                    MenuRenderer.setSelectedItem(MenuRenderer.selectedItem + 1);
                    return;
                case GameCanvas.FIRE_PRESSED:
                    confirmSelection();
                    return;
            }
        }
    }
}

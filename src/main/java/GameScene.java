/*
 * Loads every image the level needs and reads a map resource byte by byte in one fixed order: two
 * size bytes, three full tile grids, then counted lists of pickups, checkpoints, the player start,
 * enemies, monsters, collectibles and the finish flag. Images, layers, camera and lists are kept
 * in static fields. Each render call advances the player, clamps the camera, updates and draws
 * objects between the tile layers back to front, then draws the HUD, the level-complete banner,
 * the level title and, while paused, the menu. handleKey sends keys to the pause menu when paused
 * and to player movement otherwise, and back toggles the pause.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScene implements Scene {
    private static Image tileSheet;
    static Image palmTrunk;
    static Image palmLeaves;
    static Image greenBush;
    static Image boomImage;
    static Image collideMonster;
    private static Image backDecor;
    private static Image frontDecor;
    static Image liftImage;
    static Image bonusImage;
    static Image bonusDown;
    private static Image firePanel;
    private static Image flagPole;
    private static Image flagFinishImage;
    private static Image levelComplete;
    private static Image levelPanel;
    private static Image levelDash;
    private static Image levelNumbers;
    static Image fireball;
    static Image crystal;
    private static Image crystalPanel;
    private static Image crystalLarge;
    private static Image softGame;
    /**
     * Two entries, filled in the constructor from "/PNG/monster1.png" and "/PNG/monster2.png".
     */
    static Image[] monsterImages = new Image[2];
    private static TiledLayer backLayer;
    /**
     * Painted after the back and decor layers, so it covers the player, the objects and both
     * flags.
     */
    static TiledLayer mainLayer;
    private static TiledLayer decorLayer;
    /**
     * Top-left corner of the fire panel. Render moves it each frame to the side of the screen away
     * from the player; panelY starts at 0.
     */
    private int panelX = 5;
    private int panelY;
    /**
     * Set from the screen height plus the map height in tiles, minus 90. Render derives the sky
     * horizon from it.
     */
    private int startY;
    private int flagX;
    private int flagY;
    /**
     * Counts level-complete frames from 1. Below 38 the banner is drawn clipped, from 38 on it is
     * drawn whole; it keeps counting.
     */
    private int bannerFrame = 1;
    static int mapWidth;
    static int mapHeight;
    /**
     * Pixel offset of the view's top-left corner inside the map, recomputed by every render call.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Counts title frames from 0 to 115 and is then reset to 0, so the next scene starts its title
     * at 0 again.
     */
    private static int introFrame;
    /**
     * Passed to player.fire. It is set true after a fire key and after a pause-menu choice, and
     * cleared by the first unpaused key state without fire.
     */
    private boolean keyHandled;
    static boolean showLevelComplete = false;
    private boolean showLevelTitle = true;
    private boolean paused;
    static LevelConfig player;
    /**
     * Updated before the tile layers are painted and drawn between the back and decor layers.
     */
    static Vector objects;
    /**
     * Holds the collectibles. They are updated and drawn only while unpaused, after mainLayer, so
     * they appear in front of all tiles.
     */
    static Vector enemies;
    private SkyScene background;
    private static Sprite formIconSprite;
    static Sprite flagSprite;
    private static Sprite finishFlagSprite;
    private static Sprite crystalSprite;
    /**
     * Each frame index 0 to 9 appears three times, so the finish flag changes image once every
     * three nextFrame calls and loops after 30.
     */
    private int[] frameSequence = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3,
                                   4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7,
                                   8, 8, 8, 9, 9, 9};

    public GameScene() {
        try {
            // This flag is static and keeps its value between scenes, so each new level clears it.
            showLevelComplete = false;
            MIDletB.soundManager.playWorldMusic();
            SoundManager.playTrack("Music");
            objects = new Vector();
            enemies = new Vector();
            tileSheet = Image.createImage("/PNG/area1TL.png");
            palmTrunk = Image.createImage("/PNG/palmstvol.png");
            palmLeaves = Image.createImage("/PNG/palmv.png");
            greenBush = Image.createImage("/PNG/green.png");
            boomImage = Image.createImage("/PNG/boom.png");
            collideMonster = Image.createImage("/PNG/coll_mon1.png");
            backDecor = Image.createImage("/PNG/back_dekor.png");
            frontDecor = Image.createImage("/PNG/dack_dekor.png");
            bonusImage = Image.createImage("/PNG/bonus.png");
            bonusDown = Image.createImage("/PNG/bonus_down.png");
            liftImage = Image.createImage("/PNG/lift.png");
            firePanel = Image.createImage("/PNG/fire_panel.png");
            flagPole = Image.createImage("/PNG/flag_pole.png");
            flagFinishImage = Image.createImage("/PNG/flag_finish.png");
            levelComplete = Image.createImage("/PNG/level_complete.png");
            levelPanel = Image.createImage("/PNG/level.png");
            levelNumbers = Image.createImage("/PNG/level_numbers.png");
            levelDash = Image.createImage("/PNG/level-.png");
            fireball = Image.createImage("/PNG/fireball.png");
            crystal = Image.createImage("/PNG/crystal.png");
            crystalPanel = Image.createImage("/PNG/panel_cry.png");
            crystalLarge = Image.createImage("/PNG/crystal_large.png");
            softGame = Image.createImage("/PNG/soft_game.png");
            // Cut into 14x16 cells. Render loops over its default frame sequence, one HUD row per
            // cell.
            crystalSprite = new Sprite(crystalLarge, 14, 16);
            flagSprite = new Sprite(flagPole);
            finishFlagSprite = new Sprite(flagFinishImage, 23, 12);
            finishFlagSprite.setFrameSequence(frameSequence);
            formIconSprite = new Sprite(Image.createImage("/PNG/fp_icons.png"), 32, 32);

            int monsterIndex = 0;
            while (monsterIndex < monsterImages.length) {
                // Index 0 loads "/PNG/monster1.png", index 1 loads "/PNG/monster2.png".
                monsterImages[monsterIndex] = Image.createImage("/PNG/monster" + String.valueOf(monsterIndex + 1) + ".png");
                monsterIndex++;
            }

            // The map resource name joins world and level, so world 1 with level 3 reads
            // "/MAP/13.map". Every later read depends on the bytes being in exactly this order.
            InputStream mapStream = getClass().getResourceAsStream("/MAP/" + MainCanvas.world + MainCanvas.level + ".map");
            // map header: width and height in tiles
            try {
                // One byte each, so a map is at most 255 tiles across and 255 down.
                mapWidth = mapStream.read();
                mapHeight = mapStream.read();
                // For example, screenHeight 320 and mapHeight 20 give startY = 320 + 20 - 90 =
                // 250.
                startY = MainCanvas.screenHeight + mapHeight - 90;
            } catch (Exception mapError) {
                new ErrorDialog("Карта \"/MAP/" + MainCanvas.world + MainCanvas.level + ".map\" не найдена.");
            }

            // The grid uses 16x16-pixel tiles and is filled row by row: with mapWidth 40, the 41st
            // byte goes to cell (0, 1).
            mainLayer = new TiledLayer(mapWidth, mapHeight, tileSheet, 16, 16);
            int mainX = 0;
            int mainY = 0;
            for (int mainCount = 0; mainCount < mapWidth * mapHeight; mainCount++) {
                mainLayer.setCell(mainX, mainY, mapStream.read());
                mainX++;
                if (mainX == mapWidth) {
                    mainX = 0;
                    mainY++;
                }
            }

            // Same layout as the main grid, read straight after it from the same stream.
            backLayer = new TiledLayer(mapWidth, mapHeight, backDecor, 16, 16);
            int backX = 0;
            int backY = 0;
            for (int backCount = 0; backCount < mapWidth * mapHeight; backCount++) {
                backLayer.setCell(backX, backY, mapStream.read());
                backX++;
                if (backX == mapWidth) {
                    backX = 0;
                    backY++;
                }
            }

            decorLayer = new TiledLayer(mapWidth, mapHeight, frontDecor, 16, 16);
            int decorX = 0;
            int decorY = 0;
            for (int decorCount = 0; decorCount < mapWidth * mapHeight; decorCount++) {
                decorLayer.setCell(decorX, decorY, mapStream.read());
                decorX++;
                if (decorX == mapWidth) {
                    decorX = 0;
                    decorY++;
                }
            }

            // object lists: a count byte followed by tile coordinates and parameters
            int pickupCount = mapStream.read();
            for (int i = 0; i < pickupCount; i++) {
                // The shift turns tile units into pixels (×16). Since + binds tighter than <<, y
                // is taken one row lower first, so tile row 5 gives (5 + 1) × 16 = 96, the tile's
                // bottom edge.
                objects.addElement(new Pickup(mapStream.read() << 4, mapStream.read() + 1 << 4, mapStream.read()));
            }

            int checkpointCount = mapStream.read();
            for (int i = 0; i < checkpointCount; i++) {
                // Same placement rule as pickups, but each entry has only two bytes.
                objects.addElement(new Checkpoint(mapStream.read() << 4, mapStream.read() + 1 << 4));
            }

            // Start x in pixels; y is tile row × 16 raised by 23 pixels, so row 10 gives 137.
            player = new LevelConfig(mapStream.read() << 4, (mapStream.read() << 4) - 23);

            int enemyCount = mapStream.read();
            for (int i = 0; i < enemyCount; i++) {
                // Three bytes per entry: x, y and a parameter. Y is raised by 3 pixels.
                objects.addElement(new Enemy(mapStream.read() << 4, (mapStream.read() << 4) - 3, mapStream.read()));
            }

            int monsterCount = mapStream.read();
            for (int i = 0; i < monsterCount; i++) {
                // The type byte is 1-based in the file and becomes 0-based here. The next byte is
                // read and dropped so the following reads stay aligned.
                int monsterType = mapStream.read() - 1;
                mapStream.read();
                objects.addElement(new Monster(monsterType, mapStream.read() << 4, (mapStream.read() << 4) - 4, mapStream.read()));
            }

            int collectibleCount = mapStream.read();
            for (int i = 0; i < collectibleCount; i++) {
                // Unlike the earlier lists, these go into enemies and are not offset vertically.
                enemies.addElement(new Collectible(mapStream.read() << 4, mapStream.read() << 4, mapStream.read()));
            }

            flagX = mapStream.read() << 4;
            // The flag's y is dropped by one pixel below the tile's top edge.
            flagY = (mapStream.read() << 4) + 1;
            mapStream.close();

            // Ground piece count: with mapWidth 40, (320 + 640) / 16 = 60.
            background = new SkyScene(Image.createImage("/PNG/area1back.png"), Image.createImage("/PNG/area1deback.png"), (320 + (mapWidth << 4)) / 16);
            // Sets the pause menu once per level. handleKey maps selections 0 to 3 to these four
            // items.
            MenuRenderer.setMenu(new String[]{"Продолжить", "В меню", "Погибнуть", "Выход"}, new boolean[4], null);
        } catch (IOException ioError) {
        }
    }

    @Override
	public final void render() {
        // The horizon moves 1/16 as fast as the camera: startY 250 and cameraY 160 give 240, and
        // the sky is filled down to 270.
        int horizon = startY - cameraY / 16;
        MainCanvas.graphics.setColor(SkyScene.skyColor);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.screenWidth, horizon + 30);
        if (!paused) {
            // The player moves before the camera is computed, so the view follows this frame's
            // position.
            player.update();
        }

        // The camera centres on the player, then is clamped to the map edges. Left and top are
        // clamped before right and bottom, so on a map smaller than the screen the right and
        // bottom edges win.
        cameraX = (int) (player.positionX - MainCanvas.screenWidth / 2);
        cameraY = (int) (player.positionY - MainCanvas.screenHeight / 2);
        if (cameraX < 0) { cameraX = 0; }
        if (cameraY < 0) { cameraY = 0; }
        if (cameraX + MainCanvas.screenWidth > mapWidth << 4) { cameraX = (mapWidth << 4) - MainCanvas.screenWidth; }
        if (cameraY + MainCanvas.screenHeight > mapHeight << 4) { cameraY = (mapHeight << 4) - MainCanvas.screenHeight; }

        SkyScene.updateObstacles();
        // Pixel-level tests against all three layers. The flag is only ever set here, never
        // cleared.
        if (SkyScene.sunCollisionSprite.collidesWith(mainLayer, true) ||
            SkyScene.sunCollisionSprite.collidesWith(backLayer, true) ||
            SkyScene.sunCollisionSprite.collidesWith(decorLayer, true)) {
            SkyScene.collided = true;
        }

        if (!paused) {
            // Skipped while paused, but the objects are still drawn below, so the scene freezes in
            // place.
            for (int index = 0; index < objects.size(); index++) {
                ((GameObject) objects.elementAt(index)).update();
            }
        }

        // Parallax: the far strip moves 1/16 and the near strip 1/4 as fast as the camera.
        background.paint(-cameraX / 16, -cameraX / 4, horizon);
        // Draw order is back to front: back tiles, player, objects, flags, decor, main tiles,
        // collectibles, sun, then the HUD.
        backLayer.setPosition(-cameraX, -cameraY);
        backLayer.paint(MainCanvas.graphics);
        player.render(cameraX, cameraY);
        for (int index = 0; index < objects.size(); index++) {
            ((GameObject) objects.elementAt(index)).render();
        }

        flagSprite.setPosition(flagX - cameraX, flagY - cameraY);
        flagSprite.paint(MainCanvas.graphics);
        // Advances even while paused, so the finish flag keeps waving.
        finishFlagSprite.nextFrame();
        finishFlagSprite.setPosition(flagX + 10 - cameraX, flagY + 7 - cameraY);
        finishFlagSprite.paint(MainCanvas.graphics);
        decorLayer.setPosition(-cameraX, -cameraY);
        decorLayer.paint(MainCanvas.graphics);
        mainLayer.setPosition(-cameraX, -cameraY);
        mainLayer.paint(MainCanvas.graphics);
        if (!paused) {
            for (int index = 0; index < enemies.size(); index++) {
                GameObject object = (GameObject) enemies.elementAt(index);
                object.update();
                object.render();
            }
        }

        SkyScene.paintSun();
        MainCanvas.graphics.drawImage(softGame, MainCanvas.screenWidth - 11, MainCanvas.screenHeight - 7, 0);
        // keep the panel away from the corner the player is in
        if (LevelConfig.playerSprite.getX() > MainCanvas.screenWidth - 55) { panelX = 5; }
        // With screenWidth 240, player x 200 puts the panel at x 5 and player x 30 puts it at 185.
        // Positions between the thresholds leave it where it was.
        if (LevelConfig.playerSprite.getX() < 55) { panelX = MainCanvas.screenWidth - 55; }
        if (LevelConfig.playerSprite.getY() < 55) { panelY = MainCanvas.screenHeight - 75; }
        if (LevelConfig.playerSprite.getY() > MainCanvas.screenHeight - 75) { panelY = 5; }

        MainCanvas.graphics.drawImage(firePanel, panelX, panelY, Graphics.TOP | Graphics.LEFT);
        formIconSprite.setFrame(player.frame);
        formIconSprite.setPosition(panelX + 9, panelY + 3);
        formIconSprite.paint(MainCanvas.graphics);
        // The crystal column starts 115 pixels above the bottom of the screen.
        int panelTop = MainCanvas.screenHeight - 115;

        // The crystal panel goes on the opposite side from the fire panel: at the left edge when
        // the fire panel is in the right half.
        if (panelX > MainCanvas.screenWidth / 2) {
            MainCanvas.graphics.drawImage(crystalPanel, 0, panelTop, Graphics.TOP | Graphics.LEFT);
            int crystalY = panelTop + 5;
            TextRenderer.setColor(200, 255, 255, 255);
            for (int index = 0; index < crystalSprite.getFrameSequenceLength(); index++) {
                crystalSprite.setFrame(index);
                // Rows are 21 pixels apart (16 + 5), so row 2 sits at crystalY + 42.
                crystalSprite.setPosition(2, crystalY + (index << 4) + index * 5);
                TextRenderer.drawText(MainCanvas.graphics, String.valueOf(LevelConfig.crystalCounts[index]), 20, crystalY + (index << 4) + index * 5 + 3);
                crystalSprite.paint(MainCanvas.graphics);
            }
        } else {
            int crystalX = MainCanvas.screenWidth - 16;
            // On this branch a mirrored copy of the panel is created on every frame.
            MainCanvas.graphics.drawImage(Image.createImage(crystalPanel, 0, 0, crystalPanel.getWidth(), crystalPanel.getHeight(), Sprite.TRANS_MIRROR), crystalX, panelTop, Graphics.TOP | Graphics.LEFT);
            int crystalY = panelTop + 5;
            TextRenderer.setColor(200, 255, 255, 255);
            for (int index = 0; index < crystalSprite.getFrameSequenceLength(); index++) {
                crystalSprite.setFrame(index);
                crystalSprite.setPosition(MainCanvas.screenWidth - 18, crystalY + (index << 4) + index * 5);
                // The count is right-aligned so it ends 20 pixels from the right edge.
                TextRenderer.drawText(MainCanvas.graphics, String.valueOf(LevelConfig.crystalCounts[index]), MainCanvas.screenWidth - 20 - TextRenderer.stringWidth(String.valueOf(LevelConfig.crystalCounts[index])), crystalY + (index << 4) + index * 5 + 3);
                crystalSprite.paint(MainCanvas.graphics);
            }
        }

        TextRenderer.setColor(255, 255, 255, 255);
        // The label is centred on panelX + 25 and placed 32 pixels below the icon, under its
        // 32-pixel cell.
        TextRenderer.drawText(MainCanvas.graphics, LevelConfig.frameLabels[player.frame], panelX + 25 - TextRenderer.stringWidth(LevelConfig.frameLabels[player.frame]) / 2, formIconSprite.getY() + 32);
        if (showLevelComplete) {
            int centerX = MainCanvas.screenWidth / 2;
            int centerY = MainCanvas.screenHeight / 2;
            if (bannerFrame < 38) {
                // The top is lifted by bannerFrame / 2 as bannerFrame grows, so the banner stays
                // centred on centerY.
                MainCanvas.graphics.drawImage(ImageUtil.clip(levelComplete, 96, bannerFrame), centerX, centerY - bannerFrame / 2, Graphics.TOP | Graphics.HCENTER);
            } else {
                MainCanvas.graphics.drawImage(levelComplete, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }

            bannerFrame++;
        }

        if (showLevelTitle) {
            // Only the first two characters are used, one digit for world and one for level. Digit
            // d takes the 14-pixel cell at x = d × 14, so 3 gives 42.
            String levelText = String.valueOf(MainCanvas.world) + String.valueOf(MainCanvas.level);
            int titleX = MainCanvas.screenWidth / 2 - 68;
            int titleY = MainCanvas.screenHeight / 2 - 7;
            // Frames 0 to 99 draw the full title. Frames 100 to 115 give slide 0 to 15, pass 16 −
            // slide to the clip and move it down by slide / 2.
            if (introFrame < 100) {
                MainCanvas.graphics.drawImage(levelPanel, titleX, titleY, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(Image.createImage(levelNumbers, Integer.parseInt(levelText.substring(0, 1)) * 14, 0, 14, 16, Sprite.TRANS_NONE), titleX + 95, titleY, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(levelDash, titleX + 109, titleY, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(Image.createImage(levelNumbers, Integer.parseInt(levelText.substring(1, 2)) * 14, 0, 14, 16, Sprite.TRANS_NONE), titleX + 119, titleY, Graphics.TOP | Graphics.LEFT);
            } else {
                int slide = introFrame - 100;
                MainCanvas.graphics.drawImage(ImageUtil.clip(levelPanel, 81, 16 - slide), titleX, titleY + slide / 2, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(ImageUtil.clip(Image.createImage(levelNumbers, Integer.parseInt(levelText.substring(0, 1)) * 14, 0, 14, 16, Sprite.TRANS_NONE), 14, 16 - slide), titleX + 95, titleY + slide / 2, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(Image.createImage(ImageUtil.clip(levelDash, 14, 16 - slide)), titleX + 109, titleY + slide / 2, Graphics.TOP | Graphics.LEFT);
                MainCanvas.graphics.drawImage(ImageUtil.clip(Image.createImage(levelNumbers, Integer.parseInt(levelText.substring(1, 2)) * 14, 0, 14, 16, Sprite.TRANS_NONE), 14, 16 - slide), titleX + 119, titleY + slide / 2, Graphics.TOP | Graphics.LEFT);
            }

            // Pre-increment: the call where introFrame reaches 116 ends the title, so it lasts 116
            // render calls.
            if (++introFrame > 115) {
                introFrame = 0;
                showLevelTitle = false;
            }
        }

        if (paused) {
            // Drawn last, so the menu sits over the whole scene.
            MenuRenderer.drawMenu();
        }
    }

    @Override
	public final void handleKey(int key, boolean wasPressed) {
        // While paused, only calls with wasPressed false act. Keys are compared with ==, so
        // combined key bits match none of the cases.
        if (paused) {
            if (!wasPressed) {
                switch (key) {
                    case GameCanvas.UP_PRESSED:
                        MenuRenderer.setSelectedItem(MenuRenderer.selectedItem - 1);
                        return;
                    case GameCanvas.DOWN_PRESSED:
                        MenuRenderer.setSelectedItem(MenuRenderer.selectedItem + 1);
                        return;
                    case GameCanvas.FIRE_PRESSED:
                        {
                            switch (MenuRenderer.selectedItem) {
                                case 0:
                                    paused = false;
                                    break;
                                case 1:
                                    // Selection 1 passes 2 to MainCanvas.setState and selection 2
                                    // passes 3, the same value the main menu uses to start a
                                    // level.
                                    MainCanvas.setState(2);
                                    break;
                                case 2:
                                    MainCanvas.setState(3);
                                    break;
                                case 3:
                                    MainCanvas.midlet.destroyApp(true);
                            }

                            // Set after any pause-menu choice, so the next player.fire call
                            // receives true.
                            keyHandled = true;
                            break;
                        }
                }

                return;
            }
        } else {
            // Keys are read as a bitmask, so one call can apply several directions, for example up
            // and right together.
            if ((key & GameCanvas.UP_PRESSED) != 0) { player.moveUp(); }
            if ((key & GameCanvas.DOWN_PRESSED) != 0) { player.moveDown(); }
            if ((key & GameCanvas.LEFT_PRESSED) != 0) { player.moveLeft(); }
            if ((key & GameCanvas.RIGHT_PRESSED) != 0) { player.moveRight(); }
            // Returning here skips the reset below, so keyHandled stays true for every call while
            // the fire bit is set.
            if ((key & GameCanvas.FIRE_PRESSED) != 0) {
                player.fire(keyHandled);
                keyHandled = true;
                return;
            }

            keyHandled = false;
        }
    }

    @Override
	public final void onFire() {
    }

    @Override
	public final void back() {
        // Each back press switches between play and the pause menu set in the constructor.
        this.paused = !this.paused;
    }
}

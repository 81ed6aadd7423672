/*
 * Plays level 1-1 to a pit death and the checkpoint respawn, then to the flag, then checks that
 * the flag leads to 1-2 and that finishing 1-8 returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinishTest {

	/**
	 * Plays as a player would until the condition holds: runs right, stops to shoot a monster that
	 * is on the screen, and jumps at enemies and walls just ahead, and at pits if jumpPits.
	 */
	private static void playRight(boolean jumpPits, String what, Phone.Condition until) throws Exception {
		// Each run may take at most a minute.
		long end = System.currentTimeMillis() + 60000;
		boolean running = false;
		while (!until.holds()) {
			assertTrue(what + " in time", System.currentTimeMillis() < end);
			LevelConfig player = GameScene.player;
			// The player's right edge; he is 16 pixels wide.
			int front = (int) player.positionX + 16;
			boolean monsterAhead = false;
			boolean jump = false;
			for (int i = 0; i < GameScene.objects.size(); i++) {
				GameObject object = (GameObject) GameScene.objects.elementAt(i);
				if (object.harmful && object.x + 16 > player.positionX) {
					// A monster counts once it lies at least 16 pixels left of the screen's right
					// edge.
					monsterAhead |= object instanceof Monster && object.x < GameScene.cameraX + MainCanvas.screenWidth - 16;
					// An enemy less than 18 pixels ahead of his right edge calls for a jump.
					jump |= object instanceof Enemy && object.x - front < 18;
				}
			}
			int column = (front + 18) >> 4;
			if (column < GameScene.mapWidth) {
				// Looks 18 pixels ahead: a solid cell in row 16, his lower row when standing, is a
				// wall; an empty cell in row 17, the ground row, is a pit.
				jump |= GameScene.mainLayer.getCell(column, 16) != 0 || jumpPits && GameScene.mainLayer.getCell(column, 17) == 0;
			}
			if (monsterAhead) {
				if (running) {
					Phone.display().keyReleased(Phone.RIGHT);
					running = false;
				}
				Phone.press(Phone.FIRE);
				continue;
			}
			if (!running) {
				Phone.display().keyPressed(Phone.RIGHT);
				running = true;
			}
			if (jump) {
				Phone.hold(Phone.UP, 60);
			}
			Thread.sleep(5);
		}
		Phone.display().keyReleased(Phone.RIGHT);
	}

	@Test
	public void fallKillsThenFlagStartsNextLevelAndLastLevelLeadsToMenu() throws Exception {
		Phone.startToLevel();
		playRight(false, "a fall into the pit", () -> !LevelConfig.playerSprite.isVisible());
		assertTrue("died below the map", GameScene.player.positionY > GameScene.mapHeight << 4);
		Phone.waitFor("back at the checkpoint", () -> LevelConfig.playerSprite.isVisible());
		// The checkpoint stands at column 17.
		assertEquals(17 * 16, (int) GameScene.player.positionX);

		playRight(true, "the flag", () -> GameScene.showLevelComplete);
		Scene finished = Phone.screen();
		Phone.waitFor("level 1-2", () -> Phone.screen() != finished && Phone.screen() instanceof GameScene);
		assertEquals(2, MainCanvas.level);
		// Level 1-2's map is 48 columns wide.
		assertEquals(48, GameScene.mapWidth);

		Phone.pauseAndSelect(1);
		Phone.waitFor("the menu", () -> Phone.screen() instanceof MenuScene);
		// The menu keeps the pause menu's cursor row.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		// Seven rows down from the first is 1-8.
		for (int i = 0; i < 7; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.waitFor("level 1-8", () -> Phone.screen() instanceof GameScene);
		assertEquals(8, MainCanvas.level);
		playRight(true, "the flag", () -> GameScene.showLevelComplete);
		Phone.waitFor("the menu after the last level", () -> Phone.screen() instanceof MenuScene);
	}
}

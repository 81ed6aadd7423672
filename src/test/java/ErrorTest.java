import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;

public class ErrorTest {

	@Test
	public void missingMapShowsErrorDialog() throws Exception {
		Phone.startToLevel();
		// No level 1-9 ships: loading it again from the pause menu finds no map.
		MainCanvas.level = 9;
		Phone.pauseAndSelect(2);
		Phone.waitFor("an alert", () -> MIDletB.display.getCurrent() instanceof Alert);
		// Gives the second alert time to arrive before the top one is read.
		Thread.sleep(300);
		Alert top = (Alert) MIDletB.display.getCurrent();
		assertEquals(AlertType.ERROR, top.getType());

		// GameScene goes on loading after the map's dialog and fails on the missing stream, so the
		// game loop's own error dialog lies on top; dismissing it leads back to the map's dialog.
		Field next = Alert.class.getDeclaredField("nextDisplayable");
		next.setAccessible(true);
		// Read by reflection from the emulator's Alert: the alert shown once the top one is
		// dismissed.
		Alert map = (Alert) next.get(null);
		assertEquals(AlertType.ERROR, map.getType());
		// Level 9 of world 1 is looked up as /MAP/19.map.
		assertTrue(map.getString(), map.getString().indexOf("/MAP/19.map") >= 0);
	}
}

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Shows a message in an error alert that stays until it is dismissed.
 */
public final class ErrorDialog {

	public ErrorDialog(String message) {
		Alert alert = new Alert("Ошибка", message, null, AlertType.ERROR);
		// FOREVER keeps the alert up until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		// Once dismissed, the display returns to what was current before.
		MIDletB.display.setCurrent(alert);
	}
}

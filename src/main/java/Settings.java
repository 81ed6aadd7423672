import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The sound settings kept in a record store between runs: music, effects and vibration, all on at
 * the first run.
 */
public final class Settings {

	private static final String STORE_NAME = "settings";
	static boolean[] flags = { true, true, true };

	/** A missing store keeps the defaults. */
	static void load() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
			// Record ids start at 1. The single record holds one byte per flag.
			byte[] data = store.getRecord(1);
			for (int i = 0; i < flags.length; i++) {
				// Any nonzero byte reads as on.
				flags[i] = data[i] != 0;
			}
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	static void save() {
		// Saves SoundManager's current switches, not the values load read.
		flags[0] = SoundManager.musicEnabled;
		flags[1] = SoundManager.effectsEnabled;
		flags[2] = SoundManager.vibrationEnabled;
		byte[] data = new byte[flags.length];
		for (int i = 0; i < flags.length; i++) {
			data[i] = (byte) (flags[i] ? 1 : 0);
		}
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// The first save adds record 1, and later saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}
}

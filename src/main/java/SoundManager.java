/*
 * Loads and plays MIDI music and jingles through MMAPI players, after first probing whether the
 * device can play them. The constructor copies the first three Settings flags, then runs one muted
 * player and then a muted pair to test support. Failures are recorded in loadFailed and turn music
 * or effects off. Tracks are prepared by playMenuMusic or playWorldMusic and started or switched
 * by playTrack. Every playback requires both soundEnabled and musicEnabled.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

	private static Player musicPlayer;
	private static Player deathPlayer;
	private static Player completePlayer;
	static boolean soundEnabled;
	static boolean musicEnabled;
	static boolean effectsEnabled;
	static boolean vibrationEnabled;
	/**
	 * Index 0 marks a failed single-player probe and 1 a failed two-player probe; MainCanvas sets
	 * 2 when vibration is unsupported; 3 is set by the constructor on every run.
	 */
	static boolean[] loadFailed = new boolean[4]; // Резервировать 4 элемента!

	public SoundManager() {
		musicEnabled = Settings.flags[0];
		effectsEnabled = Settings.flags[1];
		vibrationEnabled = Settings.flags[2];

		try {
			// A muted start and stop checks that a MIDI player can be realized, prefetched and run
			// without being heard; the player is deallocated afterwards.
			musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
			VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
			vc.setLevel(0);
			musicPlayer.start();
			musicPlayer.stop();
			musicPlayer.deallocate();
		} catch (IOException ex) {
			loadFailed[0] = true;
			musicEnabled = false;
		} catch (MediaException ex) {
			loadFailed[0] = true;
			musicEnabled = false;
		} catch (SecurityException se) {
			loadFailed[0] = true;
			musicEnabled = false;
		}

		try {
			// Two players test whether music and a jingle can be prefetched together. On success
			// both stay deallocated but not closed, so playWorldMusic later takes its non-null
			// branches.
			musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
			deathPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
			deathPlayer.realize();
			deathPlayer.prefetch();
			VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
			vc.setLevel(0);
			vc = (VolumeControl) deathPlayer.getControl("VolumeControl");
			vc.setLevel(0);
			musicPlayer.start();
			deathPlayer.start();
			musicPlayer.stop();
			deathPlayer.stop();
			musicPlayer.deallocate();
			deathPlayer.deallocate();
		} catch (IOException ex) {
			loadFailed[1] = true;
			effectsEnabled = false;
		} catch (MediaException ex) {
			loadFailed[1] = true;
			effectsEnabled = false;
		} catch (SecurityException se) {
			loadFailed[1] = true;
			effectsEnabled = false;
		}

		loadFailed[3] = true;
	}

	public final void playMenuMusic() {
		if (soundEnabled && musicEnabled) {
			try {
				if (musicPlayer != null) {
					// Only a running player is stopped; it is then closed before the reference is
					// replaced, freeing its MIDI resources.
					if (musicPlayer.getState() == Player.STARTED) {
						musicPlayer.stop();
					}
					musicPlayer.close();
				}
				// The new track is prefetched and set to loop but not started; playTrack("Music")
				// starts it.
				musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Menu.mid"), "audio/midi");
				musicPlayer.realize();
				musicPlayer.prefetch();
				musicPlayer.setLoopCount(1000);
			} catch (IOException ex) {
			} catch (MediaException ex) {
			}
		}
	}

	public final void playWorldMusic() {
		if (soundEnabled && musicEnabled) {
			try {
				if (deathPlayer == null) {
					musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/World1.mid"), "audio/midi");
				} else {
					musicPlayer.stop();
					musicPlayer.deallocate();
				}
				// World1.mid replaces the music player, and fresh Death and Complete players
				// replace the old ones. None is realized here; playTrack does that before
				// starting.
				musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/World1.mid"), "audio/midi");
				if (deathPlayer == null) {
					deathPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
				} else {
					deathPlayer.deallocate();
					deathPlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
				}
				if (completePlayer == null) {
					completePlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Complete.mid"), "audio/midi");
				} else {
					completePlayer.deallocate();
					completePlayer = Manager.createPlayer(getClass().getResourceAsStream("/MIDI/Complete.mid"), "audio/midi");
				}
				musicPlayer.setLoopCount(1000);
			} catch (IOException ex) {
			} catch (MediaException ex) {
			}
		}
	}

	/**
	 * Track names must match exactly, and any other string does nothing. completePlayer must exist
	 * before "Death" or "Complete" is played, and only playWorldMusic creates it.
	 */
	static void playTrack(String track) {
		if (soundEnabled && musicEnabled) {
			if (track.equals("Music")) {
				try {
					musicPlayer.realize();
					musicPlayer.prefetch();
					musicPlayer.start();
				} catch (MediaException me) {
				}
			}
			if (track.equals("Death")) {
				try {
					musicPlayer.stop();
					musicPlayer.deallocate();
					if (completePlayer.getState() == Player.STARTED) {
						completePlayer.stop();
					}
					deathPlayer.realize();
					deathPlayer.prefetch();
					deathPlayer.start();
				} catch (MediaException me) {
				}
			}
			if (track.equals("Complete")) {
				try {
					musicPlayer.stop();
					musicPlayer.deallocate();
					completePlayer.realize();
					completePlayer.prefetch();
					completePlayer.start();
				} catch (MediaException me) {
				}
			}
		}
	}

	static void stopTrack(String track) {
		if (soundEnabled && musicEnabled) {
			// Only "Music" is handled; deallocating frees the prefetched data, and playTrack
			// realizes and prefetches again before the next start.
			if (track.equals("Music")) {
				try {
					if (musicPlayer != null) {
						musicPlayer.stop();
						musicPlayer.deallocate();
					}
				} catch (MediaException me) {
				}
			}
		}
	}

	static void vibrate(int duration) {
		// vibrationEnabled comes from Settings here and is reset by MainCanvas when switching to
		// MenuScene, which turns it on only if the device can vibrate.
		if (vibrationEnabled) {
			MIDletB.display.vibrate(duration);
		}
	}
}

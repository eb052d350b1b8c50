/*
 * Lazily created singleton that loads three short sounds into a SoundPool on first use and plays
 * them at the current music-stream volume, but only while the application's sound flag is on.
 */
package de.seldania.logoquiz.flags.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.app.LogoQuizApplication;

public final class SoundHelper {

	private static SoundHelper instance;

	private int buttonClickedId;
	private int logoRecognizedId;
	private int successId;

	private SoundPool soundPool;
	private AudioManager audioManager;

	private SoundHelper(Context context) {

		// The pool plays at most one stream at a time on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// load returns the id later passed to play; loading is asynchronous, so a play right after
		// creation may be silent.
		buttonClickedId = soundPool.load(context, R.raw.button_clicked, 1);
		logoRecognizedId = soundPool.load(context, R.raw.logo_recognized, 1);
		successId = soundPool.load(context, R.raw.success, 1);

	}

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static SoundHelper getInstance(Context context) {

		if (instance == null)
			instance = new SoundHelper(context);
		return instance;

	}

	private void playSound(int soundId) {

		if (LogoQuizApplication.sound) {
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // Priority 1, no loop, normal playback rate.
	        soundPool.play(soundId, currentVolume, currentVolume, 1, 0, 1f);
		}

	}

	public void playButtonClickedSound() {

		playSound(buttonClickedId);

	}

	public void playLogoRecognizedSound() {

		playSound(logoRecognizedId);

	}

	public void playSuccessSound() {

		playSound(successId);

	}

}

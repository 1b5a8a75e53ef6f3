/*
 * Holds one ToneGenerator on the DTMF stream. The constructor and prepareTone create it and
 * pauseTone releases it. All three methods lock on the instance, so a release never overlaps
 * startTone.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Key tones of the dial pad. Key 1..9 are the digits, 10 is '*', 11 is '0' and 12 is '#'.
 */
public class TonePlayer {
	/**
	 * Read at key minus one, so key 12 plays the last entry.
	 */
	private static final int[] KEY_TONES = { ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
			ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
			ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0,
			ToneGenerator.TONE_DTMF_P };
	private static final int TONE_LENGTH_MS = 150;
	/**
	 * Volume on ToneGenerator's scale of 0 to 100.
	 */
	private static final int TONE_VOLUME = 80;
	private final Context context;
	private ToneGenerator toneGenerator;

	public TonePlayer(Context context) {
		this.context = context;
		prepareTone();
	}

	public synchronized void prepareTone() {
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
			} catch (RuntimeException e) {
				JbLog.w("TonePlayer", "no tone generator: " + e);
			}
		}
	}

	/** Frees the generator while the dial pad is not shown. */
	public synchronized void pauseTone() {
		// After a pause, prepareTone must run again before tones can play.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	/** Plays nothing for other keys, or when the ringer is silent or vibrating. */
	public synchronized void playKeyTone(int key) {
		if (key < 1 || key > KEY_TONES.length || toneGenerator == null) {
			return;
		}
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		toneGenerator.startTone(KEY_TONES[key - 1], TONE_LENGTH_MS);
	}
}

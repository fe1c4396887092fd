package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** The device's vibration, for the level start and end and the way back to the menu. */
public class Analytics {

	private static Analytics instance;
	private final Vibrator vibrator;

	private Analytics(Vibrator vibrator) {
		this.vibrator = vibrator;
	}

	/** There is one once the screen is set up (GraphicsUtil.loadScaled). */
	public static synchronized Analytics getInstance() {
		if (instance == null && GraphicsUtil.context != null) {
			instance = new Analytics((Vibrator) GraphicsUtil.context.getSystemService(Context.VIBRATOR_SERVICE));
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void vibrate(int ms) {
		if (vibrator == null || !vibrator.hasVibrator()) return;
		if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
		else vibrator.vibrate(ms);
	}
}

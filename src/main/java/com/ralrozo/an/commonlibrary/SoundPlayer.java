package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Short sounds by raw resource id through a SoundPool, played only while sound is on, and the
 * looping background track (MusicService) with its volume. The on/off flag is read from the
 * preferences file PREFS, key SOUND_ON, where Preferences.setSoundEnabled saves it.
 */
public class SoundPlayer {

	public static final String PREFS = "soundPref";
	public static final String SOUND_ON = "soundOn";

	private static SoundPlayer instance;
	private static Context context;
	private static SoundPool pool;
	private static final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private static final HashSet<Integer> playWhenLoaded = new HashSet<Integer>();
	private float volume = 1f;

	/** There is a player once the screen is set up (GraphicsUtil.loadScaled). */
	public static synchronized SoundPlayer getInstance() {
		if (instance == null && GraphicsUtil.context != null) instance = new SoundPlayer();
		return instance;
	}

	public static boolean isSoundEnabled() {
		Context ctx = context != null ? context : GraphicsUtil.context;
		return ctx == null || ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SOUND_ON, true);
	}

	public static synchronized void load(int raw, Context ctx) {
		context = ctx;
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(4).build();
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					synchronized (SoundPlayer.class) {
						if (playWhenLoaded.remove(sampleId) && status == 0) soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
					}
				}
			});
		}
		if (!sounds.containsKey(raw)) sounds.put(raw, pool.load(ctx, raw, 1));
	}

	/** Plays a short sound; one not loaded yet is loaded and played once ready. */
	public static synchronized void play(int raw, int priority) {
		if (!isSoundEnabled()) return;
		Integer id = sounds.get(raw);
		if (id == null) {
			Context ctx = context != null ? context : GraphicsUtil.context;
			if (ctx == null) return;
			load(raw, ctx);
			playWhenLoaded.add(sounds.get(raw));
			return;
		}
		pool.play(id, 1f, 1f, priority, 0, 1f);
	}

	/** The background track's volume, 1 being full. */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/** Starts the looping background track, fading it in over fadeMs unless it already plays. */
	public void playBackground(final Context ctx, final int raw, int fadeMs) {
		if (MusicService.isPlaying(raw)) {
			MusicService.play(ctx, raw, volume);
			return;
		}
		MusicService.play(ctx, raw, 0f);
		Handler handler = new Handler(Looper.getMainLooper());
		int steps = Math.max(1, fadeMs / 100);
		for (int i = 1; i <= steps; i++) {
			final float v = volume * i / steps;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MusicService.play(ctx, raw, v);
				}
			}, i * 100L);
		}
	}
}

package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.media.MediaPlayer;

/** The background music: one raw resource played in a loop. */
public class MusicService {

	private static MediaPlayer player;
	private static int track;

	/** Plays the track at the volume (0 to 1); a track already playing only takes the volume. */
	public static synchronized void play(Context ctx, int raw, float volume) {
		if (!isPlaying(raw)) {
			if (player != null) player.release();
			player = MediaPlayer.create(ctx, raw);
			if (player == null) return;
			track = raw;
			player.setLooping(true);
			player.start();
		}
		player.setVolume(volume, volume);
	}

	/** Stops the music; the next play starts it again. */
	public static synchronized void stop() {
		if (player != null) player.release();
		player = null;
	}

	static synchronized boolean isPlaying(int raw) {
		return player != null && track == raw;
	}
}

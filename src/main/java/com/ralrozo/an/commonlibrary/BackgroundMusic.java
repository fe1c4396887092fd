package com.ralrozo.an.commonlibrary;

import com.ralrozo.wordsearchelite.R;

/**
 * Starts the background music again when the player goes on with the music on (level start and
 * end, the way back to the menu): start(ms) plays the game's track through SoundPlayer's
 * background player (MusicService, the one the music setting switches), fading in over ms.
 */
public class BackgroundMusic {

	private static BackgroundMusic instance;

	/** There is one once the screen is set up (GraphicsUtil.loadScaled). */
	public static synchronized BackgroundMusic getInstance() {
		if (instance == null && GraphicsUtil.context != null) instance = new BackgroundMusic();
		return instance;
	}

	public void start(int ms) {
		SoundPlayer.getInstance().playBackground(GraphicsUtil.context, R.raw.game_bg1, ms);
	}
}

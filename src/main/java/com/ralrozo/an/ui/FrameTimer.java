package com.ralrozo.an.ui;

/**
 * The time between the last two frames: GameSurfaceView.drawFrame feeds it once a frame, and the
 * animations read it to advance by the time that passed.
 */
public class FrameTimer {

	/** How a button or dialog comes onto the screen. */
	public enum AnimationType {
		ZOOM_IN, LEFT_IN, RIGHT_IN
	}

	private static volatile long frameTime;

	public static void update(long delta) {
		frameTime = delta;
	}

	/** Milliseconds since the previous frame. */
	public static long getFrameTime() {
		return frameTime;
	}
}

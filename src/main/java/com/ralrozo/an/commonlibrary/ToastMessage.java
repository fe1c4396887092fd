package com.ralrozo.an.commonlibrary;

/** The in-game toast: a message shown for some milliseconds, drawn by ToastView.draw. */
public class ToastMessage {

	static volatile String message = "";
	private static volatile long hideTime;

	public static void show(String text, int ms) {
		message = text;
		hideTime = System.currentTimeMillis() + ms;
	}

	public static boolean isShowing() {
		return System.currentTimeMillis() < hideTime;
	}

	public static void hide() {
		hideTime = 0;
	}
}

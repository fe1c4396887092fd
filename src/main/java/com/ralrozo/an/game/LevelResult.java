package com.ralrozo.an.game;

/** How the last level ended: 1 completed, 2 time up; pending until the result is shown. */
public class LevelResult {
	public static int result;
	public static boolean pending;
	public static boolean shown;

	public static void setResult(int levelResult) {
		result = levelResult;
	}
}

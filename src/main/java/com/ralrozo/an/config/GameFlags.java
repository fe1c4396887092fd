package com.ralrozo.an.config;

/** The after-level prompts (rate, post) and the level-up stars' step. */
public class GameFlags {
	public static boolean afterLevelPromptsOn = true;
	public static int levelUpStep = 1;
	public static boolean levelUpDone;
}

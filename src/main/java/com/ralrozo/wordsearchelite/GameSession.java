package com.ralrozo.wordsearchelite;

/** Set by the found-word board's Play button: the player asks for the next level. */
public class GameSession {
	public static boolean playRequested;
}

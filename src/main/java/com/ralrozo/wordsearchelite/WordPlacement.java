/*
 * A placed word's grid span, found and selected state and score, plus static flags.
 */
package com.ralrozo.wordsearchelite;

public class WordPlacement {
	String word;
	int startRow, startCol;						
	int endRow, endCol;
	boolean found;
	int score = 0;
	boolean selected = false;
	static boolean soundOn, musicOn, touchReleased;
}

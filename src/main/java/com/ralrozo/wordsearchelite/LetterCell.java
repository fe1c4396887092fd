package com.ralrozo.wordsearchelite;

/**
 * LetterCell represents a single letter cell in the grid.
 * 
 * It holds the letter character and three marker values.
 */
public class LetterCell {
    char letter;
	/**
	 * Always three entries, allocated for every cell.
	 */
	int[] markers = new int[3];
}

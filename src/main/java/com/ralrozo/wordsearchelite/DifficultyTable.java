package com.ralrozo.wordsearchelite;

public class DifficultyTable {

	static int[][] gridSizes;
	static int[][] cellSizes;
	static { DifficultyTable.gridSizes = new int[][] { { 36, 37, 38, 39, 40 }, { 30, 31, 32, 33, 34 }, { 27, 28, 30, 31, 32 }, { 24, 26, 27, 28, 30 } }; }
	static { DifficultyTable.cellSizes = new int[][] { { 17, 18, 19, 19, 20 }, { 15, 16, 17, 18, 18 }, { 14, 15, 16, 17, 17 }, { 14, 15, 16, 17, 17 } }; }
	/**
	 * Always returns 9999999 and ignores its arguments.
	 */
	public static int sentinelValue(final int initial, final int missing, final int MaxDevice, final int symbol) {
		return 9999999;
	}
}

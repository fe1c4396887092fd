package com.ralrozo.wordsearchelite;

public class DifficultyTable {

	static int[][] gridSizes;
	static int[][] cellSizes;
	static { DifficultyTable.gridSizes = new int[][] { { 36, 37, 38, 39, 40 }, { 30, 31, 32, 33, 34 }, { 27, 28, 30, 31, 32 }, { 24, 26, 27, 28, 30 } }; }
	static { DifficultyTable.cellSizes = new int[][] { { 17, 18, 19, 19, 20 }, { 15, 16, 17, 18, 18 }, { 14, 15, 16, 17, 17 }, { 14, 15, 16, 17, 17 } }; }
	/**
	 * The seconds a level gets: per word, gridSizes[difficulty - 1][grid] less one for each level
	 * played before it, but never under cellSizes[difficulty - 1][grid]. The grid option follows
	 * the row count (10, 12, ... 18 rows are options 0 to 4). Example: Easy, 10 rows, level 0
	 * and 8 words give 8 * 36 = 288 seconds; from level 19 on, 8 * 17 = 136.
	 */
	public static int getTimeLimit(final int difficulty, final int rows, final int level, final int wordCount) {
		int grid = (rows - 10) / 2;
		return Math.max(cellSizes[difficulty - 1][grid], gridSizes[difficulty - 1][grid] - level) * wordCount;
	}
}

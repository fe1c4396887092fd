package com.ralrozo.wordsearchelite;

/**
 * CountdownTimer manages the level timer functionality for timed puzzles.
 * 
 * It tracks timing states and provides methods to get remaining/used seconds.
 * The timer remains constant while the board is paused or restarted.
 */

public class CountdownTimer {
    private static int savedSeconds;
	private static int totalSeconds;
	static boolean isFirstTick = true;
	static int startSecond;	
	static int lastSecond;
	static int remainingSeconds;
	static boolean frozen;
	/**
	 * The level is over: every word is found, or the time has run out.
	 */
	static boolean finished;


	
	/**
	 * Counts down in whole seconds, only while the board is neither paused nor restarted.
	 * Otherwise it saves the current value as the new base and re-arms the start second, so paused
	 * time is not deducted. It never goes below 0, reaching it sets finished, and frozen holds the
	 * last value.
	 */
	public static int getRemainingSeconds() {
		if (!PuzzleView.inputLocked && !restarted) {
			if (isFirstTick) {
				startSecond = (int) (System.currentTimeMillis() / 1000);
				isFirstTick = false;
			}
			lastSecond = (int) (System.currentTimeMillis() / 1000);
			if ((!frozen) && ((savedSeconds - (lastSecond - startSecond)) > 0)) {
				remainingSeconds = savedSeconds - (lastSecond - startSecond);
			} else if (!frozen){
				remainingSeconds = 0;
				// As PuzzleView.markComplete: touches wait for the rows-out animation and the result panel.
				if (!finished) LevelTransition.animating = true;
				finished = true;
			}
		} else {
			savedSeconds = remainingSeconds;
			isFirstTick = true;
		}		
        return remainingSeconds;
	}
	
	public static int getUsedSeconds(){
		return totalSeconds - getRemainingSeconds();
	}
	
	/**
	 * Sets restarted, so the value holds until restarted is cleared again.
	 */
	public static void setRemainingSeconds(int seconds) {
		isFirstTick = true;
		savedSeconds = seconds;
		remainingSeconds = seconds;
		restarted = true;
	}
	
	public static void setTotalSeconds(int seconds) {
		savedSeconds = seconds;
		totalSeconds = seconds;
	}
	
	public static boolean restarted;
}

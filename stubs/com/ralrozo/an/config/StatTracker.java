// Stand-in for the score and achievement service that the game reports milestones to: it writes
// each report to the log.
package com.ralrozo.an.config;

import android.util.Log;

public class StatTracker {
	/** The first milestone's id: milestones are reported as ids 0, 1, 2... */
	public static final int milestoneBase = 0;

	public static void report(int id, long milestone, int points) {
		Log.i("StatTracker", "milestone " + id + ": " + milestone + " (" + points + ")");
	}
}

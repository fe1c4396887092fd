// Stand-in for the analytics event logger (category, action, label, value): it writes each event
// to the log.
package com.ralrozo.an.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {

	public static void logEvent(Context context, String category, String action, String label, long value) {
		Log.i("Analytics", category + " / " + action + " / " + label + " / " + value);
	}
}

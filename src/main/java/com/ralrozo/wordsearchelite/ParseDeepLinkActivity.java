/*
 * Reads the deep-link id from the launching intent, starts WordSearchActivity, and finishes at
 * once, so this activity shows nothing itself.
 */
package com.ralrozo.wordsearchelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ParseDeepLinkActivity extends Activity {

	public static String deepLinkHost = "wordsearch";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String host = com.google.android.gms.plus.PlusShare.getDeepLinkId(getIntent());
		Intent suseIntent = resolveIntent(host);

		if (suseIntent != null) {
			startActivity(suseIntent);
		}

		finish();
	}

	/**
	 * Both branches target WordSearchActivity, so the result is never null. A null target fails
	 * equalsIgnoreCase and takes the second branch.
	 */
	private Intent resolveIntent(String deepLinkTarget) {

		Intent intent = new Intent();

		if (deepLinkHost.equalsIgnoreCase(deepLinkTarget)) {
			intent.setClass(getApplicationContext(), WordSearchActivity.class);
		}
		else {
			intent.setClass(getApplicationContext(), WordSearchActivity.class);

		}
		return intent;
	}

}

// Stand-in, under the name the code calls, for the play-services helper that reads a deep link
// from the intent that started an activity.
package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

public class a_2 {

	/** The deep link's host, or null when the intent carries no link. */
	public static String a(Intent intent) {
		Uri link = intent.getData();
		return link == null ? null : link.getHost();
	}
}

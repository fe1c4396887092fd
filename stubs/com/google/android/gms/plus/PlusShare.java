// Stand-in for play-services-plus's PlusShare (not served here): it reads the deep link from the
// intent that started an activity.
package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	/** The deep link's host, or null when the intent carries no link. */
	public static String getDeepLinkId(Intent intent) {
		Uri link = intent.getData();
		return link == null ? null : link.getHost();
	}
}

// Stand-in for the initialisation of the social sign-in SDK (see com.ralrozo.an.social.RateHelper):
// it keeps the activity that the social layer starts its intents from and asks its services with.
package com.ralrozo.an.util;

import android.app.Activity;
import android.content.Context;

public class AppInitializer {
	public static Context context;

	public static void init(Activity activity) {
		context = activity;
	}
}

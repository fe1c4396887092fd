/*
 * Looks up the app's string resource named twitter_id and keeps its value in a static field, so
 * init must run before twitterId is read.
 */
package com.ralrozo.an.igt_twitter;

import android.content.Context;

public class TwitterConfig
{
	protected static String		twitterId;
	private static Context	context	= null;
	
	public static void init(Context mContext)
	{
		context = mContext;
		loadTwitterId();
	}
	private static void loadTwitterId()
	{
		int idresource = context.getResources().getIdentifier("twitter_id", "string", context.getPackageName());
		TwitterConfig.twitterId = context.getResources().getString(idresource);
	}
	
}

/*
 * Stores a one-time install flag in preferences and then hands every received intent to
 * CampaignTrackingReceiver.
 */
package com.ralrozo.wordsearchelite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The flag is written only while it is still false, so later broadcasts leave it as is.
		// The intent is still forwarded each time.
		if (context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).getBoolean("KEY_TRACK_INSTALL", false) == false)
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("KEY_TRACK_INSTALL", true).commit();
		}
		new CampaignTrackingReceiver().onReceive(context, intent);
	}
}

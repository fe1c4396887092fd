// Stand-in for the analytics library's install-campaign receiver: it logs the campaign referrer
// that the install broadcast carries.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CampaignTracking", "install referrer: " + intent.getStringExtra("referrer"));
	}
}

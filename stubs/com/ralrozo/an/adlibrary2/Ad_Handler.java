// Stand-in for the ad library (banner and interstitial ads). It shows no ad: it answers an
// interstitial or the start-up ad's skip button at once, as a closed or skipped ad would, so that
// the game goes on.
package com.ralrozo.an.adlibrary2;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper.IGT_IntsAdListener;

public class Ad_Handler {
	private static IGT_IntsAdListener listener;

	public static void ad_ints_skip_setIgtAdListener(IGT_IntsAdListener adListener) {
		listener = adListener;
	}

	public static void ad_ban_showAdView() {
	}

	public static void ad_ban_hideAdView() {
	}

	public static void ad_all_InApp_Hide() {
	}

	public static void ad_ints_displayAd() {
		if (listener != null)
			listener.IntsAdClosed();
	}

	public static void ad_ints_skip_butClicked(boolean clicked) {
		if (clicked && listener != null)
			listener.IntsStartUpAdSkiped();
	}
}

// Stand-in for the ad library (banner and interstitial ads). It shows no ad: it keeps whether the
// banner would show, and answers an interstitial or the start-up ad's skip button at once, as a
// closed or skipped ad would, so that the game goes on.
package com.ralrozo.an.adlibrary2;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper.IGT_IntsAdListener;

public class Ad_Handler {
	public static boolean bannerShown = false;
	/** Set once a purchase removes the ads: the banner no longer shows. */
	public static boolean adsRemoved = false;
	private static IGT_IntsAdListener listener;

	public static void ad_ints_skip_setIgtAdListener(IGT_IntsAdListener adListener) {
		listener = adListener;
	}

	public static void ad_ban_showAdView() {
		bannerShown = !adsRemoved;
	}

	public static void ad_ban_hideAdView() {
		bannerShown = false;
	}

	public static void ad_all_InApp_Hide() {
		adsRemoved = true;
		bannerShown = false;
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

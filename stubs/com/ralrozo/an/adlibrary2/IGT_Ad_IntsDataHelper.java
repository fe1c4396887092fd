// Stand-in for the ad library's interstitial helper: only its listener, which the game implements
// and Ad_Handler calls.
package com.ralrozo.an.adlibrary2;

public class IGT_Ad_IntsDataHelper {

	public interface IGT_IntsAdListener {
		void IntsAdClosed();

		void IntsAdDisplayed();

		void IntsStartUpAdSkiped();

		void IntsBgScrClose();

		void IntsBgScrStart();
	}
}

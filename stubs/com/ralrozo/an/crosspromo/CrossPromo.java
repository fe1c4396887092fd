// Stand-in for the cross-promotion ad box of the exit menu. It fetches and shows no ad, so there is
// never an ad link to open.
package com.ralrozo.an.crosspromo;

import android.content.Context;

public class CrossPromo {

	public CrossPromo(Context context) {
	}

	public void initialise(Context context, int x, int y, int width, int height, String adUrl, int cornerRadius) {
	}

	public boolean shouldShowAd() {
		return false;
	}

	public void openAdLink() {
	}
}

package com.ralrozo.wordsearchelite;

import android.app.Activity;
import android.os.Handler;

import com.talrolin.slib.IGT_InappItems;
import com.talrolin.slib.IGT_InappPurchase;

/**
 * The launcher: sets the screen size, the purchase manager and the handlers up, and shows the
 * game's GameView2.
 */
public class WordSearchActivity extends Activity {
	public static float screenWidth, screenHeight;
	/** True until GameView2.initGame ends. */
	public static boolean isActive = true;
	public static Handler initHandler;
	static Handler uiHandler;
	public static IGT_InappPurchase purchaseManager;
	public static IGT_InappItems inappItems;

	public static Handler getUiHandler() {
		return uiHandler;
	}
}

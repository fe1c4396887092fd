package com.ralrozo.wordsearchelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.GameServices;
import com.ralrozo.an.share.ShareHelper;
import com.talrolin.slib.IGT_InappItems;
import com.talrolin.slib.IGT_InappPurchase;

/**
 * The launcher: sets the screen size, the purchases, the sharing and the handlers up and shows the
 * game's GameSurfaceView, whose render loop draws the splash and asks (message 5) for initGame. Back
 * presses, pause and resume go to the current screen.
 */
public class WordSearchActivity extends Activity {
	public static float screenWidth, screenHeight;
	/** True until GameSurfaceView.initGame ends. */
	public static boolean initializing = true;
	public static Handler initHandler;
	static Handler uiHandler;
	public static IGT_InappPurchase purchaseManager;
	public static IGT_InappItems inappItems;
	GameSurfaceView gameView;

	public static Handler getUiHandler() {
		return uiHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		initializing = true;

		// The status item is set before Init, whose inventory query records what is owned.
		inappItems = new IGT_InappItems(this);
		purchaseManager = new IGT_InappPurchase();
		purchaseManager.addSkuDetails("com.ralrozo.an.wse.removeads", 1, 0, false);
		purchaseManager.setStatusID(this, inappItems, 0);
		purchaseManager.Init(this, this, null);

		GameServices.shareHandler = new ShareHelper(this, getString(R.string.app_name), "#WordSearchElite",
				MainView.getShareUrl(), true, false);

		MainView.initHandler();
		initHandler = new Handler(Looper.getMainLooper(), msg -> {
			if (msg.what == 5)
				gameView.initGame(WordSearchActivity.this);
			return true;
		});
		// 2 and 3 tell that a level starts and is set up, 4 that the pause menu opens or closes;
		// 6 quits.
		uiHandler = new Handler(Looper.getMainLooper(), msg -> {
			if (msg.what == 6)
				finish();
			return true;
		});

		gameView = new GameSurfaceView(this);
		gameView.registerAdListener();
		setContentView(gameView);
	}

	@Override
	public void onBackPressed() {
		if (GameSurfaceView.currentScreen != null)
			GameSurfaceView.currentScreen.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		purchaseManager.Result(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GameSurfaceView.currentScreen != null)
			GameSurfaceView.currentScreen.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GameSurfaceView.currentScreen != null)
			GameSurfaceView.currentScreen.resume();
	}

	@Override
	protected void onDestroy() {
		gameView.stopGameThread();
		purchaseManager.Destroy();
		super.onDestroy();
	}
}

package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.social.RateHelper;
import com.sun.net.httpserver.HttpServer;
import com.talrolin.android.inapppurchase.util.IabHelper;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialogs as a player reaches them: the game starts into its main menu, frames are drawn by
 * GameView2.drawFrame and touches go to GameView2.onTouchEvent, in layout units.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
	private static final String REMOVE_ADS = "com.ralrozo.an.wse.removeads";

	private WordSearchActivity activity;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888));

	private void start() throws InterruptedException {
		Config.adsEnabled = true;
		RateAlert.showRateAlert = false;
		MainView.shareOpen = false;
		activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while ((WordSearchActivity.isActive || !LoadingScreen.finished) && System.currentTimeMillis() < end)
			frames(50);
		frames(100);
		assertEquals(0, MainView.getScreenState());
	}

	private void frames(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			activity.gameView.drawFrame(canvas);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), 0));
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), 0));
	}

	/** Taps down a column: where a panel's buttons sit depends on how its message wraps. */
	private void tapColumn(float x) {
		for (int y = 120; y < 420; y += 4)
			tap(x, y);
	}

	private Intent rateWith(int stars) throws InterruptedException {
		start();
		tap(160, 244); // the main menu's Rate
		frames(1000);
		tapColumn(stars * 30 + 70); // star n sits at x 60 + 30n, 20 wide
		frames(2000); // the rating is taken a second later, then the panel slides out
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fourStarsLeadToTheStorePage() throws InterruptedException {
		assertNull(rateWith(4));
		assertTrue(RateAlert.thanksAlertActive);
		frames(1000);
		tapColumn(150); // Rate Now
		frames(1000);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.ralrozo.wordsearchelite"), store.getData());
		assertFalse(RateAlert.showRateAlert);
		assertTrue(AppSettings.preferences.getBoolean("rate_it_playstore_clicked", false, false));
	}

	@Test
	public void twoStarsOpenTheFeedbackMailWithTwo() throws InterruptedException {
		Intent mail = rateWith(2);
		assertEquals(SendEmailActivity.class.getName(), mail.getComponent().getClassName());
		assertFalse(RateAlert.showRateAlert);
		SendEmailActivity feedback = Robolectric.buildActivity(SendEmailActivity.class, mail).setup().get();
		assertTrue(((EditText) feedback.findViewById(R.id.editTextSubject)).getText().toString().endsWith("Rated 2 Stars"));
	}

	@Test
	public void buyRunsTheUnpaidPurchaseFlowAndOnlyAGivenPurchaseTurnsAdsOff() throws InterruptedException {
		start();
		tap(160, 184); // Play: the level board, where the offer opens
		frames(1000);
		assertTrue(RemoveAdsDialog.shown);
		AppSettings.purchasePending = false;
		tap(161, 266); // Buy
		frames(1000);
		assertFalse(Config.removeAdsDialogVisible);
		assertTrue(AppSettings.purchasePending); // the flow went to the billing stand-in, which answers unpaid
		assertTrue(Config.adsEnabled);
		assertFalse(WordSearchActivity.purchaseManager.getisAnyPurchaseMade());

		IabHelper.addOwnedPurchaseForTest(REMOVE_ADS);
		try {
			start();
			assertFalse(Config.adsEnabled);
			assertFalse(Config.removeAdsDialogVisible);
		} finally {
			final IabHelper helper = new IabHelper(activity, null);
			helper.queryInventoryAsync((result, inventory) -> helper.consumeAsync(inventory.getPurchase(REMOVE_ADS), (p, r) -> {}));
		}
	}

	@Test
	public void shareButtonsStartTheirIntentsOrSayTheAppIsMissing() throws Exception {
		start();
		if (!RateHelper.isLoggedIn())
			tap(85, 312); // Connect: Share takes Quit's place
		try {
			share();
		} finally { // the player signed in for this test only: later tests find the menu as a new player does
			java.lang.reflect.Field player = RateHelper.class.getDeclaredField("player");
			player.setAccessible(true);
			player.set(null, null);
		}
	}

	private void share() throws InterruptedException {
		frames(100);
		tap(235, 312); // Share
		frames(1000);
		assertTrue(ShareDialog.visible);
		tap(101, 209); // WhatsApp
		assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);
		for (String scheme : new String[] { "smsto:", "mailto:" }) {
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new android.content.pm.ActivityInfo();
			app.activityInfo.packageName = app.activityInfo.name = scheme;
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme)), app);
		}
		tap(101, 299); // Message
		assertEquals(Uri.parse("smsto:"), shadowOf(activity).getNextStartedActivity().getData());
		tap(101, 209);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		tap(219, 209); // E-mail
		assertEquals(Uri.parse("mailto:"), shadowOf(activity).getNextStartedActivity().getData());
		tap(219, 299); // Others
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	private volatile String served = "";
	private volatile int answered;

	@Test
	public void updateDialogShowsForAHigherVersionOnly() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			answered++;
		});
		server.start();
		try {
			android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
			app.getSharedPreferences("updatePref", 0).edit()
					.putString("updateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/v").commit();
			served = "2";
			start();
			for (int i = 0; i < 50 && !UpdateDialog.isUpdateAlertShown(); i++)
				frames(100);
			assertTrue(UpdateDialog.isUpdateAlertShown());
			frames(1000);
			tapColumn(160); // Update
			frames(1000);
			assertEquals(Uri.parse("market://details?id=com.ralrozo.wordsearchelite"),
					shadowOf(activity).getNextStartedActivity().getData());
			assertFalse(UpdateDialog.isUpdateAlertShown());

			served = "1";
			answered = 0;
			start();
			for (int i = 0; i < 50 && answered == 0; i++)
				frames(100);
			frames(300);
			assertEquals(1, answered);
			assertFalse(UpdateDialog.isUpdateAlertShown());
		} finally {
			server.stop(0);
		}
	}
}

package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;

import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.an.social.RateHelper;
import com.sun.net.httpserver.HttpServer;
import com.talrolin.android.inapppurchase.util.IabHelper;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The dialogs as a player reaches them, from the main menu that the game starts into (GameDriver). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
	private static final String REMOVE_ADS = "com.ralrozo.an.wse.removeads";

	private final GameDriver game = new GameDriver();
	private WordSearchActivity activity;

	private void start() {
		Config.adsEnabled = true;
		RateAlert.showRateAlert = false;
		MainView.shareOpen = false;
		game.start();
		activity = game.activity;
		game.frames(100);
	}

	/** Taps down a column, with no frame between: where a panel's buttons sit depends on how its message wraps. */
	private void tapColumn(float x) {
		for (int y = 120; y < 420; y += 4) {
			game.touch(MotionEvent.ACTION_DOWN, x, y);
			game.touch(MotionEvent.ACTION_UP, x, y);
		}
	}

	/** Taps the stars in turn, 300 ms apart. */
	private Intent rateWith(int... stars) {
		start();
		game.tap(160, 244); // the main menu's Rate
		game.frames(1000);
		for (int n : stars) {
			tapColumn(n * 30 + 70); // star n sits at x 60 + 30n, 20 wide
			game.frames(300);
		}
		game.frames(1700); // the rating is taken a second after the tap, then the panel slides out
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fourStarsLeadToTheStorePage() {
		assertNull(rateWith(4));
		assertTrue(RateAlert.thanksAlertActive);
		game.frames(1000);
		tapColumn(210); // Rate Now's right part, past its first 80 units
		game.frames(1000);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.ralrozo.wordsearchelite"), store.getData());
		assertFalse(RateAlert.showRateAlert);
		assertTrue(AppSettings.preferences.getBoolean("rate_it_playstore_clicked", false, false));
	}

	@Test
	public void withNoStoreAppRateNowClosesThePanel() {
		rateWith(4);
		shadowOf(activity.getApplication()).checkActivities(true); // nothing opens market:// links
		game.frames(1000);
		tapColumn(150);
		game.frames(1000);
		assertFalse(RateAlert.showRateAlert);
	}

	@Test
	public void twoStarsOpenTheFeedbackMailWithTwo() {
		Intent mail = rateWith(2);
		assertEquals(SendEmailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("2", mail.getStringExtra("stars"));
		assertFalse(RateAlert.showRateAlert);
	}

	@Test
	public void aStarTappedWhileTheRatingIsTakenChangesNothing() {
		assertEquals("2", rateWith(2, 5).getStringExtra("stars"));
	}

	@Test
	public void buyRunsTheUnpaidPurchaseFlowAndOnlyAGivenPurchaseTurnsAdsOff() {
		start();
		game.tap(160, 184); // Play: the level board, where the offer opens
		game.frames(1000);
		assertTrue(RemoveAdsDialog.shown);
		AppSettings.purchasePending = false;
		game.tap(161, 266); // Buy
		game.frames(1000);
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
	public void shareButtonsStartTheirIntentsOrSayTheAppIsMissingAndEachShareFinishesOnce() throws Exception {
		start();
		if (!RateHelper.isLoggedIn())
			game.tap(85, 312); // Connect: Share takes Quit's place
		try {
			share();
		} finally { // the player signed in for this test only: later tests find the menu as a new player does
			GameDriver.signOut();
		}
	}

	private void share() {
		game.frames(100);
		game.tap(235, 312); // Share
		game.frames(1000);
		assertTrue(ShareDialog.visible);
		game.tap(101, 209); // WhatsApp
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
		game.tap(101, 299); // Message
		assertEquals(Uri.parse("smsto:"), shadowOf(activity).getNextStartedActivity().getData());
		game.tap(101, 209);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		game.tap(219, 209); // E-mail
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("mailto:"), mail.getData());
		Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertEquals("https://play.google.com/store/apps/details?id=com.ralrozo.wordsearchelite",
				body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
		game.tap(219, 299); // Others
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		int[] told = new int[1];
		ShareHelper.listener = amount -> told[0]++;
		try {
			new ShareHelper(activity, "", "", MainView.getShareUrl(), true, true); // a restart's: its tracker reads the saved shares
			ShareHelper.tracker.finishShare(activity, (byte) 0); // the message share, on resuming
			ShareHelper.tracker.finishShare(activity, (byte) 0); // a later resume
			assertEquals(1, told[0]);
		} finally {
			ShareHelper.listener = null;
		}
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
			android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
			app.getSharedPreferences("updatePref", 0).edit()
					.putString("updateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/v").commit();
			served = "2";
			start();
			for (int i = 0; i < 50 && !UpdateDialog.isUpdateAlertShown(); i++)
				game.frames(100);
			assertTrue(UpdateDialog.isUpdateAlertShown());
			game.frames(1000);
			tapColumn(160); // Update
			game.frames(1000);
			assertEquals(Uri.parse("market://details?id=com.ralrozo.wordsearchelite"),
					shadowOf(activity).getNextStartedActivity().getData());
			assertFalse(UpdateDialog.isUpdateAlertShown());

			served = "1";
			answered = 0;
			start();
			for (int i = 0; i < 50 && answered == 0; i++)
				game.frames(100);
			game.frames(300);
			assertEquals(1, answered);
			assertFalse(UpdateDialog.isUpdateAlertShown());

			served = "2"; // two days on, where no app opens market:// links: Update closes the dialog
			app.getSharedPreferences("updatePref", 0).edit().remove("updateTimeInterval").commit();
			start();
			shadowOf(app).checkActivities(true);
			game.until(UpdateDialog::isUpdateAlertShown);
			game.frames(1000);
			tapColumn(160);
			game.frames(1000);
			assertFalse(UpdateDialog.isUpdateAlertShown());
		} finally {
			server.stop(0);
		}
	}
}

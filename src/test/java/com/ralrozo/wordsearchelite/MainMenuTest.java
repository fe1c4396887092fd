package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.config.DataManager;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.social.FriendRequest;
import com.ralrozo.an.social.RateHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu and its screens, driven through the game's start: WordSearchActivity is launched,
 * GameView2 draws frame after frame (initGame runs from its handler) and takes touches in screen
 * pixels, 1.5 times the layout units here. The texts a frame draws are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class MainMenuTest {

	private WordSearchActivity activity;
	private final List<String> texts = new ArrayList<>();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888)) {
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	};

	@Before
	public void start() throws Exception {
		signOut();
		activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		LoadingScreen.finished = true; // past the splash's animation
		until(() -> !WordSearchActivity.isActive && MainView.getScreenState() == 0);
	}

	/** The social stand-in keeps its player and lists in statics: each test starts and ends signed out. */
	@After
	public void signOut() throws Exception {
		Field player = RateHelper.class.getDeclaredField("player"), permissions = RateHelper.class.getDeclaredField("permissions");
		player.setAccessible(true);
		player.set(null, null);
		permissions.setAccessible(true);
		((Set<?>) permissions.get(null)).clear();
		RateHelper.getRequests().clear();
		RateHelper.getAcceptedIds().clear();
		MainView.setFlag(false);
	}

	/** Frames until the condition holds, for at most 5 s. */
	private void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		do {
			texts.clear();
			activity.gameView.drawFrame(canvas);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
		assertTrue(condition.getAsBoolean());
	}

	private void tap(float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * 1.5f, y * 1.5f, 0));
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * 1.5f, y * 1.5f, 0));
		until(() -> true);
	}

	@Test
	public void playOpensTheLevelBoard() throws Exception {
		tap(160, 184);
		until(() -> MainView.getScreenState() == 1);
		assertTrue(texts.contains("Choose a pack"));
		assertTrue(texts.contains("Animals"));
	}

	@Test
	public void theSpanishFlagSwitchesTextsAndPacksAndEnglishSwitchesBack() throws Exception {
		tap(190, 118);
		until(() -> com.ralrozo.an.config.Config.currentLanguage.equals("ES"));
		assertTrue(texts.contains("Spanish/Español"));
		assertEquals("¿Quieres salir del juego?", com.ralrozo.an.config.Config.quitText);
		assertEquals("Animales", com.ralrozo.an.config.Config.packs[0].packName);
		assertEquals("animales", com.ralrozo.an.config.Config.packs[0].fileName);
		assertEquals(3, com.ralrozo.an.config.Config.packs[0].levels.length); // packfiles/LANGES_P1_L0..2
		tap(130, 118);
		until(() -> com.ralrozo.an.config.Config.currentLanguage.equals("EN"));
		assertEquals("Do you want to quit the game?", com.ralrozo.an.config.Config.quitText);
		assertEquals("Animals", com.ralrozo.an.config.Config.packs[0].packName);
	}

	@Test
	public void quitThenNoKeepsTheGameAndQuitThenYesFinishesIt() throws Exception {
		tap(235, 312);
		assertTrue(QuitDialog.quitConfirmed);
		Thread.sleep(800); // the panel slides in before its buttons take touches
		until(() -> true);
		tap(242, 297);
		until(() -> !QuitDialog.quitConfirmed);
		assertFalse(activity.isFinishing());
		assertEquals(0, MainView.getScreenState());

		tap(235, 312);
		Thread.sleep(800);
		until(() -> true);
		tap(78, 297);
		until(activity::isFinishing);
	}

	@Test
	public void backOnTheMenuShowsTheExitPromptWhoseNoHidesItAndYesFinishes() throws Exception {
		activity.onBackPressed();
		until(() -> true);
		assertTrue(MenuScreen.menuVisible);
		assertTrue(texts.contains("Do you want to exit?"));
		tap(273, 271);
		assertFalse(MenuScreen.menuVisible);
		activity.onBackPressed();
		tap(48, 271);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signingInShowsTheFriendsWhoAcceptedTillClosed() throws Exception {
		RateHelper.getAcceptedIds().add("f1");
		tap(85, 312);
		assertTrue(RateHelper.isAcceptedDialogShown());
		assertTrue(texts.contains("Friend accepted your request."));
		tap(290, 80);
		assertFalse(RateHelper.isAcceptedDialogShown());
	}

	/** Signed in through Connect (10 lives), the Friends prompt grants the permission and Friends opens the inbox. */
	private void openInbox() throws Exception {
		tap(85, 312);
		assertTrue(RateHelper.isLoggedIn());
		assertEquals(10, DataManager.lives);
		tap(85, 312);
		assertTrue(MainView.isFlagSet());
		Thread.sleep(800);
		until(() -> true);
		tap(160, 240);
		until(() -> !MainView.isFlagSet());
		tap(85, 312);
		until(() -> MainView.getScreenState() == 12);
	}

	@Test
	public void acceptingTwoGiftsAddsTheirLives() throws Exception {
		for (int i = 0; i < 2; i++) {
			FriendRequest gift = new FriendRequest();
			gift.senderId = "f" + i;
			gift.senderName = "Friend " + i;
			gift.message = "5 Lives";
			gift.type = 1;
			RateHelper.getRequests().add(gift);
		}
		openInbox();
		assertTrue(texts.contains("Messages"));
		tap(80, 442); // mark all
		tap(240, 442); // accept
		until(() -> MainView.getScreenState() == 1);
		assertTrue(RateHelper.getRequests().isEmpty());
		assertEquals(10 + 2 * 5, DataManager.lives);
	}

	@Test
	public void theInboxWithoutRequestsShowsItsEmptyText() throws Exception {
		openInbox();
		assertTrue(texts.contains("No new Messages.."));
		assertTrue(texts.contains("Invite your friends"));
	}
}

package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.social.RateHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the game as its start does: WordSearchActivity is launched, GameSurfaceView draws frame after
 * frame onto a bitmap of the screen's size while the main looper runs the handlers (initGame runs
 * from one), and takes the touches. Positions are in layout units (320 x 480). texts holds what
 * the last frame wrote.
 */
class GameDriver {
	WordSearchActivity activity;
	final List<String> texts = new ArrayList<>();
	private Canvas canvas;

	/** Launches the game into its main menu, past the splash's animation (GameStartTest plays it). */
	void start() {
		activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		canvas = new Canvas(Bitmap.createBitmap((int) WordSearchActivity.screenWidth, (int) WordSearchActivity.screenHeight,
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		};
		LoadingScreen.finished = true;
		until(() -> !WordSearchActivity.initializing && GameSurfaceView.currentScreen instanceof MainView && MainView.getScreenState() == 0);
	}

	void frame() {
		texts.clear();
		activity.gameView.drawFrame(canvas);
		shadowOf(Looper.getMainLooper()).idle();
		SystemClock.sleep(10);
	}

	void frames(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
			frame();
	}

	/** Frames, at least one, until the condition holds, for at most 20 s. */
	void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		do {
			frame();
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
		assertTrue(condition.getAsBoolean());
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, action, GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), 0));
	}

	/** A press and release, then a frame. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** The social stand-in keeps its player and lists in statics: a test that signs in signs out after. */
	static void signOut() throws Exception {
		Field player = RateHelper.class.getDeclaredField("player"), permissions = RateHelper.class.getDeclaredField("permissions");
		player.setAccessible(true);
		player.set(null, null);
		permissions.setAccessible(true);
		((Set<?>) permissions.get(null)).clear();
		RateHelper.getRequests().clear();
		RateHelper.getAcceptedIds().clear();
		RateHelper.getBonusFriends().clear();
		RateHelper.avatarsAsked.clear();
		MainView.setFriendsPromptShown(false);
	}
}

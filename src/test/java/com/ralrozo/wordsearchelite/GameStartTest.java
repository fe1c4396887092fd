package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ralrozo.an.config.MainView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start, as README's start command: WordSearchActivity is launched and the game's own render
 * loop (RenderThread over GameSurfaceView.drawFrame) runs on a surface whose frames are bitmaps, while
 * the main looper runs the handlers. Every 250 ms a frame is saved as target/start/frame-NN.png, and
 * the last one at the end. The surface then goes away: the paused loop locks no canvas that it
 * does not post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class GameStartTest {

	private final Bitmap frame = Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
	private int splashFrames, saved;
	private long lastSave, menuShown;
	private int splashCorner, menuPlay, locks, posts;

	/** Robolectric's surface gives no canvas: this one draws into frame and saves some frames. */
	private final ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
		private final Canvas canvas = new Canvas(frame);

		@Override
		public Canvas lockCanvas(Rect dirty) {
			locks++;
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			posts++;
			if (WordSearchActivity.initializing || !LoadingScreen.finished) {
				splashFrames++;
				splashCorner = frame.getPixel(2, 2);
			} else if (MainView.getScreenState() == 0) {
				if (menuShown == 0)
					menuShown = System.currentTimeMillis();
				menuPlay = frame.getPixel(150, 260);
			}
			if (System.currentTimeMillis() - lastSave >= 250) {
				lastSave = System.currentTimeMillis();
				save();
			}
		}
	};

	private void save() {
		try (FileOutputStream out = new FileOutputStream(String.format("target/start/frame-%02d.png", saved++))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void splashAnimatesIntoTheMainMenu() throws Exception {
		new File("target/start").mkdirs();
		WordSearchActivity activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		assertEquals(480, (int) WordSearchActivity.screenWidth);
		RenderThread loop = new RenderThread(surface, activity, new Handler(), activity.gameView);
		loop.start();
		long end = System.currentTimeMillis() + 20000;
		while ((menuShown == 0 || System.currentTimeMillis() - menuShown < 1500) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		activity.gameView.surfaceDestroyed(surface);
		Thread.sleep(100);
		loop.running = 2;
		loop.join();
		save();
		assertEquals(locks, posts);

		assertTrue(splashFrames > 3);
		assertEquals(0xff0844a4, splashCorner); // bluescreen.png in RGB 565
		assertTrue(GameSurfaceView.currentScreen instanceof MainView);
		assertEquals(0, MainView.getScreenState());
		assertEquals(0xff1565c0, menuPlay); // the Play button, zoomed in
	}
}

package com.ralrozo.an.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.wordsearchelite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level board of MainView, built from mmInfo.txt and fbInfo.txt: which taps open a pack or a level. */
@RunWith(RobolectricTestRunner.class)
public class LevelBoardTest {

	private MainView view;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		GraphicsUtil.loadScaled(context, 320, 480, R.drawable.noimage, 7, false);
		MainView.initHandler();
		view = new MainView(context);
		view.loadAssets();
		MainView.changeScreen(0);
		MainView.applyScreenState();
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		MainView.applyScreenState();
		view.draw(canvas);
	}

	@Test
	public void tappingAnOpenLevelMakesItCurrentAndOpensThePuzzle() {
		tap(160, 184);
		tap(160, 200); // the second pack is locked
		assertEquals(1, Config.displayState);
		tap(160, 130); // the first pack shows its levels
		assertEquals(2, Config.displayState);
		assertEquals(0, Config.getCurrentPack());
		tap(100, 120); // its second level waits for the first to be solved
		assertEquals(1, MainView.getScreenState());
		Config.Level[] six = new Config.Level[6];
		for (int l = 0; l < 6; l++) six[l] = new Config.Level();
		six[4].solved = 1;
		Config.packs[0].levels = six; // the second row's first level is open
		tap(306, 120); // the first row's right padding
		assertEquals(1, MainView.getScreenState());
		tap(40, 120);
		assertEquals(0, Config.getCurrentLevel());
		assertEquals(2, MainView.displayMode);
		assertEquals(3, MainView.getScreenState());
	}
}

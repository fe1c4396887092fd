/*
 * Checks that a SpriteButton clicks only when both the press and the release land inside its touch
 * area, that the area can grow past the drawn bounds, and that a disabled button ignores taps.
 */
package com.ralrozo.an.ui;

import static org.junit.Assert.assertEquals;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.wordsearchelite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteButtonTest {

	/**
	 * The action codes onTouch takes for a press and for a release.
	 */
	private static final int PRESS = 6, RELEASE = 5;
	private int clicks;
	private SpriteButton button;

	@Before
	public void buttonAt100x100OnADoubleSizeScreen() {
		GraphicsUtil.loadScaled(RuntimeEnvironment.getApplication(), 640, 960, R.drawable.noimage, 7, false);
		button = new SpriteButton(RuntimeEnvironment.getApplication(), R.drawable.btn_close, 0);
		button.setBounds(100, 100, 40, 40); // 200..280 pixels both ways
		button.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton b) {
				clicks++;
			}
		});
	}

	private void tap(int downX, int downY, int upX, int upY) {
		button.onTouch(downX, downY, PRESS);
		button.onTouch(upX, upY, RELEASE);
	}

	@Test
	public void clicksOnlyWhenPressAndReleaseFallInside() {
		// Press and release at different points still click, both being inside 200..280.
		tap(210, 270, 270, 210);
		assertEquals(1, clicks);
		tap(150, 240, 240, 240);
		tap(240, 240, 290, 240);
		button.onTouch(240, 240, RELEASE);
		assertEquals(1, clicks);
		// The area grows by 10 units on each side around the same 40-unit box.
		button.setTouchSize(60, 60); // 180..300 pixels
		tap(290, 190, 290, 190);
		assertEquals(2, clicks);
		button.setEnabled(false);
		tap(240, 240, 240, 240);
		assertEquals(2, clicks);
	}
}

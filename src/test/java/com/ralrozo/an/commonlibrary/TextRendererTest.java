/*
 * Checks that TextRenderer measures text in pixels that depend on the chosen font and grow with
 * the screen scale.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.ralrozo.wordsearchelite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRendererTest {

	private TextRenderer renderer(int screenWidth, String font) {
		Context context = RuntimeEnvironment.getApplication();
		// The height is 3/2 of the width, so 320 gives a 320 x 480 screen and 640 doubles both
		// axes.
		GraphicsUtil.loadScaled(context, screenWidth, screenWidth * 3 / 2, R.drawable.noimage, 7, false);
		return new TextRenderer(context, font, 20f, Color.WHITE, 2, Color.BLACK, 1);
	}

	@Test
	public void textIsMeasuredInItsFontAtTheScreenScale() {
		TextRenderer small = renderer(320, "Nunito-Bold.ttf");
		float word = small.getTextWidth("WORD");
		assertTrue(word > small.getTextWidth("I"));
		assertNotEquals(word, renderer(320, "ariblk.TTF").getTextWidth("WORD"), 0.5f);
		// Doubling the screen width doubles the measured pixel width, within one pixel.
		assertEquals(2 * word, renderer(640, "Nunito-Bold.ttf").getTextWidth("WORD"), 1f);
		// toVirtualX divides by the same factor, so the wider screen's width reads back as the
		// small screen's.
		assertEquals(word, GraphicsUtil.toVirtualX(renderer(640, "Nunito-Bold.ttf").getTextWidth("WORD")), 0.5f);
	}
}

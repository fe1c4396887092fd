/*
 * Checks that GraphicsUtil maps layout units to screen pixels and back, and that drawImage paints
 * a bitmap where that mapping puts it; each test first loads a 640 x 800 scale.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.wordsearchelite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsUtilTest {

	@Before
	public void screenOf640x800() {
		// With these sizes x scales by 2 and y by 5/3, so 240 units become 400 pixels.
		GraphicsUtil.loadScaled(RuntimeEnvironment.getApplication(), 640, 800, R.drawable.noimage, 7, false);
	}

	@Test
	public void layoutUnitsScaleToTheScreenAndBack() {
		assertEquals(320, GraphicsUtil.scaleX(160));
		assertEquals(400, GraphicsUtil.scaleY(240));
		assertEquals(100f, GraphicsUtil.scaleX(50f), 0.001f);
		assertEquals(160f, GraphicsUtil.toVirtualX(320f), 0.001f);
		assertEquals(240f, GraphicsUtil.toVirtualY(400f), 0.001f);
		assertEquals(640, GraphicsUtil.screenWidth());
	}

	@Test
	public void imageIsDrawnWhereTheLayoutPlacesItOnTheScreen() {
		Bitmap screen = Bitmap.createBitmap(640, 800, Bitmap.Config.ARGB_8888);
		// btn_close is a red rounded square; 40..80 x 40..80 layout units are 80..160 x 67..133 pixels
		GraphicsUtil.drawImage(new Canvas(screen), R.drawable.btn_close, 40, 40, 40, 40, true);
		// Forcing full alpha compares only the colour, at a point inside 80..160 x 67..133.
		assertEquals(Color.rgb(0xc6, 0x28, 0x28), screen.getPixel(90, 100) | 0xff000000);
		// x 70 lies left of column 80 and y 140 below row 133, so both stay transparent.
		assertEquals(0, Color.alpha(screen.getPixel(70, 100)));
		assertEquals(0, Color.alpha(screen.getPixel(120, 140)));
	}
}

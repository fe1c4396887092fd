/*
 * Draws an animated splash screen. A cropped background comes first, then a logo uncovered left to
 * right by a widening rounded clip. Next come a bouncing dot and a tagline uncovered by a widening
 * crop, and last a LOADING... label filled by a rising wave while an ad countdown runs. Each draw
 * call advances its timers from FrameTimer and the wall clock, and state picks the phase: 0 waits
 * on a counter and decodes the tagline, 1 bounces the dot and reveals the tagline. The static
 * finished flag turns true one second after the reveal completes. Field initializers and
 * computeScale read WordSearchActivity's screen size, so it must be set before construction.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.ui.FrameTimer;

public class LoadingScreen
{
	// Wave phase in degrees
	float wavePhase;

	// Timing
	long startTime = 0;

	// Text flags
	private boolean textStarted = false;
	private long textStartTime = 0;

	// Sizes
	float logoWidth = scaleX(160);
	float logoHeight = scaleX(100);
	float dotSize = scaleX(16);

	// X & Y position of the dot at beginning
	float dotX = (WordSearchActivity.screenWidth / 2) - (logoWidth / 2) + scaleX(3);
	float dotY = (WordSearchActivity.screenHeight / 2) - (logoHeight / 2);

	Context context;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	Bitmap tagline;

	BitmapFactory.Options decodeOptions;
	Bitmap logoBitmap;
	Bitmap backgroundBitmap;
	Bitmap dotBitmap;

	Paint bitmapPaint;

	long stateStartTime;
	float logoAlpha;
	short state;
	float barProgress;
	float dotProgress;
	/**
	 * Background crop as fractions of the bitmap's width and height, shared by all instances and
	 * set by computeScale.
	 */
	static float srcLeft, srcTop, srcRight, srcBottom;

	float arcAngle;
	Path clipPath;

	static float aspectRatio;

	Path wavePath;
	float waveLevel;

	Rect textBounds;
	Paint strokePaint;
	Paint fillTextPaint;

	Rect barRect;

	float textY;

	static boolean finished;

	public LoadingScreen(Context context)
	{
		this.context = context;

		computeScale();

		textStarted = false;
		textStartTime = 0;

		prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		int previousLaunches = prefs.getInt("key_loading_launches_count", 0);
		prefsEditor.putInt("key_loading_launches_count", previousLaunches + 1);
		prefsEditor.commit();

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		decodeOptions.inDither = true;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logofinal, decodeOptions);
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bluescreen, decodeOptions);
		dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot, decodeOptions);

		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setAntiAlias(true);

		stateStartTime = 0;
		startTime = 0;
		logoAlpha = 0;
		state = 0;
		barProgress = 0;
		dotProgress = 0;
		finished = false;
		arcAngle = 0;
		clipPath = new Path();
		wavePath = new Path();
		waveLevel = 0;

		textBounds = new Rect();

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(153, 104, 13));
		strokePaint.setTextSize(scaleX(20));
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setFilterBitmap(true);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		strokePaint.setStrokeWidth(scaleX(0.6f));
		strokePaint.setAntiAlias(true);

		fillTextPaint = new Paint();
		fillTextPaint.setStyle(Paint.Style.FILL);
		fillTextPaint.setColor(Color.rgb(238, 173, 55));
		fillTextPaint.setTextSize(scaleX(20));
		fillTextPaint.setTextAlign(Paint.Align.CENTER);
		fillTextPaint.setAntiAlias(true);
		fillTextPaint.setFilterBitmap(true);
		fillTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));

		fillTextPaint.getTextBounds("LOADING...", 0, 10, textBounds);

		barRect = new Rect();
		// Logo box is logo-sized, centred horizontally and lifted scaleY(16) above the vertical
		// centre; the logo bitmap is stretched into it.
		barRect.left = (int) ((WordSearchActivity.screenWidth / 2) - (logoWidth / 2));
		barRect.top = (int) ((WordSearchActivity.screenHeight / 2) - (logoHeight / 2) - scaleY(16));
		barRect.right = (int) (barRect.left + logoWidth);
		barRect.bottom = (int) (barRect.top + logoHeight);

		textY = (int) (barRect.top + (logoHeight / 2) + (logoHeight / 3));
	}

	public void draw(Canvas canvas)
	{
		Rect src = new Rect((int) (srcLeft * backgroundBitmap.getWidth()), (int) (srcTop * backgroundBitmap.getHeight()), (int) (srcRight * backgroundBitmap.getWidth()),
				(int) (srcBottom * backgroundBitmap.getHeight()));

		Rect dest = new Rect(0, 0, (int) WordSearchActivity.screenWidth, (int) WordSearchActivity.screenHeight);
		canvas.drawBitmap(backgroundBitmap, src, dest, bitmapPaint);

		// Adds 90 degrees per 2000 units of summed frame time, e.g. 1000 units bring it to 45,
		// then holds at 90; updateClipPath runs after this so the clip matches the new angle.
		arcAngle += ((90.0f * FrameTimer.getFrameTime()) / 2000);
		if (arcAngle > 90.0f)
			arcAngle = 90.0f;

		updateClipPath();

		// The save/restore pair confines the rounded clip to the logo; without restore, everything
		// drawn later in the frame would be clipped too.
		canvas.save();
		canvas.clipPath(clipPath);

		Rect src2 = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
		canvas.drawBitmap(logoBitmap, src2, barRect, bitmapPaint);

		canvas.restore();

		switch (state)
		{
		case 0: // Waiting, then loading the tagline
			// With a frame time of 16 each frame adds about 0.27, so roughly 60 such frames after
			// the 700 ms wait reach 16.
			float fadeDelta = FrameTimer.getFrameTime() / 60.0f;

			if (stateStartTime == 0)
				stateStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - stateStartTime > 700)
				logoAlpha += fadeDelta;

			if (logoAlpha >= 16)
			{
				logoAlpha = 15;

				// Decoded here, before state 1 first draws it, so state 1 always has a tagline
				// bitmap.
				tagline = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline, decodeOptions);

				state++;
			}
			break;
		case 1: // Bouncing the dot and revealing the tagline
			// Once the reveal passes 96 it is pinned there, and from then on each frame also runs
			// the one-second finish timer and the ad countdown.
			if (barProgress > 96)
			{
				barProgress = 96;

				if (!textStarted)
				{
					textStarted = true;
					textStartTime = System.currentTimeMillis();
				}

				if (textStarted && System.currentTimeMillis() - textStartTime > 1000)
				{
					finished = true;
				}

				drawAdCountdown(canvas);
			}

			// Uses dotProgress before this frame's increment; e.g. 0.125 gives waveOffset about
			// 38.9, scaled and subtracted from dotY so the dot rises.
			float newY1 = scaleY(waveOffset(dotProgress));

			dotProgress += FrameTimer.getFrameTime() / 900.0f;
			if (dotProgress > 10)
				dotProgress = 10;

			Rect src3 = new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight());

			canvas.drawBitmap(dotBitmap, src3, new Rect((int) dotX, (int) (dotY - newY1), (int) (dotX + dotSize), (int) (dotY + dotSize - newY1)),
					bitmapPaint);

			// Only the left barProgress/96 of the tagline is sampled, half its width at 48, and it
			// is drawn into a fixed rectangle from 80 to 240 reference units.
			Rect src4 = new Rect(0, 0, (int) (tagline.getWidth() * (barProgress / 96.0f)), tagline.getHeight());

			canvas.drawBitmap(tagline, src4, new RectF(scaleX(80), textY, scaleX(240), textY + scaleY(16)), bitmapPaint);

			barProgress += FrameTimer.getFrameTime() / 12.0f;
			break;
		}
	}

	public static void computeScale()
	{
		float[] vals = computeSourceRect(WordSearchActivity.screenWidth, WordSearchActivity.screenHeight);
		srcLeft = vals[0];
		srcTop = vals[1];
		srcRight = vals[2];
		srcBottom = vals[3];

		aspectRatio = (WordSearchActivity.screenHeight / WordSearchActivity.screenWidth) / 1.5f;
	}

	public static float[] computeSourceRect(float screenWidth, float screenHeight)
	{
		float[] vals = new float[4];
		// The left crop is (h - w) / h / 2, leaving a centred band w/h of the bitmap width;
		// 320x480 gives 0.1667 to 0.8333.
		vals[0] = ((screenHeight - screenWidth) / screenHeight / 2.0f);
		vals[1] = 0.0f;
		vals[2] = 1 - vals[0];
		vals[3] = 1.0f;
		return vals;
	}

	/**
	 * Runs a 9000 ms countdown from the first call while LabelStyle.adScreenShown holds. At the end
	 * it shows 100, clears the flag and calls Ad_Handler once.
	 */
	private void drawAdCountdown(Canvas canvas)
	{
		if (startTime == 0)
			startTime = System.currentTimeMillis();

		if (LabelStyle.adScreenShown)
		{
			long time = System.currentTimeMillis() - startTime;

			float percent = time * 100.0f / 9000.0f;

			if (time > 9000)
			{
				percent = 100.0f;
				LabelStyle.adScreenShown = false;
				Ad_Handler.ad_ints_skip_butClicked(true);
			}

			drawLoadingText(canvas, percent);
		}
	}

	public float waveOffset(float x)
	{
		// Rectified damped sine |50·sin(4πx)| / e^(2x): zero at every multiple of 0.25, about 38.9
		// at x = 0.125, then 23.6 at 0.375, shrinking each bounce.
		double input = x * 2;
		return (float) Math.abs((50 * Math.sin(input * Math.PI * 2) / Math.exp(input)));
	}

	private static float scaleX(float x)
	{
		return (x * WordSearchActivity.screenWidth / 320.0f);
	}

	private static float scaleY(float y)
	{
		return (y * WordSearchActivity.screenHeight / 480.0f);
	}

	private void updateClipPath()
	{
		float clipLeft = scaleX(5);
		float clipTop = (barRect.top) - (logoHeight * 0.12f);
		// Width follows sin(arcAngle): half of scaleX(250) at 30 degrees and the full width at 90,
		// growing fast first and then easing.
		float clipRight = scaleX(250) * (float) Math.sin(Math.toRadians(arcAngle)) + clipLeft;
		float clipBottom = barRect.bottom + (logoHeight * 0.12f);

		RectF rect = new RectF(clipLeft, clipTop, clipRight, clipBottom);

		clipPath.reset();
		clipPath.addRoundRect(rect, scaleX(35), scaleY(35), Path.Direction.CW);
	}

	private void drawLoadingText(Canvas canvas, float percent)
	{
		float waveLevelPercent = percent;

		if (percent > 98)
			waveLevelPercent = 98;

		updateWave(scaleX(160) - (textBounds.width() / 1.8f), scaleY(390) - textBounds.height(), textBounds.width(), textBounds.height() + scaleY(5), waveLevelPercent);

		canvas.save();
		canvas.clipPath(wavePath);
		canvas.drawText("LOADING...", scaleX(160), scaleY(390), fillTextPaint);
		canvas.restore();

		// The outline is drawn after restore, so it is unclipped: the whole label is outlined
		// while only the part under the wave is filled.
		canvas.drawText("LOADING...", scaleX(160), scaleY(390), strokePaint);
	}

	private void updateWave(float x, float y, float mWidth, float height, float percent)
	{
		wavePath.reset();

		float waveHeight = scaleY(1.8f);
		float waveWidth = scaleX(1.2f);

		wavePhase = wavePhase % 360;

		float centerX, centerY, startX;

		// Percent 0 puts the fill line at the box bottom, 100 at its top, and 50 halfway.
		centerY = y + height * (100 - percent) / 100;

		startX = x;
		centerX = startX;

		float newY1 = centerY;

		// Loops while either bound holds, stepping 30 degrees; with phase 0 that is 114 segments
		// of 2·waveWidth, about 274 reference units, extended if the right edge is not yet passed.
		for (int i = (int) wavePhase; i < 3440 || centerX <= x + mWidth; i += 30)
		{
			if (i == (int) wavePhase)
			{
				wavePath.moveTo(centerX, centerY);

			} else
			{
				newY1 = (float) Math.sin(Math.toRadians(i)) * waveHeight + centerY;

				float newX2 = centerX + waveWidth;
				float newY2 = (float) Math.sin(Math.toRadians(i + 15)) * waveHeight + centerY;
				float newX3 = newX2 + waveWidth;

				wavePath.quadTo(newX2, newY1, newX3, newY2);

				centerX = newX3;
			}
		}

		wavePath.lineTo(centerX, y + height);
		wavePath.lineTo(x, y + height);
		wavePath.close();

		// Advancing the phase shifts where sampling starts, so the wave moves between frames; 25
		// units of frame time add 3 degrees.
		wavePhase += (FrameTimer.getFrameTime() * 3.0f / 25.0f);
	}

}

/*
 * Draws a modal word list that slides in with an overshooting ease, waits for a tap, then slides
 * out and resets itself. drawPopup is called each frame. On its first call it plays a sound and
 * grows the box by one text row for each target word after the first, plus rowPadding. elapsed
 * advances with the frame time and drives easeOvershoot. Once the slide-in ends, readyToDismiss
 * lets onDismissTap start the exit, and after the box has moved 320 units up, the fields return to
 * their starting state and PuzzleView.popupReady is cleared.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.OutlinedText;
import com.ralrozo.an.config.Config;

/**
 * PopupDialog draws a sliding modal panel that lists the target words,
 * with a header line above them and a prompt line below.
 */

public class PopupDialog {
	/**
	 * Set when the slide-in settles and cleared by the tap or by the reset; onDismissTap ignores
	 * taps while it is false.
	 */
	public static boolean readyToDismiss;

	public PopupDialog(Context context, float panelHeight) {
		boxHeight = panelHeight;
		baseHeight = panelHeight;
		textRenderer = new TextRenderer(context, "Aclonica.ttf", 13, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		headerText = new OutlinedText(context, "Aclonica.ttf", 17, Color.rgb(10, 200, 200), 2, Color.argb(255, 0, 0, 0), 1);
		headerText.setGradient(Color.rgb(255, 232, 15), Color.rgb(222, 180, 150), 350);
		footerText = new OutlinedText(context, "Aclonica.ttf", 17, Color.rgb(10, 200, 200), 2, Color.argb(255, 0, 0, 0), 1);
		dismissing = false;
		animationStarted = false;
		popupVisible = false;
		fillPaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX(2));
		strokePaint.setAntiAlias(true);
	}

	public static void markTouchTime() {
		lastTouchTime = System.currentTimeMillis();
	}

	public boolean onDismissTap(MotionEvent event) {
		if (readyToDismiss) {
			dismissing = true;
			readyToDismiss = false;
			slideInPlayed = true;
			SoundPlayer.play(R.raw.window_in, 1);
		}
		return true;
	}

	public synchronized void drawFilledRoundRect(Canvas canvas, float x, float y, float width, float height, float radiusX, float radiusY, int color, int alpha) {
		fillPaint.setColor(color);
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(radiusX), GraphicsUtil.scaleY(radiusY), fillPaint);
	}

	public synchronized void drawStrokedRoundRect(Canvas canvas, float x, float y, float width, float height, float radiusX, float radiusY, int color, float strokeWidth, int alpha) {
		strokePaint.setColor(color);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleY(strokeWidth));
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(radiusX), GraphicsUtil.scaleY(radiusY), strokePaint);
	}

	public void drawPopup(Canvas canvas) {
		if (!animationStarted) {
			SoundPlayer.play(R.raw.window_in, 1);
			animationStarted = true;
			rowPadding = 6;
			wordCount = LevelWords.targetWords.size();
			if (wordCount > 1) {
				float rowHeight = GraphicsUtil.toVirtualY(textRenderer.getTextHeight("A"));
				// Example: 4 words add 3 text-row heights plus the 6-unit padding to the height
				// passed to the constructor.
				boxHeight = boxHeight + ((wordCount - 1) * rowHeight) + rowPadding;
			}
		}

		if (!initialized) {
			elapsed = 0;
			slideInPlayed = false;
			initialized = true;
		}

		// easeOvershoot maps elapsed 0 to slideY 680, which puts the box below the 480-unit
		// screen, and elapsed 2 to 0, dipping a little under 0 just before. Past 2 the value keeps
		// rising upward: 2.9 gives about -362 and 3 gives about -468.
		slideY = easeOvershoot(elapsed, 680, 0, 2);
		elapsed += FrameTimer.getFrameTime() / 350f;

		canvas.drawARGB(120, 0, 0, 0);
		drawStrokedRoundRect(canvas, 5, (480 - boxHeight) / 2f + slideY, 310, boxHeight, 5, 5, Color.rgb(255, 242, 000), 4, 255);
		drawFilledRoundRect(canvas, 5, (480 - boxHeight) / 2f + slideY, 310, boxHeight, 5, 5, Color.rgb(52, 55, 105), 255);

		// Without a tap, elapsed is pinned at 2, so the box rests at slideY 0. After onDismissTap
		// sets slideInPlayed, the pin stops and elapsed carries the box upward.
		if (elapsed >= 2f) {
			if (!slideInPlayed) {
				readyToDismiss = true;
				elapsed = 2f;
				popupVisible = true;
			}
		}

		// Once the box has moved 320 units up, the height returns to baseHeight and the flags are
		// cleared, so the next drawPopup starts a fresh slide-in.
		if (slideY <= -320) {
			if (dismissing) {
				markTouchTime();
				dismissing = false;
				popupVisible = false;
			}
			boxHeight = baseHeight;
			PuzzleView.popupReady = false;
			animationStarted = false;
			slideInPlayed = false;
			elapsed = 0;
			readyToDismiss = false;
			initialized = false;
		}

			footerText.draw(canvas, "" + Config.rewardText, 160, ((480 - boxHeight) / 2) + 36 + slideY);

		// Word rows start 60 units below the box top, and each row sits rowPadding plus one text
		// height below the previous one.
		for (int a = 0; a < wordCount; a++) {
			float rowHeight = GraphicsUtil.toVirtualY(textRenderer.getTextHeight("A"));
			rowSpacing = a * (rowPadding + rowHeight);
			textRenderer.draw(canvas, "" + LevelWords.targetWords.get(a),
					160, ((480 - boxHeight) / 2) + 60 + extraOffset + slideY + rowSpacing);
		}

		headerText.draw(canvas, Config.promptText, 160, ((boxHeight + 480) / 2f) - 12f + slideY);
	}

	/**
	 * With n = t/duration - 1, the factor n²(2.50158n + 1.50158) + 1 is 0 at t = 0 and 1 at t =
	 * duration, so the result moves from start to end. Between those two points the factor passes
	 * 1 briefly, and past duration it keeps growing.
	 */
	public float easeOvershoot(float t, float start, float end, float duration) {
		float normalizedTime = t / duration;
		normalizedTime -= 1f;
		return (end - start) * ((normalizedTime) * normalizedTime * ((2.50158f) * normalizedTime + 1.50158f) + 1) + start;
	}

	int rowPadding = 0;
	float baseHeight = 0;
	int wordCount = 0;
	float extraOffset = 0;
	float elapsed;
	static boolean slideInPlayed;
	float rowSpacing;
	TextRenderer textRenderer;
	OutlinedText headerText;
	OutlinedText footerText;
	boolean dismissing;
	float slideY;
	float boxHeight;
	boolean initialized;
	boolean popupVisible = false;
	Paint fillPaint;
	Paint strokePaint;
	static long lastTouchTime;
	static boolean animationStarted;
}

/*
 * Draws outlined text through TextRenderer and, once setGradient gives a positive period,
 * recolours the fill on each draw by blending two colours along a triangle wave driven by the
 * frame time. Until then the colour passed to the constructor stays.
 */
package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.ui.FrameTimer;

/**
 * Outlined text whose fill, once setGradient is called, pulses between two colours: from the
 * first to the second and back, one way in each period.
 */
public class OutlinedText extends TextRenderer {

	private int from, to;
	private long period;
	private long time;

	public OutlinedText(Context context, String fontName, float size, int color, float strokeWidth, int strokeColor, int align) {
		super(context, fontName, size, color, strokeWidth, strokeColor, align);
	}

	public void setGradient(int from, int to, long period) {
		this.from = from;
		this.to = to;
		this.period = period;
		time = 0;
	}

	@Override
	public synchronized void drawAtPixels(Canvas canvas, String text, float x, float y) {
		if (period > 0) {
			time = (time + FrameTimer.getFrameTime()) % (2 * period);
			// f rises from 0 to 1 over the first period and falls back over the second; e.g.
			// period 1000 and time 1500 give f = 0.5.
			float f = (time < period ? time : 2 * period - time) / (float) period;
			getPaint().setColor(Color.argb(blend(Color.alpha(from), Color.alpha(to), f), blend(Color.red(from), Color.red(to), f),
					blend(Color.green(from), Color.green(to), f), blend(Color.blue(from), Color.blue(to), f)));
		}
		super.drawAtPixels(canvas, text, x, y);
	}

	private static int blend(int a, int b, float f) {
		// For example, a = 0, b = 255 and f = 0.5 give 127.5, which rounds to 128.
		return Math.round(a + (b - a) * f);
	}
}

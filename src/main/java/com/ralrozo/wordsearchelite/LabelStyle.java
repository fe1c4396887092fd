package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;

/**
 * LabelStyle provides styling for text labels in the overlay.
 * 
 * It holds a background paint, a border paint and a text renderer.
 */
public class LabelStyle {
    TextRenderer label;
	/**
	 * Static, so every new LabelStyle resets the time shared by all instances to 0.
	 */
	static long lastShownTime;
	static boolean adScreenShown;
	Paint backgroundPaint = new Paint();
	Paint borderPaint;
	
	/**
	 * Constructor that initializes the label styling with hardcoded values.
	 * Sets the background color, text styling and border appearance, and
	 * resets the last shown time.
	 * 
	 * @param context The Android application context
	 */
	public LabelStyle(Context context) {
		backgroundPaint.setColor(Color.rgb(63, 72, 204));
		backgroundPaint.setAntiAlias(true);
		lastShownTime = 0;
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		// FILL_AND_STROKE fills the shape and also draws the stroke, so the shape grows by half
		// the stroke width on each side.
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The stroke width is scaled with the screen width, like the other sizes.
		borderPaint.setStrokeWidth(GraphicsUtil.scaleX(4f));
		label = new TextRenderer(context, "ariblk.TTF", 18f, Color.rgb(255, 255, 255), 2f, Color.rgb(0, 0, 0), 1);
	}
}

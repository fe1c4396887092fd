package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The look of what is drawn over every screen, the in-game toast (ToastMessage): a panel in the
 * background colour with a border, and the message in the text colour and font.
 */
public class ToastView {

	private static int background, textColor, border, borderWidth;
	private static boolean rounded;
	private static String fontName;
	private static TextRenderer text;
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void setTheme(int background, int textColor, int border, int borderWidth, boolean rounded, String fontName) {
		ToastView.background = background;
		ToastView.textColor = textColor;
		ToastView.border = border;
		ToastView.borderWidth = borderWidth;
		ToastView.rounded = rounded;
		ToastView.fontName = fontName;
	}

	public static void init(Context context) {
		text = new TextRenderer(context, fontName, 14, textColor, 0, 0, 1);
	}

	public static void draw(Canvas canvas) {
		if (text == null || !ToastMessage.isShowing()) return;
		String message = ToastMessage.message;
		text.setTextSize(14);
		float width = GraphicsUtil.toVirtualX(text.getTextWidth(message));
		if (width > 280) {
			text.setTextSize(14 * 280 / width);
			width = 280;
		}
		RectF panel = new RectF(GraphicsUtil.scaleX(160 - width / 2 - 10), GraphicsUtil.scaleY(400f),
				GraphicsUtil.scaleX(160 + width / 2 + 10), GraphicsUtil.scaleY(430f));
		float radius = rounded ? GraphicsUtil.scaleX(8f) : 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(background);
		canvas.drawRoundRect(panel, radius, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(GraphicsUtil.scaleX((float) borderWidth));
		paint.setColor(border);
		canvas.drawRoundRect(panel, radius, radius, paint);
		text.draw(canvas, message, 160, 420);
	}
}

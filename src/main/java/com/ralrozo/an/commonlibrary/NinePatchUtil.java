package com.ralrozo.an.commonlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * A panel stretched from a drawable: the drawable is cut in three by three, the corners keep
 * their size, the edges stretch along and the middle both ways.
 */
public class NinePatchUtil {

	private static final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public static synchronized Bitmap load(int res) {
		Bitmap b = bitmaps.get(res);
		if (b == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false;
			b = BitmapFactory.decodeResource(GraphicsUtil.context.getResources(), res, o);
			bitmaps.put(res, b);
		}
		return b;
	}

	/** The panel's left, top, width and height are in layout units. */
	public static void draw(Canvas canvas, int res, float left, float top, float width, float height) {
		Bitmap b = load(res);
		if (b == null) return;
		int w = b.getWidth(), h = b.getHeight();
		float l = GraphicsUtil.scaleX(left), t = GraphicsUtil.scaleY(top);
		float r = GraphicsUtil.scaleX(left + width), bottom = GraphicsUtil.scaleY(top + height);
		float cw = Math.min(GraphicsUtil.scaleX(w / 3f), (r - l) / 2), ch = Math.min(GraphicsUtil.scaleY(h / 3f), (bottom - t) / 2);
		int[] sx = { 0, w / 3, w - w / 3, w }, sy = { 0, h / 3, h - h / 3, h };
		float[] dx = { l, l + cw, r - cw, r }, dy = { t, t + ch, bottom - ch, bottom };
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				canvas.drawBitmap(b, new Rect(sx[i], sy[j], sx[i + 1], sy[j + 1]), new RectF(dx[i], dy[j], dx[i + 1], dy[j + 1]), paint);
	}
}

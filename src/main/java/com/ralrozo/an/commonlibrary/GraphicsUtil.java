package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * The screens are laid out on a 320x480 layout; loadScaled gives the screen size, and the scale
 * calls turn layout units into screen pixels (the toVirtual calls turn them back). Bitmaps are
 * loaded from resources by id, scaled to the size they are drawn at and cached.
 */
public class GraphicsUtil {

	private static final int VIRTUAL_WIDTH = 320;
	private static final int VIRTUAL_HEIGHT = 480;

	static Context context;
	private static int screenWidth = VIRTUAL_WIDTH, screenHeight = VIRTUAL_HEIGHT;
	private static float scaleX = 1f, scaleY = 1f;
	private static int missingImage;
	private static final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private static final Paint paint = new Paint();

	/**
	 * Sets the screen size the layout is scaled to. missingImage is drawn in place of a resource
	 * that can't be decoded; the last two arguments are kept for the callers' signature.
	 */
	public static void loadScaled(Context ctx, int width, int height, int missingImage, int unused, boolean unusedFlag) {
		context = ctx;
		screenWidth = width;
		screenHeight = height;
		scaleX = width / (float) VIRTUAL_WIDTH;
		scaleY = height / (float) VIRTUAL_HEIGHT;
		GraphicsUtil.missingImage = missingImage;
		bitmaps.clear();
	}

	public static int scaleX(int x) {
		return Math.round(x * scaleX);
	}

	public static float scaleX(float x) {
		return x * scaleX;
	}

	public static int scaleY(int y) {
		return Math.round(y * scaleY);
	}

	public static float scaleY(float y) {
		return y * scaleY;
	}

	public static float toVirtualX(float x) {
		return x / scaleX;
	}

	public static float toVirtualY(float y) {
		return y / scaleY;
	}

	public static int screenWidth() {
		return screenWidth;
	}

	public static int screenHeight() {
		return screenHeight;
	}

	public static int getVirtualWidth() {
		return VIRTUAL_WIDTH;
	}

	/** Loads the resource scaled to w x h layout units and keeps it for later draws. */
	public static void preloadImage(int res, float w, float h, boolean filter) {
		bitmap(res, w, h, filter);
	}

	/** The tint is applied when drawing, so the bitmap cached is the plain one. */
	public static void preloadTintedImage(int res, int w, int h, float r, float g, float b, float a, boolean filter) {
		bitmap(res, w, h, filter);
	}

	public static void unloadBitmap(int res) {
		synchronized (bitmaps) {
			bitmaps.remove(res);
		}
	}

	private static Bitmap bitmap(int res, float w, float h, boolean filter) {
		synchronized (bitmaps) {
			Bitmap b = bitmaps.get(res);
			if (b == null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inScaled = false;
				Bitmap src = res == 0 ? null : BitmapFactory.decodeResource(context.getResources(), res, o);
				if (src == null && missingImage != 0) src = BitmapFactory.decodeResource(context.getResources(), missingImage, o);
				if (src == null) return null;
				b = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(scaleX(w))), Math.max(1, Math.round(scaleY(h))), filter);
				bitmaps.put(res, b);
			}
			return b;
		}
	}

	/** Draws the resource with its top-left corner at x, y; all in layout units. */
	public static void drawImage(Canvas canvas, int res, float x, float y, float w, float h, boolean filter) {
		drawImageRegion(canvas, res, x, y, w, h, 0, 0, 1, 1, filter);
	}

	public static void drawImageCentered(Canvas canvas, int res, float cx, float cy, float w, float h, boolean filter) {
		drawImageRegion(canvas, res, cx - w / 2, cy - h / 2, w, h, 0, 0, 1, 1, filter);
	}

	/** Draws the part u1..u2 x v1..v2 (fractions of the image) of the resource into x, y, w, h. */
	public static void drawImageRegion(Canvas canvas, int res, float x, float y, float w, float h,
			float u1, float v1, float u2, float v2, boolean filter) {
		drawImageRegion(canvas, res, x, y, w, h, u1, v1, u2, v2, filter, 255);
	}

	/** The same, drawn with the alpha (0 to 255). */
	public static void drawImageRegion(Canvas canvas, int res, float x, float y, float w, float h,
			float u1, float v1, float u2, float v2, boolean filter, int alpha) {
		if (u1 == u2 || v1 == v2) return;
		draw(canvas, bitmap(res, w / Math.abs(u2 - u1), h / Math.abs(v2 - v1), filter), x, y, w, h, u1, v1, u2, v2, filter, null, alpha);
	}

	/** The colour channels and alpha of the image are multiplied by r, g, b and a (0 to 1). */
	public static void drawTintedImageCentered(Canvas canvas, int res, float cx, float cy, int w, int h,
			float r, float g, float b, float a, boolean filter) {
		ColorMatrix m = new ColorMatrix();
		m.setScale(r, g, b, a);
		draw(canvas, bitmap(res, w, h, filter), cx - w / 2f, cy - h / 2f, w, h, 0, 0, 1, 1, filter,
				new ColorMatrixColorFilter(m), 255);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, int w, int h, boolean filter) {
		draw(canvas, bitmap, x, y, w, h, 0, 0, 1, 1, filter, null, 255);
	}

	public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap, float cx, float cy, float w, float h, boolean filter) {
		draw(canvas, bitmap, cx - w / 2, cy - h / 2, w, h, 0, 0, 1, 1, filter, null, 255);
	}

	private static synchronized void draw(Canvas canvas, Bitmap b, float x, float y, float w, float h,
			float u1, float v1, float u2, float v2, boolean filter, ColorMatrixColorFilter tint, int alpha) {
		if (b == null) return;
		Rect src = new Rect(Math.round(u1 * b.getWidth()), Math.round(v1 * b.getHeight()),
				Math.round(u2 * b.getWidth()), Math.round(v2 * b.getHeight()));
		paint.setFilterBitmap(filter);
		paint.setColorFilter(tint);
		paint.setAlpha(alpha);
		canvas.drawBitmap(b, src, new RectF(scaleX(x), scaleY(y), scaleX(x + w), scaleY(y + h)), paint);
	}
}

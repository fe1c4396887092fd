package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.ui.FrameTimer;

/**
 * A panel that opens by growing from its centre, and the flight of one sprite (a level-up star).
 * Times come from FrameTimer, so each instance animates one thing.
 */
public class AnimatedPanel {

	/** Set by close(); the next layout opens the panel again. */
	public boolean done;
	private float time;

	public AnimatedPanel(Context context) {
	}

	/** The panel's rectangle, in layout units, ms into its opening. */
	public RectF layout(int x, int y, int width, int height, int ms) {
		done = false;
		time = Math.min(ms, time + FrameTimer.getFrameTime());
		float t = ms > 0 ? time / ms : 1f;
		float s = 1 - (1 - t) * (1 - t);
		float cx = x + width / 2f, cy = y + height / 2f;
		return new RectF(cx - width * s / 2, cy - height * s / 2, cx + width * s / 2, cy + height * s / 2);
	}

	public void close() {
		done = true;
		time = 0;
	}

	/**
	 * Flies the sprite from (x1, y1) to (x2, y2), its centre, in moveMs while it grows from
	 * startWidth x startHeight to size x size, then fades it out in fadeMs, and starts again. It
	 * shows the frames of the image, a strip of equal cells side by side, in turn.
	 */
	public void draw(Canvas canvas, int res, int startWidth, int startHeight, int x1, int y1, int x2, int y2,
			int size, int moveMs, int fadeMs, int frames) {
		time += FrameTimer.getFrameTime();
		if (time >= moveMs + fadeMs) time = 0;
		float t = Math.min(1f, time / moveMs);
		float x = x1 + (x2 - x1) * t, y = y1 + (y2 - y1) * t;
		float w = startWidth + (size - startWidth) * t, h = startHeight + (size - startHeight) * t;
		int alpha = time <= moveMs ? 255 : Math.round(255 * (moveMs + fadeMs - time) / fadeMs);
		int frame = (int) (time / 100) % frames;
		GraphicsUtil.drawImageRegion(canvas, res, x - w / 2, y - h / 2, w, h, frame / (float) frames, 0,
				(frame + 1) / (float) frames, 1, true, alpha);
	}
}

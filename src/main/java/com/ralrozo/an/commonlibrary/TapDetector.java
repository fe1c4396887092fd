package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Reports single taps (not drags) among the touch events it is given. */
public class TapDetector {

	public interface TapListener {
		void onTap(MotionEvent e);
	}

	private final GestureDetector detector;

	public TapDetector(Context context, final TapListener listener) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				listener.onTap(e);
				return true;
			}
		}, new Handler(Looper.getMainLooper()));
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}

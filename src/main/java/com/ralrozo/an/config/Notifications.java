package com.ralrozo.an.config;

import android.os.Handler;
import android.os.Looper;

import com.ralrozo.an.commonlibrary.ToastMessage;

import java.util.ArrayDeque;

/**
 * The in-game notifications (achievements, totals): each shows in the toast for SHOW_MS, one after
 * the other in the order they came.
 */
public class Notifications {

	private static final int SHOW_MS = 2000;
	private static Notifications instance;
	private final ArrayDeque<String> queue = new ArrayDeque<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized Notifications getInstance() {
		if (instance == null) instance = new Notifications();
		return instance;
	}

	/** Queues text; an empty queue starts showing after delayMs. unused: every caller passes false. */
	public synchronized void show(String text, boolean unused, int delayMs) {
		queue.addLast(text);
		if (queue.size() == 1) handler.postDelayed(this::showNext, delayMs);
	}

	/** A label and its number, such as a total. */
	public void show(String label, long value) {
		show(label + ": " + value, false, 0);
	}

	private synchronized void showNext() {
		ToastMessage.show(queue.peekFirst(), SHOW_MS);
		handler.postDelayed(() -> {
			synchronized (this) {
				queue.pollFirst();
				if (!queue.isEmpty()) showNext();
			}
		}, SHOW_MS);
	}
}

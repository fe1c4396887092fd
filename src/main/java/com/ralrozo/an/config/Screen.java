package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A screen that GameSurfaceView draws and hands the touches to: the menus (MainView) or the puzzle
 * (PuzzleScreen). The calls a screen does not need do nothing.
 */
public abstract class Screen {
	public abstract void draw(Canvas canvas);

	public abstract void onTouchEvent(MotionEvent event);

	/** Runs when GameSurfaceView switches to this screen, before onAttach. */
	public void loadAssets() {
	}

	public void onAttach(Context context) {
	}

	public void onBackPressed() {
	}

	public void pause() {
	}

	public void resume() {
	}
}

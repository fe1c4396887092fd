package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/** A screen of the game, as MainView overrides it. */
public abstract class BaseScreen {
	public abstract void draw(Canvas canvas);

	public abstract void onTouchEvent(MotionEvent event);

	public abstract void loadAssets();

	public abstract void onBackPressed();

	public abstract void onAttach(Context context);
}

package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.ui.SpriteButton;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * MainView's states 7 (the level won, with its stars and score) and 8 (the totals of all packs),
 * opened from the options and each with a button back to them.
 */
public class ResultScreen {

	private SpriteButton continueButton;

	/** The continue button. */
	public void loadInfo(BufferedReader reader, Context context) throws IOException {
		continueButton = MenuScreen.button(context, reader, () -> MainView.changeScreen(6));
	}

	/** Its button loads its image as it is drawn. */
	public void loadAssets() {
	}

	public void drawWin(Canvas canvas) {
		Config.Level level = Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()];
		Config.Panel.frame(canvas);
		Config.menuText.draw(canvas, "Well done!", 160, 124);
		Config.drawStars(canvas, level.stars, 160, 150);
		Config.smallText.draw(canvas, "Score " + level.score, 160, 200);
		continueButton.draw(canvas);
	}

	public void drawResult(Canvas canvas) {
		canvas.drawColor(Color.rgb(13, 71, 161));
		Config.Panel.frame(canvas);
		Config.menuText.draw(canvas, "Your progress", 160, 124);
		Config.smallText.draw(canvas, "Levels completed: " + Config.getLevelCount(), 160, 170);
		Config.smallText.draw(canvas, "Stars: " + Config.getTotalStars(), 160, 195);
		Config.smallText.draw(canvas, "Total score: " + Config.getScore(), 160, 220);
		Config.smallText.draw(canvas, "Best level: " + Config.getBestScore(), 160, 245);
		continueButton.draw(canvas);
	}

	/** The screen has no drag or gesture; its button takes the touches through handleTouch. */
	public void onTouch(MotionEvent event) {
	}

	public void handleTouch(int x, int y, int action) {
		continueButton.onTouch(x, y, action);
	}
}

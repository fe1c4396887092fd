package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.game.LevelResult;
import com.ralrozo.an.social.RateHelper;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer.AnimationType;
import com.ralrozo.an.ui.ImageRegion;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * MainView's state 4, the menu after a level: how it ended, the level's stars and score, and
 * buttons for the next level, the level board, the main menu (through the menu overlay), the
 * help page and, signed in, asking friends for lives (state 14). Back closes an open dialog, the
 * more-games page, the help or the credits first.
 */
public class MenuScreen {

	private static boolean dialogOpen;
	public static boolean moreGamesOpen;
	public static boolean helpOpen;
	public static boolean creditsOpen;
	private SpriteButton[] buttons;
	private SpriteButton askButton;

	private static final String[] HELP = { "Find the words of the list", "in the grid of letters.",
			"Drag across a word to mark it:", "words run in straight lines,", "across, down or diagonal.",
			"Find them all before the time", "runs out. Faster finds score more.", "Tap anywhere to close." };

	/** next; levels; main menu; help; ask for lives (signed in) buttons. */
	public void loadInfo(BufferedReader reader, Context context) throws IOException {
		buttons = new SpriteButton[] { button(context, reader, this::nextLevel), button(context, reader, () -> {
			MainView.changeScreen(1);
			Config.setPageState(1);
			Config.displayState = 2;
		}), button(context, reader, () -> Config.menuOverlayEnabled = true), button(context, reader, () -> helpOpen = true) };
		askButton = button(context, reader, () -> MainView.changeScreen(14));
	}

	static SpriteButton button(Context context, BufferedReader reader, Runnable action) throws IOException {
		ImageRegion region = InfoReader.region(reader, context);
		SpriteButton button = new SpriteButton(context, region.resId, 0);
		button.setBounds(region.x, region.y, region.width, region.height);
		button.setAnimation(AnimationType.ZOOM_IN);
		button.setClickListener(b -> action.run());
		return button;
	}

	/** The level after the current one, when it is open, starts in the puzzle. */
	private void nextLevel() {
		int next = Config.getCurrentLevel() + 1;
		if (next < Config.packs[Config.getCurrentPack()].levels.length && Config.isLevelOpen(Config.getCurrentPack(), next)) {
			Config.setLastLevel(next);
			Config.saveState();
			MainView.setMode(2);
			MainView.changeScreen(3);
		}
	}

	/** Its buttons load their images as they are drawn. */
	public void loadAssets() {
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(Color.rgb(13, 71, 161));
		Config.Level level = Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()];
		if (helpOpen) {
			Config.menuText.draw(canvas, "How to play", 160, 100);
			for (int i = 0; i < HELP.length; i++) Config.smallText.draw(canvas, HELP[i], 160, 150 + 28 * i);
			return;
		}
		Config.menuText.draw(canvas, LevelResult.result == 2 ? "TIME UP" : "LEVEL COMPLETED", 160, 90);
		Config.smallText.draw(canvas, Config.packs[Config.getCurrentPack()].packName + ", " + Config.levelLabel + " "
				+ (Config.getCurrentLevel() + 1), 160, 120);
		Config.drawStars(canvas, level.stars, 160, 135);
		Config.smallText.draw(canvas, "Score " + level.score + "   Total " + Config.getScore(), 160, 180);
		for (SpriteButton button : buttons) button.draw(canvas);
		if (RateHelper.isLoggedIn()) askButton.draw(canvas);
	}

	/** The menu has no drag or gesture; its buttons take the touches through handleTouch. */
	public void onTouch(MotionEvent event) {
	}

	/** The menu has no list. */
	public void onListTap(int x, int y) {
	}

	/** A release closes the help page; otherwise the buttons take the touch. */
	public void handleTouch(int x, int y, int action) {
		if (helpOpen) {
			if (action == 5) {
				helpOpen = false;
			}
			return;
		}
		for (SpriteButton button : buttons) button.onTouch(x, y, action);
		if (RateHelper.isLoggedIn()) askButton.onTouch(x, y, action);
	}

	public void closeMoreGames() {
		moreGamesOpen = false;
	}

	public static boolean isDialogOpen() {
		return dialogOpen;
	}

	public static void setDialogOpen(boolean open) {
		dialogOpen = open;
	}
}

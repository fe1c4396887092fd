/*
 * Drives the end-of-level sequence and the letter animations around it. animateRowsIn reveals the
 * grid letters row by row and clears CountdownTimer.restarted when the reveal ends. Its final call
 * to prepareReveal points the indices at the last cell, so animateRowsOut can remove the letters
 * in reverse. When that removal reaches the first row, resetLevel sets done and later frames draw
 * the result panel instead. A touch that arrives while animating and showingPublishPanel are both
 * false records the level's stars and score, saves state, prepares story texts in the shared
 * preferences and flips showingPublishPanel, so later frames draw the word-list board.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.ImageRegion;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.social.RateHelper;

/**
 * LevelTransition animates the grid letters in at a level's start and out at
 * its end, and then shows the level result panel.
 */
public class LevelTransition {
    /**
     * Shared across calls: milestoneCount and levelMilestoneCount each reset it before counting.
     */
    static int solvedCount;
    public static boolean fbPublished;

	/**
	 * Reveal position: currentRow counts the rows drawn in full, revealRow is the row drawn
	 * partially and colIndex is its last drawn column; rows run up to PuzzleView.gridWidth and
	 * columns up to PuzzleView.gridHeight.
	 */
	int colIndex;
	int currentRow;
	int revealRow;

	Paint smallTextPaint;
	Paint textPaint;
	float slideOffset;
	String caption = "";
	String storyTitle = "";
	String description = "";
	String imageUrl = "";

	/**
	 * False while letters are being removed; resetLevel sets it, which switches animateRowsOut
	 * from removing letters to drawing the result panel.
	 */
	boolean done;
	int stepCount;
	long startTime;

	/**
	 * Static and shared: it is cleared when the reveal finishes and when the result panel's stamp
	 * and prompt stop moving, CountdownTimer sets it when time runs out, and handleTouch does its
	 * bookkeeping only while it is false.
	 */
	static boolean animating;
	/**
	 * Set by the first accepted touch on the result panel; after that, drawResultPanel shows the
	 * word-list board and handleTouch skips the level bookkeeping.
	 */
	static boolean showingPublishPanel;
	PuzzleView puzzle;

	TextRenderer textRenderer;
	StampAnimation stampAnimation;
	float scrollX;
	boolean playCloseSound;

	WordListPanel wordListPanel;

	ImageRegion stampLayout;
	ImageRegion stampSmallLayout;

	/**
     * Initializes the overlay screen with fonts, paints, and layout
     * components.
     * <p>
     * Sets up text styling, animation states, and creates the word list panel
     * and stamp animation components.
     * </p>
	 * @param context The application context for accessing resources
	 * @param puzzle Reference to the main PuzzleView for data access
     */
	public LevelTransition(Context context, PuzzleView puzzle) {
		textPaint = new Paint();
		AssetManager mgr = context.getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "Nunito-Bold.ttf");
		textPaint.setTypeface(tf);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(GraphicsUtil.scaleX(32.0f));
		textPaint.setColor(Color.rgb(200, 33, 35));
		textPaint.setShadowLayer(GraphicsUtil.scaleX(1.0f),
				GraphicsUtil.scaleX(1.0f), GraphicsUtil.scaleY(1.0f), Color.BLACK);

		smallTextPaint = new Paint();
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setTextSize(GraphicsUtil.scaleX(18.0f));
		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		smallTextPaint.setColor(Color.rgb(200, 33, 35));
		smallTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		smallTextPaint.setShadowLayer(GraphicsUtil.scaleX(1.0f),
				GraphicsUtil.scaleX(1.0f), GraphicsUtil.scaleY(1.0f), Color.BLACK);
		// Arms the close sound for the first animateRowsOut frame and clears the static flags,
		// which keep their values across instances.
		playCloseSound = true;
		animating = false;
		showingPublishPanel = false;

		wordListPanel = new WordListPanel(context);
		stampAnimation = new StampAnimation(context);
		stampLayout = new ImageRegion();
		stampSmallLayout = new ImageRegion();
		initStampLayouts();
		this.puzzle = puzzle;
		fbPublished = false;
	}

	/**
	 * Setting done to true makes animateRowsOut draw the result panel from the next frame on. The
	 * completion sound and stamp animation start only if at least one second remains; otherwise
	 * only the prompt scrolls in.
	 */
	public void resetLevel() {
		stepCount = 0;
		startTime = 0;
		done = true;
		if(CountdownTimer.getRemainingSeconds() >= 1){
		SoundPlayer.play(R.raw.levelcompleted_sud, 2);
		stampAnimation.start(stampLayout);
		} else {
		stampAnimation.leaving = true;
		stampAnimation.scroller.startScroll(320, 0, -160, 0, 500);
		}
		paused = false;
		slideOffset = 320f;
		scrollX = 320f;
	}

	boolean transitionDone;

	/**
	 * Places the stamp at virtual position (160, 220) with a width of 216; the small layout copies
	 * the same box.
	 */
	private void initStampLayouts() {
		slideOffset = 320f;
		paused = false;
		stampLayout.resId = R.drawable.g_levelcompleted_stamp_hd;
		stampLayout.x = 160;
		stampLayout.y = 220;
		stampLayout.width = 216;

		// The height converts the width to pixels on the X scale and then back to virtual Y units,
		// so the stamp covers as many pixels vertically as horizontally whatever the screen's
		// aspect ratio.
		float stampHeightPx = GraphicsUtil.scaleX(stampLayout.width);
		float stampHeightSD = GraphicsUtil.toVirtualY(stampHeightPx);

		stampLayout.height = Math.round(stampHeightSD);
		stampSmallLayout.x = stampLayout.x;
		stampSmallLayout.y = stampLayout.y;
		stampSmallLayout.width = stampLayout.width;
		stampSmallLayout.height = stampLayout.height;
	}

	/**
	 * Resets the word-list panel and sets animating, so handleTouch ignores touches until an
	 * animation clears the flag.
	 */
	public void showOverlay() {
		wordListPanel.reset();

		transitionDone = false;
		animating = true;
	}

	/**
	 * Starts the reveal at the first row and column for animateRowsIn and plays the start sound.
	 */
	public void startGame() {
		currentRow = 0;
		revealRow = 0;
		colIndex = 0;
		SoundPlayer.play(R.raw.gamestart_sud, 2);
	}

	/**
	 * Points every index at the last cell and clears done, so the next animateRowsOut starts
	 * removing letters from the end and plays the close sound once.
	 */
	public void prepareReveal() {
		currentRow = PuzzleView.gridWidth - 1;
		revealRow = PuzzleView.gridWidth - 1;
		colIndex = PuzzleView.gridHeight - 1;
		done = false;
		playCloseSound = true;
	}

	boolean paused;

	public void animateRowsIn(Canvas canvas, LetterCell[][] cells,
			TextRenderer tr, float colWidth, float rowHeight, float offsetX,
			float offsetY) {
		int i, j;
		float tx = 0, ty;

		tx = offsetX;
		ty = offsetY;

		// Every row before currentRow is drawn in full, moving colWidth right per letter and
		// rowHeight down per row.
		for (i = 0; i < currentRow; i++) {
			for (j = 0; j < PuzzleView.gridHeight; j++) {
				float letterX = tx + colWidth / 2;
				float letterY = ty;
				tr.drawAtPixels(canvas, "" + cells[i][j].letter,
						letterX, letterY);
				tx += colWidth;
			}
			tx = offsetX;
			ty += rowHeight;
		}

		tx = offsetX;

		// The row in progress shows columns 0 to colIndex; the step added afterwards may carry
		// colIndex past the last column, which the check below turns into a row advance before the
		// next draw.
		if (revealRow < PuzzleView.gridWidth && currentRow < PuzzleView.gridWidth) {
			for (j = 0; j <= colIndex; j++) {
				float letterX = tx + colWidth / 2;
				float letterY = ty;
				tr.drawAtPixels(canvas, "" + cells[revealRow][j].letter,
						letterX, letterY);
				tx += colWidth;
			}
			// larger grids advance more columns per frame
			float topStep = 15f;
			if (PuzzleView.gridWidth >= 15) {
				topStep = 7f;
			} else if (PuzzleView.gridWidth >= 14) {
				topStep = 8f;
			} else if (PuzzleView.gridWidth >= 13) {
				topStep = 10f;
			} else if (PuzzleView.gridWidth >= 12) {
				topStep = 12f;
			} else if (PuzzleView.gridWidth >= 11) {
				topStep = 13f;
			}
			// Columns per frame are the frame time divided by topStep, rounded, with a minimum of
			// 1. Example: gridWidth 12 gives topStep 12, so a frame time of 36 advances 3 columns,
			// while a frame time of 5 rounds to 0 and is raised to 1.
			int step = Math.round(FrameTimer.getFrameTime() / topStep);
			if (step < 1) {
				step = 1;
			}
			colIndex += step;
		}

		// A finished row moves both row counters on. When currentRow reaches gridWidth,
		// prepareReveal sets the indices to the last cell, which also meets the end test below.
		if (colIndex >= PuzzleView.gridHeight) {
			currentRow++;
			revealRow++;
			colIndex = 0;

			if (currentRow == PuzzleView.gridWidth) {
				prepareReveal();
			}
		}

		// An overshoot past the last row is clamped to the same end state.
		if (currentRow > PuzzleView.gridWidth) {
			revealRow = 0;
			currentRow = PuzzleView.gridWidth;
			prepareReveal();
		}

		// The reveal ends at the last cell. CountdownTimer.restarted is cleared there only when
		// PuzzleView.popupReady is false, so the countdown stays held while the word popup is
		// pending.
		if (currentRow >= PuzzleView.gridWidth - 1 && colIndex >= PuzzleView.gridHeight - 1) {
			animating = false;
			if(PuzzleView.popupReady == false){
			CountdownTimer.restarted = false;
			}
		} else {
			animating = true;
		}
	}

	public void animateRowsOut(Canvas canvas, LetterCell[][] cells,
			TextRenderer tr, float cellWidth, float cellHeight,
			float offsetX, float offsetY) {
		int i, j;
		float tx = 0, ty;

		// Plays once per removal, on the first frame after prepareReveal re-armed the sound.
		if (playCloseSound) {
			SoundPlayer.play(R.raw.gameclose_sud, 2);
			playCloseSound = false;
		}

		if (!done) {
			// Highlights are cleared so found-word marks do not stay over letters that are being
			// removed.
			if (!PuzzleView.highlights.isEmpty()) {
				PuzzleView.highlights.clear();
			}
			tx = offsetX;
			ty = offsetY;

			for (i = 0; i < currentRow; i++) {
				for (j = 0; j < PuzzleView.gridHeight; j++) {
					float letterX = tx + cellWidth / 2;
					float letterY = ty;
					tr.drawAtPixels(canvas, "" + cells[i][j].letter,
							letterX, letterY);
					tx += cellWidth;
				}
				tx = offsetX;
				ty += cellHeight;
			}

			tx = offsetX;

			if (revealRow < PuzzleView.gridWidth && revealRow >= 0) {
				for (j = 0; j <= colIndex; j++) {
					float letterX = tx + cellWidth / 2;
					float letterY = ty;
					tr.drawAtPixels(canvas, "" + cells[revealRow][j].letter,
							letterX, letterY);
					tx += cellWidth;
				}
				// larger grids remove more columns per frame
				float topStep2 = 15f;
				if (PuzzleView.gridWidth >= 15) {
					topStep2 = 8f;
				} else if (PuzzleView.gridWidth >= 14) {
					topStep2 = 9f;
				} else if (PuzzleView.gridWidth >= 13) {
					topStep2 = 11f;
				} else if (PuzzleView.gridWidth >= 12) {
					topStep2 = 12f;
				} else if (PuzzleView.gridWidth >= 11) {
					topStep2 = 13f;
				}

				// Same per-frame step as in animateRowsIn, but the widths 13 to 15 use larger
				// divisors and so remove fewer columns per frame; for example, gridWidth 15 with a
				// frame time of 32 removes 32/8 = 4 columns.
				int step = Math.round(FrameTimer.getFrameTime() / topStep2);
				if (step < 1) {
					step = 1;
				}
				colIndex -= step;
			}

			// When the row in progress is emptied, both counters step back a row and restart at
			// its last column. Reaching row 0 calls resetLevel, which sets done so the next frame
			// draws the result panel.
			if (colIndex < 0) {
				currentRow--;
				revealRow--;
				colIndex = PuzzleView.gridHeight - 1;
				if (currentRow == 0) {
					resetLevel();
				}
			}

			// Keeps the indices at zero if a step goes past the first row.
			if (currentRow < 0) {
				revealRow = 0;
				currentRow = 0;
			}
			animating = true;
		} else {
			transitionDone = false;
			// The panel title follows the timer: 1 second or more left shows the completed title,
			// and 0 shows the failed title.
			if(CountdownTimer.getRemainingSeconds() >= 1){
				drawResultPanel(canvas, "LEVEL COMPLETED");
			}else{
				drawResultPanel(canvas, "LEVEL FAILED");
			}
		}
	}

	/**
	 * Two phases. Until the first touch, the stamp and the sliding prompt text are shown. After it,
	 * the word-list board is shown.
	 */
	public void drawResultPanel(Canvas canvas, String prompt) {
		if (!showingPublishPanel) {
			if (CountdownTimer.getRemainingSeconds() >= 1) {
				stampAnimation.draw(canvas);
			}

			// The prompt's x follows the stamp's scroller while it runs and otherwise keeps its
			// last value, which resetLevel sets to 320; after a failure, resetLevel scrolls it
			// from 320 to 160 over a duration of 500.
			if (stampAnimation.scroller.computeScrollOffset()) {
				scrollX = stampAnimation.scroller.getCurrX();
			}

			float yPos = 480 * 0.75f;
			textRenderer.draw(canvas, prompt, 160, 100);
			textRenderer.draw(canvas, Config.promptText + "...", scrollX,
					yPos);

			// Keeps animating true, so handleTouch ignores touches, until the stamp is leaving and
			// its scroller has stopped.
			animating = !stampAnimation.leaving
					|| stampAnimation.scroller.computeScrollOffset();
		} else {
			if (wordListPanel.panelOpen) {
				wordListPanel.drawNote(canvas, 134);
			}

			wordListPanel.drawBoardAnimation(canvas, 35f, 265f);
			if (wordListPanel.boardExpanded) {
				wordListPanel.drawWordList(canvas);
				wordListPanel.drawPlayButton(canvas);
			}

			// transitionDone becomes true once the note has moved below y 134 or needsSnap is set.
			transitionDone = wordListPanel.noteY > 134
					|| wordListPanel.needsSnap;
		}
	}

	public boolean handleTouch(MotionEvent event) {
		// Setting showingPublishPanel first makes this block run once per panel; later touches
		// only reach the word-list panel.
		if (!animating && !showingPublishPanel) {
				showingPublishPanel = true;
				Config.setLastLevel(Config.getCurrentLevel());
				PostPromptDialog.lastPromptTime = Config.getScore();
				// A completed level keeps its best stars and score and counts one more solve: three
				// stars with two thirds of the time left, two with a third, else one.
				if (CountdownTimer.getRemainingSeconds() >= 1) {
					Config.Level level = Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()];
					level.solved++;
					// Example with a timeLimit of 90: 50 seconds left gives 1 + 150/90 = 2 stars
					// in integer division, 60 left gives 1 + 180/90 = 3, and 20 left gives 1 +
					// 60/90 = 1.
					level.stars = Math.max(level.stars, Math.min(3, 1 + 3 * CountdownTimer.getRemainingSeconds() / LevelWords.timeLimit));
					level.score = Math.max(level.score, ScoreTracker.targetScore);
				}
				Config.saveState();
				puzzle.checkPackProgress();
				PuzzleView.saveDifficultyProgress();
				// preparePublish runs before the story texts below are read, so a milestone it
				// commits to the preferences is picked up on this same touch.
				preparePublish();

				if (RateHelper.isLoggedIn()){
				boolean fbStoryPosted = PuzzleView.prefs.getBoolean(
						"igt_fbpublish_story_first_manual", false);

			// The first logged-in completion uses the Config first-story texts, with the caption's
			// placeholder replaced by the current level, and records that this happened. Later
			// completions use the stored story texts when a type is set, choosing the image by
			// type 2, 3 or 1; with no type set, they build a generic text from the level count and
			// score.
			if (!fbStoryPosted) {
					storyTitle = Config.firstStoryTitle;
					caption = Config.firstStoryCaption;
					caption = caption.replace("999",
							"" + Config.getCurrentLevel());
					description = Config.firstStoryDescription;

					imageUrl = "https://cdn.example/apps/android/miscimages/wselite_icon_200x200.png";

					PuzzleView.editor.putBoolean(
								"igt_fbpublish_story_first_manual", true);
					PuzzleView.editor.commit();

			} else {
						int storyTypevalue = PuzzleView.prefs.getInt(
								"igt_fbpublish_type", 0);
					if (storyTypevalue != 0) {
							storyTitle = PuzzleView.prefs.getString(
								"igt_fbpublish_story", "New MileStone Achieved");
							description = PuzzleView.prefs
								.getString("igt_fbpublish_description",
										"New MileStone Achieved");
							caption = PuzzleView.prefs.getString(
								"igt_fbpublish_caption", "Word Search Elite");
							storyTypevalue = PuzzleView.prefs.getInt(
								"igt_fbpublish_type", 0);

						if (storyTypevalue == 2) {
								imageUrl = "https://cdn.example/fb/games/comm/wordsearchelite/wse_scr.jpg";

						} else if (storyTypevalue == 3) {
								imageUrl = "https://cdn.example/apps/android/miscimages/wselite_icon_200x200.png";

						} else if (storyTypevalue == 1) {
								imageUrl = "https://cdn.example/fb/games/comm/wordsearchelite/wse_ach.jpg";
						}
				} else {
						storyTitle = "Friends.. Try Word Search Elite, Its fun and addictive...";
						description = "Completed "
							+ Config.getLevelCount()
							+ " levels and achieved "
							+ Config.getScore()
							+ " score";
						imageUrl = "https://cdn.example/fb/games/comm/wordsearchelite/wse_def.jpg";
						caption = "Tap to challenge me";
					}
				}
			}
				// A separate auto-post record. The first time, it stores the current time and sets
				// its flag. After that, once 60*60*72*1000 = 259,200,000 ms (72 hours) have passed
				// since the stored time, it sets the stored type to 0 and stores the time again.
				if (RateHelper.isLoggedIn()
						&& !PuzzleView.prefs.getBoolean(
								"igt_fbpublish_story_first", false)) {
					String storyTitleFirst = Config.firstStoryTitle;
					String captionFirst = Config.firstStoryCaption;
					captionFirst = captionFirst.replace("999",
							"" + Config.getCurrentLevel());
					String descriptionFirst = Config.firstStoryDescription;

					PuzzleView.editor.putLong("igt_fbautopublishTime",
							System.currentTimeMillis());
					PuzzleView.editor.putBoolean("igt_fbpublish_story_first",true);
					PuzzleView.editor.commit();
				System.out.println(">>000111Story posting for first story:Title--- "
								+ storyTitleFirst
								+ "  ----desc :" + captionFirst);

				} else if (System.currentTimeMillis()
						- PuzzleView.prefs.getLong(
								"igt_fbautopublishTime", 0L) >= (60 * 60 * 72 * 1000) && RateHelper.isLoggedIn() ) {
					int storyType = PuzzleView.prefs
							.getInt("igt_fbpublish_type",0);

					if (storyType != 0) {
						String storyStoryDyn = PuzzleView.prefs.getString(
								"igt_fbpublish_story", "New MileStone Achieved");
						String descriptionAuto = PuzzleView.prefs.getString(
								"igt_fbpublish_description",
								"New MileStone Achieved");
						String captionAuto = PuzzleView.prefs.getString(
								"igt_fbpublish_caption", "Word Search Elite");

						PuzzleView.editor
								.putInt("igt_fbpublish_type", 0);
						storyType = PuzzleView.prefs
								.getInt("igt_fbpublish_type", 0);

					} else {
						String description2 = "Completed "
								+ Config.getLevelCount()
								+ " levels and achieved "
								+ Config.getScore() + " score";

						PuzzleView.editor
								.putInt("igt_fbpublish_type", 0);
					}

					PuzzleView.editor.putLong("igt_fbautopublishTime",
							System.currentTimeMillis());
					PuzzleView.editor.commit();
				}
				// A pending manual-post flag is consumed once: helpShown shows the post prompt and
				// the flag is cleared.
				if (PuzzleView.prefs.getBoolean(
						"igt_ManualPost", false)) {
					GameSurfaceView.helpShown = true;

					PuzzleView.editor.putBoolean(
							"igt_ManualPost", false);
					PuzzleView.editor.commit();
				}

				// save progress and reschedule reminders
				GameSurfaceView.saveProgress();
				Context playContext = wordListPanel.playButton.context;
				GameSurfaceView.scheduleReminders(playContext);
		}

		// Touches reach the word-list panel only after its board has expanded; every touch is
		// reported as handled.
		if (wordListPanel.boardExpanded) {
			wordListPanel.onTouchEvent(event);
		}

		RateAlert.shouldShowRate();

		return true;
	}

	/**
	 * Writes milestone story texts to the preferences unless the stored type is 1. A total of
	 * starred levels that is a positive multiple of 10 writes type 2, with the level count and
	 * score placed into the template. Otherwise, a current-pack count that levelMilestoneCount
	 * accepts writes type 3, prefixed with the pack name. Example: 30 starred levels overall
	 * writes type 2; 23 overall with 15 in the current pack writes type 3.
	 */
	public void preparePublish() {
		int dynType = PuzzleView.prefs.getInt(
				"igt_fbpublish_type", 0);
		if(dynType != 1){
		int milestoneValue = milestoneCount();
		if (milestoneValue > 0 && !fbPublished) {
			String storyTitleTemplate = Config.milestoneStory;
			String descriptionTemplate = Config.milestoneDescription;

			descriptionTemplate = descriptionTemplate.replace("99",
					"" + Config.getLevelCount());
			descriptionTemplate = descriptionTemplate.replace("10000",
					"" + Config.getScore());
			PuzzleView.editor.putString("igt_fbpublish_story",
					storyTitleTemplate);
			PuzzleView.editor.putString("igt_fbpublish_description",
					descriptionTemplate);
			PuzzleView.editor.putString("igt_fbpublish_caption",
					Config.milestoneCaption);
			PuzzleView.editor.putInt("igt_fbpublish_type", 2);
			PuzzleView.editor.commit();
		} else {
			milestoneValue = levelMilestoneCount();
			if (milestoneValue > 0 && fbPublished) {
				String storyTitleTemplate = Config.levelStory;
				String captionTemplate = Config.levelDescription;
				captionTemplate = Config.packs[Config
						.getCurrentPack()].packName
						+ ": " + captionTemplate;
				captionTemplate = captionTemplate.replace("99",
						"" + milestoneValue)
						+ " " + Config.levelSuffix + "";
				PuzzleView.editor.putString("igt_fbpublish_story",
						storyTitleTemplate);
				PuzzleView.editor.putString("igt_fbpublish_description",
						captionTemplate);
				PuzzleView.editor.putString("igt_fbpublish_caption",
						"Word Search Elite");

				PuzzleView.editor.putInt("igt_fbpublish_type", 3);
				PuzzleView.editor.commit();

			}

		}
	}
	}

	/**
	 * Counts the levels with at least one star across all packs. A count divisible by 10 is
	 * returned and clears fbPublished, so preparePublish's !fbPublished test passes. Any other
	 * count returns -500, and a count of 0 returns 0, which preparePublish's > 0 test rejects.
	 */
	static public int milestoneCount() {
		int milestone = 0;
		solvedCount = 0;
		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if ((Config.packs[i].levels[j].stars >= 1)) {
					solvedCount++;
				}
			}
		}
		milestone = solvedCount;
		if ((solvedCount % 10 == 0) && (solvedCount % 2 == 0)) {
			fbPublished = false;

		} else {
			milestone = -500;
		}
		return milestone;
	}
	/**
	 * Counts the starred levels in the current pack only. An odd multiple of 5, such as 5, 15 or
	 * 25, is returned and sets fbPublished, which preparePublish requires for type 3; any other
	 * count returns -500.
	 */
	public static int levelMilestoneCount() {
		int milestone = 0;
		solvedCount = 0;
		for (int j = 0; j < Config.packs[Config.getCurrentPack()].levels.length; j++) {
			if ((Config.packs[Config.getCurrentPack()].levels[j].stars >= 1)) {
				solvedCount++;
			}
		}
		milestone = solvedCount;
		if ((solvedCount % 5 == 0) && (solvedCount % 2 != 0)) {
			fbPublished = true;

		} else {
			milestone = -500;
		}
		return milestone;
	}
}

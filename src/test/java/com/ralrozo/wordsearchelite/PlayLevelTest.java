/*
 * Plays levels as a player would through GameDriver, which taps and touches in 320 × 480 layout
 * units and runs frames until a condition holds. The @Before method reaches the first level of the
 * first pack, and tests that touch the grid first call play() to tap away the level-start popup.
 * cellX and cellY turn a row and column into a cell's centre point, and drag joins two such
 * points. Results are read straight from the game's static state and its stored preferences.
 */
package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.LevelResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A level chosen on the board and played, as a player would, through the game's start (GameDriver).
 * Around the level: the pause menu's settings, the next pack's unlocking, the levels generated near
 * a pack's end, achievements.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp-mdpi")
public class PlayLevelTest {

	private final GameDriver game = new GameDriver();
	private WordSearchActivity activity;

	/** A cell's centre in layout units. */
	private float cellX(int col) {
		// The centre is computed in pixels and then converted: column 2 with a cellWidth of 40 px
		// gives (2 + 0.5) × 40 = 100 px before toVirtualX.
		return GraphicsUtil.toVirtualX((col + 0.5f) * PuzzleView.cellWidth);
	}

	private float cellY(int row) {
		return GraphicsUtil.toVirtualY(PuzzleView.gridTop + (row + 0.5f) * PuzzleView.cellHeight);
	}

	private void drag(int r1, int c1, int r2, int c2) {
		// The finger jumps from the first cell to the last in a single move and rests there for 50
		// frames before lifting; the frame after the lift lets the game handle it before the
		// caller checks the result.
		game.touch(MotionEvent.ACTION_DOWN, cellX(c1), cellY(r1));
		game.touch(MotionEvent.ACTION_MOVE, cellX(c2), cellY(r2));
		game.frames(50);
		game.touch(MotionEvent.ACTION_UP, cellX(c2), cellY(r2));
		game.frame();
	}

	private PuzzleView engine() {
		// Valid only while a puzzle is the current screen; on any other screen the cast fails.
		return ((PuzzleScreen) GameSurfaceView.currentScreen).engine;
	}

	private LevelTransition transition() {
		return engine().transition;
	}

	private WordPlacement firstUnfound() {
		// Returns null once every word is found; the callers always leave at least one word
		// unfound.
		for (WordPlacement w : LevelWords.entries) {
			if (!w.found) return w;
		}
		return null;
	}

	/** The game started into its main menu, Play, the offer closed, the first pack, its first level. */
	@Before
	public void firstLevelChosenOnTheBoard() {
		CountdownTimer.frozen = false; // as in a new process: the last test's Play clears it 500 ms late
		game.start();
		activity = game.activity;
		game.tap(160, 184);
		game.until(() -> RemoveAdsDialog.shown); // the level board opens with the remove-ads offer
		game.tap(259, 112);
		game.until(() -> !Config.removeAdsDialogVisible);
		game.tap(160, 130);
		game.tap(40, 120);
		game.until(() -> GameSurfaceView.currentScreen instanceof PuzzleScreen);
		assertEquals(3, MainView.getScreenState());
		assertEquals(0, Config.getCurrentLevel());
	}

	/** The grid is revealed and the level-start popup, with its target words, is tapped away. */
	private void play() {
		game.until(() -> PopupDialog.readyToDismiss);
		assertFalse(LevelWords.targetWords.isEmpty());
		// (160, 240) is the centre of the 320 × 480 layout, which is a tap on the popup itself.
		game.tap(160, 240);
		game.until(() -> !PuzzleView.popupReady);
	}

	@Test
	public void everyWordOfTheLevelIsPlacedInAStraightLine() {
		assertEquals(8, LevelWords.entries.size());
		for (WordPlacement w : LevelWords.entries) {
			// signum turns the span into a one-cell step: start (2, 1) and end (5, 4) give dr = 1
			// and dc = 1, a diagonal down to the right.
			int dr = Integer.signum(w.endRow - w.startRow), dc = Integer.signum(w.endCol - w.startCol);
			assertTrue(dc == 1 || dc == 0 && dr == 1); // Easy: right, down and the diagonals to the right
			StringBuilder read = new StringBuilder();
			for (int i = 0; i < w.word.length(); i++) {
				read.append(PuzzleView.grid[w.startRow + i * dr][w.startCol + i * dc].letter);
			}
			assertEquals(w.word, read.toString());
		}
	}

	@Test
	public void aDragOverAPlacedWordFindsAndScoresIt() {
		play();
		WordPlacement w = LevelWords.entries.get(0);
		// Ends one cell short of the word: for a word from (0, 0) to (0, 4) the drag stops at (0,
		// 3), so nothing is found and no highlight stays.
		drag(w.startRow, w.startCol, w.endRow - Integer.signum(w.endRow - w.startRow),
				w.endCol - Integer.signum(w.endCol - w.startCol));
		assertFalse(w.found);
		assertTrue(PuzzleView.highlights.isEmpty());
		drag(w.startRow, w.startCol, w.endRow, w.endCol);
		assertTrue(w.found);
		assertEquals(1, PuzzleView.highlights.size());
		assertTrue(ScoreTracker.targetScore > 0);
	}

	/** The finds follow each other while the score still counts up. */
	@Test
	public void findingTheTargetWordsInTimeAddsTheBonusToTheScore() {
		play();
		WordPlacement other = LevelWords.entries.stream().filter(w -> !LevelWords.targetWords.contains(w.word)).findFirst().get();
		drag(other.startRow, other.startCol, other.endRow, other.endCol);
		List<WordPlacement> targets = LevelWords.entries.stream().filter(w -> LevelWords.targetWords.contains(w.word))
				.collect(Collectors.toList());
		int before = 0;
		for (WordPlacement w : targets) {
			// before holds the score just ahead of each drag, so after the loop it is the score
			// before the last target word.
			before = ScoreTracker.targetScore;
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
		}
		// The last target adds its own gain plus a bonus of 10000: with before = 1200 and lastGain
		// = 150, the score must be 11350.
		assertEquals(before + 10000 + ScoreTracker.lastGain, ScoreTracker.targetScore);
	}

	/** At hdpi a pixel is under a layout unit: the word list's drag is checked a pixel a move. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp-hdpi")
	public void findingEveryWordCompletesTheLevelSavesItAndPlayGoesOn() {
		play();
		WordPlacement last = LevelWords.entries.get(LevelWords.entries.size() - 1);
		for (WordPlacement w = firstUnfound(); w != last; w = firstUnfound()) {
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
		}
		// The finger still moves after the frame that finds the last word: the result panel shows all the same.
		game.touch(MotionEvent.ACTION_DOWN, cellX(last.startCol), cellY(last.startRow));
		game.touch(MotionEvent.ACTION_MOVE, cellX(last.endCol), cellY(last.endRow));
		game.frame();
		// The level is already finished after the frame that saw the last word, while the finger
		// is still down.
		assertTrue(CountdownTimer.finished);
		game.touch(MotionEvent.ACTION_MOVE, cellX(last.endCol), cellY(last.endRow));
		game.touch(MotionEvent.ACTION_UP, cellX(last.endCol), cellY(last.endRow));
		game.until(() -> transition().done && !LevelTransition.animating);
		assertTrue(CountdownTimer.frozen);
		assertTrue(game.texts.contains("LEVEL COMPLETED"));
		assertFalse(LevelTransition.showingPublishPanel);
		game.tap(160, 240);
		Config.Level level = Config.packs[0].levels[0];
		// The level is stored as solved, with three stars and the final score. Pack index 0 is
		// saved under the key prefix P1, so packs[i] maps to P(i + 1).
		assertEquals(1, level.solved);
		assertEquals(3, level.stars);
		assertEquals(ScoreTracker.targetScore, level.score);
		assertEquals(1, Config.prefs.getInt("P1_L0solved", 0));
		game.until(() -> transition().wordListPanel.boardExpanded);
		WordListPanel list = transition().wordListPanel;
		float top = list.scrollY;
		// The touch starts half a pixel below the pixel where layout y 300 falls, then moves up
		// one pixel per event. After 30 pixels, scrollY must be toVirtualY(30) lower, so no
		// one-pixel step is lost.
		game.touch(MotionEvent.ACTION_DOWN, 160, GraphicsUtil.toVirtualY(GraphicsUtil.scaleY(300) + 0.5f));
		for (int px = 1; px <= 30; px++)
			game.touch(MotionEvent.ACTION_MOVE, 160, GraphicsUtil.toVirtualY(GraphicsUtil.scaleY(300) + 0.5f - px));
		assertEquals(top - GraphicsUtil.toVirtualY(30), list.scrollY, 0.01f);
		game.touch(MotionEvent.ACTION_UP, 160, 280);
		game.tap(160, 406);
		// The completed level leaves LevelResult.result at 1; the time-out test below expects 2 at
		// the same point.
		game.until(() -> GameSurfaceView.currentScreen instanceof MainView && MainView.getScreenState() == 4);
		assertEquals(1, LevelResult.result);
		game.tap(160, 254);
		game.until(() -> GameSurfaceView.currentScreen instanceof PuzzleScreen);
		// The tap at (160, 254) on that screen opens the next level, index 1, whose words include
		// TURTLE.
		assertEquals(1, Config.getCurrentLevel());
		assertTrue(LevelWords.entries.stream().anyMatch(w -> w.word.equals("TURTLE")));
	}

	@Test
	public void timeRunningOutFailsTheLevel() {
		play();
		CountdownTimer.setRemainingSeconds(1);
		game.until(() -> CountdownTimer.finished);
		game.until(() -> transition().done && !LevelTransition.animating);
		game.tap(160, 240);
		game.until(() -> MainView.getScreenState() == 4);
		assertEquals(2, LevelResult.result);
		assertEquals(0, Config.packs[0].levels[0].solved);
	}

	@Test
	public void theHintCountStopsAtNone() {
		play();
		// Each hint tap lowers the count by one, through 2, 1 and 0, and sets hintPending until
		// the next word is found.
		for (int left = 2; left >= 0; left--) {
			game.tap(293, 466);
			assertTrue(PuzzleView.hintPending);
			assertEquals(left, PuzzleView.hintsLeft);
			WordPlacement w = firstUnfound();
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
			assertFalse(PuzzleView.hintPending);
		}
		// With no hints left, the tap sets nothing pending and shows a toast instead. The stored
		// count stays at 0, not at the default of 3 that getInt would return for a missing key.
		game.tap(293, 466);
		assertFalse(PuzzleView.hintPending);
		assertTrue(ToastMessage.isShowing());
		assertEquals(0, PuzzleView.hintsLeft);
		assertEquals(0, PuzzleView.prefs.getInt("igt_key_common_hint", 3));
	}

	@Test
	public void settingsChosenInThePauseMenuAreWhatTheRetriedLevelStartsWith() {
		play();
		game.tap(27, 466);
		assertEquals(102, MainView.getScreenState());
		game.until(() -> GameMenu.menuVisible);
		game.tap(160, 90); // Dark, alone: Retry starts the level again all the same
		game.tap(260, 342);
		game.until(() -> PuzzleView.popupReady && MainView.getScreenState() == 3);
		assertEquals(R.drawable.bg_black, PuzzleView.screenLayout.background);
		play();
		game.tap(27, 466);
		game.until(() -> GameMenu.menuVisible);
		game.tap(130, 180); // Medium
		game.tap(105, 260); // 10x12
		game.tap(260, 342); // Retry
		game.until(() -> PuzzleView.popupReady && MainView.getScreenState() == 3);
		assertEquals(1, Config.settingsPrefs.getInt("SETTING_CHECK_BTN_VALUE2", 0));
		assertEquals(R.drawable.bg_black, PuzzleView.screenLayout.background);
		assertEquals(2, PuzzleView.difficulty);
		// grid is indexed [row][column], so 12 rows of 10 cells is the 10x12 choice, width by
		// height.
		assertEquals(12, PuzzleView.grid.length);
		assertEquals(10, PuzzleView.grid[0].length);
		assertFalse(PuzzleView.inputLocked);
	}

	/** Sports, its 50 levels generated, is the current pack, with a star on levels from to till - 1. */
	private void sportsWithStars(int from, int till) {
		// The preferences are written directly, and reloadState rereads them. currentPack 2 is
		// packs[2], whose star keys use the prefix P3.
		Config.prefsEditor.putInt("currentPack", 2).putInt("LANGEN_P3_Lgenerated", 47);
		for (int l = from; l < till; l++) {
			Config.prefsEditor.putInt("P3_L" + l + "stars", 1);
		}
		Config.prefsEditor.commit();
		Config.reloadState();
	}

	@Test
	public void theNextPackUnlocksAtFiftyLevelsWithStarsAndNotBefore() {
		sportsWithStars(1, 50); // 49 of its 50 levels done
		// Level 0 has no star yet, so the pack is one short: packs[3] stays locked and no
		// congratulations show.
		engine().checkPackProgress();
		assertTrue(Config.packs[3].locked);
		assertFalse(GameSurfaceView.congratsShown);
		// Giving level 0 a star makes 50, which unlocks packs[3] and shows the congratulations.
		Config.packs[2].levels[0].stars = 2;
		engine().checkPackProgress();
		assertFalse(Config.packs[3].locked);
		assertTrue(GameSurfaceView.congratsShown);
		game.frames(300);
		game.tap(291, 161);
		assertFalse(GameSurfaceView.congratsShown);
		engine().checkPackProgress();
		assertFalse(GameSurfaceView.congratsShown);
	}

	@Test
	public void fiveLevelsWithStarsInThePackStoreItsStory() {
		sportsWithStars(0, 5);
		transition().preparePublish();
		assertEquals(3, PuzzleView.prefs.getInt("igt_fbpublish_type", 0));
		assertEquals("Sports: completed 5 levels in Word Search Elite", PuzzleView.prefs.getString("igt_fbpublish_description", ""));
	}

	private boolean notified(Runnable check) {
		// A minute of idle time lets any earlier toast expire before hide clears what is left. The
		// 150 ms after the check give a new toast time to show, so the result reflects this check
		// alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		ToastMessage.hide();
		check.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		return ToastMessage.isShowing();
	}

	@Test
	public void anAchievementIsAwardedOnceWhenItsRuleHolds() {
		// Builds the stored list as -1~1~2~…~24, that is levels 1 to 24 after a leading -1, with
		// level 0 left out.
		StringBuilder medium = new StringBuilder("-1");
		for (int l = 1; l < 25; l++) {
			medium.append('~').append(l);
		}
		PuzzleView.diffEditor.putString("igt_medium_difficulty", medium.toString()).commit();
		Achievements.checkAchievements(activity);
		assertFalse(Achievements.isUnlocked(16)); // 24 levels at Medium
		PuzzleView.difficulty = 2;
		PuzzleView.saveDifficultyProgress(); // level 0 at Medium is the 25th
		assertTrue(notified(() -> Achievements.checkAchievements(activity)));
		assertTrue(Achievements.isUnlocked(16));
		assertTrue(Config.prefs.getBoolean("achievement16", false));
		assertFalse(notified(() -> Achievements.checkAchievements(activity)));
	}

	@Test
	public void nearAPacksEndItsNextLevelsAreWrittenAndReadBackAsLevels() throws Exception {
		Config.setLastLevel(1); // the last but one of Animals' three
		// With level 1 as the last level, checking progress writes the next levels: the pack grows
		// to five, and level 3's file has 28 lines.
		engine().checkPackProgress();
		assertEquals(5, Config.packs[0].levels.length);
		File written = new File(activity.getFilesDir(), "packfiles/LANGEN_P1_L3.txt");
		assertEquals(28, Files.readAllLines(written.toPath()).size());
		Config.setLastLevel(3);
		MainView.setMode(2);
		// Switching the screen with level 3 as the last level loads the written level, so its 28
		// words match the file's 28 lines.
		MainView.changeScreen(3);
		game.until(() -> LevelWords.wordEntries.size() == 28);
		List<String> animals = new BufferedReader(new InputStreamReader(activity.getAssets().open("Categories/animals.txt")))
				.lines().map(String::toUpperCase).collect(Collectors.toList());
		assertTrue(LevelWords.wordEntries.stream().allMatch(w -> animals.contains(w.text)));
		assertFalse(LevelWords.entries.isEmpty());
	}
}

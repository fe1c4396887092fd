package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.LevelResult;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A level chosen on the board and played, as a player would: WordSearchActivity is launched, the
 * game's frames are drawn by GameView2.drawFrame (as its render loop does) and touches go to
 * GameView2.onTouchEvent, while the main looper runs the handlers.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp-mdpi")
public class PlayLevelTest {

	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
	private WordSearchActivity activity;

	private void frames(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			frame();
		}
	}

	private void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		activity.gameView.drawFrame(canvas);
		SystemClock.sleep(15);
	}

	private void until(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean();) {
			assertTrue(System.currentTimeMillis() < end);
			frame();
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(100);
	}

	private float cellX(int col) {
		return (col + 0.5f) * PuzzleView.cellWidth;
	}

	private float cellY(int row) {
		return PuzzleView.gridTop + (row + 0.5f) * PuzzleView.cellHeight;
	}

	private void drag(int r1, int c1, int r2, int c2) {
		touch(MotionEvent.ACTION_DOWN, cellX(c1), cellY(r1));
		touch(MotionEvent.ACTION_MOVE, cellX(c2), cellY(r2));
		frames(50);
		touch(MotionEvent.ACTION_UP, cellX(c2), cellY(r2));
		frame();
	}

	private GameView gameView() {
		return ((WordSearchView) GameView2.currentScreen).engine.gameView;
	}

	private WordPlacement firstUnfound() {
		for (WordPlacement w : GameView3.entries) {
			if (!w.found) return w;
		}
		return null;
	}

	/** The game started into its main menu, Play, the offer closed, the first pack, its first level. */
	@Before
	public void firstLevelChosenOnTheBoard() {
		CountdownTimer.frozen = false; // as in a new process: the last test's Play clears it 500 ms late
		activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		until(() -> !WordSearchActivity.isActive && LoadingScreen.finished && GameView2.currentScreen instanceof MainView);
		tap(160, 184);
		until(() -> RemoveAdsDialog.shown); // the level board opens with the remove-ads offer
		tap(259, 112);
		until(() -> !Config.removeAdsDialogVisible);
		tap(160, 130);
		tap(40, 120);
		until(() -> GameView2.currentScreen instanceof WordSearchView);
		assertEquals(3, MainView.getScreenState());
		assertEquals(0, Config.getCurrentLevel());
	}

	/** The grid is revealed and the level-start popup, with its target words, is tapped away. */
	private void play() {
		until(() -> PopupDialog.readyToDismiss);
		assertFalse(GameView3.targetWords.isEmpty());
		tap(160, 240);
		until(() -> !PuzzleView.popupReady);
	}

	@Test
	public void everyWordOfTheLevelIsPlacedInAStraightLine() {
		assertEquals(8, GameView3.entries.size());
		for (WordPlacement w : GameView3.entries) {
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
		WordPlacement w = GameView3.entries.get(0);
		drag(w.startRow, w.startCol, w.endRow - Integer.signum(w.endRow - w.startRow),
				w.endCol - Integer.signum(w.endCol - w.startCol));
		assertFalse(w.found);
		assertTrue(PuzzleView.highlights.isEmpty());
		drag(w.startRow, w.startCol, w.endRow, w.endCol);
		assertTrue(w.found);
		assertEquals(1, PuzzleView.highlights.size());
		assertTrue(ScoreTracker.targetScore > 0);
	}

	@Test
	public void findingEveryWordCompletesTheLevelSavesItAndPlayGoesOn() {
		play();
		for (WordPlacement w = firstUnfound(); w != null; w = firstUnfound()) {
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
		}
		assertTrue(CountdownTimer.finished);
		assertTrue(CountdownTimer.frozen);
		until(() -> gameView().done && !GameView.animating);
		tap(160, 240);
		Config.Level level = Config.packs[0].levels[0];
		assertEquals(1, level.solved);
		assertEquals(3, level.stars);
		assertEquals(ScoreTracker.targetScore, level.score);
		assertEquals(1, Config.prefs.getInt("P1_L0solved", 0));
		until(() -> gameView().overlayView.boardExpanded);
		tap(160, 406);
		until(() -> GameView2.currentScreen instanceof MainView && MainView.getScreenState() == 4);
		assertEquals(1, LevelResult.result);
		tap(160, 254);
		until(() -> GameView2.currentScreen instanceof WordSearchView);
		assertEquals(1, Config.getCurrentLevel());
		assertTrue(GameView3.entries.stream().anyMatch(w -> w.word.equals("TURTLE")));
	}

	@Test
	public void timeRunningOutFailsTheLevel() {
		play();
		CountdownTimer.setRemainingSeconds(1);
		until(() -> CountdownTimer.finished);
		until(() -> gameView().done && !GameView.animating);
		tap(160, 240);
		until(() -> MainView.getScreenState() == 4);
		assertEquals(2, LevelResult.result);
		assertEquals(0, Config.packs[0].levels[0].solved);
	}

	@Test
	public void theHintCountStopsAtNone() {
		play();
		for (int left = 2; left >= 0; left--) {
			tap(293, 466);
			assertTrue(PuzzleView.hintPending);
			assertEquals(left, PuzzleView.hintsLeft);
			WordPlacement w = firstUnfound();
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
			assertFalse(PuzzleView.hintPending);
		}
		tap(293, 466);
		assertFalse(PuzzleView.hintPending);
		assertTrue(ToastMessage.isShowing());
		assertEquals(0, PuzzleView.hintsLeft);
		assertEquals(0, PuzzleView.prefs.getInt("igt_key_common_hint", 3));
	}
}

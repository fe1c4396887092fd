package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.LevelResult;
import com.ralrozo.an.ui.FrameTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A level chosen on the board, played in the puzzle screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
	private MainView board;
	private WordSearchView puzzle;
	private WordSearchActivity activity;

	@Before
	public void firstLevelChosenOnTheBoard() {
		CountdownTimer.frozen = false; // as in a new process: the last test's Play clears it 500 ms late
		activity = Robolectric.buildActivity(WordSearchActivity.class).get();
		WordSearchActivity.screenWidth = 320;
		WordSearchActivity.screenHeight = 480;
		WordSearchActivity.uiHandler = new Handler(Looper.getMainLooper());
		GraphicsUtil.loadScaled(activity, 320, 480, R.drawable.noimage, 7, false);
		AppSettings.preferences = new com.talrolin.slib.IGT_Preference(activity);
		board = new MainView(activity);
		board.loadAssets();
		MainView.changeScreen(0);
		MainView.applyScreenState();
		tap(board, 160, 184);
		tap(board, 160, 130);
		tap(board, 40, 120);
		assertEquals(3, MainView.getScreenState());
		puzzle = new WordSearchView(activity);
		puzzle.onAttach(activity);
	}

	private void tap(MainView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		MainView.applyScreenState();
		view.draw(canvas);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			FrameTimer.update(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			puzzle.draw(canvas);
			MainView.applyScreenState();
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		puzzle.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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
		frames(2);
		touch(MotionEvent.ACTION_UP, cellX(c2), cellY(r2));
		frames(1);
	}

	/** Reveals the grid and dismisses the level-start popup. */
	private void play() {
		frames(60);
		touch(MotionEvent.ACTION_DOWN, 160, 240);
		touch(MotionEvent.ACTION_UP, 160, 240);
		frames(20);
		assertFalse(PuzzleView.popupReady);
	}

	private WordPlacement firstUnfound() {
		for (WordPlacement w : GameView3.entries) {
			if (!w.found) return w;
		}
		return null;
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
		assertEquals(0, puzzle.engine.gameView3.foundCount);
		assertTrue(PuzzleView.highlights.isEmpty());
		drag(w.startRow, w.startCol, w.endRow, w.endCol);
		assertEquals(1, puzzle.engine.gameView3.foundCount);
		assertTrue(w.found);
		assertTrue(ScoreTracker.targetScore > 0);
		assertEquals(1, PuzzleView.highlights.size());
	}

	@Test
	public void findingEveryWordCompletesTheLevelAndSavesIt() {
		play();
		for (WordPlacement w : new java.util.ArrayList<WordPlacement>(GameView3.entries)) {
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
		}
		assertTrue(CountdownTimer.finished);
		frames(100);
		assertTrue(CountdownTimer.frozen);
		touch(MotionEvent.ACTION_DOWN, 160, 240);
		touch(MotionEvent.ACTION_UP, 160, 240);
		assertEquals(1, Config.packs[0].levels[0].solved);
		assertEquals(3, Config.packs[0].levels[0].stars);
		assertEquals(ScoreTracker.targetScore, Config.packs[0].levels[0].score);
		assertEquals(1, Config.prefs.getInt("P1_L0solved", 0));
		frames(20);
		assertTrue(puzzle.engine.gameView.overlayView.boardExpanded);
		touch(MotionEvent.ACTION_DOWN, 160, 406);
		touch(MotionEvent.ACTION_UP, 160, 406);
		frames(1);
		assertEquals(1, LevelResult.result);
		assertEquals(4, MainView.getScreenState());
		tap(board, 160, 254);
		assertEquals(2, MainView.displayMode);
		assertEquals(3, MainView.getScreenState());
		puzzle.onAttach(activity);
		assertEquals(1, Config.getCurrentLevel());
		assertEquals(8, GameView3.entries.size());
		assertTrue(GameView3.entries.stream().anyMatch(w -> w.word.equals("TURTLE")));
	}

	@Test
	public void timeRunningOutFailsTheLevel() throws InterruptedException {
		play();
		CountdownTimer.setRemainingSeconds(1);
		frames(1);
		Thread.sleep(2100);
		frames(1);
		assertTrue(CountdownTimer.finished);
		frames(100);
		touch(MotionEvent.ACTION_DOWN, 160, 240);
		touch(MotionEvent.ACTION_UP, 160, 240);
		frames(1);
		assertEquals(2, LevelResult.result);
		assertEquals(4, MainView.getScreenState());
		assertEquals(0, Config.packs[0].levels[0].solved);
	}

	@Test
	public void theHintCountStopsAtNone() {
		play();
		for (int left = 2; left >= 0; left--) {
			touch(MotionEvent.ACTION_DOWN, 293, 466);
			touch(MotionEvent.ACTION_UP, 293, 466);
			assertTrue(PuzzleView.hintPending);
			assertEquals(left, PuzzleView.hintsLeft);
			WordPlacement w = firstUnfound();
			drag(w.startRow, w.startCol, w.endRow, w.endCol);
			assertFalse(PuzzleView.hintPending);
		}
		touch(MotionEvent.ACTION_DOWN, 293, 466);
		touch(MotionEvent.ACTION_UP, 293, 466);
		assertFalse(PuzzleView.hintPending);
		assertTrue(ToastMessage.isShowing());
		assertEquals(0, PuzzleView.hintsLeft);
		assertEquals(0, PuzzleView.prefs.getInt("igt_key_common_hint", 3));
	}
}

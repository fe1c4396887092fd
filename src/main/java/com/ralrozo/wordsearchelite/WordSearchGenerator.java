/*
 * Generates a word-search puzzle in shared static state. It ranks LevelWords.wordEntries, then
 * runs a fixed series of placement passes that write words letter by letter into PuzzleView.grid
 * and log each one in LevelWords.entries, and finally fills the cells still 0 and splits the
 * shuffled entries into two sorted halves. Every pass runs the same loop: shuffle its list, pick a
 * start cell (random, or where a placed word has a letter the new word shares), try the directions
 * allowed by PuzzleView.difficulty, and move on when a word is placed, stalls too long, or time
 * runs out. Each of the eight place methods either writes a whole word or leaves the grid
 * untouched. buildLetterPools must run after all passes because fillEmptyCells draws from its
 * pools, and generate never clears the grid, so letters already in it count as occupied cells.
 */
package com.ralrozo.wordsearchelite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Places the puzzle words into PuzzleView.grid, records each placement in LevelWords.entries, and
 * then fills the leftover cells. Grid cells are indexed [row][col], with row in [0, gridWidth) and
 * col in [0, gridHeight). A letter of 0 marks an empty cell.
 */
public class WordSearchGenerator 
{
	/**
	 * Shared by every pass to pick start cells and by fillEmptyCells to pick filler letters.
	 */
	Random random;
	ArrayList<Integer> indexPool = new ArrayList<Integer>();

	/**
	 * Weights every entry by overlapScore, sorts the entries with ScoreComparator, and rebuilds
	 * LevelWords.allWords in that order. The byte counters assume the list holds at most 127
	 * entries.
	 */
	private void rankWords(List<WordEntry> model)
	{
		// Weights are set by index before the sort, because overlapScore reads model.get(idx) and
		// the sort moves entries around.
		for (byte i = 0; i < model.size(); i++)
		{
			model.get(i).weight = overlapScore(model, i);
		} // for
	  
		Collections.sort(model, new ScoreComparator());
	  
		// Cleared first so allWords ends up holding exactly the entries' text in sorted order,
		// with nothing left from an earlier call.
		LevelWords.allWords.clear();

		for (byte i = 0; i < model.size(); i++)
		{
			LevelWords.allWords.add(model.get(i).text);
		} // for
	} // rankWords

	// Counts how often the letters of one word occur in the other words, scaled by its length
	private float overlapScore(List<WordEntry> model, int idx)
	{
		String a = model.get(idx).text;
		int overlaps = 0;

		// Every other word is compared, and each letter position of a is tested on its own, so a
		// letter repeated in a counts once per occurrence.
		for (byte i = 0; i < model.size(); i++)
		{
			if (i != idx)
			{
				String b = model.get(i).text;

				for (byte j = 0; j < a.length(); j++)
				{
					// contains on a one-letter string counts one match whether b holds that letter
					// once or many times.
					if (b.contains("" + a.charAt(j))) overlaps++;
				}
			} // if
		} // for

		// Example: a = "CAT" against "ACE" and "TOP" finds C and A in ACE and T in TOP, so
		// overlaps is 3 and the score is 5 * 3 / 3 = 5.0. An empty a makes this 0 / 0 in float,
		// which yields NaN.
		return 5.0f * (float) overlaps / (float) a.length();
	} // overlapScore

	public WordSearchGenerator()
	{
		random = new Random();
	} // constructor

	/**
	 * The passes run in a fixed order. Each pass removes the words it managed to place from the
	 * list it was given, so later passes on that list only retry the leftovers. Passes on
	 * LevelWords.allWords and on allWords each strip only their own list.
	 */
	public void generate(List<String> allWords)
	{
		// LevelWords.allWords is rebuilt here, so the timed passes below see the ranked word set.
		rankWords(LevelWords.wordEntries);
	  
		// Placements from an earlier generate are dropped here, but the grid letters are not
		// reset.
		LevelWords.entries.clear();
	  
		// The first timed pass works on the ranked LevelWords.allWords; with fewer than two
		// entries it places words at random cells, then switches to crossing placed words.
		placeWordsTimed(LevelWords.allWords, 1000);
		// The caller's list is shuffled in place and loses each word that has a placement, so it
		// shrinks across the passes that follow. This pass tries diagonals only and stops after
		// three new entries or 200 ms.
		placeWordsBasic(allWords);
		// Second timed pass on what is left of LevelWords.allWords, with 800 ms.
		placeWordsTimed(LevelWords.allWords, 800);
		// Tries two straight directions and stops after two new entries or 200 ms.
		placeWordsRelaxed(allWords);

		// LengthComparator orders the caller's list before placeWordsQuick, which shuffles the
		// list it is given as its first step.
		Collections.sort(allWords, new LengthComparator());
		// Up to 400 ms, with only straight directions at difficulty 2 to 4.
		placeWordsQuick(allWords);
		Collections.reverse(allWords);
		// Last timed pass, with 700 ms.
		placeWordsTimed(LevelWords.allWords, 700);
		// Final pass on the caller's list, up to 1000 ms with the widest set of directions.
		placeWordsFull(allWords);

		// Must follow every placement pass, since the pools are built from LevelWords.entries and
		// fillEmptyCells reads them.
		buildLetterPools();
		fillEmptyCells();
		// Shuffled so the split below puts a random mix of placements in each half.
		Collections.shuffle(LevelWords.entries);
	  
		// Both halves are subList views backed by LevelWords.entries, so sorting them reorders
		// entries in place. Any structural change to entries after this point invalidates both
		// views. With 7 entries, topRowWords gets 3 and bottomRowWords gets 4.
		LevelWords.topRowWords = LevelWords.entries.subList(0, LevelWords.entries.size() / 2);
		Collections.sort(LevelWords.topRowWords, new FlagComparator());

		LevelWords.bottomRowWords = LevelWords.entries.subList(LevelWords.entries.size() / 2, LevelWords.entries.size());
		Collections.sort(LevelWords.bottomRowWords, new FlagComparator());
	} // generate

	/**
	 * Places the words of wordList at random start cells until the list runs out or about 1000 ms
	 * pass. At each cell it tries, in a fixed order, four directions at difficulty 1, six at 2 and
	 * all eight at 3 and 4. wordList is shuffled in place, and on return it loses one copy of
	 * every word that has an entry in LevelWords.entries, including words placed by earlier
	 * passes.
	 */
	public void placeWordsFull(List<String> wordList)
	{
		long startTime;
		long lastAddTime;

		int row;
		int col;

		String currentWord = new String();

		startTime = System.currentTimeMillis();

		lastAddTime = System.currentTimeMillis();

		Collections.shuffle(wordList);

		// The loop below runs while the iterator has more, so it ends right after the last real
		// word is placed or skipped and currentWord becomes the end mark.
		Iterator<String> iter = wordsWithEnd(wordList);

		String lastWord;

		// With an empty wordList the first word is the end mark itself, hasNext is then false, and
		// the while loop never runs.
		if (iter.hasNext())
		{
			currentWord = iter.next();
			lastWord = currentWord;
		}
		else return;

		while (iter.hasNext())
		{
			// A fresh random start cell each turn: row is bounded by gridWidth and col by
			// gridHeight, and a word that fails simply waits for the next draw.
			row = random.nextInt(PuzzleView.gridWidth);
			col = random.nextInt(PuzzleView.gridHeight);

			// Directions are tried in order and the first that fits wins, so earlier ones are
			// favoured. Any difficulty outside 1 to 4 tries none, and only the stall rule or the
			// time limit then ends the loop.
			switch (PuzzleView.difficulty)
			{
				case 1 :
					if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 2 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 3 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 4 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				default : break;
			} // switch

			// A changed currentWord means a placement or a skip happened, which restarts the stall
			// timer.
			if (!lastWord.equals(currentWord))
			{
				lastAddTime = System.currentTimeMillis();
				lastWord = currentWord;
			}
			else
			{
				// Stall rule: a word of 7 or more letters is dropped after 20 ms without progress
				// and one of 5 or 6 letters after 70 ms. A shorter word is never dropped here, so
				// it keeps being retried until the pass times out.
				if (currentWord.length() >= 7)
				{
					if (System.currentTimeMillis() - lastAddTime > 20)
					{
						currentWord = iter.next();
					} // if
				}
				else if (currentWord.length() >= 5)
				{
					if (System.currentTimeMillis() - lastAddTime > 70)
					{
						currentWord = iter.next();
					} // if
				} // if
			} // if

			// On time-out the removal still runs, so words placed so far leave wordList before the
			// return.
			if (System.currentTimeMillis() - startTime > 1000)
			{
				// contains followed by remove drops only the first copy of each placed word. The
				// loop scans all entries, so words placed in earlier passes leave this list as
				// well.
				for (WordPlacement entry : LevelWords.entries)
				{
					if (wordList.contains(entry.word))
					{
						wordList.remove(entry.word);
					}
				}

				return;
			}
		} // while

		// Same removal when the iterator is exhausted before the time limit.
		for (WordPlacement entry : LevelWords.entries)
		{
			if (wordList.contains(entry.word))
			{
				wordList.remove(entry.word);
			}
		}

	} // placeWordsFull

	/**
	 * Same loop as placeWordsFull with a 400 ms limit. At difficulty 1 it tries right, down and
	 * the two rightward diagonals; at 2 to 4 it tries only left, up, right and down.
	 */
	public void placeWordsQuick(List<String> wordList)
	{
		long startTime;
		long lastAddTime;

		int row;
		int col;

		String currentWord = new String();

		startTime = System.currentTimeMillis();

		lastAddTime = System.currentTimeMillis();

		Collections.shuffle(wordList);

		Iterator<String> iter = wordsWithEnd(wordList);

		String lastWord;

		if (iter.hasNext())
		{
			currentWord = iter.next();
			lastWord = currentWord;
		}
		else return;

		while (iter.hasNext())
		{
			row = random.nextInt(PuzzleView.gridWidth);
			col = random.nextInt(PuzzleView.gridHeight);

			// At difficulty 2 to 4 no diagonal is tried, so diagonal words come from the other
			// passes.
			switch (PuzzleView.difficulty)
			{
				case 1 :
					if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 2 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 3 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 4 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				default : break;
			} // switch

			if (!lastWord.equals(currentWord))
			{
				lastAddTime = System.currentTimeMillis();
				lastWord = currentWord;
			}
			else
			{
				if (currentWord.length() >= 7)
				{
					if (System.currentTimeMillis() - lastAddTime > 20)
					{
						currentWord = iter.next();
					} // if
				}
				else if (currentWord.length() >= 5)
				{
					if (System.currentTimeMillis() - lastAddTime > 70)
					{
						currentWord = iter.next();
					} // if
				} // if
			} // if

			// Words still unplaced stay in wordList for the passes that follow.
			if (System.currentTimeMillis() - startTime > 400)
			{
				for (WordPlacement entry : LevelWords.entries)
				{
					if (wordList.contains(entry.word))
					{
						wordList.remove(entry.word);
					}
				}

				return;
			}
		} // while

		for (WordPlacement entry : LevelWords.entries)
		{
			if (wordList.contains(entry.word))
			{
				wordList.remove(entry.word);
			}
		}

	} // placeWordsQuick

	/**
	 * Same loop with two straight directions: right then down at difficulty 1, left then up at 2
	 * to 4.
	 */
	private void placeWordsRelaxed(List<String> wordList)
	{
		long startTime;
		long lastAddTime;

		int row;
		int col;

		String currentWord = new String();

		// Entry count at the start of the pass, used to stop once this pass has added two
		// placements.
		int original = LevelWords.entries.size();

		startTime = System.currentTimeMillis();

		lastAddTime = System.currentTimeMillis();

		Collections.shuffle(wordList);

		Iterator<String> iter = wordsWithEnd(wordList);

		String lastWord;

		if (iter.hasNext())
		{
			currentWord = iter.next();
			lastWord = currentWord;
		}
		else return;

		while (iter.hasNext())
		{
			row = random.nextInt(PuzzleView.gridWidth);
			col = random.nextInt(PuzzleView.gridHeight);

			switch (PuzzleView.difficulty)
			{
				case 1 :
					if (placeRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDown(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 2 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 3 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				case 4 :
					if (placeLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeUp(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					break;

				default : break;
			} // switch

			if (!lastWord.equals(currentWord))
			{
				lastAddTime = System.currentTimeMillis();
				lastWord = currentWord;
			}
			else
			{
				if (currentWord.length() >= 7)
				{
					if (System.currentTimeMillis() - lastAddTime > 20)
					{
						currentWord = iter.next();
					} // if
				}
				else if (currentWord.length() >= 5)
				{
					if (System.currentTimeMillis() - lastAddTime > 70)
					{
						currentWord = iter.next();
					} // if
				} // if
			} // if

			// Stops after 200 ms or once entries has grown by two. With 3 entries at the start,
			// the pass returns when the count reaches 5.
			if (System.currentTimeMillis() - startTime > 200 || LevelWords.entries.size() > original + 1)
			{
				for (WordPlacement entry : LevelWords.entries)
				{
					if (wordList.contains(entry.word))
					{
						wordList.remove(entry.word);
					}
				}

				return;
			} // if
		} // while

		for (WordPlacement entry : LevelWords.entries)
		{
			if (wordList.contains(entry.word))
			{
				wordList.remove(entry.word);
			}
		}

	} // placeWordsRelaxed

	/**
	 * Same loop with diagonals only: up-right then down-right at difficulty 1 and 2, up-left then
	 * down-left at 3 and 4.
	 */
	private void placeWordsBasic(List<String> wordList)
	{
		long startTime;
		long lastAddTime;

		int row;
		int col;

		String currentWord = new String();

		// Entry count at the start of the pass, used for the three-placement stop below.
		int original = LevelWords.entries.size();

		startTime = System.currentTimeMillis();

		lastAddTime = System.currentTimeMillis();

		Collections.shuffle(wordList);

		Iterator<String> iter = wordsWithEnd(wordList);

		String lastWord;

		if (iter.hasNext())
		{
			currentWord = iter.next();
			lastWord = currentWord;
		}
		else return;

		while (iter.hasNext())
		{
			row = random.nextInt(PuzzleView.gridWidth);
			col = random.nextInt(PuzzleView.gridHeight);

			switch (PuzzleView.difficulty)
			{
				case 1 :
					if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}

					break;

				case 2 :
					if (placeUpRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownRight(row, col, currentWord))
					{
						currentWord = iter.next();
					}

					break;

				case 3 :
					if (placeUpLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}

					break;

				case 4 :
					if (placeUpLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}
					else if (placeDownLeft(row, col, currentWord))
					{
						currentWord = iter.next();
					}

					break;

				default : break;
			} // switch

			if (!lastWord.equals(currentWord))
			{
				lastAddTime = System.currentTimeMillis();
				lastWord = currentWord;
			}
			else
			{
				if (currentWord.length() >= 7)
				{
					if (System.currentTimeMillis() - lastAddTime > 20)
					{
						currentWord = iter.next();
					}
				}
				else if (currentWord.length() >= 5)
				{
					if (System.currentTimeMillis() - lastAddTime > 70)
					{
						currentWord = iter.next();
					}
				}
			} // if

			// Stops after 200 ms or three new entries. Starting from 4 entries, the pass returns
			// when the count reaches 7.
			if (System.currentTimeMillis() - startTime > 200 || LevelWords.entries.size() > original + 2)
			{
				for (WordPlacement entry : LevelWords.entries)
				{
					if (wordList.contains(entry.word))
					{
						wordList.remove(entry.word);
					}
				}

				return;
			} // if
		} // while

		for (WordPlacement entry : LevelWords.entries)
		{
			if (wordList.contains(entry.word))
			{
				wordList.remove(entry.word);
			}
		}

	} // placeWordsBasic

	/**
	 * Writes word upward from (row, col), letter i at row - i, and returns true only if every cell
	 * on that path was 0 or already held the same letter. Shared letters are what let words cross.
	 */
	private boolean placeUp(int row, int col, String word)
	{
		boolean canPlace = false;

		// Start cells outside the grid are refused here, which matters because the crossing search
		// in placeWordsTimed can pass negative or too-large coordinates.
		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Requires row >= length - 1. A 4-letter word needs row >= 3 and ends at row - 3.
		if (row - word.length() + 1 < 0) return false;

		for (int i = 0, rowTmp = row; i < word.length(); i++, rowTmp--)
		{
			if (i == 0)
			{
				// The whole path is checked on the first step, before any cell is written, so a
				// clash breaks out with the grid unchanged.
				for (int j = i, rowTmp2 = rowTmp; j < word.length(); j++, rowTmp2--)
				{
					if (PuzzleView.grid[rowTmp2][col].letter == 0
						|| PuzzleView.grid[rowTmp2][col].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			// Letters are written one per step after the check has passed; a shared cell is
			// overwritten with the same letter it already held.
			if (canPlace && row - word.length() + 1 >= 0)
			{
				PuzzleView.grid[rowTmp][col].letter = word.charAt(i);
			}
			else
			{
				canPlace = false;
				break;
			}
		}

		if (canPlace)
		{
			// Records the start at (row, col) and the end length - 1 rows higher; for "CAT" from
			// (5, 2) the end is (3, 2). An empty word never enters the loop, so canPlace stays
			// false and nothing is recorded.
			addPlacement(word, row, col, row - (word.length() - 1), col);
		}

		return canPlace;

	} // placeUp

	/**
	 * Same scheme as placeUp, moving left: letter i goes to column col - i, and the end is
	 * recorded at col - (length - 1).
	 */
	private boolean placeLeft(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Requires col >= length - 1. A 4-letter word needs col >= 3 and ends at col - 3.
		if (col - word.length() + 1 < 0) return false;

		// As in placeUp, the full path is scanned at i == 0 before any write.
		for (int i = 0, colTmp = col; i < word.length(); i++, colTmp--)
		{
			if (i == 0)
			{
				for (int j = i, colTmp2 = colTmp; j < word.length(); j++, colTmp2--)
				{
					if (PuzzleView.grid[row][colTmp2].letter == 0
						|| PuzzleView.grid[row][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && col - word.length() + 1 >= 0)
			{
				PuzzleView.grid[row][colTmp].letter = word.charAt(i);
			}
			else
			{
				canPlace = false;
				break;
			}
		}

		if (canPlace)
		{
			// For "DOG" from (2, 7) the recorded end is (2, 5).
			addPlacement(word, row, col, row, col - (word.length() - 1));
		}

		return canPlace;
	} // placeLeft

	/**
	 * Same scheme moving down: letter i goes to row row + i.
	 */
	private boolean placeDown(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Requires row + length <= gridWidth. With gridWidth 10, a 4-letter word can start at row 6
		// at most.
		if (word.length() + row > PuzzleView.gridWidth) return false;

		for (int i = 0, rowTmp = row; i < word.length(); i++, rowTmp++)
		{
			if (i == 0)
			{
				for (int j = i, rowTmp2 = rowTmp; j < word.length(); j++, rowTmp2++)
				{
					if (PuzzleView.grid[rowTmp2][col].letter == 0
						|| PuzzleView.grid[rowTmp2][col].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && word.length() + row <= PuzzleView.gridWidth)
			{
				PuzzleView.grid[rowTmp][col].letter = word.charAt(i);
			}
			else
			{
				// This branch is reached only when the scan set canPlace to false, so the method
				// returns false with the grid unchanged.
				break;
			}
		}

		if (canPlace)
		{
			// With gridWidth 10, "TREE" from row 6 ends at row 9, the last row.
			addPlacement(word, row, col, row + (word.length() - 1), col);
		}

		return canPlace;
	} // placeDown

	/**
	 * Same scheme on the diagonal up and right: letter i goes to (row - i, col + i).
	 */
	private boolean placeUpRight(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Needs room upward (row >= length - 1) and rightward (col + length <= gridHeight).
		if (row - word.length() + 1 < 0 || word.length() + col > PuzzleView.gridHeight) return false;

		for (int i = 0, rowTmp = row, colTmp = col; i < word.length(); i++, rowTmp--, colTmp++)
		{
			if (i == 0)
			{
				for (int j = i, rowTmp2 = row, colTmp2 = col; j < word.length(); j++, rowTmp2--, colTmp2++)
				{
					if (PuzzleView.grid[rowTmp2][colTmp2].letter == 0
						|| PuzzleView.grid[rowTmp2][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && row - word.length() + 1 >= 0 && word.length() + col <= PuzzleView.gridHeight)
			{
				PuzzleView.grid[rowTmp][colTmp].letter = word.charAt(i);
			}
			else
			{
				canPlace = false;
				break;
			}
		}

		if (canPlace)
		{
			// For "SUN" from (4, 1) the recorded end is (2, 3).
			addPlacement(word, row, col, row - (word.length() - 1), col + (word.length() - 1));
		}

		return canPlace;
	} // placeUpRight

	/**
	 * Same scheme on the diagonal down and right: letter i goes to (row + i, col + i).
	 */
	private boolean placeDownRight(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Needs row + length <= gridWidth and col + length <= gridHeight.
		if (word.length() + row > PuzzleView.gridWidth || word.length() + col > PuzzleView.gridHeight) return false;

		for (int i = 0, rowTmp = row, colTmp = col; i < word.length(); i++, rowTmp++, colTmp++)
		{
			if (i == 0)
			{
				for (int j = i, rowTmp2 = row, colTmp2 = col; j < word.length(); j++, rowTmp2++, colTmp2++)
				{
					if (PuzzleView.grid[rowTmp2][colTmp2].letter == 0
						|| PuzzleView.grid[rowTmp2][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace
				&& word.length() + row <= PuzzleView.gridWidth
				&& word.length() + col <= PuzzleView.gridHeight)
			{
				PuzzleView.grid[rowTmp][colTmp].letter = word.charAt(i);
			}
			else
			{
				row = random.nextInt(PuzzleView.gridWidth);
	    
				col = random.nextInt(PuzzleView.gridHeight);
	    
				canPlace = false;
				break;
			}
		}

		if (canPlace)
		{
			// For "MAP" from (0, 0) the recorded end is (2, 2).
			addPlacement(word, row, col, row + (word.length() - 1), col + (word.length() - 1));
		}

		return canPlace;
	} // placeDownRight

	/**
	 * Same scheme moving right: letter i goes to (row, col + i).
	 */
	private boolean placeRight(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Requires col + length <= gridHeight. With gridHeight 10, a 4-letter word can start at col
		// 6 at most.
		if (word.length() + col > PuzzleView.gridHeight) return false;

		for (int i = 0, colTmp = col; i < word.length(); i++, colTmp++)
		{
			if (i == 0)
			{
				for (int j = i, colTmp2 = colTmp; j < word.length(); j++, colTmp2++)
				{
					if (PuzzleView.grid[row][colTmp2].letter == 0
						|| PuzzleView.grid[row][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && word.length() + col <= PuzzleView.gridHeight)
			{
				PuzzleView.grid[row][colTmp].letter = word.charAt(i);
			}
			else
			{
				// This branch is reached only when the scan set canPlace to false, so nothing is
				// written or recorded.
				break;
			}
		}

		if (canPlace)
		{
			// For "BAT" from (4, 5) the recorded end is (4, 7).
			addPlacement(word, row, col, row, col + (word.length() - 1));
		}

		return canPlace;
	} // placeRight

	/**
	 * Same scheme on the diagonal down and left: letter i goes to (row + i, col - i).
	 */
	private boolean placeDownLeft(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Needs room downward (row + length <= gridWidth) and leftward (col >= length - 1).
		if (word.length() + row > PuzzleView.gridWidth || col - word.length() + 1 < 0) return false;

		for (int i = 0, rowTmp = row, colTmp = col; i < word.length(); i++, rowTmp++, colTmp--)
		{
			if (i == 0)
			{
				for (int j = i, rowTmp2 = row, colTmp2 = col; j < word.length(); j++, rowTmp2++, colTmp2--)
				{
					if (PuzzleView.grid[rowTmp2][colTmp2].letter == 0
						|| PuzzleView.grid[rowTmp2][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && word.length() + row <= PuzzleView.gridWidth && col - word.length() + 1 >= 0)
			{
				PuzzleView.grid[rowTmp][colTmp].letter = word.charAt(i);
			}
			else
			{
				row = random.nextInt(PuzzleView.gridWidth);
	    
				col = random.nextInt(PuzzleView.gridHeight);
	    
				canPlace = false;
	    
				break;
	    
			} // if
		} // for

		if (canPlace)
		{
			// For "FIG" from (1, 4) the recorded end is (3, 2).
			addPlacement(word, row, col, row + (word.length() - 1), col - (word.length() - 1));
		}

		return canPlace;
	} // placeDownLeft

	/**
	 * Same scheme on the diagonal up and left: letter i goes to (row - i, col - i).
	 */
	private boolean placeUpLeft(int row, int col, String word)
	{
		boolean canPlace = false;

		if (row < 0 || row >= PuzzleView.gridWidth || col < 0 || col >= PuzzleView.gridHeight)
		{
			return false;
		}

		// Needs row >= length - 1 and col >= length - 1.
		if (row - word.length() + 1 < 0 || col - word.length() + 1 < 0) return false;

		for (int i = 0, rowTmp = row, colTmp = col; i < word.length(); i++, rowTmp--, colTmp--)
		{
			if (i == 0)
			{
				for (int j = i, rowTmp2 = row, colTmp2 = col; j < word.length(); j++, rowTmp2--, colTmp2--)
				{
					if (PuzzleView.grid[rowTmp2][colTmp2].letter == 0
						|| PuzzleView.grid[rowTmp2][colTmp2].letter == word.charAt(j))
					{
						canPlace = true;
					}
					else
					{
						canPlace = false;
						break;
					}
				}
			}

			if (canPlace && row - word.length() + 1 >= 0 && col - word.length() + 1 >= 0)
			{
				PuzzleView.grid[rowTmp][colTmp].letter = word.charAt(i);
			}
			else
			{
				canPlace = false;
				break;
			}
		}

		if (canPlace)
		{
			// For "OWL" from (5, 5) the recorded end is (3, 3).
			addPlacement(word, row, col, row - (word.length() - 1), col - (word.length() - 1));
		}

		return canPlace;
	} // placeUpLeft

	/**
	 * Same loop as the other passes, timed by timeAllotted in milliseconds. Until two entries
	 * exist it places words at random cells; after that it only tries spots where the current word
	 * crosses a placed word at a shared letter. Its stall limits are longer than in the other
	 * passes.
	 */
	private void placeWordsTimed(List<String> wordList, long timeAllotted)
	{
		long startTime;
		long lastAddTime;

		int row;
		int col;
		int step;

		String currentWord = new String();

		startTime = System.currentTimeMillis();

		lastAddTime = System.currentTimeMillis();

		Collections.shuffle(wordList);

		Iterator<String> iter = wordsWithEnd(wordList);

		String lastWord;

		if (iter.hasNext())
		{
			currentWord = iter.next();
			lastWord = currentWord;
		}
		else return;

		while (iter.hasNext())
		{
			// Checked each turn, so crossing starts as soon as the second entry appears, counting
			// entries from earlier passes too.
			if (LevelWords.entries.size() < 2)
			{
				row = random.nextInt(PuzzleView.gridWidth);
	    
				col = random.nextInt(PuzzleView.gridHeight);
	    
				// Diagonals are tried before straight directions: difficulty 1 has four choices, 2
				// has six, and 3 and 4 all eight.
				switch (PuzzleView.difficulty)
				{
					case 1 :
	    
						if (placeUpRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDown(row, col, currentWord)) currentWord = iter.next();
	    
						break;
	    
					case 2 :
	    
						if (placeUpRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeUp(row, col, currentWord))
							currentWord = iter.next();
						else if (placeRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDown(row, col, currentWord)) currentWord = iter.next();
	    
						break;
	    
					case 3 :
	    
						if (placeUpLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeUpRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeUp(row, col, currentWord))
							currentWord = iter.next();
						else if (placeRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDown(row, col, currentWord)) currentWord = iter.next();
	    
						break;
	    
					case 4 :
	    
						if (placeUpLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeUpRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDownRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeLeft(row, col, currentWord))
							currentWord = iter.next();
						else if (placeUp(row, col, currentWord))
							currentWord = iter.next();
						else if (placeRight(row, col, currentWord))
							currentWord = iter.next();
						else if (placeDown(row, col, currentWord)) currentWord = iter.next();
	    
						break;
	    
					default :
						break;
				} // switch
	    
			}
			else
			{
				// Try to cross an already placed word at a shared letter
				outer:
				for (int i = 0; i < LevelWords.entries.size(); i++)
				{
					// Walks each placed word from its start cell toward its end, one cell per k,
					// stepping each axis by at most one so horizontal, vertical and diagonal words
					// are all covered.
					WordPlacement p1 = LevelWords.entries.get(i);
					int rowIndex = p1.startRow;
					int colIndex = p1.startCol;
					String b = p1.word;

					for (int k = 0; k < b.length(); k++)
					{
						// Only lettered cells can be shared with the new word.
						if (PuzzleView.grid[rowIndex][colIndex].letter != 0)
						{
							// Each position s in the current word that holds the cell's letter is
							// a candidate, so a word with that letter twice is tried at both
							// positions.
							for (byte s = 0; s < currentWord.length(); s++)
							{
								if (PuzzleView.grid[rowIndex][colIndex].letter == currentWord.charAt(s))
								{
									// Each call below picks the start cell that puts letter step
									// on (rowIndex, colIndex). Example: cell (4, 6) holds A and
									// the word is "BAT", so step is 1 and placeRight(4, 5) writes
									// B at (4, 5), A over (4, 6) and T at (4, 7).
									step = s;
	    
									switch (PuzzleView.difficulty)
									{
										case 1 :
	    
											// Up-right puts letter i at (start row - i, start col
											// + i), so the start is (rowIndex + step, colIndex -
											// step). Starts that fall off the grid are refused by
											// the place method.
											if (placeUpRight(rowIndex + step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												// break outer ends the whole search after one
												// placement, so currentWord advances only once per
												// turn and the next word starts a fresh scan.
												break outer;
											}
											else if (placeDownRight(rowIndex - step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeRight(rowIndex, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDown(rowIndex - step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
	    
											// A miss in every direction falls through to the next
											// s, then to the next cell of p1.
											break;
	    
										case 2 :
	    
											if (placeUpRight(rowIndex + step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDownRight(rowIndex - step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeLeft(rowIndex, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeUp(rowIndex + step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDown(rowIndex - step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeRight(rowIndex, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
	    
											break;
	    
										case 3 :
	    
											if (placeUpRight(rowIndex + step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDownRight(rowIndex - step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeUpLeft(rowIndex + step, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDownLeft(rowIndex - step, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeLeft(rowIndex, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeUp(rowIndex + step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDown(rowIndex - step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeRight(rowIndex, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
	    
											break;
	    
										case 4 :
	    
											if (placeUpRight(rowIndex + step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDownRight(rowIndex - step, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeUpLeft(rowIndex + step, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDownLeft(rowIndex - step, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeLeft(rowIndex, colIndex + step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeUp(rowIndex + step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeDown(rowIndex - step, colIndex, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
											else if (placeRight(rowIndex, colIndex - step, currentWord))
											{
												currentWord = iter.next();
												break outer;
											}
	    
											break;
	    
										default :
											break;
									} // switch
								} // if
							} // for s
	    
						} // if
	    
						// Moves toward the end cell; once an axis reaches it, that axis stops, so
						// no step leaves the word.
						if (rowIndex != p1.endRow)
						{
							if (p1.endRow > rowIndex)
								rowIndex++;
							else
								rowIndex--;
						} // if
	    
						if (colIndex != p1.endCol)
						{
							if (p1.endCol > colIndex)
								colIndex++;
							else
								colIndex--;
						} // if
	    
					} // for k		
				} // for i
	    
			} // if
	    
			// Nothing in the crossing branch is random, so a word that found no crossing fails the
			// same way each turn until the stall rule or the time limit moves on.
			if (!lastWord.equals(currentWord))
			{
				lastAddTime = System.currentTimeMillis();
				lastWord = currentWord;
			}
			else
			{
				// Here a word of 7 or more letters is dropped after 50 ms and one of 5 or 6
				// letters after 120 ms; words under 5 letters are retried until timeAllotted runs
				// out.
				if (currentWord.length() >= 7)
				{
					if (System.currentTimeMillis() - lastAddTime > 50) currentWord = iter.next();
				}
				else if (currentWord.length() >= 5)
				{
					if (System.currentTimeMillis() - lastAddTime > 120) currentWord = iter.next();
				}
			} // if
	    
			if (System.currentTimeMillis() - startTime > timeAllotted)
			{
				for (WordPlacement entry : LevelWords.entries)
				{
					if (wordList.contains(entry.word))
					{
						wordList.remove(entry.word);
					}
				}
	    
				return;
			} // if
	    
		} // while
	    
		for (WordPlacement entry : LevelWords.entries)
		{
			if (wordList.contains(entry.word))
			{
				wordList.remove(entry.word);
			}
		}
	
	} // placeWordsTimed

	/**
	 * Iterates over a copy of the list with an empty end mark after its last word. The passes
	 * stop once nothing follows the current word, so the mark lets them try the last word too.
	 */
	private Iterator<String> wordsWithEnd(List<String> wordList)
	{
		// The copy keeps the iterator valid when the pass later removes placed words from
		// wordList.
		List<String> words = new ArrayList<String>(wordList);
		words.add("");
		return words.iterator();
	}

	/**
	 * Records a placement as not found and not selected, with the cell of the first letter as
	 * start and the cell of the last as end.
	 */
	private void addPlacement(String word,
							  int row1,
							  int col1,
							  int row2,
							  int col2)
	{
		WordPlacement theEntry = new WordPlacement();
		theEntry.word = word;
		theEntry.found = false;
		theEntry.startRow = row1;
		theEntry.startCol = col1;
		theEntry.endRow = row2;
	    theEntry.endCol = col2;
	    theEntry.selected = false;
		
		// An entry equal, by WordPlacement.equals, to one already present is not added.
		if (!LevelWords.entries.contains(theEntry)) LevelWords.entries.add(theEntry);
	} // addPlacement

	// Fills the remaining cells, drawing more often from the placed words' letters at higher difficulty
	public void fillEmptyCells()
	{
		// Visits every cell; only cells still 0 after the placement passes get a filler letter.
		for (int i = 0; i < PuzzleView.gridWidth; i++)
		{
			for (int j = 0; j < PuzzleView.gridHeight; j++)
			{
				if (PuzzleView.grid[i][j].letter == 0)
				{
					// Random.nextInt(0) throws IllegalArgumentException, so any pool drawn from
					// below must be non-empty; with no placements both pools are empty.
					switch (PuzzleView.difficulty)
					{
						case 1 :
							// 65 is 'A' in ASCII, so this is a uniform pick from A to Z.
							PuzzleView.grid[i][j].letter = (char) (65 + random.nextInt(26));
							break;

						case 2 :

							// number is 0 to 99. Below 20 (20%) picks a first letter, 20 to 59
							// (40%) a later letter of a placed word, and 60 to 99 (40%) a uniform
							// letter.
							int number = random.nextInt(100);

							if (number < 20)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.firstLetters.charAt(random.nextInt(PuzzleView.firstLetters.length()));
							}
							else if (number < 60)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.restLetters.charAt(random.nextInt(PuzzleView.restLetters.length()));
							}
							else
							{
								PuzzleView.grid[i][j].letter = (char) (65 + random.nextInt(26));
							}
							break;

						case 3 :

							// Because of <= 50, this gives 51% first letters, 29% later letters
							// (51 to 79) and 20% uniform letters (80 to 99).
							int number2 = random.nextInt(100);

							if (number2 <= 50)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.firstLetters.charAt(random.nextInt(PuzzleView.firstLetters.length()));
							}
							else if (number2 < 80)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.restLetters.charAt(random.nextInt(PuzzleView.restLetters.length()));
							}
							else
							{
								PuzzleView.grid[i][j].letter = (char) (65 + random.nextInt(26));
							}
							break;

						case 4 :

							// 80% first letters and 20% later letters, with no uniform letters.
							if (random.nextInt(100) < 80)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.firstLetters.charAt(random.nextInt(PuzzleView.firstLetters.length()));
							}
							else
							{
								PuzzleView.grid[i][j].letter = PuzzleView.restLetters.charAt(random.nextInt(PuzzleView.restLetters.length()));
							}
							break;

						case 5 :

							// 30% first letters, 40% later letters and 30% uniform letters.
							int evilness = random.nextInt(100);

							if (evilness < 30)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.firstLetters.charAt(random.nextInt(PuzzleView.firstLetters.length()));
							}
							else if (evilness >= 30 && evilness < 70)
							{
								PuzzleView.grid[i][j].letter = PuzzleView.restLetters.charAt(random.nextInt(PuzzleView.restLetters.length()));
							}
							else
							{
								PuzzleView.grid[i][j].letter = (char) (65 + random.nextInt(26));
							}
							break;

						// Any other difficulty leaves empty cells at 0.
						default :
							break;
					} // switch
				} // if
			} // for j
		} // for i
	} // fillEmptyCells

	/**
	 * Builds two letter pools from the placements: firstLetters gets each placed word's first
	 * letter and restLetters the rest, keeping repeats so that common letters weigh more in the
	 * fill. Example: entries CAT and COW give firstLetters "CC" and restLetters "ATOW".
	 */
	public void buildLetterPools()
	{
		// Reset on each call so the pools reflect only the current entries.
		PuzzleView.firstLetters = new String("");
		PuzzleView.restLetters = new String("");
		
		for (WordPlacement entry : LevelWords.entries)
		{
			PuzzleView.firstLetters += entry.word.charAt(0);
			PuzzleView.restLetters += entry.word.substring(1, entry.word.length());
		}
	} // buildLetterPools
	
} // WordSearchGenerator

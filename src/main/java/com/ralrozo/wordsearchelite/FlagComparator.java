package com.ralrozo.wordsearchelite;

import java.util.Comparator;

/**
 * FlagComparator orders word placements by their found flag,
 * so words that are not found yet come before found ones.
 */

public class FlagComparator implements Comparator {

	/**
	 * false orders before true, so words not yet found come first.
	 */
	public int compareFlags(WordPlacement w1, WordPlacement w2) {
		return new Boolean(w1.found).compareTo(new Boolean(w2.found));
    }

	@Override
	public int compare(Object o1, Object o2) {
		return compareFlags((WordPlacement)o1, (WordPlacement)o2);
	}

}

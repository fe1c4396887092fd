package com.ralrozo.wordsearchelite;

/** While suppressed, the level's end shows no interstitial ad; each level start clears it. */
public class AdState {
	public static boolean suppressed;
}

package com.ralrozo.an.config;

import com.ralrozo.an.social.LeaderboardEntry;

import java.util.Comparator;

/** Orders the friends' strip by score, highest first. */
public class LeaderboardComparator implements Comparator<LeaderboardEntry> {
	@Override
	public int compare(LeaderboardEntry a, LeaderboardEntry b) {
		return Long.compare(b.score, a.score);
	}
}

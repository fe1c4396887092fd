package com.ralrozo.an.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's lives, kept in SharedPreferences; friends' gifts and logins add to them. */
public class DataManager {
	private static final String LIVES_KEY = "lives";
	private static SharedPreferences prefs;
	public static int lives;

	public DataManager(Context context) {
		prefs = context.getSharedPreferences("DataManager", Context.MODE_PRIVATE);
	}

	public void loadAssets() {
		lives = prefs.getInt(LIVES_KEY, 0);
	}

	public static void addLives(int count) {
		lives = prefs.getInt(LIVES_KEY, 0) + count;
		prefs.edit().putInt(LIVES_KEY, lives).commit();
	}
}

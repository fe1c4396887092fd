package com.ralrozo.an.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrozo.an.config.Config;

/**
 * The settings table. Item n keeps its options and the index of the selected one (value), saved
 * in Config.settingsPrefs under SETTING_CHECK_BTN_VALUE<n>: 0 sound, 1 music and 3 vibration are
 * on/off toggles (type 0, value 1 = on); 2 difficulty, 4 grid size ("CxR", columns by rows),
 * 5 theme and 6 language (its options are the language codes) are lists (type 1).
 */
public class SettingsMenu {

	public static final String KEY = "SETTING_CHECK_BTN_VALUE";

	public static Item[] items;
	public static boolean languageChanged;

	public static class Item {
		public String title;
		public String[] options;
		public int value;
		public int type;
		public boolean checked;
		public String code;

		Item(String title, int type, String... options) {
			this.title = title;
			this.type = type;
			this.options = options;
		}

		public String getValue() {
			return options[value];
		}

		/** Selects option index of item slot and stores it. */
		public void save(int slot, int index) {
			set(index);
			Config.settingsPrefs.edit().putInt(KEY + slot, index).commit();
		}

		public void setChecked(int slot, boolean on) {
			save(slot, on ? 1 : 0);
		}

		void set(int index) {
			value = index;
			checked = index == 1;
			code = options[index];
		}
	}

	/** Builds the items with the stored choices; a toggle is on until switched off. */
	public static void load(Context context) {
		String[] onOff = { "Off", "On" };
		items = new Item[] {
				new Item("Sound", 0, onOff),
				new Item("Music", 0, onOff),
				new Item("Difficulty", 1, "Easy", "Medium", "Hard", "Expert"),
				new Item("Vibration", 0, onOff),
				new Item("Grid Size", 1, "8x10", "10x12", "12x14", "14x16", "16x18"),
				new Item("Theme", 1, "Paper", "Dark", "Board"),
				new Item("Language", 1, Config.languageCodes) };
		SharedPreferences prefs = Config.settingsPrefs;
		for (int i = 0; i < items.length; i++) {
			int stored = prefs.getInt(KEY + i, items[i].type == 0 ? 1 : 0);
			items[i].set(stored < items[i].options.length ? stored : 0);
		}
	}

	public static boolean isServiceEnabled() {
		return items[1].checked;
	}

	public static void setServiceEnabled(boolean on) {
		items[1].setChecked(1, on);
	}

	public static void setSoundEnabled(boolean on) {
		items[0].setChecked(0, on);
	}
}

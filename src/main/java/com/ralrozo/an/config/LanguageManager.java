package com.ralrozo.an.config;

import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.wordsearchelite.AppSettings;

/**
 * The game's one language model. The languages are Config.languageCodes (their menu names are
 * Config's languageNames); current is the index of the one in use, which is the value of the
 * language item of SettingsMenu, so SettingsMenu.items[AppSettings.languageIndex].code is the
 * code of the level files. changed is set when that language is not the first (default) one.
 */
public class LanguageManager {

	public static int current;
	public static boolean changed;
	public static Language[] languages;

	/** One language: loading it makes it current and stores the choice. */
	public static class Language {
		public void store(int language, int index) {
			select(index);
			Config.settingsPrefs.edit().putBoolean("LANG_CHANGED_ONCE", true).commit();
		}

		/** The packs are rebuilt after, by Config.loadStrings with the new language's names. */
		public void load(int language, int index, boolean reload) {
			select(index);
		}

		private void select(int index) {
			SettingsMenu.items[AppSettings.languageIndex].save(AppSettings.languageIndex, index);
			init();
		}
	}

	/** Reads the current language from the settings. */
	public static void init() {
		current = SettingsMenu.items[AppSettings.languageIndex].value;
		changed = current != 0;
		languages = new Language[Config.languageCodes.length];
		for (int i = 0; i < languages.length; i++) languages[i] = new Language();
	}

	/** The position of a language in the menu's language row, which lists them in order. */
	public static int getLanguageIndex(int language) {
		return language;
	}

	/** "1" once the bonus packs were given for a login, else "0". */
	public static String getBonusState() {
		return Config.prefs.getBoolean("fbLoginDone", false) ? "1" : "0";
	}
}

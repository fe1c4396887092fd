package com.ralrozo.wordsearchelite;

import com.ralrozo.an.config.Config;
import com.talrolin.slib.IGT_Preference;

/**
 * Application-wide settings holders: the preferences the rate and purchase dialogs keep, the
 * purchase flags, and where the language item sits in SettingsMenu.items.
 */
public class AppSettings {
	public static IGT_Preference preferences;
	public static boolean purchasePending;
	public static boolean adVisible = true;
	public static boolean fromLanguageMenu;
	public static int languageIndex = 6;

	/** "0" is the online dictionary, the only one the game has. */
	public static String getDictionaryMode() {
		return Config.settingsPrefs.getString("DICTIONARY_MODE", "0");
	}
}

package com.ralrozo.an.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrozo.an.commonlibrary.MusicService;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.wordsearchelite.R;

/**
 * The settings table. Item n keeps its options and the index of the selected one (value), saved
 * in Config.settingsPrefs under SETTING_CHECK_BTN_VALUE<n>: 0 sound, 1 music and 3 vibration are
 * on/off toggles (type 0, value 1 = on); 2 difficulty, 4 grid size ("CxR", columns by rows),
 * 5 theme and 6 language (its options are the language codes) are lists (type 1). The sound
 * flag is the one SoundPlayer reads; setMusicEnabled switches the background music with its
 * flag. Each item's button switches a toggle or steps to the next option; it sits on row i of
 * the settings screens.
 */
public class SettingsMenu {

	public static final String KEY = "SETTING_CHECK_BTN_VALUE";

	public static Item[] items;

	public static class Item {
		public String title;
		public String[] options;
		public int value;
		public int type;
		public boolean checked;
		public String code;
		public SpriteButton button;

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
			if (type == 0) button.setTexture(checked ? R.drawable.on_btn : R.drawable.off_btn, 0f, 0f, 1f, 1f);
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
			final Item item = items[i];
			final int slot = i;
			item.button = new SpriteButton(context, item.type == 0 ? R.drawable.on_btn : R.drawable.btn_option, 0);
			item.button.setBounds(244, 127 + 35 * i, 60, 30);
			item.button.setClickListener(b -> {
				if (slot == 0) setSoundEnabled(!item.checked);
				else if (slot == 1) setMusicEnabled(!item.checked);
				else if (item.type == 0) item.setChecked(slot, !item.checked);
				else item.save(slot, (item.value + 1) % item.options.length);
			});
			int stored = prefs.getInt(KEY + i, item.type == 0 ? 1 : 0);
			item.set(stored < item.options.length ? stored : 0);
		}
		items[0].set(soundPrefs().getBoolean(SoundPlayer.SOUND_ON, true) ? 1 : 0);
	}

	private static SharedPreferences soundPrefs() {
		return Config.appContext.getSharedPreferences(SoundPlayer.PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isMusicEnabled() {
		return items[1].checked;
	}

	/** Switches the music on or off and saves the choice. */
	public static void setMusicEnabled(boolean on) {
		items[1].setChecked(1, on);
		if (on) MusicService.play(Config.appContext, R.raw.game_bg1, 1);
		else MusicService.stop();
	}

	public static void setSoundEnabled(boolean on) {
		items[0].setChecked(0, on);
		soundPrefs().edit().putBoolean(SoundPlayer.SOUND_ON, on).commit();
	}
}

package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's SharedPreferences wrapper. The setters write into one editor and commit at once when
 * commitNow is set; otherwise the change waits for commitEditor(). The getters' last argument is
 * passed by every caller and changes nothing here.
 */
public class IGT_Preference {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public IGT_Preference(Context context) {
		preferences = context.getSharedPreferences("IGT_Preference", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public boolean getBoolean(String key, boolean defValue, boolean unused) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue, boolean unused) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue, boolean unused) {
		return preferences.getLong(key, defValue);
	}

	public void setBoolean(String key, boolean value, boolean commitNow) {
		editor.putBoolean(key, value);
		if (commitNow) commitEditor();
	}

	public void setInt(String key, int value, boolean commitNow) {
		editor.putInt(key, value);
		if (commitNow) commitEditor();
	}

	public void setLong(String key, long value, boolean commitNow) {
		editor.putLong(key, value);
		if (commitNow) commitEditor();
	}

	public void commitEditor() {
		editor.commit();
	}
}

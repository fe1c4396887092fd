/*
 * Checks Config's saved game state: level progress and pack unlocks survive a reload from
 * preferences, a settings item's stored index turns into a grid size, and every pack's assets hold
 * enough words to build a level.
 */
package com.ralrozo.an.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrozo.an.game.SettingsMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Each test starts from state read back from preferences, the same call the tests use to
		// prove a value was saved.
		Config.loadPreferences(context);
	}

	@Test
	public void progressIsSavedAndReadBack() {
		Config.packs[1].levels[2].stars = 3;
		Config.packs[1].levels[2].score = 4200;
		Config.packs[1].levels[2].solved = 1;
		// The fields set above live only in memory until saveState writes them; the reload then
		// reads them back.
		Config.saveState();

		Config.loadPreferences(context);
		assertEquals(3, Config.packs[1].levels[2].stars);
		assertEquals(4200, Config.getScore());
		assertEquals(1, Config.getLevelCount());
	}

	@Test
	public void onlyTheFirstPackStartsOpenAndAnUnlockIsKept() {
		assertFalse(Config.packs[0].locked);
		assertTrue(Config.packs[2].locked);
		Config.unlockPack(2);
		Config.loadPreferences(context);
		assertFalse(Config.packs[2].locked);
		assertTrue(Config.hasBonusPacks());
	}

	@Test
	public void gridSizeSettingReadsAsColumnsByRows() {
		// Stores index 1 for item 4 under the key SETTING_CHECK_BTN_VALUE4; its value text then
		// reads as 10x12.
		SettingsMenu.items[4].save(4, 1);
		Config.loadPreferences(context);
		assertEquals(1, Config.settingsPrefs.getInt("SETTING_CHECK_BTN_VALUE4", 0));
		String[] size = SettingsMenu.items[4].getValue().split("x");
		assertEquals(10, Integer.parseInt(size[0]));
		assertEquals(12, Integer.parseInt(size[1]));
	}

	@Test
	public void everyPackHasLevelFilesAndEnoughWordsToGenerateALevel() throws Exception {
		for (Config.Pack pack : Config.packs) {
			assertEquals(pack.packName, 3, pack.levels.length);
			BufferedReader words = new BufferedReader(new InputStreamReader(
					context.getAssets().open("Categories/" + pack.fileName + ".txt")));
			// A pack's word file, under Categories in the assets, needs at least 28 lines to pass.
			assertTrue(pack.fileName, words.lines().count() >= 28);
		}
	}
}

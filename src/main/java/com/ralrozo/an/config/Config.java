package com.ralrozo.an.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.wordsearchelite.AppSettings;

import java.io.IOException;

/**
 * The game's configuration and progress. The packs of levels are also the word categories that
 * WordPackGenerator reads (Categories/<fileName>.txt). A pack's levels are its level files in
 * assets (packfiles/LANG<code>_P<number>_L<level>.txt) followed by the levels generated for it;
 * each level keeps its stars, score and solved count. All of it is saved in prefs.
 */
public class Config {

	public static class Level {
		public int stars;
		public int score;
		public int solved;
	}

	public static class Pack {
		public String packName;
		public String fileName;
		public int number;
		public boolean locked;
		public int generatedLevels;
		public Level[] levels;
	}

	public static class Achievement {
		public boolean unlocked;
	}

	/** Pack names and their category files; the pack number is the position plus one. */
	private static final String[][] PACKS = { { "Animals", "animals" }, { "Food", "food" },
			{ "Sports", "sports" }, { "Nature", "nature" } };
	/** The last packs are bonus packs, which a login also unlocks. */
	private static final int BONUS_PACKS = 1;
	static final String CURRENT_PACK_KEY = "currentPack";
	private static final String CURRENT_LEVEL_KEY = "currentLevel";

	public static Pack[] packs;
	public static Achievement[] achievements;
	/** Levels completed, total stars, total score, achievements, packs unlocked. */
	public static long[] milestones = new long[5];
	private static int currentPack;
	private static int currentLevel;
	private static int pageState = 1;
	public static int displayState = 1;

	public static Context appContext;
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences settingsPrefs;

	public static String[] languageCodes = { "EN" };
	public static String[] localizedNames;
	public static String[] localizedLabels;
	public static String currentLanguage = "EN";

	public static boolean adsEnabled = true;
	public static boolean bannerEnabled = true;
	public static boolean promptsEnabled;
	public static boolean removeAdsDialogVisible;
	public static boolean socialEnabled;
	public static boolean fbLoggedIn;
	public static boolean flatTheme;
	public static boolean menuOverlayEnabled;
	public static boolean touchConsumed;
	public static boolean resumePending;
	public static boolean resumed;
	public static int gameMode;
	public static int gameState;

	public static String levelLabel = "Level";
	public static String slideText = "Find all the words!";
	public static String promptText = "Tap to continue";
	public static String rewardText = "Bonus words";
	public static String exitMessage = "Exit to the main menu?";
	public static String playButtonText = "Play";
	public static String meaningHeader = "Tap a word to see its meaning";
	public static String connectLabel = "Connect";
	public static String shareLabel = "Share";
	public static String acceptedTitle = "Accepted Friends";
	public static String acceptedSuffix = "accepted your request";
	public static String starMessage = "If you enjoy Word Search Elite, please rate it. Your stars help us make it better!";
	public static String ratingWord = "Like";
	public static String ratingPrompt = "Rate Now";
	public static String reviewMessage = "Thank you! Would you write a short review on the Play Store?";
	public static String removeAdsText1 = "Remove all the ads";
	public static String removeAdsText2 = "with a one-time purchase";
	public static String primaryText = "Share your progress";
	public static String secondaryText = "with your friends?";
	public static String quitText = "Do you want to quit the game?";
	public static String shareTitle = "Share with friends";
	public static String updateButtonText = "Update";
	public static String updateMessage = "A new version of Word Search Elite is out. Update now?";
	public static String firstStoryTitle = "I am playing Word Search Elite";
	public static String firstStoryCaption = "I have reached level 999 in Word Search Elite!";
	public static String firstStoryDescription = "Find the hidden words before the time runs out.";
	public static String milestoneStory = "New milestone reached";
	public static String milestoneDescription = "Completed 99 levels with a score of 10000";
	public static String milestoneCaption = "Word Search Elite";
	public static String levelStory = "Pack milestone reached";
	public static String levelDescription = "completed 99 levels";
	public static String levelSuffix = "in Word Search Elite";
	public static String fbCaption = "Word Search Elite";
	public static String fbDescriptionPrefix = "I have";
	public static String[] fbStories = new String[25];
	public static String[] fbDescriptions = new String[25];

	static {
		for (int i = 0; i < fbStories.length; i++) {
			fbStories[i] = "New achievement in Word Search Elite";
			fbDescriptions[i] = "unlocked achievement " + (i + 1) + " of " + fbStories.length;
		}
	}

	/** Opens the stored preferences, the settings, and the packs with their progress. */
	public static void loadPreferences(Context context) {
		appContext = context;
		prefs = context.getSharedPreferences("WordSearchElite", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		settingsPrefs = context.getSharedPreferences("WordSearchSettings", Context.MODE_PRIVATE);
		SettingsMenu.load(context);
		LanguageManager.init();
		applyLanguage();
		reloadState();
	}

	public static void applyLanguage() {
		currentLanguage = SettingsMenu.items[AppSettings.languageIndex].code;
	}

	/** Reads the packs, their progress, the achievements and the current pack and level. */
	public static void reloadState() {
		loadCategories(appContext);
		achievements = new Achievement[fbStories.length];
		for (int i = 0; i < achievements.length; i++) {
			achievements[i] = new Achievement();
			achievements[i].unlocked = prefs.getBoolean("achievement" + i, false);
		}
		currentPack = Math.min(prefs.getInt(CURRENT_PACK_KEY, 0), packs.length - 1);
		currentLevel = prefs.getInt(CURRENT_LEVEL_KEY, 0);
		updateMilestones();
	}

	/**
	 * Builds the packs: the level files of the current language in assets, plus the generated
	 * levels, each with its stored progress. The first pack is open; the others are open once
	 * their lock flag is cleared.
	 */
	public static void loadCategories(Context context) {
		String code = SettingsMenu.items[AppSettings.languageIndex].code;
		String[] files;
		try {
			files = context.getAssets().list("packfiles");
		} catch (IOException e) {
			files = new String[0];
		}
		String lockKey = GameData.packData[PackState.current].packKeys[0] + "packLock";
		packs = new Pack[PACKS.length];
		for (int p = 0; p < packs.length; p++) {
			Pack pack = packs[p] = new Pack();
			pack.packName = PACKS[p][0];
			pack.fileName = PACKS[p][1];
			pack.number = p + 1;
			pack.locked = prefs.getBoolean(lockKey + p, p != 0);
			String prefix = "LANG" + code + "_P" + pack.number + "_L";
			int levelFiles = 0;
			for (String file : files) {
				if (file.startsWith(prefix)) levelFiles++;
			}
			pack.generatedLevels = prefs.getInt(prefix + "generated", 0);
			pack.levels = new Level[levelFiles + pack.generatedLevels];
			for (int l = 0; l < pack.levels.length; l++) {
				Level level = pack.levels[l] = new Level();
				String key = "P" + pack.number + "_L" + l;
				level.stars = prefs.getInt(key + "stars", 0);
				level.score = prefs.getInt(key + "score", 0);
				level.solved = prefs.getInt(key + "solved", 0);
			}
		}
	}

	/** Stores how many levels were generated for each pack in the current language. */
	public static void saveCategories(Context context) {
		String code = SettingsMenu.items[AppSettings.languageIndex].code;
		for (Pack pack : packs) {
			prefsEditor.putInt("LANG" + code + "_P" + pack.number + "_Lgenerated", pack.generatedLevels);
		}
		prefsEditor.commit();
	}

	/** Saves every level's progress and the current pack and level. */
	public static void saveState() {
		for (Pack pack : packs) {
			for (int l = 0; l < pack.levels.length; l++) {
				String key = "P" + pack.number + "_L" + l;
				prefsEditor.putInt(key + "stars", pack.levels[l].stars);
				prefsEditor.putInt(key + "score", pack.levels[l].score);
				prefsEditor.putInt(key + "solved", pack.levels[l].solved);
			}
		}
		prefsEditor.putInt(CURRENT_PACK_KEY, currentPack);
		prefsEditor.putInt(CURRENT_LEVEL_KEY, currentLevel);
		prefsEditor.commit();
		updateMilestones();
	}

	private static void updateMilestones() {
		int open = 0;
		for (Pack pack : packs) {
			if (!pack.locked) open++;
		}
		milestones = new long[] { getLevelCount(), getTotalStars(), getScore(), completedQuests(), open };
	}

	public static void unlockPack(int index) {
		packs[index].locked = false;
		for (String key : GameData.packData[PackState.current].packKeys) {
			prefsEditor.putBoolean(key + "packLock" + index, false);
		}
		prefsEditor.commit();
	}

	public static boolean hasBonusPacks() {
		for (int p = packs.length - BONUS_PACKS; p < packs.length; p++) {
			if (packs[p].locked) return true;
		}
		return false;
	}

	public static void unlockBonusPacks() {
		for (int p = packs.length - BONUS_PACKS; p < packs.length; p++) {
			unlockPack(p);
		}
	}

	public static void setAwarded(int id, boolean awarded) {
		achievements[id].unlocked = awarded;
		prefsEditor.putBoolean("achievement" + id, awarded).commit();
	}

	public static int getCurrentPack() {
		return currentPack;
	}

	public static int getCurrentLevel() {
		return currentLevel;
	}

	/** Makes level the current one of the current pack: the level that plays next. */
	public static void setLastLevel(int level) {
		currentLevel = level;
	}

	static void setCurrent(int pack, int level) {
		currentPack = pack;
		currentLevel = level;
	}

	public static int getPageState() {
		return pageState;
	}

	public static void setPageState(int page) {
		pageState = page;
	}

	/** The total score of all levels. */
	public static long getScore() {
		long total = 0;
		for (Pack pack : packs) {
			for (Level level : pack.levels) total += level.score;
		}
		return total;
	}

	/** The number of levels solved at least once. */
	public static int getLevelCount() {
		int count = 0;
		for (Pack pack : packs) {
			for (Level level : pack.levels) {
				if (level.solved > 0) count++;
			}
		}
		return count;
	}

	public static int getTotalStars() {
		int stars = 0;
		for (Pack pack : packs) {
			for (Level level : pack.levels) stars += level.stars;
		}
		return stars;
	}

	/** The best score of a single level. */
	public static long getBestScore() {
		long best = 0;
		for (Pack pack : packs) {
			for (Level level : pack.levels) best = Math.max(best, level.score);
		}
		return best;
	}

	/** The number of achievements (quests) awarded. */
	public static int completedQuests() {
		int count = 0;
		for (Achievement achievement : achievements) {
			if (achievement.unlocked) count++;
		}
		return count;
	}
}

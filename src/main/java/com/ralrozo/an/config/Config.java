package com.ralrozo.an.config;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.social.RateHelper;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer.AnimationType;
import com.ralrozo.an.ui.ImageRegion;
import com.ralrozo.wordsearchelite.AppSettings;
import com.ralrozo.wordsearchelite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

/**
 * The game's configuration and progress. The packs of levels are also the word categories that
 * WordPackGenerator reads (Categories/<fileName>.txt). A pack's levels are its level files in
 * assets (packfiles/LANG<code>_P<number>_L<level>.txt) followed by the levels generated for it;
 * each level keeps its stars, score and solved count. All of it is saved in prefs.
 *
 * An instance draws and routes MainView's screens over the level board: the board itself
 * (state 1), the HUD, the login panel (2), the pause menu (5), the options (6) and the menu
 * overlay (4), laid out from mmInfo.txt by loadLayout, loadButtons, loadTheme and
 * loadLanguageSettings.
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

	/**
	 * The pack names in the current language; a pack's category file is its name in lower case.
	 * The pack number is the position plus one.
	 */
	public static String[] packNames = { "Animals", "Food", "Sports", "Nature" };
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
	/** 1 while paused, 2 once resumed. */
	public static int gameState;

	public static TextRenderer menuText;
	/** menuText's size as the theme gives it, which resetMenu restores after fitText shrank it. */
	public static float menuTextSize;
	public static TextRenderer smallText;
	public static SpriteButton pauseButton;
	public static SpriteButton resumeButton;
	/** The level board's area, in layout units. */
	public static RectF boardRect = new RectF();
	public static int headerColor;
	public static int menuBackgroundColor;
	public static int backColor;
	public static int scrollSoundId = R.raw.swipe_a_sud;
	public static int clickSoundId = R.raw.button_21;
	/** Pulses the flat menu's background between its colour and backColor. */
	public static ValueAnimator backgroundAnimator;
	private static final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static String levelLabel = "Level";
	public static String slideText = "Find all the words!";
	public static String promptText = "Tap to continue";
	public static String rewardText = "Bonus words";
	public static String exitMessage = "Exit to the main menu?";
	public static String playButtonText = "Play";
	public static String meaningHeader = "Tap a word to see its meaning";
	public static String connectLabel;
	public static String shareLabel;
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
	 * their lock flag is cleared. The current level stays within the current pack's levels.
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
		packs = new Pack[packNames.length];
		for (int p = 0; p < packs.length; p++) {
			Pack pack = packs[p] = new Pack();
			pack.packName = packNames[p];
			pack.fileName = packNames[p].toLowerCase(Locale.ROOT);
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
		currentLevel = Math.min(currentLevel, packs[currentPack].levels.length - 1);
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

	// The instance: MainView's screens over the level board.

	private static final int COLUMNS = 5;
	private static final float PAD = 8, ROW_HEIGHT = 64;
	private static final int OPEN_COLOR = Color.rgb(37, 132, 205), LOCKED_COLOR = Color.rgb(96, 96, 96),
			CURRENT_COLOR = Color.rgb(247, 121, 49), PANEL_COLOR = Color.rgb(52, 55, 105),
			BORDER_COLOR = Color.rgb(255, 242, 0);

	public boolean needsRedraw = true;
	public boolean dialogVisible;
	public int languageIndex;
	public String[] languageNames = { "English" };
	public TextRenderer languageText;
	public String playLabel;
	public String friendsLabel;
	public String rateLabel;
	public int menuLeftX;
	public int menuButtonWidth;
	public float menuButtonHeight;
	public ImageRegion screenRegion;
	public ImageRegion titleRegion;
	public Panel loginPanel;
	public Panel pauseMenu;
	public GestureDetector pauseGesture;
	public SpriteButton overlayConfirmButton;
	public SpriteButton overlayCancelButton;
	public SpriteButton overlayCloseButton;
	private SpriteButton optionsCloseButton;
	private SpriteButton winButton;
	private SpriteButton resultButton;
	static ImageRegion starRegion;
	static ImageRegion emptyStarRegion;
	private ImageRegion lockRegion;
	private float cellSize;
	private float scroll;
	private float lastTouchY;
	private float dragDistance;

	/** A tap on the paused board asks to resume (MainView resumes when no button took it). */
	public Config(Context context) {
		loadDefaultStrings(context);
		pauseGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				resumePending = true;
				return false;
			}
		});
	}

	/** The English menu labels, the texts until a language's own are loaded. */
	public void loadDefaultStrings(Context context) {
		playLabel = "Play";
		friendsLabel = "Friends";
		rateLabel = "Rate";
		connectLabel = "Connect";
		shareLabel = "Share";
	}

	/**
	 * The texts of the current language, from texts/<code>.txt: each line is the name of a public
	 * text field and its text (for packNames, the names), '~'-separated. The packs take their
	 * names again.
	 */
	public void loadStrings(Context context) {
		loadDefaultStrings(context);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open("texts/" + currentLanguage + ".txt"), "UTF-8"))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] t = line.split("~");
				Field field = Config.class.getField(t[0]);
				field.set(this, field.getType() == String.class ? t[1] : Arrays.copyOfRange(t, 1, t.length));
			}
		} catch (IOException | ReflectiveOperationException e) {
		}
		loadCategories(context);
	}

	/** screen image; title image; board left~top~right~bottom; menu left~button width~height. */
	public void loadLayout(BufferedReader reader, Context context) throws IOException {
		screenRegion = InfoReader.region(reader, context);
		titleRegion = InfoReader.region(reader, context);
		String[] t = InfoReader.next(reader);
		boardRect.set(Float.parseFloat(t[0]), Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]));
		t = InfoReader.next(reader);
		menuLeftX = Integer.parseInt(t[0]);
		menuButtonWidth = Integer.parseInt(t[1]);
		menuButtonHeight = Float.parseFloat(t[2]);
	}

	/**
	 * pause; resume; overlay yes; overlay no; close (overlay, login, options); connect; options;
	 * main menu; star; empty star; lock; the options' level result (state 7) and progress (8).
	 */
	public void loadButtons(BufferedReader reader, Context context) throws IOException {
		pauseButton = button(context, InfoReader.region(reader, context), () -> {
			MainView.changeScreen(5);
			gameState = 1;
			dialogVisible = true;
			pauseButton.setVisible(false);
		});
		resumeButton = button(context, InfoReader.region(reader, context), () -> {
			resumeGame();
			MainView.changeScreen(1);
		});
		overlayConfirmButton = button(context, InfoReader.region(reader, context), () -> {
			closeMenuOverlay();
			MainView.changeScreen(0);
		});
		overlayCancelButton = button(context, InfoReader.region(reader, context), Config::closeMenuOverlay);
		ImageRegion close = InfoReader.region(reader, context);
		overlayCloseButton = button(context, close, Config::closeMenuOverlay);
		optionsCloseButton = button(context, close, Config::closeOptions);
		loginPanel = new Panel("Connect", "Play with your friends",
				button(context, InfoReader.region(reader, context), () -> {
					RateHelper.login();
					MainView.changeScreen(1);
				}),
				button(context, close, () -> {
					MainView.changeScreen(5);
					loginPanel.close();
				}));
		pauseMenu = new Panel("Paused", "Tap to resume",
				button(context, InfoReader.region(reader, context), () -> {
					touchConsumed = true;
					MainView.changeScreen(6);
				}),
				button(context, InfoReader.region(reader, context), () -> {
					touchConsumed = true;
					pauseButton.setVisible(true);
					MainView.changeScreen(0);
				}));
		starRegion = InfoReader.region(reader, context);
		emptyStarRegion = InfoReader.region(reader, context);
		lockRegion = InfoReader.region(reader, context);
		winButton = button(context, InfoReader.region(reader, context), () -> MainView.changeScreen(7));
		resultButton = button(context, InfoReader.region(reader, context), () -> MainView.changeScreen(8));
	}

	private static SpriteButton button(Context context, ImageRegion region, Runnable action) {
		SpriteButton button = new SpriteButton(context, region.resId, 0);
		button.setBounds(region.x, region.y, region.width, region.height);
		button.setAnimation(AnimationType.ZOOM_IN);
		button.setClickListener(b -> action.run());
		return button;
	}

	/** flat~header r~g~b~menu background r~g~b~back r~g~b; menu text style; small text style. */
	public void loadTheme(BufferedReader reader, Context context) throws IOException {
		String[] t = InfoReader.next(reader);
		flatTheme = Boolean.parseBoolean(t[0]);
		headerColor = InfoReader.color(t, 1);
		menuBackgroundColor = InfoReader.color(t, 4);
		backColor = InfoReader.color(t, 7);
		menuText = InfoReader.text(reader, context, 1);
		menuTextSize = menuText.getTextSize();
		smallText = InfoReader.text(reader, context, 1);
	}

	/** count~(code~name) for each language; the language names' text style. */
	public void loadLanguageSettings(BufferedReader reader, Context context) throws IOException {
		String[] t = InfoReader.next(reader);
		int count = Integer.parseInt(t[0]);
		languageCodes = new String[count];
		languageNames = new String[count];
		for (int i = 0; i < count; i++) {
			languageCodes[i] = t[1 + 2 * i];
			languageNames[i] = t[2 + 2 * i];
		}
		languageText = InfoReader.text(reader, context, 1);
	}

	/** Loads the sounds and sets up the flat menu's background pulse. */
	public static void loadResources(Context context) {
		SoundPlayer.load(clickSoundId, context);
		SoundPlayer.load(scrollSoundId, context);
		backgroundAnimator = ValueAnimator.ofArgb(menuBackgroundColor, backColor);
		backgroundAnimator.setDuration(3000);
		backgroundAnimator.setRepeatMode(ValueAnimator.REVERSE);
		backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
		backgroundAnimator.addUpdateListener(a -> menuBackgroundColor = (int) a.getAnimatedValue());
	}

	/** Fades the board's header from one colour to another. */
	public static void animateBackground(int fromColor, int toColor, int ms) {
		ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
		animator.setDuration(ms);
		animator.addUpdateListener(a -> headerColor = (int) a.getAnimatedValue());
		animator.start();
	}

	/** After ms the start-up language choice counts as made once. */
	public static void postStartup(int ms) {
		new Handler(Looper.getMainLooper()).postDelayed(
				() -> settingsPrefs.edit().putBoolean("LANG_CHANGED_ONCE", true).commit(), ms);
	}

	public static void resetState() {
		gameState = 0;
		resumePending = false;
		resumed = false;
		touchConsumed = false;
		pageState = 1;
		displayState = 1;
	}

	public static void resumeGame() {
		resumePending = false;
		resumed = true;
		gameState = 2;
		pauseButton.setVisible(true);
		resumeButton.setVisible(true);
	}

	/** The options are opened from the pause menu and go back to it. */
	public static void closeOptions() {
		MainView.changeScreen(5);
	}

	public static void closeMenuOverlay() {
		menuOverlayEnabled = false;
	}

	public void initLayout() {
		cellSize = (boardRect.width() - 2 * PAD) / COLUMNS;
		scroll = 0;
		languageIndex = LanguageManager.current;
	}

	public void reset() {
		dragDistance = 0;
		needsRedraw = true;
	}

	public void loadAssets() {
		for (ImageRegion region : new ImageRegion[] { screenRegion, titleRegion, starRegion, emptyStarRegion, lockRegion }) {
			GraphicsUtil.preloadImage(region.resId, region.width, region.height, true);
		}
	}

	/** A level is open when it is the first of its pack or the one before it is solved. */
	public static boolean isLevelOpen(int pack, int level) {
		return !packs[pack].locked && (level == 0 || packs[pack].levels[level - 1].solved > 0);
	}

	/** Display 1 lists the packs; display 2 shows the current pack's levels with their stars. */
	public void drawBoard(Canvas canvas) {
		GraphicsUtil.drawImage(canvas, titleRegion.resId, titleRegion.x, titleRegion.y, titleRegion.width,
				titleRegion.height, true);
		smallText.draw(canvas, displayState == 2 ? packs[currentPack].packName : "Choose a pack", 160, boardRect.top - 6);
		canvas.save();
		canvas.clipRect(GraphicsUtil.scaleX(boardRect.left), GraphicsUtil.scaleY(boardRect.top),
				GraphicsUtil.scaleX(boardRect.right), GraphicsUtil.scaleY(boardRect.bottom));
		float left = boardRect.left + PAD;
		if (displayState == 2) {
			Level[] levels = packs[currentPack].levels;
			for (int l = 0; l < levels.length; l++) {
				float x = left + (l % COLUMNS) * cellSize, y = boardRect.top + PAD + (l / COLUMNS) * (cellSize + PAD) - scroll;
				boolean open = isLevelOpen(currentPack, l);
				fillRoundRect(canvas, x + 2, y, cellSize - 4, cellSize, 6, 6,
						!open ? LOCKED_COLOR : l == currentLevel ? CURRENT_COLOR : OPEN_COLOR, 255);
				menuText.draw(canvas, "" + (l + 1), x + cellSize / 2, y + cellSize / 2 + 2);
				if (open) {
					drawStars(canvas, levels[l].stars, x + cellSize / 2, y + cellSize - starRegion.height - 3);
				} else {
					GraphicsUtil.drawImage(canvas, lockRegion.resId, x + cellSize - lockRegion.width, y + 2,
							lockRegion.width, lockRegion.height, true);
				}
			}
		} else {
			for (int p = 0; p < packs.length; p++) {
				float y = boardRect.top + PAD + p * (ROW_HEIGHT + PAD) - scroll;
				int solved = 0, stars = 0;
				for (Level level : packs[p].levels) {
					if (level.solved > 0) solved++;
					stars += level.stars;
				}
				fillRoundRect(canvas, left, y, boardRect.width() - 2 * PAD, ROW_HEIGHT, 8, 8,
						packs[p].locked ? LOCKED_COLOR : OPEN_COLOR, 255);
				menuText.draw(canvas, packs[p].packName, boardRect.centerX(), y + 28);
				smallText.draw(canvas, solved + "/" + packs[p].levels.length + " solved, " + stars + " stars",
						boardRect.centerX(), y + 50);
				if (packs[p].locked) {
					GraphicsUtil.drawImage(canvas, lockRegion.resId, boardRect.right - PAD - lockRegion.width - 6,
							y + (ROW_HEIGHT - lockRegion.height) / 2, lockRegion.width, lockRegion.height, true);
				}
			}
		}
		canvas.restore();
		if (MainView.getScreenState() == 1) pauseButton.draw(canvas);
	}

	/** Three stars centred on x, the first stars full. */
	static void drawStars(Canvas canvas, int stars, float x, float y) {
		for (int s = 0; s < 3; s++) {
			ImageRegion star = s < stars ? starRegion : emptyStarRegion;
			GraphicsUtil.drawImage(canvas, star.resId, x + (s - 1.5f) * star.width, y, star.width, star.height, true);
		}
	}

	/** Dragging scrolls the board within its content. */
	public void onTouch(MotionEvent event) {
		float y = GraphicsUtil.toVirtualY(event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragDistance = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float content = displayState == 2
					? (packs[currentPack].levels.length + COLUMNS - 1) / COLUMNS * (cellSize + PAD) + PAD
					: packs.length * (ROW_HEIGHT + PAD) + PAD;
			scroll = Math.max(0, Math.min(content - boardRect.height(), scroll + lastTouchY - y));
			dragDistance += Math.abs(y - lastTouchY);
		}
		lastTouchY = y;
	}

	/**
	 * Touches in screen pixels, 6 press and 5 release. On the board a tap (a release that did not
	 * drag) on an open pack shows its levels; on an open level it makes the level current and
	 * opens the puzzle. Its pause button opens the pause menu.
	 */
	public void handleTouch(int x, int y, int action) {
		switch (MainView.getScreenState()) {
		case 1:
			pauseButton.onTouch(x, y, action);
			float vx = GraphicsUtil.toVirtualX(x), vy = GraphicsUtil.toVirtualY(y);
			if (action != 5 || dragDistance >= 10 || !boardRect.contains(vx, vy)) return;
			float top = vy - boardRect.top - PAD + scroll;
			if (displayState == 2) {
				int col = (int) ((vx - boardRect.left - PAD) / cellSize);
				int l = (int) (top / (cellSize + PAD)) * COLUMNS + col;
				if (col < COLUMNS && l < packs[currentPack].levels.length && isLevelOpen(currentPack, l)) {
					currentLevel = l;
					saveState();
					SoundPlayer.play(clickSoundId, 1);
					MainView.setMode(2);
					MainView.changeScreen(3);
				}
			} else {
				int p = (int) (top / (ROW_HEIGHT + PAD));
				if (p < packs.length && !packs[p].locked) {
					if (p != currentPack) currentLevel = 0;
					currentPack = p;
					displayState = 2;
					scroll = 0;
					SoundPlayer.play(clickSoundId, 1);
				}
			}
			break;
		case 5:
			pauseButton.onTouch(x, y, action);
			resumeButton.onTouch(x, y, action);
			break;
		case 6:
			for (int i = 0; i < 6; i++) SettingsMenu.items[i].button.onTouch(x, y, action);
			optionsCloseButton.onTouch(x, y, action);
			winButton.onTouch(x, y, action);
			resultButton.onTouch(x, y, action);
			break;
		default:
			break;
		}
	}

	/** The bar over the board with the pack, level and score, and the pause menu in state 5. */
	public void drawHud(Canvas canvas) {
		fillRoundRect(canvas, 0, 0, 320, 52, 0, 0, PANEL_COLOR, 255);
		menuText.draw(canvas, packs[currentPack].packName, 160, 24);
		smallText.draw(canvas, levelLabel + " " + (currentLevel + 1) + "   Score " + getScore(), 160, 44);
		pauseButton.draw(canvas);
		resumeButton.draw(canvas);
		if (MainView.getScreenState() == 5) pauseMenu.draw(canvas);
	}

	/**
	 * The settings items 0 to 5, each with its value and the button that changes it, and the
	 * buttons to the current level's result and the progress. The title and value stand on two
	 * lines left of x 125, so GameSurfaceView's Like button (125 to 195, y 290 to 313) covers no row.
	 */
	public void drawOptions(Canvas canvas) {
		Panel.frame(canvas);
		menuText.draw(canvas, "Options", 160, 124);
		for (int i = 0; i < 6; i++) {
			SettingsMenu.Item item = SettingsMenu.items[i];
			smallText.draw(canvas, item.title, 68, 140 + 35 * i);
			languageText.draw(canvas, item.getValue(), 68, 155 + 35 * i);
			item.button.draw(canvas);
		}
		optionsCloseButton.draw(canvas);
		winButton.draw(canvas);
		resultButton.draw(canvas);
	}

	/** Asks whether to leave the after-level menu for the main menu. */
	public void drawMenuOverlay(Canvas canvas) {
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		Panel.frame(canvas);
		menuText.draw(canvas, "Main menu", 160, 124);
		smallText.draw(canvas, "Leave for the main menu?", 160, 160);
		overlayConfirmButton.draw(canvas);
		overlayCancelButton.draw(canvas);
		overlayCloseButton.draw(canvas);
	}

	/** A panel over the board: a title, a message and its buttons. */
	public static class Panel {
		String title;
		String message;
		SpriteButton[] buttons;

		Panel(String title, String message, SpriteButton... buttons) {
			this.title = title;
			this.message = message;
			this.buttons = buttons;
		}

		public void init(Context context) {
			refresh();
		}

		/** Starts the buttons' animation again. */
		public void refresh() {
			for (SpriteButton button : buttons) button.setAnimation(AnimationType.ZOOM_IN);
		}

		static void frame(Canvas canvas) {
			strokeRoundRect(canvas, 10, 94, 300, 270, 5, 5, BORDER_COLOR, 4, 255);
			fillRoundRect(canvas, 10, 94, 300, 270, 5, 5, PANEL_COLOR, 255);
		}

		public void draw(Canvas canvas) {
			frame(canvas);
			menuText.draw(canvas, title, 160, 124);
			smallText.draw(canvas, message, 160, 160);
			for (SpriteButton button : buttons) button.draw(canvas);
		}

		public void onTouch(int x, int y, int action) {
			for (SpriteButton button : buttons) button.onTouch(x, y, action);
		}

		/** Press and release of a touch event; a button clicked by it consumes the touch. */
		public void onTouch(MotionEvent event) {
			int action = event.getAction() == MotionEvent.ACTION_DOWN ? 6
					: event.getAction() == MotionEvent.ACTION_UP ? 5 : -1;
			if (action < 0) return;
			for (SpriteButton button : buttons) button.onTouch((int) event.getX(), (int) event.getY(), action);
		}

		public void close() {
			refresh();
		}
	}

	public static synchronized void fillRoundRect(Canvas canvas, float x, float y, float w, float h,
			float rx, float ry, int color, int alpha) {
		panelPaint.setStyle(Paint.Style.FILL);
		roundRect(canvas, x, y, w, h, rx, ry, color, alpha);
	}

	public static synchronized void strokeRoundRect(Canvas canvas, float x, float y, float w, float h,
			float rx, float ry, int color, float stroke, int alpha) {
		panelPaint.setStyle(Paint.Style.STROKE);
		panelPaint.setStrokeWidth(GraphicsUtil.scaleX(stroke));
		roundRect(canvas, x, y, w, h, rx, ry, color, alpha);
	}

	private static void roundRect(Canvas canvas, float x, float y, float w, float h, float rx, float ry,
			int color, int alpha) {
		panelPaint.setColor(color);
		panelPaint.setAlpha(alpha);
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x + w),
				GraphicsUtil.scaleY(y + h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), panelPaint);
	}
}

/*
 * Runs the game's main menu and routes drawing and touch to the active screen. The active screen
 * is a static int that changeScreen stages in nextScreenState and applyScreenState commits,
 * showing or hiding the banner ad as it does. Construction parses two asset text files, fbInfo.txt
 * first and then mmInfo.txt, in a fixed record order. The records fill image regions, text
 * renderers and list metrics before initButtons wires the SpriteButtons. The main menu shows a
 * horizontally scrolling friend strip, built from asset data when logged out and from RateHelper's
 * bonus friends when logged in. Three overlay screens list messages or playing friends from
 * RateHelper with Scroller-driven vertical scrolling; ticks go into static selection lists that
 * the accept, gift and request buttons hand to RateHelper and that closeScreen empties 500 ms
 * later.
 */
package com.ralrozo.an.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.wordsearchelite.QuitDialog;
import com.ralrozo.wordsearchelite.RateAlert;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.an.social.BitmapUtil;
import com.ralrozo.an.social.FriendRequest;
import com.ralrozo.an.social.FriendUser;
import com.ralrozo.an.social.LeaderboardEntry;
import com.ralrozo.an.social.RateHelper;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.ImageRegion;
import com.ralrozo.an.ui.ImageScale;
import com.ralrozo.an.ui.TextStyle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Layout values live in instance fields filled by loadFbConfig, while the screen state, selection
 * lists, handler and several buttons are static and shared by every MainView. Each construction
 * replaces bannerRegion and the four selection lists, and initButtons replaces the static buttons.
 */
public class MainView extends Screen {

	private static final String AN_SHARE_URL = "https://share.example/fb/games/comm/wordsearchelite/share.php";

	/**
	 * Friends ticked on the send-lives screen (state 13). markSelections and handleSelectionTap
	 * add FriendUser objects; the gift button passes the list to RateHelper and then clears it.
	 */
	protected static List<FriendUser> selectedFriends;
	/**
	 * Same role for the ask screen (state 14). The request button reads it and clears it, and so
	 * does closeScreen's delayed task.
	 */
	public static List<FriendUser> selectedInvites;
	/**
	 * Rounded-corner bitmap drawn in place of any avatar that RateHelper has not yet returned;
	 * created near the end of initButtons.
	 */
	protected static Bitmap defaultAvatar;
	static SpriteButton giftButton;
	static SpriteButton acceptButton;
	static SpriteButton markButton;
	static SpriteButton requestButton;
	/**
	 * Null until initHandler runs. When hasLanguageRegions is true the constructor posts message
	 * 15 through it, so in that case initHandler must be called before a MainView is constructed.
	 */
	public static MessageHandler handler;
	/**
	 * Replaced by a new ImageRegion on each construction and then filled from the third fbInfo.txt
	 * record; drawn on the main menu after the language flags.
	 */
	public static ImageRegion bannerRegion;
	/**
	 * Preloaded by loadAssets, extraRegionCount entries, and only when hasExtraRegions is true.
	 */
	static ImageRegion[] extraRegions;
	public static boolean hasExtraRegions;
	/**
	 * Parsed from the fourth fbInfo.txt record. When true, the constructor loads localized
	 * strings, initButtons builds languageButtons, and draw and handleTouchAction show the flags
	 * and route touches to them. When false, languageRegions and languageButtons stay null.
	 */
	public static boolean hasLanguageRegions;
	static int languageRegionCount;
	static int extraRegionCount;
	protected static InfoReader infoReader;
	protected static TouchListener touchListener;
	/**
	 * Icons beside the connect/friends and share labels of the flat-theme menu. draw reads indexes
	 * 0 and 1 in that theme, so the record needs at least two entries there.
	 */
	static ImageRegion[] extraIconRegions;
	public static boolean friendsPromptShown;
	/**
	 * Size of the offline leaderboard parsed from fbInfo.txt. friendNames, friendScores and
	 * friendAvatarIds are parallel arrays of this length, and loadFriends turns them into
	 * friendList entries.
	 */
	private static int friendCount;
	private static int[] friendAvatarIds;
	private static long[] friendScores;
	private static String[] friendNames;
	/**
	 * False after construction. The logged-out main menu calls loadFriends on its first draw, and
	 * this flag stops the call from repeating.
	 */
	private static boolean friendsLoaded;
	/**
	 * Extra width and height, in virtual pixels, added to the check image when handleSelectionTap
	 * builds each row's hit box.
	 */
	private static int selectionPaddingX = 5;
	private static int selectionPaddingY = 5;
	/**
	 * Count read from the last fbInfo.txt record. It is passed with each send, gift and ask call
	 * to RateHelper and added by the invite callback.
	 */
	private static int lifeCount;
	/**
	 * The stored launch counter wraps back to 0 once it exceeds this value. onPlayPressed diverts
	 * to the send-lives screen when the in-memory counter equals it.
	 */
	private static int maxLaunchCount = 8;
	/**
	 * Entry count that picks one of the friend strip's three modes: more entries scroll with drag,
	 * exactly this many stay fixed, fewer bounce.
	 */
	private static int visibleRowLimit = 5;
	/**
	 * The state that draw, onTouchEvent and onBackPressed switch on. After construction only
	 * applyScreenState changes it.
	 */
	private static int screenState;
	private static DrawListener drawListener;
	static DataManager dataManager;
	/**
	 * Target staged by changeScreen. It has no effect until applyScreenState copies it into
	 * screenState.
	 */
	protected static int nextScreenState;
	protected static int avatarHeight;
	protected static int avatarWidth;
	protected static int defaultAvatarId;
	protected static int cellWidth;
	protected static int cellHeight;
	protected static int extraOffsetX;
	protected static int extraOffsetY;
	public static boolean menuLocked;
	public static boolean shareOpen;
	protected static List<FriendRequest> selectedMessages;
	protected static List<FriendRequest> selectedGifts;
	/**
	 * Offline leaderboard shown on the logged-out main menu; rebuilt and sorted by loadFriends.
	 */
	protected static List<LeaderboardEntry> friendList = new ArrayList<>();
	/**
	 * Preference keys for the launch counter and for the login flag that is restored into
	 * Config.fbLoggedIn.
	 */
	private static String appLaunchCountKey = "appLaunchCountPrefKey";
	private static String fbLoginDoneKey = "fbLoginDone";
	public static int displayMode = 1;
	static int counter = 0;
	public static boolean wasShown = false;
	public static boolean menuEnabled = true;
	public static boolean languageChanged = false;
	public static boolean languageReloaded = false;
	/**
	 * Last touch state in virtual pixels, written by onTouchEvent for other code to read and reset
	 * to zero on ACTION_UP.
	 */
	public static boolean touchActive = false;
	public static float touchX = 0.0F;
	public static float touchY = 0.0F;
	public static boolean hasPendingAd = false;
	public static boolean hasPendingRequest = false;
	public static boolean cacheReady = true;
	public static boolean visibleFlag = true;

	SpriteButton playButton;
	SpriteButton connectButton;
	SpriteButton closeButton;
	SpriteButton askButton;
	SpriteButton rateButton;
	SpriteButton shareButton;
	SpriteButton quitButton;
	SpriteButton friendsButton;
	ImageRegion[] languageRegions;
	SpriteButton[] languageButtons;
	TextRenderer nameText;
	TextRenderer amountText;
	TextRenderer bodyText;
	TextRenderer titleText;
	TextRenderer emptyText;
	TextRenderer hintText;
	TextRenderer messageNameText;
	private int titleX;
	private int titleY;
	private int emptyX;
	private int emptyY;
	private int rowNameY;
	private int rowScoreY;
	private int rowStep;
	private int rowBitmapY;
	private int rowHeight;
	private int rowFrameY;
	/**
	 * Horizontal drag accumulated on the main menu below y 363. drawFriendRow and drawBonusList
	 * add it to rowScroll and rewrite rowScroll so the sum stays inside the strip's bounds.
	 */
	private float dragOffset;
	/**
	 * Set when a touch goes down inside listBounds and cleared on ACTION_UP. It gates list
	 * dragging, the release snap and handleSelectionTap.
	 */
	private boolean tapStarted;
	private boolean animatedBackground;
	/**
	 * Armed on ACTION_DOWN inside listBounds and disarmed by the first onFling, so one gesture
	 * starts at most one fling.
	 */
	private boolean flingReady;
	/**
	 * Scroll limits recomputed on each touch event. The max is listBounds.top, with the first row
	 * at the top; the min places the last row's bottom on listBounds.bottom.
	 */
	private float friendScrollMax;
	private float friendScrollMin;
	private String shareTag;
	private String itemName;
	private String appName;
	private int rowSpacing;
	private int checkPadding;
	private int avatarX;
	private int avatarW;
	private int avatarH;
	private int avatarY;
	private int textX;
	private int friendNameY;
	private int messageNameY;
	private int messageAmountY;
	private int hintX;
	private int hintY;
	/**
	 * Y of the first row, in virtual pixels, for the send and ask screens; row i is drawn at
	 * friendScrollY + i * rowSpacing. messageScrollY plays the same part for the message screen.
	 */
	private float friendScrollY;
	private float friendTouchY;
	private float messageScrollY;
	private float messageScrollMax;
	private float messageScrollMin;
	private float messageTouchY;
	private GestureDetector gestureDetector;
	int extraIconCount;
	float dragStartX;
	boolean hasExtraIcons;
	/**
	 * Fractional flag index swept back and forth by drawLanguageRow. Its integer part picks the
	 * one flag left uncovered.
	 */
	float languageSlide = 0.0F;
	/**
	 * -1 moves the friend strip left and 1 moves it right; flipped when the strip reaches a bound.
	 */
	private int scrollDirection = -1;
	boolean slideForward = true;
	/**
	 * Horizontal offset of the animated menu background, kept between 0 and 320.
	 */
	private float scrollBgValue = 0.0F;
	/**
	 * Set once the sweep lands on the selected flag. From then on drawLanguageRow is no longer
	 * called and the overlay image covers each flag.
	 */
	boolean languageTicked = false;
	/**
	 * Set after the first flat-theme menu frame, and while true fitText does nothing. Cleared by
	 * resetMenu and by the flat-theme login callback.
	 */
	boolean drawnOnce = false;
	/**
	 * Set together with languageChanged by a language button. resetMenu then loads that language
	 * before reloading strings.
	 */
	boolean languageRefreshPending = false;
	int languageCycles = 0;
	public double startTime = System.currentTimeMillis();
	/**
	 * Last time draw ran RateHelper.refresh. Starting at 0 makes the first qualifying frame
	 * refresh at once.
	 */
	public long lastTickTime = 0L;
	ImageRegion playRegion = new ImageRegion();
	ImageRegion connectRegion = new ImageRegion();
	/**
	 * Only resId is read from fbInfo.txt. The connect button uses this image after a connection
	 * and keeps connectRegion's bounds.
	 */
	ImageRegion connectAltRegion = new ImageRegion();
	ImageRegion backgroundRegion = new ImageRegion();
	ImageRegion listBgRegion = new ImageRegion();
	ImageRegion overlayRegion;
	ImageRegion rowRegion;
	ImageRegion closeRegion;
	ImageRegion acceptRegion;
	ImageRegion giftRegion;
	ImageRegion markRegion;
	ImageRegion checkRegion;
	ImageRegion avatarFrameRegion;
	ImageRegion friendsRegion;
	ImageRegion askRegion;
	ImageRegion shareRegion;
	ImageRegion rateRegion;
	ImageRegion requestRegion;
	ImageRegion quitRegion;
	ImageRegion askBackgroundRegion;
	ImageRegion headerRegion;
	/**
	 * RGBA tints for the check image of selected and unselected rows, read from the check record.
	 * loadAssets preloads the image with both tints.
	 */
	ImageScale selectedTint;
	ImageScale normalTint;
	/**
	 * Scrollable list area in virtual pixels, from fbInfo.txt. It is used for clipping, hit tests,
	 * scroll limits and the fits-inside checks.
	 */
	private Rect listBounds;
	public Config config;
	MenuScreen menuScreen;
	ResultScreen resultScreen;
	private Scroller friendScroller;
	private Scroller messageScroller;
	/**
	 * In-memory launch counter. It is read from preferences only when logged in at construction;
	 * otherwise it stays 0.
	 */
	private int launchCount;
	boolean firstRun;
	/**
	 * Auto-scroll position of the friend strip, starting at 5 and moved by frame time.
	 */
	private float rowScroll;
	/**
	 * Virtual screen width cached at construction. The strip's leftmost bound is this width minus
	 * the entry count times rowHeight.
	 */
	private int screenWidth;
	/**
	 * True from a main-menu ACTION_DOWN below y 363 until ACTION_UP; only then do moves change
	 * dragOffset.
	 */
	private boolean swipeStarted;
	Paint fillPaint;
	Paint strokePaint;
	Paint dimPaint;

	/**
	 * The regions are allocated before loadConfig because the parsers write into them. infoReader,
	 * config, menuScreen and resultScreen are created first because loadConfig hands its reader to
	 * each of them in turn.
	 */
	public MainView(Context context) {
		bannerRegion = new ImageRegion();
		overlayRegion = new ImageRegion();
		rowRegion = new ImageRegion();
		closeRegion = new ImageRegion();
		acceptRegion = new ImageRegion();
		giftRegion = new ImageRegion();
		markRegion = new ImageRegion();
		checkRegion = new ImageRegion();
		avatarFrameRegion = new ImageRegion();
		friendsRegion = new ImageRegion();
		askRegion = new ImageRegion();
		shareRegion = new ImageRegion();
		rateRegion = new ImageRegion();
		requestRegion = new ImageRegion();
		quitRegion = new ImageRegion();
		askBackgroundRegion = new ImageRegion();
		headerRegion = new ImageRegion();
		selectedTint = new ImageScale();
		normalTint = new ImageScale();
		listBounds = new Rect();
		// Only screenState is reset here. nextScreenState keeps its static value, so a later
		// applyScreenState switches to it if the two differ.
		screenState = 0;
		config = new Config(context);
		infoReader = new InfoReader(context);
		menuScreen = new MenuScreen();
		resultScreen = new ResultScreen();
		dataManager = new DataManager(context);

		// Parses both asset files and ends by creating the buttons. If fbInfo.txt fails before its
		// last record, initButtons is not reached and the buttons stay null.
		loadConfig(context);

		config.loginPanel.init(context);
		Config.loadPreferences(context);
		Config.loadResources(context);

		menuLocked = false;
		shareOpen = false;
		QuitDialog.quitConfirmed = false;
		Config.resetState();

		// Fresh selection lists for this instance. The overlay buttons and closeScreen's timer
		// tasks work on these static lists.
		selectedGifts = new ArrayList<>();
		selectedMessages = new ArrayList<>();
		selectedFriends = new ArrayList<>();
		selectedInvites = new ArrayList<>();

		friendScroller = new Scroller(context);
		messageScroller = new Scroller(context);

		// Launches are counted only while logged in. The stored value wraps to 0 once above 8,
		// then is incremented and committed. Examples: stored 7 becomes 8, so onPlayPressed will
		// divert; stored 8 becomes 9; stored 9 wraps to 0 and is saved as 1.
		if (RateHelper.isLoggedIn())
		{
			launchCount = Config.prefs.getInt(appLaunchCountKey, 0);
			if (launchCount > maxLaunchCount)
				launchCount = 0;

			Config.prefsEditor.putInt(appLaunchCountKey, ++launchCount);
			Config.prefsEditor.commit();
		}
		friendsLoaded = false;

		firstRun = true;

		rowScroll = 5.0f;
		screenWidth = GraphicsUtil.getVirtualWidth();
		swipeStarted = false;
		config.initLayout();
		// Installs the invite and login callbacks. They act only when Config.socialEnabled is set
		// or, for login, when the flat theme is on.
		registerInviteCallback();
		registerFriendCallback();
		fillPaint = new Paint();
		fillPaint.setColor(Color.rgb(164, 73, 245));
		fillPaint.setAntiAlias(true);

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Stroke width of 4 virtual pixels scaled to the screen's x scale.
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX(4.0f));

		dimPaint = new Paint();
		fillPaint.setColor(Color.rgb(0, 0, 0));
		dimPaint.setAlpha(130);

		// Language setup runs only when fbInfo.txt declared language regions.
		if (hasLanguageRegions)
		{
			Config.localizedNames = new String[Config.languageCodes.length];
			Config.localizedLabels = new String[Config.languageCodes.length];

			// Syncs the selected flag to the language that LanguageManager reports as current.
			config.languageIndex = LanguageManager.getLanguageIndex(LanguageManager.current);
			// On a language change, the first time (LANG_CHANGED_ONCE unset) default strings are
			// loaded and the language data stored. On later changes, strings are loaded and the
			// stored language data read back with flag false. Both paths then apply the language.
			if (LanguageManager.changed)
			{
				if (!Config.settingsPrefs.getBoolean("LANG_CHANGED_ONCE", false))
				{
					config.loadDefaultStrings(context);
					LanguageManager.languages[LanguageManager.current].store(LanguageManager.current, config.languageIndex);
					Config.applyLanguage();
				}
				else
				{
					config.loadStrings(context);
					LanguageManager.languages[LanguageManager.current].load(LanguageManager.current, config.languageIndex, false);
					Config.applyLanguage();
				}
			}
			config.loginPanel.refresh();
			// Message 15 makes MessageHandler call Config.postStartup(4000).
			getHandler().sendEmptyMessage(15);
			// Restores the login flag that the flat-theme login callback saves under
			// fbLoginDoneKey.
			Config.fbLoggedIn = Config.prefs.getBoolean(fbLoginDoneKey, false);
		}
		// Leaves fillPaint purple; drawHeader and the flat menu set their own colour before they
		// use it.
		fillPaint.setColor(Color.rgb(164, 73, 245));
	}

	protected static List<LeaderboardEntry> getFriendList() {
		return friendList;
	}

	/**
	 * Linear, case-insensitive search of friendList for the entry named "Me". Returns null when
	 * the list is empty or has no such entry. loadFriends gives that entry the best score.
	 */
	public static LeaderboardEntry findMePlayer()
	{
		for (int i = 0; i < friendList.size(); i++)
		{
			LeaderboardEntry player = friendList.get(i);
			if (player.name.equalsIgnoreCase("Me"))
			{
				return player;
			}
		}
		return null;
	}

	/**
	 * Created lazily by onTouchEvent on the first event. Only onFling and onDown act, and
	 * onTouchEvent ignores the detector's return values.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if (flingReady)
				{
					flingReady = false;

					// Send and ask screens (13, 14) fling the friend list; the message screen (12)
					// flings the request list. The limits come from onTouchEvent, which recomputes
					// them before feeding the detector.
					if (getScreenState() == 13 || getScreenState() == 14) {
						if (RateHelper.getPlayingFriendIds().size() > 0) {
							// The scroll sound plays for any non-empty list, even when the fit
							// check below then refuses the fling.
							SoundPlayer.play(Config.scrollSoundId, 1);
						}
						// the list fits inside the bounds, nothing to fling
						if (listBounds.bottom - RateHelper.getPlayingFriendIds().size() * rowSpacing > listBounds.top) {
							return false;
						}
						// A running snap or fling is stopped so this fling starts from the current
						// position.
						if (!friendScroller.isFinished()) {
							friendScroller.forceFinished(true);
						}
						// x is held at 0 and y between friendScrollMin and friendScrollMax.
						// Example: listBounds top 100, bottom 400, rowSpacing 60. With 4 friends,
						// 400 - 240 = 160 > 100, so nothing flings. With 6 friends the range is 40
						// to 100.
						friendScroller.fling(0, (int) friendScrollY, (int) velocityX, (int) velocityY,
								0, 0, (int) friendScrollMin, (int) friendScrollMax);
					}

					if (getScreenState() == 12) {
						if (RateHelper.getRequests().size() > 0) {
							SoundPlayer.play(Config.scrollSoundId, 1);
						}
						// Same fit test and fling for the request list, using messageScroller and
						// its own limits.
						if (listBounds.bottom - RateHelper.getRequests().size() * rowSpacing > listBounds.top) {
							return false;
						}
						if (!messageScroller.isFinished()) {
							messageScroller.forceFinished(true);
						}
						messageScroller.fling(0, (int) messageScrollY, (int) velocityX, (int) velocityY,
								0, 0, (int) messageScrollMin, (int) messageScrollMax);
					}
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Screen coordinates are converted to virtual pixels before the test, because
				// listBounds is stored in virtual units.
				int x = (int) GraphicsUtil.toVirtualX(e.getX());
				int y = (int) GraphicsUtil.toVirtualY(e.getY());

				if (listBounds.contains(x, y)) {
					tapStarted = true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});
	}

	public static DataManager getDataManager()
	{
		return dataManager;
	}

	public static void setMode(int mode) {
		displayMode = mode;
	}

	/**
	 * Hides any toast and stages the target. screenState changes only when applyScreenState runs.
	 */
	public static void changeScreen(int screen)
	{
		if (ToastMessage.isShowing())
		{
			ToastMessage.hide();
		}
		nextScreenState = screen;
	}

	/**
	 * Commits a staged change once. The banner ad shows on each state other than 0, 3 and 4 and is
	 * hidden on those three. Entering 4 or 13 while logged in records the visit with RateHelper.
	 */
	public static void applyScreenState()
	{
		if (screenState != nextScreenState)
		{
			screenState = nextScreenState;
			if (screenState != 3 && screenState != 4 && screenState != 0) {
				Ad_Handler.ad_ban_showAdView();
			} else {
				Ad_Handler.ad_ban_hideAdView();
			}

			if (screenState == 4 && RateHelper.isLoggedIn()) {
				RateHelper.markMenuVisited(true);
			}
			if (screenState == 13 && RateHelper.isLoggedIn()) {
				RateHelper.markSendVisited(true);
			}
		}
	}

	public static int getScreenState()
	{
		return screenState;
	}

	public static void setDisplayState(int ds)
	{
		Config.displayState = ds;
	}

	/**
	 * Flat-theme backdrop for the game screens. It fills the 320 by 480 virtual screen with
	 * Config.headerColor and adds a dark blue strip at y 400, 24 high. It then outlines in gold
	 * and fills in blue a box around Config.boardRect, extended upward by the title height minus
	 * 15.
	 */
	public void drawHeader(Canvas canvas)
	{
		fillPaint.setColor(Config.headerColor);

		canvas.drawRoundRect(new RectF(
				GraphicsUtil.scaleX(0.0f),
				GraphicsUtil.scaleY(0.0f),
				GraphicsUtil.scaleX(320.0f),
				GraphicsUtil.scaleY(480.0f))
				, GraphicsUtil.scaleX(0.0f)
				, GraphicsUtil.scaleY(0.0f)
				, fillPaint);

		Config.fillRoundRect(canvas, 0.0f, 400.0f, 320.0f, 24.0f, 0.0f, 0.0f, Color.rgb(0, 43, 155), 255);
		Config.strokeRoundRect(canvas,
				Config.boardRect.left + 3.7f,
				Config.boardRect.top - config.titleRegion.height + 15,
				Config.boardRect.right - 7.4f,
				Config.boardRect.bottom - Config.boardRect.top + config.titleRegion.height - 15,
				2.0f,
				2.0f,
				Color.rgb(245, 201, 13),
				3.0f,
				255);
		Config.fillRoundRect(canvas,
				Config.boardRect.left + 3.6f,
				Config.boardRect.top - config.titleRegion.height + 15,
				Config.boardRect.right - 7.2f,
				Config.boardRect.bottom - Config.boardRect.top + config.titleRegion.height - 15,
				2.0f, 2.0f, Color.rgb(37, 132, 205), 255);
	}

	/**
	 * Shrinks the renderer's size in proportion so the text fits maxWidth virtual pixels. Example:
	 * text measuring 200 at size 20 with maxWidth 150 becomes size 15. It never enlarges text.
	 * Once drawnOnce is set it does nothing, so sizes stay fixed until resetMenu or a login clears
	 * drawnOnce. The change stays on the shared renderer and affects every later label drawn with
	 * it, till resetMenu gives the renderer back its theme size.
	 */
	public void fitText(String text, int maxWidth, TextRenderer textRenderer)
	{
		if (drawnOnce) return;
		float textWidth = GraphicsUtil.toVirtualX(textRenderer.getTextWidth(text));
		float nativeTextSize = textRenderer.getTextSize();
		if (textWidth <= maxWidth)
		{
			return;
		}
		float scaledSize = (maxWidth * nativeTextSize) / textWidth;
		if (scaledSize < nativeTextSize)
		{
			textRenderer.setTextSize(scaledSize);
		}
	}

	/**
	 * Called from draw on the frame after a language button changes the language. initButtons must
	 * have run first, because the context comes from playButton.
	 */
	public void resetMenu()
	{
		languageChanged = false;
		if (languageRefreshPending)
		{
			languageRefreshPending = false;
			// Loads the chosen language with flag true, unlike the constructor's false, and
			// applies it.
			LanguageManager.languages[LanguageManager.current].load(LanguageManager.current, config.languageIndex, true);
			Config.applyLanguage();
		}
		else if (config.languageIndex != LanguageManager.getLanguageIndex(LanguageManager.current))
		{
			// With no pending refresh, the flag index is only resynced to the current language.
			config.languageIndex = LanguageManager.getLanguageIndex(LanguageManager.current);
		}

		// Clearing drawnOnce lets fitText fit the newly loaded labels on the next flat-theme
		// frame.
		drawnOnce = false;

		config.loadStrings(playButton.context);

		// Restores the theme size that fitText may have shrunk.
		Config.menuText.setTextSize(Config.menuTextSize);

		Config.resetState();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// resetMenu clears languageChanged, so this block runs once per change. languageReloaded
		// stays true for other code to read, and bonus packs are unlocked again when logged in.
		if (languageChanged)
		{
			languageReloaded = true;
			resetMenu();
			config.loginPanel.refresh();
			if (Config.fbLoggedIn && Config.hasBonusPacks())
			{
				Config.unlockBonusPacks();
			}
		}
		// Each case draws one screen. States without a case, such as 3, draw nothing here.
		switch (screenState)
		{
		case 0:
			// The flat theme draws the menu from rounded rectangles and text instead of sprite
			// buttons. The play, connect, share and rate rectangles sit on the rows of the parsed
			// sprite regions.
			if (Config.flatTheme)
			{
				int leftX = config.menuLeftX;
				fillPaint.setColor(Config.menuBackgroundColor);
				canvas.drawRoundRect(new RectF(
						GraphicsUtil.scaleX(0.0f),
						GraphicsUtil.scaleY(0.0f),
						GraphicsUtil.scaleX(320.0f),
						GraphicsUtil.scaleY(480.0f))
						, GraphicsUtil.scaleX(0.0f)
						, GraphicsUtil.scaleY(0.0f)
						, fillPaint);

				// Play and rate span menuButtonWidth. Connect and share are 147 wide and side by
				// side, at menuLeftX and at x 167.
				Config.fillRoundRect(canvas, config.menuLeftX, playRegion.y, config.menuButtonWidth, config.menuButtonHeight,
						5.0f, 5.0f, Color.rgb(247, 121, 49), 255);
				Config.fillRoundRect(canvas, config.menuLeftX, connectRegion.y, 147.0f, config.menuButtonHeight,
						5.0f, 5.0f, Color.rgb(119, 190, 82), 255);
				Config.fillRoundRect(canvas, 167.0f, shareRegion.y, 147.0f, config.menuButtonHeight,
						5.0f, 5.0f, Color.rgb(255, 51, 153), 255);
				Config.fillRoundRect(canvas, config.menuLeftX, rateRegion.y, config.menuButtonWidth, config.menuButtonHeight,
						5.0f, 5.0f, Color.rgb(0, 155, 155), 255);

				// All four labels share Config.menuText, and fitText only shrinks it, so one long
				// label also shrinks each label fitted after it in this frame. Once drawnOnce is
				// set, later frames draw every label at the final, smallest size.
				fitText(config.playLabel, config.menuButtonWidth, Config.menuText);
				Config.menuText.draw(canvas, "" + config.playLabel, 160.0f, 205.0f);

				if (RateHelper.isLoggedIn()) {
					// A label beside an icon gets 137 minus the icon width; a 30-wide icon leaves
					// 107.
					fitText(config.friendsLabel, 137 - extraIconRegions[0].width, Config.menuText);
					Config.menuText.draw(canvas, "" + config.friendsLabel,
							leftX + 73 + extraIconRegions[0].width / 2, 275.0f);
				} else {
					fitText(Config.connectLabel, 137 - extraIconRegions[0].width, Config.menuText);
					if (Config.hasBonusPacks())
					{
						// When the bonus state string parses to 0, the connect label moves up 3
						// pixels and a "Get Bonus Packs" subtitle goes under it.
						if (Integer.parseInt(LanguageManager.getBonusState()) == 0)
						{
							Config.menuText.draw(canvas, "" + Config.connectLabel,
									leftX + 73 + extraIconRegions[0].width / 2 + 2, 272.0f);
							config.smallText.draw(canvas, "Get Bonus Packs",
									leftX + 73 + extraIconRegions[0].width / 2 + 5, 283.0f);
						}
						else
						{
							Config.menuText.draw(canvas, "" + Config.connectLabel,
									leftX + 73 + extraIconRegions[0].width / 2 + 2, 275.0f);
						}
					}
					else
					{
						Config.menuText.draw(canvas, "" + Config.connectLabel,
								leftX + 73 + extraIconRegions[0].width / 2, 275.0f);
					}
				}

				fitText(Config.shareLabel, 137 - extraIconRegions[1].width, Config.menuText);
				Config.menuText.draw(canvas, "" + Config.shareLabel,
						240 + extraIconRegions[1].width / 2, 275.0f);

				fitText(config.rateLabel, config.menuButtonWidth, Config.menuText);
				Config.menuText.draw(canvas, "Nova " + config.rateLabel, 160.0f, 345.0f);

				nameText.draw(canvas, "AD", 15.0f, 320.0f);

				// place the icons left of their centered labels
				if (RateHelper.isLoggedIn()) {
					// Icon x is the label centre minus half the icon, minus half the label width,
					// minus a margin. Example: leftX 6, icon 30, label 80 gives 6 + 73 - 15 - 40 -
					// 8 = 16. When logged in, the friends icon is drawn 3 right and the share icon
					// 3 left, so both end 5 pixels from their labels.
					extraIconRegions[0].x = (int) ((leftX + 73 - extraIconRegions[0].width / 2)
							- GraphicsUtil.toVirtualX(Config.menuText.getTextWidth(config.friendsLabel)) / 2.0f) - 8;
				} else {
					extraIconRegions[0].x = (int) ((leftX + 73 - extraIconRegions[0].width / 2)
							- GraphicsUtil.toVirtualX(Config.menuText.getTextWidth(Config.connectLabel)) / 2.0f) - 2;
				}
				// The share label is centred at x 240, the middle of the right button (167 + 147 /
				// 2).
				extraIconRegions[1].x = (int) ((240 - extraIconRegions[1].width / 2)
						- GraphicsUtil.toVirtualX(Config.menuText.getTextWidth(Config.shareLabel)) / 2.0f) - 2;

				if (RateHelper.isLoggedIn()) {
					GraphicsUtil.drawImage(canvas,
							extraIconRegions[0].resId,
							extraIconRegions[0].x + 3,
							extraIconRegions[0].y,
							extraIconRegions[0].width,
							extraIconRegions[0].height,
							false);

					GraphicsUtil.drawImage(canvas,
							extraIconRegions[1].resId,
							extraIconRegions[1].x - 3,
							extraIconRegions[1].y,
							extraIconRegions[1].width,
							extraIconRegions[1].height,
							false);
				} else {
					GraphicsUtil.drawImage(canvas,
							extraIconRegions[1].resId,
							extraIconRegions[1].x,
							extraIconRegions[1].y,
							extraIconRegions[1].width,
							extraIconRegions[1].height,
							false);

					GraphicsUtil.drawImage(canvas,
							extraIconRegions[0].resId,
							extraIconRegions[0].x,
							extraIconRegions[0].y,
							extraIconRegions[0].width,
							extraIconRegions[0].height,
							false);
				}

				// Top bar of the flat menu, 49 high.
				Config.strokeRoundRect(canvas, 0.0f, 0.0f, 320.0f, 49.0f, 0.0f, 0.0f,
						Color.rgb(255, 243, 41), 2.0f, 255);
				Config.fillRoundRect(canvas, 0.0f, 0.0f, 320.0f, 49.0f, 0.0f, 0.0f,
						Color.rgb(6, 110, 149), 255);

				// From here on fitText is frozen until resetMenu or the flat-theme login callback
				// clears drawnOnce.
				drawnOnce = true;
			}
			else if (animatedBackground)
			{
				// The background moves 10 virtual pixels per second of frame time; a 16 ms frame
				// adds 0.16. With a 320-wide image at x 0, wrapping at 320 and drawing a second
				// copy 320 to the left keeps the screen covered.
				scrollBgValue += FrameTimer.getFrameTime() * 10L / 1000.0f;
				if (scrollBgValue > 320.0f)
				{
					scrollBgValue = 0.0f;
				}

				canvas.drawARGB(255, 0, 0, 0);
				GraphicsUtil.drawImage(canvas,
						backgroundRegion.resId,
						scrollBgValue + backgroundRegion.x,
						backgroundRegion.y,
						backgroundRegion.width,
						backgroundRegion.height,
						false);

				GraphicsUtil.drawImage(canvas,
						backgroundRegion.resId,
						scrollBgValue + -320.0f,
						backgroundRegion.y,
						backgroundRegion.width,
						backgroundRegion.height,
						false);
			}
			else
			{
				GraphicsUtil.drawImage(canvas,
						backgroundRegion.resId,
						backgroundRegion.x,
						backgroundRegion.y,
						backgroundRegion.width,
						backgroundRegion.height,
						false);
			}
			// The static listener is read once into a local, so the null test and the call use the
			// same object.
			DrawListener brush = drawListener;
			if (brush != null) {
				brush.onDraw(canvas);
			}

			if (hasLanguageRegions)
			{
				for (int i = 0; i < languageRegionCount; i++)
				{
					GraphicsUtil.drawImageCentered(canvas, languageRegions[i].resId,
							languageRegions[i].x + languageRegions[i].width / 2,
							languageRegions[i].y + languageRegions[i].height / 2,
							languageRegions[i].width, languageRegions[i].height, false);

					// The selected language's name is drawn opaque and the others at alpha 100.
					if (i == config.languageIndex)
					{
						config.languageText.drawWithAlpha(canvas, "" + config.languageNames[i],
								languageRegions[i].x + languageRegions[i].width / 2,
								languageRegions[i].y + languageRegions[i].height + 8, 255);
					}
					else
					{
						config.languageText.drawWithAlpha(canvas, "" + config.languageNames[i],
								languageRegions[i].x + languageRegions[i].width / 2,
								languageRegions[i].y + languageRegions[i].height + 8, 100);
					}

					// After the sweep has landed, screenRegion's image covers each flag; until
					// then drawLanguageRow covers all but one.
					if (languageTicked)
					{
						GraphicsUtil.drawImageCentered(canvas, config.screenRegion.resId,
								languageRegions[i].x + languageRegions[i].width / 2,
								languageRegions[i].y + languageRegions[i].height / 2,
								languageRegions[i].width, languageRegions[i].height, true);
					}
				}

				// The selected flag's button is drawn over the covered flags so that it stays
				// visible.
				languageButtons[config.languageIndex].draw(canvas);

				if (!languageTicked)
				{
					drawLanguageRow(canvas);
				}
			}

			GraphicsUtil.drawImage(canvas,
					bannerRegion.resId,
					bannerRegion.x,
					bannerRegion.y,
					bannerRegion.width,
					bannerRegion.height,
					true);

			if (!Config.flatTheme) {
				playButton.draw(canvas);
				rateButton.draw(canvas);
			}
			// When logged in, the strip lists RateHelper's bonus friends once RateHelper is ready.
			// When logged out, it lists the asset leaderboard, loaded on first use.
			if (RateHelper.isLoggedIn()) {
				if (RateHelper.isReady()) {
					drawBonusList(canvas);
				}

				if (!Config.flatTheme) {
					shareButton.draw(canvas);
					friendsButton.draw(canvas);
				}
			} else {
				if (!Config.flatTheme) {
					quitButton.draw(canvas);
					connectButton.draw(canvas);
				}

				if (!friendsLoaded)
				{
					loadFriends(playButton.context);
				}
				drawFriendRow(canvas);
			}
			// Drawn after the menu so they cover it: first the accepted-friends panel, then the
			// exit prompt.
			if (RateHelper.isAcceptedDialogShown()) {
				drawAcceptedScreen(canvas);
			}
			if (com.ralrozo.wordsearchelite.MenuScreen.menuVisible) {
				com.ralrozo.wordsearchelite.MenuScreen.draw(canvas);
			}
			break;
		case 1:
			if (Config.flatTheme) {
				drawHeader(canvas);
			} else {
				GraphicsUtil.drawImage(canvas,
						config.screenRegion.resId,
						config.screenRegion.x,
						config.screenRegion.y,
						config.screenRegion.width,
						config.screenRegion.height,
						false);
			}

			// A registered DrawListener draws between the background and the board.
			DrawListener listener = drawListener;
			if (listener != null) {
				listener.onDraw(canvas);
			}

			config.drawBoard(canvas);
			break;
		case 2:
			if (Config.flatTheme) {
				drawHeader(canvas);
			} else {
				GraphicsUtil.drawImage(canvas,
						config.screenRegion.resId,
						config.screenRegion.x,
						config.screenRegion.y,
						config.screenRegion.width,
						config.screenRegion.height,
						false);
			}

			// Board and HUD both sit under the 180-alpha wash here, with the login panel on top.
			config.drawBoard(canvas);
			config.drawHud(canvas);
			canvas.drawColor(Color.argb(180, 0, 0, 0));

			config.loginPanel.draw(canvas);
			break;
		case 4:
			menuScreen.draw(canvas);

			if (menuEnabled && Config.menuOverlayEnabled)
			{
				config.drawMenuOverlay(canvas);
			}
			break;
		case 5:
			if (Config.flatTheme) {
				drawHeader(canvas);
			} else {
				GraphicsUtil.drawImage(canvas,
						config.screenRegion.resId,
						config.screenRegion.x,
						config.screenRegion.y,
						config.screenRegion.width,
						config.screenRegion.height,
						false);
			}

			config.drawBoard(canvas);

			canvas.drawColor(Color.argb(180, 0, 0, 0));

			// Unlike states 2 and 6, the HUD is drawn after the wash and so is not dimmed.
			config.drawHud(canvas);
			break;
		case 6:
			if (Config.flatTheme) {
				drawHeader(canvas);
			} else {
				GraphicsUtil.drawImage(canvas,
						config.screenRegion.resId,
						config.screenRegion.x,
						config.screenRegion.y,
						config.screenRegion.width,
						config.screenRegion.height,
						false);
			}

			config.drawBoard(canvas);
			config.drawHud(canvas);
			canvas.drawColor(Color.argb(180, 0, 0, 0));

			config.drawOptions(canvas);
			break;
		case 7:
			canvas.drawColor(Color.argb(180, 0, 0, 0));
			resultScreen.drawWin(canvas);
			break;
		case 8:
			resultScreen.drawResult(canvas);
			break;
		case 10:
			config.drawBoard(canvas);

			canvas.drawColor(Color.argb(180, 0, 0, 0));
			break;
		case 12:
			// The message overlay uses the sprite background even in the flat theme, and its
			// content shows only while logged in.
			GraphicsUtil.drawImage(canvas,
					config.screenRegion.resId,
					config.screenRegion.x,
					config.screenRegion.y,
					config.screenRegion.width,
					config.screenRegion.height,
					false);

			config.drawBoard(canvas);

			if (RateHelper.isLoggedIn()) {
				RateHelper.trimCache();
				drawFriendsScreen(canvas);
			}
			break;
		case 13:
			GraphicsUtil.drawImage(canvas,
					config.screenRegion.resId,
					config.screenRegion.x,
					config.screenRegion.y,
					config.screenRegion.width,
					config.screenRegion.height,
					false);

			config.drawBoard(canvas);
			if (RateHelper.isLoggedIn()) {
				RateHelper.trimCache();
				drawSendScreen(canvas);
			}
			break;
		case 14:
			// The ask overlay draws its own background, so neither the board nor the screen image
			// is drawn first.
			if (RateHelper.isLoggedIn()) {
				RateHelper.trimCache();
				drawAskScreen(canvas);
			}
			break;
		default:
			break;
		}

		// RateHelper.update runs on each draw in the main menu, in state 4, and in state 1 when
		// Config.gameMode is 3. In those states refresh runs at most once per 70 seconds.
		if (getScreenState() == 0 || getScreenState() == 4 || (getScreenState() == 1 && Config.gameMode == 3))
		{
			RateHelper.update();
			if (System.currentTimeMillis() - lastTickTime > 70000L) {
				lastTickTime = System.currentTimeMillis();
				RateHelper.refresh();
			}
		}
	}

	/**
	 * Sweeps a lit flag across the row and back. languageSlide advances 0.0075 per millisecond of
	 * frame time, so one pass from 0 to 6 takes about 0.8 seconds.
	 */
	private void drawLanguageRow(Canvas canvas) {

		if (slideForward)
		{
			languageSlide = (float) (languageSlide + FrameTimer.getFrameTime() * 0.0075);
			// The first forward pass cannot land, because languageCycles is still 0. Reaching 6
			// counts a cycle and reverses from 5. The backward pass needs 2 cycles, so the landing
			// normally happens on the second forward pass, when the integer part first equals the
			// selected index.
			if (languageCycles >= 1 && (int) languageSlide == config.languageIndex)
			{
				languageTicked = true;
			}
			if (languageSlide >= 6.0f)
			{
				languageCycles++;
				languageSlide = 5.0f;
				slideForward = false;
			}
		}
		else
		{
			languageSlide = (float) (languageSlide - FrameTimer.getFrameTime() * 0.0075);
			if (languageCycles >= 2 && (int) languageSlide == config.languageIndex)
			{
				languageTicked = true;
			}
			if (languageSlide < 0.0f)
			{
				languageSlide = 0.0f;
				slideForward = true;
			}
		}
		// Each flag except the one at the integer part of languageSlide is covered. When that part
		// is at or past languageRegionCount, all flags are covered.
		for (int i = 0; i < languageRegionCount; i++)
		{
			if (i != (int) languageSlide)
			{
				GraphicsUtil.drawImageCentered(canvas, config.screenRegion.resId,
						languageRegions[i].x + languageRegions[i].width / 2,
						languageRegions[i].y + languageRegions[i].height / 2,
						languageRegions[i].width, languageRegions[i].height, true);
			}
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {

		// Limits are rebuilt from the current list sizes first, so the fling and snap code below
		// works with limits for the lists as they are now.
		friendScrollMin = listBounds.bottom - RateHelper.getPlayingFriendIds().size() * rowSpacing;
		friendScrollMax = listBounds.top;
		messageScrollMin = listBounds.bottom - RateHelper.getRequests().size() * rowSpacing;
		messageScrollMax = listBounds.top;

		// The exit prompt, while shown, takes every touch.
		if (com.ralrozo.wordsearchelite.MenuScreen.menuVisible) {
			com.ralrozo.wordsearchelite.MenuScreen.onTouch(event);
			return;
		}
		// While the rate alert is shown, touches are dropped here and not tracked.
		if (RateAlert.showRateAlert)
		{
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			touchActive = false;
			touchX = 0.0f;
			touchY = 0.0f;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchActive = true;
			touchX = GraphicsUtil.toVirtualX(event.getX());
			touchY = GraphicsUtil.toVirtualY(event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			touchX = GraphicsUtil.toVirtualX(event.getX());
			touchY = GraphicsUtil.toVirtualY(event.getY());
		}

		int current = screenState;
		// Cleared before dispatch so the resume check at the end can tell whether a handler used
		// this event.
		Config.touchConsumed = false;

		switch (current)
		{
		case 8:
			resultScreen.onTouch(event);
			break;
		case 7:
			resultScreen.onTouch(event);
			break;
		case 1:
			if (!menuLocked && !RateHelper.isAcceptedDialogShown())
			{
				config.onTouch(event);
			}
			break;
		case 4:
			menuScreen.onTouch(event);
			break;
		default:
			break;
		}

		// Selection taps use raw screen coordinates, because handleSelectionTap scales its hit
		// boxes to the screen.
		if (event.getAction() == MotionEvent.ACTION_UP && tapStarted) {
			handleSelectionTap((int) event.getX(), (int) event.getY());
		}

		// Button dispatch passes 5 for ACTION_UP and 6 for ACTION_DOWN; moves reach no button.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			handleTouchAction((int) event.getX(), (int) event.getY(), 5);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			handleTouchAction((int) event.getX(), (int) event.getY(), 6);
		}

		// menuScreen gets each action whose point lies in listBounds, whether down, move or up,
		// with raw coordinates.
		if (listBounds.contains((int) GraphicsUtil.toVirtualX(event.getX()), (int) GraphicsUtil.toVirtualY(event.getY())))
		{
			menuScreen.onListTap((int) event.getX(), (int) event.getY());
		}

		if (current == 5)
		{
			config.pauseMenu.onTouch(event);
			config.pauseGesture.onTouchEvent(event);
		}

		float x = GraphicsUtil.toVirtualX(event.getX());

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			float y1 = GraphicsUtil.toVirtualY(event.getY());
			// On the main menu a down only prepares a strip swipe, and only below y 363. The break
			// skips the list bookkeeping that the overlays use.
			if (screenState == 0 && !RateHelper.isAcceptedDialogShown())
			{
				dragStartX = x;

				if (y1 > 363.0f) {
					swipeStarted = true;
				}
				break;
			}
			// Only downs inside the list may drag or fling it. Both the friend and message touch
			// origins are set, because the state decides which one is used.
			if (listBounds.contains((int) x, (int) y1)) {
				tapStarted = true;
				flingReady = true;
			}
			friendTouchY = GraphicsUtil.toVirtualY(event.getY());
			messageTouchY = GraphicsUtil.toVirtualY(event.getY());
			break;

		case MotionEvent.ACTION_UP:
			// On release, a list dragged past its limits eases back over 500 ms. Example:
			// listBounds.top 100 and friendScrollY 130 start a scroll of -30 back to 100.
			if (screenState != 0 && tapStarted) {
				if (getScreenState() == 13 || getScreenState() == 14) {

					int rowRange = listBounds.bottom - RateHelper.getPlayingFriendIds().size() * rowSpacing;
					if (friendScrollY > listBounds.top) {
						int dy = (int) (listBounds.top - friendScrollY);
						friendScroller.startScroll(0, (int) friendScrollY, 0, dy, 500);

						if (Math.abs(dy) > 5 && RateHelper.getPlayingFriendIds().size() > 0) {
							SoundPlayer.play(Config.scrollSoundId, 1);
						}
					}

					// Past the bottom limit, a list shorter than listBounds returns to the top,
					// and a longer one scrolls back until its last row meets listBounds.bottom.
					// Example: top 100, bottom 400 and 6 rows of 60 give a min of 40, so
					// friendScrollY 10 scrolls +30.
					if (friendScrollY < friendScrollMin) {
						if (rowRange > listBounds.top)
						{
							float dy = listBounds.top - friendScrollY;
							friendScroller.startScroll(0, (int) friendScrollY, 0, (int) dy, 500);

							if (Math.abs(dy) > 5.0f && RateHelper.getPlayingFriendIds().size() > 0) {
								SoundPlayer.play(Config.scrollSoundId, 1);
							}
							return;
						}

						float dy = friendScrollMin - friendScrollY;
						friendScroller.startScroll(0, (int) friendScrollY, 0, (int) dy, 500);

						if (Math.abs(dy) > 5.0f && RateHelper.getPlayingFriendIds().size() > 0) {
							SoundPlayer.play(Config.scrollSoundId, 1);
						}
					}
				}

				if (getScreenState() == 12) {

					int rowRange = listBounds.bottom - RateHelper.getRequests().size() * rowSpacing;
					// Same snap for the request list, without the sound.
					if (messageScrollY > listBounds.top) {
						messageScroller.startScroll(0, (int) messageScrollY, 0, (int) (listBounds.top - messageScrollY), 500);
					}

					if (messageScrollY < messageScrollMin) {
						if (rowRange > listBounds.top)
						{
							messageScroller.startScroll(0, (int) messageScrollY, 0, (int) (listBounds.top - messageScrollY), 500);
							return;
						}
						messageScroller.startScroll(0, (int) messageScrollY, 0, (int) (messageScrollMin - messageScrollY), 500);
					}
				}
			}
			tapStarted = false;
			swipeStarted = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (screenState == 0)
			{
				// After a swipe start, moves on the main menu shift dragOffset by the change in x.
				// When logged in this happens only when the bonus list has more than
				// visibleRowLimit entries, matching drawBonusList's scrolling mode.
				if (swipeStarted)
				{
					if (RateHelper.isLoggedIn()) {
						if (RateHelper.getBonusFriends().size() > visibleRowLimit) {
							dragOffset = dragOffset + x - dragStartX;
							dragStartX = x;
						}
					} else {
						dragOffset = dragOffset + x - dragStartX;
						dragStartX = x;
					}
				}
				return;
			}
			// Drags move the list freely, past its limits if need be; the limits are applied on
			// release.
			if (tapStarted) {
				if (getScreenState() == 13 || getScreenState() == 14) {
					friendScrollY = friendScrollY + GraphicsUtil.toVirtualY(event.getY()) - friendTouchY;
					friendTouchY = GraphicsUtil.toVirtualY(event.getY());
				}
				if (getScreenState() == 12) {
					messageScrollY = messageScrollY + GraphicsUtil.toVirtualY(event.getY()) - messageTouchY;
					messageTouchY = GraphicsUtil.toVirtualY(event.getY());
				}
			}
			break;
		default:
			break;
		}
		if (gestureDetector == null) {
			initGestureDetector();
		}
		gestureDetector.onTouchEvent(event);

		// A tap on the paused screen resumes the game when a resume is pending, no handler
		// consumed the touch and the resume button is ready.
		if (getScreenState() == 5 && event.getAction() == MotionEvent.ACTION_UP
				&& Config.resumePending && !Config.touchConsumed && Config.resumeButton.isReady())
		{
			Config.resumePending = false;
			config.dialogVisible = false;
			Config.resumed = true;
			Config.gameState = 2;
			Config.pauseButton.setVisible(true);
			Config.resumeButton.setVisible(true);
			changeScreen(1);
		}
	}

	/**
	 * Routes a down or up to the buttons of the current screen. While the accepted-friends panel
	 * shows, only its close button receives touches.
	 */
	public void handleTouchAction(int event_x, int event_y, int action)
	{
		if (RateHelper.isAcceptedDialogShown())
		{
			closeButton.onTouch(event_x, event_y, action);
			return;
		}
		switch (screenState)
		{
		case 0:
			playButton.onTouch(event_x, event_y, action);
			rateButton.onTouch(event_x, event_y, action);
			if (hasLanguageRegions)
			{
				for (int i = 0; i < languageRegionCount; i++)
				{
					languageButtons[i].onTouch(event_x, event_y, action);
				}
			}
			// Logged out, the menu offers connect and quit; logged in, it offers share and
			// friends.
			if (!RateHelper.isLoggedIn()) {
				connectButton.onTouch(event_x, event_y, action);
				quitButton.onTouch(event_x, event_y, action);
				break;
			}
			shareButton.onTouch(event_x, event_y, action);
			friendsButton.onTouch(event_x, event_y, action);
			break;
		case 1:
			config.handleTouch(event_x, event_y, action);
			break;
		case 2:
			config.loginPanel.onTouch(event_x, event_y, action);
			break;
		case 4:
			// With the menu overlay open, its three buttons take the touch and menuScreen gets
			// none.
			if (menuEnabled && Config.menuOverlayEnabled)
			{
				config.overlayConfirmButton.onTouch(event_x, event_y, action);
				config.overlayCancelButton.onTouch(event_x, event_y, action);
				config.overlayCloseButton.onTouch(event_x, event_y, action);
				break;
			}
			menuScreen.handleTouch(event_x, event_y, action);
			break;
		case 5:
			config.handleTouch(event_x, event_y, action);
			break;
		case 6:
			config.handleTouch(event_x, event_y, action);
			break;
		case 7:
			resultScreen.handleTouch(event_x, event_y, action);
			break;
		case 8:
			resultScreen.handleTouch(event_x, event_y, action);
			break;
		case 12:
			if (RateHelper.isLoggedIn())
			{
				closeButton.onTouch(event_x, event_y, action);
				// With requests, mark and accept respond; with none, the invite button does. Close
				// responds either way.
				if (RateHelper.getRequests().size() > 0) {
					markButton.onTouch(event_x, event_y, action);
					acceptButton.onTouch(event_x, event_y, action);
					break;
				}
				askButton.onTouch(event_x, event_y, action);
			}
			break;
		case 13:
			if (RateHelper.isLoggedIn())
			{
				closeButton.onTouch(event_x, event_y, action);
				if (RateHelper.getPlayingFriendIds().size() > 0) {
					markButton.onTouch(event_x, event_y, action);
					giftButton.onTouch(event_x, event_y, action);
					break;
				}
				askButton.onTouch(event_x, event_y, action);
			}
			break;
		case 14:
			if (RateHelper.isLoggedIn())
			{
				closeButton.onTouch(event_x, event_y, action);
				if (RateHelper.getPlayingFriendIds().size() > 0) {
					markButton.onTouch(event_x, event_y, action);
					requestButton.onTouch(event_x, event_y, action);
					break;
				}
				askButton.onTouch(event_x, event_y, action);
			}
			break;
		default:
			break;
		}
	}

	public void resetScreen() {
		config.reset();
	}

	/**
	 * loadFbConfig reads fbInfo.txt first and builds the buttons. Then a single reader over
	 * mmInfo.txt is passed to each loader in turn, so each consumes its own records and their
	 * order must match the file. An IOException ends parsing and leaves later fields at their
	 * defaults.
	 */
	public void loadConfig(Context context) {
		try (InputStream is = context.getAssets().open("mmInfo.txt")) {

			InputStreamReader bir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(bir);

			loadFbConfig(context);

			infoReader.loadInfo(br, context);
			config.loadLayout(br, context);
			config.loadButtons(br, context);
			resultScreen.loadInfo(br, context);
			menuScreen.loadInfo(br, context);
			config.loadTheme(br, context);
			config.loadLanguageSettings(br, context);

		} catch (IOException e) {
		}
	}

	/**
	 * Reads fbInfo.txt after infoReader.loadFbInfo has consumed its leading part. Each record is
	 * the next line that is not blank and does not start with //, split on ~. Image names are cut
	 * at the first dot and looked up as drawables, so "bg.png~0~0~320~480~true" gives drawable bg
	 * at 0,0, sized 320 by 480, with animation on.
	 */
	private void loadFbConfig(Context context)
	{
		String separator = "~";
		AssetManager assetManager = context.getAssets();
		try (InputStream is = assetManager.open("fbInfo.txt")) {

			InputStreamReader bir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(bir);

			infoReader.loadFbInfo(br, context);

			String line;
			String[] tokens;

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// First record: item name, then share tag. The buttons choose the tagged or untagged
			// RateHelper call depending on whether the tag is empty.
			tokens = line.split(separator);
			itemName = tokens[0];
			shareTag = tokens[1];

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			backgroundRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			backgroundRegion.x = Integer.parseInt(tokens[1]);
			backgroundRegion.y = Integer.parseInt(tokens[2]);
			backgroundRegion.width = Integer.parseInt(tokens[3]);
			backgroundRegion.height = Integer.parseInt(tokens[4]);
			// Sixth token: true scrolls the menu background sideways.
			animatedBackground = Boolean.parseBoolean(tokens[5]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			bannerRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bannerRegion.x = Integer.parseInt(tokens[1]);
			bannerRegion.y = Integer.parseInt(tokens[2]);
			bannerRegion.width = Integer.parseInt(tokens[3]);
			bannerRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Language record: a flag, then a count, then five tokens per flag (image, x, y,
			// width, height). For example, "true~2~a.png~10~20~40~30~b.png~60~20~40~30" gives two
			// flags.
			hasLanguageRegions = Boolean.parseBoolean(tokens[0]);
			if (hasLanguageRegions)
			{
				languageRegionCount = Integer.parseInt(tokens[1]);
				languageRegions = new ImageRegion[languageRegionCount];
				int cursor = 2;
				for (int i = 0; i < languageRegionCount; i++)
				{
					languageRegions[i] = new ImageRegion();
					languageRegions[i].resId = context.getResources().getIdentifier(tokens[cursor].substring(0, tokens[cursor].indexOf('.')), "drawable", context.getPackageName());
					cursor++;
					languageRegions[i].x = Integer.parseInt(tokens[cursor++]);
					languageRegions[i].y = Integer.parseInt(tokens[cursor++]);
					languageRegions[i].width = Integer.parseInt(tokens[cursor++]);
					languageRegions[i].height = Integer.parseInt(tokens[cursor++]);
				}
			}

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			playRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			playRegion.x = Integer.parseInt(tokens[1]);
			playRegion.y = Integer.parseInt(tokens[2]);
			playRegion.width = Integer.parseInt(tokens[3]);
			playRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			connectRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			connectRegion.x = Integer.parseInt(tokens[1]);
			connectRegion.y = Integer.parseInt(tokens[2]);
			connectRegion.width = Integer.parseInt(tokens[3]);
			connectRegion.height = Integer.parseInt(tokens[4]);
			// Sixth token names the image used after a connection; it takes connectRegion's
			// bounds.
			connectAltRegion.resId = context.getResources().getIdentifier(tokens[5].substring(0, tokens[5].indexOf('.')), "drawable", context.getPackageName());

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			friendsRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			friendsRegion.x = Integer.parseInt(tokens[1]);
			friendsRegion.y = Integer.parseInt(tokens[2]);
			friendsRegion.width = Integer.parseInt(tokens[3]);
			friendsRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			shareRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			shareRegion.x = Integer.parseInt(tokens[1]);
			shareRegion.y = Integer.parseInt(tokens[2]);
			shareRegion.width = Integer.parseInt(tokens[3]);
			shareRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			quitRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			quitRegion.x = Integer.parseInt(tokens[1]);
			quitRegion.y = Integer.parseInt(tokens[2]);
			quitRegion.width = Integer.parseInt(tokens[3]);
			quitRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			rateRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			rateRegion.x = Integer.parseInt(tokens[1]);
			rateRegion.y = Integer.parseInt(tokens[2]);
			rateRegion.width = Integer.parseInt(tokens[3]);
			rateRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			listBgRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			listBgRegion.x = Integer.parseInt(tokens[1]);
			listBgRegion.y = Integer.parseInt(tokens[2]);
			listBgRegion.width = Integer.parseInt(tokens[3]);
			listBgRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			avatarFrameRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			avatarFrameRegion.x = Integer.parseInt(tokens[1]);
			avatarFrameRegion.y = Integer.parseInt(tokens[2]);
			avatarFrameRegion.width = Integer.parseInt(tokens[3]);
			avatarFrameRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Row metrics for the menu strip: name and score y, text step per entry, avatar y,
			// entry width, avatar size and frame y.
			rowNameY = Integer.parseInt(tokens[0]);
			rowScoreY = Integer.parseInt(tokens[1]);
			rowStep = Integer.parseInt(tokens[2]);
			rowBitmapY = Integer.parseInt(tokens[3]);
			rowHeight = Integer.parseInt(tokens[4]);
			avatarWidth = Integer.parseInt(tokens[5]);
			avatarHeight = Integer.parseInt(tokens[6]);
			rowFrameY = Integer.parseInt(tokens[7]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			headerRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			headerRegion.x = Integer.parseInt(tokens[1]);
			headerRegion.y = Integer.parseInt(tokens[2]);
			headerRegion.width = Integer.parseInt(tokens[3]);
			headerRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			cellWidth = Integer.parseInt(tokens[0]);
			cellHeight = Integer.parseInt(tokens[1]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			extraOffsetX = Integer.parseInt(tokens[0]);
			extraOffsetY = Integer.parseInt(tokens[1]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			hasExtraIcons = Boolean.parseBoolean(tokens[0]);
			if (hasExtraIcons)
			{
				extraIconCount = Integer.parseInt(tokens[1]);
				extraIconRegions = new ImageRegion[extraIconCount];
				int cursor = 2;
				for (int i = 0; i < extraIconCount; i++)
				{
					extraIconRegions[i] = new ImageRegion();
					extraIconRegions[i].resId = context.getResources().getIdentifier(tokens[cursor].substring(0, tokens[cursor].indexOf('.')), "drawable", context.getPackageName());
					cursor++;
					extraIconRegions[i].x = Integer.parseInt(tokens[cursor++]);
					extraIconRegions[i].y = Integer.parseInt(tokens[cursor++]);
					extraIconRegions[i].width = Integer.parseInt(tokens[cursor++]);
					extraIconRegions[i].height = Integer.parseInt(tokens[cursor++]);
				}
			}

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			overlayRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			overlayRegion.x = Integer.parseInt(tokens[1]);
			overlayRegion.y = Integer.parseInt(tokens[2]);
			overlayRegion.width = Integer.parseInt(tokens[3]);
			overlayRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			rowRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			rowRegion.x = Integer.parseInt(tokens[1]);
			rowRegion.y = Integer.parseInt(tokens[2]);
			rowRegion.width = Integer.parseInt(tokens[3]);
			rowRegion.height = Integer.parseInt(tokens[4]);
			// Sixth token is the vertical distance between rows in the overlay lists.
			rowSpacing = Integer.parseInt(tokens[5]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			closeRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			closeRegion.x = Integer.parseInt(tokens[1]);
			closeRegion.y = Integer.parseInt(tokens[2]);
			closeRegion.width = Integer.parseInt(tokens[3]);
			closeRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			giftRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			giftRegion.x = Integer.parseInt(tokens[1]);
			giftRegion.y = Integer.parseInt(tokens[2]);
			giftRegion.width = Integer.parseInt(tokens[3]);
			giftRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			markRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			markRegion.x = Integer.parseInt(tokens[1]);
			markRegion.y = Integer.parseInt(tokens[2]);
			markRegion.width = Integer.parseInt(tokens[3]);
			markRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			acceptRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			acceptRegion.x = Integer.parseInt(tokens[1]);
			acceptRegion.y = Integer.parseInt(tokens[2]);
			acceptRegion.width = Integer.parseInt(tokens[3]);
			acceptRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			requestRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			requestRegion.x = Integer.parseInt(tokens[1]);
			requestRegion.y = Integer.parseInt(tokens[2]);
			requestRegion.width = Integer.parseInt(tokens[3]);
			requestRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Check record, 14 tokens: image and bounds, unselected tint RGBA, selected tint RGBA,
			// then checkPadding.
			checkRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			checkRegion.x = Integer.parseInt(tokens[1]);
			checkRegion.y = Integer.parseInt(tokens[2]);
			checkRegion.width = Integer.parseInt(tokens[3]);
			checkRegion.height = Integer.parseInt(tokens[4]);
			normalTint.red = Float.parseFloat(tokens[5]);
			normalTint.green = Float.parseFloat(tokens[6]);
			normalTint.blue = Float.parseFloat(tokens[7]);
			normalTint.alpha = Float.parseFloat(tokens[8]);
			selectedTint.red = Float.parseFloat(tokens[9]);
			selectedTint.green = Float.parseFloat(tokens[10]);
			selectedTint.blue = Float.parseFloat(tokens[11]);
			selectedTint.alpha = Float.parseFloat(tokens[12]);
			checkPadding = Integer.parseInt(tokens[13]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			askRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			askRegion.x = Integer.parseInt(tokens[1]);
			askRegion.y = Integer.parseInt(tokens[2]);
			askRegion.width = Integer.parseInt(tokens[3]);
			askRegion.height = Integer.parseInt(tokens[4]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Style records: font name, size, RGB colour, stroke width, then stroke alpha, red,
			// green and blue.
			TextStyle hintTextStyle = new TextStyle();
			hintTextStyle.fontName = tokens[0];
			hintTextStyle.size = Integer.parseInt(tokens[1]);
			hintTextStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			hintTextStyle.strokeWidth = Float.parseFloat(tokens[5]);
			hintTextStyle.strokeColor = Color.argb(Integer.parseInt(tokens[6]), Integer.parseInt(tokens[7]),
					Integer.parseInt(tokens[8]), Integer.parseInt(tokens[9]));
			hintText = new FontTextRenderer(context, hintTextStyle.fontName, hintTextStyle.size,
					hintTextStyle.color, hintTextStyle.strokeWidth, hintTextStyle.strokeColor, 1);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			TextStyle nameTextStyle = new TextStyle();
			nameTextStyle.fontName = tokens[0];
			nameTextStyle.size = Integer.parseInt(tokens[1]);
			nameTextStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			nameTextStyle.strokeWidth = Float.parseFloat(tokens[5]);
			nameTextStyle.strokeColor = Color.argb(Integer.parseInt(tokens[6]), Integer.parseInt(tokens[7]),
					Integer.parseInt(tokens[8]), Integer.parseInt(tokens[9]));
			nameText = new FontTextRenderer(context, nameTextStyle.fontName, nameTextStyle.size,
					nameTextStyle.color, nameTextStyle.strokeWidth, nameTextStyle.strokeColor, 1);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			TextStyle titleTextStyle = new TextStyle();
			titleTextStyle.fontName = tokens[0];
			titleTextStyle.size = Integer.parseInt(tokens[1]);
			titleTextStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			titleTextStyle.strokeWidth = Float.parseFloat(tokens[5]);
			titleTextStyle.strokeColor = Color.argb(Integer.parseInt(tokens[6]), Integer.parseInt(tokens[7]),
					Integer.parseInt(tokens[8]), Integer.parseInt(tokens[9]));
			titleText = new FontTextRenderer(context, titleTextStyle.fontName, titleTextStyle.size,
					titleTextStyle.color, titleTextStyle.strokeWidth, titleTextStyle.strokeColor, 1);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			titleX = Integer.parseInt(tokens[0]);
			titleY = Integer.parseInt(tokens[1]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			emptyX = Integer.parseInt(tokens[0]);
			emptyY = Integer.parseInt(tokens[1]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			TextStyle emptyTextStyle = new TextStyle();
			emptyTextStyle.fontName = tokens[0];
			emptyTextStyle.size = Integer.parseInt(tokens[1]);
			emptyTextStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			emptyTextStyle.strokeWidth = Float.parseFloat(tokens[5]);
			emptyTextStyle.strokeColor = Color.argb(Integer.parseInt(tokens[6]), Integer.parseInt(tokens[7]),
					Integer.parseInt(tokens[8]), Integer.parseInt(tokens[9]));
			emptyText = new FontTextRenderer(context, emptyTextStyle.fontName, emptyTextStyle.size,
					emptyTextStyle.color, emptyTextStyle.strokeWidth, emptyTextStyle.strokeColor, 1);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			TextStyle amountNormalStyle = new TextStyle();
			amountNormalStyle.fontName = tokens[0];
			amountNormalStyle.size = Integer.parseInt(tokens[1]);
			amountNormalStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			amountNormalStyle.strokeWidth = Float.parseFloat(tokens[5]);
			int strokeAlpha = Integer.parseInt(tokens[6]);
			int strokeRed = Integer.parseInt(tokens[7]);
			int strokeGreen = Integer.parseInt(tokens[8]);
			int strokeBlue = Integer.parseInt(tokens[9]);
			// The eleventh token is the size for bodyText, which otherwise shares this style with
			// amountText; bodyText draws the accepted-friends message.
			int bodyTextSize = Integer.parseInt(tokens[10]);
			amountNormalStyle.strokeColor = Color.argb(strokeAlpha, strokeRed, strokeGreen, strokeBlue);
			amountText = new FontTextRenderer(context, amountNormalStyle.fontName, amountNormalStyle.size,
					amountNormalStyle.color, amountNormalStyle.strokeWidth, amountNormalStyle.strokeColor, 0);
			bodyText = new FontTextRenderer(context, amountNormalStyle.fontName, bodyTextSize,
					amountNormalStyle.color, amountNormalStyle.strokeWidth, amountNormalStyle.strokeColor, 0);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Text x for list rows, the friend-name y within a row (also the gap to the hint's
			// second line), and the message amount and name offsets.
			textX = Integer.parseInt(tokens[0]);
			friendNameY = Integer.parseInt(tokens[1]);
			messageAmountY = Integer.parseInt(tokens[2]);
			messageNameY = Integer.parseInt(tokens[3]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			avatarX = Integer.parseInt(tokens[0]);
			avatarY = Integer.parseInt(tokens[1]);
			avatarW = Integer.parseInt(tokens[2]);
			avatarH = Integer.parseInt(tokens[3]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// listBounds in virtual pixels, as left, top, right, bottom.
			listBounds.left = Integer.parseInt(tokens[0]);
			listBounds.top = Integer.parseInt(tokens[1]);
			listBounds.right = Integer.parseInt(tokens[2]);
			listBounds.bottom = Integer.parseInt(tokens[3]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			hintX = Integer.parseInt(tokens[0]);
			hintY = Integer.parseInt(tokens[1]);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			TextStyle messageNameStyle = new TextStyle();
			messageNameStyle.fontName = tokens[0];
			messageNameStyle.size = Integer.parseInt(tokens[1]);
			messageNameStyle.color = Color.rgb(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]));
			messageNameStyle.strokeWidth = Float.parseFloat(tokens[5]);
			messageNameStyle.strokeColor = Color.argb(Integer.parseInt(tokens[6]), Integer.parseInt(tokens[7]),
					Integer.parseInt(tokens[8]), Integer.parseInt(tokens[9]));
			messageNameText = new FontTextRenderer(context, messageNameStyle.fontName, messageNameStyle.size,
					messageNameStyle.color, messageNameStyle.strokeWidth, messageNameStyle.strokeColor, 0);

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			askBackgroundRegion.resId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			askBackgroundRegion.x = Integer.parseInt(tokens[1]);
			askBackgroundRegion.y = Integer.parseInt(tokens[2]);
			askBackgroundRegion.width = Integer.parseInt(tokens[3]);
			askBackgroundRegion.height = Integer.parseInt(tokens[4]);

			// offline leaderboard: count, then name~score~avatar per friend
			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			// Example record "2~Me~0~me.png~A~500~a.png" makes two entries; loadFriends replaces
			// the "Me" score with the best score.
			friendCount = Integer.parseInt(tokens[0]);
			friendAvatarIds = new int[friendCount];
			friendScores = new long[friendCount];
			friendNames = new String[friendCount];
			int cursor = 1;
			for (int i = 0; i < friendCount; i++)
			{
				friendNames[i] = tokens[cursor++];
				friendScores[i] = Long.parseLong(tokens[cursor++]);
				friendAvatarIds[i] = context.getResources().getIdentifier(tokens[cursor].substring(0, tokens[cursor].indexOf('.')), "drawable", context.getPackageName());
				cursor++;
			}

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(separator);
			defaultAvatarId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());

			do
			{
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// Last record; only its first token is used.
			lifeCount = Integer.parseInt(line.split(separator)[0]);

			// Buttons are built only after all records have parsed, because initButtons reads the
			// regions, listBounds and defaultAvatarId filled above.
			initButtons(context);
			return;
		}
		catch (IOException e)
		{
		}
	}

	public static void initHandler() {
		// Handler's no-argument constructor binds to the calling thread's Looper, so this must run
		// on a thread that has one, such as the main thread.
		handler = new MessageHandler();
	}

	public static MessageHandler getHandler() {
		return handler;
	}

	/**
	 * Close-button path: closeScreen runs, then the action buttons start disabled and mark-all
	 * enabled for the next visit.
	 */
	private void resetSelections() {
		closeScreen();
		acceptButton.setEnabled(false);
		giftButton.setEnabled(false);
		requestButton.setEnabled(false);
		markButton.setEnabled(true);
	}

	public void onPlayPressed() {
		if (Config.flatTheme)
		{
			// Message 19 ends Config.backgroundAnimator before the new background colour animation
			// starts.
			getHandler().sendEmptyMessage(19);
			Config.animateBackground(Color.rgb(58, 6, 106), Color.rgb(164, 73, 245), 500);
		}
		// every few launches, offer to send lives before playing
		if (Config.socialEnabled && RateHelper.isLoggedIn() && launchCount == maxLaunchCount
				&& RateHelper.isReady() && RateHelper.getPlayingFriendIds().size() > 0) {
			// The counter is zeroed in memory and in preferences, so the next play press in this
			// session starts the game.
			RateHelper.markSendVisited(true);
			changeScreen(13);
			launchCount = 0;
			Config.prefsEditor.putInt(appLaunchCountKey, 0);
			Config.prefsEditor.commit();
			giftButton.setEnabled(false);
			markButton.setEnabled(true);
			return;
		}
		// Normal start: state 1, with page and display state 1.
		changeScreen(1);
		Config.setPageState(1);
		setDisplayState(1);
		config.needsRedraw = true;
	}

	/**
	 * Builds the menu and overlay buttons from the parsed regions and wires their listeners. It
	 * must run after every region is filled.
	 */
	private void initButtons(final Context context)
	{
		int resID = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		appName = context.getResources().getString(resID);

		playButton = new SpriteButton(context, playRegion.resId, 0);
		// A returning user sees the alternate connect image; the login callback also swaps to it.
		int connectImageId = (RateHelper.wasConnected() ? connectAltRegion : connectRegion).resId;
		connectButton = new SpriteButton(context, connectImageId, 0);
		friendsButton = new SpriteButton(context, friendsRegion.resId, 0);

		playButton.setBounds(playRegion.x, playRegion.y, playRegion.width, playRegion.height);
		connectButton.setBounds(connectRegion.x, connectRegion.y, connectRegion.width, connectRegion.height);
		friendsButton.setBounds(friendsRegion.x, friendsRegion.y, friendsRegion.width, friendsRegion.height);

		playButton.setEnabled(true);
		playButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		playButton.setSticky(false);
		playButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				onPlayPressed();
			}
		});

		connectButton.setEnabled(true);
		connectButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		connectButton.setSticky(false);
		connectButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Each online action checks connectivity first and shows a 1.2-second toast when
				// offline.
				if (!ShareHelper.isOnline(context))
				{
					ToastMessage.show("No Internet Connection...", 1200);
					return;
				}
				RateHelper.login();
			}
		});

		friendsButton.setEnabled(true);
		friendsButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		friendsButton.setSticky(false);
		friendsButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (!ShareHelper.isOnline(button.context))
				{
					ToastMessage.show("No Internet Connection...", 1200);
					return;
				}
				// Without the user_friends permission only friendsPromptShown is set. With it, the
				// message screen opens once RateHelper has loaded the friends.
				if (RateHelper.hasPermission("user_friends"))
				{
					RateHelper.loadFriends(new RateHelper.FriendsCallback() {
						@Override
						public void onComplete() {
							changeScreen(12);
						}
					});
				}
				else
				{
					MainView.setFriendsPromptShown(true);
				}
			}
		});

		closeButton = new SpriteButton(context, closeRegion.resId, 0);
		closeButton.setEnabled(true);
		closeButton.setBounds(closeRegion.x, closeRegion.y, closeRegion.width, closeRegion.height);
		closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		closeButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				resetSelections();
			}
		});

		acceptButton = new SpriteButton(context, acceptRegion.resId, 0);
		acceptButton.setEnabled(false);
		acceptButton.setBounds(acceptRegion.x, acceptRegion.y, acceptRegion.width, acceptRegion.height);
		acceptButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		acceptButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Returns to state 1, sends lives back to each selected message (type 2), accepts
				// each selected gift (type 1), then clears both lists and the pending state.
				acceptButton.setEnabled(false);
				changeScreen(1);

				if (selectedMessages.size() > 0) {
					if (!shareTag.isEmpty())
						RateHelper.sendLives(selectedMessages, shareTag, itemName, "Here you needed " + itemName + " for #" + appName, lifeCount);
					else
						RateHelper.sendLivesUntagged(selectedMessages, itemName, "Here you needed " + itemName + " for #" + appName, lifeCount);
					selectedMessages.clear();
				}

				if (selectedGifts.size() > 0) {
					RateHelper.acceptGifts(selectedGifts);
					if (selectedGifts != null)
						selectedGifts.clear();
				}
				RateHelper.clearPending();
			}
		});

		markButton = new SpriteButton(context, markRegion.resId, 0);
		markButton.setEnabled(true);
		markButton.setBounds(markRegion.x, markRegion.y, markRegion.width, markRegion.height);
		markButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		markButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				markSelections();
			}
		});

		giftButton = new SpriteButton(context, giftRegion.resId, 0);
		giftButton.setEnabled(false);
		giftButton.setCenteredBounds(giftRegion.x, giftRegion.y, giftRegion.width, giftRegion.height);
		giftButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		giftButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				giftButton.setEnabled(false);
				// Gifts go out only if this screen is still state 13; either way the selection is
				// cleared and state 1 is staged.
				if (screenState == 13) {
					if (!shareTag.isEmpty())
						RateHelper.sendGifts(selectedFriends, shareTag, itemName, " Here My Gift - Free " + itemName + " for You  #" + appName, lifeCount);
					else
						RateHelper.sendGiftsUntagged(selectedFriends, itemName, " Here My Gift - Free " + itemName + " for You  #" + appName, lifeCount);
				}
				RateHelper.clearPending();
				giftButton.setEnabled(false);
				markButton.setEnabled(true);
				selectedFriends.clear();

				changeScreen(1);
			}
		});

		requestButton = new SpriteButton(context, requestRegion.resId, 0);
		requestButton.setEnabled(false);
		requestButton.setCenteredBounds(requestRegion.x, requestRegion.y, requestRegion.width, requestRegion.height);
		requestButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		requestButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				// Asks the selected friends for lives, then clears the selection and returns to
				// state 4.
				if (!shareTag.isEmpty())
					RateHelper.askForLives(selectedInvites, shareTag, itemName, "Can you please Send me  " + itemName + " for #" + appName, lifeCount);
				else
					RateHelper.askForLivesUntagged(selectedInvites, itemName, "Can you please Send me " + itemName + " for #" + appName, lifeCount);

				RateHelper.clearPending();
				selectedInvites.clear();
				changeScreen(4);
			}
		});

		askButton = new SpriteButton(context, askRegion.resId, 0);
		askButton.setEnabled(true);
		askButton.setCenteredBounds(askRegion.x, askRegion.y, askRegion.width, askRegion.height);
		askButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		askButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (!ShareHelper.isOnline(button.context))
				{
					ToastMessage.show("No Internet Connection...", 1200);
					return;
				}

				// Without the user_friends permission this only shows the friends prompt
				// (isFriendsPromptShown). A completed invite adds 2 lives.
				if (RateHelper.hasPermission("user_friends"))
				{
					RateHelper.inviteFriends(new RateHelper.FriendsCallback() {
						@Override
						public void onComplete() {
							DataManager.addLives(2);
						}
					});
				}
				else
				{
					MainView.setFriendsPromptShown(true);
				}
			}
		});

		shareButton = new SpriteButton(context, shareRegion.resId, 0);
		shareButton.setEnabled(true);
		shareButton.setCenteredBounds(shareRegion.x, shareRegion.y, shareRegion.width, shareRegion.height);
		shareButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		shareButton.setSticky(false);
		shareButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				if (!ShareHelper.isOnline(button.context))
				{
					ToastMessage.show("No Internet Connection...", 1200);
					return;
				}

				// shareOpen is set only when logged in; other code acts on it.
				if (RateHelper.isLoggedIn())
				{
					shareOpen = true;
				}
			}
		});

		rateButton = new SpriteButton(context, rateRegion.resId, 0);
		rateButton.setEnabled(true);
		rateButton.setBounds(rateRegion.x, rateRegion.y, rateRegion.width, rateRegion.height);
		rateButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		rateButton.setSticky(false);
		rateButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				RateAlert.showRateAlert = true;
				// With both rate flags stored only this button shows the alert: it gets the thanks
				// panel again, whose button opens the store page.
				if (!RateAlert.starAlertActive) RateAlert.thanksAlertActive = true;
			}
		});

		quitButton = new SpriteButton(context, quitRegion.resId, 0);
		quitButton.setEnabled(true);
		quitButton.setCenteredBounds(quitRegion.x, quitRegion.y, quitRegion.width, quitRegion.height);
		quitButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		quitButton.setSticky(false);
		quitButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				getScreenState();
				// Sets the flag that QuitDialog reads and plays the click sound.
				QuitDialog.quitConfirmed = true;
				SoundPlayer.play(Config.clickSoundId, 1);
			}
		});

		// Both lists start with their first row at the top of listBounds.
		friendScrollY = listBounds.top;
		messageScrollY = listBounds.top;

		GraphicsUtil.preloadImage(defaultAvatarId, avatarWidth, avatarHeight, false);
		defaultAvatar = BitmapFactory.decodeResource(context.getResources(), defaultAvatarId);
		// The corner radius is scale(15) divided by scale(100), times the bitmap width.
		float factor = RateHelper.scale(15.0f) / RateHelper.scale(100.0f) * defaultAvatar.getWidth();
		defaultAvatar = BitmapUtil.roundCorners(defaultAvatar, factor);

		if (hasLanguageRegions)
		{
			initLanguageButtons(context);
			noOp();
		}
	}

	/**
	 * One button per flag. A click records the index and shows the language name; if the index
	 * differs from the current language, it sets the flags that make the next draw call resetMenu.
	 */
	private void initLanguageButtons(Context context)
	{
		languageButtons = new SpriteButton[languageRegionCount];
		for (int i = 0; i < languageRegionCount; i++)
		{
			languageButtons[i] = new SpriteButton(context, languageRegions[i].resId, 0);
			languageButtons[i].setEnabled(true);
			languageButtons[i].setBounds(languageRegions[i].x, languageRegions[i].y, languageRegions[i].width, languageRegions[i].height);
			languageButtons[i].setAnimation(FrameTimer.AnimationType.ZOOM_IN);
			languageButtons[i].setSticky(false);
			final int languageIndex = i;
			languageButtons[i].setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					config.languageIndex = languageIndex;
					showLanguageToast(config.languageIndex);

					if (config.languageIndex != LanguageManager.getLanguageIndex(LanguageManager.current))
					{
						languageChanged = true;
						languageRefreshPending = true;
					}
				}
			});
		}
	}

	/**
	 * Names indexes 0 to 5 for 1.3 seconds; other indexes show nothing.
	 */
	private void showLanguageToast(int lang)
	{
		switch (lang)
		{
		case 0:
			ToastMessage.show("English", 1300);
			break;
		case 1:
			ToastMessage.show("Spanish/Español", 1300);
			break;
		case 2:
			ToastMessage.show("German/Deutsche", 1300);
			break;
		case 3:
			ToastMessage.show("French/Français", 1300);
			break;
		case 4:
			ToastMessage.show("Italian/Italiano", 1300);
			break;
		case 5:
			ToastMessage.show("Portuguese/português", 1300);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadAssets() {
		InfoReader.loadAssets();

		GraphicsUtil.preloadImage(backgroundRegion.resId, backgroundRegion.width, backgroundRegion.height, false);
		GraphicsUtil.preloadImage(listBgRegion.resId, listBgRegion.width, listBgRegion.height, false);
		GraphicsUtil.preloadImage(bannerRegion.resId, bannerRegion.width, bannerRegion.height, false);
		GraphicsUtil.preloadImage(rowRegion.resId, rowRegion.width, rowRegion.height, false);
		GraphicsUtil.preloadImage(overlayRegion.resId, overlayRegion.width, overlayRegion.height, false);
		GraphicsUtil.preloadImage(avatarFrameRegion.resId, avatarFrameRegion.width, avatarFrameRegion.height, false);
		if (hasLanguageRegions)
		{
			for (int i = 0; i < languageRegionCount; i++)
			{
				GraphicsUtil.preloadImage(languageRegions[i].resId, languageRegions[i].width, languageRegions[i].height, false);
			}
		}

		if (hasExtraRegions)
		{
			for (int i = 0; i < extraRegionCount; i++)
			{
				GraphicsUtil.preloadImage(extraRegions[i].resId, extraRegions[i].width, extraRegions[i].height, false);
			}
		}

		GraphicsUtil.preloadTintedImage(checkRegion.resId, checkRegion.width, checkRegion.height,
				selectedTint.red, selectedTint.green, selectedTint.blue, selectedTint.alpha, false);
		GraphicsUtil.preloadTintedImage(checkRegion.resId, checkRegion.width, checkRegion.height,
				normalTint.red, normalTint.green, normalTint.blue, normalTint.alpha, false);
		config.loadAssets();
		menuScreen.loadAssets();
		resultScreen.loadAssets();
		dataManager.loadAssets();

		if (hasExtraIcons)
		{
			for (int i = 0; i < extraIconCount; i++)
			{
				GraphicsUtil.preloadImage(extraIconRegions[i].resId, extraIconRegions[i].width, extraIconRegions[i].height, false);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		switch (getScreenState())
		{
		case 0:
			// The main menu's back shows the exit prompt, or hides it again.
			com.ralrozo.wordsearchelite.MenuScreen.menuVisible = !com.ralrozo.wordsearchelite.MenuScreen.menuVisible;
			break;
		// In game, the page and display state decide the result. Page 1 with display 1 returns to
		// the menu, and the flat theme restarts the background animator with message 20. Display 2
		// drops to 1, and pages 2 and 3 return to page 1.
		case 1:
			switch (Config.getPageState())
			{
			case 1:
				if (Config.displayState == 1)
				{
					if (Config.flatTheme)
					{
						getHandler().sendEmptyMessage(20);
					}
					changeScreen(0);
					config.needsRedraw = true;
					return;
				}
				if (Config.displayState == 2)
				{
					Config.displayState = 1;
				}
				config.needsRedraw = true;
				return;
			case 2:
			case 3:
				if (Config.flatTheme)
				{
					Config.animateBackground(Config.backColor, Color.rgb(164, 73, 245), 500);
				}
				Config.setPageState(1);
				if (Config.displayState == 3)
				{
					Config.displayState = 1;
				}
				config.needsRedraw = true;
				return;
			default:
				config.needsRedraw = true;
				return;
			}
		case 2:
			changeScreen(5);
			config.loginPanel.close();
			break;
		case 4:
			// Back closes the topmost open layer, one per press, in this order: overlay, dialog,
			// more games, help, credits. With none open it returns to the game.
			if (menuEnabled && Config.menuOverlayEnabled)
			{
				Config.closeMenuOverlay();
				break;
			}
			if (MenuScreen.isDialogOpen())
			{
				MenuScreen.setDialogOpen(false);
				break;
			}
			if (MenuScreen.moreGamesOpen)
			{
				menuScreen.closeMoreGames();
				break;
			}
			if (MenuScreen.helpOpen)
			{
				MenuScreen.helpOpen = false;
				break;
			}
			if (MenuScreen.creditsOpen)
			{
				MenuScreen.creditsOpen = false;
				break;
			}
			changeScreen(1);
			Config.setPageState(1);
			break;
		case 5:
			Config.resumeGame();
			changeScreen(1);
			break;
		case 6:
			Config.closeOptions();
			break;
		case 7:
		// Both result screens go back to state 6.
		case 8:
			changeScreen(6);
			break;
		case 10:
			changeScreen(1);
			break;
		case 12:
		case 13:
		case 14:
			closeScreen();
			break;
		default:
			break;
		}
		config.needsRedraw = true;
	}

	public static boolean isMenuScreen() {
		return screenState == 0;
	}

	/**
	 * Draws the logged-out leaderboard as a horizontal strip. previous is the current entry's left
	 * edge and offset its text x. friendsDelta is the left position that puts the last entry's
	 * right edge on the screen edge; for example, width 320 and 8 entries of 60 give -160.
	 */
	private void drawFriendRow(Canvas canvas)
	{
		float friendsDelta = -(getFriendList().size() * rowHeight) + screenWidth;
		float previous = 0.0f;
		float offset;

		// More than five entries scroll at 0.02 virtual pixels per millisecond, plus dragOffset.
		// At friendsDelta the direction turns right and at 10 it turns left; either way rowScroll
		// is rewritten so that rowScroll + dragOffset sits on the bound.
		if (getFriendList().size() > visibleRowLimit)
		{
			rowScroll = (float) (rowScroll + FrameTimer.getFrameTime() * 0.02 * scrollDirection);
			float current = rowScroll + dragOffset;
			if (current <= friendsDelta)
			{
				previous = friendsDelta + 1.0f;
				rowScroll = -(dragOffset - friendsDelta);
				scrollDirection = 1;
				offset = previous + 25.0f;
				current = previous;
			}
			else
			{
				offset = 0.0f;
			}
			// out of top bound, keep a fixed margin from the left edge
			if (current >= 10.0f)
			{
				scrollDirection = -1;
				offset = 35.0f;
				rowScroll -= (dragOffset + rowScroll - 10.0f);
				current = 10.0f;
				previous = 10.0f;
			}
			// Between the bounds, text starts 25 pixels right of the entry's edge.
			if (current >= friendsDelta && current <= 10.0f)
			{
				previous = current;
				offset = 25.0f + current;
			}
		}
		else if (getFriendList().size() == visibleRowLimit)
		{
			// Exactly five entries stay fixed at x 5.
			previous = 5.0f;
			offset = 27.0f;
		}
		else if (getFriendList().size() < visibleRowLimit)
		{
			// Fewer entries bounce between 10 and the width minus their total; for example, 3
			// entries of 60 on 320 move between 10 and 140. Frame time is capped at 100 ms, so a
			// long stall moves the strip at most 2 pixels.
			long delta = FrameTimer.getFrameTime();
			if (delta > 100L) delta = 100L;

			rowScroll = (float) (rowScroll + delta * 0.02 * scrollDirection);

			if (rowScroll > GraphicsUtil.getVirtualWidth() - getFriendList().size() * rowHeight)
			{
				rowScroll = GraphicsUtil.getVirtualWidth() - getFriendList().size() * rowHeight;
				scrollDirection = -1;
			}
			if (rowScroll < 10.0f)
			{
				rowScroll = 10.0f;
				scrollDirection = 1;
			}
			offset = rowScroll + 25.0f;
			previous = 0.0f + rowScroll;
		}
		else
		{
			previous = 0.0f;
			offset = 0.0f;
		}

		if (Config.flatTheme)
		{
			Config.strokeRoundRect(canvas, listBgRegion.x, listBgRegion.y, listBgRegion.width, listBgRegion.height,
					0.0f, 0.0f, Color.rgb(255, 243, 41), 3.0f, 255);
			Config.fillRoundRect(canvas, listBgRegion.x, listBgRegion.y, listBgRegion.width, listBgRegion.height,
					0.0f, 0.0f, Color.rgb(206, 130, 49), 255);
		}
		else
		{
			GraphicsUtil.drawImage(canvas,
					listBgRegion.resId,
					listBgRegion.x,
					listBgRegion.y,
					listBgRegion.width,
					listBgRegion.height,
					true);
		}

		int count = getFriendList().size();
		for (int i = 0; i < count; i++)
		{
			LeaderboardEntry player = getFriendList().get(i);
			if (player != null)
			{
				String playerText = player.name;
				// Entries with no avatar, or outside the range from minus the frame width to the
				// screen width, are not drawn. previous and offset still advance, so later entries
				// keep their places.
				if (player.avatar != null && previous > -avatarFrameRegion.width && previous <= screenWidth)
				{
					GraphicsUtil.drawImageCentered(canvas, avatarFrameRegion.resId,
							avatarFrameRegion.width / 2.0f + previous - 3.0f,
							avatarFrameRegion.height / 2.0f + rowFrameY,
							avatarFrameRegion.width, avatarFrameRegion.height, true);
					// The avatar is 6 pixels smaller than its frame and shares its centre: the
					// frame centre x is previous + width/2 - 3, the avatar centre previous +
					// (width - 6)/2.
					float size = avatarFrameRegion.width - 6;
					float half = size / 2.0f;
					GraphicsUtil.drawBitmapCentered(canvas, player.avatar, previous + half, rowBitmapY + half, size, size, true);
					nameText.draw(canvas, playerText, offset, rowNameY);
					nameText.draw(canvas, "" + player.score, offset, rowScoreY);
				}
				previous += rowHeight;
				offset += rowStep;
			}
		}
	}

	/**
	 * Logged-in counterpart of drawFriendRow over RateHelper.getBonusFriends, with the same scroll
	 * modes and bounds. Here frame time is capped at 100 ms in the scrolling mode as well.
	 */
	private void drawBonusList(Canvas canvas) {
		if (!RateHelper.isReady() || !RateHelper.isLoggedIn()) {
			return;
		}

		float friendsDelta = -(RateHelper.getBonusFriends().size() * rowHeight) + screenWidth;
		float previous = 0.0f;
		float offset;

		if (RateHelper.getBonusFriends().size() > visibleRowLimit)
		{
			long delta = FrameTimer.getFrameTime();
			if (delta > 100L) delta = 100L;

			rowScroll = (float) (rowScroll + delta * 0.02 * scrollDirection);
			float current = rowScroll + dragOffset;
			if (current <= friendsDelta)
			{
				previous = friendsDelta + 1.0f;
				rowScroll = -(dragOffset - friendsDelta);
				scrollDirection = 1;
				offset = previous + 25.0f;
				current = previous;
			}
			else
			{
				offset = 0.0f;
			}
			if (current >= 10.0f)
			{
				scrollDirection = -1;
				offset = 35.0f;
				rowScroll -= (dragOffset + rowScroll - 10.0f);
				current = 10.0f;
				previous = 10.0f;
			}
			if (current >= friendsDelta && current <= 10.0f)
			{
				previous = current;
				offset = 25.0f + current;
			}
		}
		else if (RateHelper.getBonusFriends().size() == visibleRowLimit)
		{
			previous = 5.0f;
			offset = 27.0f;
		}
		else if (RateHelper.getBonusFriends().size() < visibleRowLimit)
		{
			long delta = FrameTimer.getFrameTime();
			if (delta > 100L) delta = 100L;

			rowScroll = (float) (rowScroll + delta * 0.02 * scrollDirection);
			if (rowScroll > GraphicsUtil.getVirtualWidth() - RateHelper.getBonusFriends().size() * rowHeight)
			{
				rowScroll = GraphicsUtil.getVirtualWidth() - RateHelper.getBonusFriends().size() * rowHeight;
				scrollDirection = -1;
			}
			if (rowScroll < 10.0f)
			{
				rowScroll = 10.0f;
				scrollDirection = 1;
			}
			offset = rowScroll + 25.0f;
			previous = 0.0f + rowScroll;
		}
		else
		{
			previous = 0.0f;
			offset = 0.0f;
		}

		if (Config.flatTheme)
		{
			Config.strokeRoundRect(canvas, listBgRegion.x, listBgRegion.y, listBgRegion.width, listBgRegion.height,
					0.0f, 0.0f, Color.rgb(255, 243, 41), 2.0f, 255);
			Config.fillRoundRect(canvas, listBgRegion.x, listBgRegion.y, listBgRegion.width, listBgRegion.height,
					0.0f, 0.0f, Color.rgb(206, 130, 49), 255);
		}
		else
		{
			GraphicsUtil.drawImage(canvas,
					listBgRegion.resId,
					listBgRegion.x,
					listBgRegion.y,
					listBgRegion.width,
					listBgRegion.height,
					true);
		}

		int count = RateHelper.getBonusFriends().size();
		for (int i = 0; i < count; i++) {
			FriendUser player = RateHelper.getBonusFriends().get(i);
			if (player == null) continue;

			// Stamps each entry's lastSeen with the current time on each draw.
			player.lastSeen = System.currentTimeMillis();
			String playerText = player.name;

			if (RateHelper.getBonusAvatar(player.id) != null) {
				GraphicsUtil.drawImageCentered(canvas, avatarFrameRegion.resId,
						avatarFrameRegion.width / 2 + (previous - 3.0f),
						rowFrameY + avatarFrameRegion.height / 2,
						avatarFrameRegion.width, avatarFrameRegion.height, true);
				Bitmap bitmap = RateHelper.getBonusAvatar(player.id);
				GraphicsUtil.drawBitmapCentered(canvas, bitmap, avatarWidth / 2 + previous, rowBitmapY + avatarHeight / 2,
						avatarWidth, avatarHeight, true);
			} else {
				GraphicsUtil.drawImageCentered(canvas, avatarFrameRegion.resId,
						avatarFrameRegion.width / 2 + (previous - 3.0f),
						rowFrameY + avatarFrameRegion.height / 2,
						avatarFrameRegion.width, avatarFrameRegion.height, true);
				GraphicsUtil.drawBitmapCentered(canvas, defaultAvatar, avatarWidth / 2 + previous, rowBitmapY + avatarHeight / 2,
						avatarWidth, avatarHeight, true);
				// A missing avatar is drawn as defaultAvatar and requested from RateHelper.
				RateHelper.requestAvatar(player.id);
			}

			// Names and scores are drawn only for entries whose left edge lies between minus the
			// frame width and the screen width.
			if (previous > -avatarFrameRegion.width && previous <= screenWidth)
			{
				if (RateHelper.getBonusAvatar(player.id) != null)
				{
					GraphicsUtil.drawImageCentered(canvas, avatarFrameRegion.resId,
							avatarFrameRegion.width / 2 + (previous - 3.0f),
							rowFrameY + avatarFrameRegion.height / 2,
							avatarFrameRegion.width, avatarFrameRegion.height, true);
					Bitmap bitmap = RateHelper.getBonusAvatar(player.id);
					GraphicsUtil.drawBitmapCentered(canvas, bitmap, avatarWidth / 2 + previous, rowBitmapY + avatarHeight / 2,
							avatarWidth, avatarHeight, true);
				}
				else
				{
					GraphicsUtil.drawImageCentered(canvas, avatarFrameRegion.resId,
							avatarFrameRegion.width / 2 + (previous - 3.0f),
							rowFrameY + avatarFrameRegion.height / 2,
							avatarFrameRegion.width, avatarFrameRegion.height, true);
					GraphicsUtil.drawBitmapCentered(canvas, defaultAvatar, avatarWidth / 2 + previous, rowBitmapY + avatarHeight / 2,
							avatarWidth, avatarHeight, true);
					RateHelper.requestAvatar(player.id);
				}

				nameText.draw(canvas, playerText, offset, rowNameY);
				nameText.draw(canvas, "" + player.score, offset, rowScoreY);
			}
			previous += rowHeight;
			offset += rowStep;
		}

		RateHelper.trimCache();
	}

	/**
	 * Message overlay (state 12), drawn only when RateHelper is ready. While messageScroller runs,
	 * its current y replaces messageScrollY. Rows are then drawn rowSpacing apart from there,
	 * clipped to listBounds scaled to screen pixels.
	 */
	public void drawFriendsScreen(Canvas canvas) {
		if (RateHelper.isReady()) {
			canvas.drawColor(Color.argb(180, 0, 0, 0));
			GraphicsUtil.drawImage(canvas, overlayRegion.resId, overlayRegion.x, overlayRegion.y, overlayRegion.width, overlayRegion.height, true);

			closeButton.draw(canvas);
			if (messageScroller.computeScrollOffset()) {
				messageScrollY = messageScroller.getCurrY();
			}

			float startY = messageScrollY;

			if (RateHelper.getRequests().size() > 0) {
				titleText.draw(canvas, "Messages", titleX, titleY);
				canvas.save();
				canvas.clipRect(GraphicsUtil.scaleX(listBounds.left), GraphicsUtil.scaleY(listBounds.top),
						GraphicsUtil.scaleX(listBounds.right), GraphicsUtil.scaleY(listBounds.bottom));

				for (int index = 0; index < RateHelper.getRequests().size(); index++) {
					GraphicsUtil.drawImage(canvas, rowRegion.resId, rowRegion.x, startY, rowRegion.width, rowRegion.height, true);

					FriendRequest player = RateHelper.getRequests().get(index);
					if (player != null) {
						player.lastSeen = System.currentTimeMillis();
						// Sender names are cut to 11 characters by RateHelper.truncate.
						messageNameText.draw(canvas, "" + RateHelper.truncate(player.senderName, 11), textX, messageNameY + startY);
						amountText.draw(canvas, "" + player.message, textX, messageAmountY + startY);

						Bitmap bitmap = RateHelper.getBonusAvatar(player.senderId);
						if (bitmap != null) {
							GraphicsUtil.drawBitmap(canvas, bitmap, avatarX, startY + avatarY, avatarW, avatarH, true);
						} else {
							GraphicsUtil.drawBitmap(canvas, defaultAvatar, avatarX, startY + avatarY, avatarW, avatarH, true);
							// Avatars are requested only while the scroller is idle; during a
							// fling the default avatar stays.
							if (!messageScroller.computeScrollOffset()) {
								RateHelper.requestAvatar(player.senderId);
							}
						}

						// The check image is tinted by the row's selected flag, which
						// handleSelectionTap and markSelections set.
						if (player.selected) {
							GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
									startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
									selectedTint.red, selectedTint.green, selectedTint.blue, selectedTint.alpha, true);
						} else {
							GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
									startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
									normalTint.red, normalTint.green, normalTint.blue, normalTint.alpha, true);
						}
					}
					startY += rowSpacing;
				}

				canvas.restore();

				acceptButton.draw(canvas);
				markButton.draw(canvas);
			} else {
				// With no requests, the overlay becomes an invite prompt with the invite button.
				titleText.draw(canvas, "Invite your friends", titleX, titleY);

				emptyText.draw(canvas, "No new Messages..", emptyX, emptyY);
				hintText.draw(canvas, "Invite your friends to get", hintX, hintY);
				hintText.draw(canvas, "free lives", hintX, hintY + friendNameY);

				askButton.draw(canvas);
			}
		}
	}

	/**
	 * Send-lives overlay (state 13) over the playing friends. It uses the message screen's row
	 * layout, driven by friendScroller and friendScrollY.
	 */
	private void drawSendScreen(Canvas canvas) {
		if (RateHelper.isReady()) {
			canvas.drawColor(Color.argb(180, 0, 0, 0));
			GraphicsUtil.drawImage(canvas, overlayRegion.resId, overlayRegion.x, overlayRegion.y, overlayRegion.width, overlayRegion.height, true);
			titleText.draw(canvas, "Send Free Lives", titleX, titleY);
			closeButton.draw(canvas);

			if (friendScroller.computeScrollOffset()) {
				friendScrollY = friendScroller.getCurrY();
			}

			float startY = friendScrollY;
			if (RateHelper.getPlayingFriendIds().size() > 0) {
				canvas.save();
				canvas.clipRect(GraphicsUtil.scaleX(listBounds.left), GraphicsUtil.scaleY(listBounds.top),
						GraphicsUtil.scaleX(listBounds.right), GraphicsUtil.scaleY(listBounds.bottom));
				for (int index = 0; index < RateHelper.getPlayingFriendIds().size(); index++) {
					// only rows inside the visible list area are drawn
					if (!(rowSpacing + startY < listBounds.top) && !(startY > listBounds.bottom)) {
						// Example: with top 100, bottom 400 and rowSpacing 60, a row at y 30 is
						// skipped because 30 + 60 < 100, while a row at y 50 is drawn and clipped.
						GraphicsUtil.drawImage(canvas, rowRegion.resId, rowRegion.x, startY, rowRegion.width, rowRegion.height, true);

						// Ids from getPlayingFriendIds are resolved to FriendUser objects; a null
						// result leaves the row with only its background.
						FriendUser player = RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index));

						if (player != null) {
							player.lastSeen = System.currentTimeMillis();
							amountText.draw(canvas, "" + player.name, textX, friendNameY + startY);

							Bitmap avatar = RateHelper.getBonusAvatar(player.id);
							if (avatar != null) {
								GraphicsUtil.drawBitmap(canvas, avatar, avatarX, startY + avatarY, avatarW, avatarH, true);
							} else {
								GraphicsUtil.drawBitmap(canvas, defaultAvatar, avatarX, startY + avatarY, avatarW, avatarH, true);
								if (!friendScroller.computeScrollOffset()) {
									RateHelper.requestAvatar(player.id);
								}
							}

							if (player.selected) {
								GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
										startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
										selectedTint.red, selectedTint.green, selectedTint.blue, selectedTint.alpha, true);
							} else {
								GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
										startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
										normalTint.red, normalTint.green, normalTint.blue, normalTint.alpha, true);
							}
						}
					}
					startY += rowSpacing;
				}

				canvas.restore();
				giftButton.draw(canvas);
				markButton.draw(canvas);
			} else {
				emptyText.draw(canvas, "None of your friends", emptyX, emptyY - 5);
				emptyText.draw(canvas, "Playing " + appName + "...", emptyX, emptyY + 15);
				hintText.draw(canvas, "Invite your friends to get", hintX, hintY);
				hintText.draw(canvas, "free lives", hintX, hintY + friendNameY);
				askButton.draw(canvas);
			}
		}
	}

	/**
	 * Ask-lives overlay (state 14). It draws its own background under an 80-alpha wash, then the
	 * send screen's friend list, with request in place of gift.
	 */
	public void drawAskScreen(Canvas canvas) {
		if (RateHelper.isReady()) {
			GraphicsUtil.drawImage(canvas, askBackgroundRegion.resId, askBackgroundRegion.x, askBackgroundRegion.y,
					askBackgroundRegion.width, askBackgroundRegion.height, false);
			canvas.drawColor(Color.argb(80, 0, 0, 0));
			GraphicsUtil.drawImage(canvas, overlayRegion.resId, overlayRegion.x, overlayRegion.y, overlayRegion.width, overlayRegion.height, true);
			titleText.draw(canvas, "Ask Life from Friends", titleX, titleY);
			closeButton.draw(canvas);

			if (RateHelper.getPlayingFriendIds().size() > 0) {
				if (friendScroller.computeScrollOffset()) {
					friendScrollY = friendScroller.getCurrY();
				}

				float startY = friendScrollY;
				Rect clipRect = new Rect();
				clipRect.set(GraphicsUtil.scaleX(listBounds.left), GraphicsUtil.scaleY(listBounds.top),
						GraphicsUtil.scaleX(listBounds.right), GraphicsUtil.scaleY(listBounds.bottom));
				canvas.save();
				canvas.clipRect(clipRect);

				int size = RateHelper.getPlayingFriendIds().size();
				for (int index = 0; index < size; index++) {
					if (!(startY > listBounds.bottom) && !(rowSpacing + startY < listBounds.top)) {
						GraphicsUtil.drawImage(canvas, rowRegion.resId, rowRegion.x, startY, rowRegion.width, rowRegion.height, true);

						if (size > 0) {
							FriendUser user = RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index));
							if (user != null) {
								user.lastSeen = System.currentTimeMillis();
								amountText.draw(canvas, "" + user.name, textX, friendNameY + startY);

								Bitmap bitmap = RateHelper.getBonusAvatar(user.id);
								if (bitmap != null) {
									GraphicsUtil.drawBitmap(canvas, bitmap, avatarX, startY + avatarY, avatarW, avatarH, true);
								} else {
									GraphicsUtil.drawBitmap(canvas, defaultAvatar, avatarX, startY + avatarY, avatarW, avatarH, true);
									if (!friendScroller.computeScrollOffset()) {
										RateHelper.requestAvatar(user.id);
									}
								}

								if (user.selected) {
									GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
											startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
											selectedTint.red, selectedTint.green, selectedTint.blue, selectedTint.alpha, true);
								} else {
									GraphicsUtil.drawTintedImageCentered(canvas, checkRegion.resId, checkRegion.x + checkRegion.width / 2,
											startY + rowRegion.height / 2, checkRegion.width, checkRegion.height,
											normalTint.red, normalTint.green, normalTint.blue, normalTint.alpha, true);
								}
							}
						}
					}
					startY += rowSpacing;
				}

				canvas.restore();

				requestButton.draw(canvas);
				markButton.draw(canvas);
			} else {
				emptyText.draw(canvas, "None of your friends", emptyX, emptyY - 10);
				emptyText.draw(canvas, "Playing " + appName + "...", emptyX, emptyY + 15);
				hintText.draw(canvas, "Invite your friends to ask", hintX, hintY);
				hintText.draw(canvas, "free lives", hintX, hintY + friendNameY);

				askButton.draw(canvas);
			}
		}
	}

	/**
	 * Puts both lists back with their first row at listBounds.top; closeScreen calls it when
	 * leaving an overlay for state 1.
	 */
	public void resetScroll() {
		messageScrollY = listBounds.top;
		friendScrollY = listBounds.top;
	}

	/**
	 * lifeCount is read when the callback fires, so it uses the value parsed by the latest
	 * construction.
	 */
	public static void registerInviteCallback() {
		RateHelper.setInviteCallback(new RateHelper.InviteCallback() {
			@Override
			public void onComplete() {
				if (Config.socialEnabled)
				{
					DataManager.addLives(lifeCount);
				}
			}
		});
	}

	/**
	 * On login with social features: 10 lives and the alternate connect image. With the flat theme
	 * and no social features: bonus packs are unlocked, the login flag is stored, and drawnOnce is
	 * cleared so the next menu frame refits the labels.
	 */
	public void registerFriendCallback() {
		RateHelper.setLoginCallback(new RateHelper.LoginCallback() {
			@Override
			public void onComplete() {
				if (Config.socialEnabled)
				{
					DataManager.addLives(10);
					connectButton.setTexture(connectAltRegion.resId, 0.0f, 0.0f, 1.0f, 1.0f);
				}
				else if (Config.flatTheme)
				{
					if (Config.hasBonusPacks())
					{
						Config.unlockBonusPacks();
					}
					Config.fbLoggedIn = true;
					drawnOnce = false;
					Config.prefsEditor.putBoolean(fbLoginDoneKey, Config.fbLoggedIn);
					Config.prefsEditor.commit();
				}
			}
		});
	}

	/**
	 * Mark-all. Each listed item goes into the screen's selection list at most once, thanks to the
	 * contains check, and is flagged selected; mark-all is then disabled and the send button
	 * enabled. On the message screen, type 2 items go to selectedMessages and type 1 items to
	 * selectedGifts.
	 */
	private void markSelections() {
		if (screenState == 12) {
			for (int index = 0; index < RateHelper.getRequests().size(); index++) {
				if (RateHelper.getRequests().size() > 0) {
					if (RateHelper.getRequests().get(index).type == 2
							&& !selectedMessages.contains(RateHelper.getRequests().get(index))) {
						selectedMessages.add(RateHelper.getRequests().get(index));
						RateHelper.getRequests().get(index).selected = true;
					}
					if (RateHelper.getRequests().get(index).type == 1
							&& !selectedGifts.contains(RateHelper.getRequests().get(index))) {
						selectedGifts.add(RateHelper.getRequests().get(index));
						RateHelper.getRequests().get(index).selected = true;
					}
				}
			}
			markButton.setEnabled(false);
			acceptButton.setEnabled(true);
		}
		if (screenState == 13) {
			for (int index = 0; index < RateHelper.getPlayingFriendIds().size(); index++) {
				if (RateHelper.getPlayingFriendIds().size() > 0
						&& !selectedFriends.contains(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)))) {
					selectedFriends.add(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
					RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = true;
				}
			}
			markButton.setEnabled(false);
			giftButton.setEnabled(true);
		}
		if (screenState == 14) {
			for (int index = 0; index < RateHelper.getPlayingFriendIds().size(); index++) {
				if (RateHelper.getPlayingFriendIds().size() > 0
						&& !selectedInvites.contains(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)))) {
					selectedInvites.add(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
					RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = true;
				}
			}
			markButton.setEnabled(false);
			requestButton.setEnabled(true);
		}
	}

	private void drawAcceptedScreen(Canvas canvas) {
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		GraphicsUtil.drawImage(canvas, overlayRegion.resId, overlayRegion.x, overlayRegion.y, overlayRegion.width, overlayRegion.height, true);

		if (!Config.flatTheme)
		{
			titleText.draw(canvas, "Accepted Friends", titleX - 4, titleY);
		}
		else
		{
			titleText.draw(canvas, Config.acceptedTitle, titleX - 4, titleY);
		}

		closeButton.draw(canvas);

		int lineY = checkRegion.y;

		if (RateHelper.isReady()) {
			int rows = RateHelper.getAcceptedIds().size();
			// Names are joined with ", ". Unknown ids read "Friend", and an empty id list gives
			// "Friends". Example: A, B and an unknown id give "A, B, Friend".
			String selections = rows == 0 ? "Friends" : "";

			for (int index = 0; index < rows; index++) {
				FriendUser user = RateHelper.getFriend(RateHelper.getAcceptedIds().get(index));

				if (user != null) {
					if (rows != 1 && index != rows - 1)
						selections = selections + user.name + ", ";
					else
						selections = selections + user.name;
				} else if (rows != 1 && index != rows - 1) {
					selections = selections + "Friend, ";
				} else {
					selections = selections + "Friend";
				}
			}

			// The sentence is wrapped to the overlay width minus 52 and drawn 18 pixels per line,
			// starting at checkRegion.y and 17 pixels in from the overlay's left edge.
			List<String> list = wrapText(!Config.flatTheme ? selections + " accepted your request"
					: selections + " " + Config.acceptedSuffix, overlayRegion.width - 52);
			int count = list.size();
			for (int x = 0; x < count; x++) {
				bodyText.draw(canvas, list.get(x), overlayRegion.x + 17, lineY);
				lineY += 18;
			}
		}
	}

	/**
	 * Greedy word wrap on single spaces against maxWidth virtual pixels; the last line gets a
	 * period. Example: maxWidth 100 and three words measuring 40 each give "w1 w2" and "w3.". A
	 * word wider than maxWidth still gets its own line; if it is the first, an empty line precedes it.
	 */
	private List<String> wrapText(String selections, float maxWidth) {
		String[] split = selections.split(" ");
		List<String> list = new ArrayList<>();
		String line = "";
		float lineWidth = 0.0F;
		for (int index = 0; index < split.length; index++) {
			float length = GraphicsUtil.toVirtualX(bodyText.getTextWidth(split[index] + " "));
			lineWidth += length;

			if (lineWidth > maxWidth) {
				list.add(line.trim());
				line = "";
				// The word that overflowed starts the new line, so the running width restarts at
				// that word's own width.
				lineWidth = length;
			}

			line = line + split[index] + " ";
		}

		list.add(line.trim() + ".");
		return list;
	}

	/**
	 * Toggles the row whose check box contains the raw screen point, then updates the button
	 * states. Each row's box is centred on the check image at the row's middle, grown by the
	 * padding in virtual pixels, then scaled to the screen. Example: check x 260, width 30,
	 * padding 5 give centre 275 and a box from 257.5 to 292.5 before scaling.
	 */
	private void handleSelectionTap(int event_x, int event_y) {
		if (!RateHelper.isLoggedIn()) {
			return;
		}

		if (screenState == 13) {
			Rect rect = new Rect();
			float offset = friendScrollY;
			for (int index = 0; index < RateHelper.getPlayingFriendIds().size(); index++) {
				float centerX = checkRegion.x + checkRegion.width / 2;
				float centerY = rowRegion.height / 2 + offset;
				float width = checkRegion.width + selectionPaddingX;
				float height = checkRegion.height + selectionPaddingY;
				rect.left = (int) GraphicsUtil.scaleX(centerX - width / 2.0f);
				rect.top = (int) GraphicsUtil.scaleY(centerY - height / 2.0f);
				rect.right = (int) GraphicsUtil.scaleX(centerX + width / 2.0f);
				rect.bottom = (int) GraphicsUtil.scaleY(centerY + height / 2.0f);
				if (rect.contains(event_x, event_y)) {
					if (RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected) {
						selectedFriends.remove(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
						RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = false;
					} else if (!selectedFriends.contains(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)))) {
						selectedFriends.add(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
						RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = true;
					}
				}
				// Recomputed inside the loop, so the last pass decides: gift is enabled with any
				// selection, and mark-all is disabled once every friend is selected.
				if (selectedFriends.size() > 0) {
					giftButton.setEnabled(true);
				} else {
					giftButton.setEnabled(false);
				}
				if (RateHelper.getPlayingFriendIds().size() == selectedFriends.size()) {
					markButton.setEnabled(false);
				} else {
					markButton.setEnabled(true);
				}
				offset += rowSpacing;
			}
		}

		// Same toggle for the ask screen, driving the request button.
		if (screenState == 14) {
			Rect rect = new Rect();
			float offset = friendScrollY;
			for (int index = 0; index < RateHelper.getPlayingFriendIds().size(); index++) {
				float centerX = checkRegion.x + checkRegion.width / 2;
				float centerY = rowRegion.height / 2 + offset;
				float width = checkRegion.width + selectionPaddingX;
				float height = checkRegion.height + selectionPaddingY;
				rect.left = (int) GraphicsUtil.scaleX(centerX - width / 2.0f);
				rect.top = (int) GraphicsUtil.scaleY(centerY - height / 2.0f);
				rect.right = (int) GraphicsUtil.scaleX(centerX + width / 2.0f);
				rect.bottom = (int) GraphicsUtil.scaleY(centerY + height / 2.0f);
				if (rect.contains(event_x, event_y)) {
					if (RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected) {
						selectedInvites.remove(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
						RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = false;
					} else if (!selectedInvites.contains(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)))) {
						selectedInvites.add(RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)));
						RateHelper.getFriend(RateHelper.getPlayingFriendIds().get(index)).selected = true;
					}
				}
				if (selectedInvites.size() > 0) {
					requestButton.setEnabled(true);
				} else {
					requestButton.setEnabled(false);
				}
				if (RateHelper.getPlayingFriendIds().size() == selectedInvites.size()) {
					markButton.setEnabled(false);
				} else {
					markButton.setEnabled(true);
				}
				offset += rowSpacing;
			}
		}

		// For messages, type 2 rows toggle in selectedMessages and type 1 rows in selectedGifts.
		// Mark-all turns off when the two lists together hold as many items as there are requests.
		if (screenState == 12) {
			Rect rect = new Rect();
			float offset = messageScrollY;
			for (int index = 0; index < RateHelper.getRequests().size(); index++) {
				float centerX = checkRegion.x + checkRegion.width / 2;
				float centerY = rowRegion.height / 2 + offset;
				float width = checkRegion.width + selectionPaddingX;
				float height = checkRegion.height + selectionPaddingY;
				rect.left = (int) GraphicsUtil.scaleX(centerX - width / 2.0f);
				rect.top = (int) GraphicsUtil.scaleY(centerY - height / 2.0f);
				rect.right = (int) GraphicsUtil.scaleX(centerX + width / 2.0f);
				rect.bottom = (int) GraphicsUtil.scaleY(centerY + height / 2.0f);
				if (rect.contains(event_x, event_y)) {
					if (RateHelper.getRequests().get(index).selected) {
						if (RateHelper.getRequests().get(index).type == 2) {
							selectedMessages.remove(RateHelper.getRequests().get(index));
						}
						if (RateHelper.getRequests().get(index).type == 1) {
							selectedGifts.remove(RateHelper.getRequests().get(index));
						}
						RateHelper.getRequests().get(index).selected = false;
					} else {
						if (RateHelper.getRequests().get(index).type == 2
								&& !selectedMessages.contains(RateHelper.getRequests().get(index))) {
							selectedMessages.add(RateHelper.getRequests().get(index));
						}
						if (RateHelper.getRequests().get(index).type == 1
								&& !selectedGifts.contains(RateHelper.getRequests().get(index))) {
							selectedGifts.add(RateHelper.getRequests().get(index));
						}
						RateHelper.getRequests().get(index).selected = true;
					}
				}
				if (selectedGifts.size() <= 0 && selectedMessages.size() <= 0) {
					acceptButton.setEnabled(false);
				} else {
					acceptButton.setEnabled(true);
				}
				if (selectedGifts.size() + selectedMessages.size() == RateHelper.getRequests().size()) {
					markButton.setEnabled(false);
				} else {
					markButton.setEnabled(true);
				}
				offset += rowSpacing;
			}
		}
	}

	public static void registerDrawListener(DrawListener listener) {
		drawListener = listener;
	}

	/**
	 * Rebuilds friendList from the parsed arrays, clearing it first so repeated calls add no
	 * duplicates. Names are truncated to 11 characters, avatars get rounded corners, the "Me"
	 * entry takes Config.getBestScore(), and LeaderboardComparator orders the result.
	 */
	public static void loadFriends(Context context) {
		friendList.clear();
		for (int i = 0; i < friendCount; i++) {
			LeaderboardEntry player = new LeaderboardEntry();
			player.name = RateHelper.truncate(friendNames[i], 11);
			Bitmap image = BitmapFactory.decodeResource(context.getResources(), friendAvatarIds[i]);
			player.avatar = BitmapUtil.roundCorners(image,
					RateHelper.scale(15.0f) / RateHelper.scale(100.0f) * image.getWidth());
			player.score = friendScores[i];
			if (player.name.equalsIgnoreCase("Me"))
				player.score = Config.getBestScore();
			friendList.add(player);
		}

		friendsLoaded = true;
		Collections.sort(friendList, new LeaderboardComparator());
	}

	public static boolean isFriendsPromptShown() {
		return friendsPromptShown;
	}

	public static void setFriendsPromptShown(boolean shown) {
		friendsPromptShown = shown;
	}

	/**
	 * Leaves an overlay. If the accepted-friends panel is open, only that panel is closed. The ask
	 * screen returns to state 4; the others return to state 1 and reset scroll. Selection lists
	 * are emptied 500 ms later by a TimerTask that runs on the Timer's own thread.
	 */
	private void closeScreen() {
		if (RateHelper.isAcceptedDialogShown()) {
			RateHelper.setAcceptedDialogShown(false);
			return;
		}
		if (getScreenState() == 14) {
			changeScreen(4);
			RateHelper.clearPending();

			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					selectedInvites.clear();
					requestButton.setEnabled(false);
					markButton.setEnabled(true);
				}
			}, 500L);
			return;
		}
		changeScreen(1);
		config.needsRedraw = true;

		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if (selectedFriends != null)
					selectedFriends.clear();
				if (selectedGifts != null)
					selectedGifts.clear();
				if (selectedMessages != null)
					selectedMessages.clear();
				if (selectedInvites != null)
					selectedInvites.clear();
			}
		}, 500L);
		RateHelper.clearPending();
		resetScroll();
	}

	public static String getShareUrl() {
		return AN_SHARE_URL;
	}

	private void noOp()
	{
	}

	@Override
	public void onAttach(Context context)
	{
	}

	/**
	 * Codes 15 and 16 both call Config.postStartup(4000); 19 ends and 20 starts
	 * Config.backgroundAnimator; any other code is ignored.
	 */
	public static class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 15:
				Config.postStartup(4000);
				break;
			case 16:
				Config.postStartup(4000);
				break;
			case 19:
				Config.backgroundAnimator.end();
				break;
			case 20:
				Config.backgroundAnimator.start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called by draw in states 0 and 1, after the background and before the rest of the screen.
	 */
	public interface DrawListener
	{
		void onDraw(Canvas canvas);
	}

	/**
	 * Pair of callbacks keyed by an object id; the static touchListener field holds one.
	 */
	public interface TouchListener
	{
		void onSelect(int objectId);

		void onRelease(int objectId);
	}
}

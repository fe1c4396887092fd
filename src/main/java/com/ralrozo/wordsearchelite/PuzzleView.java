/*
 * Runs the in-game screen of a word grid game on a Canvas. Each frame, draw() picks by MainView's
 * screen state between the playing board (drawGame), the pause menu over the board background, and
 * the settings panel. onTouchEvent routes touches by the same state to the popup, exit dialog, tab
 * bar, buttons, word list panel, LevelWords and the game menu. startLevel sizes the cells, calls
 * applyTheme to build the renderers and line colours, rebuilds the letter grid and sets the
 * countdown, and the board and pause screens need those renderers before they can be drawn. Most
 * game state sits in static fields shared with LevelWords, LevelTransition and the dialogs, and a
 * drag is read off the grid each frame and handed to LevelWords.onWordFound. Hints are counted in
 * hintsLeft, saved in shared preferences and topped up to three after a day.
 */
package com.ralrozo.wordsearchelite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.BackgroundMusic;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.game.LevelResult;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.social.RateHelper;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Draws and drives the word search puzzle screen, its pause menu and its settings screen.
 */
public class PuzzleView {
    /**
     * Theme preset read from SettingsMenu.items[5].value by applyTheme and startLevel;
     * recolorHighlights picks each line's alpha from it (95 for 0, 65 for 1 and 2).
     */
    static int themeIndex;
    static int lastTheme;
    static int lastGridOption;
    /**
     * Compared with levelWords.statusBar.getElapsedTime() in drawGame to start the automatic hint
     * on the first level of the first pack; startLevel sets it to 17.
     */
    static int hintThreshold;
    static boolean levelFinished = false;
    public static boolean hintPending;
    static List<WordPlacement> placements;
    static List<WordPlacement> pendingPlacements;
    static String fontName;
    static String subtitle;
    static String levelTitle;
    static Random random;
    /**
     * Letter grid indexed [row][column]: startLevel allocates it as gridWidth rows by gridHeight
     * columns, and readSelection and the row animations use the first index as the row.
     */
    static LetterCell[][] grid;
    public static boolean inputLocked;
    /**
     * Rotation in degrees given to the bar drawn for a diagonal run of cells, set by startLevel to
     * the angle of one cell's diagonal.
     */
    static float slantAngle;
    /**
     * Progress of the rising found-word popup in drawGame; the popup is drawn while this is below
     * 40, and its start position is captured only on a frame where it is exactly 0.
     */
    static float hintAnimTime;
    /**
     * Chooses greenPaint when true and redPaint when false for the live selection box in
     * drawSelection.
     */
    static boolean highlightCorrect;
    /**
     * While true, the next drawHintHand call recomputes the hand's start point and unit step;
     * startLevel sets it and drawHintHand clears it.
     */
    static boolean handInit;
    static boolean slideReleased;
    static boolean showingSlide;
    /**
     * Theme values filled by applyTheme: background image, text colours, the outline colour and
     * the lineColors palette that fillColorPool shuffles.
     */
    static ScreenLayout screenLayout;
    static PulseHighlight pulse;
    /**
     * Pixel y of the grid's top edge, scaleY(80) from startLevel; every cell-to-pixel conversion
     * adds it to row * cellHeight, and touch y has it subtracted before dividing by cellHeight.
     */
    static float gridTop;
    /**
     * Pixel size of one cell from startLevel: cellWidth divides the screen width by the column
     * count gridHeight, cellHeight divides the space between gridTop and a scaleY(35) bottom
     * margin by the row count gridWidth, and cellDiagonal is the hypotenuse of the two.
     */
    static float cellWidth;
    static float cellHeight;
    static float cellDiagonal;
    static boolean hintAnimActive;
    public static int hintsUsed;
    /**
     * Hints the player can still spend, read from the igt_key_common_hint preference by startLevel
     * (3 when absent) and written back each time the hint button spends one; the daily refill
     * never raises it above 3.
     */
    public static int hintsLeft = 3;
    /**
     * True while the exit dialog is open; draw() dims the board and draws the dialog, and
     * onTouchEvent sends every touch to it.
     */
    public static boolean exitShown = false;
    /**
     * Preferences file commonHintPref holding the hint count, the time of the last refill and the
     * two values read into fbPublishAction and fbPublishTime. editor is one shared editor, so a
     * put made in one method is saved by the next commit anywhere in the class.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    /**
     * Preferences file difficultyPref holding, for difficulties 2 to 4, the tilde-separated list
     * of levels written by saveDifficultyProgress.
     */
    static SharedPreferences diffPrefs;
    static SharedPreferences.Editor diffEditor;
    /**
     * Row count (the grid's first index), with gridHeight below it as the column count; both are
     * parsed from the grid size option by loadGridSize.
     */
    static int gridWidth;
    static int gridHeight;
    /**
     * Difficulty setting index plus one; startLevel passes it to DifficultyTable.getTimeLimit, and
     * saveDifficultyProgress records levels only for 2, 3 and 4.
     */
    static int difficulty;
    /**
     * startLevel resets it to 0, and drawGame offers the automatic first-level hint only while it
     * is below 1.
     */
    static int levelStreak;
    /**
     * Lines of the words found this level, in the order found; startLevel clears them and
     * drawHighlights draws them each frame before the letters.
     */
    static List<SelectionLine> highlights = new ArrayList<SelectionLine>();
    /**
     * Remaining line colours of the current theme in shuffled order; addHighlight takes from the
     * front and refills from screenLayout.lineColors when it runs dry, so no colour repeats within
     * one pass.
     */
    static List<RgbColor> colorPool = new LinkedList<RgbColor>();
    /**
     * While true and nothing on the board is moving, the popup covers the board and takes every
     * touch; startLevel sets it so the popup appears at each level start.
     */
    public static boolean popupReady = true;
    public static boolean animPending = true;
    /**
     * This flag and musicOn are both set by startLevel from SettingsMenu.isMusicEnabled() and read
     * when the level ends to decide whether to restart the background music.
     */
    static boolean unlocksPending = false;
    static boolean musicOn = false;
    static boolean wordFound;
    static boolean bonusEarned;
    static boolean publishPending;
    /**
     * True while the popup's target words are still to be found within their time.
     */
    static boolean timerRunning;
    /**
     * The first letters and the other letters of the placed words, from which the generator
     * draws the filler at higher difficulties.
     */
    static String firstLetters;
    static String restLetters;

    /**
     * Unit direction of the hint hand in pixels, followed by its current pixel position;
     * drawHintHand keeps all four between frames.
     */
    float handStepX;
    float handStepY;
    float handX;
    float handY;
    /**
     * True while a finger is down during play; drawGame draws the live selection only while it is
     * set and keeps needsRedraw on.
     */
    boolean touchActive;
    /**
     * Set by drawGame when anything is still moving; draw() shows the popup only when it is false,
     * and drawGame sleeps 200 ms when it is false and no popup, exit dialog or slide is up.
     */
    boolean needsRedraw;
    /**
     * When true on the board, onTouchEvent hands each touch that passed the popup and exit dialog
     * checks to tabBar and nothing else sees it.
     */
    boolean inTabBar;
    boolean touchUp;
    long levelStartTime;
    long lastCountdownTick;
    long hintAddedTime;
    TextRenderer letterRenderer;
    float letterHeight;
    boolean needsLayout;
    /**
     * slideStarted, slideDone, slideTime and slideElapsed drive drawSlide: slideTime feeds the
     * easing and can be held at 2, while slideElapsed keeps counting so the hold ends after 9
     * units.
     */
    boolean slideStarted;
    boolean slideDone;
    float slideTime;
    float slideElapsed;
    TextRenderer packNameRenderer;
    TextRenderer levelRenderer;
    TextRenderer titleRenderer;
    TextRenderer timeRenderer;
    float gridLeft;
    TextRenderer wordPopupRenderer;
    SpriteButton pauseButton;
    SpriteButton hintButton;
    SpriteButton closeButton;
    float wordPopupX;
    float wordPopupY;
    /**
     * Pixel position where the current touch went down; drawSelection turns it into the first cell
     * of the selection.
     */
    float touchStartX;
    float touchStartY;
    /**
     * Latest pixel position of the finger, updated on press and move but not on release;
     * drawSelection takes the last cell from it and the found-word popup starts there.
     */
    float x;
    float y;
    float handDistance;
    float scrollOffset = 0;
    private boolean initDone = true;
    public int fbPublishAction = 0;
    boolean finishedFlag = false;
    public long fbPublishTime = 0;
    boolean dismissAll = false;
    Context context;
    LevelWords levelWords;
    TextStyle textStyle;
    LevelTransition transition;
    boolean ready;
    Paint outlinePaint;
    Paint fillPaint;
    Paint textPaint;
    Paint redPaint;
    Paint greenPaint;
    Paint borderPaint;
    Paint pulsePaint;
    int pulseValue;
    boolean pulseUp;
    Paint pulseBorder;
    boolean hintShown;
    TabBar tabBar;
    TextRenderer headerRenderer;
    TextRenderer tinyRenderer;
    TextRenderer hintCountRenderer;
    public Paint hintStroke;
    public Paint hintFill;
    TextRenderer titleText;
    ExitDialog exitDialog;
    GameMenu gameMenu;
    PopupDialog popup;

    /**
     * Loads preferences, grid size and difficulty and builds the paints, fixed renderers, sounds,
     * buttons and dialogs. The context must be an Activity because loadGridSize casts it to read
     * the display metrics. No theme renderers or grid are built here; startLevel creates them.
     */
    public PuzzleView(Context context) {

        this.context = context;

        prefs = context.getSharedPreferences("commonHintPref", Context.MODE_PRIVATE);
        editor = prefs.edit();

        diffPrefs = context.getSharedPreferences("difficultyPref", Context.MODE_PRIVATE);
        diffEditor = diffPrefs.edit();

        fbPublishAction = prefs.getInt("igt_fbpublish_action", 0);
        fbPublishTime = prefs.getLong("igt_fbpublish_action_time", 0);

        levelWords = new LevelWords(context);

        pulse = new PulseHighlight();
        screenLayout = new ScreenLayout();
        textStyle = new TextStyle();

        transition = new LevelTransition(context, this);

        // The grid size must be known before startLevel computes the cell sizes; loadGridSize also
        // writes the matching option index back to the settings item.
        loadGridSize(context, WordSearchActivity.screenWidth, WordSearchActivity.screenHeight);
        // loadDifficulty sets levelTitle, which the board and pause headers print upper-cased.
        loadDifficulty();

        ready = false;
        placements = new ArrayList<WordPlacement>();
        pendingPlacements = new ArrayList<WordPlacement>();

        // outlinePaint, fillPaint and textPaint draw readSelection's word bubble: a green fill, a
        // 3-unit black outline and centred 17-unit text in the ariblk.TTF asset font.
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(GraphicsUtil.scaleX(3f));
        outlinePaint.setColor(Color.BLACK);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "ariblk.TTF"));
        textPaint.setTextSize(GraphicsUtil.scaleX(17f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        // Selection box fills: a wide stroke at alpha 77 of 255, about 30 percent, red for the
        // default case and green when highlightCorrect is set.
        redPaint = new Paint();
        redPaint.setStrokeWidth(GraphicsUtil.scaleX(20f));
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(77);

        greenPaint = new Paint();
        greenPaint.setStrokeWidth(GraphicsUtil.scaleX(20f));
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(77);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPaint.setStrokeWidth(GraphicsUtil.scaleX(3f));
        borderPaint.setAntiAlias(true);
        borderPaint.setAlpha(120);

        // Hint pulse colour: its green channel starts at 100 and drawHintPulse moves it between
        // about 100 and 200.
        pulsePaint = new Paint();
        pulseValue = 100;
        pulseUp = true;
        pulsePaint.setColor(Color.rgb(55, pulseValue, 122));
        pulsePaint.setAlpha(90);

        // Dark outline drawn around the hint pulse box.
        pulseBorder = new Paint();
        pulseBorder.setColor(Color.rgb(21, 36, 60));
        pulseBorder.setStyle(Paint.Style.STROKE);

        pulseBorder.setStrokeWidth(GraphicsUtil.scaleX(3f));
        pulseBorder.setAntiAlias(true);

        hintShown = false;
        tabBar = new TabBar(context);

        // Titles of the settings rows use this renderer; tinyRenderer prints each option's current
        // value beside its button.
        TextStyle headerStyle = new TextStyle();
        headerStyle.size = 13f;
        headerStyle.color = Color.rgb(255, 255, 255);
        headerStyle.fontName = "Aclonica.ttf";
        headerStyle.strokeWidth = 2;
        headerStyle.strokeColor = Color.argb(255, 0, 0, 0);

        headerRenderer = new TextRenderer(context, headerStyle.fontName, headerStyle.size, headerStyle.color,
            headerStyle.strokeWidth, headerStyle.strokeColor, 0);

        TextStyle tinyStyle = new TextStyle();
        tinyStyle.size = 11f;
        tinyStyle.color = Color.rgb(255, 255, 255);
        tinyStyle.fontName = "Nunito-Bold.ttf";
        tinyStyle.strokeWidth = 1;
        tinyStyle.strokeColor = Color.argb(0, 255, 255, 255);

        tinyRenderer = new TextRenderer(context, tinyStyle.fontName, tinyStyle.size, tinyStyle.color,
            tinyStyle.strokeWidth, tinyStyle.strokeColor, 0);

        TextStyle hintCountStyle = new TextStyle();
        hintCountStyle.size = 13f;
        hintCountStyle.color = Color.rgb(255, 255, 255);
        hintCountStyle.fontName = "Aclonica.ttf";
        hintCountStyle.strokeWidth = 0.5f;
        hintCountStyle.strokeColor = Color.argb(255, 0, 0, 0);

        // Prints hintsLeft next to the hint button.
        hintCountRenderer = new TextRenderer(context, hintCountStyle.fontName, hintCountStyle.size,
            hintCountStyle.color, hintCountStyle.strokeWidth, hintCountStyle.strokeColor, 1);

        hintPending = false;
        random = new Random();
        loadResources(context);

        // Only the first run stores a starting timestamp. The put is not committed here; it is
        // written by the next commit on the shared editor.
        if (prefs.getLong("igt_key_hint_added_time", 0) == 0) {
            editor.putLong("igt_key_hint_added_time", System.currentTimeMillis());
        }

        registerDrawCallback();

        hintStroke = new Paint();
        hintFill = new Paint();
        hintStroke.setColor(Color.rgb(206, 198, 28));
        hintStroke.setStyle(Paint.Style.STROKE);
        hintStroke.setStrokeWidth(GraphicsUtil.scaleX(5f));
        hintStroke.setAntiAlias(true);

        // Draws Config.slideText as it slides across in drawSlide.
        titleText = new TextRenderer(context, "Aclonica.ttf", 26f, Color.BLACK, 3, Color.WHITE,
            1);

        exitDialog = new ExitDialog(context, 170);
        gameMenu = new GameMenu(context);
        exitShown = false;
        popup = new PopupDialog(context, 100);
        initDone = true;
    }

    private void registerDrawCallback() {
        MainView.registerDrawListener(new MainView.DrawListener() {
            @Override
            public void onDraw(Canvas canvas) {
                MainView.getScreenState();
            }
        });
    }

    /**
     * Draws one frame for the current screen state: state 3 is the playing board with the slide
     * and any overlay on top, 102 is the pause menu over the board background and header, and 103
     * is the settings panel. Other states draw nothing here.
     */
    public void draw(Canvas canvas) {
        final int mode = MainView.getScreenState();
        switch (mode) {
            case 3:
                drawGame(canvas);
                if (showingSlide) {
                    drawSlide(canvas);
                }

                // drawGame has just updated needsRedraw, so the popup appears only on a frame
                // where nothing on the board is moving; otherwise an open exit dialog is drawn
                // over the same dim layer.
                if (!needsRedraw && popupReady) {
                    canvas.drawColor(Color.argb(200, 0, 16, 45));
                    popup.drawPopup(canvas);
                } else if (exitShown) {
                    canvas.drawColor(Color.argb(200, 0, 16, 45));
                    exitDialog.drawAnimated(canvas);
                }
                break;
            case 102:
                // The pause screen repeats drawGame's header with the same renderers, so
                // applyTheme must have run before state 102 is reached.
                GraphicsUtil.drawImage(canvas, screenLayout.background, 0, 0, 320, 480, false);
                packNameRenderer.drawAtPixels(canvas, Config.packs[Config.getCurrentPack()].packName,
                    GraphicsUtil.screenWidth() / 2, GraphicsUtil.scaleY(16f));
                String levelString = Config.levelLabel + " " + (Config.getCurrentLevel() + 1);
                levelRenderer.drawAtPixels(canvas, levelString, GraphicsUtil.scaleX(5), GraphicsUtil.scaleY(14f));
                titleRenderer.drawAtPixels(canvas, levelTitle.toUpperCase(), GraphicsUtil.screenWidth() / 2,
                    GraphicsUtil.scaleY(30f));
                gameMenu.drawMenu(canvas);
                break;
            case 103:
                drawSettings(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Slides Config.slideText in from the left with easeOutBack, holds it at the centre, then
     * throws it off to the right. From -290 to 0 over duration 2: slideTime 0 gives moveX -290
     * (text x -130), about 1.2 overshoots to +23, 2 lands on 0 (x 160), and after the hold moveX
     * reaches 320 near slideTime 3.21, which ends the slide.
     */
    public void drawSlide(Canvas canvas) {
        if (!slideStarted) {
            slideTime = 0f;
            slideReleased = false;
            slideStarted = true;
            slideElapsed = 0f;
        }
        float slideX = -290;
        float moveX = easeOutBack(slideTime, slideX, 0, 2f);

        titleText.draw(canvas, Config.slideText, 160 + moveX, 245);

        // Both clocks grow by getFrameTime()/250 per frame, but only slideTime is held, so the
        // hold lasts until slideReleased is set or slideElapsed passes 9.
        slideTime += FrameTimer.getFrameTime() / 250f;
        slideElapsed += FrameTimer.getFrameTime() / 250f;
        // hold the text in the middle until released or timed out
        if (slideTime >= 2f && !slideReleased && (slideElapsed <= 9)) {
            slideTime = 2f;
        }

        // Clearing slideStarted makes the next showing restart both clocks from 0.
        if (moveX >= 320) {
            showingSlide = false;
            slideReleased = false;
            slideTime = 0f;
            slideDone = true;
            slideStarted = false;
        }
    }

    /**
     * Routes one touch by priority. On the board the popup, then the exit dialog, then the tab bar
     * each take the whole event and stop. Otherwise the event updates the drag fields, goes to the
     * on-screen buttons, then to the transition once the countdown has finished, and last to
     * LevelWords on the board or to the game menu in the pause state.
     */
    public void onTouchEvent(MotionEvent event) {
        if (MainView.getScreenState() == 3) {
            if (!needsRedraw && popupReady) {
                popup.onDismissTap(event);
                return;
            } else if (exitShown) {
                exitDialog.onTouch(event);
                return;
            }
        }

        if (MainView.getScreenState() == 3 && inTabBar) {
            tabBar.onTouchEvent(event);
            return;
        }

        // check time
        if (CountdownTimer.getRemainingSeconds() < 1 && transition.done && !LevelTransition.animating
            && transition.stampAnimation.leaving) {
            // Time is up and the transition has settled with its stamp leaving: the drag is
            // cancelled and levelFinished makes the next drawGame frame set result 2 and switch to
            // screen 4, because no seconds remain.
            touchActive = false;
            levelFinished = true;

        } else {
            // Any other touch counts as a drag; drawGame still draws the selection only if the
            // touch began inside the grid band.
            touchActive = true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The buttons see the press before touchStartX and touchStartY change; 6 is passed for
            // a press and 5 for a release.
            dispatchTouch(event.getX(), event.getY(), 6);
            touchStartX = event.getX();
            touchStartY = event.getY();
            x = event.getX();
            y = event.getY();
            touchUp = false;
            WordPlacement.touchReleased = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUp = true;
            dispatchTouch(event.getX(), event.getY(), 5);
            WordPlacement.touchReleased = true;
            // Ending the drag here means the next drawGame frame draws no selection and stops
            // calling readSelection for it.
            touchActive = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            x = event.getX();
            y = event.getY();
        }

        // The transition receives raw events only after the countdown has finished.
        if (CountdownTimer.finished) {
            transition.handleTouch(event);
        }

        if (MainView.getScreenState() == 3) {
            levelWords.onTouch(event);
        } else if (MainView.getScreenState() == 102) {
            gameMenu.handleTouch(event);
        }
    }

    /**
     * Loads the game's sounds and builds the pause, hint and close buttons at fixed coordinates
     * with their click actions: pauseGame, spending a hint, and closeSettings.
     */
    public void loadResources(Context context) {
        SoundPlayer.load(R.raw.levelcompleted_sud, context);
        SoundPlayer.load(R.raw.bonusword, context);
        SoundPlayer.load(R.raw.swipe_a_sud, context);
        SoundPlayer.load(R.raw.gameclose_sud, context);
        SoundPlayer.load(R.raw.gamestart_sud, context);
        SoundPlayer.load(R.raw.window_in, context);

        pauseButton = new SpriteButton(context, R.drawable.btn_pause, 0);
        pauseButton.setBounds(2, 450, 50, 32);
        pauseButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
        pauseButton.setEnabled(true);
        pauseButton.setClickListener(new SpriteButton.ClickListener() {

            @Override
            public void onClick(SpriteButton button) {
                pauseGame();
            }
        });

        hintButton = new SpriteButton(context, R.drawable.hint_btn, 0);
        hintButton.setBounds(268, 450, 50, 32);
        hintButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
        hintButton.setEnabled(true);
        hintButton.setClickListener(new SpriteButton.ClickListener() {

            @Override
            public void onClick(SpriteButton button) {
                // A hint already showing blocks another press, so a second tap cannot spend a
                // second hint on the same pulse.
                if (hintPending) {
                    return;
                }
                if (!LevelTransition.animating) {
                    // With every word found there is nothing to point at, and no hint is spent.
                    if (levelWords.foundCount >= LevelWords.entries.size()) {
                        return;
                    }
                    // This zero check comes before the daily refill, so a press with no hints only
                    // shows the message and leaves the stored time alone; at zero the refill
                    // happens in startLevel.
                    if (hintsLeft <= 0) {
                        String message = "No more hints available. 3 free hints will be added daily";
                        ToastMessage.show(message, 2500);
                        return;
                    }
                    PuzzleView.hintPending = true;
                    hintsUsed++;

                    // Daily refill: when fewer than three remain and at least 86,400,000 ms (24
                    // hours) have passed since the stored time, the count is topped up to 3 and
                    // the time reset. Example: 1 left and 25 hours gone gives 1 + 3 = 4, capped to
                    // 3, and this press then spends one, leaving 2.
                    long previousHintTime = prefs.getLong("igt_key_hint_added_time", 0);
                    long difference = System.currentTimeMillis() - previousHintTime;

                    // refill up to 3 hints once a day
                    if (hintsLeft < 3 && difference >= 86400000L) {
                        hintsLeft += 3;
                        if (hintsLeft > 3) {
                            hintsLeft = 3;
                        }
                        hintAddedTime = System.currentTimeMillis();
                        editor.putLong("igt_key_hint_added_time", hintAddedTime);
                    }

                    // One hint is spent and the count saved; this commit also writes any put still
                    // waiting on the shared editor, such as the first-run timestamp or a new
                    // refill time.
                    hintsLeft--;
                    editor.putInt("igt_key_common_hint", hintsLeft);
                    editor.commit();
                }
            }
        });

        closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
        closeButton.setBounds(286, 84, 32, 32);
        closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);

        closeButton.setEnabled(true);
        // The touch size is set to 50 by 50 while the bounds stay 32 by 32.
        closeButton.setTouchSize(50, 50);
        closeButton.setClickListener(new SpriteButton.ClickListener() {
            @Override
            public void onClick(SpriteButton button) {
                closeSettings();

            }
        });
    }

    /**
     * Opens the pause menu: refreshes it, copies the language, theme and items[2] values through
     * saveSettingsSnapshot, switches to state 102 and locks input, which in drawGame hides the
     * found lines and the rows-in animation. It then sends message 4 to the UI handler and shows
     * the banner ad.
     */
    protected void pauseGame() {
        gameMenu.refresh();
        saveSettingsSnapshot();
        MainView.changeScreen(102);
        inputLocked = true;
        CountdownTimer.getRemainingSeconds();
        WordSearchActivity.getUiHandler().sendEmptyMessage(4);
        Ad_Handler.ad_ban_showAdView();
    }

    /**
     * Coming back from the language menu with a changed language only sets
     * MainView.languageChanged and leaves the state alone. Otherwise it returns to the pause
     * menu (state 102). The interstitial is requested in both cases.
     */
    public void closeSettings() {
        if (AppSettings.fromLanguageMenu) {
            if (!Config.currentLanguage.equalsIgnoreCase(SettingsMenu.items[AppSettings.languageIndex].getValue())) {
                MainView.languageChanged = true;
            } else {
                MainView.changeScreen(102);
            }
        } else {
            MainView.changeScreen(102);
        }
        Ad_Handler.ad_ints_displayAd();
    }

    @SuppressLint("DefaultLocale")
    public void drawGame(Canvas canvas) {
        // A theme change from the menu rebuilds every renderer and recolours the existing lines
        // with the new palette before anything is drawn.
        if (GameMenu.themeChanged) {
            GameMenu.themeChanged = false;

            applyTheme(hintButton.context);

            recolorHighlights();
        }

        // startLevel sets needsLayout. The first frame after it records the level start time and
        // starts the transition.
        if (needsLayout) {
            levelStartTime = System.currentTimeMillis();
            needsLayout = false;
            transition.startGame();

            animPending = true;
        }

        GraphicsUtil.drawImage(canvas, screenLayout.background, 0, 0, 320, 480, false);

        // Found lines stay hidden until the letter renderer's alpha passes 200, and while input is
        // locked unless every word has been found.
        if (letterRenderer.getAlpha() > 200) {
            if (!inputLocked || levelWords.foundCount >= LevelWords.entries.size()) {
                drawHighlights(canvas);
            }
        }

        drawButtons(canvas);

        // Baseline of the first row: the row's vertical centre plus half the letter height.
        // Example: gridTop 80, cellHeight 40 and letterHeight 20 give 80 + 20 + 10 = 110.
        float midY = gridTop + cellHeight * 0.5f + letterHeight / 2f;

        levelWords.drawBoard(canvas);

        levelWords.drawWords(canvas);

        // Remaining time as mm:ss under the level label.
        timeRenderer.drawAtPixels(canvas, formatTime(CountdownTimer.getRemainingSeconds()), GraphicsUtil.scaleX(5),
            GraphicsUtil.scaleY(30.0f));

        boolean thisIsHint = false;

        // A hint bought with the button pulses over the first unfound word until time runs out,
        // every word is found, input locks or the transition animates; the automatic first-level
        // hint below is tried only when this one is not drawn.
        if (hintPending && CountdownTimer.getRemainingSeconds() >= 1 && levelWords.foundCount < LevelWords.entries.size()
            && !inputLocked && !LevelTransition.animating) {
            drawHintPulse(canvas);
            thisIsHint = true;
        }
        // first level of the first pack: show a hint after a while, unless the pulse above is
        // already drawn this frame
        else if (CountdownTimer.getRemainingSeconds() >= 1 && levelStreak < 1 && levelWords.statusBar.getElapsedTime() >= hintThreshold
            && Config.getCurrentPack() == 0 && Config.getCurrentLevel() == 0 && !inputLocked && !LevelTransition.animating) {
            drawHintPulse(canvas);
            // Setting hintPending makes the hint button return early, so this automatic
            // first-level hint never spends one of hintsLeft. startLevel sets levelStreak to 0 and
            // hintThreshold to 17, which is compared against statusBar.getElapsedTime.
            hintPending = true;
            thisIsHint = true;
        }

        // needed for word found detection
        int foundCountX = levelWords.foundCount;

        // Letters animate in while the countdown runs and out once it has finished or reached
        // zero, both from the shared grid at baseline midY.
        if (!inputLocked || levelWords.foundCount >= LevelWords.entries.size()) {
            if (!CountdownTimer.finished && CountdownTimer.getRemainingSeconds() >= 1) {
                transition.animateRowsIn(canvas, grid, letterRenderer, cellWidth, cellHeight, 0, midY);
            } else {
                transition.animateRowsOut(canvas, grid, letterRenderer, cellWidth, cellHeight, 0, midY);
            }
        }

        if (pulse.active) {
            pulse.draw(canvas);
        }

        // A drag draws the selection only if it began between scaleY(15) above the grid and
        // scaleY(25) above the screen bottom, and only while time remains and no transition runs;
        // drawSelection also reads the word and hands it to LevelWords.
        if (touchActive) {
            if (touchStartY > gridTop - GraphicsUtil.scaleY(15)
                && touchStartY < GraphicsUtil.screenHeight() - GraphicsUtil.scaleY(25) && !CountdownTimer.finished
                && CountdownTimer.getRemainingSeconds() >= 1 && !LevelTransition.animating) {
                drawSelection(canvas);
            }
        }

        // drawSelection may have completed a word during this frame; when the found count changed,
        // the hand is not drawn this frame.
        if (foundCountX != levelWords.foundCount) {
            thisIsHint = false;
        }

        if (thisIsHint) {
            // The hand follows the same word the pulse marks, from its first letter to its last.
            WordPlacement wp = firstUnfoundWord();
            int r1 = wp.startRow;
            int c1 = wp.startCol;
            int r2 = wp.endRow;
            int c2 = wp.endCol;

            drawHintHand(canvas, r1, c1, r2, c2);
        }

        if (hintAnimActive) {

            // The found-word popup rises from where the finger was: each frame it moves up
            // getFrameTime()/8 pixels and hintAnimTime grows by getFrameTime()/50, and it is drawn
            // until 40. A frame time of 16 gives 2 px and 0.32 per frame, so 125 frames and 250 px
            // of rise.
            if (PuzzleView.hintAnimTime < 40) {
                if (PuzzleView.hintAnimTime == 0) {
                    wordPopupX = x;
                    wordPopupY = y;
                }
                float timeDelta = FrameTimer.getFrameTime() / 50f;
                float yDelta = FrameTimer.getFrameTime() / 8f;

                drawWordPopup(canvas, wordPopupX, wordPopupY -= yDelta);

                PuzzleView.hintAnimTime += timeDelta;
            }
        }

        // Header: the pack name centred, the level number at the left, and the upper-cased
        // levelTitle from loadDifficulty.
        packNameRenderer.drawAtPixels(canvas, Config.packs[Config.getCurrentPack()].packName,
            GraphicsUtil.screenWidth() / 2, GraphicsUtil.scaleY(16f));
        String levelString = Config.levelLabel + " " + (Config.getCurrentLevel() + 1);
        // Draw the current level
        levelRenderer.drawAtPixels(canvas, levelString, GraphicsUtil.scaleX(5), GraphicsUtil.scaleY(14f));

        titleRenderer.drawAtPixels(canvas, levelTitle.toUpperCase(), GraphicsUtil.screenWidth() / 2,
            GraphicsUtil.scaleY(30f));

        // End of level. With no seconds left the result is 2; otherwise the music is handled,
        // result 1 is set with LevelResult.pending, the score is submitted when RateHelper reports
        // a login, and an interstitial is shown unless AdState.suppressed, which startLevel
        // clears. Both paths call MainView.setMode(1) and changeScreen(4).
        if (levelFinished) {
            if (CountdownTimer.getRemainingSeconds() <= 0) {
                LevelResult.setResult(2);
                MainView.setMode(1);
                MainView.changeScreen(4);
            } else {
                // unlocksPending and musicOn both hold SettingsMenu.isMusicEnabled() from
                // startLevel; when both are true the music restarts with 2000.
                if (unlocksPending) {
                    if (musicOn) {
                        if (BackgroundMusic.getInstance() != null) {
                            BackgroundMusic.getInstance().start(2000);
                        }
                    } else {
                        SettingsMenu.items[1].setChecked(1, musicOn);
                    }
                } else if (musicOn) {
                    if (BackgroundMusic.getInstance() != null) {
                        SettingsMenu.setMusicEnabled(true);
                    }
                }

                LevelResult.setResult(1);

                MainView.setMode(1);
                MainView.changeScreen(4);

                LevelResult.pending = true;
                if (RateHelper.isLoggedIn()) {
                    RateHelper.submitScore(Config.getScore());
                }
                finishedFlag = true;
                touchActive = false;

                if (!AdState.suppressed) {
                    Ad_Handler.ad_ints_displayAd();
                }
            }

        }

        // In the last five seconds this only records the time of each whole-second tick.
        if (!CountdownTimer.finished) {
            if (CountdownTimer.getRemainingSeconds() > 0 && CountdownTimer.getRemainingSeconds() <= 5) {
                if (System.currentTimeMillis() - lastCountdownTick >= 1000) {
                    lastCountdownTick = System.currentTimeMillis();
                }
            }
        }

        // Anything still in motion keeps needsRedraw on: a drag, the rising popup, a hint,
        // LevelWords snapping, the shown score counting up to ScoreTracker.targetScore, a
        // transition, or the word list panel being dragged or scrolled.
        if (touchActive || (hintAnimActive && PuzzleView.hintAnimTime < 40) || thisIsHint || levelWords.snapping
            || ScoreTracker.displayedScore < ScoreTracker.targetScore || LevelTransition.animating || transition.wordListPanel.dragging
            || transition.wordListPanel.scroller.computeScrollOffset()) {
            needsRedraw = true;
        } else {
            needsRedraw = false;
        }

        // nothing animating: slow the loop down
        if ((!needsRedraw || MainView.getScreenState() == 102) && (!exitShown) && !popupReady && !showingSlide) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Generates the next pack files when the player is on one of the last two levels of the
     * current pack, then unlocks the next pack once 50 levels of this one have at least one star.
     * Example: with 100 levels, levels 98 and 99 (0-based) trigger generation.
     */
    public void checkPackProgress() {
        int numLevels = Config.packs[Config.getCurrentPack()].levels.length;

        // The first test needs at least two levels; a one-level pack falls to the second test,
        // where level 0 is the last.
        if (numLevels >= 2 && (Config.getCurrentLevel() == (numLevels - 2))) {
            WordPackGenerator.generatePackFiles(pauseButton.context, Config.getCurrentLevel());
        } else if (numLevels > 0 && (Config.getCurrentLevel() == (numLevels - 1))) {
            WordPackGenerator.generatePackFiles(pauseButton.context, Config.getCurrentLevel());
        }

        int completedCount = 0;
        for (int i = 0; i < Config.packs[Config.getCurrentPack()].levels.length; i++) {
            if (Config.packs[Config.getCurrentPack()].levels[i].stars > 0) {
                completedCount++;
            }
        }
        // unlock the next pack once 50 levels of this one are done
        if (completedCount >= 50) {
            if (Config.getCurrentPack() + 1 < Config.packs.length) {
                if (Config.packs[Config.getCurrentPack() + 1].locked) {
                    Config.unlockPack(Config.getCurrentPack() + 1);
                    // congratsShown is set only when a locked pack is actually unlocked, not when
                    // the next pack is already open.
                    GameSurfaceView.congratsShown = true;
                }
            }
        }
    }

    /**
     * Draws the last found word and, 18 scaled units below it, the status bar's gain label, at an
     * x clamped so the word's half-width stays on screen. Example: a 100-px word at x 20 is moved
     * to x 50; the gain label shares that x and is not clamped on its own width.
     */
    private void drawWordPopup(Canvas canvas, float x, float y) {
        // keep the text inside the screen
        if ((x - wordPopupRenderer.getTextWidth(levelWords.getLastWord()) / 2) < 0) {
            x = (wordPopupRenderer.getTextWidth(levelWords.getLastWord()) / 2);
        } else if ((wordPopupRenderer.getTextWidth(levelWords.getLastWord()) / 2) + x > GraphicsUtil.screenWidth()) {
            x = GraphicsUtil.screenWidth() - (wordPopupRenderer.getTextWidth(levelWords.getLastWord()) / 2);
        }

        wordPopupRenderer.drawAtPixels(canvas, levelWords.getLastWord(), x, y - GraphicsUtil.scaleY(18));
        wordPopupRenderer.drawAtPixels(canvas, levelWords.statusBar.getGainLabel(), x, y);
    }

    /**
     * Each found line uses its own paint, in the order found, so later lines cover earlier ones
     * where they cross.
     */
    private void drawHighlights(Canvas canvas) {
        for (SelectionLine line : highlights) {
            drawHighlightLine(canvas, line.x1, line.y1, line.x2, line.y2, line.paint);
        }
    }

    /**
     * Draws a found word's stroke from the first cell to the last in pixels. Vertical strokes run
     * along the column centre from 0.2 of a cell inside the outer edge of each end cell;
     * horizontal strokes span the full outer width at the row centre; diagonals start and end a
     * quarter cell in from the outer corners. Example with 40-px cells and gridTop 80, (1,1) to
     * (3,3): (50,130) to (150,230). Other shapes draw nothing.
     */
    private void drawHighlightLine(Canvas canvas, int r1, int c1, int r2, int c2, Paint paint) {

        if (c1 == c2) {
            float left = c1 * cellWidth + cellWidth / 2;
            float top;
            if (r2 > r1) {
                top = r1 * cellHeight + gridTop + cellHeight * 0.2f;
            } else {
                top = (r1 + 1) * cellHeight + gridTop - cellHeight * 0.2f;
            }
            float right = c2 * cellWidth + cellWidth / 2;
            float bottom;
            if (r2 > r1) {
                bottom = (r2 + 1) * cellHeight + gridTop - cellHeight * 0.2f;
            } else {
                bottom = r2 * cellHeight + gridTop + cellHeight * 0.2f;
            }
            canvas.drawLine(left, top, right, bottom, paint);
        } else if (r1 == r2) {
            // For a right-to-left word the start is the right edge of c1 and the end the left edge
            // of c2.
            float left = (c2 > c1 ? (float) c1 : c1 + 1) * cellWidth;
            float top = r1 * cellHeight + gridTop + cellHeight / 2;
            float right = (c2 > c1 ? c2 + 1 : c2) * cellWidth;
            float bottom = r2 * cellHeight + gridTop + cellHeight / 2;
            canvas.drawLine(left, top, right, bottom, paint);
        } else if (Math.abs(r2 - r1) == Math.abs(c2 - c1)) {
            float left;
            if (c2 > c1) {
                left = c1 * cellWidth + cellWidth * .25f;
            } else {
                left = (c1 + 1) * cellWidth - cellWidth * .25f;
            }

            float top;
            if (r2 > r1) {
                top = r1 * cellHeight + gridTop + cellHeight * .25f;
            } else {
                top = (r1 + 1) * cellHeight + gridTop - cellHeight * .25f;
            }

            float right;
            if (c2 > c1) {
                right = (c2 + 1) * cellWidth - cellWidth * .25f;
            } else {
                right = c2 * cellWidth + cellWidth * .25f;
            }

            float bottom;
            if (r2 > r1) {
                bottom = (r2 + 1) * cellHeight + gridTop - cellHeight * .25f;
            } else {
                bottom = r2 * cellHeight + gridTop + cellHeight * .25f;
            }

            canvas.drawLine(left, top, right, bottom, paint);
        }
    }

    /**
     * Moves the hand image along the hint word, back to the first letter after it passes the last.
     * Positions use the left edge of each end column and the centre of each row. Example with
     * 40-px cells and gridTop 80, from (0,0) to (0,4): start (0,100), end (160,100), step (1,0),
     * and a frame time of 22 moves it 2 px.
     */
    public void drawHintHand(Canvas canvas, int r1, int c1, int r2, int c2) {
        float startX = c1 * cellWidth;
        float startY = (r1 + 0.5f) * cellHeight + gridTop;
        float endX = c2 * cellWidth;
        float endY = gridTop + (r2 + 0.5f) * cellHeight;

        // The start point and unit step come from the word passed on the first call after handInit
        // is set and are kept until it is set again.
        if (handInit) {
            handDistance = distance(startX, startY, endX, endY);

            handStepX = ((endX - startX) / handDistance);
            handStepY = ((endY - startY) / handDistance);

            handX = startX;
            handY = startY;
            handInit = false;
        }

        // The pixel position goes through toVirtualX and toVirtualY before drawImage, at the same
        // 60 by 60 size that loadBitmaps preloads.
        GraphicsUtil.drawImage(canvas, R.drawable.g_hint_hand, GraphicsUtil.toVirtualX(handX),
            GraphicsUtil.toVirtualY(handY), 60, 60, true);

        float delta = FrameTimer.getFrameTime() / 11f;

        handX = (handX + (handStepX * delta));
        handY = (handY + (handStepY * delta));

        // restart from the first letter once past the last one
        if (Math.abs(distance(startX, startY, handX, handY)) > Math.abs(distance(startX, startY, endX, endY))) {
            handX = startX;
            handY = startY;
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Animates the pulse colour and outlines the first unfound word with it. The green channel
     * moves by round(getFrameTime() * 0.24) per frame and turns down once above 200 and up once
     * below 100; a frame time of 16 changes it by 4, about 25 frames each way.
     */
    private void drawHintPulse(Canvas canvas) {
        if (pulseUp) {

            pulseValue = Math.round(pulseValue + (FrameTimer.getFrameTime() * 0.24f));

        } else {

            pulseValue = Math.round(pulseValue - (FrameTimer.getFrameTime() * 0.24f));
        }

        if (pulseValue > 200 && pulseUp) {
            pulseUp = false;

        } else if (pulseValue < 100 && !pulseUp) {
            pulseUp = true;

        }

        pulsePaint.setColor(Color.rgb(55, pulseValue, 122));

        WordPlacement wp = firstUnfoundWord();
        int r1 = wp.startRow;
        int c1 = wp.startCol;
        int r2 = wp.endRow;
        int c2 = wp.endCol;

        drawSelectionRect(canvas, r1, c1, r2, c2, pulsePaint, pulseBorder);
    }

    /**
     * Returns the first entry of LevelWords.entries not marked found, or entry 0 when every entry
     * is found; the list must not be empty, since get(0) runs first.
     */
    private WordPlacement firstUnfoundWord() {
        WordPlacement wp = LevelWords.entries.get(0);

        if (!wp.found) {
            return wp;
        }

        for (WordPlacement item : LevelWords.entries) {
            if (!item.found) {
                wp = item;
                break;
            }
        }
        return wp;
    }

    /**
     * The pause and hint buttons and the hint count are drawn only while the transition is not
     * done and the countdown not finished, the same test dispatchTouch uses, so hidden buttons
     * take no touches. The hint button shows its grey texture while a toast message is up.
     */
    public void drawButtons(Canvas canvas) {
        if (!transition.done && !CountdownTimer.finished) {

            pauseButton.draw(canvas);
            if (ToastMessage.isShowing()) {
                hintButton.setTexture(R.drawable.btn_hint_grey, 0f, 0f, 1f, 1f);
            } else {
                hintButton.setTexture(R.drawable.hint_btn, 0f, 0f, 1f, 1f);
            }

            hintButton.draw(canvas);
            hintCountRenderer.drawAtPixels(canvas, "" + PuzzleView.hintsLeft, GraphicsUtil.scaleX(303),
                GraphicsUtil.scaleY(469));
        }
    }

    /**
     * Draws the settings panel: a yellow-stroked rounded box at (10, 94), 300 by 240, then five
     * rows whose y steps by 35 from 159 to 299, each with its title 10 above. Type 0 items show an
     * on or off texture by their checked flag, with item 1's toggle skipped; other types draw
     * their button and current value at x 196.
     */
    public void drawSettings(Canvas canvas) {

        int bgcolor = Color.rgb(70, 70, 70);
        canvas.drawColor(bgcolor);
        int rectX = 10;
        int rectY = 94;
        int rectHeight = 240;
        int rectWidth = 300;
        int cornerX = 5;
        int cornerY = 5;
        int color = Color.rgb(52, 55, 105);
        int alpha = 255;

        int bgcolor2 = Color.rgb(255, 242, 0);
        Config.strokeRoundRect(canvas, rectX, rectY, rectWidth, rectHeight, cornerX, cornerY, bgcolor2, 4, alpha);
        Config.fillRoundRect(canvas, rectX, rectY, rectWidth, rectHeight, cornerX, cornerY, color, alpha);

        int tempY = 124;

        for (int i = 0; i < 5; i++) {
            tempY += 35;
            headerRenderer.draw(canvas, SettingsMenu.items[i].title, 18, tempY - 10);

            if (SettingsMenu.items[i].type == 0) {
                if (i != 1) {
                    if (SettingsMenu.items[i].checked) {
                        SettingsMenu.items[i].button.setTexture(R.drawable.on_btn, 0f, 0f, 1f, 1f);
                    } else {
                        SettingsMenu.items[i].button.setTexture(R.drawable.off_btn, 0f, 0f, 1f, 1f);
                    }
                    SettingsMenu.items[i].button.draw(canvas);
                }
            } else {
                SettingsMenu.items[i].button.draw(canvas);
                tinyRenderer.draw(canvas, SettingsMenu.items[i].getValue(), 196, tempY - 11);
            }
        }

        closeButton.draw(canvas);
    }

    /**
     * Turns the drag into a straight selection: converts both touch points to cells, clamps them
     * to the grid, snaps the end to a row, column or diagonal through the start, clamps again,
     * then reads the word and draws the box. Rows are clamped against gridWidth and columns
     * against gridHeight, matching the grid's [row][column] layout.
     */
    public void drawSelection(Canvas canvas) {

        int startRow = (int) ((this.touchStartY - gridTop) / cellHeight);
        int startCol = (int) (this.touchStartX / cellWidth);
        int lastRow = (int) ((y - gridTop) / cellHeight);
        int lastCol = (int) (x / cellWidth);

        if (startRow < 0) {
            startRow = 0;
        }
        if (startRow >= gridWidth) {
            startRow = gridWidth - 1;
        }
        if (lastRow < 0) {
            lastRow = 0;
        }
        if (lastRow >= gridWidth) {
            lastRow = gridWidth - 1;
        }
        if (startCol < 0) {
            startCol = 0;
        }
        if (startCol >= gridHeight) {
            startCol = gridHeight - 1;
        }
        if (lastCol < 0) {
            lastCol = 0;
        }
        if (lastCol >= gridHeight) {
            lastCol = gridHeight - 1;
        }

        int rowDiff = lastRow - startRow;
        int colDiff = lastCol - startCol;

        // diff measures how far the drag is from a perfect diagonal.
        int diff = (Math.abs(Math.abs(rowDiff) - Math.abs(colDiff)));

        // snap the drag to a horizontal, vertical or diagonal line
        if (Math.abs(rowDiff) < Math.abs(colDiff)) {
            // Mostly horizontal: if the row offset is no larger than diff the selection becomes
            // horizontal, otherwise a diagonal as long as the column offset. From (2,2), a finger
            // at (3,7) gives rowDiff 1, colDiff 5, diff 4, so the end is (2,7); a finger at (5,6)
            // gives 3, 4, 1, so the end is (6,6).
            if (Math.abs(rowDiff) <= diff) {
                lastRow = startRow;
            } else {
                if (rowDiff >= 0) {
                    lastRow = startRow + Math.abs(colDiff);
                    lastCol = startCol + colDiff;
                } else {
                    lastRow = startRow + Math.abs(colDiff) * (-1);
                    lastCol = startCol + colDiff;
                }
            }
        } else {
            // Mostly vertical, including equal offsets: from (2,2), a finger at (7,3) gives
            // rowDiff 5, colDiff 1, diff 4, so the end is (7,2); equal offsets of 3 give diff 0
            // and a diagonal to (5,5).
            if (Math.abs(colDiff) <= diff) {
                lastCol = startCol;
            } else {
                if (colDiff >= 0) {
                    lastRow = startRow + rowDiff;
                    lastCol = startCol + Math.abs(rowDiff);
                } else {
                    lastRow = startRow + rowDiff;
                    lastCol = startCol + Math.abs(rowDiff) * (-1);
                }
            }
        }
        // Snapping can push the end past the grid, so both ends are clamped again; when only one
        // axis is clamped the two ends are no longer straight or diagonal, and then readSelection
        // reads an empty word and drawSelectionRect draws nothing.
        if (startRow < 0) {
            startRow = 0;
        }
        if (startRow >= gridWidth) {
            startRow = gridWidth - 1;
        }

        if (lastRow < 0) {
            lastRow = 0;
        }
        if (lastRow >= gridWidth) {
            lastRow = gridWidth - 1;
        }

        if (startCol < 0) {
            startCol = 0;
        }
        if (startCol >= gridHeight) {
            startCol = gridHeight - 1;
        }

        if (lastCol < 0) {
            lastCol = 0;
        }
        if (lastCol >= gridHeight) {
            lastCol = gridHeight - 1;
        }

        readSelection(canvas, startRow, startCol, lastRow, lastCol);

        if (!highlightCorrect) {
            drawSelectionRect(canvas, startRow, startCol, lastRow, lastCol, redPaint, borderPaint);
        } else {
            drawSelectionRect(canvas, startRow, startCol, lastRow, lastCol, greenPaint, borderPaint);
        }
    }

    /**
     * Draws a rounded box over a run of cells, filled with paint and outlined with paint2.
     * Straight runs cover whole cells with a 0.12-cell inset across the run; reversed runs build
     * the rectangle backwards and swap its sides before drawing, so a single cell still comes out
     * as one box. Diagonals are a horizontal bar (steps + 0.8) * cellDiagonal long, rotated about
     * a point half a cell into the first cell; with 40-px square cells, 3 steps give 3.8 * 56.57 =
     * 215 px at 45 degrees.
     */
    private void drawSelectionRect(Canvas canvas, int r1, int c1, int r2, int c2, Paint paint, Paint paint2) {
        RectF r = new RectF();

        float marginX = 0.12f;
        float marginY = 0.12f;

        if (c1 == c2) {
            r.left = (cellWidth * c1) + (cellWidth * marginX);
            if (r2 > r1) {
                r.top = (r1 * cellHeight) + gridTop;
            } else {
                r.top = ((r1 + 1) * cellHeight) + gridTop;
            }
            r.right = (cellWidth * (c2 + 1)) - (cellWidth * marginX);
            if (r2 > r1) {
                r.bottom = ((r2 + 1) * cellHeight) + gridTop;
            } else {
                r.bottom = (r2 * cellHeight) + gridTop;
            }

            if (r2 > r1) {
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
            } else {
                // top and bottom are exchanged because a bottom-to-top run built the rectangle
                // with top below bottom.
                float left = r.left, top = r.bottom, right = r.right, bottom = r.top;
                RectF r2r = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
            }

        } else if (r1 == r2) {
            r.left = cellWidth * ((c2 > c1) ? c1 : c1 + 1);
            r.top = (r1 * cellHeight) + gridTop + (cellHeight * marginY);
            r.right = cellWidth * ((c1 < c2) ? c2 + 1 : c2);
            r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);

            if (c2 > c1) {
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
            } else {
                float left = r.right,
                    top = r.top,
                    right = r.left,
                    bottom = r.bottom;

                RectF r2r = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
            }

        } else if (Math.abs(r2 - r1) == Math.abs(c2 - c1)) {
            // diagonal: a horizontal bar rotated around the first cell
            if (c2 > c1) {
                r.left = cellWidth * c1;
                r.top = r1 * cellHeight + gridTop + (cellHeight * marginY);
                r.right = r.left + (((c2 - c1) + 0.8f) * cellDiagonal);
                r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);
                // Canvas.rotate turns clockwise for positive degrees because y grows downward, so
                // +slantAngle tilts the bar down-right and -slantAngle tilts it up-right.
                if (r2 > r1) {
                    float x = r.left + cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
                    canvas.restore();
                } else {
                    float x = r.left + cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle * -1, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
                    canvas.restore();
                }
            } else {
                // Leftward diagonals grow the bar from the right edge of the first cell, and the
                // signs flip: down-left turns by -slantAngle, up-left by +slantAngle.
                r.right = cellWidth * (c1 + 1);
                r.top = r1 * cellHeight + gridTop + (cellHeight * marginY);
                r.left = r.right - (((c1 - c2) + 0.8f) * cellDiagonal);
                r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);

                if (r2 > r1) {
                    float x = r.right - cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle * -1, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
                    canvas.restore();
                } else {
                    float x = r.right - cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint2);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * One-paint form of drawSelectionRect with the same geometry; it reads only the static cell
     * size, grid top and slant angle, so it needs no PuzzleView instance once startLevel has set
     * them.
     */
    public static void drawHighlightRect(Canvas canvas, int r1, int c1, int r2, int c2, Paint paint) {
        RectF r = new RectF();

        float marginX = 0.12f;
        float marginY = 0.12f;

        if (c1 == c2) {
            r.left = (cellWidth * c1) + (cellWidth * marginX);
            if (r2 > r1) {
                r.top = (r1 * cellHeight) + gridTop;
            } else {
                r.top = ((r1 + 1) * cellHeight) + gridTop;
            }
            r.right = (cellWidth * (c2 + 1)) - (cellWidth * marginX);
            if (r2 > r1) {
                r.bottom = ((r2 + 1) * cellHeight) + gridTop;
            } else {
                r.bottom = (r2 * cellHeight) + gridTop;
            }

            if (r2 > r1) {
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
            } else {
                float left = r.left,
                    top = r.bottom,
                    right = r.right,
                    bottom = r.top;

                RectF r2r = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
            }

        } else if (r1 == r2) {
            r.left = cellWidth * ((c2 > c1) ? c1 : c1 + 1);
            r.top = (r1 * cellHeight) + gridTop + (cellHeight * marginY);
            r.right = cellWidth * ((c1 < c2) ? c2 + 1 : c2);
            r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);

            if (c2 > c1) {
                canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
            } else {
                float left = r.right,
                    top = r.top,
                    right = r.left,
                    bottom = r.bottom;

                RectF r2r = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(r2r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
            }

        } else if (Math.abs(r2 - r1) == Math.abs(c2 - c1)) {
            if (c2 > c1) {
                r.left = cellWidth * c1;
                r.top = r1 * cellHeight + gridTop + (cellHeight * marginY);

                r.right = r.left + (((c2 - c1) + 0.8f) * cellDiagonal);

                r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);

                if (r2 > r1) {
                    float x = r.left + cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.restore();

                } else {
                    float x = r.left + cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle * -1, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.restore();
                }
            } else {
                r.right = cellWidth * (c1 + 1);
                r.top = r1 * cellHeight + gridTop + (cellHeight * marginY);

                r.left = r.right - (((c1 - c2) + 0.8f) * cellDiagonal);

                r.bottom = ((r1 + 1) * cellHeight) + gridTop - (cellHeight * marginY);

                if (r2 > r1) {

                    float x = r.right - cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle * -1, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.restore();

                } else {
                    float x = r.right - cellWidth / 2;
                    float y = r.top + cellHeight / 2 - (cellHeight * marginY);

                    canvas.save();
                    canvas.rotate(slantAngle, x, y);
                    canvas.drawRoundRect(r, GraphicsUtil.scaleX(12), GraphicsUtil.scaleY(12), paint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Collects the letters from the start cell to the end cell in drag order, so a word dragged
     * backwards reads reversed, then shows them in a green bubble near the top and passes the word
     * and its end cells to LevelWords.onWordFound. It runs on every frame of a drag, so
     * onWordFound is called again each frame until the finger moves or lifts. Ends that are
     * neither straight nor diagonal give an empty word and draw nothing.
     */
    public void readSelection(Canvas canvas, int r, int c1, int r2, int c2) {
        String word = new String("");
        int col;

        if (c1 == c2) {
            if (r <= r2) {
                for (int i = r; i <= r2; i++) {
                    word += grid[i][c1].letter;
                }
            } else {
                for (int i = r; i >= r2; i--) {
                    word += grid[i][c1].letter;
                }
            }
        } else if (r == r2) {
            if (c1 <= c2) {
                for (int i = c1; i <= c2; i++) {
                    word += grid[r][i].letter;
                }
            } else {
                for (int i = c1; i >= c2; i--) {
                    word += grid[r][i].letter;
                }
            }
        } else {
            int rowDiff = r2 - r;
            int rowDiffAbs = Math.abs(rowDiff);

            int colDiff = c2 - c1;

            if (rowDiffAbs == Math.abs(colDiff)) {
                // Each of the four diagonal directions steps row and column together; the loop
                // stops when either passes its end.
                if (rowDiff > 0 && colDiff > 0) {
                    col = c1;
                    for (int i = r; i <= r2 && col <= c2; i++, col++) {
                        word += grid[i][col].letter;
                    }
                } else if (rowDiff < 0 && colDiff < 0) {
                    col = c1;
                    for (int i = r; i >= r2 && col >= c2; i--, col--) {
                        word += grid[i][col].letter;
                    }
                } else if (rowDiff > 0 && colDiff < 0) {
                    col = c1;
                    for (int i = r; i <= r2 && col >= c2; i++, col--) {
                        word += grid[i][col].letter;
                    }
                } else if (rowDiff < 0 && colDiff > 0) {
                    col = c1;
                    for (int i = r; i >= r2 && col <= c2; i--, col++) {
                        word += grid[i][col].letter;
                    }
                }
            }
        }

        // These local x and y are the bubble's centre and baseline, not the touch fields: half the
        // screen width and scaleY(60). The box is the text width plus 5 scaled units on each side.
        int x = Math.round(GraphicsUtil.screenWidth() / 2);
        float y = GraphicsUtil.scaleY(60);

        RectF myRect = new RectF();
        myRect.left = (float) x - textPaint.measureText(word) / 2 - GraphicsUtil.scaleX(5);
        myRect.top = y - textPaint.getTextSize();
        myRect.right = textPaint.measureText(word) / 2 + (float) x + GraphicsUtil.scaleX(5);
        myRect.bottom = GraphicsUtil.scaleY(5) + y;
        if (word.length() != 0) {
            canvas.drawRoundRect(myRect, GraphicsUtil.scaleX(10), GraphicsUtil.scaleY(10), fillPaint);
            canvas.drawRoundRect(myRect, GraphicsUtil.scaleX(10), GraphicsUtil.scaleY(10), outlinePaint);
            canvas.drawText(word, (float) x, y, textPaint);

            levelWords.onWordFound(word, r, c1, r2, c2); // check the word against the list
        }
    }

    /**
     * Adds the line for a found word using the next colour from the shuffled pool, so no colour
     * repeats until every colour of the theme has been used. applyTheme must have set lineColors
     * with at least one non-null entry; otherwise the pool stays empty and get(0) throws. The word
     * that completes the timed targets (isBonus) plays the bonus sound, and any other word plays
     * its colour's own sound.
     */
    public static void addHighlight(int r, int c1, int r2, int c2, boolean isBonus) {
        if (colorPool.isEmpty()) {
            fillColorPool(screenLayout.lineColors);
        }
        RgbColor rgb = colorPool.get(0);
        colorPool.remove(0);

        SelectionLine line = new SelectionLine(r, c1, r2, c2, rgb);

        highlights.add(line);

        if (isBonus) {
            SoundPlayer.play(R.raw.bonusword, 2);
        } else {
            SoundPlayer.play(rgb.sound, 2);
        }
    }

    /**
     * Gives every found line a fresh colour from a newly shuffled pool of the current theme,
     * refilling when needed, and sets the alpha by theme. Color.rgb sets full alpha, so a
     * themeIndex outside 0 to 2 leaves the lines opaque. The leftover pool carries on into
     * addHighlight: with 9 colours and 4 lines, 5 remain for the next words.
     */
    public static void recolorHighlights() {
        fillColorPool(screenLayout.lineColors);

        for (int i = 0; i < highlights.size(); i++) {
            SelectionLine line = highlights.get(i);
            if (colorPool.isEmpty()) {
                fillColorPool(screenLayout.lineColors);
            }
            RgbColor rgb = colorPool.get(0);
            colorPool.remove(0);

            line.paint.setColor(Color.rgb(rgb.red, rgb.green, rgb.blue));

            if (themeIndex == 0) {
                line.paint.setAlpha(95);
            } else if (themeIndex == 1) {
                line.paint.setAlpha(65);
            } else if (themeIndex == 2) {
                line.paint.setAlpha(65);
            }
        }
    }

    /**
     * Replaces the pool with the non-null colours of colorSrc in random order; Collections.shuffle
     * uses its own random source, not the random field.
     */
    private static void fillColorPool(RgbColor[] colorSrc) {
        if (!colorPool.isEmpty()) {
            colorPool.clear();
        }
        for (int i = 0; i < colorSrc.length; i++) {
            if (colorSrc[i] != null) {
                colorPool.add(colorSrc[i]);
            }
        }

        Collections.shuffle(colorPool);
    }

    /**
     * Rebuilds the look for themeIndex from SettingsMenu.items[5]: background, text colours, line
     * palette, grid paint and every header, status and word list renderer, then the letter
     * renderer sized from cellWidth. cellWidth must already be set, which is why startLevel sizes
     * the cells first.
     */
    public void applyTheme(Context context) {
        // Set the preset for the selected theme
        themeIndex = SettingsMenu.items[5].value;
        int transparent;
        switch (themeIndex) {
            // Each case sets the full palette and rebuilds the same renderers; only the colours,
            // outlines, background image and grid paint differ between them.
            case 0: { // paper
                screenLayout.background = R.drawable.bg_paper;
                screenLayout.progressBar = R.drawable.progressbar_hd;
                screenLayout.letterColor = new RgbColor(75, 75, 75);
                screenLayout.packNameColor = new RgbColor(255, 255, 255);
                screenLayout.statusTextColor = new RgbColor(22, 90, 107);
                screenLayout.statusTitleColor = new RgbColor(0, 0, 127);
                screenLayout.levelColor = new RgbColor(0, 0, 127);
                screenLayout.titleColor = new RgbColor(22, 90, 107);
                screenLayout.highlightColor = new RgbColor(255, 255, 0);
                screenLayout.foundColor = new RgbColor(0, 255, 0);
                screenLayout.remainingColor = new RgbColor(188, 194, 199);
                screenLayout.timeColor = new RgbColor(22, 90, 107);
                // The paper theme has nine line colours and the others eight; fillColorPool skips
                // nulls, so only filled slots enter the pool.
                screenLayout.lineColors = new RgbColor[9];

                screenLayout.lineColors[0] = new RgbColor(179, 166, 17, R.raw.swipe_a_sud);
                screenLayout.lineColors[1] = new RgbColor(21, 198, 163, R.raw.swipe_a_sud);
                screenLayout.lineColors[2] = new RgbColor(234, 191, 20, R.raw.swipe_a_sud);
                screenLayout.lineColors[3] = new RgbColor(153, 134, 134, R.raw.swipe_a_sud);
                screenLayout.lineColors[4] = new RgbColor(184, 72, 231, R.raw.swipe_a_sud);
                screenLayout.lineColors[5] = new RgbColor(236, 100, 86, R.raw.swipe_a_sud);
                screenLayout.lineColors[6] = new RgbColor(217, 147, 25, R.raw.swipe_a_sud);
                screenLayout.lineColors[7] = new RgbColor(25, 200, 99, R.raw.swipe_a_sud);
                screenLayout.lineColors[8] = new RgbColor(61, 150, 207, R.raw.swipe_a_sud);
                transparent = Color.argb(0, 0, 0, 0);
                int labelOutline = Color.rgb(0, 0, 0);
                int timeAndScoreOutline = Color.rgb(0, 0, 0);
                screenLayout.outlineColor = new RgbColor(255, 255, 255);
                LevelWords.gridPaint.setColor(Color.rgb(235, 235, 235));
                LevelWords.gridPaint.setStrokeWidth(GraphicsUtil.scaleX(2));

                packNameRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 20f,
                    Color.rgb(screenLayout.packNameColor.red, screenLayout.packNameColor.green,
                        screenLayout.packNameColor.blue), 1.5f, Color.rgb(0, 0, 0), 1);
                levelRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 15f,
                    Color.rgb(screenLayout.levelColor.red, screenLayout.levelColor.green,
                        screenLayout.levelColor.blue), 1.5f, Color.argb(0, 0, 0, 0), 0);
                levelWords.statusBar.largeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 19.5f,
                    Color.rgb(screenLayout.statusTitleColor.red, screenLayout.statusTitleColor.green,
                        screenLayout.statusTitleColor.blue), 1.5f, Color.argb(0, 0, 0, 0), 2);
                titleRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.titleColor.red, screenLayout.titleColor.green,
                        screenLayout.titleColor.blue), 1.0f, Color.rgb(255, 255, 255), 1);
                timeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.timeColor.red, screenLayout.timeColor.green,
                        screenLayout.timeColor.blue), 1.0f, Color.rgb(255, 255, 255), 0);
                levelWords.countRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 8.0f,
                    Color.rgb(255, 255, 255), 0, Color.rgb(255, 255, 255), 1);

                levelWords.statusBar.smallRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.statusTextColor.red, screenLayout.statusTextColor.green,
                        screenLayout.statusTextColor.blue), 1.0f, Color.rgb(255, 255, 255), 2);
                levelWords.foundFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.highlightColor.red, screenLayout.highlightColor.green,
                        screenLayout.highlightColor.blue), 0.1f, labelOutline, 0);
                levelWords.crossedFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.foundColor.red, screenLayout.foundColor.green,
                        screenLayout.foundColor.blue), 0.1f, labelOutline, 0);
                levelWords.normalFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.remainingColor.red, screenLayout.remainingColor.green,
                        screenLayout.remainingColor.blue), 0.1f, timeAndScoreOutline, 0);

                break;
            }
            case 1: { // dark
                screenLayout.background = R.drawable.bg_black;
                screenLayout.progressBar = R.drawable.progressbar_hd;
                screenLayout.letterColor = new RgbColor(225, 225, 225);
                screenLayout.packNameColor = new RgbColor(255, 255, 255);
                screenLayout.statusTextColor = new RgbColor(223, 223, 223);
                screenLayout.statusTitleColor = new RgbColor(255, 251, 150);
                screenLayout.levelColor = new RgbColor(255, 251, 150);
                screenLayout.titleColor = new RgbColor(255, 251, 150);
                screenLayout.highlightColor = new RgbColor(255, 255, 0);
                screenLayout.foundColor = new RgbColor(0, 255, 0);
                screenLayout.remainingColor = new RgbColor(178, 178, 178);
                screenLayout.timeColor = new RgbColor(223, 223, 223);
                screenLayout.lineColors = new RgbColor[8];

                screenLayout.lineColors[0] = new RgbColor(255, 203, 151, R.raw.swipe_a_sud);
                screenLayout.lineColors[1] = new RgbColor(251, 237, 155, R.raw.swipe_a_sud);
                screenLayout.lineColors[2] = new RgbColor(158, 241, 239, R.raw.swipe_a_sud);
                screenLayout.lineColors[3] = new RgbColor(188, 252, 186, R.raw.swipe_a_sud);
                screenLayout.lineColors[4] = new RgbColor(245, 227, 173, R.raw.swipe_a_sud);
                screenLayout.lineColors[5] = new RgbColor(236, 202, 205, R.raw.swipe_a_sud);
                screenLayout.lineColors[6] = new RgbColor(179, 221, 255, R.raw.swipe_a_sud);
                screenLayout.lineColors[7] = new RgbColor(210, 241, 209, R.raw.swipe_a_sud);
                transparent = Color.argb(0, 0, 0, 0);
                int timeAndScoreOutline2 = Color.rgb(0, 0, 0);
                screenLayout.outlineColor = new RgbColor(0, 0, 0);
                LevelWords.gridPaint.setColor(Color.rgb(201, 201, 100));
                LevelWords.gridPaint.setStrokeWidth(GraphicsUtil.scaleX(2));
                packNameRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 20f,
                    Color.rgb(screenLayout.packNameColor.red, screenLayout.packNameColor.green,
                        screenLayout.packNameColor.blue), 1.5f, transparent, 1);
                levelRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 15f,
                    Color.rgb(screenLayout.levelColor.red, screenLayout.levelColor.green,
                        screenLayout.levelColor.blue), 1.5f, transparent, 0);
                levelWords.statusBar.largeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 19.5f,
                    Color.rgb(screenLayout.statusTitleColor.red, screenLayout.statusTitleColor.green,
                        screenLayout.statusTitleColor.blue), 1.5f, transparent, 2);
                titleRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.titleColor.red, screenLayout.titleColor.green,
                        screenLayout.titleColor.blue), 1.0f, Color.rgb(0, 0, 0), 1);
                timeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.timeColor.red, screenLayout.timeColor.green,
                        screenLayout.timeColor.blue), 1.0f, Color.rgb(0, 0, 0), 0);
                levelWords.countRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 8.0f,
                    Color.rgb(255, 255, 255), 0, Color.rgb(0, 0, 0), 1);
                levelWords.statusBar.smallRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.statusTextColor.red, screenLayout.statusTextColor.green,
                        screenLayout.statusTextColor.blue), 1.0f, Color.rgb(0, 0, 0), 2);
                levelWords.foundFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.highlightColor.red, screenLayout.highlightColor.green,
                        screenLayout.highlightColor.blue), 0.1f, Color.rgb(0, 0, 0), 0);
                levelWords.crossedFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.foundColor.red, screenLayout.foundColor.green,
                        screenLayout.foundColor.blue), 0.1f, Color.rgb(0, 0, 0), 0);
                levelWords.normalFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.remainingColor.red, screenLayout.remainingColor.green,
                        screenLayout.remainingColor.blue), 0.1f, timeAndScoreOutline2, 0);
                break;
            }
            case 2: { // board
                screenLayout.background = R.drawable.bg_board;
                screenLayout.progressBar = R.drawable.progressbar_hd;
                screenLayout.letterColor = new RgbColor(193, 175, 137);

                screenLayout.packNameColor = new RgbColor(0, 150, 255);
                screenLayout.statusTextColor = new RgbColor(255, 255, 255);
                screenLayout.statusTitleColor = new RgbColor(255, 186, 0);
                screenLayout.levelColor = new RgbColor(255, 186, 0);
                screenLayout.titleColor = new RgbColor(255, 255, 255);
                screenLayout.highlightColor = new RgbColor(255, 235, 97);
                screenLayout.foundColor = new RgbColor(0, 255, 0);
                screenLayout.remainingColor = new RgbColor(170, 170, 170);
                screenLayout.timeColor = new RgbColor(255, 255, 255);

                screenLayout.lineColors = new RgbColor[8];

                screenLayout.lineColors[0] = new RgbColor(251, 136, 52, R.raw.swipe_a_sud);
                screenLayout.lineColors[1] = new RgbColor(213, 190, 61, R.raw.swipe_a_sud);
                screenLayout.lineColors[2] = new RgbColor(2, 189, 183, R.raw.swipe_a_sud);
                screenLayout.lineColors[3] = new RgbColor(213, 119, 181, R.raw.swipe_a_sud);
                screenLayout.lineColors[4] = new RgbColor(209, 154, 255, R.raw.swipe_a_sud);
                screenLayout.lineColors[5] = new RgbColor(253, 134, 139, R.raw.swipe_a_sud);
                screenLayout.lineColors[6] = new RgbColor(106, 169, 255, R.raw.swipe_a_sud);
                screenLayout.lineColors[7] = new RgbColor(200, 200, 200, R.raw.swipe_a_sud);

                transparent = Color.argb(0, 0, 0, 0);
                int timeAndScoreOutline3 = Color.rgb(0, 0, 0);
                screenLayout.outlineColor = new RgbColor(0, 0, 0);
                LevelWords.gridPaint.setColor(Color.rgb(255, 255, 255));
                LevelWords.gridPaint.setStrokeWidth(GraphicsUtil.scaleX(2));

                packNameRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 20f,
                    Color.rgb(screenLayout.packNameColor.red, screenLayout.packNameColor.green,
                        screenLayout.packNameColor.blue), 1.5f, transparent, 1);
                levelRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 15f,
                    Color.rgb(screenLayout.levelColor.red, screenLayout.levelColor.green,
                        screenLayout.levelColor.blue), 1.5f, transparent, 0);
                levelWords.statusBar.largeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 19.5f,
                    Color.rgb(screenLayout.statusTitleColor.red, screenLayout.statusTitleColor.green,
                        screenLayout.statusTitleColor.blue), 1.5f, transparent, 2);
                titleRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.titleColor.red, screenLayout.titleColor.green,
                        screenLayout.titleColor.blue), 1.0f, Color.rgb(0, 0, 0), 1);
                timeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.timeColor.red, screenLayout.timeColor.green,
                        screenLayout.timeColor.blue), 1.0f, Color.rgb(0, 0, 0), 0);
                levelWords.countRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 8.0f,
                    Color.rgb(255, 255, 255), 0, Color.rgb(0, 0, 0), 1);
                levelWords.statusBar.smallRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.statusTextColor.red, screenLayout.statusTextColor.green,
                        screenLayout.statusTextColor.blue), 1.0f, Color.rgb(0, 0, 0), 2);
                levelWords.foundFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.highlightColor.red, screenLayout.highlightColor.green,
                        screenLayout.highlightColor.blue), 0.1f, Color.rgb(0, 0, 0), 0);
                levelWords.crossedFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.foundColor.red, screenLayout.foundColor.green,
                        screenLayout.foundColor.blue), 0.1f, Color.rgb(0, 0, 0), 0);
                levelWords.normalFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.remainingColor.red, screenLayout.remainingColor.green,
                        screenLayout.remainingColor.blue), 0.1f, timeAndScoreOutline3, 0);
                break;
            }
            default: {
                screenLayout.background = R.drawable.bg_paper;
                screenLayout.progressBar = R.drawable.progressbar_hd;
                screenLayout.letterColor = new RgbColor(0, 0, 0);
                screenLayout.packNameColor = new RgbColor(0, 0, 0);
                screenLayout.statusTextColor = new RgbColor(82, 82, 82);
                screenLayout.statusTitleColor = new RgbColor(0, 21, 128);
                screenLayout.levelColor = new RgbColor(0, 21, 128);
                screenLayout.titleColor = new RgbColor(82, 82, 82);
                screenLayout.highlightColor = new RgbColor(255, 245, 156);
                screenLayout.foundColor = new RgbColor(0, 255, 0);
                screenLayout.remainingColor = new RgbColor(215, 208, 211);
                screenLayout.timeColor = new RgbColor(82, 82, 82);
                screenLayout.lineColors = new RgbColor[8];

                screenLayout.lineColors[0] = new RgbColor(251, 136, 52, R.raw.swipe_a_sud);
                screenLayout.lineColors[1] = new RgbColor(213, 190, 61, R.raw.swipe_a_sud);
                screenLayout.lineColors[2] = new RgbColor(2, 189, 183, R.raw.swipe_a_sud);
                screenLayout.lineColors[3] = new RgbColor(213, 119, 181, R.raw.swipe_a_sud);
                screenLayout.lineColors[4] = new RgbColor(209, 154, 255, R.raw.swipe_a_sud);
                screenLayout.lineColors[5] = new RgbColor(253, 134, 139, R.raw.swipe_a_sud);
                screenLayout.lineColors[6] = new RgbColor(106, 169, 255, R.raw.swipe_a_sud);
                screenLayout.lineColors[7] = new RgbColor(200, 200, 200, R.raw.swipe_a_sud);

                transparent = Color.argb(0, 0, 0, 0);
                int labelOutline = Color.rgb(0, 0, 0);
                int labelOutline2 = Color.rgb(255, 255, 255);
                screenLayout.outlineColor = new RgbColor(255, 255, 255);
                LevelWords.gridPaint.setColor(Color.rgb(255, 255, 255));
                // Only this default preset lowers the grid paint's alpha, to 128; the other
                // presets' Color.rgb leaves it fully opaque.
                LevelWords.gridPaint.setAlpha(128);
                LevelWords.gridPaint.setStrokeWidth(GraphicsUtil.scaleX(2));
                packNameRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 20f,
                    Color.rgb(screenLayout.packNameColor.red, screenLayout.packNameColor.green,
                        screenLayout.packNameColor.blue), 1.5f, transparent, 1);
                levelRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 15f,
                    Color.rgb(screenLayout.levelColor.red, screenLayout.levelColor.green,
                        screenLayout.levelColor.blue), 1.5f, transparent, 0);
                levelWords.statusBar.largeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 19.5f,
                    Color.rgb(screenLayout.statusTitleColor.red, screenLayout.statusTitleColor.green,
                        screenLayout.statusTitleColor.blue), 1.5f, transparent, 2);
                titleRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.titleColor.red, screenLayout.titleColor.green,
                        screenLayout.titleColor.blue), 1.0f, Color.rgb(255, 255, 255), 1);
                timeRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.timeColor.red, screenLayout.timeColor.green,
                        screenLayout.timeColor.blue), 1.0f, Color.rgb(255, 255, 255), 0);
                levelWords.countRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 8.0f,
                    Color.rgb(255, 255, 255), 0, Color.rgb(255, 255, 255), 1);

                levelWords.statusBar.smallRenderer = new TextRenderer(context, "Nunito-Bold.ttf", 12.5f,
                    Color.rgb(screenLayout.statusTextColor.red, screenLayout.statusTextColor.green,
                        screenLayout.statusTextColor.blue), 1.0f, Color.rgb(255, 255, 255), 2);
                levelWords.foundFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.highlightColor.red, screenLayout.highlightColor.green,
                        screenLayout.highlightColor.blue), 0.1f, labelOutline, 0);
                levelWords.crossedFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.foundColor.red, screenLayout.foundColor.green,
                        screenLayout.foundColor.blue), 0.1f, labelOutline, 0);
                levelWords.normalFont = new TextRenderer(context, "Nunito-Bold.ttf", 13.0f,
                    Color.rgb(screenLayout.remainingColor.red, screenLayout.remainingColor.green,
                        screenLayout.remainingColor.blue), 0.1f, labelOutline2, 0);

                break;
            }
        }

        // Letters are 64 percent of the cell width, converted with toVirtualX like the other sizes
        // given to TextRenderer; 40-px cells give 25.6 px before conversion.
        textStyle.size = GraphicsUtil.toVirtualX(cellWidth * 0.64f);
        textStyle.strokeWidth = 1.5f;
        textStyle.fontName = "ariblk.TTF";
        textStyle.color = Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue);
        textStyle.strokeColor = transparent;

        letterRenderer = new TextRenderer(context, textStyle.fontName, textStyle.size, textStyle.color,
            textStyle.strokeWidth, textStyle.strokeColor, 1);
        letterRenderer.setAnimated(false);
        // letterHeight feeds drawGame's row baseline, and the found-word font's height for "I"
        // becomes the stroke width LevelWords uses.
        letterHeight = letterRenderer.getTextHeight("A");
        levelWords.strokeWidth = levelWords.foundFont.getTextHeight("I");

        TextStyle hintLetterStyle = new TextStyle();

        // The transition's paints and the word list fonts take the theme's letter colour.
        transition.textPaint.setColor(Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue));
        transition.smallTextPaint.setColor(Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue));

        hintLetterStyle.size = 17f;
        hintLetterStyle.strokeWidth = 2;
        hintLetterStyle.fontName = "Nunito-Bold.ttf";
        hintLetterStyle.color = Color.rgb(220, 220, 220);
        hintLetterStyle.strokeColor = Color.rgb(0, 0, 0);
        transition.wordListPanel.meaningFont = new TextRenderer(context, hintLetterStyle.fontName,
            hintLetterStyle.size, hintLetterStyle.color, hintLetterStyle.strokeWidth,
            hintLetterStyle.strokeColor, 1);

        hintLetterStyle.size = 12f;
        hintLetterStyle.strokeWidth = 0.5f;
        hintLetterStyle.fontName = "Nunito-Bold.ttf";
        hintLetterStyle.color = Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue);
        hintLetterStyle.strokeColor = Color.rgb(0, 0, 0);
        transition.wordListPanel.noteFont = new TextRenderer(context, hintLetterStyle.fontName,
            hintLetterStyle.size, hintLetterStyle.color, hintLetterStyle.strokeWidth,
            hintLetterStyle.strokeColor, 1);

        hintLetterStyle.size = 17f;
        hintLetterStyle.strokeWidth = 2;
        hintLetterStyle.fontName = "Nunito-Bold.ttf";
        hintLetterStyle.color = Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue);
        hintLetterStyle.strokeColor = Color.rgb(screenLayout.outlineColor.red, screenLayout.outlineColor.red,
            screenLayout.outlineColor.red);
        transition.wordListPanel.listFont = new TextRenderer(context, hintLetterStyle.fontName,
            hintLetterStyle.size, hintLetterStyle.color, hintLetterStyle.strokeWidth,
            hintLetterStyle.strokeColor, 1);

        TextStyle bigLetterStyle = new TextStyle();

        bigLetterStyle.fontName = "Nunito-Bold.ttf";
        bigLetterStyle.size = 24f;
        bigLetterStyle.color = Color.rgb(screenLayout.letterColor.red, screenLayout.letterColor.green,
            screenLayout.letterColor.blue);
        bigLetterStyle.strokeWidth = 2.5f;
        bigLetterStyle.strokeColor = transparent;
        transition.textRenderer = new TextRenderer(context, bigLetterStyle.fontName, bigLetterStyle.size,
            bigLetterStyle.color, bigLetterStyle.strokeWidth, bigLetterStyle.strokeColor, 1);

        // The new background is preloaded at 320 by 480; unloadBitmaps releases whichever
        // background the current theme holds.
        GraphicsUtil.preloadImage(screenLayout.background, 320, 480, false);
    }

    /**
     * Prepares a new level in a fixed order: resets scores and flags, loads the word list and
     * board size, sizes the cells, applies the theme (which needs cellWidth), fills the colour
     * pool (which needs the theme palette), rebuilds the grid, generates and chooses the words,
     * sets the countdown from DifficultyTable, and tops up hints. It ends by arming the start
     * popup and the music.
     */
    public void startLevel(Context context) {
        ScoreTracker.resetScores();
        WordSearchActivity.getUiHandler().sendEmptyMessage(2);
        CountdownTimer.finished = false;
        // The hint count is re-read from preferences on every level, 3 when nothing is stored.
        hintsLeft = prefs.getInt("igt_key_common_hint", 3);
        themeIndex = SettingsMenu.items[5].value;

        finishedFlag = false;
        hintPending = false;
        levelFinished = false;
        inputLocked = false;
        AdState.suppressed = false;
        highlights.clear();

        gridTop = GraphicsUtil.scaleY(80);

        gridLeft = GraphicsUtil.scaleX(0);

        levelWords.loadWordList(context);

        levelWords.loadBoardSize();
        loadDifficulty();

        // Example, if scaleY leaves 80 and 35 unchanged: a 320-px wide screen with 8 columns gives
        // cellWidth 40, and a 480-px screen with 10 rows gives cellHeight (480 - 115) / 10 = 36.5.
        cellWidth = WordSearchActivity.screenWidth / gridHeight;
        cellHeight = (WordSearchActivity.screenHeight - (gridTop + GraphicsUtil.scaleY(35))) / gridWidth;

        cellDiagonal = (float) Math.sqrt(Math.pow(cellWidth, 2) + Math.pow(cellHeight, 2));
        slantAngle = (float) Math.toDegrees(Math.atan((WordSearchActivity.screenHeight
            - (gridTop + GraphicsUtil.scaleY(35))) / GraphicsUtil.screenWidth()));
        // slantAngle ends as the angle of one cell's diagonal, atan(cellHeight / cellWidth) in
        // degrees: 45 for square cells, about 42.4 for 40 by 36.5.
        slantAngle = (float) Math.toDegrees(Math.atan(cellHeight / cellWidth));

        applyTheme(context);

        fillColorPool(screenLayout.lineColors);

        needsLayout = true;

        hintThreshold = 17;

        levelStreak = 0;

        // The hint hand takes its path from the first hint word shown this level.
        handInit = true;

        // The grid is rebuilt at the current gridWidth by gridHeight before words are generated and
        // placed.
        grid = new LetterCell[gridWidth][gridHeight];
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                grid[i][j] = new LetterCell();
                grid[i][j].markers[0] = 204;
                grid[i][j].markers[1] = 255;
                grid[i][j].markers[2] = 204;
            }
        }
        // difficulty is set here from SettingsMenu.items[2].value + 1, and that value is what
        // DifficultyTable and saveDifficultyProgress see.
        difficulty = SettingsMenu.items[2].value + 1;
        levelWords.wordStore.generate(LevelWords.allWords);
        levelWords.chooseTargetWords();

        // The time limit depends on difficulty, the row count gridWidth, the level and the number
        // of target words, so chooseTargetWords must run first.
        int timeLimit = DifficultyTable.getTimeLimit(difficulty, gridWidth, Config.getCurrentLevel(),
            LevelWords.entries.size());

        CountdownTimer.setTotalSeconds(timeLimit);
        LevelWords.timeLimit = timeLimit;
        levelWords.statusBar.startTime = LevelWords.timeLimit;

        CountdownTimer.setRemainingSeconds(timeLimit);

        TextStyle popupStyle = new TextStyle();
        popupStyle.size = 16.0f;
        popupStyle.strokeWidth = 1.5f;
        popupStyle.fontName = "Nunito-Bold.ttf";
        popupStyle.color = Color.rgb(255, 204, 51);
        popupStyle.strokeColor = Color.rgb(0, 0, 0);

        wordPopupRenderer = new TextRenderer(context, popupStyle.fontName, popupStyle.size, popupStyle.color,
            popupStyle.strokeWidth, popupStyle.strokeColor, 1);
        hintAnimActive = false;
        highlights.clear();
        LevelTransition.showingPublishPanel = false;
        transition.showOverlay();
        levelWords.foundCount = 0;

        LevelWords.redrawBoard = true;

        WordSearchActivity.getUiHandler().sendEmptyMessage(3);
        LevelWords.listTextSize = GraphicsUtil.scaleX(17);
        Ad_Handler.ad_ban_hideAdView();

        com.ralrozo.an.analytics.Analytics.logEvent(context, "LANG_" + SettingsMenu.items[AppSettings.languageIndex].getValue(),
            "Pack-" + Config.getCurrentPack(), "Level-" + Config.getCurrentLevel(), 1L);

        // refill up to 3 hints once a day
        long previousHintTime = prefs.getLong("igt_key_hint_added_time", 0);
        long difference = System.currentTimeMillis() - previousHintTime;

        // Same refill rule as the hint button, but it also applies at zero: 0 left after more than
        // 24 hours becomes 3, and the new count and time are committed at once.
        if (hintsLeft < 3 && difference >= 86400000L) {
            hintsLeft += 3;
            if (hintsLeft > 3) {
                hintsLeft = 3;
            }
            hintAddedTime = System.currentTimeMillis();
            editor.putLong("igt_key_hint_added_time", hintAddedTime);
            editor.putInt("igt_key_common_hint", hintsLeft);
            editor.commit();
        }

        // Setting popupReady with lastTouchTime 0 makes draw() show the popup at level start once
        // nothing is animating.
        popupReady = true;
        PopupDialog.lastTouchTime = 0;
        showingSlide = false;

        if (BackgroundMusic.getInstance() != null) {
            if (SettingsMenu.isMusicEnabled()) {
                BackgroundMusic.getInstance().start(200);
            }
        }
        unlocksPending = SettingsMenu.isMusicEnabled();
        musicOn = unlocksPending;
        LevelResult.shown = false;

    }

    /**
     * Every word is found: the level is over, and the countdown freezes once the last find's
     * pulse has faded. Touches wait for the rows-out animation and the result panel
     * (LevelTransition.handleTouch).
     */
    public static void markComplete() {
        CountdownTimer.finished = true;
        LevelWords.finished = true;
        LevelTransition.animating = true;
    }

    /**
     * Locks input the way pauseGame does, hiding found lines and the rows-in animation; startLevel
     * clears the lock.
     */
    public static void lockInput() {
        inputLocked = true;
        CountdownTimer.getRemainingSeconds();
    }

    /**
     * Forwards a press (6) or release (5) as integer pixels to whatever buttons the current state
     * shows: on the board the pause and hint buttons before the transition ends and the word list
     * panel's buttons after it; in settings the item buttons except item 1, and the close button.
     */
    public void dispatchTouch(float x, float y, int iAction) {
        final int mode = MainView.getScreenState();
        switch (mode) {
            case 3:
                if (!transition.done && !CountdownTimer.finished) {
                    pauseButton.onTouch((int) x, (int) y, iAction);
                    hintButton.onTouch((int) x, (int) y, iAction);
                } else {
                    transition.wordListPanel.handleButtonTouch(x, y, iAction);
                }
                return;
            case 103:
                for (int i = 0; i < 5; i++) {
                    if (i != 1) {
                        SettingsMenu.items[i].button.onTouch((int) x, (int) y, iAction);
                    }
                }
                closeButton.onTouch((int) x, (int) y, iAction);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes match the drawImage calls that use them, such as 60 by 60 for the hint hand.
     */
    public void loadBitmaps() {
        GraphicsUtil.preloadImage(R.drawable.progressbar_hd, 103, 15, false);
        GraphicsUtil.preloadImage(R.drawable.g_hint_hand, 60, 60, false);
        GraphicsUtil.preloadImage(R.drawable.g_wikiboard, 280, 256, false);
        GraphicsUtil.preloadImage(R.drawable.g_levelcompleted_stamp_hd, 216, 216, false);
    }

    public void unloadBitmaps() {
        GraphicsUtil.unloadBitmap(R.drawable.progressbar_hd);
        GraphicsUtil.unloadBitmap(screenLayout.background);
        GraphicsUtil.unloadBitmap(R.drawable.g_hint_hand);
        GraphicsUtil.unloadBitmap(R.drawable.g_wikiboard);
        GraphicsUtil.unloadBitmap(R.drawable.g_levelcompleted_stamp_hd);
    }

    /**
     * Formats whole seconds as mm:ss, or h:mm:ss from one hour on, padding minutes and seconds to
     * two digits. Examples: 75 gives 01:15, 3725 gives 1:02:05.
     */
    public static String formatTime(int time) {
        String formattedSeconds = "";

        // Minutes
        int minutes = time / 60;
        int seconds = time % 60;
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
            formattedSeconds += hours + ":";
        }
        formattedSeconds += (minutes <= 9 ? "0" : "") + minutes;
        // Seconds
        formattedSeconds += (seconds <= 9 ? ":0" : ":") + seconds;
        return formattedSeconds;
    }

    // Auto-load the grid size from the screen diagonal
    private static void loadGridSize(Context context, float width, float height) {

        // The screen diagonal in inches picks the default size option: up to 5 gives index 0, up
        // to 7 index 1, above that index 2. Example: 1080 by 1920 at 480 dpi is 2203 px, 4.59
        // inches, index 0. A stored SETTING_CHECK_BTN_VALUE4 wins over the default and must index
        // into the options.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceDPI = metrics.densityDpi;
        float diagonalPixels = (float) Math.sqrt((width * width) + (height * height));
        float inches = diagonalPixels / deviceDPI;
        int autoLoadIndex;

        if (inches <= 5) {
            autoLoadIndex = 0;
        } else if (inches <= 7) {
            autoLoadIndex = 1;
        } else {
            autoLoadIndex = 2;
        }

        int autoLoad = Config.settingsPrefs.getInt("SETTING_CHECK_BTN_VALUE4", autoLoadIndex);
        String[] gridSize = SettingsMenu.items[4].options[autoLoad].split("x");

        // Options read as columns x rows: the first number becomes gridHeight (columns) and the
        // second gridWidth (rows), so 8x10 gives 8 columns and 10 rows.
        gridHeight = Integer.parseInt(gridSize[0]);
        gridWidth = Integer.parseInt(gridSize[1]);

        String[] sizeOptions = SettingsMenu.items[4].options;
        // Every option equal to the chosen size saves its own index, so with repeated options the
        // last match is the one stored.
        for (int i = 0; i < sizeOptions.length; i++) {
            String opt = sizeOptions[i];
            String[] gridSize2 = opt.split("x");
            int cols = Integer.parseInt(gridSize2[0]);
            int rows = Integer.parseInt(gridSize2[1]);
            if (rows == gridWidth && cols == gridHeight) {
                SettingsMenu.items[4].save(4, i);
            }
        }

    }

    /**
     * Reads the difficulty option index (0 when unset), sets levelTitle to its label and
     * difficulty to index + 1, and saves the index back to the settings item.
     */
    private void loadDifficulty() {
        int levelOption = Config.settingsPrefs.getInt("SETTING_CHECK_BTN_VALUE2", 0);
        levelTitle = SettingsMenu.items[2].options[levelOption];
        difficulty = levelOption + 1;
        SettingsMenu.items[2].save(2, levelOption);

    }

    /**
     * Adds the current level to the tilde-separated list for difficulty 2, 3 or 4, once per level;
     * difficulty 1 records nothing. A new list starts from -1, so level 9 turns -1~3~7 into
     * -1~3~7~9, while level 3 leaves it unchanged. Every entry must parse as an integer, and the
     * write is committed at once.
     */
    public static void saveDifficultyProgress() {

        switch (difficulty) {
            case 2:

                String mediumPrefs = diffPrefs.getString("igt_medium_difficulty", "-1");
                List<Integer> mediumList = new ArrayList<Integer>();
                String[] mediumDifficultyPrefs = mediumPrefs.split("~");
                for (String s : mediumDifficultyPrefs) {
                    mediumList.add(Integer.parseInt(s));
                }
                if (!mediumList.contains(Config.getCurrentLevel())) {
                    String updatedList = mediumPrefs;
                    updatedList += "~" + Config.getCurrentLevel();
                    diffEditor.putString("igt_medium_difficulty", updatedList);
                    diffEditor.commit();
                }

                break;

            case 3:
                String hardPrefs = diffPrefs.getString("igt_hard_difficulty", "-1");
                List<Integer> hardList = new ArrayList<Integer>();
                String[] hardDifficultyPrefs = hardPrefs.split("~");
                for (String s : hardDifficultyPrefs) {
                    hardList.add(Integer.parseInt(s));
                }
                if (!hardList.contains(Config.getCurrentLevel())) {
                    String updatedList = hardPrefs;
                    updatedList += "~" + Config.getCurrentLevel();
                    diffEditor.putString("igt_hard_difficulty", updatedList);
                    diffEditor.commit();
                }
                break;

            case 4:
                String expertPrefs = diffPrefs.getString("igt_expert_difficulty", "-1");
                List<Integer> expertList = new ArrayList<Integer>();
                String[] expertDifficultyPrefs = expertPrefs.split("~");
                for (String s : expertDifficultyPrefs) {
                    expertList.add(Integer.parseInt(s));
                }
                if (!expertList.contains(Config.getCurrentLevel())) {
                    String updatedList = expertPrefs;
                    updatedList += "~" + Config.getCurrentLevel();
                    diffEditor.putString("igt_expert_difficulty", updatedList);
                    diffEditor.commit();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Copies the language value into Config.currentLanguage and the theme and items[2] values into
     * lastTheme and lastGridOption; nothing is copied before SettingsMenu.items exists.
     */
    public static void saveSettingsSnapshot() {

        if (SettingsMenu.items != null) {
            Config.currentLanguage = SettingsMenu.items[AppSettings.languageIndex].getValue();
            lastTheme = SettingsMenu.items[5].value;
            lastGridOption = SettingsMenu.items[2].value;
        }

    }

    /**
     * Back on the board first dismisses the popup if it is up; otherwise it locks input and opens
     * the exit dialog, or, when the dialog is already open, closes it as if No were pressed. In
     * the pause state it starts the menu's closing slide, and in settings it acts like the close
     * button.
     */
    public void onBackPressed() {
        final int mode = MainView.getScreenState();
        if (mode == 3) {
            if (popupReady) {
                popup.onDismissTap(null);
                return;
            }

            lockInput();
            if (!exitShown) {
                SoundPlayer.play(R.raw.window_in, 1);
                exitShown = true;
            } else if (exitShown) {
                ExitDialog.buttonsVisible = false;
                ExitDialog.closing = true;
                ExitDialog.noPressed = true;
                ExitDialog.yesPressed = false;
                SoundPlayer.play(R.raw.window_in, 1);
            }
        } else if (mode == 102) {
            // exitPending stops a repeated back press from restarting the slide.
            if (!GameMenu.exitPending) {
                Ad_Handler.ad_ban_hideAdView();
                GameMenu.exitPending = true;
                GameMenu.menuVisible = false;
                GameMenu.menuSliding = true;
                GameMenu.windowOpening = true;
                SoundPlayer.play(R.raw.window_in, 1);
            }
        } else if (mode == 103) {
            closeSettings();
        }
    }

    // Back ease-out from start to end over duration, overshooting a little
    public float easeOutBack(float time, float start, float end, float duration) {
        // t runs from -1 at time 0 to 0 at time equal to duration, where a is 0 and 1, so the
        // result goes from start to end; past duration a grows fast, which drawSlide uses to carry
        // the text off screen. Example: time 1.2 of 2 gives t -0.4 and a 1.08.
        float t = (time / duration) - 1;
        float a = (t * t * ((2.50158f * t) + 1.50158f) + 1.0f);
        return (a * (end - start)) + start;
    }
}

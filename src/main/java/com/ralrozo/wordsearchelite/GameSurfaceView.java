/*
 * Hosts the word-search game on a SurfaceView. The view builds a RenderThread from its holder and
 * itself, starts it in surfaceCreated, and marks it paused in surfaceDestroyed. drawFrame draws
 * the loading screen until WordSearchActivity.initializing is false and LoadingScreen.finished is
 * true. After three loading frames it sends message 5 to WordSearchActivity.initHandler once, and
 * initGame then builds the screens, dialogs, text renderers and buttons and clears initializing
 * last. From then on, each frame applies any pending screen switch, draws the current screen and
 * then the overlays chosen by static flags in MainView, Config, GameFlags and the dialog classes,
 * while onTouchEvent hands each touch to the topmost overlay in a fixed order or else to the
 * current screen.
 */
package com.ralrozo.wordsearchelite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.TextStyle;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.MusicService;
import com.ralrozo.an.commonlibrary.NinePatchUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.commonlibrary.ToastView;
import com.ralrozo.an.config.AnimatedPanel;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.GameData;
import com.ralrozo.an.config.GameFlags;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.config.OutlinedText;
import com.ralrozo.an.config.PackState;
import com.ralrozo.an.config.PrivacyPolicy;
import com.ralrozo.an.config.Screen;
import com.ralrozo.an.config.StatTracker;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.social.RateHelper;
import com.talrolin.slib.IGT_Preference;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback,IGT_Ad_IntsDataHelper.IGT_IntsAdListener
{
	/**
	 * firstFrame is cleared on the first frame in which the game itself, not the loading screen,
	 * is drawn.
	 */
	boolean loadingDone=false, firstFrame=true;
        /**
         * Starts true. initGame resets it from GameData.hasSavedData(), and drawFrame clears it
         * once it starts the background track, so the track starts once for each time the flag is
         * set.
         */
        public boolean musicPending=true;
        int swipeCount = 0;        
        int frameCount = 0;
        static boolean packUpdateFlag;
        public static boolean congratsShown=false;
        /**
         * initStage is set to 1 at the end of initGame, and gridSize is set by initOffsets to the
         * scaled height of 160 units.
         */
        static int initStage, gridSize;
        /**
         * The screen that drawFrame draws and onTouchEvent falls back to; switchScreen points it
         * at either mainView or puzzleScreen.
         */
        static Screen currentScreen;
        LoadingScreen loadingScreen;
        static PuzzleScreen puzzleScreen;
        
        /**
         * Its running field is set to 2 when the surface is destroyed or the thread is stopped,
         * and surfaceCreated reads 2 as the cue to build and start a new thread.
         */
        RenderThread gameThread=null;//owns the thread
        SurfaceHolder surfaceHolder;
        /**
         * Milliseconds between the two most recent drawFrame calls, passed to FrameTimer.update
         * each frame.
         */
        static long frameDelta;
        long currentTime, lastFrameTime;
        int pendingAction=0;
        static AnimatedPanel rewardPanel;
        /**
         * Three entries each, filled by initOffsets with scaled positions.
         */
        float []xOffsets=new float[3],yOffsets=new float[3];
        boolean adReady, initDrawn, startMessageSent;
        boolean allPacksPurchased=false;
        Context appContext;
        public static String signInAlertKey = "GAME_LAUNCHES_GPLUS_SIGN_IN_ALERT";
        
        /**
         * startTime is set in initButtons, and lastTouchTime is refreshed on every ACTION_UP in
         * onTouchEvent.
         */
        long startTime, lastRewardTime, lastTouchTime;
        
        // Screens (classes)
        MainView mainView;        
        
        TextRenderer hudText, scoreText, titleText, bodyText, aclonicaText, statusText, altText, accentText; 
        OutlinedText bigText, highlightText;
        Paint accentPaint;
        AnimatedPanel congratsPanel, levelUpStar1, levelUpStar2, levelUpStar3, levelUpStar4, levelUpStar5, levelUpStar6, levelUpStar7;
        /**
         * Backed by the "packPurchasePref" preferences file; initButtons reads the
         * ALL_PACK_PURCHAS_UPDATE flag from it.
         */
        public static SharedPreferences packPrefs;
        public static SharedPreferences.Editor packPrefsEditor;
        LabelStyle labelStyle;
        /**
         * helpShown picks the after-level prompt: the rate alert is drawn while it is false and
         * the post prompt while it is true.
         */
        public static boolean helpShown, tutorialActive, purchasesMade;
        public static IGT_Preference preferences;
        ShareDialog shareDialog;
        RemoveAdsDialog removeAdsDialog;
        PostPromptDialog postPromptDialog;
        RateAlert rateAlert;
        FriendsPromptScreen friendsPrompt;
        UpdateDialog updateDialog;
        QuitDialog quitDialog;
        SpriteButton hintButton, solveButton, shuffleButton, closeButton, rewardCloseButton, privacyButton, gamelikeButton;
        
        /**
         * Does only light setup: preferences, the loading screen and a RenderThread that is not
         * yet started. surfaceCreated starts the thread, and the heavy setup waits for initGame.
         */
        public GameSurfaceView(Context ctx) 
        {
            super(ctx);
            
            appContext = ctx;
            frameCount = 0;
            currentTime = System.currentTimeMillis();
            loadingScreen = new LoadingScreen(ctx);
            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
            packPrefs = ctx.getSharedPreferences("packPurchasePref", 0);
            packPrefsEditor = packPrefs.edit();
            initDrawn = false;
            startMessageSent = false;
            purchasesMade=false;
            surfaceHolder = getHolder();
            // Registering this view as the holder callback is what lets surfaceCreated and
            // surfaceDestroyed start and pause the render thread.
            surfaceHolder.addCallback(this);
            gameThread = new RenderThread(surfaceHolder, ctx, new Handler(), this);
            musicPending=true;
            
        }    
        
        /**
         * Routes the interstitial ad callbacks from Ad_Handler (IntsAdClosed, IntsBgScrClose and
         * the rest) to this view, which is how the adScreenShown flag gets cleared.
         */
        public void registerAdListener(){
            
                Ad_Handler.ad_ints_skip_setIgtAdListener(this);                
                
            }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
        {
            System.out.println("====Surface Changed gThread Start = " + gameThread.running);
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) 
        {
            System.out.println("====Surface Created = " + gameThread.running + " " + gameThread.getState());
            if (gameThread != null) 
            {
                // A Java Thread can be started only once. So after a pause (running 2), the old
                // thread object is left alone and a new RenderThread is built on the current
                // holder and started.
                if (gameThread.running==2)
                {
                    gameThread.running=1;
                    gameThread = new RenderThread(getHolder(), appContext, new Handler(), this);
                    gameThread.start();
                    System.out.println("====Surface Created Paused Resumed");
                }
                else
                { gameThread.start();
                System.out.println("====Surface Created Start");
                }
            }
            else
            {               
                
                // Without a thread object, a fresh one is built, marked running with 1 and
                // started.
                gameThread = new RenderThread(surfaceHolder, appContext, new Handler(), this);
                gameThread.running = 1;                
                gameThread.start();
                System.out.println("====Surface Created Killed New Thread");
            }
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) 
        {
            // Pause the rendering thread instead of stopping it
            RenderThread.setPaused(true);
            // Setting running to 2 makes the next surfaceCreated build a new thread instead of
            // calling start on this one again.
            gameThread.running=2;
            System.out.println("====Surface Destroyed Completely = " + gameThread.getState());
        }
        /**
         * Sets running to 2 and joins the thread. An InterruptedException is logged and the join
         * is retried, so the method returns only after the thread has ended.
         */
        public void stopGameThread()
        {
            boolean retry = true;
            while (retry) 
            {
                try 
                {  
                    gameThread.running = 2;
                    gameThread.join();
                    retry = false;
                } 
                catch (InterruptedException e) 
                {Logger.getLogger(GameSurfaceView.class.getName()).log(Level.WARNING, "Destroy Thread func Catch", e);}
            }
        }
        
        /**
         * Timing example: if the previous call left currentTime at 1000 and now is 1016,
         * lastFrameTime becomes 1000 and frameDelta 16 ms. The first call measures from the time
         * set in the constructor.
         */
        public void drawFrame(Canvas g) 
        {
            lastFrameTime = currentTime;
            currentTime = System.currentTimeMillis();
            frameDelta = currentTime - lastFrameTime;
            FrameTimer.update(frameDelta);
            
            // The game is drawn only after loading has finished and initGame has cleared the
            // initializing flag. Until then the loading view is drawn and its frames are counted
            // below.
            if (!WordSearchActivity.initializing && LoadingScreen.finished) {
                // While an ad screen is flagged, the loading screen stands in for the game.
                // IntsAdClosed and IntsBgScrClose clear the flag.
                if (LabelStyle.adScreenShown) {
                    loadingScreen.draw(g);
                } else {
                    if (firstFrame) firstFrame = false;

                    // Switching before drawing makes a screen change requested during the last
                    // frame take effect before this frame is drawn.
                    switchScreen();
                    currentScreen.draw(g);
                    // The redraw request is consumed here: the flag is cleared and progress is
                    // saved once for each request.
                    if (mainView.config.needsRedraw) {
                        mainView.config.needsRedraw = false;
                        saveProgress();
                    }
                    // Toasts are drawn after the screen so they sit on top of it.
                    ToastView.draw(g);
                    
                    System.currentTimeMillis();
                    long lastStart = startTime;

                        // A pending reload is handled once: state is reloaded from Config and the
                        // flag is reset.
                        if (GameData.reloadNeeded) {
                            Config.reloadState();
                            GameData.reloadNeeded = false;
                        }

                        // Overlays below are drawn in order, so each later one appears above the
                        // earlier ones.
                        if (Config.removeAdsDialogVisible && MainView.getScreenState() == 1) {
                            removeAdsDialog.drawDialog(g);
                        }
                        if (MainView.shareOpen) 
                            shareDialog.drawDialog(g,getContext());

                    if (congratsShown) drawCongrats(g);

                    // After-level prompts appear only on screen state 4, and only when
                    // GameFlags.afterLevelPromptsOn is set.
                    if (GameFlags.afterLevelPromptsOn && MainView.getScreenState()==4)
                    {                            
                        if (helpShown==false)
                        {
                            if(RateAlert.showRateAlert)
                               rateAlert.draw(g);
                        }
                        if (helpShown==true)
                            postPromptDialog.draw(g);
                        // The seven level-up stars play during step 1 when the current level of
                        // the current pack has at least 3 stars and the level-up is not done. Each
                        // AnimatedPanel gets its own positions and timings.
                        if (GameFlags.levelUpStep == 1 && (Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].stars >= 3f && !GameFlags.levelUpDone)){
                             levelUpStar1.draw( g, R.drawable.levelup_star, 8, 8, 60, 280,
                                        50, 60, 50, 2000, 1500,4 );
                             levelUpStar2.draw( g, R.drawable.levelup_star, 8, 8, 60, 280,
                                        25, 150, 50, 2500, 1500,4 );
                            levelUpStar3.draw( g, R.drawable.levelup_star, 8, 8, 60, 280,
                                        75, 150, 50, 2500, 1500,4 );
                             levelUpStar4.draw( g, R.drawable.levelup_star, 8, 8, 250, 280,
                                        240, 60, 50, 2000, 1500,4 );
                             levelUpStar5.draw( g, R.drawable.levelup_star, 8, 8, 250, 280,
                                        215, 150, 50, 2500, 2500,4 );
                             levelUpStar6.draw( g, R.drawable.levelup_star, 8, 8, 250, 280,
                                        265, 150, 50, 2500, 2500,4 );
                             levelUpStar7.draw( g, R.drawable.levelup_star, 8, 8, 160, 175,
                                        160, 30, 50, 3000, 2000,4 );                          
                      } 
                }
                // The main menu's Rate button shows the rate alert on the menu too.
                if (RateAlert.showRateAlert && MainView.getScreenState()==0) rateAlert.draw(g);
                
                // The friends prompt, the update dialog and the quit dialog are drawn whatever the
                // screen state, with the quit dialog last so it is topmost.
                if (MainView.isFriendsPromptShown()){
                            friendsPrompt.draw( g );
                }               
                if(UpdateDialog.isUpdateAlertShown())
                    updateDialog.drawDialog(g);
                    
                if (QuitDialog.quitConfirmed) quitDialog.draw(g);

                    // Screen state changes are applied after all drawing for the frame.
                    MainView.applyScreenState();
                    }
                }
                else {
                        // Until setup ends, only the loading screen is drawn and frames are
                        // counted.
                        loadingScreen.draw(g);
                        frameCount++;
                        // Example: frames 1 and 2 only draw the loading screen. Frame 3 latches
                        // initDrawn, moves frameCount to 10 and sends message 5 to
                        // WordSearchActivity.initHandler, and startMessageSent keeps that message
                        // from being sent again.
                        if (frameCount >= 3 && !initDrawn) 
                        {
                            frameCount = 10;
                            initDrawn = true;
                            if (!startMessageSent){ WordSearchActivity.initHandler.sendEmptyMessage(5);startMessageSent=true;}
                        }
                }
        		
                // Starts the background track once, on the first frame where the sound player
                // exists, initGame has read the settings and the music is on.
                if (musicPending && SoundPlayer.getInstance()!=null && !WordSearchActivity.initializing && SettingsMenu.isMusicEnabled()){
                    musicPending = false;
                    SoundPlayer.getInstance().setVolume(1);
                    SoundPlayer.getInstance().playBackground(appContext, R.raw.game_bg1,4000);
                }   
                
                // The privacy button shows on state 7 and the gamelike button on state 6, the same
                // states in which onTouchEvent feeds them touches.
                if(MainView.getScreenState()==7){
                    privacyButton.draw(g);
                }
                if(MainView.getScreenState()==6){
                gamelikeButton.draw(g);
                }
            }    
    
    /**
     * Always returns true, so every touch is consumed. Before setup ends, or while an ad screen is
     * up, touches are ignored apart from the lastTouchTime update. Overlays are checked in a fixed
     * order and the first match takes the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {                
        
        int touchAction = event.getAction();
        
        if (touchAction == MotionEvent.ACTION_UP) lastTouchTime = System.currentTimeMillis();
        
        if (!LabelStyle.adScreenShown && !WordSearchActivity.initializing && LoadingScreen.finished){
			// The quit dialog and then the update dialog take touches first and return the
			// dialog's own result.
			if (QuitDialog.quitConfirmed) return quitDialog.onTouch(event);
            
            	if(UpdateDialog.isUpdateAlertShown()){
        	
        	return updateDialog.handleTouch(event);
        }
                // Each SpriteButton gets code 6 on ACTION_DOWN and 5 on ACTION_UP. The state 6 and
                // 7 buttons do not return, so the same touch still reaches the checks below and
                // the current screen.
                if ( MainView.getScreenState()==6){
                if (touchAction == MotionEvent.ACTION_DOWN) gamelikeButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                if (touchAction == MotionEvent.ACTION_UP) 
                 
                    gamelikeButton.onTouch((int)event.getX(), (int)event.getY(), 5);
        }
                if(MainView.getScreenState()==7){
                if (touchAction == MotionEvent.ACTION_DOWN) privacyButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                if (touchAction == MotionEvent.ACTION_UP)  
                 
                        privacyButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                }
                // The post prompt and the rate alert take touches where and while they are drawn.
                if (GameFlags.afterLevelPromptsOn && MainView.getScreenState()==4 && helpShown) {
                    if (PostPromptDialog.visible) {
                        if (touchAction == MotionEvent.ACTION_DOWN) PostPromptDialog.yesButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                        if (touchAction == MotionEvent.ACTION_UP) PostPromptDialog.yesButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                        if (touchAction == MotionEvent.ACTION_DOWN) PostPromptDialog.noButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                        if (touchAction == MotionEvent.ACTION_UP) PostPromptDialog.noButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                    }
                    return true;
                }
                // These conditions match the ones under which drawFrame draws the rate alert.
                if (RateAlert.showRateAlert && (MainView.getScreenState()==4 && GameFlags.afterLevelPromptsOn || MainView.getScreenState()==0))
                	return rateAlert.onTouchEvent(event);
                
                if (MainView.isFriendsPromptShown()){
                	return friendsPrompt.onTouch(event);
                }
                
                if (MainView.shareOpen) 
                    return shareDialog.handleTouch(event);
                
                // While the remove-ads dialog is visible on state 1, it takes every touch and
                // nothing reaches the screen below.
                if (Config.removeAdsDialogVisible && MainView.getScreenState() == 1) {
                    removeAdsDialog.handleTouch(event);
                    return true;
                }
                // With prompts enabled on state 1, only the hint, shuffle and solve buttons get
                // the touch, and the screen below does not.
                if (Config.promptsEnabled && MainView.getScreenState() == 1) {
                    if (touchAction == MotionEvent.ACTION_DOWN) hintButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                    if (touchAction == MotionEvent.ACTION_UP) hintButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                    
                    if (touchAction == MotionEvent.ACTION_DOWN) shuffleButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                    if (touchAction == MotionEvent.ACTION_UP) shuffleButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                    
                    if (touchAction == MotionEvent.ACTION_DOWN) solveButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                    if (touchAction == MotionEvent.ACTION_UP) solveButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                                   
                    return true;
                }
                // The congratulations close button takes touches only on state 3.
                if (congratsShown && MainView.getScreenState() == 3) {
                    if (touchAction == MotionEvent.ACTION_DOWN) closeButton.onTouch((int)event.getX(), (int)event.getY(), 6);
                    if (touchAction == MotionEvent.ACTION_UP) closeButton.onTouch((int)event.getX(), (int)event.getY(), 5);
                    return true;
                }
               
                // When no overlay claimed the touch, it goes to the current screen.
                currentScreen.onTouchEvent(event);
                return true;
            }
        
        return true;
    }
    
    /**
     * Called on every frame. A value of 1 switches to the menus (MainView) and 2 to the puzzle.
     * Resetting to 3 afterwards makes each request run once, and any other value leaves the
     * current screen as it is.
     */
    public void switchScreen() {
        switch (MainView.displayMode) {
            case 1: 
                // The puzzle is stopped before the menus are attached, and (below) the menu view
                // is reset before the puzzle is attached.
                puzzleScreen.stopGame();
                currentScreen = mainView;
                currentScreen.loadAssets();
                currentScreen.onAttach(getContext());
                MenuScreen.drawStaticImages();
                break;
            case 2: 
                mainView.resetScreen();
                currentScreen = puzzleScreen;
                currentScreen.loadAssets();
                currentScreen.onAttach(getContext());
                break;
            default: 
                break;
        }
        MainView.displayMode = 3;
    }
    
    /**
     * drawFrame and onTouchEvent use the screens, dialogs and buttons only after
     * WordSearchActivity.initializing is false, so every object is built before that flag is
     * cleared on the last line.
     */
    public void initGame(Context ctx) {
        GraphicsUtil.loadScaled(ctx, (int)WordSearchActivity.screenWidth, (int)WordSearchActivity.screenHeight, R.drawable.noimage, 7, false);
        
        ToastView.setTheme(Color.rgb(44, 66, 103),Color.rgb(255, 240, 140), Color.rgb(233, 105, 1), 3, true, "Nunito-Bold.ttf");
        
        mainView = new MainView(ctx);
        puzzleScreen = new PuzzleScreen(ctx);
        labelStyle = new LabelStyle(ctx);
        // The same preference object is shared through AppSettings.preferences and the static
        // preferences field.
        AppSettings.preferences = preferences = new IGT_Preference(ctx);
        shareDialog = new ShareDialog(ctx);
        removeAdsDialog = new RemoveAdsDialog(ctx, 230);
        postPromptDialog=new PostPromptDialog(ctx, 190);
        rateAlert=new RateAlert(ctx, 100);
        friendsPrompt=new FriendsPromptScreen(ctx, 215);
        updateDialog = new UpdateDialog(ctx, 90);
        quitDialog = new QuitDialog(ctx, 175);
        
        // Music is marked pending only when saved data exists.
        musicPending=GameData.hasSavedData();
        
        // One TextStyle is reused. Its fields are overwritten before each renderer, whose
        // constructor receives the values at call time.
        TextStyle ts = new TextStyle();
            ts.size = 22f;
            ts.strokeWidth = 3f; 
            ts.fontName = "Aclonica.ttf";
            ts.color = Color.RED; 
            // Alpha 0 in Color.argb makes this stroke colour fully transparent.
            ts.strokeColor = Color.argb(0, 255, 0, 0);
              
        aclonicaText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             0);
                     
        ts.size = 11f;
        ts.strokeWidth = 1.5f; 
        ts.fontName = "ariblk.TTF";
        ts.color = Color.rgb(255, 255, 255); 
        ts.strokeColor = Color.argb(255, 0, 0, 0);
              
        statusText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);
        ts.size = 11f;
        ts.strokeWidth = 0.5f;
        ts.fontName = "ariblk.TTF";
        ts.color = Color.rgb(0, 128, 192); 
        ts.strokeColor = Color.argb(0, 0, 0, 0);
              
        altText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);
        // altText draws with its stroke turned off.
        altText.setStrokeEnabled(false);          
        initOffsets();
        ToastView.init(ctx);

        MainView.setMode(1);
        
        // Switching here attaches the chosen screen during setup instead of waiting for the first
        // game frame.
        switchScreen();
        MainView.changeScreen(0);
        
        // A new Nunito-Bold style shared by the HUD, highlight, score and accent renderers; the
        // score and accent renderers pass their own sizes of 14 and 18.
        ts = new TextStyle();
            ts.size = 16f;
            ts.strokeWidth = 1.5f; 
            ts.fontName = "Nunito-Bold.ttf";
            ts.color = Color.WHITE; 
            ts.strokeColor = Color.BLACK;
              
        hudText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);
        highlightText = new OutlinedText(ctx, 
                             ts.fontName, 
                             ts.size, 
                             Color.rgb(10, 200, 200), 
                             ts.strokeWidth, 
                             Color.argb(255, 91, 33, 158), 
                             1);
        // The highlight text is drawn with a gradient from yellow to orange, and the value 150 is
        // passed with it.
        highlightText.setGradient(Color.rgb(255, 255, 0), Color.rgb(255, 201, 58), 150L);
        
        scoreText= new TextRenderer(ctx, 
                             ts.fontName, 
                             14f, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);
              
        accentText= new TextRenderer(ctx, 
                             ts.fontName, 
                             18f, 
                             Color.rgb(223, 74, 50), 
                             ts.strokeWidth, 
                             Color.argb(255, 255, 255, 255), 
                             1);
                             
        ts.size = 28f;
        ts.strokeWidth = 2f; 
        ts.fontName = "Nunito-Bold.ttf";
        ts.color = Color.rgb(16, 86, 37);
        ts.strokeColor = Color.argb(255, 255, 255, 0);
              
        titleText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);                        
                             
        ts.size = 20f;
        ts.strokeWidth = 1f; 
        ts.fontName = "Nunito-Bold.ttf";
        ts.color = Color.rgb(255, 255, 255);
        // The stroke colour has alpha 0, so a drop shadow is set below instead of an outline.
        ts.strokeColor = Color.argb(0, 35, 43, 133);
              
        bodyText = new TextRenderer(ctx, 
                             ts.fontName, 
                             ts.size, 
                             ts.color, 
                             ts.strokeWidth, 
                             ts.strokeColor, 
                             1);
        bodyText.setShadow(Color.rgb(16, 86, 37), 2, 2, 2);
                             
        // bigText keeps the previous font and changes only its size and stroke width.
        ts.size = 26f;
        ts.strokeWidth = 2.5f;          
              
        bigText = new OutlinedText(ctx, 
                             ts.fontName, 
                             ts.size, 
                             Color.rgb(10, 200, 200), 
                             ts.strokeWidth, 
                             Color.argb(255, 16, 86, 37), 
                             1);
        bigText.setGradient(Color.rgb(255, 255, 0), Color.rgb(255, 201, 58), 150L); 
             
        saveProgress();
        
        scheduleReminders(ctx);
        
        // After any purchase, ads are hidden and the ad flags are cleared, so the next line leaves
        // the remove-ads dialog hidden.
        if (WordSearchActivity.purchaseManager.getisAnyPurchaseMade()){
            Ad_Handler.ad_all_InApp_Hide(); Config.adsEnabled = false; Config.bannerEnabled = false;
        
        }
        // While ads are on, the remove-ads offer opens once a start, on the level board.
        Config.removeAdsDialogVisible = Config.adsEnabled;
        
        initButtons(ctx);
        loadImages();
         
        initStage = 1;
        
        // Example: if pack 0 has 25 or more levels with solved above 0 and pack 1 is locked, pack
        // 1 is unlocked. The last pack has no next pack and is skipped.
        if (Config.packs != null) {
            // Unlock the next pack once 25 levels of a pack are solved.
            for (int p = 0; p < Config.packs.length; p++) {
                int completed = 0;
                for (int l = 0; l < Config.packs[p].levels.length; l++)
                    if (Config.packs[p].levels[l].solved > 0) completed++;
                if (completed >= 25 && p + 1 < Config.packs.length && Config.packs[p + 1].locked)
                Config.unlockPack(p + 1);    
            }
            // Unlock the first three packs and clear their lock flags for every pack key.
            String []packIds=GameData.packData[PackState.current].packKeys;            
            // The inner loop unlocks packs 0 to 2 again for each key, and the commit after the
            // loops writes all the flags at once.
            for (int i=0;i<packIds.length;i++){
                for (int j=0;j<3;j++){
                    Config.unlockPack(j);
                    Config.prefsEditor.putBoolean(packIds[i] + "packLock"+j, false);
                    }
            }
            Config.prefsEditor.commit();
        }
    	
        MainView.wasShown=false;
        // When music is enabled it starts here through MusicService, apart from the SoundPlayer
        // track that drawFrame starts.
        if (SettingsMenu.isMusicEnabled()) MusicService.play(appContext,R.raw.game_bg1, 1);
    
        WordSearchActivity.initializing = false;
    }
    
    /**
     * Button positions and sizes are passed in the same base units used for all the layout in this
     * view. The congratulations close button has a 50 by 50 touch area around its 32 by 32 image,
     * and tapping it hides the overlay and closes its panel.
     */
    private void initButtons(Context ctx){
        
        closeButton = new SpriteButton(ctx, R.drawable.btn_close, 0);
        closeButton.setEnabled(true);
        closeButton.setBounds(275, 145, 32, 32);
        closeButton.setTouchSize(50, 50);
        closeButton.setClickListener(new SpriteButton.ClickListener() {
        
            @Override
            public void onClick(SpriteButton me){congratsShown=false;congratsPanel.close();}
        });
        // The reward close button only closes the reward panel, and its touch area is left at the
        // default.
        rewardCloseButton = new SpriteButton(ctx, R.drawable.btn_close, 0);
        rewardCloseButton.setEnabled(true);
        rewardCloseButton.setBounds(285, 145, 32, 32);
        rewardCloseButton.setClickListener(new SpriteButton.ClickListener() {

            @Override
            public void onClick(SpriteButton me) {
               
                rewardPanel.close();

            }
        });
        privacyButton=new SpriteButton(ctx, R.drawable.btn_privacypolicy_info, 0);
        privacyButton.setEnabled(true);
        privacyButton.setBounds(113,380,93,28);
        privacyButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton me) {			
			PrivacyPolicy.open();	
			}
		});
		
       gamelikeButton=new SpriteButton(ctx, R.drawable.btn_gamelike, 0);
       gamelikeButton.setEnabled(true);
       gamelikeButton.setBounds(125,290,70,23);
       gamelikeButton.setClickListener(new SpriteButton.ClickListener() {
	@Override
	public void onClick(SpriteButton me) { 			
			RateHelper.showRatePrompt();	
			}
		});
       
        adReady = false;
        packUpdateFlag = false;
        // Reads whether the all-packs purchase flag was stored earlier; it defaults to false.
        allPacksPurchased = packPrefs.getBoolean("ALL_PACK_PURCHAS_UPDATE", false);
        
        NinePatchUtil.load(R.drawable.nine_patch);
        
        accentPaint = new Paint();
        accentPaint.setColor(Color.rgb(132, 0, 148));
        // The line width is scaled from 3 units, and this paint is used to underline the
        // congratulations title.
        accentPaint.setStrokeWidth(GraphicsUtil.scaleX(3));
        accentPaint.setStyle(Paint.Style.FILL);
        
        rewardPanel = new AnimatedPanel(ctx);
        congratsPanel = new AnimatedPanel(ctx);
        startTime = System.currentTimeMillis();
        lastRewardTime = 0l;
        lastTouchTime = System.currentTimeMillis();
        
         MenuScreen.initMenu(null, ctx, 260, 26, 270, 90, (int)WordSearchActivity.screenWidth, (int)WordSearchActivity.screenHeight);
        
        // One AnimatedPanel per level-up star, each drawn with different parameters in drawFrame.
        levelUpStar1 = new AnimatedPanel(ctx);
        levelUpStar2 = new AnimatedPanel(ctx);
        levelUpStar3 = new AnimatedPanel(ctx);
        levelUpStar4 = new AnimatedPanel(ctx);
        levelUpStar5 = new AnimatedPanel(ctx);
        levelUpStar6 = new AnimatedPanel(ctx);
        levelUpStar7 = new AnimatedPanel(ctx);
    }
    /**
     * Static, so it can run without a view. The count of quests still to complete is read at call
     * time and carried in the broadcast.
     */
    public static void scheduleReminders(Context ctx){
        final long THREE_DAYS = 259200000L;
        final long TWO_WEEKS = 1209600000L;
        final long THIRTY_DAYS = 2592000000L;
            
            AlarmManager alarmMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(ctx, IGT_BroadCastReceiver.class);
            intent.putExtra("COMPELETED_QUEST", Config.achievements.length - Config.completedQuests());
            
            PendingIntent alarmIntentDef = PendingIntent.getBroadcast(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent alarmIntent2Week = PendingIntent.getBroadcast(ctx, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent alarmIntentMonthly = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        
            alarmMgr.cancel(alarmIntentDef);
            alarmMgr.cancel(alarmIntent2Week);
            alarmMgr.cancel(alarmIntentMonthly);
            
            alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + THREE_DAYS, alarmIntentDef);
            alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + TWO_WEEKS, alarmIntent2Week);
            alarmMgr.setRepeating(AlarmManager.RTC, THIRTY_DAYS + System.currentTimeMillis(), THIRTY_DAYS, alarmIntentMonthly);
    }
    
    /**
     * Reports milestones 0 up to length minus 3, each with 10. While any pack is locked, it also
     * reports index length minus 2 with the last milestone's value and 20. Example: with length 5,
     * indices 0 to 2 go out, then report(3, milestones[4], 20). Config state is saved at the end.
     */
    public static void saveProgress() {
        for (int i = 0; i < Config.milestones.length - 2; i++)
            StatTracker.report(StatTracker.milestoneBase + i, Config.milestones[i], 10);
        
        if (hasUnlockablePack()) {
            
            StatTracker.report(Config.milestones.length - 2, Config.milestones[Config.milestones.length - 1], 20);
        }
        Config.saveState();
        
    }
    
    /**
     * True as soon as one pack is locked; false when none are locked or the array is empty.
     */
    protected static boolean hasUnlockablePack() {
        for (int i = 0; i < Config.packs.length; i++)
            if (Config.packs[i].locked) return true;
        
        return false;
    }
    /**
     * x offsets start at 10 scaled units and step left by 256 units, and y offsets start at 10 and
     * step down by 256. At scale 1 that gives x = 10, -246, -502 and y = 10, 266, 522.
     */
    private void initOffsets() 
    {
        gridSize = GraphicsUtil.scaleY(160);
        int offset = Math.round(GraphicsUtil.scaleX(10));
        for (int i = 0; i < xOffsets.length; i++) 
        {
            xOffsets[i] = offset;
            offset -= GraphicsUtil.scaleX(16 * 16);
        }
        offset = GraphicsUtil.scaleX(10);
        for (int i=0;i < yOffsets.length;i++) 
        {
            yOffsets[i] = offset;
            offset += GraphicsUtil.scaleX(16 * 16);
        }
    }
    /**
     * Clearing the ad flag lets drawFrame draw the game again and lets onTouchEvent pass touches
     * through.
     */
    @Override
    public void IntsAdClosed() {
         System.out.println("6666ads intsadclosed");       
                LabelStyle.adScreenShown=false;
    }

    @Override
    public void IntsAdDisplayed() {
        
        System.out.println("6666ads intsaddisplayed");        
    }

    @Override
    public void IntsStartUpAdSkiped() {
                System.out.println("6666ads intsadskipped");                
    }

    @Override
    public void IntsBgScrClose() {
        System.out.println("6666ads bgscrclose");                
        LabelStyle.adScreenShown=false;
    }

    @Override
    public void IntsBgScrStart() {
        System.out.println("6666ads bgscrstart");                
        Ad_Handler.ad_ban_hideAdView();
    }
     /**
      * Loads the nine-patch frame and preloads the listed images at fixed sizes before they are
      * drawn.
      */
     private void loadImages() {
        
        NinePatchUtil.load(R.drawable.nine_patch);	
    	
        GraphicsUtil.preloadImage(R.drawable.to_unlock_pack, 120, 129, false);
        GraphicsUtil.preloadImage(R.drawable.btn_blank, 73, 35, false);
        GraphicsUtil.preloadImage(R.drawable.spl_offer, 64, 26, false);
        GraphicsUtil.preloadImage(R.drawable.gplus_sign_btn, 160, 54, false);
        GraphicsUtil.preloadImage(R.drawable.sign_in_bg, 320, 140, false);
        GraphicsUtil.preloadImage(R.drawable.levelup_star, 128, 32, false);
    }
     /**
      * Dims the whole canvas with black at alpha 180, then draws the nine-patch frame at the
      * rectangle the congratulations panel lays out, passing 1000 as its timing. The text and
      * close button are drawn only while the panel's done flag is false. The title is centred at x
      * 160 with a line at scaled y 202, just under its baseline at 200, as wide as the title. The
      * quoted name is that of the pack after the current one, in upper case.
      */
     public void drawCongrats(Canvas g) {
        g.drawColor(Color.argb(180, 0, 0, 0));

        RectF rectf = congratsPanel.layout(20, 150, 280, 200, 1000);

        com.ralrozo.an.commonlibrary.NinePatchUtil.draw(g, R.drawable.nine_patch, rectf.left, rectf.top, rectf.width(), rectf.height());
        if(congratsPanel.done == false){
        
        float xPos = com.ralrozo.an.commonlibrary.GraphicsUtil.scaleX(160) - titleText.getTextWidth("Congratulations!") / 2; // POSITION MESSAGE
        g.drawLine(xPos, com.ralrozo.an.commonlibrary.GraphicsUtil.scaleY(202), xPos + titleText.getTextWidth("Congratulations!"), com.ralrozo.an.commonlibrary.GraphicsUtil.scaleY(202), accentPaint);
        titleText.draw(g, "Congratulations!", 160, 200);
        bodyText.draw(g, "You have unlocked", 160, 235);
        bodyText.draw(g, "a new pack", 160, 260);
        bigText.draw(g, "'" + Config.packs[Config.getCurrentPack() + 1].packName.toUpperCase() + "'", 160, 310);

        closeButton.draw(g);
    }
     }
       
}

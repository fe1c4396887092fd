/*
 * In-game options menu drawn on a canvas. The panel slides in with a back-style ease, and the
 * player can then pick a theme, difficulty and grid size, switch sound and music, or leave with
 * Close, Retry or Main menu. Choices are kept in the selected fields and are written to
 * SettingsMenu items 5, 2 and 4 only by Close or Retry. The static flags are shared state:
 * drawMenu advances the animation on each call and clears them once the slide-out is done, and
 * handleTouch reacts only while menuVisible is true.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.FrameTimer.AnimationType;
import com.ralrozo.an.ui.TextStyle;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.BackgroundMusic;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.SettingsMenu;

public class GameMenu {
    /**
     * Set true by drawMenu only after the opening animation has settled, so touches are ignored
     * while the panel is still moving.
     */
    public static boolean menuVisible;
    boolean initialized;
    /**
     * Set by Close and Retry; while it is true, drawMenu does not draw the controls, and it is
     * cleared when the panel is reset.
     */
    static boolean windowOpening;
    public  static boolean themeChanged;
    public static boolean settingsChanged;
    /**
     * While true, drawMenu runs the slide-out path and, at its end, switches screen to 3.
     */
    public static boolean menuSliding;
    public static boolean exitPending;

	SpriteButton closeButton, soundButton, musicButton, retryButton, mainMenuButton;
	SpriteButton[] themeButtons, difficultyButtons, gridButtons;
	/**
	 * Grows by getFrameTime()/350 on each draw; the opening ends at 2 and the slide-out ends when
	 * it reaches 3.
	 */
	float animTime;
	
	TextRenderer tr;
	
	public GameMenu(Context context) {
		// These two images are drawn only during the slide-out, where they stand in for buttons
		// hidden behind the panel.
		GraphicsUtil.preloadImage(R.drawable.btn_hint_grey, 50, 32, false);
		GraphicsUtil.preloadImage(R.drawable.btn_pause, 50, 32, false);
		
		//init main menu close button
		closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
		closeButton.setBounds(280, 14, 32, 32); 
		closeButton.setAnimation(AnimationType.ZOOM_IN);
		closeButton.setEnabled(true);
		closeButton.setClickListener(new SpriteButton.ClickListener() {
			
			@Override
			public void onClick(SpriteButton button) {
				// Writes only the choices that differ from the saved ones; a theme-only change
				// sets themeChanged but not settingsChanged, so drawMenu later returns without
				// calling setMode(2).
				Ad_Handler.ad_ban_hideAdView();
				if(savedTheme != selectedTheme) {
					SettingsMenu.items[5].save(5, selectedTheme);
					savedTheme = selectedTheme;
					themeChanged = true;
				}
				if(savedDifficulty != selectedDifficulty) {
					SettingsMenu.items[2].save(2, selectedDifficulty);
					savedDifficulty = selectedDifficulty;
					settingsChanged = true;
				}
				if(savedGridSize != selectedGrid) {
					SettingsMenu.items[4].save(4, selectedGrid);
					savedGridSize = selectedGrid;
					settingsChanged = true;
				}
				menuSliding = true;
				menuVisible = false;
				windowOpening = true;
				SoundPlayer.play(R.raw.window_in, 1);
			}
		});
		
		//init main menu sound game button
		soundButton = new SpriteButton(context, R.drawable.butsound, 1);
		// Texture u 0 to 0.5 is the 'on' half of the sprite sheet and 0.5 to 1 the 'off' half, as
		// the toggle listener below swaps them.
		soundButton.setSpriteBounds(106, 320, 44, 44, 0, 0, 0.5f, 1);
		soundButton.setEnabled(true);
		soundButton.setToggled(true);
		soundButton.setOnToggleListener(new SpriteButton.ToggleListener() {
			
			@Override
			public void onToggle(SpriteButton button, boolean enabled) {
				// Decides from the current SoundPlayer state rather than from the enabled
				// argument, so the icon always follows the real setting.
				if (SoundPlayer.isSoundEnabled()) {
					SettingsMenu.setSoundEnabled(false);
					soundButton.setTexture(R.drawable.butsound, 0.5f, 0, 1, 1);
				}else {
					SettingsMenu.setSoundEnabled(true);
					SoundPlayer.play(R.raw.button_21, 1);
					soundButton.setTexture(R.drawable.butsound, 0, 0, 0.5f, 1);
				}
			}
		});
		
		//init main menu music game button
		musicButton = new SpriteButton(context, R.drawable.butmusic, 1);
		musicButton.setSpriteBounds(174,  320,  44,  44,  0,  0,  0.5f,  1);
		musicButton.setEnabled(true);
		musicButton.setToggled(true);
		musicButton.setOnToggleListener(new SpriteButton.ToggleListener() {
			
			@Override
			public void onToggle(SpriteButton button, boolean enabled) {
				if(PuzzleView.musicOn) {
					PuzzleView.musicOn = false;
					musicButton.setTexture(R.drawable.butmusic, .5f, 0, 1, 1);
				}
				else if(!PuzzleView.musicOn) {
					PuzzleView.musicOn = true;
					musicButton.setTexture(R.drawable.butmusic, 0, 0, .5f, 1);
				}
				// Persists the new music state after the icon has been swapped.
				SettingsMenu.setMusicEnabled(PuzzleView.musicOn);
				
			}
		});
		
		//init main menu retry button
		retryButton = new SpriteButton(context, R.drawable.g_btn_retry, 0);
		retryButton.setEnabled(true);
		retryButton.setBounds(238, 320, 44, 44);
		retryButton.setAnimation(AnimationType.LEFT_IN);
		retryButton.setClickListener(new SpriteButton.ClickListener() {
			
			@Override
			public void onClick(SpriteButton button) {
				Ad_Handler.ad_ban_hideAdView();
				// A new theme counts as a changed setting here too, so the level is replayed.
				if(savedTheme != selectedTheme) {
					SettingsMenu.items[5].save(5, selectedTheme);
					savedTheme = selectedTheme;
					themeChanged = settingsChanged = true;
				}
				if(savedDifficulty != selectedDifficulty) {
					SettingsMenu.items[2].save(2, selectedDifficulty);
					savedDifficulty = selectedDifficulty;
					settingsChanged = true;
				}
				if(savedGridSize != selectedGrid) {
					SettingsMenu.items[4].save(4,selectedGrid);
					savedGridSize = selectedGrid;
					settingsChanged = true;
				}
				
				// With nothing changed, the level restarts at once without the slide-out;
				// otherwise the panel slides away and drawMenu restarts it, because
				// settingsChanged is now true.
				if(!themeChanged && !settingsChanged) {
					MainView.setMode(2);
					MainView.changeScreen(3);
				}
				else {
					menuSliding = true;
					menuVisible = false;
					windowOpening = true;
					SoundPlayer.play(R.raw.window_in, 1);
				}
			}
		});
		
		//init main menu main menu button
		mainMenuButton = new SpriteButton(context, R.drawable.g_btn_mainmenu, 0);
		mainMenuButton.setBounds(42, 320, 44, 44);
		mainMenuButton.setAnimation(AnimationType.RIGHT_IN);
		mainMenuButton.setEnabled(true);
		mainMenuButton.setClickListener(new SpriteButton.ClickListener() {
			
			@Override
			public void onClick(SpriteButton button) {
				// With unlocks pending, music is restarted directly when on, or the music setting
				// item is updated when off.
				if(PuzzleView.unlocksPending) {
					if(PuzzleView.musicOn) {
						if(BackgroundMusic.getInstance() != null) BackgroundMusic.getInstance().start(2000);
					}
					else SettingsMenu.items[1].setChecked(1, PuzzleView.musicOn);
				}
				else  
						if(PuzzleView.musicOn)  { if(BackgroundMusic.getInstance() != null) SettingsMenu.setMusicEnabled(true); }
				
					
				// Switching to screen 1 is followed by saving state and by the ad calls.
				MainView.displayMode = 1;
				MainView.setDisplayState(1);
				MainView.changeScreen(1);
				Config.saveState();
				Ad_Handler.ad_ints_displayAd();
				Ad_Handler.ad_ban_showAdView();
			}
		});
		
		//init game theme buttons
		themeButtons = new SpriteButton[3];
		for(int i =0; i < 3; i++) {
			themeButtons[i] = new SpriteButton(context, R.drawable.themesel, 0);
			// The sheet is split into quarters: button i uses quarter i, and the last quarter
			// (0.75 to 1) is the selection overlay drawn in drawMenu; for example i=1 sits at
			// x=135 and uses u 0.25 to 0.5.
			themeButtons[i].setSpriteBounds(i*75+60, 60, 50,60,  (float)(i)/4, 0, (float)(i+1)/4, 1);
			themeButtons[i].setEnabled(true);
		}
		
		//init game difficulty buttons
		difficultyButtons = new SpriteButton[4];
		for(int i =0; i < 4; i++) {
			difficultyButtons[i] = new SpriteButton(context, R.drawable.difficultysmilynew, 0);
			// Same scheme in fifths: i=3 sits at x=235 with u 0.6 to 0.8, and 0.8 to 1 is the
			// overlay.
			difficultyButtons[i].setSpriteBounds(i*60+55, 165, 30,30, (float)(i)/5, 0, (float)(i+1)/5, 1);
			difficultyButtons[i].setEnabled(true);
		}
		
		//init grid size buttons
		gridButtons = new SpriteButton[5];
		for(int i =0; i < 5; i++) {
			gridButtons[i] = new SpriteButton(context, R.drawable.grid, 0);
			// Sixths this time: i=4 sits at x=250 with u about 0.667 to 0.833, and the overlay
			// uses 0.8333 to 1.
			gridButtons[i].setSpriteBounds(i*55+30, 240, 40, 40, (float)(i)/6, 0, (float)(i+1)/6, 1);
			gridButtons[i].setEnabled(true);
		}
		
		for(int i =0; i < 3; i++) {
			final int index = i;
			themeButtons[i].setClickListener(new SpriteButton.ClickListener() {
				
				@Override
				public void onClick(SpriteButton button) {
					// A click only records the choice; nothing is stored until Close or Retry
					// compares it with savedTheme.
					if(index != selectedTheme) {
						selectedTheme = index;
					}
					
				}
			});
		}
		
		for(int i =0; i < 4; i++) {
			final int index = i;
			difficultyButtons[i].setClickListener(new SpriteButton.ClickListener() {
				
				@Override
				public void onClick(SpriteButton button) {
					if(index != selectedDifficulty) {
						selectedDifficulty = index;
					}
					
				}
			});
		}
		
		for(int i =0; i < 5; i++) {
			final int index = i;
			gridButtons[i].setClickListener(new SpriteButton.ClickListener() {
				
				@Override
				public void onClick(SpriteButton button) {
					if(index != selectedGrid) {
						selectedGrid = index;
					}
					
				}
			});
		}
		
		TextStyle ts = new TextStyle();
		ts.size = 9;
		ts.color = Color.rgb(255, 255, 255);
		ts.fontName = "Aclonica.ttf";
		ts.strokeWidth = 2;
		ts.strokeColor = Color.argb(255, 0, 0, 0);
		tr = new TextRenderer(context, ts.fontName, ts.size, ts.color, ts.strokeWidth, ts.strokeColor, 1);
		
		//Initial button state
		if(PuzzleView.musicOn) 
			musicButton.setTexture(R.drawable.butmusic, 0,0, 0.5f, 1);
		else 
			musicButton.setTexture(R.drawable.butmusic, 0.5f, 0, 1, 1);
		// Starting selected and saved from the same value means Close with no clicks saves
		// nothing.
		savedTheme = selectedTheme = SettingsMenu.items[5].value;
		savedGridSize = selectedGrid = SettingsMenu.items[4].value;
		savedDifficulty = selectedDifficulty = SettingsMenu.items[2].value;
		settingsChanged = false;
		menuSliding = false;
		exitPending = false;
	
	}

	/**
	 * Resyncs both toggle icons with the current sound and music state and drops unsaved choices
	 * before the menu is shown again.
	 */
	public void refresh() {
		if(PuzzleView.musicOn) 
			musicButton.setTexture(R.drawable.butmusic, 0,0, 0.5f, 1);
		else 
			musicButton.setTexture(R.drawable.butmusic, 0.5f, 0, 1, 1);
		if (SoundPlayer.isSoundEnabled()) {
			soundButton.setToggled(true);
			soundButton.setTexture(R.drawable.butsound, 0, 0, 0.5f, 1);
		}
		else {
			soundButton.setToggled(false);
			soundButton.setTexture(R.drawable.butsound, 0.5f, 0, 1, 1);
		}
		savedTheme = selectedTheme = SettingsMenu.items[5].value;
		savedGridSize = selectedGrid = SettingsMenu.items[4].value;
		savedDifficulty = selectedDifficulty = SettingsMenu.items[2].value;
		settingsChanged = false;
		// The menu slides in again, also after Retry or Main menu left it open.
		initialized = menuVisible = false;

	}

	/**
	 * Selected values follow clicks; saved values mirror SettingsMenu, and a difference between
	 * them is what Close and Retry persist.
	 */
	int selectedTheme = 0, selectedDifficulty = 0, selectedGrid = 0;
	int savedTheme = 0, savedDifficulty = 0, savedGridSize = 0;
	public void drawMenu(Canvas canvas) {
		// The first draw after a reset restarts the opening animation from the bottom.
		if(!initialized)
		{
			animTime = 0.0f;
			windowOpening = false;
			initialized = true;
		}

		// With t running from 0 to 2, y goes from 650 to 0, briefly overshooting: at t=1.8 it is
		// about -8.1 before settling.
		float y =  easeOutBack(animTime,650,0,2);
		float x = 0;
		float sweep = 360;
		if(menuSliding) {
			GraphicsUtil.drawImage(canvas, R.drawable.btn_pause, 2, 450, 50,32, false);
			GraphicsUtil.drawImage(canvas, R.drawable.btn_hint_grey, 268, 450, 50,32, false);
			// animTime is held at 2 while the menu is open, so t starts at 0: y runs from 30 to
			// 540 and x from 20 to 30 as animTime reaches 3, while the panel height shrinks from
			// 334.5.
			y = lerp(animTime-2, 30, 540, 1);
			sweep = 360-y * .85f;
			x = lerp(animTime-2, 20, 30, 1);
			
		}
		
		// Advanced after y is computed, so the first frame draws the panel at its start position.
		animTime += FrameTimer.getFrameTime()/ 350.0f;
		canvas.drawARGB(180, 0, 0, 0);
		Config.strokeRoundRect(canvas, x+20, y+30, 280-9.5f*x, sweep, 5, 5, Color.rgb(255, 242, 0), 4, 255);
		Config.fillRoundRect(canvas, x+20, y+30, 280-9.5f*x, sweep, 5, 5, Color.rgb(52, 55, 105), 255);
		
		// Pinning animTime at 2 holds the panel at rest at y=0 and gives the slide-out a fixed
		// starting point.
		if(animTime>= 2 && !windowOpening && !menuSliding) {
			menuVisible = true;
			animTime = 2;
			for(int i = 0; i < 3; i++) {
				themeButtons[i].draw(canvas);
				tr.draw(canvas, SettingsMenu.items[5].options[i], 75*i+60+25, 60+73); 
			}
			tr.draw(canvas, SettingsMenu.items[5].title, 320/2, 52);
			// The overlay region is drawn over the selected button's slot to mark the current
			// choice.
			GraphicsUtil.drawImageRegion(canvas, R.drawable.themesel, 60+selectedTheme*75, 60, 50, 60, 0.75f, 0, 1, 1, true);
			for(int i = 0; i < 4; i++) {
				difficultyButtons[i].draw(canvas);
				tr.draw(canvas, SettingsMenu.items[2].options[i], 60*i+60+10, 60+148); 
			}
			tr.draw(canvas, SettingsMenu.items[2].title, 320/2, 157);
			GraphicsUtil.drawImageRegion(canvas, R.drawable.difficultysmilynew, 55+selectedDifficulty*60, 165, 30, 30, 0.8f, 0, 1, 1, true);
			for(int i = 0; i < 5; i++) {
				gridButtons[i].draw(canvas);
				tr.draw(canvas, SettingsMenu.items[4].options[i], 55*i+50 , 293);
			}
			tr.draw(canvas, SettingsMenu.items[4].title, 320/2, 232);
			GraphicsUtil.drawImageRegion(canvas, R.drawable.grid, 30+selectedGrid*55, 240, 40, 40, 0.8333333f, 0, 1, 1, true);
			
			retryButton.draw(canvas);
			mainMenuButton.draw(canvas);
			musicButton.draw(canvas);
			soundButton.draw(canvas);
			closeButton.draw(canvas);
			
		}
	
		// On the slide-out path, x reaches 30 when animTime hits 3, and by then y is 540, which
		// passes the 493 test.
		if(y <= -320 || (x >= 30 && y >= 493)) {

			if(menuSliding)	{
				menuSliding= false;
				// Only difficulty or grid changes, or Retry, set settingsChanged. A theme-only
				// change on Close sets themeChanged but takes the else path here.
				if(settingsChanged)	{
					themeChanged = false;
					settingsChanged = false;
					MainView.setMode(2);
					MainView.changeScreen(3);
				}
				else {
					// Returns to the game screen without resetting the level, unlocks puzzle input
					// and posts message 4 to the activity's UI handler.
					MainView.changeScreen(3);
					PuzzleView.inputLocked = false;
					WordSearchActivity.getUiHandler().sendEmptyMessage(4);
				}
			}
			// Clearing everything here makes the next drawMenu call start a fresh opening
			// animation.
			windowOpening = false;
			animTime = 0;
			menuVisible = false;
			initialized = false;
			exitPending = false;
		}
	}
	
	public boolean handleTouch(MotionEvent event) {
		if(menuVisible) {
			
			//Process button touch and release events
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				for(int i =0; i < 3; i++) {
					themeButtons[i].onTouch((int)event.getX(), (int)event.getY(), 6);
				}
				for(int i =0; i < 4; i++) {
					difficultyButtons[i].onTouch((int)event.getX(), (int)event.getY(), 6);
				}
				for(int i =0; i < 5; i++) {
					gridButtons[i].onTouch((int)event.getX(), (int)event.getY(), 6);
				}
				
				mainMenuButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				retryButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				musicButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				musicButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				soundButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				soundButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				closeButton.onTouch((int)event.getX(), (int)event.getY(), 6);
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP) {
				for(int i =0; i < 3; i++) {
					themeButtons[i].onTouch((int)event.getX(), (int)event.getY(), 5);
				}
				for(int i =0; i < 4; i++) {
					difficultyButtons[i].onTouch((int)event.getX(),(int)event.getY(), 5);
				}
				for(int i =0; i < 5; i++) {
					gridButtons[i].onTouch((int)event.getX(), (int)event.getY(), 5);
				}
				
				mainMenuButton.onTouch((int)event.getX(),(int) event.getY(), 5);
				retryButton.onTouch((int)event.getX(),(int) event.getY(), 5);
				
				closeButton.onTouch((int)event.getX(),(int) event.getY(), 5);
			}
		}
		// Returns true whether or not the menu is visible, so every event counts as handled here.
		return true;
	}
	
	// Back-style ease-out from b to c over duration d
	public float easeOutBack(float t, float b, float c, float d) {
		float s = 1.50158f;
		float tt = (t / d) - 1;
		// t=0 gives b and t=d gives c; in between, the s term pushes the value slightly past c
		// before it settles back.
		return (c - b) * (tt * tt * ((2.50158f * tt) + s) + 1) + b;
	}
	
	// Linear interpolation from b to c over duration d
	public float lerp(float t, float b, float c, float d) {
		// No clamping: values of t beyond d extrapolate past c, and the slide-out relies on this
		// while animTime is between 2 and 3.
		return (c - b)*t/d + b;
	}
}

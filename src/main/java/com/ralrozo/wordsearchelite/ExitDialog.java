/*
 * Shows a confirm-quit panel that slides up from the bottom, offers yes and no buttons, and slides
 * out of view once one is pressed. The constructor places both buttons and wires their listeners.
 * The caller then calls drawAnimated each frame and passes touches to onTouch. The buttons, the
 * closing flag and the pressed flags are static, so every instance shares them and the listeners
 * write them directly. Only when the panel has left the screen does drawAnimated act on the
 * choice: yes starts or re-enables music, switches MainView to display mode 1 and shows ads, while
 * no clears PuzzleView.inputLocked.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.BackgroundMusic;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;

public class ExitDialog {
	
	
	/**
	 * Static, so constructing another ExitDialog replaces the buttons that every instance draws
	 * and touches.
	 */
	public static SpriteButton yesButton, noButton;
	float panelHeight;
	public Paint highlightPaint;
	public Paint backgroundPaint;
	TextRenderer titleFont;
	/**
	 * Set by either button; once true, drawAnimated stops clamping animTime at 2, so the same
	 * easing curve keeps carrying the panel upward.
	 */
	static boolean closing;
	/**
	 * Gates onTouch. It turns true only after the slide-in settles and is cleared by a click or a
	 * finished close, so touches during either slide are ignored.
	 */
	public static boolean buttonsVisible;
	boolean initialized;
	float animTime;
	static boolean yesPressed;
	static boolean noPressed;

	
	// ExitDialog constructor
	public ExitDialog(Context context, float panelHeight) 
	{
		this.panelHeight = panelHeight;

		yesButton = new SpriteButton(context, R.drawable.btn_yes, 0);
		// The y works out to 52 above the panel's lower edge (480 + panelHeight) / 2; for
		// panelHeight 200 that is 340 - 52 = 288, so the 44-tall button ends 8 above the edge. The
		// buttons are only drawn once the panel rests at offset 0, which is why a fixed position
		// works.
		yesButton.setBounds(25, (int) (panelHeight + (480 - panelHeight) / 2 - 52), 86, 44);
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		noButton = new SpriteButton(context, R.drawable.btn_no, 0);
		noButton.setBounds(209, (int) (panelHeight + (480 - panelHeight) / 2 - 52), 86, 44);
		noButton.setEnabled(true);	
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		
		titleFont = new TextRenderer(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		// Each listener only records the choice, hides the buttons and starts the close; the
		// action itself waits until drawAnimated sees the panel off screen.
		noButton.setClickListener(new SpriteButton.ClickListener(){
		public void onClick(SpriteButton button)
		{
			noPressed = true;
			yesPressed = false;
			buttonsVisible = false;
			closing = true;
			SoundPlayer.play(R.raw.window_in, 1);
        }
		});

		yesButton.setClickListener(new SpriteButton.ClickListener(){
		    public void onClick(SpriteButton button)
		    {
		    	buttonsVisible = false;
		        closing = true;
		        yesPressed = true;
		        noPressed = false;
		        SoundPlayer.play(R.raw.window_in, 1);
		    }
		});
		        	
		yesPressed = false;
		noPressed = false;
		initialized = false;
		buttonsVisible = false;
		
	    highlightPaint  = new Paint();
	    
	    backgroundPaint = new Paint();
	    highlightPaint.setColor(Color.rgb(206, 198, 28));
	    highlightPaint.setStyle(Paint.Style.STROKE);
	    highlightPaint.setStrokeWidth(GraphicsUtil.scaleX(5));
	    highlightPaint.setAntiAlias(true);
	    highlightPaint.setColor(Color.rgb(255, 242, 00));
	    backgroundPaint.setColor(Color.rgb(52, 55, 105));
	    backgroundPaint.setAlpha(255);		
					
	}
	
	/**
	 * Converts the design-unit rectangle and corner radii through GraphicsUtil.scaleX/scaleY and
	 * strokes with the shared highlightPaint, whose colour and width are set in the constructor.
	 */
	public  synchronized void drawStrokedRoundRect(Canvas canvas,float x, float y, float width, float height, float rx, float ry,int color,float strokeWidth,int alpha)
	{
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x+width), GraphicsUtil.scaleY(y+height)); 
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), highlightPaint);
	}

	/**
	 * Same geometry as the stroked version, filled with backgroundPaint.
	 */
	public  synchronized void drawFilledRoundRect(Canvas canvas,float x, float y, float width, float height, float rx, float ry,int color,int alpha)
	{		
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x+width), GraphicsUtil.scaleY(y+height)); 
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), backgroundPaint);
	}
	
	/**
	 * Returns true for every event, so touches are consumed even while the buttons are hidden;
	 * only ACTION_DOWN and ACTION_UP reach the buttons.
	 */
	public boolean onTouch(MotionEvent event)
	{
		if (buttonsVisible)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				yesButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				noButton.onTouch((int) event.getX(), (int) event.getY(), 6);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				yesButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				noButton.onTouch((int) event.getX(), (int) event.getY(), 5);	
			}
		}
		return true;
	}
	
	public void drawAnimated(Canvas canvas){
		float y;
		// The first call after construction or after a finished close restarts the slide-in from
		// animTime 0.
		if (!initialized)
		{
			animTime = 0.f;
			closing = false;
			initialized = true;
			
		}		
		// y is the panel's vertical offset: easeOutBack takes it from 480 at animTime 0 to 0 at
		// animTime 2, dipping to about -32 near animTime 1.4 before settling.
		y = easeOutBack(animTime, 480, 0, 2);

		// Time advances before the clamp below; while closing it runs past 2 and the curve keeps y
		// falling below 0, moving the panel up.
		animTime += FrameTimer.getFrameTime()/350.0f;
		
		drawStrokedRoundRect(canvas,15,y+(480-panelHeight)/2, 290, panelHeight,5,5,Color.rgb(255,242,00),4,255);
		drawFilledRoundRect(canvas,15,y+(480-panelHeight)/2, 290, panelHeight,5,5,Color.rgb(52,55,105),255);
		
		if (animTime >= 2 && closing == false)
		{
			buttonsVisible = true;
			animTime = 2;
			yesButton.draw(canvas);
			noButton.draw(canvas);
		}
		// The close ends at an offset that depends on panel size; for panelHeight 200 it is y of
		// -400 or less.
		if (y <= -(panelHeight * 2))
		{
			PuzzleView.exitShown = false;
            if(yesPressed)
			{
	            // With unlocks pending, music is restarted only if it is on; if it is off, the
	            // settings checkbox is synced to the off state instead.
	            if (PuzzleView.unlocksPending)
	            {
	            	if(PuzzleView.musicOn==true)
	            	{
	            		if(BackgroundMusic.getInstance()!=null)
	            		{	            		
	            			BackgroundMusic.getInstance().start(2000);
	            		}
	            	}
	            	else 
	    			{					
		            	SettingsMenu.items[1].setChecked(1,PuzzleView.musicOn);
	    			}
				}
				else
				{
					if (PuzzleView.musicOn)
					{
						if(BackgroundMusic.getInstance()!=null)
						{
							SettingsMenu.setMusicEnabled(true);
						}
					}
				}
	            MainView.displayMode = 1;
	            MainView.setDisplayState(1);
	            MainView.changeScreen(1);
	            // Show Ad
		        Ad_Handler.ad_ints_displayAd();
		        Ad_Handler.ad_ban_showAdView();	       
			}
			if(noPressed)
			{
				PuzzleView.inputLocked = false;
			}
			// Clearing initialized here means the next drawAnimated call slides the panel in again
			// from the bottom.
			closing = false;
			animTime = 0;
			buttonsVisible = false;
			initialized = false;
		
		}

		// Title and message use the same y and are drawn after the panel, so they move with it and
		// sit on top of its fill.
		GraphicsUtil.drawImage(canvas, R.drawable.title_wordsearch, 30, (480 - panelHeight) / 2 + 2 + y, 260, 100, true);
		titleFont.draw(canvas, Config.exitMessage, 160, (480 - panelHeight) / 2 + 108 + y);	
	}
	

	/**
	 * Eases from b at t = 0 to c at t = d along a cubic that overshoots past c and then returns;
	 * past t = d it moves away from b without bound. Because it multiplies by (c - b), c is the
	 * end value, not a change amount.
	 */
	public float easeOutBack(float t, float b, float c, float d) 
	{
		float s = 1.50158f;
	 	t = t / d - 1;
		return (c - b) * (t * t * (2.50158f * t + s) + 1) + b;
	}
}

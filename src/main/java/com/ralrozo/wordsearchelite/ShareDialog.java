/*
 * Draws a share dialog that slides in from above, holds with a close button, and sends taps on
 * four share buttons to the game's share handler with a channel byte and an analytics event.
 * drawDialog runs each frame: a fresh session zeroes slideTime, and each frame advances it and
 * turns it into a vertical offset m that places the box, title and buttons. handleTouch forwards
 * touches only while visible is true, which drawDialog sets once the slide reaches its hold point.
 * visible, dismissed and the buttons are static, so every instance and the close listener share
 * them.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.analytics.Analytics;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.ImageRegion;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.game.GameServices;
import com.ralrozo.an.config.MainView;

public class ShareDialog {
	
	/**
	 * True only while the dialog is held open and not dismissed; it gates handleTouch, and the
	 * close button clears it.
	 */
	public static boolean visible;
	
	ImageRegion whatsappSlot = new ImageRegion();
	ImageRegion messageSlot = new ImageRegion();
	ImageRegion emailSlot =	new ImageRegion();
	ImageRegion othersSlot = new ImageRegion();
		
	TextRenderer smallFont;
	TextRenderer largeFont;
	public static SpriteButton whatsappButton;
	public static SpriteButton messageButton;
	public static SpriteButton emailButton;
	public static SpriteButton shareOthersButton;
	public static SpriteButton closeButton;
	
	String shareTag = "#WordSearchElite";
		
	/**
	 * Set by the close button so drawDialog stops pinning slideTime at 2 and the dialog slides on
	 * out of view.
	 */
	static boolean dismissed;	
	/**
	 * False means the next drawDialog starts a new slide from slideTime 0.
	 */
	boolean initialized;
	/**
	 * Animation clock, advanced by frame time / 350 each frame; the slide-in ends at 2, that is
	 * 700 units of frame time.
	 */
	float slideTime;

	/**
	 * Each construction replaces the static buttons, so the listeners attached here are the ones
	 * handleTouch reaches.
	 */
	public ShareDialog(Context context)
	{		
		//1. Button slots
		//2. Fonts
		//3. buttons
		//4. init vars
		
		//1. Configure the positions of the share buttons		
		{
			// Two-by-two grid: columns at x 60 and 178, rows at y 175 and 265, each 82 by 68;
			// drawDialog adds m to each y.
			whatsappSlot.x = 60;
			whatsappSlot.y = 175;
			whatsappSlot.width = 82;
			whatsappSlot.height = 68;
			
			messageSlot.x = 60;
			messageSlot.y = 265;
			messageSlot.width = 82;
			messageSlot.height = 68;
			
			emailSlot.x = 178;
			emailSlot.y = 175;
			emailSlot.width = 82;
			emailSlot.height = 68;
			
			othersSlot.x = 178;
			othersSlot.y = 265;
			othersSlot.width = 82;
			othersSlot.height = 68;
		}
		
		//2. Fonts
		{
			smallFont = new TextRenderer(context, 
					"Aclonica.ttf",
					10, //textSize
					-1, //color
					2.0f,  //shadow radius
					Color.BLACK,  //shadow color
					1
				    );
			
			largeFont 	  = new TextRenderer(context, 
					"Aclonica.ttf",
					16, //textSize
					-1, //color
					2.0f,  //shadow radius
					Color.BLACK,  //shadow color
					1
				    );
			
		}
		
		//3. buttons
		{
			whatsappButton 		= new SpriteButton(context, R.drawable.btn_whatsapp, 0);
			whatsappButton.setEnabled(true);	

			messageButton			= new SpriteButton(context, R.drawable.btn_message, 0);
			messageButton.setEnabled(true);
			
			emailButton				= new SpriteButton(context, R.drawable.btn_email, 0);
			emailButton.setEnabled(true);
			
			shareOthersButton		= new SpriteButton(context, R.drawable.btn_share_others, 0);
			shareOthersButton.setEnabled(true);
			
			closeButton				= new SpriteButton(context, R.drawable.btn_close, 0);
			closeButton.setEnabled(true);
			closeButton.setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					//close the share dialog
					SoundPlayer.play(R.raw.window_in, 1);
					// Clearing visible stops touch handling at once, and dismissed lets slideTime
					// pass 2 so the exit check in drawDialog can reset the dialog.
					visible = false;
					dismissed = true; 
					}
			});
			
			//message
			messageButton.setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					// With no share handler set, the tap still logs its analytics event; the byte
					// sent differs per button (0 here, 3, 5 and 6 in the others).
					if(GameServices.shareHandler != null){
						GameServices.shareHandler.share(button.context, "", 
													   (byte)0, shareTag);
					}
					Analytics.logEvent(button.context,
	    					"SHARE", "MESSAGE_SHARE_CLICKED", "NONE", 1);	
				}
			});

	//whatsapp
			whatsappButton.setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					if(GameServices.shareHandler != null){
						GameServices.shareHandler.share(button.context, "", 
								                (byte)3, shareTag);
					}
					Analytics.logEvent(button.context,
	    					"SHARE", "WHATSAPP_SHARE_CLICKED", "NONE", 1);
						
				}
			});
	
	//email
			emailButton.setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					if(GameServices.shareHandler != null){
						GameServices.shareHandler.share(button.context, "", 
								                (byte)5, shareTag);
					}
					Analytics.logEvent(button.context,
	    					"SHARE", "EMAIL_SHARE_CLICKED", "NONE", 1);
						
				}
			});
			
	//others
			shareOthersButton.setClickListener(new SpriteButton.ClickListener() {
				@Override
				public void onClick(SpriteButton button) {
					if(GameServices.shareHandler != null){
						GameServices.shareHandler.share(button.context, "", 
								                (byte)6, shareTag);
					}
					Analytics.logEvent(button.context,
	    					"SHARE", "OTHERS_SHARE_CLICKED", "NONE", 1);
						
				}
			});
	
		}
		
		
	//4. init vars
		{
			// The dialog starts hidden, and initialized false makes the first drawDialog begin a
			// new session.
			initialized = false;
			visible = false;}
	}
	//draws the dialog
	void drawDialog(Canvas canvas, Context context)
	{
		//dim the screen behind the dialog
		canvas.drawColor(Color.argb(180, 0, 0, 0));
	 			
		//start a new animation session
		if(!initialized){
			slideTime = 0;
			dismissed = false;
			initialized = true; 
		}

		// m eases from -302 toward 0 over 3 time units. At slideTime 0, t = -1 gives m = -302; at
		// 2, t = -1/3 gives about 1.074 * 302 - 302, so m is about 22 and the box top sits near y
		// 154.
		float m = easeOutBack(slideTime, -302.0f, 0, 3.0f);
		
		// Advanced after m is taken, so the first frame of a session draws at m = -302.
		slideTime += FrameTimer.getFrameTime() / 350.0f;
											
		//render the box: yellow border, then dark blue inside
		int scaledDarkBlue = Color.rgb(52, 55, 105);
		float x = 25;
		// The box top follows m, keeping it aligned with the title and buttons.
		float y = m + 132;
		float width = 270;
		float height = 222;
		float xRadius = 5;
		float yRadius = 5;
		{
										
			Config.strokeRoundRect(canvas, 
									 x,
									 y,
									 width,
									 height,
									 xRadius,
									 yRadius, 
									 Color.rgb(255, 242, 0),
									 5.0f,
									 255);
		}
		//inside box
		{
			Config.fillRoundRect(canvas, 
									 x,
									 y,
									 width,
									 height,
									 xRadius,
									 yRadius, 
									 scaledDarkBlue,
									 255);			
		}
		
		//enable closing the dialog after content is in view
		if(slideTime >= 2.0f && !dismissed){
			// Pinning slideTime at 2 freezes m each frame until dismissed is set; the close button
			// is drawn only in this held state.
			visible = true;
			slideTime = 2.0f; //hold the dialog in place until it is dismissed
			closeButton.draw(canvas);
		}
		
		
		//once it has slid far enough out, close it and return to gameplay
		if(m >= 700){
			// After dismissal the ease keeps growing past 3, where m is 0, and reaches 700 near
			// slideTime 5.4; that reset clears the flags so the next open starts fresh.
			MainView.shareOpen = false;
			dismissed = false;
		
			slideTime = 0;
			visible = false;
			initialized = false;
		}
		
		//Draw the title, using largeFont
		{	
			largeFont.draw(canvas, 
					Config.shareTitle, 
					160, 
					m + 160);
		}
		
		//place the buttons, offset with m
		shareOthersButton.setBounds(othersSlot.x, (int)(othersSlot.y + m), 82, 68);
		// The width and height are literals matching the 82 by 68 slots, not read from the slots.
		emailButton.setBounds(emailSlot.x, (int)(emailSlot.y + m), 82, 68);
		messageButton.setBounds(messageSlot.x, (int)(messageSlot.y + m), 82, 68);
		whatsappButton.setBounds(whatsappSlot.x, (int)(whatsappSlot.y + m), 82, 68);
		
		//set the close button location
		closeButton.setBounds(269, 145, 32, 32);
		
		whatsappButton.draw(canvas);
		messageButton.draw(canvas);
		emailButton.draw(canvas);				
		shareOthersButton.draw(canvas);
		
	}

	/**
	 * Returns true for every event, visible or not.
	 */
	public boolean handleTouch(MotionEvent event){
		
		//Only handle if in visible state, eliminate the need
		//to check this within each button
		if(visible){
			
			//1. Button ACTION_DOWN check
			if(event.getAction() == MotionEvent.ACTION_DOWN){

				// Every one of the five buttons gets each down event with code 6 and each up event
				// with code 5; other actions are ignored.
				closeButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				messageButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				emailButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				whatsappButton.onTouch((int)event.getX(), (int)event.getY(), 6);	
				shareOthersButton.onTouch((int)event.getX(), (int)event.getY(), 6);
			}				

			if(event.getAction() == MotionEvent.ACTION_UP)
			{	
				closeButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				messageButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				emailButton.onTouch((int)event.getX(), (int)event.getY(), 5);			
				whatsappButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				shareOthersButton.onTouch((int)event.getX(), (int)event.getY(), 5);
			}
				
		}
		
		
		//all touches are consumed
		return true;		
	}
	
	/**
	 * At t = 0 it returns b and at t = d it returns c; between them the cubic passes c (at t/d - 1
	 * = -0.3 the factor is about 1.07), and past d it keeps growing beyond c, which drawDialog
	 * uses for the exit.
	 */
	public float easeOutBack(float t, float b, float c, float d)
	{
		//eases from b to c over d, overshooting c slightly before settling		
		{
		t = t/d - 1;
		return (c - b)*(t*t*(2.50158f*t + 1.50158f) + 1) + b;
		}
		
	}
	
}

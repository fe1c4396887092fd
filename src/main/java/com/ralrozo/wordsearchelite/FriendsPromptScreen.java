/*
 * Shows a modal panel that slides up from below a dimmed screen, waits for a touch, then slides
 * off upward and asks for the "user_friends" permission. draw advances a time value each frame and
 * turns it into a vertical offset with easeOutBack. onTouch only flips flags that draw reads. The
 * static readyToTap and tapped flags are shared by all instances, and draw resets every field once
 * the panel has left, so the next draw starts a fresh slide-in.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.config.OutlinedText;
import com.ralrozo.an.social.RateHelper;

public class FriendsPromptScreen 
{

	TextRenderer bodyText;
	OutlinedText tapText;
	/**
	 * Set by draw once the panel has settled; onTouch acts only while this is true.
	 */
	public static boolean readyToTap = false; 
	static boolean tapped = false;
	float elapsed;
	boolean friendsRequested;
	float panelHeight;
	boolean initialized;
	
	public FriendsPromptScreen(Context context, float panHeightScaled)
	{
		panelHeight = panHeightScaled;
		bodyText = new TextRenderer(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		
		tapText =  new OutlinedText(context, "Aclonica.ttf", 17, Color.rgb(10, 200, 200), 2, Color.argb(255, 0,0,0), 1);
		tapText.setGradient(Color.rgb(255,232,15), Color.rgb(222, 180, 150), 350);
		friendsRequested = false;
	}
	
	/**
	 * Consumes every event, and any touch action, not only a tap, starts the exit once readyToTap
	 * is set.
	 */
	public boolean onTouch(MotionEvent event)
	{
		if(readyToTap)
		{
			friendsRequested = true;
			
			readyToTap = false;
			tapped = true;
		}
		
		return true;
	}
	
	public void draw(Canvas canvas)
	{
		if(!initialized)
		{
			elapsed = 0;
			tapped = false;
			initialized = true;
		}
		
		// dx is a vertical offset: 480 at elapsed 0 (below the panel's resting place), dipping to
		// about -38 near elapsed 1.2 and back to 0 at 2. Past 2 it keeps falling and reaches -320
		// near elapsed 2.98.
		float dx = easeOutBack(elapsed, 480.0f, 0.0f ,  2.0f);
		elapsed += (FrameTimer.getFrameTime()) / 350.0f;
		
		canvas.drawARGB(120, 0, 0, 0);
		
		Config.strokeRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(255, 242, 0), 4, 255);
		Config.fillRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(52, 55, 105), 255);
		
		// Holding elapsed at 2 keeps dx at 0 until a touch sets tapped, after which elapsed runs
		// on.
		if(elapsed >= 2.0f)
			if(!tapped)
			{
				readyToTap = true;
				elapsed = 2.0f;
			}
			
		// -320 lies well below the slide-in dip of about -38, so only the exit slide reaches it.
		if(dx <= -320.0f)
		{
			if(friendsRequested)
			{
				friendsRequested = false;
				RateHelper.requestPermission("user_friends", 1, new RateHelper.PermissionCallback() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
			
			MainView.setFriendsPromptShown(false);
			tapped = false;
			elapsed = 0;
			readyToTap = false;
			initialized = false;
		}

		GraphicsUtil.drawImage(canvas, R.drawable.title_wordsearch, 52, 25 + ((480.0f - panelHeight) /2) + dx, 216, 90, true);
		bodyText.draw(canvas, "Play with your friends and compete", 160.0f, 130 + ((480.0f - panelHeight) /2) + dx);
		bodyText.draw(canvas, "with them on Facebook", 160.0f, 151 + ((480.0f - panelHeight) /2) + dx);
		
		tapText.draw(canvas, "Tap to Continue", 160.0f, 185 + ((480.0f - panelHeight) /2) + dx);
		
	}
	
	// Ease-out-back interpolation from b to c over duration d
	public float easeOutBack(float t,float b , float c, float d) 
	{
		// s sets the overshoot; with 1.50158 the dip is about 8% of the travel.
		float s = 1.50158f;
		return (c - b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}

}

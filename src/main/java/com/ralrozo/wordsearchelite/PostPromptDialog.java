/*
 * Runs a yes/no panel that eases up from below, shows its two buttons once it settles, and slides
 * off upward after either is clicked. The click listeners only set flags. draw reads those flags
 * on the frame the panel has moved far enough off, records a manual-post preference if more than
 * three days have passed, clears shared flags in PuzzleView and GameSurfaceView, and resets itself
 * for the next showing. The buttons and several flags are static, so all instances share them and
 * each constructor call replaces the buttons.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

public class PostPromptDialog
{
	public static SpriteButton yesButton;
	public static SpriteButton noButton;
	TextRenderer messageText;
	float panelHeight;
	float animTime;
	/**
	 * yesPressed is per instance while noPressed is static; both are written from the click
	 * listeners below.
	 */
	boolean yesPressed, initialized;
	static boolean dismissing, noPressed;
	/**
	 * True only while the panel rests with its buttons drawn; cleared by either click and at
	 * teardown.
	 */
	public static boolean visible; 
	public static long lastPromptTime;
	
	public Paint strokePaint;
	public Paint fillPaint;
	
	public PostPromptDialog(Context context, float panelHeight)
	{
		this.panelHeight = panelHeight;
		yesButton = new SpriteButton(context,  R.drawable.btn_yes, 0);
		// Buttons sit 52 above the panel's bottom edge: with panelHeight 200 the panel spans y 140
		// to 340, giving y 288.
		yesButton.setBounds(25, (int)(((480.0f - panelHeight) /2) + panelHeight - 52), 86, 44);
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		noButton = new SpriteButton(context,  R.drawable.btn_no, 0);
		noButton.setBounds(209, (int)(((480.0f - panelHeight) /2) + panelHeight - 52), 86, 44);
		noButton.setEnabled(true);
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		messageText = new TextRenderer(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		
		noButton.setClickListener(new SpriteButton.ClickListener() 
		{

			@Override
			public void onClick(SpriteButton b1)
			{	

				// Setting dismissing stops draw from clamping animTime, so the panel resumes
				// moving and slides off.
				noPressed = true;
				yesPressed = false;
				visible = false;
				dismissing = true;
				SoundPlayer.play(R.raw.window_in, 1);
			}
			
		});
		
		
		yesButton.setClickListener(new SpriteButton.ClickListener() 
		{

			@Override
			public void onClick(SpriteButton b1)
			{
				visible = false;
				dismissing = true;
				yesPressed = true;
				noPressed = false;
				SoundPlayer.play(R.raw.window_in, 1);
			}
			
		});
		
		yesPressed = false;
		noPressed = false;
		initialized = false;
		visible = false;
		
		strokePaint = new Paint();
		fillPaint = new Paint();
		
		strokePaint.setColor(Color.rgb(206, 198, 28));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX((float)5));
		strokePaint.setAntiAlias(true);
		
		// This second setColor replaces the one above, so outlines are drawn in this yellow.
		strokePaint.setColor(Color.rgb(255, 242, 0));
		fillPaint.setColor(Color.rgb(52, 55, 105));
		
		fillPaint.setAlpha(255);
	}
	
	/**
	 * Draws with fillPaint as set in the constructor, scaling each layout coordinate through
	 * GraphicsUtil.
	 */
	public synchronized void drawFilledRoundRect(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, int alpha)
	{
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x + w), GraphicsUtil.scaleY(y + h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), fillPaint);
	}
	
	public synchronized void drawStrokedRoundRect(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, float thickness, int alpha)
	{
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x + w), GraphicsUtil.scaleY(y + h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), strokePaint);
	}
	
	
	public void draw(Canvas canvas) 
	{
		// Runs on the first frame of each showing, since teardown clears initialized.
		if(!initialized)
		{
			animTime = 0;
			dismissing = false; 
			initialized = true;
		}
		
		// Vertical offset from easeOutBack: 480 at animTime 0, back to 0 at 2, then more negative
		// as time passes 2.
		float dx = easeOutBack(animTime, 480.0f, 0.0f ,  2.0f);
		animTime += (FrameTimer.getFrameTime()) / 350.0f;
		
		drawStrokedRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(255, 242, 0), 4, 255);
		drawFilledRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(52, 55, 105), 255);
		
		if(animTime >= 2.0f)
			if(!dismissing)
			{
				visible = true;
				animTime = 2.0f;
				yesButton.draw(canvas);
				noButton.draw(canvas);
			}
		
		
		
		// The threshold grows with the panel: with panelHeight 150 it is -300, reached near
		// animTime 2.96.
		if(dx <= - (panelHeight * 2.0f))
		{
			PuzzleView.publishPending = false;
			if(yesPressed)
			{
				// getLong defaults to now, so with no stored time the difference is 0 and nothing
				// is written. The three-day window is 259,200,000 ms, which fits in an int.
				if(System.currentTimeMillis() - PuzzleView.prefs.getLong("igt_fbpostpublishTimeManual", System.currentTimeMillis()) > 3*24*60*60*1000)
				{
					PuzzleView.editor.putBoolean("igt_ManualPost", true);
					PuzzleView.editor.putLong("igt_fbpostpublishTimeManual", System.currentTimeMillis());
					PuzzleView.editor.commit();
				}
				
				
				yesPressed = false;
			}
			
			if(noPressed)
			{

				noPressed = false;
				GameSurfaceView.helpShown = false;
				
				if(System.currentTimeMillis() - PuzzleView.prefs.getLong("igt_fbpostpublishTimeManual", System.currentTimeMillis()) > 3*24*60*60*1000)
				{
					PuzzleView.editor.putBoolean("igt_ManualPost", true);
					PuzzleView.editor.putLong("igt_fbpostpublishTimeManual", System.currentTimeMillis());
					PuzzleView.editor.commit();
				}
				
			}
			
			// This reset runs whichever button was pressed, so the next draw begins a new
			// slide-in.
			GameSurfaceView.helpShown = false; 	
			dismissing = false;
			animTime = 0;
			visible = false;
			initialized  = false;
		}
		
		GraphicsUtil.drawImage(canvas, R.drawable.title_wordsearch, 30, 2 + ((480.0f - panelHeight) /2) + dx, 260, 100, true);
		
		
		// With no second line, the primary text moves to y 118, between the two-line positions 108
		// and 128.
		if(Config.secondaryText.equalsIgnoreCase(""))
		{
			messageText.draw(canvas, Config.primaryText, 160.0f, 118 + ((480.0f - panelHeight) /2) + dx);
		}
		else
		{
			messageText.draw(canvas, Config.primaryText, 160.0f, 108 + ((480.0f - panelHeight) /2) + dx);
			messageText.draw(canvas, Config.secondaryText, 160.0f, 128 + ((480.0f - panelHeight) /2) + dx);
		}
		
	}

	// Ease-out-back interpolation from b to c over duration d
	public float easeOutBack(float t,float b , float c, float d) 
	{
		float s = 1.50158f;
		return (c - b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}
	
	}

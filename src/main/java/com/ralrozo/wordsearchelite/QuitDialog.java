/*
 * Shows a quit confirmation panel that rises from below a darkened screen, enables its yes and no
 * buttons once it has settled, and slides off upward after a click. onTouch forwards touches to
 * the buttons only while they are active. Their listeners set flags that draw reads once the panel
 * is off screen, where a yes posts message 6 to the activity's UI handler. The buttons and most
 * flags are static and shared by every instance, and draw clears its own state at the end so each
 * showing starts from the top.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

public class QuitDialog
{
	private static SpriteButton yesButton;
	private static SpriteButton noButton;
	
	
	TextRenderer messageText;
	TextRenderer labelText;
	private float panelHeight;
	private float animTime;
	private boolean initialized;
	public static boolean quitConfirmed;
	/**
	 * buttonsActive gates onTouch; buttonPressed stops draw from holding the panel still.
	 */
	private static boolean buttonsActive;
	private static boolean buttonPressed;
	private boolean yesPending;
	private static boolean noChosen;
	private Paint strokePaint;
	private Paint fillPaint;
	
	public QuitDialog(Context context, float panelHeight)
	{
		this.panelHeight =panelHeight; 
		quitConfirmed = false;
		yesButton = new SpriteButton(context,  R.drawable.btn_yes, 0);
		// Yes at x 35 and no at x 199, each 86 wide, sit 20 inside the edges of the panel, which
		// spans x 15 to 305.
		yesButton.setBounds(35, (int)(((480.0f - panelHeight) /2) + panelHeight - 52), 86, 44);
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		noButton = new SpriteButton(context,  R.drawable.btn_no, 0);
		noButton.setBounds(199, (int)(((480.0f - panelHeight) /2) + panelHeight - 52), 86, 44);
		noButton.setEnabled(true);
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		messageText = new TextRenderer(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		labelText = new TextRenderer(context, "Nunito-Bold.ttf", 15, Color.WHITE, 1, Color.BLACK, 1);
		
		
		noButton.setClickListener(new SpriteButton.ClickListener() 
		{

			@Override
			public void onClick(SpriteButton b1)
			{

				noChosen = true;
				yesPending = false;
				buttonsActive = false;
				buttonPressed = true;
				SoundPlayer.play(R.raw.window_in, 1);
			}
			
		});
		
		
		yesButton.setClickListener(new SpriteButton.ClickListener() 
		{

			@Override
			public void onClick(SpriteButton b1)
			{
				buttonsActive = false;
				buttonPressed = true;
				// draw reads yesPending only after the panel has moved off, so the quit message
				// goes out after the exit animation.
				yesPending = true;
				noChosen = false;
				SoundPlayer.play(R.raw.window_in, 1);
			}
			
		});
		
		yesPending = false;
		noChosen = false;
		initialized = false;
		buttonsActive = false;
		
		strokePaint = new Paint();
		fillPaint = new Paint();
		
		strokePaint.setColor(Color.rgb(206, 198, 28));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX((float)5));
		strokePaint.setAntiAlias(true);
		
		// Replaces the colour above, and drawStrokedRoundRect sets the colour again on every call.
		strokePaint.setColor(Color.rgb(255, 242, 0));
		fillPaint.setColor(Color.rgb(52, 55, 105));
		
		fillPaint.setAlpha(255);
	}
	
	
	public synchronized void drawFilledRoundRect(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, int alpha)
	{
		fillPaint.setColor(color);
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x + w), GraphicsUtil.scaleY(y + h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), fillPaint);
	}
	
	public synchronized void drawStrokedRoundRect(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, float thickness, int alpha)
	{
		strokePaint.setColor(color);
		// Thickness is scaled by scaleY, so the line width follows the vertical scale.
		strokePaint.setStrokeWidth(GraphicsUtil.scaleY(thickness));
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x + w), GraphicsUtil.scaleY(y + h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), strokePaint);
	}
	

	public boolean onTouch(MotionEvent event)
	{
		if(buttonsActive)
		{
			// Down and up are forwarded to both buttons with codes 6 and 5; other actions, such as
			// a move, are not passed on.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				yesButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				noButton.onTouch((int)event.getX(), (int)event.getY(), 6);
			}	
	
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				yesButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				noButton.onTouch((int)event.getX(), (int)event.getY(), 5);
			}
		}
		return true;
	}
	

	public void draw(Canvas canvas) 
	{
		if(!initialized)
		{
			animTime = 0;
			buttonPressed = false;
			initialized = true;
		}
		
		// drawColor blends black at alpha 150 over what is already drawn, dimming the game behind
		// the panel.
		canvas.drawColor(Color.argb(150, 0, 0, 0));
		
		// Vertical offset: 480 at animTime 0, about -38 near 1.2, 0 at 2, then falling as time
		// passes 2 after a click.
		float dx = easeOutBack(animTime, 480.0f, 0.0f ,  2.0f);
		animTime += (FrameTimer.getFrameTime()) / 350.0f;
		
		drawStrokedRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(255, 242, 0), 4, 255);
		drawFilledRoundRect(canvas, 15, ((480.0f - panelHeight) /2) + dx, 290, panelHeight, 5,5, Color.rgb(52, 55, 105), 255);
		
		// Clamping at 2 keeps dx at 0. After a click animTime runs on and the buttons are no
		// longer drawn.
		if(animTime >= 2.0f)
			if(!buttonPressed)
			{
				buttonsActive = true;
				
				animTime = 2.0f;
				
				yesButton.draw(canvas);
				noButton.draw(canvas);
			}
		
		// The threshold equals the panel height: with panelHeight 150, dx must reach -150, which
		// happens near animTime 2.72.
		if(dx <= -panelHeight)
		{
			if(yesPending)
			{
				yesPending = false;
		
				if(WordSearchActivity.getUiHandler() != null)
					WordSearchActivity.getUiHandler().sendEmptyMessage(6); 
			}
			
			if(noChosen)
			{
				
				noChosen = false;
				
				quitConfirmed = false;
			
			}
			
			// quitConfirmed ends false whichever button was chosen.
			quitConfirmed = false;
			buttonPressed = false;
			animTime = 0;
			buttonsActive  = false;
			initialized  = false;
		}
		
		GraphicsUtil.drawImage(canvas, R.drawable.title_wordsearch, 30, 2 + ((480.0f - panelHeight) /2) + dx, 260, 100, true);
		
		
		
		// One exact wording of quitText, compared ignoring case, is replaced by a different
		// prompt; any other text is shown as it is.
		String msg = Config.quitText;
		
		if(msg.equalsIgnoreCase("Do u want to quit Current Game?"))
			msg = "Are you sure, you want to leave?";
		
		messageText.draw(canvas, msg, 160.0f, 108 + ((480.0f - panelHeight) /2) + dx);
				
	}
	
	// Ease-out-back interpolation from b to c over duration d
	public float easeOutBack(float t,float b , float c, float d) 
	{
		float s = 1.50158f;
		return (c - b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}
	
	}

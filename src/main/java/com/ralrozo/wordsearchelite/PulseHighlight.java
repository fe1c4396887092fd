package com.ralrozo.wordsearchelite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.ui.FrameTimer;

/**
 * Draws a black outline, then a dashed orange stroke over it, pulsing the green channel between
 * 100 and 255 and fading out after 2.2 seconds.
 */
public class PulseHighlight {

	Paint paint;
	Paint outlinePaint;
	float dashPhase;
	boolean active = false;
	int green;
	boolean brightening;
	int alpha;
	long startTime;
	int left, top, right, bottom;
	long duration;

	public PulseHighlight()
	{
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(GraphicsUtil.scaleX(2));
		
		duration = 2000;
		green = 100;
		dashPhase = 0;
		
		//initialize the outlinePaint
		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(GraphicsUtil.scaleX(2));
		outlinePaint.setColor(Color.BLACK);
	}
	
	public void start(int left, int top, int right, int bottom)
	{
		//draws a pulsing orange highlight around letters
		//with some movement in the highlight border line
		
		active = true;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		green = 100;
		brightening = true;
		paint.setColor(Color.rgb(200, green, 100));
		alpha = 255;
		paint.setAlpha(alpha);
		
		startTime = System.currentTimeMillis();	
	}
	
	public void draw(Canvas canvas)
	{
		// The outline goes first so the coloured dashed stroke lands on top of it.
		PuzzleView.drawHighlightRect(canvas, left, top, right, bottom, outlinePaint);
		
		animateDash(paint);
		PuzzleView.drawHighlightRect(canvas, left, top, right, bottom, paint);
	
		//make it pulse
		if(brightening){
			// The step scales with frame time, so a 25 ms frame adds 30 and going from 100 to 255
			// takes about six such frames.
			green += Math.round(FrameTimer.getFrameTime() * 30.0f / 25.0f);
			if(green > 255){
				green = 255;
				//reached highest brightness, now decrease brightness
				brightening = false;
			}
		}else{
			green -= Math.round(FrameTimer.getFrameTime() * 30.0f / 25.0f);
			if(green < 100){
				green = 100;
				//reached lowest brightness, now increase brightness
				brightening = true;
			}
		}
		//update color
		paint.setColor(Color.argb(alpha, 200, green, 100));
		
		//after 2.2 seconds start fading out
		if(System.currentTimeMillis() - startTime > 2200){
			//reduce alpha
			alpha -= Math.round(FrameTimer.getFrameTime() * 6.0f / 12.0f);
			if(alpha <= 0){
				alpha = 0;
				// Callers check active to stop drawing once the fade has finished.
				active = false;
				return;
			}
		}
	
	}
	//this method draws the dashed border and causes the phase of the 
	//dashes to give the effect of movement
	private void animateDash(Paint paint)
	{
		
		float[] intervals = new float[] {GraphicsUtil.scaleX(4), 
										 GraphicsUtil.scaleX(2), 
										 GraphicsUtil.scaleX(4), 
										 GraphicsUtil.scaleX(2)};
		// The phase moves one unit per draw call, which makes the 4-on 2-off dashes crawl along
		// the border.
		PathEffect dashEffect = new DashPathEffect(intervals, dashPhase++);
		PathEffect cornerEffect = new CornerPathEffect(GraphicsUtil.scaleX(1));
		// The corner effect is applied first and the dashes are laid over the rounded path.
		ComposePathEffect composeEffect = new ComposePathEffect(dashEffect, cornerEffect);

		paint.setPathEffect(composeEffect);
		// Wrapping keeps the phase small, so the increment still steps by exactly 1.
		if(dashPhase > 99999){
			dashPhase = 0;
		}
		
		return;
	}
	
	
}

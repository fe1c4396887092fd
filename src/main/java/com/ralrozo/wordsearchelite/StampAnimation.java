package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Scroller;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.ImageRegion;

/**
 * Zooms an image from 3x down to its size, swells 10 percent, then shrinks back, in phases keyed
 * by arrived, scrolled and leaving.
 */
public class StampAnimation {

	private float startWidth, startHeight;
	public boolean arrived;
	public boolean leaving;
	public boolean scrolled;
	private ImageRegion target;
	Scroller scroller;

	public StampAnimation(Context context)
	{
		scroller = new Scroller(context);
	}

	public void start(ImageRegion target)
	{
		this.target = target;
		
		// target x and y are used as the centre of the image, not its corner.
		startWidth = target.width * 3;
		startHeight = target.height * 3;
		leaving = false;
		scrolled = false;
		arrived = false;
	}

	public void draw(Canvas canvas)
	{

		//draw the image starting at 3x scale at the center
		//of the provided ImageRegion and animate it to
		//its default scale
		GraphicsUtil.drawImage(canvas,
				target.resId,
				target.x - (startWidth/2),
				target.y - (startHeight/2),
				startWidth,
				startHeight, 
				true);		 

		if(!arrived && !scrolled && !leaving){
			//slow down as the target scale is approached
			float speed = Math.abs(((startWidth - target.width)*300.0f)/((float)(target.width*2))) + 50.0f;

			//decrease size
			startWidth -= (float)(target.width * FrameTimer.getFrameTime()) / speed;
			startHeight -= (float)(target.height * FrameTimer.getFrameTime()) / speed;

			//check if we've reached the target scale
			if(startWidth < target.width || startHeight < target.height)
				{
				startWidth = target.width;
				startHeight = target.height;
				arrived = true;
				}

		}else if(arrived && !scrolled){

			//grow by 10 percent
			float le = target.width * 0.1f;
			float li = target.height * 0.1f;

			//increase size
			startWidth += (le * FrameTimer.getFrameTime()) / 150;
			startHeight += (li * FrameTimer.getFrameTime()) / 150;

			//check if we've reached the target scale
			if(startWidth > target.width + le || startHeight > li + target.height)
				{
				startWidth = target.width + le;
				startHeight = target.height + li;
				scrolled = true;
				// The scroller runs x from 320 down to 160 over 500 ms.
				scroller.startScroll(320, 0, -160, 0, 500);
				}




		}else if(arrived && scrolled && !leaving){

			//shrink back by 10 percent
			float le = target.width * 0.1f;
			float li = target.height * 0.1f;

			//decrease size
			startWidth -= (le * FrameTimer.getFrameTime()) / 150;
			startHeight -= (li * FrameTimer.getFrameTime()) / 150;

			//check if we've reached the target scale
			if(startWidth < target.width || startHeight < target.height)
				{
				startWidth = target.width;
				startHeight = target.height;
				// Once leaving is set, no branch matches, so the size stays fixed from then on.
				leaving = true;
				LevelWords.finished = false;
				}
		} 
	}
}

/*
 * Draws a modal remove-ads panel that slides up from below, rests while the buy and close buttons
 * are live, then slides off the top before acting on the choice. drawDialog must run every frame:
 * it advances animTime, and the flags initialized, shown, dismissed, purchaseRequested and
 * closeRequested carry the dialog from entering, to resting, to leaving. The button listeners only
 * set flags. drawDialog starts the purchase once the exit animation ends, then clears
 * Config.removeAdsDialogVisible and resets its state for the next showing.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.analytics.Analytics;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.ui.TextStyle;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

public class RemoveAdsDialog {
	
	/**
	 * Static, so all instances share it; it is true only while the panel rests on screen and its
	 * buttons are drawn.
	 */
	public static boolean shown;
	
	float animTime, boxHeight;
	
	SpriteButton buyButton, closeButton;
	
	TextRenderer textRenderer;
	
	/**
	 * Static like shown. Setting dismissed stops drawDialog from holding animTime at 2, so the
	 * panel keeps moving and leaves.
	 */
	static boolean dismissed, closeRequested;
	boolean purchaseRequested, initialized;
	
	public Paint borderPaint, backgroundPaint;
	
	public RemoveAdsDialog(Context context, float boxHeight) 
	{	
		this.boxHeight = boxHeight;
		
		buyButton = new SpriteButton(context, R.drawable.btn_blank, 0);
		buyButton.setEnabled(true);
		buyButton.setBounds(118, 244, 86, 44);
		// The click only sets flags; the purchase starts later in drawDialog, after the panel has
		// left the screen.
		buyButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				shown = false;
				dismissed = true;
				purchaseRequested = true;
				closeRequested = false;
				SoundPlayer.play(R.raw.window_in, 1);
			}
		});
		
		closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
		closeButton.setEnabled(true);
		closeButton.setCenteredBounds(259, 112, 32, 32);
		closeButton.setTouchSize(50.0f, 50.0f);
		closeButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
			public void onClick(SpriteButton button) {
				closeRequested = true;
				purchaseRequested = false;
				shown = false;
				dismissed = true;
				SoundPlayer.play(R.raw.window_in, 1);
			}
		});
		
		TextStyle textStyle=new TextStyle();
		textStyle.size = 11.0f;
		textStyle.strokeWidth = 1.5f;
		textStyle.fontName = "ariblk.TTF";
		textStyle.color = Color.rgb(255, 255, 255);
		textStyle.strokeColor = Color.argb(255, 0, 0, 0);
		textRenderer = new TextRenderer(context, textStyle.fontName, textStyle.size, textStyle.color, textStyle.strokeWidth, textStyle.strokeColor, 1);
		
		purchaseRequested = false;
		closeRequested = false;
		initialized = false;
		shown = false;
		
		borderPaint = new Paint();
		backgroundPaint = new Paint();
		
		borderPaint.setColor(Color.rgb(206, 198, 28));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(GraphicsUtil.scaleX(5.0f)); 
		borderPaint.setAntiAlias(true); 
		borderPaint.setColor(Color.rgb(255, 242, 0));
        
        backgroundPaint.setColor(Color.rgb(52, 55, 105));
        backgroundPaint.setAlpha(255);
	}
	
	/**
	 * The position and size are turned into scaled corner coordinates (x+w, y+h), and the box is
	 * drawn with backgroundPaint.
	 */
	public synchronized void drawFilledBox(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, int alpha)
    {
    	canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x+w), GraphicsUtil.scaleY(y+h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), backgroundPaint);
    }
	
	public synchronized void drawBorderBox(Canvas canvas, float x, float y, float w, float h, float rx, float ry, int color, float borderStrethWidth, int alpha)
    {
		canvas.drawRoundRect(new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y), GraphicsUtil.scaleX(x+w), GraphicsUtil.scaleY(y+h)), GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), borderPaint);
    }
	
	/**
	 * Touches reach the buttons only while shown is true, so taps during either slide do nothing;
	 * the event is still reported as handled.
	 */
	public boolean handleTouch(MotionEvent event) {
		if (shown) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				closeButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				buyButton.onTouch((int)event.getX(), (int)event.getY(), 6);
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				closeButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				buyButton.onTouch((int)event.getX(), (int)event.getY(), 5);
			}
		}
		
		return true;
	}
	
	public void drawDialog(Canvas canvas) {

		// The first call after construction, or after a finished exit, restarts the entry
		// animation from the bottom.
		if (!initialized) {
			animTime = 0.0f;
			dismissed = false;
			initialized = true;
		}
		
		// easeOutBack maps animTime 0 to an offset of 480 (below the layout) and animTime 2 to 0
		// (at rest). Past 2 the offset goes negative: animTime 3 gives about -330.
		float offsetY = easeOutBack(animTime, 480.0f, 0.0f, 2.0f);
		
		animTime += FrameTimer.getFrameTime()/350.0f;
		
		canvas.drawColor(Color.argb(180, 0, 0, 0));

		// The (480-boxHeight)/2 term centers the box in a 480-unit-tall layout. The fill is drawn
		// after the border, so it covers the inner half of the stroke.
		drawBorderBox(canvas, 45, (480.0f-boxHeight)/2.0f + offsetY, 235, boxHeight, 5.0f, 5.0f, Color.rgb(255, 242, 0), 4, 255);
		drawFilledBox(canvas, 45, (480.0f-boxHeight)/2.0f + offsetY, 235, boxHeight, 5.0f, 5.0f, Color.rgb(52, 55, 105), 255);
		
		// Until a button is clicked, animTime is held at 2, so the panel stays at rest with its
		// texts and buttons drawn. Once dismissed is set, this block is skipped and animTime keeps
		// growing.
		if (animTime >= 2.0f && !dismissed) {
			shown = true;
			animTime = 2.0f;
			closeButton.draw(canvas);
			GraphicsUtil.drawImage(canvas, R.drawable.to_unlock_pack, 100, 175, 120, 129, true);
			
			textRenderer.draw(canvas, Config.removeAdsText1, 160, 210);
			textRenderer.draw(canvas, Config.removeAdsText2, 160, 225);
			
			buyButton.draw(canvas);
			textRenderer.draw(canvas, WordSearchActivity.purchaseManager.getProductPrice("com.ralrozo.an.wse.removeads", "$0.99"), 161, 270);		
		}
		
		// This is reached only after dismissal, once the panel sits at least twice its height
		// above its resting place; with boxHeight 200, that is when offsetY is -400 or lower.
		if (offsetY <= -2*boxHeight) {
			
			Config.removeAdsDialogVisible = false;
			
			// The purchase marks itself pending and hides ads before handing off to the purchase
			// manager.
			if (purchaseRequested) {
				purchaseRequested = false;
				AppSettings.purchasePending = true;
				AppSettings.adVisible = false;
                Analytics.logEvent(buyButton.context, "INAPP_STATUS", "REMOVE_ADS_CLICKED", "BTN_REMOVE_AD", 1L);
				WordSearchActivity.purchaseManager.PurchaseItem("com.ralrozo.an.wse.removeads", WordSearchActivity.inappItems);
            } 
			if (closeRequested) {
				closeRequested = false;
			}
	
			// Clearing initialized makes the next drawDialog call restart the entry animation.
			dismissed = false;
			animTime = 0.0f;
			shown = false;
			initialized = false;
		}
	}
	
	/**
	 * Returns initialY at runningTime 0 and moveY when runningTime equals duration, briefly
	 * overshooting moveY on the way. Later times follow the cubic past moveY.
	 */
	public float easeOutBack(float runningTime, float initialY, float moveY, float duration) {
		float t = runningTime/duration;
		t -= 1.0f;
		// With t shifted to run from -1 to 0, this gives 0 at t=-1 and 1 at t=0. At t=-0.5 it
		// gives 0.25*(-1.25079+1.50158)+1, about 1.063, a little past the target.
		t = t * t * (2.50158f * t + 1.50158f) + 1.0f;
		return t*(moveY-initialY) + initialY;
	}
}

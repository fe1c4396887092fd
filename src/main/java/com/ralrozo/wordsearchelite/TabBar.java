package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.ImageScale;
import com.ralrozo.an.ui.TextStyle;
import com.ralrozo.an.game.SettingsMenu;

/**
 * A strip of six tab images, of which five are shown as touch targets.
 */
public class TabBar {

	//1. Tabs
	SpriteButton tabHandler;
	ImageScale[] tabs = new ImageScale[6];
	int selectedTab;
	
	
	//2. Tab properties
	float tabLeft, tabTop, tabWidth;
	float bestDistance;
	RectF tabArea;
	Paint highlightPaint;
	Paint borderPaint;
	TextRenderer titleText, labelText;
	
	
	TabBar(Context context)
	{
		//set up the texture coordinates of each tab
		for (int i = 0; i < tabs.length; i++){
			tabs[i] = new ImageScale();
		
			// Tab i takes source x 160*i to 160*(i+1) of a 960 wide strip, so the six tabs tile it
			// exactly.
			tabs[i].left = LevelWords.ratio(0 + (i * 160), 960);  
			tabs[i].top = 0;
			tabs[i].right = LevelWords.ratio(160 + (i * 160), 960);  
			tabs[i].bottom = 1.0f;
		}
		// The selected tab is restored from settings entry 5 and written back there.
		selectedTab = SettingsMenu.items[5].value;
				
		//1. Initialize the tab text
		{
			TextStyle tabStyle = new TextStyle();
			tabStyle.size = 16;
			tabStyle.strokeWidth = 1.5f;
			tabStyle.fontName = "Nunito-Bold.ttf";
			tabStyle.color = Color.rgb(255, 255, 255);
			tabStyle.strokeColor = Color.rgb(0, 0, 0);
			
			titleText = new TextRenderer(context, tabStyle.fontName, tabStyle.size, tabStyle.color,  
					   tabStyle.strokeWidth,
					   tabStyle.strokeColor, 0);
			labelText = new TextRenderer(context, tabStyle.fontName, tabStyle.size, tabStyle.color,  
					   tabStyle.strokeWidth,
					   tabStyle.strokeColor, 0);
		}
		
		//2. Tab properties
		tabLeft = 10;
		tabTop = 183;
		tabWidth = 62;
		bestDistance = 999999;
		
		//3. Configure the tabArea RectF
		tabArea = new RectF();
		// 312/2 is integer division and gives 156.
		tabArea.set(GraphicsUtil.scaleX(127), GraphicsUtil.scaleY(60), 
				GraphicsUtil.scaleX(193), GraphicsUtil.scaleY(312/2));
		
		//4. Initialize the paints
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setColor(Color.rgb(200, 200, 0));
		highlightPaint.setStrokeWidth(GraphicsUtil.scaleX(3));
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.rgb(0, 0, 0));
		borderPaint.setStrokeWidth(GraphicsUtil.scaleX(3));
		borderPaint.setPathEffect(new CornerPathEffect(GraphicsUtil.scaleX(1.5f)));
	}

	
	//5. Touch handling
	public void onTouchEvent(MotionEvent event)
	{
		// Only a down press changes the tab, and it is selected before the handler sees the touch.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
	
			//1. Send touch info to the handlers			
			selectTabAt(event.getX(), event.getY());			
			sendTouch(event.getX(), event.getY(), 6);
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			sendTouch(event.getX(), event.getY(), 5);
			 
		}
	}
	
	private void sendTouch(float x, float y, int i)
	{
		// tabHandler must be assigned before the first touch arrives.
		tabHandler.onTouch((int)x, (int)y, i);
	}
	
	private void selectTabAt(float x, float y)
	{
		//selects the tab the user is trying to select, assigns selectedTab
		
		//first we convert the touch into unscaled coordinates
		float relX = GraphicsUtil.toVirtualX(x);
		float relY = GraphicsUtil.toVirtualY(y);
		
		Rect r = new Rect();
		int foundIdx = -1;
		// Tab i covers virtual x 10+62i up to 72+62i and y 183 up to 251, right and bottom edges
		// excluded, so x 72 falls in tab 1.
		for (int i = 0; i < 5; i++)
		{
			r.left = (int) (tabLeft + (i * tabWidth));
			r.top = (int) tabTop;
			r.right = (int) (r.left + tabWidth);
			r.bottom = r.top + 68;
			if(r.contains((int)relX, (int)relY)){
				//we've found the tab that x, y is in
				foundIdx = i;
				break;
			}
		}	
		
		if(foundIdx >= 0)
		{
			//the five visible tabs skip the currently selected one,
			//so indices at or past it map to the next tab
			selectedTab = foundIdx >= selectedTab ? foundIdx + 1 : foundIdx;
			SettingsMenu.items[5].save(5, selectedTab);
		}
	}
	
}

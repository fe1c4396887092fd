/*
 * Keeps the exit prompt shown over the main menu as static state. initMenu resets and rebuilds the
 * paints, the four prompt buttons, a new-game slider and a cross-promo box. It must run before
 * draw or onTouch, which use those objects directly. The third prompt button depends on whether
 * the cross-promo box currently has an ad. Values passed to scaleX and scaleY are in a 320x480
 * reference layout, rounded to whole pixels.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.crosspromo.CrossPromo;

public class MenuScreen {
	/**Context**/
	private static Context context = null;
	/**Touch X coordinate and text size**/
	private static float touchX = 0, textSize = 20;
	/**For Ads**/
	public static CrossPromo adView = null;
	/**Slider state flags**/
	private static boolean sliderDragging=false,sliderScrolling = false, sliderReleased = false;
	/**Instance for the scroller**/
	private static Scroller scroller = null;
	private static int slideOffset = 0;
	/**Button instance for New Game Slider**/
	private static SpriteButton newGameSlider = null;
	private static SpriteButton yesButton = null;
	private static SpriteButton noButton = null;
	private static SpriteButton tryNowButton = null;
	private static SpriteButton moreGamesButton = null;
	/**Canvas for menu**/
	private static Canvas canvas = null;
	/**Bounds rectangle**/
	private static RectF bounds = null;
	/**Menu visibility flag**/
	public static boolean menuVisible = false;
	/**Fill paint**/
	private static Paint fillPaint = null;
	/**Text Paint**/
	private static Paint textPaint = null;
	/**Aclonica font**/
	private static Typeface typeface = null;
	private static int sliderX = 0, sliderY = 0, sliderWidth = 0, sliderHeight = 0;
	private static int screenWidth = 0, screenHeight = 0;

	private static boolean adLoaded = false;
	private static boolean initialized = false;
	
	public static void initMenu(Canvas canvasG, Context c, int x, int y, int width, int height, int screen_width, int screen_height){
		// Every static is cleared first, so the null checks below always pass and each call builds
		// new buttons, a new slider and a new cross-promo box.
		context = null;
		touchX = 0;
		textSize = 20;
		adView = null;
		sliderDragging = false;
		sliderScrolling = false;
		sliderReleased = false;
		scroller = null;
		slideOffset = 0;
		newGameSlider = null;
		yesButton= null;
		noButton = null;
		tryNowButton = null;
		moreGamesButton = null;
		canvas = null;
		bounds = null;
		menuVisible = false;
		fillPaint = null;
		textPaint = null;
		typeface = null;
		adLoaded = false;
		initialized = false;
		
		context = c;
		canvas = canvasG;
		adLoaded = false;
		initialized = false;
		/**Set up paints for fills and text**/
    	fillPaint = new Paint();
    	textPaint = new Paint();
    	fillPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
	    typeface = Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf");

	    sliderX = x;
	    sliderY = y;
	    sliderWidth = width;
	    sliderHeight = height;
	    screenWidth = screen_width;
	    screenHeight = screen_height;

	    scroller = new Scroller(context);
	    bounds = new RectF();
	    
	    if(yesButton == null || noButton == null || tryNowButton == null || moreGamesButton == null){
		    yesButton = new SpriteButton(context, R.drawable.btn_yes, 0);
		    yesButton.setBounds(8, 255, 80, 32);
		    noButton = new SpriteButton(context, R.drawable.btn_no, 0);
		    noButton.setBounds(233, 255, 80, 32);
		    tryNowButton = new SpriteButton(context, R.drawable.btn_trynow, 0);
		    tryNowButton.setBounds(120, 255, 80, 32);
		    moreGamesButton = new SpriteButton(context, R.drawable.btn_moreigt, 0);
		    moreGamesButton.setBounds(96, 253, 128, 40);
	    }
	    
		// Yes finishes the activity, so the context passed to initMenu must be a
		// WordSearchActivity; No only hides the prompt.
		yesButton.setClickListener(new SpriteButton.ClickListener(){
			@Override
			public void onClick(SpriteButton btn){
				((WordSearchActivity)context).finish();
			}
	    });
		noButton.setClickListener(new SpriteButton.ClickListener(){
			@Override
			public void onClick(SpriteButton btn){
				menuVisible = false;
			}
	    });
		tryNowButton.setClickListener(new SpriteButton.ClickListener(){
			@Override
			public void onClick(SpriteButton btn){
				adView.openAdLink();
			}
	    });
		moreGamesButton.setClickListener(new SpriteButton.ClickListener(){
			@Override
			public void onClick(SpriteButton btn){
				// Opens a store search through a market: URI with ACTION_VIEW; startActivity
				// throws if no installed app handles that scheme.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Sample Publisher\""));
		        context.startActivity(marketIntent);
			}
	    });
		
	    if(newGameSlider == null){
		    newGameSlider = new SpriteButton(context, R.drawable.newgame_slider_hd,0);
			newGameSlider.setBounds(sliderX,sliderY, sliderWidth, sliderHeight);
			newGameSlider.setClickListener(new SpriteButton.ClickListener(){
				@Override
				public void onClick(SpriteButton btn){
					// The slider reacts only while an ad is available: when dragging it opens the
					// ad, otherwise it starts a single 1500 ms scroll of sliderWidth - 78 pixels,
					// and sliderScrolling stops repeat taps from restarting it.
					if(adView.shouldShowAd()){
						if(sliderDragging){
							adView.openAdLink();
						}else{
							if(sliderScrolling==false) {
								sliderScrolling=true;
								scroller.startScroll(0, 0, sliderWidth - 78, sliderHeight,1500);
							}
						}
					}
				}
		    });
	    }

		if(adView == null){
			adView = new CrossPromo(context);
			// The box sits 64 and 31 reference units inside the slider's position at 180x40, and
			// the request carries the screen's real pixel size.
			adView.initialise(context, scaleX(sliderX + 64), scaleY(sliderY+31), scaleX(180), scaleY(40), "http://ads.example/crosspromo/wsearch_crossads.php?device_width="+screen_width+"&device_height="+screen_height, scaleX(7));
		}
		
	}
	
	public static int scaleX(float x){
		// Adding 0.5 before truncation rounds to nearest: 100 on a 720-pixel width gives 225, and
		// 1 gives 2.25 + 0.5, truncated to 2.
		return (int)((x / 320.0f *(float) screenWidth) + 0.5f);
	}
	
	public static int scaleY(float y){
		return (int)((y / 480.0f *(float) screenHeight) + 0.5f);
	}
	
	/**
	 * The exit prompt over the main menu: Yes, No, and Try Now while the cross-promo box has an ad
	 * to show, else More games in its place.
	 */
	public static void draw(Canvas c){
		// Alpha 150 of 255 dims the menu behind the prompt without hiding it.
		c.drawColor(Color.argb(150, 0, 0, 0));
		GraphicsUtil.drawImage(c, R.drawable.exit_screen, 0, 170, 320, 140, false);
		GraphicsUtil.drawImage(c, R.drawable.title_wordsearch, 47, 100, 225, 95, true);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(scaleY(textSize));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		c.drawText("Do you want to exit?", scaleX(160), scaleY(235), textPaint);
		yesButton.draw(c);
		noButton.draw(c);
		(adView.shouldShowAd() ? tryNowButton : moreGamesButton).draw(c);
	}

	/** Presses and releases go to the buttons shown; the prompt takes every touch. */
	public static boolean onTouch(MotionEvent event){
		// Down becomes code 6 and up code 5 for SpriteButton.onTouch; every other action returns
		// early, consumed but never passed to the buttons.
		int action = event.getAction() == MotionEvent.ACTION_DOWN ? 6 : event.getAction() == MotionEvent.ACTION_UP ? 5 : 0;
		if(action == 0) return true;
		yesButton.onTouch((int)event.getX(), (int)event.getY(), action);
		noButton.onTouch((int)event.getX(), (int)event.getY(), action);
		(adView.shouldShowAd() ? tryNowButton : moreGamesButton).onTouch((int)event.getX(), (int)event.getY(), action);
		return true;
	}

	/**
	 * Preloads the two images draw uses, at the same reference sizes.
	 */
	public static void drawStaticImages(){
		/**Draw the exit background**/
	    GraphicsUtil.preloadImage(R.drawable.exit_screen, 320, 140, false);
		/**Draws title background**/
		GraphicsUtil.preloadImage(R.drawable.title_wordsearch, 225, 95, false);
	}
}

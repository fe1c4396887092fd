/*
 * Shows an animated in-game dialog that offers an app update, and decides in the background
 * whether that offer is due. The constructor builds the buttons and paints, then starts
 * checkForUpdate, which compares the installed version code with a number fetched over HTTP and
 * records alert times and counts in shared preferences. drawDialog runs each frame: it lays out
 * the wrapped message once, slides the box in, shows the header button, then slides the box out
 * after a click and opens the store page if update was chosen. handleTouch forwards touches to the
 * two static buttons only while the dialog is fully shown.
 */
package com.ralrozo.wordsearchelite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

public class UpdateDialog {

	TextRenderer bodyText;
	TextRenderer headerText;
	
	/**
	 * True only after the slide-in has finished and until a button is clicked; handleTouch ignores
	 * input while it is false.
	 */
	public static boolean dialogShown = false;
	
	private int  currentVersion= 0;
	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;
	/**
	 * Written by the background check thread and read through isUpdateAlertShown, so volatile
	 * makes the worker's write visible to other threads.
	 */
	private static volatile boolean updateAlertShown = false;
	
	/**
	 * Static, so every instance shares the most recently built buttons, and the click listeners
	 * write into the instance that created them.
	 */
	public static SpriteButton updateButton;
	public static SpriteButton closeButton;

	String headerMessage;
	float lineOffset = 0.0f;
	private boolean touchDown = false;
	
	int lineSpacing= 0;

	float pendingOffset = 0.0f;
	List<String> wrappedLines = new ArrayList<String>();
	
	int lineCount = 0;
	
	/**
	 * Set by the update button and read when the slide-out ends, to choose whether the store page
	 * is opened.
	 */
	boolean openMarketOnClose;
	static boolean closeRequested;
	boolean animStarted;
	
	/**
	 * Static so a new instance can force the message to be wrapped and measured again on its first
	 * frame.
	 */
	static boolean layoutDone = false;
	float touchX,touchY;
	/**
	 * Starts as the box height passed to the constructor and grows by one line pitch for each
	 * extra wrapped line.
	 */
	float dialogOffset;
	/**
	 * True while the box is sliding out after a click; it stops animTime from being clamped at the
	 * fully shown value.
	 */
	static boolean transitioning;
	
	/**
	 * Animation clock in units of 350 ms of frame time; 0 is off-screen below, 2 is fully shown,
	 * and larger values move the box upward.
	 */
	float animTime;
	public Paint backgroundPaint; // Paint for dialog background

	public Paint fillPaint;
	public Paint borderPaint;  // Paint for dialog
	public Paint thinBorderPaint;  // Paint for dialog

	Context context;
	public UpdateDialog(Context context, float yPos)
	{
		layoutDone = false;
		fillPaint = new Paint();
		this.dialogOffset = yPos;
		this.context = context;
		GraphicsUtil.preloadImage(R.drawable.exitbg, 320f, dialogOffset, false);

		
		updateButton = new SpriteButton(context, R.drawable.btn_update, 0);
		// Centres the box vertically in the 480 high layout and puts the button 42 units above its
		// bottom edge; drawDialog and drawHeader later replace these bounds.
		updateButton.setBounds(128, (int)((480f-dialogOffset)/2f + dialogOffset - 42 ), 64, 32);
		updateButton.setAnimationEnabled(true);
		updateButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		
		closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
		closeButton.setAnimationEnabled(true);
		closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);

		bodyText = new TextRenderer(context, "Aclonica.ttf",13f,Color.rgb(255,255,255),0f,Color.WHITE,1);
		bodyText.setStrokeEnabled(false);

		headerText = new TextRenderer(context, "Nunito-Bold.ttf",15f,Color.WHITE,1f,Color.BLACK,1);

		headerMessage= Config.updateButtonText;
		
		// Both listeners only set flags and play a sound; the actual close happens in drawDialog
		// once the slide-out ends.
		closeButton.setClickListener(new SpriteButton.ClickListener() {

			@Override
			public void onClick(SpriteButton b) {
				closeRequested = true;
				openMarketOnClose=false;
				dialogShown = false;
				transitioning = true;
				SoundPlayer.play(R.raw.window_in,1);

			}
		});
		updateButton.setClickListener(new SpriteButton.ClickListener() {

			@Override
			public void onClick(SpriteButton b) {
				dialogShown = false;
				transitioning = true;
				openMarketOnClose=true;	
				closeRequested = false;
				SoundPlayer.play(R.raw.window_in,1);

				
				
			}
			
		});
		
		openMarketOnClose= false;
		closeRequested = false;
		animStarted = false;
		dialogShown = false;
		backgroundPaint =  new Paint();

		borderPaint =  new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(GraphicsUtil.scaleX(5f));

		borderPaint.setAntiAlias( true );
		borderPaint.setColor(Color.rgb(255,242,0));
		thinBorderPaint =  new Paint();
		thinBorderPaint.setStyle(Paint.Style.STROKE);
		thinBorderPaint.setStrokeWidth(GraphicsUtil.scaleX(1f));

		thinBorderPaint.setAntiAlias( true );
		thinBorderPaint.setColor(Color.rgb(255,242,0));
		
		backgroundPaint.setColor(Color.rgb(52, 55, 105));
		backgroundPaint.setAlpha( 255 );
		// Starts the network check from the constructor, so the result arrives some time after
		// construction.
		checkForUpdate(context);
		
		touchX = touchY = 0;
	}

	/**
	 * Clears the flag and reads the installed version code first; if the package is not found, the
	 * version stays 0 and any positive remote version counts as newer.
	 */
	public void checkForUpdate(Context context)
	{
		updateAlertShown = false;
		currentVersion=0;
		prefs = context.getSharedPreferences("updatePref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit(); 
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersion = pinfo.versionCode; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); 
		}

		// The request runs on its own thread, and any exception, including a body that does not
		// parse as an integer, ends the check silently.
		new Thread(new Runnable(){
			public void run() { 
				HttpClient httpclient = new DefaultHttpClient();
				try      
				{
					// Prepare a request object; the "updateUrl" setting points it elsewhere
					HttpGet httpget = 
							new HttpGet(prefs.getString("updateUrl", "https://updates.example/apps/android/an_gamever.php?src=wordsearchelite")); 
					 
					
					// Execute the request
					HttpResponse response;
					String strip=null; 
					

						response = httpclient.execute(httpget);
						if(response==null)
							return;

						// Get hold of the response entity
						HttpEntity entity = response.getEntity();

						
							strip = EntityUtils.toString(entity);
							
							if(strip.isEmpty()||strip == null)
								return;
							
							int version = Integer.parseInt(strip);
							
							// Example: installed 12 and remote 13 with the last alert older than
							// the interval and a count of 2 sets the flag, stores the current time
							// and raises the count to 3; once the version is no longer older, the
							// count is reset to 0.
							if(currentVersion < version)
							{
								long currentTime = System.currentTimeMillis();
								long updateTime =  prefs.getLong("updateTimeInterval", 0);
						
								long timediff = currentTime - updateTime;
								

							
								// at most 5 alerts, two days apart
								if(timediff >= 172800000L  
										&& prefs.getInt("updateAlertCount", 0) < 5)
								{
									updateAlertShown = true;
									prefsEditor.putLong("updateTimeInterval", System.currentTimeMillis());
									prefsEditor.putInt("updateAlertCount",prefs.getInt("updateAlertCount", 0)+1).commit();
								}
								
							}
							else 
							if(prefs.getInt("updateAlertCount", 0) > 0)
								prefsEditor.putInt("updateAlertCount", 0).commit();

				}
				catch( Exception e )
				{
				}
				finally
				{
					// Closes the client's connections whether the request succeeded, failed or
					// returned early.
					httpclient.getConnectionManager().shutdown();
				}
			}}).start();
	}
	
	/**
	 * Greedy word wrap in virtual units: each word plus a space is added to a running width, and
	 * when that passes the limit the current line is closed. Example with limit 160 and words
	 * measuring 70, 60 and 50: the total hits 180 on the third word, so the lines are the first
	 * two words, then the third.
	 */
	private List<String> wrapText(String line, float width,TextRenderer renderer)
	{
		String[] t = line.split(" ");
		
		List<String> wrappedLn = new ArrayList<String>();
		String temp = "";
		float currLineLength = 0f;
		for ( int n =0; n < t.length; n++)
		{
			currLineLength = currLineLength + GraphicsUtil.toVirtualX(renderer.getTextWidth(t[n]+" "));
			
			if(currLineLength > width)
			{
				wrappedLn.add(temp.trim());
				temp = "";
				// The word that overflowed starts the new line, so the running width restarts at
				// its width alone.
				currLineLength = GraphicsUtil.toVirtualX(renderer.getTextWidth(t[n]+" "));
			}
			temp = temp + t[n]+" ";
		}
		wrappedLn.add(temp.trim());
		
		return wrappedLn;
	}
	

	public static boolean isUpdateAlertShown()
	{
		return updateAlertShown;
	}

	/**
	 * Draws a rounded box in layout units converted to screen pixels, always filled with
	 * backgroundPaint.
	 */
	public synchronized void drawBackgroundBox(Canvas c, float boxX,float boxY, float boxW, float boxH, float roundedX, float roundedY, int brdClr, int alpha) {

		 c.drawRoundRect(
				 new RectF(GraphicsUtil.scaleX(boxX), GraphicsUtil.scaleY(boxY),GraphicsUtil.scaleX(boxX+boxW) ,GraphicsUtil.scaleY(boxY+boxH) ),
				 GraphicsUtil.scaleX(roundedX),GraphicsUtil.scaleY(roundedY), backgroundPaint);
				}

	/**
	 * Same geometry as drawBackgroundBox but drawn with the given paint, used here for the stroked
	 * borders.
	 */
	public synchronized void drawPaintedBox(Canvas c, float boxX,float boxY, float boxW, float boxH, float roundedX, float roundedY, int brdClr, float t, int alpha, Paint border) {

		 c.drawRoundRect(
				 new RectF(GraphicsUtil.scaleX(boxX), GraphicsUtil.scaleY(boxY),GraphicsUtil.scaleX(boxX+boxW) ,GraphicsUtil.scaleY(boxY+boxH) ),
				 GraphicsUtil.scaleX(roundedX),GraphicsUtil.scaleY(roundedY), border);
				}

	/**
	 * Always returns true, so the event counts as consumed even while the dialog is not shown.
	 */
	public boolean handleTouch(MotionEvent e) {

		if(!dialogShown)
			return true;
		
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			
			touchDown = true;
			touchX = GraphicsUtil.toVirtualX(e.getX());
			touchY = GraphicsUtil.toVirtualY(e.getY());

			
			// The buttons receive raw screen pixels, while touchX and touchY are kept in layout
			// units for drawHighlightBox.
			updateButton.onTouch((int)e.getX(),(int) e.getY(), 6);
			closeButton.onTouch((int)e.getX(),(int) e.getY(), 6);

		}
		
		
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			touchDown = false;

			touchX = touchY = 0;

			updateButton.onTouch((int)e.getX(),(int) e.getY(), 5);
			closeButton.onTouch((int)e.getX(),(int) e.getY(), 5);

			
		}
		return true; 
	}

	/**
	 * Fills the box with brdClr and, while a press lies inside it in layout units, adds a lighting
	 * filter so the pressed button looks different.
	 */
	public synchronized void drawHighlightBox(Canvas c, float boxX,float boxY, float boxW, float boxH, float roundedX, float roundedY, int brdClr, int alpha) {

			
		fillPaint.setColor(brdClr);
		fillPaint.setAlpha( alpha );
		
		if(touchDown)
			if(touchX > boxX  &&
			   touchX < boxX+boxW  &&
			   touchY > boxY &&
			   touchY < boxY +boxH)
				   fillPaint.setColorFilter(new LightingColorFilter(brdClr, brdClr));
				
		 c.drawRoundRect(
				 new RectF(GraphicsUtil.scaleX(boxX), GraphicsUtil.scaleY(boxY),GraphicsUtil.scaleX(boxX+boxW) ,GraphicsUtil.scaleY(boxY+boxH) ),
				 GraphicsUtil.scaleX(roundedX),GraphicsUtil.scaleY(roundedY), fillPaint);
		 
		 // Clears the colour, alpha and filter so the highlight does not carry into the next call.
		 fillPaint.reset();
				}
	
	public void drawHeader(Canvas c)
	{

		headerMessage= Config.updateButtonText;
		// The button is the text width plus 50 units of padding. Example: text 100 wide gives a
		// 150 wide button at x (320-150)/2 = 85.
		float txtlength = 50f+GraphicsUtil.toVirtualX(headerText.getTextWidth(headerMessage));
		float fontHeight = GraphicsUtil.toVirtualY(headerText.getTextHeight("A"))/2f;

		int headerY = (int)((480f-dialogOffset)/2f + dialogOffset - 42 );
		closeButton.setBounds(281,(int)((480f-dialogOffset)/2f - 14 ), 32, 32);
		// The bounds are reset each frame so the touch area follows the drawn box when the header
		// text changes.
		updateButton.setBounds((int)((320f-txtlength)/2f),headerY, (int)txtlength, 32);

		drawPaintedBox(c, (320f-txtlength)/2f, headerY, txtlength, 32f, 4f, 4f, Color.WHITE, 1f, 255, thinBorderPaint);
		drawHighlightBox(c, (320f-txtlength)/2f, headerY, txtlength, 32f, 4f, 4f, Color.rgb(132,20,191), 255);

		// The y adds 16, half the 32 high box, plus half the font height to place the text in the
		// box's middle.
		headerText.draw(c, headerMessage, 320f/2f, headerY+16+fontHeight);
		
	}
	
	public void drawDialog(Canvas c) {

		   if(!layoutDone) {
			   lineCount= 0;  
			   // First-frame layout: wraps the message to 160 units and grows the box. Example: 3
			   // lines with a text height of 14 add 2 × (8 + 14) = 44 units.
			   wrappedLines = wrapText(Config.updateMessage, 320f/2f, bodyText);
			   
			   lineCount = wrappedLines.size();

			
				SoundPlayer.play(R.raw.window_in,1);
				
				layoutDone = true;
				
				lineSpacing = 8;

				if(lineCount > 1)
				this.dialogOffset = this.dialogOffset + ((lineCount-1)*(lineSpacing + GraphicsUtil.toVirtualY(bodyText.getTextHeight("A"))));

				this.updateButton.setBounds(128, (int)((480f-dialogOffset)/2f + dialogOffset - 46 ), 64, 32);
				this.closeButton.setBounds(281,(int)((480f-dialogOffset)/2f - 32 ), 32, 32);

		   }
		   
		   if(!animStarted)
		   {
			   animTime = 0;
			   transitioning = false;
			   animStarted = true;
		   }
		c.drawColor(Color.argb(120, 0, 0, 0));

		
		   // At animTime 0 the offset is 480, below the screen; at 2 it is exactly 0; past 2 it
		   // turns negative, moving the box upward.
		   float cury = easeOutBack(animTime,  480,  0,  2);
		
		 
		animTime = animTime + FrameTimer.getFrameTime()/350f;

		// The border is drawn before the fill, so the fill covers the inner half of the stroke and
		// only the outer half shows.
		drawPaintedBox(c, 15f, ((480f-dialogOffset)/2f)+cury, 320-30f, dialogOffset, 5f, 5f, Color.rgb(255,242,0), 4f, 255, borderPaint);
		
		drawBackgroundBox(c, 15f, ((480f-dialogOffset)/2f)+cury, 320-30f, dialogOffset, 5f, 5f, Color.rgb(52, 55, 105), 255);
		
		// The header and close button appear only once the slide-in is complete, and animTime is
		// clamped so the box stays put until a click.
		if(animTime >= 2&&!transitioning)
		{
			
			dialogShown=true;
			animTime = 2f;
			
			closeButton.draw(c);
			drawHeader(c);
		}
		
		// Once the box has moved up by twice its height, the dialog state is reset so the next
		// drawDialog call starts a fresh slide-in.
		if(cury <= -(2*dialogOffset))
		{
			transitioning = false;
			animTime = 0;
			dialogShown=false;
			animStarted = false;
			if(openMarketOnClose)
			{
				openMarketOnClose=false;
				// Opens the store listing for this package; if no app can handle the link, the
				// error is printed and the dialog still closes.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
			            .parse("market://details?id="+context.getPackageName()));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				updateAlertShown=false;

			}	
			
			if(closeRequested)
			{
				 closeRequested = false;
				 updateAlertShown=false;
			}
			
			
		}	
		// Body lines follow the box's animated offset, one line pitch apart, starting 30 units
		// below its top.
		for(int n=0; n<lineCount;n++)		
		{
			lineOffset = n*(lineSpacing + GraphicsUtil.toVirtualY(bodyText.getTextHeight("A")));
			bodyText.draw(c, wrappedLines.get(n),
				(320f/2f), ((480f-dialogOffset)/2f)+30f + cury + lineOffset);
		}
		
		   
	   }
	
	/**
	 * Ease-out-back curve from from to to over duration. Example with from 480, to 0 and duration
	 * 2: at t 0 the inner term is -1 and the result is 480; at t 2 it is 0 and the result is 0.
	 */
	public float easeOutBack(float t, float from, float to, float duration)
	{
		return (to-from)*((t=t/duration-1)*t*(2.50158f*t + 1.50158f) + 1) + from;

	}
}

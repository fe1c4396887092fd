/*
 * Runs a two-stage in-game rating prompt: a five-star panel and, once a rating above three exists,
 * the ThanksAlert panel that links to the Play Store. shouldShowRate decides from persisted
 * counters when the prompt is due. Touches enter through onTouchEvent, and each call to draw
 * animates the active panel and acts on flags set by click listeners, a Timer thread and
 * handleDismiss. The static flags and preference keys are the state shared by these callers and
 * with ThanksAlert. A panel only changes or closes after its slide-out animation has finished.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.ralrozo.an.analytics.Analytics;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

public class RateAlert {
	/**
	 * Lines of Config.starMessage wrapped to the panel width, rebuilt on each showing while
	 * titleLayoutDone is false.
	 */
	List<String> starLines = new ArrayList<String>();
	Context context;
	TextRenderer titleFont;
	TextRenderer smallFont;
	TextRenderer textFont;
	Paint fillPaint, strokePaint;
	ThanksAlert thanksAlert;

	private int lineSpacing = 0;
	private float baseCenterY = 0.0f;
	private float lineOffset = 0.0f;
	/**
	 * Used as the panel's height in virtual units. The panel's top is (480 - panelCenter) / 2, so
	 * the panel sits centred on the 480-unit height. It grows with the message's line count and is
	 * restored from baseCenterY after each close.
	 */
	private float panelCenter;
	private int starTextLineCount = 0;
	/**
	 * 0 while no star is chosen, otherwise 1 to 5. It is set by a star's click listener and read
	 * by the Timer task and by drawStarPanel.
	 */
	private int selectedStars = 0;
	private boolean pendingStarSubmit = false;
	/**
	 * slideOffset is the panel's vertical shift from the ease curve, and starAnimTime is the
	 * curve's time, held at 2.0 while the panel is open.
	 */
	private float slideOffset;
	private float starAnimTime;
	private boolean starAnimStarted;
	private boolean initialized;

	/**
	 * shownCount and lastShownTime mirror the preferences "rate_it_count" and
	 * "rate_it_last_time_shown".
	 */
	private static int shownCount = 0;
	private static long lastShownTime = 0L;
	/**
	 * These flags are written by click listeners, the star Timer's thread and handleDismiss, and
	 * read by drawStarPanel. starCloseRequested starts the slide-out, and closeConfirmed or
	 * starTapped chooses what happens after it.
	 */
	private static boolean starTouchEnabled = false;
	private static boolean closeConfirmed = false;
	private static boolean titleLayoutDone = false;
	private static boolean starCloseRequested = false;
	private static boolean starTapped = false;
	public static boolean showRateAlert = false;
	private static boolean forceShow = false;

	/**
	 * Choose which panel draw and onTouchEvent serve. After the constructor at most one is true,
	 * and both are false once the player has rated and also opened the store.
	 */
	public static boolean starAlertActive;
	public static boolean thanksAlertActive;
	static boolean rateClicked;      // user gave more than three stars
	static boolean playStoreClicked; // user clicked Play Store link
	static boolean rateClickedPrev;  // rateClicked as loaded in the constructor

	private SpriteButton closeButton;
	private SpriteButton[] starButtons;

	/**
	 * Loads the persisted rating state, builds fonts, paints and the ThanksAlert (given a height
	 * 25 units larger), then picks the starting panel. The shared static layout and close flags
	 * are reset here so a new instance starts its first showing fresh.
	 */
	public RateAlert(Context context, float panelCenter) {
		this.context = context;
		this.panelCenter = panelCenter;
		this.baseCenterY = panelCenter;
		this.initialized = false;
		titleLayoutDone = false;
		this.starTextLineCount = 0;
		closeConfirmed = false;
		showRateAlert = false;

		rateClicked = AppSettings.preferences.getBoolean(
				"rate_it_clicked", false, false);
		shownCount = AppSettings.preferences.getInt(
				"rate_it_count", 0, false);
		lastShownTime = AppSettings.preferences.getLong(
				"rate_it_last_time_shown", 0L, false);

		starLines = new ArrayList<String>();

		thanksAlert = new ThanksAlert(context, this.panelCenter + 25.0f);
		starAlertActive = true;
		thanksAlertActive = false;

		playStoreClicked = AppSettings.preferences.getBoolean(
				"rate_it_playstore_clicked", false, false);
		rateClickedPrev = rateClicked;

		titleFont = new TextRenderer(context, "Aclonica.ttf", 13f, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		smallFont = new TextRenderer(context, "Aclonica.ttf", 11f, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		textFont = new TextRenderer(context, "Aclonica.ttf", 13f, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		fillPaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX(2));
		strokePaint.setAntiAlias(true);

		// Rated before: skip the stars, and show thanks only if the store link was never opened.
		// With both flags false, draw and touch do nothing.
		if (rateClicked) {
			starAlertActive = false;
			if (playStoreClicked) {
				thanksAlertActive = false;
			} else {
				thanksAlertActive = true;
			}
		} else {
			starAlertActive = true;
			thanksAlertActive = false;
		}

		System.out.println("outsbool bthanksalert = " + thanksAlertActive
				+ "--bstarAlert = " + starAlertActive + "--starrateclicked = "
				+ rateClicked + "--ThanksrateClick = " + playStoreClicked);
		initStars();
	}

	/**
	 * Returns true and sets showRateAlert when the prompt is due. It never returns true after both
	 * a rating above three and a store visit. Otherwise it allows at most 14 automatic showings
	 * (counts 0 to 13), each spaced by an interval that depends on how many came before.
	 */
	public static boolean shouldShowRate() {
		if (rateClicked && playStoreClicked) {
			return false;
		} else if (forceShow) {
			forceShow = false;
			AppSettings.preferences.setLong("rate_it_last_time_shown", System.currentTimeMillis(), true);
			showRateAlert = true;
			return true;
		}

		if (shownCount > 13) {
			return false;
		} else {
			int intervalDays;
			// Days to wait, by counts already shown: 0 to 3 give 2, 4 to 6 give 7, 7 to 9 give 3,
			// 10 to 13 give 14.
			switch (shownCount) {
				case 0:
				case 1:
				case 2:
				case 3:
					intervalDays = 2;
					break;
				case 7:
				case 8:
				case 9:
					intervalDays = 3;
					break;
				case 4:
				case 5:
				case 6:
					intervalDays = 7;
					break;
				default:
					intervalDays = 14;
					break;
			}

			lastShownTime = AppSettings.preferences.getLong("rate_it_last_time_shown", 0L, false);
			// With no saved time the clock starts now, so the first prompt comes one full interval
			// after the first check rather than at once.
			if (lastShownTime == 0L) {
				lastShownTime = System.currentTimeMillis();
				AppSettings.preferences.setLong("rate_it_last_time_shown", lastShownTime, true);
			}

			long timeSinceLastShown = System.currentTimeMillis() - lastShownTime;
			// Example: shownCount 5 gives 7 days, so 7 * 86400000 = 604800000 ms must have passed.
			long intervalMs = 86400000L * intervalDays;

			if (timeSinceLastShown >= intervalMs) {
				// Count and time are saved together with one commit, so the next check uses the
				// next interval.
				shownCount++;
				AppSettings.preferences.setLong("rate_it_last_time_shown", System.currentTimeMillis(), false);
				AppSettings.preferences.setInt("rate_it_count", shownCount, false);
				AppSettings.preferences.commitEditor();
				showRateAlert = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Builds the close button and five star buttons, wires their listeners, and has ThanksAlert
	 * rebuild its buttons. Positions set here are replaced every frame by drawStarPanel.
	 */
	public void initStars() {
		closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
		closeButton.setEnabled(true);
		closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		closeButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
            public void onClick(SpriteButton button) {
				// Stop touches and start the slide-out. closeConfirmed makes the finished
				// slide-out just hide the prompt.
				starTouchEnabled = false;
				starCloseRequested = true;
				RateAlert.closeConfirmed = true;
			}
		});

		starButtons = new SpriteButton[5];
		for (int i = 0; i < 5; i++) {
			starButtons[i] = new SpriteButton(context, R.drawable.star_gray, 0);
			// These bounds are overwritten by the loop below. Stars sit 30 units apart from x 90,
			// so star 5 is at x 210.
			starButtons[i].setBounds(i * 30 + 90, 320, 20, 20);
			starButtons[i].setEnabled(true);
		}

		for (int i = 0; i < 5; i++) {
			final int starIndex = i;
			starButtons[i].setClickListener(new SpriteButton.ClickListener() {
				@Override
                public void onClick(SpriteButton button) {
					// Touch is disabled at once, and the draw keeps it off while a rating is
					// chosen, so a second tap cannot change the rating. The close request comes
					// 1000 ms later from the Timer's own thread, which then ends, and the filled
					// stars are drawn during that second.
					starTouchEnabled = false;
					selectedStars = starIndex + 1;
					Timer timer = new Timer();
					TimerTask tempTask = new TimerTask() {
						@Override
						public void run() {
							starCloseRequested = true;
							RateAlert.starTapped = true;
							Analytics.logEvent(context, "RATE_STATUS", selectedStars + " STARS", "", 1L);
							timer.cancel();
						}
					};
					timer.schedule(tempTask, 1000L);
				}
			});
		}

		for (int i = 0; i < 5; i++) {
			// Stars sit 40 units above the panel's bottom edge, (panelCenter + 480) / 2.
			starButtons[i].setBounds(i * 30 + 90, (int) ((panelCenter + 480) / 2 - 40), 20, 20);
			starButtons[i].setEnabled(true);
		}

		thanksAlert.initButtons();
		System.out.println("outsbool bshowrateitalert = " + showRateAlert);
	}

	/**
	 * Greedy word wrap: each word is measured with its trailing space and converted to virtual
	 * units. When adding a word passes maxWidth, the current line is flushed and the running width
	 * restarts at that word's width. Empty text yields one empty line, and a first word wider than
	 * maxWidth is preceded by an empty line.
	 */
	private List<String> wrapText(String text, float maxWidth, TextRenderer renderer) {
		String[] words = text.split(" ");
		List<String> lines = new ArrayList<String>();
		String line = "";
		float totalWidth = 0.0f;

		for (int i = 0; i < words.length; i++) {
			float wordWidth = GraphicsUtil.toVirtualX(renderer.getTextWidth(words[i] + " "));
			totalWidth = totalWidth + wordWidth;

			if (totalWidth > maxWidth) {
				lines.add(line.trim());
				line = "";
				totalWidth = wordWidth;
			}
			line = line + words[i] + " ";
		}

		lines.add(line.trim());
		return lines;
	}

	/**
	 * Sends the touch to whichever panel is active and always returns true, consuming the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (starAlertActive) {
			onStarTouch(event);
		} else if (thanksAlertActive) {
			thanksAlert.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Ignored until the star panel has finished sliding in with no rating chosen. Down and up
	 * events are passed to every button with the codes 6 and 5.
	 */
	public boolean onStarTouch(MotionEvent event) {
		if (!starTouchEnabled) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			closeButton.onTouch((int) event.getX(), (int) event.getY(), 6);
			for (int i = 0; i < 5; i++) {
				starButtons[i].onTouch((int) event.getX(), (int) event.getY(), 6);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			closeButton.onTouch((int) event.getX(), (int) event.getY(), 5);
			for (int i = 0; i < 5; i++) {
				starButtons[i].onTouch((int) event.getX(), (int) event.getY(), 5);
			}
		}
		return true;
	}

	/**
	 * Closes whichever panel is showing as if its close button were tapped, for callers with no
	 * touch point. The actual close happens when the draw finishes the slide-out.
	 */
	public static void handleDismiss() {
		if (thanksAlertActive) {
			ThanksAlert.touchEnabled = false;
			ThanksAlert.dismissRequested = true;
			ThanksAlert.exitRequested = true;
		} else if (starAlertActive) {
			starTouchEnabled = false;
			starCloseRequested = true;
			closeConfirmed = true;
		}
	}

	/**
	 * Both checks run in one frame. A rating above three switches the panels during drawStarPanel,
	 * so the thanks panel starts on the next frame.
	 */
	public void draw(Canvas canvas){
		System.out.println("Alert Thanks "+thanksAlertActive+" Star "+starAlertActive);
		if (thanksAlertActive) {
			thanksAlert.drawPanel(canvas);
		}
		if (starAlertActive) {
			drawStarPanel(canvas);
		}

	}

	/**
	 * Draws one frame of the star panel and advances its animation. Closing, and the choice that
	 * follows a rating, happen here once the panel has slid far enough up.
	 */
	public void drawStarPanel(Canvas canvas) {
		if (!titleLayoutDone) {
			starLines.clear();
			starTextLineCount = 0;
			starLines = wrapText(Config.starMessage, 266.0f, textFont);
			starTextLineCount = starLines.size();
			titleLayoutDone = true;
			// The panel grows by one text height per extra line. lineSpacing is still 0 on the
			// first layout and 6 on later ones, because it is assigned after this step.
			if (starTextLineCount > 1) {
				panelCenter = panelCenter + (starTextLineCount - 1) * GraphicsUtil.toVirtualY(textFont.getTextHeight("A")) + lineSpacing;
			}
			lineSpacing = 6;
		}

		closeButton.setBounds(286, (int) ((480 - panelCenter) / 2 - 32), 32, 32);

		// Starting a showing clears a stale close request, so the panel slides in instead of
		// straight out.
		if (!starAnimStarted) {
			starAnimTime = 0.0f;
			starCloseRequested = false;
			starAnimStarted = true;
		}

		// The offset runs from 680 (below the screen) at time 0 to about -27 at time 2.0, where it
		// is held while open. After a close request, time keeps rising, reaching 0 at 2.5 and -320
		// near 3.57, which ends the showing.
		slideOffset = easeOutBack(starAnimTime, 680.0f, 0.0f, 2.5f);
		// Each 350 units of frame time advance the curve's time by 1.
		starAnimTime += FrameTimer.getFrameTime() / 350.0f;

		// The border is drawn first and the fill over it; both use x 10 and width 300.
		drawRoundRectStroked(canvas, 10.0f, (480.0f - panelCenter) / 2.0f + slideOffset, 300.0f, panelCenter, 5.0f, 5.0f, Color.rgb(255, 242, 0), 4.0f, 255);
		drawRoundRectFilled(canvas, 10.0f, (480.0f - panelCenter) / 2.0f + slideOffset, 300.0f, panelCenter, 5, 5, Color.rgb(52, 55, 105), 255);

		for (int i = 0; i < 5; i++) {
			starButtons[i].setBounds(i * 30 + 90, (int) ((panelCenter + 480) / 2 - 40+slideOffset), 20, 20);
			starButtons[i].draw(canvas);
		}

		// Holding time at 2.0 freezes the panel. Touch is enabled only while no rating is chosen,
		// and the close button appears only in this settled state.
		if (starAnimTime >= 2.0f && !starCloseRequested) {
			starTouchEnabled = selectedStars == 0;
			starAnimTime = 2.0f;
			closeButton.draw(canvas);
		}

		// Past -320 the panel is off the top. The close reason is acted on once, then the per-show
		// state is reset so the next showing lays out and slides in again.
		if (slideOffset <= -320.0f) {
			if (closeConfirmed) {
				closeConfirmed = false;
				RateAlert.showRateAlert = false;
			} else if (starTapped) {
				starTapped = false;
				// Four or five stars save the rating and hand over to the thanks panel, leaving
				// showRateAlert true so it shows. One to three stars close the prompt and open
				// SendEmailActivity with the count as a string, such as "3".
				if (selectedStars > 3) {
					rateClicked = true;
					AppSettings.preferences.setBoolean("rate_it_clicked", rateClicked, true);
					starAlertActive = false;
					thanksAlertActive = true;
				} else {
					RateAlert.showRateAlert = false;
					Intent intent = new Intent(context, SendEmailActivity.class);
					intent.putExtra("stars", "" + selectedStars);
					context.startActivity(intent);
				}
			}

			// This reset comes after the branch above, which still needs selectedStars.
			pendingStarSubmit = false;
			selectedStars = 0;
			panelCenter = baseCenterY;
			titleLayoutDone = false;
			starCloseRequested = false;
			starAnimTime = 0.0f;
			starTouchEnabled = false;
			starAnimStarted = false;
		}

		// Filled stars cover the gray ones. Star i is drawn at x i * 30 + 60, the same x as button
		// i - 1, so 3 stars fill x 90, 120 and 150.
		if (selectedStars != 0) {
			for (int i = 1; i <= selectedStars; i++) {
				GraphicsUtil.drawImage(canvas, R.drawable.level_star, i * 30 + 60, (int) ((panelCenter + 480) / 2 - 40+slideOffset), 20, 20, false);
			}
		}

		// Message lines start 40 units below the panel top, spaced one text height plus
		// lineSpacing apart.
		for (int i = 0; i < starTextLineCount; i++) {
			lineOffset = i * (lineSpacing + GraphicsUtil.toVirtualY(textFont.getTextHeight("A")));
			textFont.draw(canvas, starLines.get(i), 160, (480 - panelCenter) / 2 + 40 + slideOffset + lineOffset);
		}
	}

	/**
	 * Scales virtual coordinates to the screen with GraphicsUtil and fills a rounded rectangle. It
	 * is synchronized on this instance because fillPaint is shared between calls.
	 */
	public synchronized void drawRoundRectFilled(Canvas canvas, float x, float y, float width, float height, float rx, float ry, int color, int alpha) {
		fillPaint.setColor(color);
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), fillPaint);
	}

	/**
	 * Like the filled version but uses strokePaint, whose width is scaled on the Y axis.
	 */
	public synchronized void drawRoundRectStroked(Canvas canvas, float x, float y, float width, float height, float rx, float ry, int color, float strokeWidth, int alpha) {
		strokePaint.setColor(color);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleY(strokeWidth));
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry), strokePaint);
	}

	/**
	 * Ease with overshoot: t is rescaled to run from -1 to 0 over duration, giving start at t = 0
	 * and end at t = duration. The value passes beyond end shortly before that and keeps moving
	 * past end for larger t. Example: t 2.0, duration 2.5, start 680, end 0 gives about -27.
	 */
	public float easeOutBack(float t, float start, float end, float duration) {
		t = t / duration - 1.0f;
		return (end - start) * (t * t * (2.50158f * t + 1.50158f) + 1.0f) + start;
	}
}

/*
 * Draws the panel RateAlert shows once a rating above three exists: a title built from
 * Config.ratingWord, wrapped review text, and a button that opens the app's store page. RateAlert
 * calls drawPanel each frame and forwards touches to onTouchEvent. The panel slides in with the
 * same ease curve as the star panel, accepts touches only once settled, and acts on its static
 * flags only after sliding out. Those flags are set by its buttons and by RateAlert.handleDismiss.
 * The outcome is written back to RateAlert's static fields and to the "rate_it_playstore_clicked"
 * preference.
 */
package com.ralrozo.wordsearchelite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;

class ThanksAlert {
	List<String> reviewLines = new ArrayList<String>();
	List<String> thanksLines = new ArrayList<String>();
	Context context;
	TextRenderer lineText;
	TextRenderer highlightText;
	Paint fillPaint, strokePaint;
	TextRenderer labelText;
	String ratingText;

	private int lineSpacing = 0;
	private float baseY = 0.0f;
	private float lineOffset = 0.0f;
	/**
	 * Panel height in virtual units, as in RateAlert. It grows for wrapped text on each showing
	 * and is restored from baseY.
	 */
	private float panelOffset;
	private int thanksLineCount = 0;
	private boolean pending;
	private boolean completed = false;
	private int scrollCount = 0;
	private int resetCount = 0;
	private int pendingCount = 0;

	private float slideOffset;
	private float animationTime;
	private boolean introStarted;
	/**
	 * Static, so layout state is shared by every instance. The constructor and each slide-out
	 * clear it.
	 */
	private static boolean initialized = false;
	private static int frameCounter = 0;
	private static long startTimeMs = 0L;

	/**
	 * Set by the buttons or RateAlert.handleDismiss. dismissRequested starts the slide-out, and
	 * exitRequested or playStoreRequested picks the outcome.
	 */
	static boolean dismissRequested = false;
	static boolean playStoreRequested = false;
	static boolean exitRequested = false;
	static boolean touchEnabled = false;

	private SpriteButton closeButton;
	private SpriteButton rateButton;

	/**
	 * Preloads the store logo at 20 by 20 and builds the buttons; RateAlert.initStars builds them
	 * again later.
	 */
	public ThanksAlert(Context context, float panelOffset) {
		this.context = context;
		this.panelOffset = panelOffset;
		this.baseY = panelOffset;

		// Initialize state
		this.pending = false;
		initialized = false;
		this.thanksLineCount = 0;
		exitRequested = false;
		thanksLines = new ArrayList<String>();

		lineText = new TextRenderer(context, "Aclonica.ttf", 13f,
				Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		highlightText = new TextRenderer(context, "Aclonica.ttf", 13f,
				Color.rgb(255, 255, 0), 2, Color.BLACK, 1);
		fillPaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleX(2));
		strokePaint.setAntiAlias(true);

		GraphicsUtil.preloadImage(R.drawable.pslogo, 20, 20, false);
		labelText = new TextRenderer(context, "Nunito-Bold.ttf", 15f, Color.WHITE, 1, Color.BLACK, 1);
		ratingText = Config.ratingPrompt;
		initButtons();
	}

	/**
	 * Both listeners stop touches and start the slide-out. Closing sets exitRequested, while the
	 * rate button sets playStoreRequested. The bounds set here are replaced by drawPanel and
	 * drawRateButton.
	 */
	public void initButtons() {
		closeButton = new SpriteButton(context, R.drawable.btn_close, 0);
		closeButton.setEnabled(true);
		closeButton.setBounds(286, (int) ((480 - panelOffset) / 2 - 10), 32, 32);
		closeButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
            public void onClick(SpriteButton button) {
				touchEnabled = false;
				dismissRequested = true;
				exitRequested = true;
			}
		});

		rateButton = new SpriteButton(context, R.drawable.btn_blank, 0);
		rateButton.setEnabled(true);
		rateButton.setBounds(120, (int) ((panelOffset + 480) / 2 - 50), 80, 30);
		rateButton.setClickListener(new SpriteButton.ClickListener() {
			@Override
            public void onClick(SpriteButton button) {
				touchEnabled = false;
				dismissRequested = true;
				playStoreRequested = true;
			}
		});
	}

	/**
	 * The same greedy wrap as in RateAlert: a word that would push the virtual width past maxWidth
	 * starts a new line, and empty text gives one empty line.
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
	 * Ignored until drawPanel settles the panel. Touch is turned off again by either button or by
	 * the slide-out reset.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			closeButton.onTouch((int) event.getX(), (int) event.getY(), 6);
			rateButton.onTouch((int) event.getX(), (int) event.getY(), 6);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			closeButton.onTouch((int) event.getX(), (int) event.getY(), 5);
			rateButton.onTouch((int) event.getX(), (int) event.getY(), 5);
		}
		return true;
	}

	/**
	 * Sizes the button to its label plus 50 units and centres it on the 320-unit width, 75 units
	 * above the panel bottom. Example: a 150-unit label gives width 200 and x (320 - 200) / 2 =
	 * 60. Bounds are reset each frame so taps match what is drawn.
	 */
	public void drawRateButton(Canvas canvas) {
		ratingText = Config.ratingPrompt;

		float textHeight = GraphicsUtil.toVirtualY(labelText.getTextHeight("A"));
		float textWidth = GraphicsUtil.toVirtualX(labelText.getTextWidth(ratingText));
		float padding = 50.0f;
		textWidth += padding;

		float baseX = 320 - textWidth;
		baseX /= 2.0f;
		// This local baseY hides the field of the same name, which stays unchanged.
		float baseY = (int) (((panelOffset + 480) / 2) - 75);

		float textY = baseY + 16 + (textHeight / 2.0f);

		rateButton.setBounds((int) baseX, (int) ((panelOffset + 480) / 2 - 75), (int) textWidth, 32);

		int cornerRadiusX = 4;
		int cornerRadiusY = 4;
		int strokeWidth = 1;
		int alpha = 255;

		// Draw rounded rectangle border
		drawRoundRectStroked(canvas, baseX, baseY, textWidth, 32,
				cornerRadiusX, cornerRadiusY, Color.WHITE, strokeWidth, alpha);

		// Fill the button with color
		int fillColor = Color.rgb(132, 20, 191);
		// The fill is drawn after the border and covers its inner half.
		drawRoundRectFilled(canvas, baseX, baseY, textWidth, 32, cornerRadiusX, cornerRadiusY, fillColor, alpha);

		// Draw button text
		labelText.draw(canvas, ratingText, 170, textY);

		// Draw PlayStore logo inside the button
		float logoX = 170 - ((textWidth - padding) / 2) - 24;
		// The logo sits 6 units below the button top. Its x is 170 minus half the label width
		// minus 24, so a 150-unit label gives 170 - 75 - 24 = 71.
		float logoY = (panelOffset + 480) / 2 - 75 + 6;
		GraphicsUtil.drawImage(canvas, R.drawable.pslogo, logoX, logoY, 20, 20, false);
	}

	/**
	 * Draws one frame of the thanks panel, lays it out once per showing, and on slide-out acts on
	 * the chosen button.
	 */
	public void drawPanel(Canvas canvas) {
		if (!initialized) {
			thanksLines.clear();
			reviewLines.clear();
			thanksLineCount = 0;

			System.out.println("outsbool bInitStarState = " + RateAlert.rateClickedPrev);
			reviewLines = wrapText(Config.reviewMessage, 260, lineText);

			// The extra thanks text is wrapped and drawn only when ratingWord is "Like", ignoring
			// case.
			if (Config.ratingWord.equalsIgnoreCase("Like")) {
				thanksLines = wrapText("We appreciate your Reviews and Ratings. It will help us in improving this game", 260, lineText);
			}

			thanksLineCount = thanksLines.size();
			initialized = true;
			lineSpacing = 6;

			// Each extra review line adds a text height plus 6. Thanks text of two or more lines
			// adds its full line count. Example: height 15, three review lines and two thanks
			// lines add 42 and 42.
			if (reviewLines.size() > 1) {
				panelOffset += (reviewLines.size() - 1) * (GraphicsUtil.toVirtualY(lineText.getTextHeight("A")) + lineSpacing);
			}
			if (thanksLineCount > 1) {
				panelOffset += thanksLineCount * (GraphicsUtil.toVirtualY(lineText.getTextHeight("A")) + lineSpacing);
			}

			// Replaced by drawRateButton each frame once the panel is settled.
			rateButton.setBounds(120, (int) ((panelOffset + 480) / 2 - 80), 80, 30);
		}

		closeButton.setBounds(286, (int) ((480 - panelOffset) / 2 - 32), 32, 32);

		// Starting a showing clears a stale dismiss request, so the panel slides in first.
		if (!introStarted) {
			animationTime = 0.0f;
			dismissRequested = false;
			introStarted = true;
		}

		// The same curve as the star panel: from 680 below the screen to about -27 at time 2.0,
		// held while open, and gone past -320 after a close.
		slideOffset = easeOutBack(animationTime, 680.0f, 0.0f, 2.5f);
		animationTime += FrameTimer.getFrameTime() / 350f;

		drawRoundRectStroked(canvas, 10.0f, (480.0f - panelOffset) / 2.0f + slideOffset, 300.0f, panelOffset, 5.0f, 5.0f, Color.rgb(255, 242, 0), 4.0f, 255);
		drawRoundRectFilled(canvas, 10, (480.0f - panelOffset) / 2.0f + slideOffset, 300.0f, panelOffset, 5, 5, Color.rgb(52, 55, 105), 255);

		// Only the settled panel takes touches and draws its buttons.
		if (animationTime >= 2.0f && !dismissRequested) {
			touchEnabled = true;
			animationTime = 2.0f;
			closeButton.draw(canvas);
			drawRateButton(canvas);
		}

		// exitRequested leaves thanksAlertActive true, so the next showing opens this panel again.
		// The store choice opens the market page, logs instead of failing when no app handles it,
		// and records the visit, so shouldShowRate returns false from then on while rateClicked is
		// set.
		if (slideOffset <= -320.0f) {
			Intent intent;
			if (exitRequested) {
				RateAlert.showRateAlert = false;
				exitRequested = false;
				RateAlert.starAlertActive = false;
				RateAlert.thanksAlertActive = true;
			} else if (playStoreRequested) {
				playStoreRequested = false;
				intent = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + context.getPackageName()));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					System.out.println("no app opens " + intent);
				}
				AppSettings.preferences.setBoolean("rate_it_playstore_clicked", true, true);
				RateAlert.playStoreClicked = true;
			}

			// Whatever the outcome, the prompt is hidden and the layout and animation state are
			// reset for the next showing.
			RateAlert.showRateAlert = false;
			completed = false;
			pendingCount = 0;
			panelOffset = this.baseY;
			initialized = false;
			dismissRequested = false;
			animationTime = 0.0f;
			touchEnabled = false;
			introStarted = false;
		}

		// Review lines start 60 units below the panel top, thanks lines at 100, and the title at
		// 30.
		for (int i = 0; i < reviewLines.size(); i++) {
			lineOffset = i * (lineSpacing + GraphicsUtil.toVirtualY(lineText.getTextHeight("A")));
			lineText.draw(canvas, reviewLines.get(i), 160, (480 - panelOffset) / 2 + 60 + slideOffset + lineOffset);
		}

		if (Config.ratingWord.equalsIgnoreCase("Like")) {
			for (int i = 0; i < thanksLineCount; i++) {
				lineOffset = i * (lineSpacing + GraphicsUtil.toVirtualY(lineText.getTextHeight("A")));
				lineText.draw(canvas, thanksLines.get(i), 160, (480 - panelOffset) / 2 + 100 + slideOffset + lineOffset);
			}
		}

		highlightText.draw(canvas, Config.ratingWord + " Word Search Elite?", 160, (480 - panelOffset) / 2 + 30 + slideOffset);
	}

	/**
	 * Scales virtual coordinates with GraphicsUtil. It is synchronized on this instance, guarding
	 * the shared fillPaint.
	 */
	public synchronized void drawRoundRectFilled(Canvas canvas, float x, float y, float width, float height, float rx, float ry, int color, int alpha) {
		fillPaint.setColor(color);
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry),
				fillPaint);
	}

	/**
	 * Like the filled version but uses strokePaint, with the stroke width scaled on the Y axis.
	 */
	public synchronized void drawRoundRectStroked(Canvas canvas, float x, float y, float width, float height, float rx, float ry, int color, float strokeWidth, int alpha) {
		strokePaint.setColor(color);
		strokePaint.setStrokeWidth(GraphicsUtil.scaleY(strokeWidth));
		RectF rect = new RectF(GraphicsUtil.scaleX(x), GraphicsUtil.scaleY(y),
				GraphicsUtil.scaleX(x + width), GraphicsUtil.scaleY(y + height));
		canvas.drawRoundRect(rect, GraphicsUtil.scaleX(rx), GraphicsUtil.scaleY(ry),
				strokePaint);
	}

	/**
	 * The same overshooting ease as RateAlert.easeOutBack: start at t = 0 and end at t = duration.
	 */
	public float easeOutBack(float t, float start, float end, float duration) {
		t = t / duration - 1.0f;
		return (end - start) * (t * t * (2.50158f * t + 1.50158f) + 1.0f) + start;
	}
}

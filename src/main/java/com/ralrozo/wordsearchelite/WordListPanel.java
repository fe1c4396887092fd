/*
 * Draws a scrollable word list on a board that unfolds on screen, along with a note and a play
 * button, and turns touches into scrolling and word lookups. reset() sets the resting scroll
 * position, the scroll limits and the unfold state, and drawBoardAnimation then grows the board
 * until boardExpanded lets the list and button respond. On touch, a press records its point, a
 * move shifts scrollY and a release sets needsSnap, which drawWordList then uses to animate the
 * list back within minScrollY to baseY through the Scroller. Taps go to a TapDetector; while
 * CountdownTimer.frozen is set and the screen state is 3, a tap on a word opens its Wiktionary
 * page in a dialog. The press point fields are shared with fillRoundRect, which tints whatever
 * rectangle is under the finger.
 */
package com.ralrozo.wordsearchelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TapDetector;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.commonlibrary.ToastMessage;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.InputState;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.ui.SpriteButton;
import com.ralrozo.an.ui.FrameTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WordListPanel {

    /**
     * scrollY is the baseline of the first row in game units; baseY is its resting value and
     * minScrollY the lowest value a snap returns to.
     */
    Scroller scroller;
    float scrollY;
    float baseY;
    float minScrollY;
    float lastTouchY;

    public Paint outlinePaint;
    public Paint fillPaint;
    TextRenderer listFont;
    SpriteButton playButton;
    TextRenderer buttonFont;
    /**
     * Virtual coordinates of the current press, reset to zero on release; fillRoundRect uses them
     * to decide whether a rectangle is pressed.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * expandHeight runs from 1 up to 230 while the board unfolds; noteY moves toward the end point
     * given to drawNote.
     */
    float noteY;
    float expandHeight;
    float textY;

    TextRenderer meaningFont;
    TextRenderer noteFont;
    /**
     * Vertical spacing between list rows in game units, used both for drawing and for hit testing.
     */
    float rowHeight = 22;
    /**
     * Set on release and cleared on press; drawWordList clears it only once it has started a
     * snap-back scroll.
     */
    boolean needsSnap;
    boolean dragging;
    TapDetector gestureDetector;
    private boolean touching;
    boolean moved = false;
    List<String> noteLines = new ArrayList<String>();
    /**
     * Set when the lookup times out or its progress dialog is cancelled, so a page that finishes
     * later does not open the meaning dialog.
     */
    boolean fetchCancelled = false;
    String currentText;
    /**
     * animating lets drawBoardAnimation grow the board; boardExpanded and panelOpen turn true
     * together once it reaches full height.
     */
    boolean animating;
    boolean boardExpanded;
    boolean panelOpen;
    boolean highlighted;

    public WordListPanel(final Context activity) {
        super();
        textY = 100;
        this.scroller = new Scroller(activity);

        playButton = new SpriteButton(activity, R.drawable.btn_play, 0);
        playButton.setEnabled(true);
        playButton.setBounds(122, 390, 75, 40);
        playButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
        playButton.setClickListener(new SpriteButton.ClickListener() {
            @Override
            public void onClick(SpriteButton clickedButton) {
                // Finishing the level commits the score, records achievements and collapses the
                // board before the delayed tasks unfreeze the timer and re-enable touch.
                ScoreTracker.commitScore();
                PuzzleView.levelFinished = true;
                Achievements.checkAchievements(activity);
                Achievements.showTotals(activity);
                boardExpanded = false;
                final Timer delay = new Timer();
                // Both tasks run after 500 ms on the Timer's own thread, not the UI thread. The
                // second, scheduled last, ends that thread.
                delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CountdownTimer.frozen = false;
                        touching = false;

                    }
                }, 500);
                delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputState.touchEnabled = true;
                        delay.cancel();
                    }
                }, 500);

            }
        });

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.rgb(206, 198, 28));
        outlinePaint.setStyle(Paint.Style.STROKE);
        // This width is replaced on every strokeRoundRect call, which sets its own scaled width.
        outlinePaint.setStrokeWidth
                (GraphicsUtil.scaleX(5.0f));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.rgb(255, 242, 0));
        fillPaint = new Paint();
        touchDownX = 0;
        touchDownY = 0;
        buttonFont = new TextRenderer(activity, "Nunito-Bold.ttf", 15, Color.WHITE, 1, Color.BLACK, 1);
        currentText = Config.playButtonText;
    }

    /**
     * Draws a filled round rectangle from game units scaled to screen pixels. If a press lies
     * strictly inside it, a LightingColorFilter that multiplies by the color and adds the color
     * brightens the fill to look pressed. Synchronized because the fillPaint is shared between
     * calls.
     */
    public synchronized void fillRoundRect(Canvas g, float x, float y, float width, float height, float arcWidth, float arcHeight, int color, int transparency) {
        this.fillPaint.setColor(color);
        this.fillPaint.setAlpha(transparency);
        if ((touching) && (touchDownX > x) && (touchDownX < x + width) && (touchDownY > y) && (touchDownY < y + height)) {
            this.fillPaint.setColorFilter(new LightingColorFilter(color, color));
        }
        g.drawRoundRect
                (new RectF
                                (
                                        GraphicsUtil.scaleX(x),
                                        GraphicsUtil.scaleY(y),
                                        GraphicsUtil.scaleX(x + width),
                                        GraphicsUtil.scaleY(y + height)
                                )
                        , GraphicsUtil.scaleX(arcWidth)
                        , GraphicsUtil.scaleY(arcHeight)
                        , this.fillPaint
                );
        // Clears the color, alpha and any filter, so the pressed tint does not carry over to the
        // next rectangle.
        fillPaint.reset();
    }

    // Color and transparency are not applied; the outline paint keeps its own color.
    public synchronized void strokeRoundRect(Canvas g, float x, float y, float width, float height, float arcWidth, float arcHeight, int color, float scale, int transparency) {
        // The stroke width is scaled with the vertical factor, even for vertical edges.
        this.outlinePaint.setStrokeWidth((GraphicsUtil.scaleY(scale)));

        g.drawRoundRect
                (new RectF
                                (
                                        GraphicsUtil.scaleX(x),
                                        GraphicsUtil.scaleY(y),
                                        GraphicsUtil.scaleX(x + width),
                                        GraphicsUtil.scaleY(y + height)
                                )
                        , GraphicsUtil.scaleX(arcWidth)
                        , GraphicsUtil.scaleY(arcHeight)
                        , this.outlinePaint
                );
    }

    /**
     * Restarts the board unfold from height 1, hides the panel and returns the list to its resting
     * position at y 197.
     */
    public void reset() {
        expandHeight = 1;
        animating = true;
        boardExpanded = false;
        panelOpen = false;
        noteY = 250;
        scrollY = 197;
        baseY = scrollY;
        highlighted = false;
        // Lowest scroll position that keeps the last row inside the 170-unit window. Example: 10
        // entries at 22 gives 197 - 220 + 170 = 147. A list shorter than the window keeps baseY.
        minScrollY = Math.min(baseY, baseY - LevelWords.entries.size() * rowHeight + 170);
    }
    /**
     * Greedy word wrap measured in game units: words are added until the running width goes past
     * the limit, then the line ends. Example with limit 250 and words 100 units wide: 100, then
     * 200, then 300 breaks, giving two words on the first line and a new line starting at 100. If
     * the first word alone is wider than the limit, an empty string is added as the first line.
     */
    private List<String> wrapText(String s, float width, TextRenderer p) {
        String strWords[] = s.split(" ");
        List<String> strOutput = new ArrayList<String>();
        String strLine = "";
        float runningWidth = 0;
        for (int i = 0; i < strWords.length; i++) {
            float f = GraphicsUtil.toVirtualX(p.getTextWidth(strWords[i] + " "));
            runningWidth += f;
            // Check if we've exceeded the width
            if (runningWidth > width) {
                // End the prior line and start a new one

                strOutput.add(strLine.trim());
                strLine = "";
                // The new line's width starts with the word that overflowed, since that word opens
                // it.
                runningWidth = f;
            }
            // Add the text
            strLine += strWords[i] + " ";
        }
        // Add any text that might be left.
        strOutput.add(strLine.trim());
        return strOutput;
    }

    /**
     * Draws the wrapped meaning header centered and underlined, 20 units per line from y 100, and
     * adds a two-line note in dictionary mode 0. It also moves noteY by (230 - endPoint) for every
     * 600 units of frame time and clamps it at endPoint. Example: with endPoint 130 and a frame
     * time of 60, noteY drops by 10.
     */
    public void drawNote(Canvas g, float endPoint) {

        noteLines = wrapText(Config.meaningHeader, 250, meaningFont);
        textY = 100;
        float centerX = GraphicsUtil.getVirtualWidth() / 2f;
        for (int i = 0; i < noteLines.size(); i++) {

            meaningFont.draw(g, noteLines.get(i), centerX, textY);
            // The underline sits 2 scaled units below the baseline and spans the text width in
            // screen pixels around the scaled center.
            g.drawLine(GraphicsUtil.scaleX(centerX) - (meaningFont.getTextWidth(noteLines.get(i)) / 2f), GraphicsUtil.scaleY(textY) + GraphicsUtil.scaleY(2.0f), GraphicsUtil.scaleX(centerX) + (meaningFont.getTextWidth(noteLines.get(i)) / 2f), GraphicsUtil.scaleY(textY) + GraphicsUtil.scaleY(2.0f), meaningFont.getPaint());
            textY = textY + 20;
        }

        // The dictionary mode is stored as a string, and parseInt throws NumberFormatException if
        // it is not numeric.
        if (Integer.parseInt(AppSettings.getDictionaryMode()) == 0) {
            noteFont.draw(g, "Note: Some words may not fetch", centerX, (textY + 18));
            noteFont.draw(g, "meaning from online dictionary.", centerX, (textY + 35));
        }

        noteY -= ((230 - endPoint) * FrameTimer.getFrameTime()) / 600;
        if (noteY < endPoint) {
            noteY = endPoint;
        }
    }

    /**
     * Grows expandHeight by 230 for every 600 units of frame time and caps it at 230, which sets
     * boardExpanded and panelOpen. Each frame it draws the board as two halves meeting at y.
     */
    public void drawBoardAnimation(Canvas g, float x, float y) {
        if (animating) {

            expandHeight += (FrameTimer.getFrameTime() * 230) / 600f;
            if (expandHeight > 230) {
                expandHeight = 230;
                boardExpanded = true;
                panelOpen = true;
            }
            // The board unfolds from the middle: upper half above y, lower half below it.
            int copyHeight = Math.round((expandHeight / 2) * 460 / 230);
            GraphicsUtil.drawImageRegion(g, R.drawable.g_wikiboard, x, y - (expandHeight / 2), 250,
                    expandHeight / 2, 0, 0, 1, LevelWords.ratio(copyHeight, 460), true);
            GraphicsUtil.drawImageRegion(g, R.drawable.g_wikiboard, x, y, 250,
                    expandHeight / 2, 0, LevelWords.ratio((460 - copyHeight), 460), 1,
                    LevelWords.ratio((460 - copyHeight) + (460 - (460 - copyHeight)), 460), true);
        }
    }

    /**
     * Walks the rows from scrollY down by rowHeight and builds each row's hit box in game units.
     * The box is centered on the screen width, its top is the baseline minus the text bounds
     * height, and its width comes from the text bounds. Returns the first matching word in lower
     * case, or null if no box contains the point.
     */
    private String wordAt(float x, float y) {
        float offset = scrollY;
        for (int i = 0; i < LevelWords.entries.size(); i++) {
            String word = LevelWords.entries.get(i).word;
            Rect bounds = new Rect();
            Paint p = listFont.getPaint();
            p.getTextBounds(word, 0, word.length(), bounds);
            Rect hotArea = new Rect();
            hotArea.left = Math.round(GraphicsUtil.getVirtualWidth() / 2f - GraphicsUtil.toVirtualX(listFont.getTextWidth(word) / 2f));
            hotArea.top = Math.round(offset - GraphicsUtil.toVirtualY(bounds.height()));
            hotArea.right = hotArea.left + Math.round(GraphicsUtil.toVirtualX(bounds.width()));
            hotArea.bottom = hotArea.top + Math.round(GraphicsUtil.toVirtualY(bounds.height()));
            if (hotArea.contains((int) x, (int) y)) {
                return LevelWords.entries.get(i).word.toLowerCase();
            }
            offset += rowHeight;
        }
        return null;
    }

    public void drawWordList(Canvas g) {
        // Advances any running snap animation before the rows are placed, so this frame draws at
        // its current position.
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
        }
        if (needsSnap) {
            if (scrollY < minScrollY) {
                // Starts a 500 ms scroll to the nearest limit; Scroller takes ints, so both the
                // position and the distance are truncated.
                scroller.startScroll(0, (int) (scrollY), 0, (int) (minScrollY - scrollY), 500);
                needsSnap = false;
            } else if (scrollY > baseY) {
                scroller.startScroll(0, (int) (scrollY), 0, (int) (baseY - scrollY), 500);
                needsSnap = false;
            }
        }
        float offset = scrollY;
        for (int i = 0; i < LevelWords.entries.size(); i++) {
            // Only rows whose baseline lies in [baseY - 25, baseY + 170) are drawn. With baseY 197
            // that is 172 up to 367.
            if ((offset >= (baseY - 25)) && offset < (baseY + 170)) {
                float centerX = GraphicsUtil.getVirtualWidth() / 2f;
                String text = LevelWords.entries.get(i).word;
                listFont.draw(g, text, centerX, offset);
                g.drawLine(GraphicsUtil.scaleX(centerX) - (listFont.getTextWidth(text) / 2f), GraphicsUtil.scaleY(offset) + GraphicsUtil.scaleY(2.0f), GraphicsUtil.scaleX(centerX) + (listFont.getTextWidth(text) / 2f), GraphicsUtil.scaleY(offset) + GraphicsUtil.scaleY(2.0f), listFont.getPaint());
            }
            offset += rowHeight;
        }

        // Once the board is open, its top and bottom edge strips are drawn after the rows, so they
        // paint over any row that overlaps those 26-unit bands.
        if (boardExpanded) {
            GraphicsUtil.drawImageRegion(g, R.drawable.g_wikiboard, 35, 150, 250, 26, 0, 0, 1, 0.1083f, true);
            GraphicsUtil.drawImageRegion(g, R.drawable.g_wikiboard, 35, 354, 250, 26, 0, .8958f, 1, 1, true);
        }
    }

    /**
     * Looks up the tapped word and loads its mobile Wiktionary page into a WebView inside an
     * AlertDialog. The dialog is shown only when the page finishes loading, and a progress dialog
     * is shown meanwhile. A 20-second Timer dismisses the progress dialog with a toast if it is
     * still up, and cancelling the progress dialog cancels the meaning dialog.
     */
    private void showMeaning(Context context, float x, float y) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // Reset for each lookup, so a cancel from an earlier lookup does not hide this dialog.
        fetchCancelled = false;
        final String word = wordAt(x, y);
        if (word == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(word);
        final WebView wv = new WebView(context);
        wv.getSettings().setJavaScriptEnabled(false);
        wv.loadUrl("http://en.m.wiktionary.org/wiki/" + word);
        builder.setView(wv);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final Dialog dialog = builder.create();
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load in the same WebView, because returning true
                // stops the default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressDialog.dismiss();
                // onPageFinished can still fire after a timeout or a cancel, and this flag keeps
                // the dialog closed in those cases.
                if (!fetchCancelled) {
                    dialog.show();
                }
            }
        });
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Fetching meaning for the word '" + word.toUpperCase() + "' ...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; cancelling the Timer afterwards ends that thread
                // after this single check.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastMessage.show("Unable to fetch meaning...Check your internet connection...", 2500);
                    fetchCancelled = true;
                }
                timer.cancel();
            }
        }, 20000);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.cancel();
                fetchCancelled = true;
            }
        });
    }

    /**
     * Creates the gesture detector lazily with the button's context. A press records the virtual
     * press point and the raw y and clears the snap and drag flags. A release requests a snap and
     * clears the press. A move scrolls only between scaled rows 107 and 328; outside that band it
     * returns early, so the detector never sees that move. Always returns true, which consumes
     * every event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            initGestureDetector(playButton.context);
        }
        // lastTouchY and this y stay in screen pixels, and only their difference is converted to
        // game units when moving.
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            touchDownX = GraphicsUtil.toVirtualX(event.getX());
            touchDownY = GraphicsUtil.toVirtualY(event.getY());
            lastTouchY = y;
            needsSnap = false;
            dragging = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            needsSnap = true;
            touching = false;
            touchDownX = 0;
            touchDownY = 0;
            moved = false;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (y > GraphicsUtil.scaleY(107) && y < GraphicsUtil.scaleY(328)) {
                // Stops a running snap-back so that the finger controls the position at once.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                dragging = true;
                // Kept fractional, so moves of less than a game unit still scroll.
                float amount = GraphicsUtil.toVirtualY(y - lastTouchY);
                scrollY += amount;
                lastTouchY = y;
            } else {
                return true;
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Checks a tap against wordAt's box, then narrows it. x must lie strictly inside the word's
     * centered width, measured with getTextWidth, and y must fall within [baseY - rowHeight, baseY
     * + 145). With baseY 197 and rowHeight 22, that is y from 175 up to 342.
     */
    private boolean isWordHit(MotionEvent e) {
        float x = GraphicsUtil.toVirtualX(e.getX());
        float y = GraphicsUtil.toVirtualY(e.getY());
        String word = wordAt(x, y);
        if (word == null) {
            return false;
        }
        float wordWidth = GraphicsUtil.toVirtualX(listFont.getTextWidth(wordAt(x, y)));
        float startX = GraphicsUtil.getVirtualWidth() / 2f;
        startX = startX - (wordWidth / 2);
        float endX = GraphicsUtil.getVirtualWidth() / 2f;
        endX = endX + (wordWidth / 2);
        boolean isXinBounds = false;
        if (x > startX && x < endX) {
            isXinBounds = true;
        }

        if (y >= baseY - rowHeight && y < baseY + 145 && isXinBounds) {
            return true;

        }
        return false;
    }

    /**
     * Sizes the button to the text width plus 40 units and centers it in a 320-wide virtual
     * screen, updating the button's bounds every frame to match. Example: text 80 units wide gives
     * width 120 at x 100. The outline is drawn before the fill, and the text is centered at x 160
     * with its baseline at 406 plus half the letter height.
     */
    public void drawPlayButton(Canvas g) {
        currentText = Config.playButtonText;
        float width = GraphicsUtil.toVirtualX(buttonFont.getTextWidth(currentText)) + 40;
        float textHeight = (GraphicsUtil.toVirtualY(buttonFont.getTextHeight("A"))) / 2;
        playButton.setBounds((int) ((320 - width) / 2), 390, (int) width, 40);
        float x = (320 - width) / 2;
        strokeRoundRect(g, x, 390, width, 32, 4, 4, Color.WHITE, 1, 255);
        fillRoundRect(g, x, 390, width, 32, 4, 4, Color.rgb(132, 20, 191), 255);
        buttonFont.draw(g, currentText, 160, (textHeight + 406));

    }


    /**
     * Touches reach the button only after the board has fully unfolded.
     */
    public void handleButtonTouch(float x, float y, int touchType) {
        if (boardExpanded) {
            playButton.onTouch((int) x, (int) y, touchType);
        }
    }

    /**
     * A tap opens a meaning only while the countdown is frozen and the screen state is 3, and only
     * if it lands on a word.
     */
    public void initGestureDetector(Context context) {
        gestureDetector = new TapDetector(context, new TapDetector.TapListener() {
            @Override
            public void onTap(MotionEvent e) {
                float y = GraphicsUtil.toVirtualY(e.getY());
                float x = GraphicsUtil.toVirtualX(e.getX());
                if (CountdownTimer.frozen && MainView.getScreenState() == 3) {
                    if (isWordHit(e)) {
                        showMeaning(playButton.context, x, y);
                    }
                }
            }

        }
        );
    }
}

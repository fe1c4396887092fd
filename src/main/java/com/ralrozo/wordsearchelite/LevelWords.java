/*
 * Loads the current level's word list, picks each round's target words, draws the word rows and a
 * progress bar every frame, and scores each find. loadWordList fills allWords and wordEntries.
 * chooseTargetWords reads entries to fill targetWords, flags matching entries as selected and sets
 * the round's deadline. drawWords renders the rows, refreshes remainingTime and handles snapping
 * after a drag. onWordFound marks finds and reports them to ScoreTracker and PuzzleView. Much of
 * the game state it reads and writes lives in static fields of PuzzleView, CountdownTimer and this
 * class.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.ui.ImageScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws two rows of words that scroll sideways together (topRowWords and bottomRowWords), picks
 * each round's timed target words and scores each find. Most state is static, so every instance
 * shares it.
 */
public class LevelWords
{
	/**
	 * Left x, in pixels, of both rows; onTouch drags change it and drawWords snaps it back between
	 * baseX and the right limit.
	 */
	static int scrollX;
	int baseX, topRowY, bottomRowY;
	boolean snapping;
	boolean dragging;
	float touchStartX;
	float touchX;
	/**
	 * Pixel width of the wider row, recomputed on every drawWords; the right snap limit is derived
	 * from it.
	 */
	int contentWidth;
	
	ScoreTracker statusBar;
	static List<String> allWords = new ArrayList<String>();
	static List<String> targetWords = new ArrayList<String>();
	/**
	 * Which picker filled targetWords: 0 for one random entry, 1 for words of one length, 2 for
	 * words sharing a first character.
	 */
	static int selectionMode=0;
	
	int foundCount;
	/**
	 * Target words found this round; reset by chooseTargetWords and by a successful loadWordList.
	 */
	int matchedCount = 0;
	/**
	 * Allowed seconds for the round, 20 per target word; remainingTime is this minus
	 * CountdownTimer.getUsedSeconds().
	 */
	double deadline = -1;
	int remainingTime = 0;
	String lastWord;
	static List<WordPlacement> topRowWords;
	static List<WordPlacement> bottomRowWords;
	static List<WordPlacement> entries = new ArrayList<WordPlacement>();
	static List<WordEntry> wordEntries = new ArrayList<WordEntry>();
	public static Paint gridPaint;
	public Paint shadowPaint;
	static Random random;
	static boolean finished;
	TextRenderer normalFont, foundFont, countRenderer, crossedFont;
	boolean allFound;
	float strokeWidth;
	ImageScale imageScale = new ImageScale();
	static int timeLimit;
	static boolean redrawBoard;
	static int listTextSize;
	WordSearchGenerator wordStore;
	
	public LevelWords(Context context)
	{
		 wordStore = new WordSearchGenerator();
		 random = new Random();
		 gridPaint = new Paint();
		 gridPaint.setAntiAlias(true);
		 gridPaint.setStyle(Paint.Style.FILL);
		 baseX = GraphicsUtil.scaleX(19);
		 scrollX = baseX;
		 topRowY = GraphicsUtil.scaleY(51);
		 bottomRowY = GraphicsUtil.scaleY(69);
		 snapping = false;
		 dragging = false;
		 contentWidth = GraphicsUtil.scaleX(308);
		 statusBar = new ScoreTracker(context);
		 lastWord = new String();
		 matchedCount = 0;
		 shadowPaint = new Paint();
		 shadowPaint.setColor(Color.rgb(40, 40,40));
	 }
	
	
	/**
	 * The setting has the form "<columns>x<rows>", and the grid is indexed [row][col] with
	 * gridWidth rows and gridHeight columns, so "8x10" gives gridWidth 10 and gridHeight 8.
	 * A value without "x" throws when index 1 is read.
	 */
	public void loadBoardSize() 
	{
		String[] boardSize = SettingsMenu.items[4].getValue().split("x");
		PuzzleView.gridWidth=Integer.parseInt(boardSize[1]);
		PuzzleView.gridHeight=Integer.parseInt(boardSize[0]);
	}	
	
	public void loadWordList(Context context)
	{
		// Cleared first, so a failed read below leaves both lists empty rather than holding the
		// previous level.
		wordEntries.clear();
		allWords.clear();
		try 
        {
        	BufferedReader in;
        	InputStream ins;
        	InputStreamReader insReader;
        	File f;
        	AssetManager assetManager = context.getAssets();
        	assetManager.list((SettingsMenu.items[AppSettings.languageIndex].getValue()));
        	// The name joins the language code, the current pack's number and the current level,
        	// so pack 3 and level 5 give a name ending in _P3_L5.txt.
        	String fileName = "packfiles/LANG"+(SettingsMenu.items[AppSettings.languageIndex].code)+"_P"+(Config.packs[Config.getCurrentPack()].number)+"_L" + Config.getCurrentLevel()+".txt";

        	// assetExists prints a stack trace when the asset is absent, which is the normal path
        	// for a level that is not bundled.
        	if(assetExists(fileName,context))
    		{
	            ins = assetManager.open(fileName); // Raw word file
	            insReader =  new InputStreamReader(ins, "utf-8");
	            in = new BufferedReader(insReader);
    		}
        	else
        	{
    			// A file that is not bundled as an asset is read from the same relative path under
    			// the app's files directory, where WordPackGenerator writes it.
    			String filePath = context.getFilesDir()+"/packfiles/LANG" + (SettingsMenu.items[AppSettings.languageIndex].code) + "_P" + (Config.packs[Config.getCurrentPack()].number) + "_L" + Config.getCurrentLevel() + ".txt";
    	        f = new File(filePath);
    			in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "utf-8"));
        	}
           
            readWordFile(in);
            in.close();
            matchedCount = 0;
         } 
        catch(Exception ex) 
        {
        	System.err.println("Error: " + ex.getMessage());
        }
	}
		
	public void chooseTargetWords()
	{
		List<String> indexList = new ArrayList<String>();
		List<String> sprList;
		targetWords.clear();
		matchedCount = 0;
		// entries must be non-empty: with no entries neither picker yields words, option 0 is
		// taken and nextInt(0) throws.
		int maxIndex = entries.size();
		List<String> randomWords=pickWordsByLength();
		
		boolean randomWordsAvailable;
		if(randomWords.size()>0) randomWordsAvailable = true;
		else randomWordsAvailable=false;
		
		sprList = findSharedPrefixWords();
		
		boolean sprAvailable;
		if(sprList!=null) sprAvailable = true;
		else sprAvailable =false;
		
		// With both pickers available, options 0, 1 and 2 are equally likely. With only the
		// shared-character group, 1 is remapped to 2, giving option 2 two chances in three. With
		// only the length picker, the result is 0 or 1, and with neither it stays 0.
		int chooseOption=0;
		// Both options are available
		if(randomWordsAvailable && sprAvailable)
		{
			chooseOption = new Random().nextInt(3);
		}
		// Length Based is not available
		else if(randomWordsAvailable==false && sprAvailable)
		{
			chooseOption = new Random().nextInt(3);
			if(chooseOption==1)
			{
				chooseOption = 2;
			}
		}
		
		else if(randomWordsAvailable)
		{
			chooseOption = new Random().nextInt(2);
		}
		
		switch(chooseOption)
		{
		case 0:
		{
	        // Option 0 makes one random entry the only target.
	        int iterator = new Random().nextInt(maxIndex);
	        targetWords.add(entries.get(iterator).word);
	        selectionMode=0;
	        break;
		}
		
		case 1:
		{
			for (int i = 0; i<randomWords.size(); i++)
			{
				targetWords.add(randomWords.get(i));
			}
			selectionMode=1;
			break;
		}
		
		case 2:
		{
			for (int i = 0; i<sprList.size(); i++)
	        {
				targetWords.add(sprList.get(i));
	        }
			selectionMode=2;
			break;
		}
		
		}
		
		// Flags the targets' entries as selected, which drawWords shows with the countdown badge.
		markFoundEntries();
        // Three targets give a deadline of 60.
        deadline = targetWords.size() * 20;
        remainingTime = 0;
        PuzzleView.timerRunning = true;
        
	}
	

	/**
	 * Flags every entry whose word equals a target ignoring case, so a word placed twice is
	 * flagged twice; flags set in earlier rounds are not cleared here.
	 */
	private void markFoundEntries()
	{
		for (int i=0; i<entries.size();i++)
		{
			for(int j=0; j<targetWords.size(); j++)
			{
				if(entries.get(i).word.equalsIgnoreCase(targetWords.get(j)))
				{
					entries.get(i).selected=true;
				}
			}
		}		
	}


	/**
	 * Returns the first entry that has two later entries starting with its first character,
	 * followed by those two, or null if no entry has. For CAT, DOG, COW, CUP it returns CAT, COW,
	 * CUP, stopping as soon as the second match is added. The prefix test is case-sensitive, and
	 * an empty word makes substring throw.
	 */
	public List<String> findSharedPrefixWords()
	{
		List<String> result = new ArrayList<String>();
		// Find a word with exactly the same start of the word 
		int maxIndex = entries.size();
		for(int i=0;i<maxIndex;i++)
		{
			result.clear();
			result.add(entries.get(i).word); // Insert main word as first word in group
			String startString = entries.get(i).word.substring(0, 1);
			int startCount=0;
			for(int j=i+1;j<maxIndex; j++)
			{
				if(entries.get(j).word.startsWith(startString))
				{
					startCount++;
					result.add(entries.get(j).word);
				}
				if(startCount>=2)
				{
					return result;
				}
			}

		}
		
		return null;
	}


	/**
	 * Buckets entries by length 4 to 7 and returns up to the first three words of one bucket, in
	 * entry order.
	 */
	public List<String> pickWordsByLength()
	{
		List<String> len4 = new ArrayList<String>();
		List<String> len5 = new ArrayList<String>();
		List<String> len6 = new ArrayList<String>();
		List<String> len7 = new ArrayList<String>();
		List<String> result = new ArrayList<String>();
		int maxIndex = entries.size();
		
		int len4c = 0, len5c=0, len6c=0, len7c=0;
		
		for (int i=0;i<maxIndex;i++)
		{
			int size = entries.get(i).word.length();
			
			if(size==4)
			{
				len4.add(entries.get(i).word);
				len4c++;
			}
			
			if(size==5)
			{
				len5.add(entries.get(i).word);
				len5c++;
			}
			
			if(size==6)
			{
				len6.add(entries.get(i).word);
				len6c++;
			}
			
			if(size==7)
			{
				len7.add(entries.get(i).word);
				len7c++;
			}
		}
		
		// nextInt(4) + 4 gives a start length of 4 to 7. An empty bucket moves the pick to a
		// random longer length, never a shorter one, so a start of 5 with no five-letter words
		// redraws 6 or 7. The result is empty only when every bucket reached this way is empty.
		int wordSize = new Random().nextInt(4)+4;
		if(wordSize==4)
		{
			if(len4c!=0)
			{
				 // The result.size() < 3 bound caps the picks at three.
				 for(int i=0;i<len4.size() && (result.size() < 3);i++)
				 {
					 result.add(len4.get(i));
				 }	
			}
			else
			{
				// Count is zero move to next length
				wordSize = new Random().nextInt(3)+5;
			}
		}
		
		// A later bucket runs only if the earlier one was empty, because wordSize changes only in
		// that case.
		if(wordSize==5)
		{
			if(len5c!=0)
			{
				 for(int i=0;i<len5.size() && (result.size() < 3);i++)
				 {
					 result.add(len5.get(i));
				 }	
			}
			else
			{
				// Count is zero move to next length
				wordSize = new Random().nextInt(2)+6;
			}
		}
		
		if(wordSize==6)
		{
			if(len6c!=0)
			{
				 for(int i=0;i<len6.size() && (result.size() < 3);i++)
				 {
					 result.add(len6.get(i));
				 }	
			}
			else
			{
				// Count is zero move to next length
				wordSize = 7;
			}
		}
		
		if(wordSize==7)
		{
			if(len7c!=0)
			{
				 for(int i=0;i<len7.size() && (result.size() < 3);i++)
				 {
					 result.add(len7.get(i));
				 }	
			}
		}
		return result;
	}
	
	
	/**
	 * Opens and closes the asset to test for it; any IOException, not only a missing asset,
	 * reports false.
	 */
	private boolean assetExists(String name,Context c) 
	{
	    AssetManager assetManager = c.getAssets();
	    try {
	        InputStream is = assetManager.open(name);
	        is.close();
	        return true;
	    }
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	}
        return false;
	}
	
	/**
	 * Lines are stored as read, untrimmed; only lines that are blank after trimming or start with
	 * // are skipped. A line equal to an earlier one is dropped, and each kept line gets a
	 * WordEntry with weight 0.
	 */
	private void readWordFile(BufferedReader in) 
	{
		String str;
        
        try 
	    {
        	 while ((str = in.readLine()) != null)
 	        {
        		 if (str.trim().length() == 0 || str.startsWith("//")) 	// Skip blank line and comments
        		 {
        			 continue;
 	        	 }
        		 if (!allWords.contains(str))
      	    	 {
        			 allWords.add(str);
        			 WordEntry newWord = new WordEntry();
                    newWord.text = str;
                    newWord.weight = 0.f;
                    
                    wordEntries.add(newWord);
      	    	 }
 	         }
	     } 
        catch(IOException ex) 
        {
        	ex.printStackTrace();
        }
	}
	
	
	/**
	 * Used with design sizes to form texture fractions, for example ratio(36, 480) is 0.075.
	 */
	public static float ratio(float a, float b) 
	{ // Calculate ratio of a to b
		return a / b;
	}
	
	
	public void drawWords(Canvas canvas) 
	{
		float textHeight = foundFont.getTextHeight("A");
		float centerX;
		
  		// After a drag, each frame moves the rows scaleX(10) pixels back toward range: leftward if
  		// past baseX, rightward if past the right limit.
  		if (snapping) 
  			{
		    int snapLeft = baseX;
		    // Equals 2 * baseX - contentWidth + screenWidth - scaleX(14), the scroll position that
		    // brings the row ends near the right edge; with baseX 19, contentWidth 600, screen
		    // width 320 and unit scaling it is -256.
		    int snapRight = baseX - (contentWidth - baseX) + GraphicsUtil.screenWidth()-GraphicsUtil.scaleX(14);
		    if (scrollX > baseX)
		    {
		      scrollX -= GraphicsUtil.scaleX(10); 
		      if (scrollX < snapLeft) 
		      {
		        scrollX = snapLeft;
		        // snapping is cleared 100 ms later on the timer's own thread, not at once.
		        Timer timer = new Timer();
			    timer.schedule(new TimerTask() { public void run() { snapping = false;} }, 100);
		      }
		    } 
		    else if(scrollX < snapRight)
		    {
		      scrollX += GraphicsUtil.scaleX(10); 
		      // Once scrollX is within 10 pixels of the limit on either side, it is pinned to the
		      // limit.
		      if (scrollX + 10 >= snapRight && scrollX - 10 <= snapRight) 
	  	      {
		        scrollX = snapRight;
			    Timer timer = new Timer();
			    timer.schedule(new TimerTask() { public void run() { snapping = false;} }, 100);
		      }
		    } 
	  	      else
	          {
	        	snapping = false;
	          }
  		}
		
		// remainingTime is refreshed only while input is open and the round runs; once it drops
		// below 0 the round ends and selected words fall back to the normal font.
		if(PuzzleView.inputLocked==false && PuzzleView.timerRunning==true)
		{
			remainingTime = ((int) (deadline - CountdownTimer.getUsedSeconds()));
			if(remainingTime<0)
			{
				PuzzleView.timerRunning = false;
			}
		}
		int words = 0;
		int x = scrollX;
		int y = topRowY;
		int listWidth = baseX;
		float xAdvance;
		int xAdvance2;
		for (int i = 0; i < topRowWords.size(); ++i) 
		{
			if(topRowWords.get(i).found==false)
			{
				if(PuzzleView.timerRunning==true)
				{
					if(topRowWords.get(i).selected==false)
					{
						normalFont.drawAtPixels(canvas,topRowWords.get(i).word, x, y);
					}
					else
					{
						// Draw the number only when the timer is not paused
						if(PuzzleView.inputLocked == false)
						{
							// The badge centre sits 4 pixels past the word's right end and
							// textHeight plus scaleY(2.7) above its baseline; it is hidden while
							// input is locked.
							centerX = x+4+ foundFont.getTextWidth(topRowWords.get(i).word);
							canvas.drawCircle(centerX, y-textHeight -GraphicsUtil.scaleY(2.7f), GraphicsUtil.scaleY(6.3f), shadowPaint);
							countRenderer.drawAtPixels(canvas, ""+remainingTime,centerX,y-textHeight);
						}
						foundFont.drawAtPixels(canvas,topRowWords.get(i).word, x, y);
					}
				}
				else
				{
					normalFont.drawAtPixels(canvas,topRowWords.get(i).word, x, y);
				}
			}
			else
			{
				// Found word: draw it struck through
				crossedFont.drawAtPixels(canvas, topRowWords.get(i).word, x, y);
				// The strike line runs strokeWidth / 2 above the baseline across the crossed-out
				// word's width.
				canvas.drawLine(x, y-strokeWidth/2, x+crossedFont.getTextWidth(topRowWords.get(i).word), y-strokeWidth/2, gridPaint);
				words++;
			}
			
			// x advances by the truncated width plus a scaleX(10) gap, while listWidth sums
			// rounded advances from baseX, so the two can differ by a pixel per word.
			xAdvance = normalFont.getTextWidth(topRowWords.get(i).word) + GraphicsUtil.scaleX(10);
			x = (int) (x + xAdvance);
			xAdvance2 = Math.round(normalFont.getTextWidth(topRowWords.get(i).word)+ GraphicsUtil.scaleX(10));
		    listWidth += xAdvance2;
		}
		contentWidth = listWidth;
		x = scrollX;
		y = bottomRowY;
		listWidth = baseX;
		for (int i = 0; i < bottomRowWords.size(); ++i) 
		{
			if(bottomRowWords.get(i).found==false)
			{
				if(PuzzleView.timerRunning==true)
				{
					if(bottomRowWords.get(i).selected==false)
					{
						normalFont.drawAtPixels(canvas,bottomRowWords.get(i).word, x, y);
					}
					else
					{
						// Draw the number only when the timer is not paused
						if(PuzzleView.inputLocked==false)
						{
							centerX = x+4+ foundFont.getTextWidth(bottomRowWords.get(i).word);
							canvas.drawCircle(centerX, y-textHeight -GraphicsUtil.scaleY(2.7f), GraphicsUtil.scaleY(6.3f), shadowPaint);
							countRenderer.drawAtPixels(canvas, ""+remainingTime,centerX,y-textHeight);
						}
						
						foundFont.drawAtPixels(canvas,bottomRowWords.get(i).word, x, y);

					}
				}
				else
				{
					normalFont.drawAtPixels(canvas,bottomRowWords.get(i).word, x, y);
				}
			}
			else
			{
				words++;
				crossedFont.drawAtPixels(canvas, bottomRowWords.get(i).word, x, y);
				canvas.drawLine(x, y-strokeWidth/2, x+crossedFont.getTextWidth(bottomRowWords.get(i).word), y-strokeWidth/2, gridPaint);
			}
			xAdvance = normalFont.getTextWidth(bottomRowWords.get(i).word) + GraphicsUtil.scaleX(10);
			x = (int) (x + xAdvance);
			xAdvance2 = Math.round(normalFont.getTextWidth(bottomRowWords.get(i).word)+ GraphicsUtil.scaleX(10));
		    listWidth += xAdvance2;
		}
		
		// contentWidth ends as the wider of the two rows.
		if(listWidth>contentWidth)
		{
			contentWidth = listWidth;
		}
		
		// With 7 entries each find adds 220/7, about 31.4.
		float progWidth = (60*220f)/(entries.size()*60)*words;
		// If all the words are found fill the whole bar
		if (words >= entries.size())
		{
		  progWidth = 220;	
		}
		// The fill fraction also sets the right texture edge of the filled bar, so the image is
		// cropped rather than stretched.
		float progressAmount = progWidth / 220; // Calculate percentage of word selected
		
		if (CountdownTimer.frozen == false && CountdownTimer.getRemainingSeconds() >= 1)
		{	
			// The empty track comes from the texture's lower half at full width and the filled
			// part from its upper half at progWidth; both are hidden once the countdown is frozen
			// or less than one second remains.
			GraphicsUtil.drawImageRegion(canvas, R.drawable.progressbar_hd, 50, 460, 220, 10, 0.0f, 0.5f, 1.0f, 1.0f, true);
			GraphicsUtil.drawImageRegion(canvas, R.drawable.progressbar_hd, 50, 460, progWidth, 10, 0.0f, 0.0f, progressAmount, 0.5f, true);
		}

		// If the game is finished freeze countdown
		if (words >= entries.size() && PuzzleView.pulse.active)
		{
			if (finished == true)
			{
				CountdownTimer.frozen = true;
			}
		}
    	
    	
    	// Redraws 6-unit strips of the background at both screen edges over y 36 to 90, covering
    	// words scrolled into the margins; the v range runs from ratio(36, 480) = 0.075 to 0.1875.
    	GraphicsUtil.drawImageRegion(canvas,PuzzleView.screenLayout.background,0,36,6,54,0, ratio(36,480), ratio(6,320), ratio(90,480), true);	    	
    	GraphicsUtil.drawImageRegion(canvas,PuzzleView.screenLayout.background,314,36,6,54,ratio(314,320), ratio(36,480), ratio(320,320),	ratio(90,480), true);
    	
		// allFound ends true only when no word in either row was drawn crossed out this frame.
		if(words<=0)
		{
			allFound=true;
		}
		else
		{
			allFound=false;
		}
	}

  public void drawBoard(Canvas canvas) 
  {
	  statusBar.draw(canvas);
  }
  
  /**
   * Scores the first unfound entry that equals text (case-sensitive) and then returns, so a word
   * placed twice needs two finds. A text that matches nothing changes only highlightCorrect.
   */
  public void onWordFound(String text, int startX, int startY, int endX, int endY) 
  {
	boolean isFirst = true;
	boolean isBonus = false;
	for (int i = 0; i < entries.size(); ++i) 
    {
      WordPlacement theWord = entries.get(i);
      // highlightCorrect ends true when text equals any entry, found or not, and false when it
      // matches none.
      if(isFirst==true)
      {
    	  if(text.equals(theWord.word))
          {
        	 PuzzleView.highlightCorrect=true;  
        	 isFirst=false;
          }
    	  else
    	  {
    		  PuzzleView.highlightCorrect=false;
    	  }
      }      
      
      if (theWord.found) continue;
      if (text.equals(theWord.word))
      {  
    	  // Three targets give a window of 60000 ms since PopupDialog.lastTouchTime in which a
    	  // target find counts toward the bonus.
    	  int totalWordsToFindForIteration = targetWords.size();
    	  
    	  if((System.currentTimeMillis() - PopupDialog.lastTouchTime)<= totalWordsToFindForIteration*20*1000)
    	  {
    		  // contains is case-sensitive, unlike the matching in markFoundEntries.
    		  if(targetWords!=null && targetWords.contains(text)) // If the selected word is one of the target words
    		  {
    			  matchedCount++;
				  
    			  // chooseTargetWords resets matchedCount, so only this round's targets count.
    			  if(matchedCount==totalWordsToFindForIteration)
    			  {
    				  // Finding every target in time adds 10000, marks the highlight as a bonus
    				  // and stops the round's timer.
    				  isBonus=true;
    				  PuzzleView.bonusEarned=true;
					  statusBar.addScore(10000);
					  PuzzleView.timerRunning=false;
    			  }
    		  }
    	  }
    	  
    	  PuzzleView.wordFound = true;
    	  
          // Read before markStartTime restarts the clock, so each find is timed from the previous
          // one.
          int time = statusBar.getElapsedTime();
                  
          PuzzleView.pulse.start(startX,startY,endX,endY);
          statusBar.markStartTime();
          if (time >= PuzzleView.hintThreshold)
          {
        	  ++PuzzleView.levelStreak;
        	  
          }
          // Quicker finds score higher: a time of 2 or less gives 2.0, 3 gives 1.8, 4 or 5 gives
          // 1.5, and anything longer 1.0.
          if(time <=2 )
          {
        	  statusBar.addWordScore(2.f, text, time);
          }
          else if(time<=3)
          {
        	  statusBar.addWordScore(1.8f, text, time);
          }
          else if(time<=5)
          {
        	  statusBar.addWordScore(1.5f, text, time);
          }
          else
          {
        	  statusBar.addWordScore(1.f, text, time);
          }
         lastWord=text;
         WordPlacement.musicOn = true;
         PuzzleView.hintPending = false;
         PuzzleView.hintAnimActive = true;
         PuzzleView.hintAnimTime = 0.f;
         // Flagged before the rows are sorted and counted, so FlagComparator and countFound both
         // see this find.
         entries.get(i).found = true;
         PuzzleView.addHighlight(startX, startY, endX, endY,isBonus);
         Collections.sort(topRowWords, new FlagComparator());
         Collections.sort(bottomRowWords,new FlagComparator());
         countFound();
         // When every entry is found the puzzle is completed; the return stops at the first
         // unfound match.
         if (foundCount >= entries.size()) 
        	 PuzzleView.markComplete();
         return;
       }
    }
  }
  
  public String getLastWord()
  {
	  return lastWord;
  }
  
  public void onTouch(MotionEvent e) 
  {
	  // Only touches between scaleY(25) above the top row and the bottom row's baseline start or
	  // move a drag.
	  if (e.getY() > topRowY - GraphicsUtil.scaleY(25) && e.getY() < bottomRowY) 
	    {
	      if (e.getAction() == MotionEvent.ACTION_DOWN)
	      {
	        touchStartX = e.getX();
	        dragging = true;
	      }
	      if (e.getAction() == MotionEvent.ACTION_MOVE && dragging) 
	      {
	        touchX = e.getX();
	        // touchStartX is reset after each move, so every ACTION_MOVE adds only its own delta.
	        scrollX += Math.round(touchX - touchStartX);
	        touchStartX = e.getX();
	      }
	    }
	    // A release anywhere ends the drag and lets drawWords snap the rows back into range.
	    if (e.getAction() == MotionEvent.ACTION_UP && dragging) 
	    {
	      snapping = true;
	      dragging = false;
	    }
	}
  
  /**
   * Recounts found entries from scratch on each call.
   */
  private void countFound() 
  {
    int c = 0;
    for (int i = 0; i < entries.size(); ++i) 
    {
      if (entries.get(i).found) 
    	  ++c;
    }
    foundCount = c;
  }
}
